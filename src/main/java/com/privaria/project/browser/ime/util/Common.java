/*
 * Holds this build's content provider authorities and table names, and initBrower copies all four
 * into the matching static fields of the browser's utils Common class. Readers of those shared
 * fields see these values only after initBrower has been called on an instance.
 */
package com.privaria.project.browser.ime.util;

/**
 * 定义跟Common相同的句柄
 */
public class Common {

    // 用本类的值覆盖utils.Common中的句柄
    public void initBrower() {

        // The target fields are static, so one call on any instance changes them for every reader
        // in the process.
        com.privaria.project.browser.utils.Common.BOOKMARK_AUTHORITY = BOOKMARK_AUTHORITY;
        com.privaria.project.browser.utils.Common.BOOKMARKS_TABLE = BOOKMARKS_TABLE;
        com.privaria.project.browser.utils.Common.WEAVE_AUTHORITY = WEAVE_AUTHORITY;
        com.privaria.project.browser.utils.Common.WEAVE_BOOKMARKS_TABLE = WEAVE_BOOKMARKS_TABLE;

    }

    public static final String BOOKMARK_AUTHORITY = "com.privaria.project.browser.foxime_wx.providers.bookmarkscontentprovider";
    public static final String WEAVE_AUTHORITY = "com.privaria.project.browser.foxime_wx.providers.weavecontentprovider";
    public static final String BOOKMARKS_TABLE= "bookmarks";
    public static final String WEAVE_BOOKMARKS_TABLE= "WEAVE_BOOKMARKS";
}
