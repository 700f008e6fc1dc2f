/*
 * Clears the image cache on a worker thread, then stops.
 */
package com.privaria.project.browser.games;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.androidquery.util.AQUtility;

/**
 * 退出浏览器时在后台清除图片缓存，清除完后自行停止
 */
public class ClearCacheService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new thread for each start keeps the file deletion off the main thread.
		// START_NOT_STICKY means the system does not restart the service if it is killed.
		new Thread(new ClearCacheTask(this)).start();
		return START_NOT_STICKY;
	}

	/**
	 * 删除AQuery的图片文件缓存（游戏图标、截图），files/browser_gamecache.json 保留
	 */
	void clearCache() {
		AQUtility.cleanCache(AQUtility.getCacheDir(this), 0, 0);
		stopSelf();
	}
}
