/*
 * Starts and binds DownloadService, keeps the latest connection in a static field for unbind, and
 * forwards download requests to the service field once something has set it.
 */
package com.privaria.project.browser.download;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.RemoteException;

import com.privaria.project.browser.utils.Common;

public class Utils {
    private static ConnectionWrapper connection;
    public static MusicDownloadInterface service = null;

    public static ContextHolder bindService(Context ctx) {
        return bindService(ctx, null);
    }

    public static ContextHolder bindService(Context context, ServiceConnection callback) {
        if (context == null) {
            return null;
        }

        ContextWrapper wrapper = new ContextWrapper(context);

        Common.serviceIntent = new Intent(wrapper, DownloadService.class);
        wrapper.startService(Common.serviceIntent);

        // Each call replaces the static connection, so unbind only releases the most recent
        // binding.
        connection = new ConnectionWrapper(callback);
        // Flags 0 does not create the service on bind, which is why startService runs first;
        // starting it also keeps it alive after unbind until stopService.
        if (wrapper.bindService(Common.serviceIntent, connection, 0)) {
            return new ContextHolder(wrapper);
        }

        return null;
    }

    /**
     * 添加了一个下载的
     */
    public static void sendCommand(int track_id, String track_url) {
        try {
            // Does nothing until service is set; a RemoteException is only printed.
            if (service != null)
                service.startDownload(track_id, track_url);
        } catch (RemoteException e) {
            e.printStackTrace(); // 异常处理
        }

    }

    public static void unbind(ContextHolder holder) {
        if (holder == null)
            return;
        ContextWrapper cw = holder.context;
        if (connection != null) {
            cw.unbindService(connection);
            // Unbinding alone would leave the started service running, so it is stopped
            // explicitly.
            Intent stopser = new Intent();
            stopser.setClass(cw, DownloadService.class);
            cw.stopService(stopser);
            Utils.service = null;
        }

    }

    // 检查下载目录是否可用
    public static boolean checkSdcardAvailable() {
        String state = Environment.getExternalStorageState();

        // 只读的存储卡写不了下载的文件
        if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            return false;
        }

        // True only for a writable mount, exactly MEDIA_MOUNTED.
        return (state.equals(Environment.MEDIA_MOUNTED));
    }
}
