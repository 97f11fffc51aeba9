/*
 * Stand-in for the B4X KeyValueStore class module (outside code, not served), written from this project's
 * callers: a persistent store in the SQLite file <dir>/<name>, values through B4XSerializator.
 */
package com.weltelor.qicycle1;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.randomaccessfile.B4XSerializator;

public class keyvaluestore {
    private SQLiteDatabase db;
    private final B4XSerializator ser = new B4XSerializator();

    public String _initialize(BA ba, String dir, String name) {
        new java.io.File(dir).mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(new java.io.File(dir, name).getPath(), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS main(key TEXT PRIMARY KEY, value BLOB)");
        return "";
    }

    public boolean IsInitialized() {
        return db != null;
    }

    public void close() {
        db.close();
        db = null;
    }

    public void Put(String key, Object value) {
        try {
            db.execSQL("INSERT OR REPLACE INTO main VALUES(?, ?)", new Object[]{key, ser.ConvertObjectToBytes(value)});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Object Get(String key) {
        return getDefault(key, null);
    }

    public Object getDefault(String key, Object defaultValue) {
        try (Cursor c = db.rawQuery("SELECT value FROM main WHERE key = ?", new String[]{key})) {
            return c.moveToFirst() ? ser.ConvertBytesToObject(c.getBlob(0)) : defaultValue;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public boolean ContainsKey(String key) {
        try (Cursor c = db.rawQuery("SELECT 1 FROM main WHERE key = ?", new String[]{key})) {
            return c.moveToFirst();
        }
    }

    public List keys() {
        List l = new List();
        l.Initialize();
        try (Cursor c = db.rawQuery("SELECT key FROM main", null)) {
            while (c.moveToNext())
                l.Add(c.getString(0));
        }
        return l;
    }

    public void DeleteAll() {
        db.execSQL("DELETE FROM main");
    }

    public void Remove(String key) {
        db.execSQL("DELETE FROM main WHERE key = ?", new Object[]{key});
    }
}
