package com.privaria.project.browser.ui.activities;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.privaria.project.browser.download.DownloadEntity;

/**
 * Files a page offers for download go to the download service like the games do. Their ids are
 * 8000 and above, outside the games' ranges (home 1000+, famous 1100+, categories 2000-7999).
 */
class WebViewDownloadListener implements DownloadListener {
    final MainActivity activity;

    WebViewDownloadListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        DownloadEntity entity = new DownloadEntity();
        entity.setUrl(url);
        entity.setName(URLUtil.guessFileName(url, contentDisposition, mimetype));
        entity.setGameId(8000 + activity.random.nextInt(100000000));
        activity.startDownloadTask(entity);
    }
}
