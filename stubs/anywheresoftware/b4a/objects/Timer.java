/*
 * Stand-in for the B4A runtime's Timer (outside code): raises <event>_Tick on the main looper every
 * interval while enabled.
 */
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * Unlike B4A's Timer, Interval can't be set here; a new Initialize stops the timer and takes
 * another interval.
 */
public class Timer extends AbsObjectWrapper<Runnable> {
    private BA ba;
    private String eventName;
    private long interval;
    private boolean enabled;

    public void Initialize(BA ba, String eventName, long interval) {
        setEnabled(false);
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul) + "_tick";
        this.interval = interval;
        setObject(new Runnable() {
            public void run() {
                if (!enabled || getObject() != this)
                    return;
                BA.handler.postDelayed(this, Timer.this.interval);
                Timer.this.ba.raiseEvent(Timer.this, Timer.this.eventName);
            }
        });
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        if (getObject() == null || value == enabled)
            return;
        enabled = value;
        BA.handler.removeCallbacks(getObject());
        if (value)
            BA.handler.postDelayed(getObject(), interval);
    }
}
