/*
 * Stand-in for the B4X DateUtils code module (outside code, not served), written from this project's
 * callers: the period between two times and a month's name.
 */
package b4a.example;

import anywheresoftware.b4a.BA;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class dateutils {
    public static class _period {
        public boolean IsInitialized;
        public int Years, Months, Days, Hours, Minutes, Seconds;

        public void Initialize() {
            IsInitialized = true;
        }
    }

    /** Whole years, then months, then days from start, then the hours, minutes and seconds left. */
    public static _period _periodbetween(BA ba, long start, long end) {
        _period p = new _period();
        p.Initialize();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        p.Years = whole(c, Calendar.YEAR, end);
        p.Months = whole(c, Calendar.MONTH, end);
        p.Days = whole(c, Calendar.DAY_OF_MONTH, end);
        long s = (end - c.getTimeInMillis()) / 1000;
        p.Hours = (int) (s / 3600);
        p.Minutes = (int) (s / 60 % 60);
        p.Seconds = (int) (s % 60);
        return p;
    }

    private static int whole(Calendar c, int field, long end) {
        int n = 0;
        for (Calendar t = (Calendar) c.clone(); ; n++) {
            t.setTimeInMillis(c.getTimeInMillis());
            t.add(field, n + 1);
            if (t.getTimeInMillis() > end)
                break;
        }
        c.add(field, n);
        return n;
    }

    public static String _getmonthname(BA ba, long ticks) {
        return new SimpleDateFormat("MMMM", Locale.getDefault()).format(ticks);
    }
}
