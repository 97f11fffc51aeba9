/*
 * Stand-in for the B4X FileProvider class module (outside code, not served), written from this project's
 * callers: _initialize prepares the folder that files are shared from.
 */
package com.weltelor.qicycle1;

import anywheresoftware.b4a.BA;

public class fileprovider {
    public String _sharedfolder = "";

    public String _initialize(BA ba) {
        java.io.File dir = new java.io.File(ba.context.getFilesDir(), "shared");
        dir.mkdirs();
        _sharedfolder = dir.getPath();
        return "";
    }
}
