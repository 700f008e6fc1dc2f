/*
 * Stores download records in the download table and maps its rows to DownloadEntity objects. Every
 * public method is synchronized on the DAO. Each one opens a database from the inherited database
 * helper, runs one query or change, and then closes both the helper and the handle before
 * returning. Updates and deletes select rows by gameid, and queries turn rows into entities
 * through toEntity. Exceptions from opening and querying are caught and logged, so writes then
 * return 0 and queries return null.
 */
package com.privaria.project.browser.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Log;

import com.privaria.project.browser.db.BaseDbManager;

import java.util.ArrayList;

public class DownloadDao extends BaseDbManager {
	public static final String TAG = DownloadDao.class.getSimpleName();
	private Context context;
	
	public DownloadDao(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * cursor转化为实体类
	 * 
	 * @param cursor
	 * @return
	 */
	private synchronized DownloadEntity toEntity(Cursor cursor) {
		// Null stays the result both for a null cursor and when any column read throws, for
		// example on a cursor that is not on a row.
		DownloadEntity result = null;
		if (cursor == null)
			return result;
		try {
			DownloadEntity entity = new DownloadEntity();
			// Reads only the row the cursor is on, so callers must position it first.
			entity.setGamePosition(cursor.getInt(cursor
					.getColumnIndex("gameposition")));
			entity.setGameId(cursor.getInt(cursor
					.getColumnIndex("gameid")));
			entity.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			entity.setUrl(cursor.getString(cursor
					.getColumnIndex("url")));
			// size, downloadedsize and downloadtime are read as int, while updateProgress writes
			// size and downloadedsize as long values.
			entity.setSize(cursor.getInt(cursor
					.getColumnIndex("size")));
			entity.setDownloadStatus(cursor.getInt(cursor
					.getColumnIndex("downloadstatus")));
			entity.setDownloadedSize(cursor.getInt(cursor
					.getColumnIndex("downloadedsize")));
			entity.setDownloadTime(cursor.getInt(cursor
					.getColumnIndex("downloadtime")));
			entity.setDownloadPath(cursor.getString(cursor
					.getColumnIndex("downloadpath")));
			result = entity;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		return result;
	}

	/**
	 * 更新下载状态
	 * 
	 * @param gameid
	 * @param status
	 * @return
	 */
	public synchronized int updateStatus(int gameid, int status) {
		SQLiteDatabase db = null;
		int count = 0;
		// Only downloadstatus changes. Every row with this gameid is updated, and the count of
		// those rows is returned, or 0 when none matched or the update threw.
		ContentValues values = new ContentValues();
		values.put("downloadstatus", Integer.valueOf(status));
		String where = "gameid=" + gameid;
		try {
			db = database.getWritableDatabase();
			count = db.update("download",
					values, where, null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "updateGameSizeById throws exception ");
		} finally {
			// The database is closed here even when getWritableDatabase threw, in which case
			// db is still null.
			database.close();
			if (db != null) {
				db.close();
			}
		}
		return count;
	}
	
	/**
	 * 更新下载进度
	 * 
	 * @param gameid
	 * @param size
	 * @param status
	 * @param downloadsize
	 * @param path
	 * @return
	 */
	public synchronized int updateProgress(int gameid, long size, int status, long downloadsize, String path) {
		SQLiteDatabase db = null;
		int count = 0;
		// Overwrites size, status, downloaded size and path in one update. No row is created here,
		// so a gameid without a row leaves the table unchanged and returns 0.
		ContentValues values = new ContentValues();
		values.put("size", Long.valueOf(size));
		values.put("downloadstatus", Integer.valueOf(status));
		values.put("downloadedsize", Long.valueOf(downloadsize));
		values.put("downloadpath", path);
		String where = "gameid=" + gameid;
		try {
			db = database.getWritableDatabase();
			count = db.update("download",
					values, where, null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "updateGameSizeById throws exception ");
		} finally {
			database.close();
			if (db != null) {
				db.close();
			}
		}
		return count;
	}

	/**
	 * 查询数据库
	 * 
	 * @param gameId
	 * @return
	 */
	public synchronized DownloadEntity queryById(int gameId) {
		DownloadEntity entity = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select * from download ");
		// gameId matches the gameid column because SQLite compares column names
		// case-insensitively.
		sql.append("where gameId = ").append(gameId);
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = database.getReadableDatabase();
			cursor = db.rawQuery(sql.toString(),
					null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "queryById throws exception ");
		}
		if (cursor != null) {
			// On an empty result moveToFirst returns false, and toEntity's first read then throws
			// inside its own catch, so an unknown gameId returns null. When several rows share the
			// id, only the first is mapped.
			cursor.moveToFirst();
			entity = toEntity(cursor);
			cursor.close();
			database.close();
			if (db != null) {
				db.close();
			}
		} else {
			database.close();
			if (db != null) {
				db.close();
			}
		}
		return entity;
	}

	/**
	 * 查询下载中和等待下载的
	 * 
	 * @return
	 */
	public synchronized ArrayList queryUnfinishedTasks() {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from download ");
		// Builds the statement: select * from download where downloadstatus in ( 6 , 3 ).
		sql.append("where downloadstatus in ( ")
				.append(6);
		sql.append(" , ").append(3)
				.append(" )");
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = database.getReadableDatabase();
			cursor = db.rawQuery(sql.toString(),
					null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "queryById throws exception ");
		}
		// No rows and a failed query both give null here. The other list queries return an empty
		// list when there are no rows.
		if ((cursor == null) || (cursor.getCount() < 1)) {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
			if (db != null) {
				db.close();
			}
		} else {
			ArrayList entities = new ArrayList();
			// A fresh cursor sits before the first row, so moveToNext visits every row including
			// the first. Rows that toEntity cannot map are skipped.
			while (cursor.moveToNext()) {
				DownloadEntity entity = toEntity(cursor);
				if (entity != null)
					entities.add(entity);
			}
			cursor.close();
			database.close();
			if (db != null) {
				db.close();
			}
			return entities;
		}
		return null;
	}

	public synchronized void insert(DownloadEntity entity) {
		SQLiteDatabase db = null;
		// A null entity is only logged and nothing is written.
		if (entity == null)
			Log.d(TAG, "insert throws exception:entity is game!  ");
		else {
			// Removing any existing row for this gameid first makes an insert of a known game
			// replace its row rather than add a second one. deleteById locks the same monitor, and
			// Java locks are reentrant, so the nested call does not block. It also closes the
			// database, which is reopened below.
			deleteById(entity.getGameId());
			ContentValues values = new ContentValues();
			values.put("gameposition",
					Integer.valueOf(entity.getGamePosition()));
			values.put("gameid",
					Integer.valueOf(entity.getGameId()));
			values.put("name", entity.getName());
			values.put("url", entity.getUrl());
			values.put("size",
					Integer.valueOf(entity.getSize()));
			values.put("downloadstatus",
					Integer.valueOf(entity.getDownloadStatus()));
			values.put("downloadedsize",
					Integer.valueOf(entity.getDownloadedSize()));
			values.put("downloadtime",
					Integer.valueOf(entity.getDownloadTime()));
			values.put("downloadpath",
					entity.getDownloadPath());
			try {
				db = database.getWritableDatabase();
				db.insert("download", null, values);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "insert throws exception ");
			} finally {
				database.close();
				if (db != null) {
					db.close();
				}
			}
		}
	}

	public synchronized int deleteById(int id) {
		SQLiteDatabase db = null;
		int count = 0;
		StringBuffer where = new StringBuffer();
		where.append("gameid").append(" = ").append(id);
		try {
			db = database.getWritableDatabase();
			count = db.delete("download", where.toString(),
					null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");
		} finally {
			database.close();
			if (db != null) {
				db.close();
			}
		}
		return count;
	}
	
	public synchronized ArrayList queryDownloadingOrPaused() {
		StringBuffer sql = new StringBuffer();
		// Uses the same two statuses as queryUnfinishedTasks, but sorted by _id in descending
		// order.
		sql
				.append("select * from download ")
				.append(" where downloadstatus=6 OR downloadstatus=3")
				.append(" order by _id DESC ");
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = database.getReadableDatabase();
			cursor = db.rawQuery(sql.toString(),
					null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");
		}
		// An empty result gives an empty list, and only a failed query gives null. toEntity's
		// result is added without a null check, so a row that fails to map adds a null element.
		if (cursor != null) {
			ArrayList entities = new ArrayList();
			while (cursor.moveToNext())
				entities.add(toEntity(cursor));
			cursor.close();
			database.close();
			if (db != null)
				db.close();
			return entities;
		}
		database.close();
		if (db != null) {
			db.close();
		}
		return null;
	}
	
	public synchronized ArrayList queryAll() {
		StringBuffer sql = new StringBuffer();
		// With no where or order by clause, every row comes back in whatever order SQLite yields.
		sql.append("select * from download ");
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = database.getReadableDatabase();
			cursor = db.rawQuery(sql.toString(),
					null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");
		}
		if (cursor != null) {
			ArrayList entities = new ArrayList();
			while (cursor.moveToNext())
				entities.add(toEntity(cursor));
			cursor.close();
			database.close();
			if (db != null)
				db.close();
			return entities;
		}
		database.close();
		if (db != null) {
			db.close();
		}
		return null;
	}
	
	public synchronized ArrayList queryDownloaded() {
		SystemClock.uptimeMillis();
		StringBuffer sql = new StringBuffer();
		sql
				.append("select * from download ")
				.append(" where downloadstatus=1")
				.append(" order by _id DESC ");
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = database.getReadableDatabase();
			cursor = db.rawQuery(sql.toString(),
					null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");
		}
		if (cursor != null) {
			ArrayList entities = new ArrayList();
			while (cursor.moveToNext())
				entities.add(toEntity(cursor));
			cursor.close();
			database.close();
			if (db != null)
				db.close();
			return entities;
		}
		database.close();
		if (db != null) {
			db.close();
		}
		return null;
	}
}
