/*
 * Stand-in for B4A's File object (outside code, not served), written from this project's callers: the
 * app's folders, Combine and Copy (the assets folder is read through the AssetManager).
 */
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.BA;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().getPath();
    }

    public static String getDirInternalCache() {
        return BA.applicationContext.getCacheDir().getPath();
    }

    public static String Combine(String dir, String name) {
        return new java.io.File(dir, name).getPath();
    }

    public static void Copy(String dir1, String name1, String dir2, String name2) throws Exception {
        try (InputStream in = ASSETS.equals(dir1) ? BA.applicationContext.getAssets().open(name1)
                : new FileInputStream(new java.io.File(dir1, name1));
             OutputStream out = new FileOutputStream(new java.io.File(dir2, name2))) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
        }
    }
}
