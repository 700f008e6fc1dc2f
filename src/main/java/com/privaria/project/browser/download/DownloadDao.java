package com.privaria.project.browser.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Log;

import com.privaria.project.browser.db.BaseDbManager;

import java.util.ArrayList;

/**
 * Access to the download table. Every method is synchronized on this instance, and each one opens
 * the database and closes it before returning.
 */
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
		// Reads the cursor's current row, so the cursor must already be on a row. Returns null
		// when the cursor is null or any column read throws.
		DownloadEntity localDownloadEntity = null;
		if (cursor == null)
			return localDownloadEntity;
		try {
			DownloadEntity entity = new DownloadEntity();
			entity.setGamePosition(cursor.getInt(cursor
					.getColumnIndex("gameposition")));
			entity.setGameId(cursor.getInt(cursor
					.getColumnIndex("gameid")));
			entity.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			entity.setUrl(cursor.getString(cursor
					.getColumnIndex("url")));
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
			localDownloadEntity = entity;
		} catch (Exception localException) {
			localException.printStackTrace();
			return localDownloadEntity;
		}
		return localDownloadEntity;
	}

	/**
	 * 更新下载状态
	 * 
	 * @param gameid
	 * @param status
	 * @return
	 */
	public synchronized int updateStatus(int gameid, int status) {
		// Rows are matched on gameid, which TrackListener fills with the track id. Returns the
		// number of rows updated, or 0 when nothing matches or the update fails.
		SQLiteDatabase localSQLiteDatabase = null;
		int i = 0;
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("downloadstatus", Integer.valueOf(status));
		String str = "gameid=" + gameid;
		try {
			localSQLiteDatabase = database.getWritableDatabase();
			i = localSQLiteDatabase.update("download",
					localContentValues, str, null);
		} catch (Exception localException) {
			localException.printStackTrace();
			Log.d(TAG, "updateGameSizeById throws exception ");
		} finally {
			// The database is closed here even when getWritableDatabase threw, in which case
			// localSQLiteDatabase is still null.
			database.close();
			if (localSQLiteDatabase != null) {
				localSQLiteDatabase.close();
			}
		}
		return i;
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
		// Overwrites size, status, downloaded size and path in one update. Returns 0 when nothing
		// matches or the update fails.
		SQLiteDatabase localSQLiteDatabase = null;
		int i = 0;
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("size", Long.valueOf(size));
		localContentValues.put("downloadstatus", Integer.valueOf(status));
		localContentValues.put("downloadedsize", Long.valueOf(downloadsize));
		localContentValues.put("downloadpath", path);
		String str = "gameid=" + gameid;
		try {
			localSQLiteDatabase = database.getWritableDatabase();
			i = localSQLiteDatabase.update("download",
					localContentValues, str, null);
		} catch (Exception localException) {
			localException.printStackTrace();
			Log.d(TAG, "updateGameSizeById throws exception ");
		} finally {
			database.close();
			if (localSQLiteDatabase != null) {
				localSQLiteDatabase.close();
			}
		}
		return i;
	}

	/**
	 * 查询数据库
	 * 
	 * @param gameId
	 * @return
	 */
	public synchronized DownloadEntity queryById(int gameId) {
		// Returns null when the query fails. When no row matches, moveToFirst leaves the cursor
		// off any row. toEntity's read then throws and is caught there, so null comes back in that
		// case too.
		Object localObject = null;
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append("select * from download ");
		// SQLite column names are case-insensitive, so gameId here matches the gameid column.
		localStringBuffer.append("where gameId = ").append(gameId);
		Cursor localCursor = null;
		SQLiteDatabase localSQLiteDatabase = null;
		try {
			localSQLiteDatabase = database.getReadableDatabase();
			localCursor = localSQLiteDatabase.rawQuery(localStringBuffer.toString(),
					null);
		} catch (Exception localException2) {
			localException2.printStackTrace();
			Log.d(TAG, "queryById throws exception ");
		}
		if (localCursor != null) {
			localCursor.moveToFirst();
			localObject = toEntity(localCursor);
			localCursor.close();
			database.close();
			if (localSQLiteDatabase != null) {
				localSQLiteDatabase.close();
			}
		} else {
			database.close();
			if (localSQLiteDatabase != null) {
				localSQLiteDatabase.close();
			}
		}
		return (DownloadEntity) localObject;
	}

	/**
	 * 查询下载中和等待下载的
	 * 
	 * @return
	 */
	public synchronized ArrayList queryUnfinishedTasks() {
		// Runs "select * from download where downloadstatus in ( 6 , 3 )". Returns null, not an
		// empty list, when the query fails or no row matches.
		Object localObject = null;
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append("select * from download ");
		localStringBuffer.append("where downloadstatus in ( ")
				.append(6);
		localStringBuffer.append(" , ").append(3)
				.append(" )");
		Cursor localCursor = null;
		SQLiteDatabase localSQLiteDatabase = null;
		try {
			localSQLiteDatabase = database.getReadableDatabase();
			localCursor = localSQLiteDatabase.rawQuery(localStringBuffer.toString(),
					null);
		} catch (Exception localException) {
			localException.printStackTrace();
			Log.d(TAG, "queryById throws exception ");
		}
		if ((localCursor == null) || (localCursor.getCount() < 1)) {
			if (localCursor != null) {
				localCursor.close();
			}
			database.close();
			if (localSQLiteDatabase != null) {
				localSQLiteDatabase.close();
			}
		} else {
			ArrayList localArrayList = new ArrayList();
			// The cursor starts before the first row, so the first moveToNext lands on row 0.
			while (localCursor.moveToNext()) {
				DownloadEntity localGameEntity = toEntity(localCursor);
				if (localGameEntity != null)
					localArrayList.add(localGameEntity);
			}
			localCursor.close();
			database.close();
			if (localSQLiteDatabase != null) {
				localSQLiteDatabase.close();
			}
			return localArrayList;
		}
		return (ArrayList) localObject;
	}

	/**
	 * Replaces any row with the same gameid by deleting first and then inserting. deleteById takes
	 * this object's lock again, which Java allows, so no other DAO call runs in between. A null
	 * entity is only logged.
	 */
	public synchronized void insert(DownloadEntity entity) {
		SQLiteDatabase localSQLiteDatabase = null;
		if (entity == null)
			Log.d(TAG, "insert throws exception:entity is game!  ");
		else {
			deleteById(entity.getGameId());
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("gameposition",
					Integer.valueOf(entity.getGamePosition()));
			localContentValues.put("gameid",
					Integer.valueOf(entity.getGameId()));
			localContentValues.put("name", entity.getName());
			localContentValues.put("url", entity.getUrl());
			localContentValues.put("size",
					Integer.valueOf(entity.getSize()));
			localContentValues.put("downloadstatus",
					Integer.valueOf(entity.getDownloadStatus()));
			localContentValues.put("downloadedsize",
					Integer.valueOf(entity.getDownloadedSize()));
			localContentValues.put("downloadtime",
					Integer.valueOf(entity.getDownloadTime()));
			localContentValues.put("downloadpath",
					entity.getDownloadPath());
			try {
				localSQLiteDatabase = database.getWritableDatabase();
				// If the insert fails, the row deleted above stays deleted.
				localSQLiteDatabase.insert("download", null, localContentValues);
			} catch (Exception localException) {
				localException.printStackTrace();
				Log.d(TAG, "insert throws exception ");
			} finally {
				database.close();
				if (localSQLiteDatabase != null) {
					localSQLiteDatabase.close();
				}
			}
		}
	}

	/**
	 * Returns the number of rows deleted, or 0 on failure.
	 */
	public synchronized int deleteById(int id) {
		SQLiteDatabase localSQLiteDatabase = null;
		int i = 0;
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append("gameid").append(" = ").append(id);
		try {
			localSQLiteDatabase = database.getWritableDatabase();
			i = localSQLiteDatabase.delete("download", localStringBuffer.toString(),
					null);
		} catch (Exception localException) {
			localException.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");
		} finally {
			database.close();
			if (localSQLiteDatabase != null) {
				localSQLiteDatabase.close();
			}
		}
		return i;
	}
	
	/**
	 * Selects status 6 or 3, the same set as queryUnfinishedTasks, newest _id first. Returns an
	 * empty list when nothing matches and null only when the query fails.
	 */
	public synchronized ArrayList queryDownloadingOrPaused() {
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer
				.append("select * from download ")
				.append(" where downloadstatus=6 OR downloadstatus=3")
				.append(" order by _id DESC ");
		Cursor localCursor = null;
		SQLiteDatabase localSQLiteDatabase = null;
		try {
			localSQLiteDatabase = database.getReadableDatabase();
			localCursor = localSQLiteDatabase.rawQuery(localStringBuffer.toString(),
					null);
		} catch (Exception localException) {
			localException.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");
		}
		if (localCursor != null) {
			ArrayList localArrayList = new ArrayList();
			// toEntity can return null, so the list may hold null entries.
			while (localCursor.moveToNext())
				localArrayList.add(toEntity(localCursor));
			localCursor.close();
			database.close();
			if (localSQLiteDatabase != null)
				localSQLiteDatabase.close();
			return localArrayList;
		}
		database.close();
		if (localSQLiteDatabase != null) {
			localSQLiteDatabase.close();
		}
		return null;
	}
	
	/**
	 * Returns every row, or an empty list for an empty table. Returns null only when the query
	 * fails.
	 */
	public synchronized ArrayList queryAll() {
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append("select * from download ");
		Cursor localCursor = null;
		SQLiteDatabase localSQLiteDatabase = null;
		try {
			localSQLiteDatabase = database.getReadableDatabase();
			localCursor = localSQLiteDatabase.rawQuery(localStringBuffer.toString(),
					null);
		} catch (Exception localException) {
			localException.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");
		}
		if (localCursor != null) {
			ArrayList localArrayList = new ArrayList();
			while (localCursor.moveToNext())
				localArrayList.add(toEntity(localCursor));
			localCursor.close();
			database.close();
			if (localSQLiteDatabase != null)
				localSQLiteDatabase.close();
			return localArrayList;
		}
		database.close();
		if (localSQLiteDatabase != null) {
			localSQLiteDatabase.close();
		}
		return null;
	}
	
	/**
	 * Selects status 1, which TrackListener writes once downloaded bytes reach the total. Newest
	 * _id first, with an empty list when nothing matches.
	 */
	public synchronized ArrayList queryDownloaded() {
		SystemClock.uptimeMillis();
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer
				.append("select * from download ")
				.append(" where downloadstatus=1")
				.append(" order by _id DESC ");
		Cursor localCursor = null;
		SQLiteDatabase localSQLiteDatabase = null;
		try {
			localSQLiteDatabase = database.getReadableDatabase();
			localCursor = localSQLiteDatabase.rawQuery(localStringBuffer.toString(),
					null);
		} catch (Exception localException) {
			localException.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");
		}
		if (localCursor != null) {
			ArrayList localArrayList = new ArrayList();
			while (localCursor.moveToNext())
				localArrayList.add(toEntity(localCursor));
			localCursor.close();
			database.close();
			if (localSQLiteDatabase != null)
				localSQLiteDatabase.close();
			return localArrayList;
		}
		database.close();
		if (localSQLiteDatabase != null) {
			localSQLiteDatabase.close();
		}
		return null;
	}
}
