package com.quadania.alerter.wrapper;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import anywheresoftware.b4a.BA;

import com.tapadoo.alerter.Alerter;
import com.tapadoo.alerter.OnHideAlertListener;
import com.tapadoo.alerter.OnShowAlertListener;

/**
 * Java wrapper of Alerter library for B4a
 */
@BA.Author("Original author: https://github.com/Tapadoo/Alerter - B4a Wrapper: ExampleDev")
@BA.ShortName("Alerter")
@BA.Version(1.02f)
@BA.ActivityObject
public class AlerterWrapProper {
    /**
     * This is the prefix for the subs that are raised: _click, _show, _hide and _buttonclick.
     */
    private String eventName;

    /**
     * Initializes shortcut for callback events
     *
     * @param ba
     * @param eventName Name of Sub for callback event
     */
    public final void Initialize(BA ba, String eventName) {
        // The name is lowercased because it is joined with lowercase suffixes to look up subs. A
        // null name throws here. If Initialize is never called, the lookups use names such as
        // "null_click".
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    /**
     * These fields hold pending settings for the next Show. A null reference field leaves the
     * library default in place. The starting values here must match the ones restored in resetuj.
     */
    private String setTitle;
    private String setText;
    /**
     * Boxed so that null can mean "not set". Show passes the duration only when one was given.
     */
    private Long setDuration;
    private Integer setBackgroundColor;
    private Bitmap setIcon;
    private Integer setIconSize;
    private String setButton1Text;
    private String setButton2Text;
    /**
     * Never null, because Gravity takes an int. Show therefore applies it without a check.
     */
    private Integer setGravity = Gravity.TOP;
    private Typeface setTypefaceTitle;
    private Typeface setTypefaceText;
    private Typeface setTypefaceButton;
    private Boolean setEnableSound = false;
    private Boolean setSwipeToDismiss = false;
    private Boolean setProgress = false;
    private Boolean setEnableInfiniteDuration = false;
    private Boolean setShowRightIcon = false;
    private Bitmap setRightIcon;
    private Integer setRightIconSize;
    private Boolean setHideIcon = false;
    private Boolean setEnableIconPulse = true;
    private Boolean setEnableRightIconPulse = true;
    private Boolean setDismissable = true;
    private Boolean setEnableVibration = false;
    private Boolean setDisableOutsideTouch = false;
    private Boolean setContentGravity = false;
    private Integer setTitleAppearance;
    private Integer setTextAppearance;

    /**
     * Shows an Alert with Title, Text,
     * Icon and up to two Buttons
     *
     * @param ba
     */
    public void Show(final BA ba) {
        // The alert is created for ba.activity, so Show needs a BA that has an activity.
        Alerter alerter = Alerter.Companion.create(ba.activity);
        if (setTitle != null)
            alerter.setTitle(setTitle);
        if (setText != null)
            alerter.setText(setText);
        if (setDuration != null)
            alerter.setDuration(setDuration);
        if (setBackgroundColor != null)
            alerter.setBackgroundColorInt(setBackgroundColor);
        if (setIcon != null)
            alerter.setIcon(setIcon);
        if (setIconSize != null)
            alerter.setIconPixelSize(setIconSize);
        if (setTypefaceButton != null)
            alerter.setButtonTypeface(setTypefaceButton);
        if (setButton1Text != null) {
            // The text is copied into a final local because the listener fires after resetuj has
            // nulled the field. It then still reports the text that was set for this alert.
            final String butText = setButton1Text;
            // Both buttons use the style named "AlertButtons" in the app package. getIdentifier
            // returns 0 if no such style exists.
            alerter.addButton(butText, ba.context.getResources().getIdentifier("AlertButtons", "style", BA.packageName), new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Both buttons raise the same "_buttonclick" event with their text as the only
                    // argument. Two buttons with identical text therefore can't be told apart in
                    // the handler.
                    if (ba.subExists(eventName + "_buttonclick"))
                        ba.raiseEvent(this, eventName + "_buttonclick", butText);
                }
            });
        }
        if (setButton2Text != null) {
            // Copied for the same reason as the first button's text, since resetuj clears the
            // field before any click.
            final String but2Text = setButton2Text;
            alerter.addButton(but2Text, ba.context.getResources().getIdentifier("AlertButtons", "style", BA.packageName), new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (ba.subExists(eventName + "_buttonclick"))
                        ba.raiseEvent(this, eventName + "_buttonclick", but2Text);
                }
            });
        }
        // Always applied; with no Gravity call this is Gravity.TOP.
        alerter.setLayoutGravity(setGravity);
        if (setTypefaceTitle != null)
            alerter.setTitleTypeface(setTypefaceTitle);
        if (setTypefaceText != null)
            alerter.setTextTypeface(setTypefaceText);
        alerter.enableSound(setEnableSound);
        // The Boolean is unboxed here, so SwipeToDismiss must not be given null. The call is made
        // only when the value is true.
        if (setSwipeToDismiss)
            alerter.enableSwipeToDismiss();
        alerter.enableProgress(setProgress);
        alerter.enableInfiniteDuration(setEnableInfiniteDuration);
        alerter.showRightIcon(setShowRightIcon);
        if (setRightIcon != null)
            alerter.setRightIcon(setRightIcon);
        if (setRightIconSize != null)
            alerter.setRightIconPixelSize(setRightIconSize);
        // Unboxed, so HideIcon must not be given null. False leaves the icon as the library shows
        // it.
        if (setHideIcon)
            alerter.hideIcon();
        alerter.enableIconPulse(setEnableIconPulse);
        alerter.enableRightIconPulse(setEnableRightIconPulse);
        alerter.setDismissable(setDismissable);
        alerter.enableVibration(setEnableVibration);
        // Unboxed, so DisableOutsideTouch must not be given null.
        if (setDisableOutsideTouch)
            alerter.disableOutsideTouch();
        // Unboxed, so EnableRTL must not be given null.
        if (setContentGravity)
            alerter.setContentGravity(Gravity.END);
        if (setTitleAppearance != null)
            alerter.setTitleAppearance(setTitleAppearance);
        if (setTextAppearance != null)
            alerter.setTextAppearance(setTextAppearance);
        // The listeners are attached before show() so that the show event is not missed. Each one
        // raises its event only when the matching sub exists.
        alerter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ba.subExists(eventName + "_click"))
                    ba.raiseEvent(this, eventName + "_click");
            }
        });
        alerter.setOnShowListener(new OnShowAlertListener() {
            public void onShow() {
                if (ba.subExists(eventName + "_show"))
                    ba.raiseEvent(this, eventName + "_show");
            }
        });
        alerter.setOnHideListener(new OnHideAlertListener() {
            public void onHide() {
                if (ba.subExists(eventName + "_hide"))
                    ba.raiseEvent(this, eventName + "_hide");
            }
        });
        // The alert appears here. It is configured entirely from the fields above as they stand at
        // this moment.
        alerter.show();

        // Every setting goes back to its default once the alert is shown, so each Show starts from
        // the same defaults. Settings must be made again before the next Show. This call has to
        // stay after all uses of the fields above.
        resetuj();
    }

    /**
     * Restores every field to its declared starting value. A field added above needs a matching
     * line here, or its setting carries over into the next alert.
     */
    private void resetuj() {
        setTitle = null;
        setText = null;
        setDuration = null;
        setBackgroundColor = null;
        setIcon = null;
        setIconSize = null;
        setButton1Text = null;
        setButton2Text = null;
        setGravity = Gravity.TOP;
        setTypefaceTitle = null;
        setTypefaceText = null;
        setTypefaceButton = null;
        setEnableSound = false;
        setSwipeToDismiss = false;
        setProgress = false;
        setEnableInfiniteDuration = false;
        setShowRightIcon = false;
        setRightIcon = null;
        setRightIconSize = null;
        setHideIcon = false;
        setEnableIconPulse = true;
        setEnableRightIconPulse = true;
        setDismissable = true;
        setEnableVibration = false;
        setDisableOutsideTouch = false;
        setContentGravity = false;
        setTitleAppearance = null;
        setTextAppearance = null;
    }

    /**
     * Set the title, optional.
     *
     * @param setTitle Alert's title
     */
    public void Title(String setTitle) {
        this.setTitle = setTitle;
    }

    /**
     * Set the text.
     *
     * @param setText Alert's text
     */
    public void Text(String setText) {
        this.setText = setText;
    }

    /**
     * Set the background color.
     *
     * @param setBackgroundColor Alert Background Color
     */
    public void BackgroundColor(int setBackgroundColor) {
        // The int is boxed, so once set the color stays non-null and is applied until the next
        // reset.
        this.setBackgroundColor = setBackgroundColor;
    }

    /**
     * Set the time duration of the Alert.
     *
     * @param setDuration
     */
    public void Duration(Long setDuration) {
        // Null is accepted and means the library's default duration.
        this.setDuration = setDuration;
    }

    /**
     * Set a custom icon, optional.
     *
     * @param setIcon Alert's Icon
     */
    public void Icon(Bitmap setIcon) {
        this.setIcon = setIcon;
    }

    /**
     * Set a custom icon's size (width and height),
     * optional.
     *
     * @param setIconSize Alert's Icon Size
     */
    public void IconSize(int setIconSize) {
        // A size in pixels, passed to setIconPixelSize.
        this.setIconSize = setIconSize;
    }

    /**
     * Set the text of the 1st button, optional.
     *
     * @param setButton1Text Button 1 Text
     */
    public void Button1Text(String setButton1Text) {
        this.setButton1Text = setButton1Text;
    }

    /**
     * Set the text of the 2nd button, optional.
     *
     * @param setButton2Text Button 2 Text
     */
    public void Button2Text(String setButton2Text) {
        this.setButton2Text = setButton2Text;
    }

    /**
     * Set the Gravity of the Alert, optional.
     * <p>
     * The default is Gravity.TOP
     *
     * @param setGravity Alert's Gravity
     */
    public void Gravity(int setGravity) {
        this.setGravity = setGravity;
    }

    /**
     * Set a font or Typeface for the Title, optional.
     *
     * @param setTypefaceTitle Font/TypeFace for Title
     */
    public void TypefaceTitle(Typeface setTypefaceTitle) {
        this.setTypefaceTitle = setTypefaceTitle;
    }

    /**
     * Set a font or Typeface for the Text, optional.
     *
     * @param setTypefaceText Font/TypeFace for Text
     */
    public void TypefaceText(Typeface setTypefaceText) {
        this.setTypefaceText = setTypefaceText;
    }

    /**
     * Set a font or Typeface for the Buttons, optional.
     *
     * @param setTypefaceButton Font/TypeFace for Buttons
     */
    public void TypefaceButton(Typeface setTypefaceButton) {
        this.setTypefaceButton = setTypefaceButton;
    }

    /**
     * Whether to enable the Alert's sound.
     * <p>
     * The default is false
     *
     * @param setEnableSound
     */
    public void EnableSound(Boolean setEnableSound) {
        this.setEnableSound = setEnableSound;
    }

    /**
     * Whether to enable the Alert to be swiped to dismiss.
     * <p>
     * The default is false
     *
     * @param setSwipeToDismiss
     */
    public void SwipeToDismiss(Boolean setSwipeToDismiss) {
        this.setSwipeToDismiss = setSwipeToDismiss;
    }

    /**
     * Whether to enable the Alert's progress bar.
     * <p>
     * The default is false
     *
     * @param setProgress
     */
    public void EnableProgress(Boolean setProgress) {
        this.setProgress = setProgress;
    }

    /**
     * Whether to enable Alert's infinite duration.
     * <p>
     * The default is false (Alert will be shown for a certain duration).
     *
     * @param setEnableInfiniteDuration
     */
    public void EnableInfiniteDuration(Boolean setEnableInfiniteDuration) {
        this.setEnableInfiniteDuration = setEnableInfiniteDuration;
    }

    /**
     * Whether to show the right icon.
     * <p>
     * The default is false
     *
     * @param setShowRightIcon
     */
    public void ShowRightIcon(Boolean setShowRightIcon) {
        this.setShowRightIcon = setShowRightIcon;
    }

    /**
     * Set a custom right icon.
     *
     * @param setRightIcon Alert's Right Icon
     */
    public void RightIcon(Bitmap setRightIcon) {
        this.setRightIcon = setRightIcon;
    }

    /**
     * Set a custom right icon's size (width and height),
     * optional.
     *
     * @param setRightIconSize Alert's Right Icon Size
     */
    public void RightIconSize(int setRightIconSize) {
        // A size in pixels, passed to setRightIconPixelSize.
        this.setRightIconSize = setRightIconSize;
    }

    /**
     * Whether to hide the icon.
     * <p>
     * The default is false
     *
     * @param setHideIcon
     */
    public void HideIcon(Boolean setHideIcon) {
        this.setHideIcon = setHideIcon;
    }

    /**
     * Whether to enable the icon's pulse.
     * <p>
     * The default is true
     *
     * @param setEnableIconPulse
     */
    public void EnableIconPulse(Boolean setEnableIconPulse) {
        this.setEnableIconPulse = setEnableIconPulse;
    }

    /**
     * Whether to enable the right icon's pulse.
     * <p>
     * The default is true
     *
     * @param setEnableRightIconPulse
     */
    public void EnableRightIconPulse(Boolean setEnableRightIconPulse) {
        this.setEnableRightIconPulse = setEnableRightIconPulse;
    }

    /**
     * Whether to enable the Alert to be dismissable.
     * <p>
     * The default is true
     *
     * @param setDismissable
     */
    public void Dismissable(Boolean setDismissable) {
        this.setDismissable = setDismissable;
    }

    /**
     * Whether to enable the Alert vibration.
     * <p>
     * The default is false
     *
     * @param setEnableVibration
     */
    public void EnableVibration(Boolean setEnableVibration) {
        this.setEnableVibration = setEnableVibration;
    }

    /**
     * Whether to disable outside touch.
     * <p>
     * The default is false
     *
     * @param setDisableOutsideTouch
     */
    public void DisableOutsideTouch(Boolean setDisableOutsideTouch) {
        this.setDisableOutsideTouch = setDisableOutsideTouch;
    }

    /**
     * Whether to enable RTL layout.
     * <p>
     * The default is false (LTR layout)
     *
     * @param setContentGravity
     */
    public void EnableRTL(Boolean setContentGravity) {
        this.setContentGravity = setContentGravity;
    }

    /**
     * Set Title text appearance by passing a style
     * name; it is resolved to the style's resource
     * identifier in the app package.
     *
     * @param setTitleAppearance a style name
     */
    public void TitleAppearance(BA ba, String setTitleAppearance) {
        // The style name is resolved against the app's package. A name that matches no style gives
        // 0, and that 0 is still stored and passed on in Show because it is not null.
        this.setTitleAppearance = ba.context.getResources().getIdentifier(setTitleAppearance, "style", BA.packageName);
    }

    /**
     * Set Text text appearance by passing a style
     * name; it is resolved to the style's resource
     * identifier in the app package.
     *
     * @param setTextAppearance a style name
     */
    public void TextAppearance(BA ba, String setTextAppearance) {
        // Resolved the same way as the title style. An unknown name gives 0, which is still
        // applied in Show.
        this.setTextAppearance = ba.context.getResources().getIdentifier(setTextAppearance, "style", BA.packageName);
    }

    /**
     * Closes currently shown Alert.
     *
     * @param ba
     */
    public final void Close(BA ba) {
        // This does nothing, and raises no event, when no alert is showing.
        if (Alerter.Companion.isShowing()) {
            // The listener that Show registered raises the _hide event.
            Alerter.Companion.hide();
        }
    }

    /**
     * @return Additional info about wrapper
     */
    public String Author() {
        return "Author: https://github.com/Tapadoo/Alerter\n" +
                "B4a Wrapper: ExampleDev\n" +
                "Library on B4x forum: https://www.b4x.com/android/forum/threads/alerter-library.115699/";
    }

    // Helper extra class

    /**
     * Added as a helper when you want to re-use 3rd party
     * or custom Android text appearances (Applies for Title and Text)
     * For custom appearances, you should load them manually
     * and get the style string.
     */
    @BA.ShortName("TextAppearance")
    public static class TextAppearance {
        /**
         * These are style names meant for TitleAppearance and TextAppearance, which look them up
         * by name in the app package. The Alert* entries resolve only if styles with those names
         * exist there.
         */
        public final String
                AppCompat = "TextAppearance.AppCompat",
                AppCompatBody1 = "TextAppearance.AppCompat.Body1",
                AppCompatBody2 = "TextAppearance.AppCompat.Body2",
                AppCompatButton = "TextAppearance.AppCompat.Button",
                AppCompatCaption = "TextAppearance.AppCompat.Caption",
                AppCompatDisplay1 = "TextAppearance.AppCompat.Display1",
                AppCompatDisplay2 = "TextAppearance.AppCompat.Display2",
                AppCompatDisplay3 = "TextAppearance.AppCompat.Display3",
                AppCompatDisplay4 = "TextAppearance.AppCompat.Display4",
                AppCompatHeadline = "TextAppearance.AppCompat.Headline",
                AppCompatInverse = "TextAppearance.AppCompat.Inverse",
                AppCompatLarge = "TextAppearance.AppCompat.Large",
                AppCompatLargeInverse = "TextAppearance.AppCompat.Large.Inverse",
                AppCompatLightSearchResultSubtitle = "TextAppearance.AppCompat.Light.SearchResult.Subtitle",
                AppCompatLightSearchResultTitle = "TextAppearance.AppCompat.Light.SearchResult.Title",
                AppCompatLightWidgetPopupMenuLarge = "TextAppearance.AppCompat.Light.Widget.PopupMenu.Large",
                AppCompatLightWidgetPopupMenuSmall = "TextAppearance.AppCompat.Light.Widget.PopupMenu.Small",
                AppCompatMedium = "TextAppearance.AppCompat.Medium",
                AppCompatMediumInverse = "TextAppearance.AppCompat.Medium.Inverse",
                AppCompatMenu = "TextAppearance.AppCompat.Menu",
                AppCompatSearchResultSubtitle = "TextAppearance.AppCompat.SearchResult.Subtitle",
                AppCompatSearchResultTitle = "TextAppearance.AppCompat.SearchResult.Title",
                AppCompatSmall = "TextAppearance.AppCompat.Small",
                AppCompatSmallInverse = "TextAppearance.AppCompat.Small.Inverse",
                AppCompatSubhead = "TextAppearance.AppCompat.Subhead",
                AppCompatSubheadInverse = "TextAppearance.AppCompat.Subhead.Inverse",
                AppCompatTitle = "TextAppearance.AppCompat.Title",
                AppCompatTitleInverse = "TextAppearance.AppCompat.Title.Inverse",
                AppCompatTooltip = "TextAppearance.AppCompat.Tooltip",
                AppCompatWidgetActionBarMenu = "TextAppearance.AppCompat.Widget.ActionBar.Menu",
                AppCompatWidgetActionBarSubtitle = "TextAppearance.AppCompat.Widget.ActionBar.Subtitle",
                AppCompatWidgetActionBarSubtitleInverse = "TextAppearance.AppCompat.Widget.ActionBar.Subtitle.Inverse",
                AppCompatWidgetActionBarTitle = "TextAppearance.AppCompat.Widget.ActionBar.Title",
                AppCompatWidgetActionBarTitleInverse = "TextAppearance.AppCompat.Widget.ActionBar.Title.Inverse",
                AppCompatWidgetActionModeSubtitle = "TextAppearance.AppCompat.Widget.ActionMode.Subtitle",
                AppCompatWidgetActionModeSubtitleInverse = "TextAppearance.AppCompat.Widget.ActionMode.Subtitle.Inverse",
                AppCompatWidgetActionModeTitle = "TextAppearance.AppCompat.Widget.ActionMode.Title",
                AppCompatWidgetActionModeTitleInverse = "TextAppearance.AppCompat.Widget.ActionMode.Title.Inverse",
                AppCompatWidgetButton = "TextAppearance.AppCompat.Widget.Button",
                AppCompatWidgetButtonBorderlessColored = "TextAppearance.AppCompat.Widget.Button.Borderless.Colored",
                AppCompatWidgetButtonColored = "TextAppearance.AppCompat.Widget.Button.Colored",
                AppCompatWidgetButtonInverse = "TextAppearance.AppCompat.Widget.Button.Inverse",
                AppCompatWidgetDropDownItem = "TextAppearance.AppCompat.Widget.DropDownItem",
                AppCompatWidgetPopupMenuHeader = "TextAppearance.AppCompat.Widget.PopupMenu.Header",
                AppCompatWidgetPopupMenuLarge = "TextAppearance.AppCompat.Widget.PopupMenu.Large",
                AppCompatWidgetPopupMenuSmall = "TextAppearance.AppCompat.Widget.PopupMenu.Small",
                AppCompatWidgetSwitch = "TextAppearance.AppCompat.Widget.Switch",
                AppCompatWidgetTextViewSpinnerItem = "TextAppearance.AppCompat.Widget.TextView.SpinnerItem",
                WidgetAppCompatExpandedMenuItem = "TextAppearance.Widget.AppCompat.ExpandedMenu.Item",
                WidgetAppCompatToolbarSubtitle = "TextAppearance.Widget.AppCompat.Toolbar.Subtitle",
                WidgetAppCompatToolbarTitle = "TextAppearance.Widget.AppCompat.Toolbar.Title",
                AlertTextAppearanceTitle = "AlertTextAppearance.Title",
                AlertTextAppearanceText = "AlertTextAppearance.Text",
                Alerter_CUSTOM_TITLE = "AlertCustomTitle",
                Alerter_CUSTOM_TEXT = "AlertCustomText";
    }
}
