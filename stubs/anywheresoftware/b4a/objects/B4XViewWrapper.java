/*
 * Stand-in for the B4A XUI library's B4XView (outside code, not served): any view, with XUI (panels, fonts,
 * async message boxes), B4XBitmap and B4XFont.
 */
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
    private View view() {
        return (View) getObject();
    }

    /**
     * The duration is ignored, so the view jumps to its new place at once, whereas B4A animates
     * the move over that many milliseconds.
     */
    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        ViewWrapper.place(view(), left, top, width, height);
    }

    public int getWidth() { return ViewWrapper.lp(view()).width; }
    public int getHeight() { return ViewWrapper.lp(view()).height; }

    public void setColor(int color) {
        view().setBackgroundColor(color);
    }

    public void setText(CharSequence text) {
        ((TextView) view()).setText(text);
    }

    public void setFont(B4XFont font) {
        ((TextView) view()).setTypeface(font.typeface);
        ((TextView) view()).setTextSize(font.size);
    }

    public void SetBitmap(Bitmap bitmap) {
        ((ImageView) view()).setImageBitmap(bitmap);
    }

    /** A scroll view's content: the height of its one child. */
    public int getScrollViewContentHeight() {
        return ((ViewGroup) view()).getChildAt(0).getLayoutParams().height;
    }

    public void setScrollViewContentHeight(int height) {
        View content = ((ViewGroup) view()).getChildAt(0);
        content.getLayoutParams().height = height;
        content.requestLayout();
    }

    public static class B4XBitmapWrapper extends AbsObjectWrapper<Bitmap> {
        public int getWidth() { return getObject().getWidth(); }
        public int getHeight() { return getObject().getHeight(); }

        public B4XBitmapWrapper Crop(int left, int top, int width, int height) {
            B4XBitmapWrapper b = new B4XBitmapWrapper();
            b.setObject(Bitmap.createBitmap(getObject(), left, top, width, height));
            return b;
        }
    }

    public static class B4XFont {
        final Typeface typeface;
        final float size;

        B4XFont(Typeface typeface, float size) {
            this.typeface = typeface;
            this.size = size;
        }
    }

    public static class XUI {
        public static final int DialogResponse_Positive = DialogInterface.BUTTON_POSITIVE;
        public static final int DialogResponse_Negative = DialogInterface.BUTTON_NEGATIVE;
        public static final int DialogResponse_Cancel = DialogInterface.BUTTON_NEUTRAL;

        /**
         * The eventName is ignored, so the panel raises no click or touch events under that name
         * as a B4A XUI panel would.
         */
        public B4XViewWrapper CreatePanel(BA ba, String eventName) {
            B4XViewWrapper v = new B4XViewWrapper();
            v.setObject(new BALayout(ba.context));
            return v;
        }

        public B4XFont CreateFont(Typeface typeface, float size) {
            return new B4XFont(typeface, size);
        }

        public B4XFont CreateMaterialIcons(float size) {
            return CreateFont(TypefaceWrapper.getMATERIALICONS(), size);
        }

        public boolean getIsB4J() {
            return false;
        }

        public Object MsgboxAsync(BA ba, CharSequence message, CharSequence title) {
            return Msgbox2Async(ba, message, title, "OK", "", "", null);
        }

        /** Shows the dialog on the activity in front; a button raises msgbox_result(button) with the returned sender. */
        public Object Msgbox2Async(BA ba, CharSequence message, CharSequence title, String positive, String cancel,
                                   String negative, CanvasWrapper.BitmapWrapper icon) {
            Object sender = new Object();
            Activity a = ba.activity != null ? ba.activity : ba.sharedProcessBA.activityBA.get().activity;
            DialogInterface.OnClickListener l = (d, which) -> ba.raiseEvent(sender, "msgbox_result", which);
            AlertDialog.Builder b = new AlertDialog.Builder(a).setTitle(title).setMessage(message);
            if (!positive.isEmpty()) b.setPositiveButton(positive, l);
            if (!cancel.isEmpty()) b.setNeutralButton(cancel, l);
            if (!negative.isEmpty()) b.setNegativeButton(negative, l);
            if (icon != null && icon.IsInitialized()) b.setIcon(new BitmapDrawable(a.getResources(), icon.getObject()));
            AlertDialog dialog = b.create();
            dialog.setOnCancelListener(d -> ba.raiseEvent(sender, "msgbox_result", DialogResponse_Cancel));
            Msgbox.show(dialog);
            return sender;
        }
    }
}
