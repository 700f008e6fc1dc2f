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
     * size and stored at Common.currentTabIndex, replacing the old picture of that window. Windows
     * opened without the dialog (links from other apps, "open in new tab") get their first
     * picture here too, so thumbnail i is always window i.
     */
    @Override
    public void onClick(View view) {
        View page = activity.viewFlipper.getCurrentView();
        int windows = activity.getWebViews().size() - 1;
        for (int i = Common.windowThumbnails.size(); i < windows; i++) {
            boolean home = i < Common.displayIndexList.size() && ((Integer) Common.displayIndexList.get(i)).intValue() > 0;
            Common.windowThumbnails.add(thumbnail(home ? activity.scrollLayout : activity.viewFlipper.getChildAt(i + 1), page));
        }
        Common.windowThumbnails.set(Common.currentTabIndex, thumbnail(page, page));
        activity.windowsDialog = new WindowsDialog(activity);
        activity.windowsDialog.show();
    }

    // a window not laid out yet is laid out at the size of the shown one first
    private PageThumbnail thumbnail(View window, View shown) {
        if (window.getWidth() == 0) {
            window.measure(View.MeasureSpec.makeMeasureSpec(shown.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(shown.getHeight(), View.MeasureSpec.EXACTLY));
            window.layout(0, 0, shown.getWidth(), shown.getHeight());
        }
        int w = Math.max(1, window.getWidth() / 2);
        int h = Math.max(1, window.getHeight() / 2);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(0.5F, 0.5F);
        window.draw(canvas);
        return new PageThumbnail(new BitmapDrawable(activity.getResources(), bitmap));
    }
}
