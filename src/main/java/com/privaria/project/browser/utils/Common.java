package com.privaria.project.browser.utils;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static state shared by the browser, its windows and the game downloads.
 */
public class Common {

	// 当前窗口的序号
	public static int currentTabIndex = 0;

	// 主页当前所在屏的序号加一
	public static int DISPLAYINDEX = 1;

	public static boolean MainPageVisble = true;

	// 每个窗口显示的内容: 0 为网页, 大于 0 为主页的屏序号加一
	public static List displayIndexList = new ArrayList();

	// 每个窗口的缩略图
	public static List windowThumbnails = new ArrayList();

	// 每个窗口地址栏的文字
	public static HashMap urlTextMap = new HashMap();

	public static boolean[] fullScreenStates = new boolean[9];

	public static boolean[] openedExternally = new boolean[9];

	// 版本更新, 取自 assets/config.xml
	public static String updateServer;
	public static String updateJson;
	public static String updateFile;
	public static String updatePackageName;

	// 游戏下载: 下载编号 -> DownloadInfo
	public static HashMap downloadInfoMap = new HashMap();

	// 主页游戏格: 行 -> 进度, 行 -> 状态
	public static HashMap progressMap = new HashMap();
	public static HashMap statusMap = new HashMap();

	public static Intent serviceIntent;

	// 由 browser.ime.util.Common.initBrower 写入
	public static String BOOKMARK_AUTHORITY;
	public static String BOOKMARKS_TABLE;
	public static String WEAVE_AUTHORITY;
	public static String WEAVE_BOOKMARKS_TABLE;
}
