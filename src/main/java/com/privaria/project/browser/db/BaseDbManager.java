/*
 * Base for DAOs that share one helper over the database file 17VEEBrowser.db at version 1;
 * insertRow opens it for writing and closes the helper after every insert.
 */
package com.privaria.project.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDbManager {
    protected BrowserDbHelper database = null;

    protected BaseDbManager(Context context) {
        database = new BrowserDbHelper(context, "17VEEBrowser.db", null, 1);
    }

    public synchronized long insertRow(String tableName, ContentValues cv) {
        // Stays -1 when cv is null or the insert throws; otherwise it holds db.insert's result.
        long result = -1;
        if (cv != null) {
            try {
                SQLiteDatabase db = database.getWritableDatabase();
                result = db.insert(tableName, null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.close();
            }
        }
        return result;
    }
}
