/*
 * Wraps an Android Context so that database files live under a chosen directory instead of the
 * app's default database folder. OpenDB hands this wrapper to SQLiteOpenHelper, whose open calls
 * then go through getDatabasePath and the openOrCreateDatabase overrides below.
 */
package com.miritix.whatsjoke.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class CustomPathDatabaseContext extends ContextWrapper{
    private String mDirPath;

    public CustomPathDatabaseContext(Context base, String dirPath) {
        super(base);
        mDirPath = dirPath;
    }

    @Override
    public File getDatabasePath(String name) {
        // Builds dirPath/name and creates any missing parent folders, so opening succeeds on first
        // use.
        File file = new File(mDirPath + File.separator + name);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
    }
}
