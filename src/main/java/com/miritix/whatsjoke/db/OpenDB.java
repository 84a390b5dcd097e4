/*
 * SQLiteOpenHelper for the bundled jokes file, pointed at DB_PATH through
 * CustomPathDatabaseContext; its create and upgrade hooks do nothing.
 */
package com.miritix.whatsjoke.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenDB extends SQLiteOpenHelper {
    /**
     * Empty array used only as a monitor; DBService holds it around each query and update.
     */
    public static final byte[] detail_writeLock = new byte[0];
    public String PACKAGE_NAME;
    public static int db_version = 1;
    /**
     * Must be set before any OpenDB is constructed, because the constructor reads it.
     */
    public static String DB_PATH;

    private static String getDirPath(Context context){
        return DB_PATH;
    }
    public OpenDB(Context context)
    {
        super(new CustomPathDatabaseContext(context, getDirPath(context)), DBConstants.DB_NAME, null, db_version);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
