package com.privaria.project.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the download table (DownloadDao) and the gamelist table (GameListDao) when the file is
 * new.
 */
public class BrowserDbHelper extends SQLiteOpenHelper {

    public BrowserDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " gameposition INTEGER, gameid INTEGER, name TEXT, url TEXT, size INTEGER,"
                + " downloadstatus INTEGER, downloadedsize INTEGER, downloadtime INTEGER, downloadpath TEXT);");
        // 列名 gategoryid 与 GameListDao 的读写一致
        db.execSQL("CREATE TABLE gamelist (_id INTEGER PRIMARY KEY, gategoryid INTEGER, configurl TEXT,"
                + " details TEXT, howtoplay TEXT, operationtype INTEGER, introduction TEXT, lastplaytime INTEGER,"
                + " name TEXT, packagename TEXT, activityname TEXT, resolution1 TEXT, resolution2 TEXT,"
                + " tplconurl TEXT, downloadurl TEXT, price INTEGER);");
    }

    /**
     * Does nothing: version 1 is the only one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
