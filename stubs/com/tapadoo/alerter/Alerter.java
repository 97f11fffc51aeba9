/*
 * Stand-in for the Alerter banner library's Alerter (outside code, not served): a banner with title,
 * text, icons and buttons shown over the activity's content (android.R.id.content), hidden after its
 * duration, by a click (when dismissable), a swipe (when enabled) or hide(). Only the members that
 * AlerterWrapProper calls, written from those calls.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Adds and removes the banner at once, with no slide-in or slide-out animation, unlike the
 * library's Alerter, which animates both; the hide listener here runs as soon as the view is taken
 * out.
 */
public final class Alerter {
    public static final Companion Companion = new Companion();
    private static Alerter current;

    public static final class Companion {
        public Alerter create(Activity activity) {
            return new Alerter(activity);
        }

        public boolean isShowing() {
            return current != null;
        }

        public void hide() {
            if (current != null)
                current.dismiss();
        }
    }

    private final Activity activity;
    private final FrameLayout root;
    private final LinearLayout banner, buttons;
    private final TextView title, text;
    private final ImageView icon, rightIcon;
    private final ProgressBar progress;
    private long duration = 3000;
    private Typeface buttonTypeface;
    private boolean sound, infinite, iconPulse = true, rightIconPulse = true, dismissable = true, vibration;
    private View.OnClickListener onClick;
    private OnShowAlertListener onShow;
    private OnHideAlertListener onHide;
    private float downX;

    private Alerter(Activity activity) {
        this.activity = activity;
        root = new FrameLayout(activity);
        banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setBackgroundColor(0xFF3F51B5);
        root.addView(banner, new FrameLayout.LayoutParams(-1, -2, android.view.Gravity.TOP));
        LinearLayout row = new LinearLayout(activity), column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        icon = new ImageView(activity);
        icon.setImageResource(android.R.drawable.ic_dialog_info);
        rightIcon = new ImageView(activity);
        rightIcon.setVisibility(View.GONE);
        title = new TextView(activity);
        title.setVisibility(View.GONE);
        text = new TextView(activity);
        text.setVisibility(View.GONE);
        column.addView(title, -1, -2);
        column.addView(text, -1, -2);
        row.addView(icon);
        row.addView(column, new LinearLayout.LayoutParams(0, -2, 1));
        row.addView(rightIcon);
        banner.addView(row);
        progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        banner.addView(progress);
        buttons = new LinearLayout(activity);
        banner.addView(buttons);
        banner.setOnClickListener(v -> {
            if (onClick != null)
                onClick.onClick(v);
            if (dismissable)
                dismiss();
        });
    }

    public void setTitle(String s) {
        title.setText(s);
        title.setVisibility(View.VISIBLE);
    }

    public void setText(String s) {
        text.setText(s);
        text.setVisibility(View.VISIBLE);
    }

    public void setDuration(long ms) {
        duration = ms;
    }

    public void setBackgroundColorInt(int color) {
        banner.setBackgroundColor(color);
    }

    public void setIcon(Bitmap b) {
        icon.setImageBitmap(b);
    }

    public void setIconPixelSize(int px) {
        icon.setLayoutParams(new LinearLayout.LayoutParams(px, px));
    }

    public void setButtonTypeface(Typeface t) {
        buttonTypeface = t;
    }

    public void addButton(String s, int style, View.OnClickListener l) {
        Button b = new Button(activity, null, 0, style);
        b.setText(s);
        b.setOnClickListener(l);
        buttons.addView(b);
    }

    public void setLayoutGravity(int gravity) {
        ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity = gravity;
    }

    public void setTitleTypeface(Typeface t) {
        title.setTypeface(t);
    }

    public void setTextTypeface(Typeface t) {
        text.setTypeface(t);
    }

    public void enableSound(boolean on) {
        sound = on;
    }

    /**
     * A swipe counts only when the finger lifts at least a third of the banner's width from where
     * it went down, and the banner does not follow the finger, unlike the library, which moves it
     * with the drag.
     */
    public void enableSwipeToDismiss() {
        banner.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_DOWN)
                downX = e.getX();
            if (e.getAction() != MotionEvent.ACTION_UP || Math.abs(e.getX() - downX) < v.getWidth() / 3f)
                return false;
            dismiss();
            return true;
        });
    }

    public void enableProgress(boolean on) {
        progress.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public void enableInfiniteDuration(boolean on) {
        infinite = on;
    }

    public void showRightIcon(boolean on) {
        rightIcon.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public void setRightIcon(Bitmap b) {
        rightIcon.setImageBitmap(b);
    }

    public void setRightIconPixelSize(int px) {
        rightIcon.setLayoutParams(new LinearLayout.LayoutParams(px, px));
    }

    public void hideIcon() {
        icon.setVisibility(View.GONE);
    }

    public void enableIconPulse(boolean on) {
        iconPulse = on;
    }

    public void enableRightIconPulse(boolean on) {
        rightIconPulse = on;
    }

    public void setDismissable(boolean on) {
        dismissable = on;
    }

    public void enableVibration(boolean on) {
        vibration = on;
    }

    /** Touches outside the banner go no further: the full-size frame under it takes them. */
    public void disableOutsideTouch() {
        root.setClickable(true);
    }

    public void setContentGravity(int gravity) {
        title.setGravity(gravity);
        text.setGravity(gravity);
    }

    public void setTitleAppearance(int style) {
        title.setTextAppearance(style);
    }

    public void setTextAppearance(int style) {
        text.setTextAppearance(style);
    }

    public void setOnClickListener(View.OnClickListener l) {
        onClick = l;
    }

    public void setOnShowListener(OnShowAlertListener l) {
        onShow = l;
    }

    public void setOnHideListener(OnHideAlertListener l) {
        onHide = l;
    }

    /** Replaces the banner showing, if any, adds this one to the activity's content and calls the show listener. */
    public void show() {
        // The banner is added to the activity's android.R.id.content view, unlike the library,
        // which adds it to the window's decor view.
        Companion.hide();
        for (int i = 0; i < buttons.getChildCount() && buttonTypeface != null; i++)
            ((Button) buttons.getChildAt(i)).setTypeface(buttonTypeface);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root, -1, -1);
        current = this;
        if (iconPulse && icon.getVisibility() == View.VISIBLE)
            pulse(icon);
        if (rightIconPulse && rightIcon.getVisibility() == View.VISIBLE)
            pulse(rightIcon);
        Ringtone r = sound ? RingtoneManager.getRingtone(activity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) : null;
        if (r != null)
            r.play();
        if (vibration)
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        if (!infinite)
            root.postDelayed(this::dismiss, duration);
        if (onShow != null)
            onShow.onShow();
    }

    private static void pulse(View v) {
        ScaleAnimation a = new ScaleAnimation(1, 1.15f, 1, 1.15f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        a.setDuration(500);
        a.setRepeatMode(Animation.REVERSE);
        a.setRepeatCount(Animation.INFINITE);
        v.startAnimation(a);
    }

    /** Removes the banner (once) and calls the hide listener. */
    private void dismiss() {
        if (root.getParent() == null)
            return;
        ((ViewGroup) root.getParent()).removeView(root);
        if (current == this)
            current = null;
        if (onHide != null)
            onHide.onHide();
    }
}
