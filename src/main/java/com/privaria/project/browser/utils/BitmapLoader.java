package com.privaria.project.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.androidquery.util.AQUtility;
import com.privaria.easyplay.service.EasyPlayService;

import java.io.File;

/**
 * 读取本地缓存的游戏图标：AQuery 下载图标时存入的文件缓存
 */
public class BitmapLoader {

	/**
	 * Returns the cached icon for the file name key (under EasyPlayService.WEB_ADDRESS), or null
	 * when the key is null or the icon was never fetched; null makes the caller fetch it.
	 */
	public static Bitmap loadBitmap(Context context, String key) {
		if (key == null || key.length() == 0) {
			return null;
		}
		File file = AQUtility.getExistedCacheByUrl(AQUtility.getCacheDir(context),
				EasyPlayService.WEB_ADDRESS + key);
		if (file == null) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public static Drawable toDrawable(Bitmap bitmap, Context context) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
