/*
 * Opens the current map's database in the db_folder preference, read-only or read-write as asked.
 * Each call opens a new connection that the caller must close, as MapFileManager.find does.
 */
package com.aerostatmaps.hawaii.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.storage.Prefs;
import app.util.MapNames;

import java.io.File;

/** Opens the map database in the db_folder preference. */
public class DatabaseProvider {
    public static AppDatabase get(Context context, boolean writable) {
        File file = new File(Prefs.getString("db_folder", null), MapNames.databaseFile());
        int flags = writable ? SQLiteDatabase.OPEN_READWRITE : SQLiteDatabase.OPEN_READONLY;
        return new AppDatabase(SQLiteDatabase.openDatabase(file.getPath(), null, flags));
    }
}
