/*
 * Seeds the gamelist table with five built-in games. Each row of DEFAULT_GAMES becomes a
 * GameListBeanAll, and GameListDao.insertGame writes them one at a time.
 */
package com.privaria.project.browser.db;

import android.content.Context;

import com.privaria.project.browser.bean.GameListBeanAll;
import com.privaria.project.browser.gamedb.GameListDao;

/**
 * 首次运行时写入主页游戏格的默认游戏（分类 39，知名游戏）。
 */
public class DefaultDataInserter {

    // 名称, 包名, 启动类, 下载地址
    private static final String[][] DEFAULT_GAMES = {
            { "星际矿工", "com.example.games.starminer", "com.example.games.starminer.MainActivity",
                    "http://game-service.example/EasyPlay/apk/starminer.apk" },
            { "飞刀大师", "com.example.games.knifemaster", "com.example.games.knifemaster.MainActivity",
                    "http://game-service.example/EasyPlay/apk/knifemaster.apk" },
            { "水果连连看", "com.example.games.fruitlink", "com.example.games.fruitlink.MainActivity",
                    "http://game-service.example/EasyPlay/apk/fruitlink.apk" },
            { "极速卡丁车", "com.example.games.turbokart", "com.example.games.turbokart.MainActivity",
                    "http://game-service.example/EasyPlay/apk/turbokart.apk" },
            { "象棋高手", "com.example.games.chessmaster", "com.example.games.chessmaster.MainActivity",
                    "http://game-service.example/EasyPlay/apk/chessmaster.apk" } };

    /**
     * Rows get _id 1, 2, ... in list order, which is also their order on the home grid.
     */
    public static void insert(Context context) {
        for (int i = 0; i < DEFAULT_GAMES.length; i++) {
            GameListBeanAll game = new GameListBeanAll();
            // Ids start at 1, so the first row gets _id 1 and the fifth gets _id 5.
            game.setId(i + 1);
            // Every default row goes into category 39. Fields not set here, such as price and
            // lastplaytime, stay 0, and the other text fields stay null.
            game.setCategoryId(39);
            game.setName(DEFAULT_GAMES[i][0]);
            game.setPackagename(DEFAULT_GAMES[i][1]);
            game.setActivityname(DEFAULT_GAMES[i][2]);
            // Each row must keep its four entries in that order, since they are read by the fixed
            // indexes 0 to 3.
            game.setDownloadurl(DEFAULT_GAMES[i][3]);
            GameListDao.insertGame(game, context);
        }
    }
}
