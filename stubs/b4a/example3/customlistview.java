/*
 * Stand-in for the B4X CustomListView class (outside code, not served): a scroll view whose content is a
 * BALayout of item panels stacked one below the other, each followed by a divider gap.
 */
package b4a.example3;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.ArrayList;

public class customlistview {
    public B4XViewWrapper _sv = new B4XViewWrapper();
    private final B4XViewWrapper base = new B4XViewWrapper();
    private final ArrayList<_clvitem> items = new ArrayList<>();
    private BALayout content;
    private int dividerSize;

    public static class _clvitem {
        public B4XViewWrapper Panel;
        public Object Value;
        public int Offset;
    }

    /**
     * The callback and event name are ignored, so no ItemClick or other event is ever raised,
     * unlike the library's CustomListView.
     */
    public String _initialize(BA ba, Object callback, String eventName) {
        ScrollView sv = new ScrollView(ba.context);
        content = new BALayout(ba.context);
        sv.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        _sv.setObject(sv);
        return "";
    }

    /** Puts the list on the base panel; the "DividerHeight" property is in dip. */
    public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
        this.base.setObject(base);
        ((ViewGroup) base).addView((ScrollView) _sv.getObject(),
                new BALayout.LayoutParams(0, 0, this.base.getWidth(), this.base.getHeight()));
        dividerSize = Common.DipToCurrent((int) BA.ObjectToNumber(props.GetDefault("DividerHeight", 2)));
        return "";
    }

    public String _add(B4XViewWrapper pnl, Object value) {
        _clvitem item = new _clvitem();
        item.Panel = pnl;
        item.Value = value;
        item.Offset = _sv.getScrollViewContentHeight();
        content.addView((android.view.View) pnl.getObject(),
                new BALayout.LayoutParams(0, item.Offset, base.getWidth(), pnl.getHeight()));
        items.add(item);
        _sv.setScrollViewContentHeight(item.Offset + pnl.getHeight() + dividerSize);
        return "";
    }

    public int _getsize() {
        return items.size();
    }

    public _clvitem _getrawlistitem(int index) {
        return items.get(index);
    }

    public B4XViewWrapper _asview() {
        return base;
    }

    public int _getdividersize() {
        return dividerSize;
    }
}
