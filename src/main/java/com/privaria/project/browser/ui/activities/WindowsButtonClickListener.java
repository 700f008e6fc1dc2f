package com.privaria.project.browser.ui.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.privaria.project.browser.gamedb.PageThumbnail;
import com.privaria.project.browser.ui.view.WindowsDialog;
import com.privaria.project.browser.utils.Common;

class WindowsButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    WindowsButtonClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    /**
     * The windows dialog shows one thumbnail per window from Common.windowThumbnails, and only
     * this listener fills that list: the shown window (web page or home page) is drawn at half
     * size and stored at Common.currentTabIndex, replacing the old picture of that window or
     * adding one for a new window.
     */
    @Override
    public void onClick(View view) {
        View page = activity.viewFlipper.getCurrentView();
        int w = Math.max(1, page.getWidth() / 2);
        int h = Math.max(1, page.getHeight() / 2);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(0.5F, 0.5F);
        page.draw(canvas);
        PageThumbnail thumbnail = new PageThumbnail(new BitmapDrawable(activity.getResources(), bitmap));
        if (Common.currentTabIndex < Common.windowThumbnails.size())
            Common.windowThumbnails.set(Common.currentTabIndex, thumbnail);
        else
            Common.windowThumbnails.add(thumbnail);
        activity.loadingDialog = new WindowsDialog(activity);
        activity.loadingDialog.show();
    }
}
