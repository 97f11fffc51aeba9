/*
 * Stand-in for the B4X FileProvider class module (outside code, not served), written from this project's
 * callers: _initialize prepares the folder that files are shared from.
 */
package com.weltelor.qicycle1;

import anywheresoftware.b4a.BA;

public class fileprovider {
    public String _initialize(BA ba) {
        new java.io.File(ba.context.getFilesDir(), "shared").mkdirs();
        return "";
    }
}
