/*
 * Plain stand-in for the F5Steg library (outside code, not served). There is NO decoder here: the app's data
 * hidden in its icon cannot be extracted, so <event>_ArrayExtracted would be raised only if it could be,
 * and it never is. ExtractToArray only logs that nothing was extracted from the image.
 */
package b4a.flm.f5steg;

import anywheresoftware.b4a.BA;

public class F5Steg {
    public void ExtractToArray(BA ba, String path, String eventName) {
        java.io.File f = new java.io.File(path);
        BA.LogError("F5Steg: no decoder; nothing extracted from " + f.getName() + " (" + f.length()
                + " bytes), " + eventName + "_ArrayExtracted not raised");
    }
}
