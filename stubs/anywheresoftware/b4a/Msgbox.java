/*
 * Stand-in for the B4A runtime's Msgbox (outside code): the dialogs that are showing, dismissed when
 * their activity pauses.
 */
package anywheresoftware.b4a;

import android.app.Dialog;

import java.util.ArrayList;

public class Msgbox {
    public static boolean isDismissing;
    static final ArrayList<Dialog> visible = new ArrayList<>();

    public static void show(Dialog d) {
        visible.add(d);
        d.setOnDismissListener(x -> visible.remove(d));
        d.show();
    }

    public static void dismiss(boolean onlyProgress) {
        isDismissing = true;
        for (Dialog d : new ArrayList<>(visible)) {
            if (!onlyProgress || d instanceof android.app.ProgressDialog)
                d.dismiss();
        }
    }
}
