package com.weltelor.qicycle1;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;

import b4a.example3.customlistview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XuiViewsUtilsTest {
    private final BA ba = new BA(RuntimeEnvironment.getApplication(), null, null, "", "x");

    @Before
    public void globals() throws Exception {
        xuiviewsutils._process_globals();
    }

    private B4XViewWrapper panel(int height) {
        B4XViewWrapper p = xuiviewsutils.xui.CreatePanel(ba, "");
        p.SetLayoutAnimated(0, 0, 0, 300, height);
        return p;
    }

    /** An 800 px list with a 10 px divider holding items of the given heights. */
    private customlistview list(int... heights) {
        customlistview clv = new customlistview();
        clv._initialize(ba, null, "clv");
        clv._designercreateview(panel(800).getObject(), new LabelWrapper(), Common.createMap(new Object[]{"DividerHeight", 10}));
        for (int h : heights)
            clv._add(panel(h), "");
        return clv;
    }

    @Test
    public void subsWork() throws Exception {
        b4ximageview iv = xuiviewsutils.createImageView(ba);
        assertEquals(Common.DipToCurrent(100), iv._mbase.getWidth());
        assertEquals(ImageView.ScaleType.FIT_CENTER, ((ImageView) iv._iv.getObject()).getScaleType());

        customlistview clv = list(490, 200);
        xuiviewsutils.addBottomFiller(ba, clv, Color.RED);
        assertEquals(97, clv._getrawlistitem(2).Panel.getHeight());
        assertEquals(807, clv._sv.getScrollViewContentHeight());

        B4XViewWrapper lbl = xuiviewsutils.createLabel(ba);
        xuiviewsutils.setViewText(ba, lbl, 12.5);
        xuiviewsutils.setViewAlpha(ba, lbl, 0.5f);
        xuiviewsutils.performHapticFeedback(ba, lbl);
        TextView tv = (TextView) lbl.getObject();
        assertEquals("12.5", tv.getText().toString());
        assertEquals(0.5f, tv.getAlpha(), 0);
        assertTrue(xuiviewsutils.initialized);

        ImageView img = new ImageView(RuntimeEnvironment.getApplication());
        B4XViewWrapper v = new B4XViewWrapper();
        v.setObject(img);
        B4XViewWrapper.B4XBitmapWrapper bmp = new B4XViewWrapper.B4XBitmapWrapper();
        bmp.setObject(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        xuiviewsutils.setBitmapCentered(ba, v, bmp);
        assertSame(bmp.getObject(), ((BitmapDrawable) img.getDrawable()).getBitmap());
        assertEquals(ImageView.ScaleType.CENTER, img.getScaleType());
    }

    @Test
    public void noFillerForEmptyOrFullList() throws Exception {
        for (customlistview clv : new customlistview[]{list(), list(490, 300)}) {
            int n = clv._getsize();
            xuiviewsutils.addBottomFiller(ba, clv, Color.RED);
            assertEquals(n, clv._getsize());
        }
    }
}
