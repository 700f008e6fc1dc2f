/*
 * Holds app-wide mutable static settings: search and login URL templates, user agent, theme,
 * content provider authorities, shared lookup maps and the remote locations of the add-link list
 * and link icons. The values are compiled-in defaults, and loadSearchUrls replaces the three URL
 * strings with string resources.
 */
package com.privaria.project.browser.utils;

import android.content.Context;
import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;

public class Constants {

	/**
	 * The %s placeholder takes the query, as a format pattern.
	 */
	public static String googleSearchUrl = "http://www.google.com.hk/m?q=%s";
	
	public static String baiduSearchUrl = "http://www.baidu.com/s?wd=%s";
	
	public static String talkLoginUrl = "http://service.example/login.php?channel=1101&cid=YOUR_CID&key=";
	
	public static String prefix = "";

	public static String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/534.7 (KHTML, like Gecko) Chrome/7.0.517.44 Safari/534.7";

	// default theme color
	public static String themeColor = "yellow";

	// content provider authorities
	public static String bookmarksAuthority = "com.privaria.project.browser.providers.bookmarkscontentprovider";
	public static String weaveAuthority = "com.privaria.project.browser.providers.weavecontentprovider";

	public static HashMap urlMap = new HashMap();
	public static HashMap iconMap = new HashMap();
	public static HashMap titleMap = new HashMap();
	
	public static ArrayList addLinks;
	/**
	 * AddLinkFileUpdateTask downloads this file into the app's private addlinklist.xml.
	 */
	public static String addLinkListUrl = "http://service.example/files/browser/addlinklist.xml";
	/**
	 * Icon files are fetched from here as browser_bg_<name>.png.
	 */
	public static String linkIconsUrl = "http://service.example/files/browser/linkicons";

	/**
	 * 下载的网站图标所在的文件夹 (SD 卡上的 17VEEBrowser/linkicons): LinkIconDownloadTask 写入,
	 * LinkAdapter 和 WebsiteItemAdapter 从这里读取。
	 */
	public static String getLinkIconsDir() {
		// Rebuilt on each call from the current external storage root rather than cached.
		return Environment.getExternalStorageDirectory() + "/17VEEBrowser/linkicons";
	}
	
	/**
	 * Looks up each string resource id by name at runtime through ApplicationUtils.getResId, so it
	 * must be called with a valid Context before the URLs reflect the resources.
	 */
	public static void loadSearchUrls(Context context){
		String pkName = context.getPackageName();
		googleSearchUrl = context.getResources().getString(
				ApplicationUtils.getResId("string",
						"browser_Constants_SearchUrlGoogle",pkName));
		baiduSearchUrl = context.getResources().getString(
				ApplicationUtils.getResId("string",
						"browser_Constants_SearchUrlBaidu",pkName));
		talkLoginUrl = context.getResources().getString(
				ApplicationUtils.getResId("string",
						"browser_Constants_SearchUrleashou",pkName));
	}
}
