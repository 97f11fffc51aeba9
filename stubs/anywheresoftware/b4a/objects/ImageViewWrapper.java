/*
 * Stand-in for the B4A runtime's ImageViewWrapper (outside code, not served): an ImageView; Gravity.FILL
 * stretches the bitmap over the view, other values centre it.
 */
package anywheresoftware.b4a.objects;

import android.widget.ImageView;

import anywheresoftware.b4a.keywords.constants.Gravity;

public class ImageViewWrapper extends ViewWrapper<ImageView> {
    public void setGravity(int gravity) {
        getObject().setScaleType(gravity == Gravity.FILL ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER);
    }
}
