/*
 * Reads game rows from a table into GameListBeanAll objects, one bean per row, through the helper
 * inherited from BaseDbManager, which is closed again when the read ends.
 */
package com.privaria.project.browser.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privaria.project.browser.bean.GameListBeanAll;

import java.util.ArrayList;
import java.util.List;

public class GameListDao extends BaseDbManager {
    public GameListDao(Context context) {
        super(context);
    }

    /**
     * Returns null when tablename is null or empty, and also when the query throws before the list
     * is made; a failure inside the row loop returns the rows read so far.
     */
    public List queryGames(String tablename, String sqlExecString) {
        List<GameListBeanAll> modelList = null;
        if (tablename != null && tablename.length() >= 1) {
            // Default query: every column of the named table, with the name inside single quotes.
            String execString = "select * from '" + tablename + "'";

            // A non-empty sqlExecString replaces the default query entirely and tablename then
            // only has to be non-empty, e.g. ("games", "select * from games where price > 0") runs
            // the second string.
            if (sqlExecString != null && sqlExecString.length() >= 1) {
                execString = sqlExecString;
            }

            Cursor cursor = null;
            try {
                SQLiteDatabase db = database.getWritableDatabase();
                cursor = db.rawQuery(execString, null);
                if (cursor != null) {
                    // The list is created only once a cursor exists, so a query with no matching
                    // rows gives an empty list, not null.
                    modelList = new ArrayList<GameListBeanAll>();
                    while (cursor.moveToNext()) {
                        GameListBeanAll appModel = new GameListBeanAll();
                        appModel.setConfigurl(cursor.getString(cursor
                                .getColumnIndex("configurl")));
                        appModel.setOperationtype(cursor.getInt(cursor
                                .getColumnIndex("operationtype")));
                        appModel.setDetails(cursor.getString(cursor
                                .getColumnIndex("details")));
                        // The category id is read from the column spelled gategoryid.
                        appModel.setCategoryId(cursor.getInt(cursor
                                .getColumnIndex("gategoryid")));
                        appModel.setHowtoplay(cursor.getString(cursor
                                .getColumnIndex("howtoplay")));
                        appModel.setId(cursor.getInt(cursor
                                .getColumnIndex("_id")));
                        appModel.setIntroduction(cursor.getString(cursor
                                .getColumnIndex("introduction")));
                        appModel.setLastplaytime(cursor.getLong(cursor
                                .getColumnIndex("lastplaytime")));
                        appModel.setName(cursor.getString(cursor
                                .getColumnIndex("name")));
                        appModel.setPackagename(cursor.getString(cursor
                                .getColumnIndex("packagename")));
                        appModel.setActivityname(cursor.getString(cursor
                                .getColumnIndex("activityname")));
                        appModel.setResolution1(cursor.getString(cursor
                                .getColumnIndex("resolution1")));
                        appModel.setResolution2(cursor.getString(cursor
                                .getColumnIndex("resolution2")));
                        appModel.setTplconurl(cursor
                                .getString(cursor
                                        .getColumnIndex("tplconurl")));
                        appModel.setDownloadurl(cursor.getString(cursor
                                .getColumnIndex("downloadurl")));
                        // The price column feeds setGoodsPrice.
                        appModel.setGoodsPrice(cursor.getInt(cursor.getColumnIndex("price")));

                        modelList.add(appModel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed before the helper, and both closes run even when reading a
                // row throws.
                if (cursor != null){
                    cursor.close();
                }
                database.close();
            }
        }
        return modelList;
    }
}
