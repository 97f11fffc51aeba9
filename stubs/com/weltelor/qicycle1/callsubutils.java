/*
 * Stand-in for the B4X CallSubUtils class module (outside code, not served), written from this project's
 * callers: calls a module's sub after a delay on the main looper, as CallSub would.
 */
package com.weltelor.qicycle1;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class callsubutils {
    private BA ba;

    public String _initialize(BA ba) {
        this.ba = ba;
        return "";
    }

    /** The array reaches the sub as its one argument. */
    public String _callsubwithargs(Object module, String sub, int delayMs, Object[] args) {
        BA.handler.postDelayed(() -> Common.CallSubNew2(ba, module, sub, args), delayMs);
        return "";
    }

    public String CallSubAfter(Object module, String sub, int delayMs) {
        BA.handler.postDelayed(() -> Common.CallSubNew(ba, module, sub), delayMs);
        return "";
    }
}
