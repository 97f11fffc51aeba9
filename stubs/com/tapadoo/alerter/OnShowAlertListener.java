/*
 * Stand-in for the Alerter library's OnShowAlertListener (outside code, not served): called when a
 * banner has been shown. Written from AlerterWrapProper's calls.
 */
package com.tapadoo.alerter;

public interface OnShowAlertListener {
    void onShow();
}
