/*
 * Stand-in for the Alerter library's OnHideAlertListener (outside code, not served): called when a
 * banner has been hidden. Written from AlerterWrapProper's calls.
 */
package com.tapadoo.alerter;

public interface OnHideAlertListener {
    void onHide();
}
