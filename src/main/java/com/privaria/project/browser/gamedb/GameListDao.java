/*
 * Maps GameListBeanAll fields onto gamelist columns for inserts and returns query results as new
 * lists. An empty or null query result comes back as null rather than an empty list, so callers
 * must check for null before iterating.
 */
package com.privaria.project.browser.gamedb;

import android.content.ContentValues;
import android.content.Context;

import com.privaria.project.browser.bean.GameListBeanAll;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the gamelist table. Each call creates its own db.GameListDao.
 */
public class GameListDao {

	/**
	 * Only records with an id of at least 1 are stored; a null record or an id of 0 or below
	 * returns 0 without opening the database. Otherwise the result is whatever insertRow returns.
	 */
	public static long insertGame(GameListBeanAll gameListBeanAll, Context mContext){
		
		if(gameListBeanAll!=null&&gameListBeanAll.getId()>=1){
			long result = 0;
			
			com.privaria.project.browser.db.GameListDao manager = new com.privaria.project.browser.db.GameListDao(mContext);
			ContentValues values = new ContentValues();
			// Column names must match the table schema as spelled, including "gategoryid", which
			// getGamesByCategory filters on.
			values.put("gategoryid", gameListBeanAll.getCategoryId());
			values.put("configurl", gameListBeanAll.getConfigUrl());
			values.put("details", gameListBeanAll.getDetails());
			values.put("howtoplay", gameListBeanAll.getHowToPlay());
			// The record's own id becomes the row key.
			values.put("_id", gameListBeanAll.getId());
			values.put("operationtype", gameListBeanAll.getOperationType());
			values.put("introduction", gameListBeanAll.getIntroduction());
			values.put("lastplaytime", gameListBeanAll.getLastPlayTime());
			values.put("name", gameListBeanAll.getName());
			values.put("packagename", gameListBeanAll.getPackagename());
			values.put("activityname", gameListBeanAll.getActivityname());
			values.put("resolution1", gameListBeanAll.getResolution1());
			values.put("resolution2", gameListBeanAll.getResolution2());
			values.put("tplconurl", gameListBeanAll.getTplconUrl());
			values.put("downloadurl", gameListBeanAll.getDownloadUrl());
			values.put("price", gameListBeanAll.getPrice());
			result = manager.insertRow("gamelist", values);
			return result;
		}else{
			return 0;
		}
		
	}
	
	
	
	public static List getAllGames(Context mContext){		
		com.privaria.project.browser.db.GameListDao manager = new com.privaria.project.browser.db.GameListDao(mContext);
		List list = manager.queryGames("gamelist", "select * from gamelist");
		// Rows are copied into a fresh list, each cast to GameListBeanAll, so every row from
		// queryGames must be that type.
		if(list!=null&&list.size()>=1){
			List games = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				GameListBeanAll gameListBeanAll = (GameListBeanAll) list.get(i);
				games.add(gameListBeanAll);
			}
			return games;
		}else{
			return null;
		}
		
	}
	
	public static List getGamesByCategory(Context mContext,int category){
		// A category below 1 returns null without querying; otherwise the number is appended to
		// the SQL, e.g. 3 gives "select * from gamelist where gategoryid = 3".
		if(category>=1){
			com.privaria.project.browser.db.GameListDao manager = new com.privaria.project.browser.db.GameListDao(mContext);
			List list = manager.queryGames("gamelist", "select * from gamelist where gategoryid = "+category);
			if(list!=null&&list.size()>=1){
				List games = new ArrayList();
				for (int i = 0; i < list.size(); i++) {
					GameListBeanAll gameListBeanAll = (GameListBeanAll) list.get(i);
					games.add(gameListBeanAll);
				}
				return games;
			}else{
				return null;
			}
		}else{
			return null;
		}				
	}
}
