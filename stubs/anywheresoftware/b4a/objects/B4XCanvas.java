/*
 * Stand-in for the B4A XUI library's B4XCanvas (outside code, not served): draws on a bitmap of the target
 * view's size that is the view's background.
 */
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class B4XCanvas {
    private View target;
    private Bitmap bitmap;
    private Canvas canvas;
    private B4XRect rect;

    public void Initialize(B4XViewWrapper view) {
        target = (View) view.getObject();
        bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        rect = new B4XRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        target.setBackground(new BitmapDrawable(target.getResources(), bitmap));
    }

    public B4XRect getTargetRect() {
        return rect;
    }

    public void ClipPath(B4XPath path) {
        canvas.save();
        canvas.clipPath(path.path);
    }

    public void RemoveClip() {
        canvas.restore();
    }

    public void DrawBitmap(Bitmap bmp, B4XRect dest) {
        canvas.drawBitmap(bmp, null, dest.r, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    private static Paint paint(B4XViewWrapper.B4XFont font) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(font.typeface);
        // Multiplied by Common.Density, which is 1 in these stubs unless set, so by default the
        // font size is taken as pixels.
        p.setTextSize(font.size * Common.Density);
        return p;
    }

    public void DrawText(BA ba, String text, float x, float y, B4XViewWrapper.B4XFont font, int color, Paint.Align align) {
        Paint p = paint(font);
        p.setColor(color);
        p.setTextAlign(align);
        canvas.drawText(text, x, y, p);
    }

    /** The text's bounds around its baseline (top negative). */
    public B4XRect MeasureText(String text, B4XViewWrapper.B4XFont font) {
        Rect r = new Rect();
        paint(font).getTextBounds(text, 0, text.length(), r);
        return new B4XRect(r.left, r.top, r.right, r.bottom);
    }

    public B4XViewWrapper.B4XBitmapWrapper CreateBitmap() {
        B4XViewWrapper.B4XBitmapWrapper b = new B4XViewWrapper.B4XBitmapWrapper();
        b.setObject(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        return b;
    }

    public void Invalidate() {
        target.invalidate();
    }

    public void Release() {
        canvas = null;
        bitmap = null;
    }

    public static class B4XRect {
        final RectF r;

        B4XRect(float left, float top, float right, float bottom) {
            r = new RectF(left, top, right, bottom);
        }

        public float getCenterX() { return r.centerX(); }
        public float getCenterY() { return r.centerY(); }
        public float getHeight() { return r.height(); }
        public float getTop() { return r.top; }
    }

    public static class B4XPath {
        Path path;

        public B4XPath InitializeOval(B4XRect rect) {
            path = new Path();
            path.addOval(rect.r, Path.Direction.CW);
            return this;
        }
    }
}
