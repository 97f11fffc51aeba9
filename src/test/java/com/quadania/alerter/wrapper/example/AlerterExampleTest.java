/*
 * Robolectric tests that put the example's banner in a plain activity's content view. find walks
 * the view tree depth first for a TextView with an exact text. One test drives both buttons, then
 * a click on the banner body, and checks the order of recorded events. The other checks that a
 * second Show drops the earlier settings. It also checks that a wrapper whose event name has no
 * matching subs records nothing.
 */
package com.quadania.alerter.wrapper.example;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadania.alerter.wrapper.AlerterWrapProper;
import com.tapadoo.alerter.Alerter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlerterExampleTest {
    final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    final ViewGroup c = act.findViewById(android.R.id.content);

    static TextView find(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString()))
            return (TextView) v;
        TextView t = null;
        // The loop stops at the first match, and a view that is not a ViewGroup ends the search;
        // null means no view has that text.
        for (int i = 0; t == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            t = find(((ViewGroup) v).getChildAt(i), s);
        return t;
    }

    @Test
    public void exampleShowsButtonsAndCloses() {
        AlerterExample._show(act);
        // The OK button's grandparent is taken as the banner; Color.rgb(200, 60, 40) with full
        // alpha is 0xFFC83C28.
        View banner = (View) find(c, "OK").getParent().getParent();
        assertEquals(0xFFC83C28, ((ColorDrawable) banner.getBackground()).getColor());
        assertEquals(View.VISIBLE, find(c, "Battery low").getVisibility());
        assertNotNull(find(c, "15% left, about 8 km"));
        find(c, "OK").performClick();
        find(c, "Close").performClick();
        assertEquals(asList("show", "buttonclick OK", "buttonclick Close", "hide"), AlerterExample.events);
        assertFalse(Alerter.Companion.isShowing());
        assertEquals(0, c.getChildCount());
        AlerterExample._show(act);
        ((View) find(c, "OK").getParent().getParent()).performClick();
        assertEquals(asList("show", "click", "hide"), AlerterExample.events);
    }

    @Test
    public void settingsResetAndMissingSubsRaiseNothing() {
        AlerterExample._show(act);
        // A second Show on the same wrapper puts up one banner without the earlier title or
        // buttons, so settings do not carry over.
        AlerterExample.alert.Show(AlerterExample.ba);
        assertEquals(1, c.getChildCount());
        assertNull(find(c, "Battery low"));
        assertNull(find(c, "OK"));
        AlerterWrapProper other = new AlerterWrapProper();
        other.Initialize(AlerterExample.ba, "Other");
        other.Button1Text("X");
        other.Show(AlerterExample.ba);
        AlerterExample.events.clear();
        find(c, "X").performClick();
        ((View) find(c, "X").getParent().getParent()).performClick();
        assertEquals(0, c.getChildCount());
        // Clicks on a banner named Other find no Other_ subs, so nothing reaches events, yet the
        // banner still hides.
        assertTrue(AlerterExample.events.isEmpty());
    }
}
