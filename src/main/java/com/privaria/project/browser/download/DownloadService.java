/*
 * Runs downloads as an Android service, holding one DownloadTask per track id in taskMap. Commands
 * arrive as start intents handled in onStart and through the actions registered for
 * DownloadCommandReceiver, and onBind returns a binder; begin-download commands and the reload of
 * unfinished rows each start a DownloadThread, while pause, resume and cancel act on taskMap
 * directly. onCreate builds taskMap, downloadDao and the static handler before it reloads
 * unfinished downloads. Status 4 is reported for a missing task, and statuses 3 and 6 pick
 * different branches in downloadTrack, pauseResumeTrack and onDestroy.
 */
package com.privaria.project.browser.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DownloadService extends Service {

    private final IBinder binder = new ServiceBinder(this);
    private DownloadCommandReceiver commandReceiver;
    private NotificationManager notificationManager;
    /**
     * Created in onCreate as a synchronized HashMap keyed by boxed track id, so it is null before
     * onCreate; getActiveIds checks for that.
     */
    Map taskMap; // 保存当前需要下载的任务
    DownloadDao downloadDao;
    private BroadcastReceiver mediaReceiver;
    /**
     * Static, so every instance of the service posts to the one Handler built by the first
     * ensureHandler call, bound to the looper of the thread that made that call.
     */
    static Handler handler = null;
    static String TOAST_KEY = "toast_key";
    private boolean toastEnabled;

    private static final Object LOCK = new Object();

    // 发出一个下载状态Toast消息
    private void sendToast(final String toastString) {
        if (toastEnabled) {
            // Posts a message with what 3 and the text as obj; nothing is posted while
            // toastEnabled is false.
            handler.sendMessage(handler.obtainMessage(3, toastString)); // 发出一个消息出来
        }
    }

    // 发出通知的方法
    void notifyFinished(DownloadEntity down) {
        if (down != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String pkg = getPackageName();
            int iconId = ApplicationUtils.getResId("drawable", "browser_down_btn_10", pkg);
            int titleId = ApplicationUtils.getResId("string", "browser_track_downloaded_successfully", pkg);
            String title = getResources().getString(titleId);
            // The resource string is used as a format pattern with the entity's name as its
            // argument.
            String finalTitle = String.format(title, down.getName());
            // Set the icon, scrolling text and timestamp
            long when = System.currentTimeMillis();
            Notification notification = new Notification(iconId, finalTitle, when);
            // Auto-cancel removes the notification once the user taps it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Set the info for the views that show in the notification panel.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(this, "下载提示: ", finalTitle, contentIntent);
            // The fixed id 1024 makes each finished download replace the previous notification
            // instead of adding another.
            notificationManager.notify(1024, notification);
        }

    }

    // 发起一个下载状态变化的广播出来
    private void broadcastProgress(int track_id, int percent) {
        // download_status is always 4; the caller's percent travels in download_percent (markFailed's
        // stored progress).
        Intent intent = new Intent("status_change");
        intent.putExtra("track_id", track_id);
        intent.putExtra("download_status", 4);
        intent.putExtra("download_percent", percent);
        sendBroadcast(intent);
    }

    // Task完成下载之后：通知栏提示下载成功（完成的广播已由 TrackListener 发出）
    void handleTaskFinished(DownloadEntity down) {
        if (down != null) {
            notifyFinished(down);
        }
    }

    private synchronized void ensureHandler() {
        if (handler == null) {
            handler = new Handler();
        }
    }

    final boolean pauseAll() {
        Set keySet = taskMap.keySet();
        // Becomes true once any non-null task was paused, e.g. a map holding two tasks returns
        // true after pausing both, an empty map returns false.
        boolean toPause = false;
        for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
            Integer task_id = (Integer) iterator.next();
            DownloadTask task = (DownloadTask) taskMap.get(task_id);
            if (task != null) {
                toPause = true;
                task.pause();
            }

        }
        return toPause;
    }

    // 等待持有锁的操作结束
    private void reloadUnfinished() {
        synchronized (LOCK) {
        }
    }

    private void markFailed(final int track_id) {
        DownloadEntity down = downloadDao.queryById(track_id);
        // Percent of the size: 500 of 1000 gives 50. It is -1 when the size is not yet known.
        int percent = down.getSize() > 0 ? (int) (down.getDownloadedSize() * 100L / down.getSize()) : -1;
        broadcastProgress(track_id, percent);
    }

    /**
     * Gives the same result as getTask; the only extra is a log line when a task is found.
     */
    final DownloadTask getTaskChecked(int track_id) {
        DownloadTask task = getTask(track_id);

        if (task != null) {
            Log.d("DownloadService", "get the corrct download manager for track id:" + track_id);
        }

        return task;
    }

    public DownloadTask getTask(int track_id) {
        // Autoboxes track_id for the lookup; returns null when no task is stored for it.
        DownloadTask task = (DownloadTask) taskMap.get(track_id);
        return task;
    }

    // 加载未完成的下载网络
    public void loadUnfinishedTasks() {
        // A new DownloadDao is used here, not the downloadDao field.
        DownloadDao downloadDao = new DownloadDao(getApplicationContext());
        // Each unfinished row starts one DownloadThread with its game id and url; a null or empty
        // result starts nothing.
        ArrayList<DownloadEntity> tasklist = downloadDao.queryUnfinishedTasks();
        if (tasklist != null && tasklist.size() >= 1) {
            for (DownloadEntity download : tasklist) {
                if (download != null) {
                    startDownloadThread(download.getGameId(), download.getUrl());
                }
            }
        }
    }

    // Trigger the download task to pulling file from web
    public void startDownloadThread(int resid, String url) {
        // Each call builds a new thread, and configure runs before start.
        DownloadThread thread = new DownloadThread(this); // 下载线程
        thread.configure(resid, url); // 配置线程
        thread.start(); // 启动下载线程
    }

    /**
     * download the track identied by the trackId
     * 
     * @param track_id
     *            trackId
     * @param url
     *            track url
     */
    public void downloadTrack(int track_id, String url, boolean isResume) {
        Log.d("DownloadService", "downloadTrack download track for trakcId" + track_id + "  ,the primary url is:" + url);
        URL downloadurl = null;
        // A null or empty url does nothing at all: no task, no broadcast, no message.
        if (!TextUtils.isEmpty(url)) {
            if (taskMap.containsKey(track_id) || taskMap.get(track_id) != null) {
                // 已经有咯就不需要再创建新的下载请求
                DownloadTask task = (DownloadTask) taskMap.get(track_id);
                // An existing task with status 3 is left untouched; status 6 goes through restart
                // and any other status through start, so a task registered earlier without
                // isResume is started by the next call for the same id.
                if (task != null && task.getStatus() != 3) {
                    // 去恢复暂停任务的相关东西
                    if (task.getStatus() == 6) {
                        task.restart(); // 调用重新下载的方法
                    } else {
                        task.start();
                    }
                }
                Log.d("DownloadService", "The download task for " + track_id
                        + " has been added to the task lists.so just ingorance this.");
            } else {
                try {
                    downloadurl = new URL(url);
                    Log.d("DownloadService", "download url: " + downloadurl.toString());
                    DownloadTask task = new DownloadTask(track_id, downloadurl, getApplicationContext());
                    // The task is stored before its listener is set and before it starts, so
                    // getTask already finds it; when isResume is false it only waits in the map.
                    taskMap.put(track_id, task); // 把下载的任务放到集合中 到时候才可以取得相关的数值
                    task.setListener(new TrackListener(this, track_id));
                    if (isResume) {
                        task.start(); // 启动一个DownloadTask 线程开始继续下载的工作
                    }
                } catch (MalformedURLException e) {
                    Log.e("DownloadService", "Download can not be started!", e);
                    // A bad url never reaches taskMap, because put comes after the URL
                    // constructor; markFailed broadcasts the stored progress and handler gets an
                    // empty message with what 2.
                    markFailed(track_id);
                    handler.sendEmptyMessage(2);
                } catch (IOException e) {
                    Log.e("DownloadService", "Error for getting real track: " + url, e);
                    markFailed(track_id);
                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

    // 注册SD卡外拔插的广播
    public void registerMediaReceiver() {
        // The null check keeps a second call from registering another receiver.
        if (mediaReceiver == null) {
            mediaReceiver = new MediaEjectReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            // Media eject broadcasts carry a file URI, and an IntentFilter with no data scheme
            // does not match intents that carry data, so the scheme is needed for this receiver to
            // fire.
            intentFilter.addDataScheme("file");
            registerReceiver(mediaReceiver, intentFilter);
        }
    }

    // 根据当前任务ID去暂停相关的任务线程
    public void pauseTrack(int track_id) {
        DownloadTask task = getTaskChecked(track_id);
        if (task == null) {
            Log.w("DownloadService", "no matter what happened, we did't get cerrect downloadManager for " + track_id
                    + " successfully. so won't pause download.");
            sendToast("pause download failed." + track_id);
        } else {
            task.pause();
            Log.i("DownloadService", "download task " + track_id + " is paused");
        }
    }

    /**
     * resume
     * 
     * @param track_id
     *            , the trackId
     */
    public void resumeTrack(int track_id) {
        Log.d("DownloadService", "enter the resume downloading ");

        DownloadTask task = getTaskChecked(track_id);
        if (task == null) {
            Log.w("DownloadService", "no matter what happened, we did't get cerrect downloadManager for " + track_id
                    + " successfully. so won't pause download.");
            sendToast("resume download failed." + track_id);
        } else {
            task.resume();
            Log.i("DownloadService", "download task " + track_id + " is resumed.");
        }
    }

    public int[] getActiveIds() {
        if (taskMap == null || taskMap.size() == 0) {
            // Null, not an empty array, for an empty or not yet created map.
            return null;
        }

        Set keySet = taskMap.keySet();
        // Sized for every key, but only tasks with status 3, 6 or 1 are written from the front, so
        // leftover slots stay 0; e.g. three tasks with statuses 3, 4 and 6 give [firstId, thirdId,
        // 0] in iteration order.
        int[] tids = new int[keySet.size()];
        int pos = 0;
        for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
            Integer task_id = (Integer) iterator.next();
            int status = getStatus(task_id);
            if ((status == 3 || status == 6 || status == 1)) {
                tids[pos] = task_id;
                pos++;
            }
        }

        return tids;
    }

    public void pauseResumeTrack(int track_id) {
        DownloadTask task = getTaskChecked(track_id);

        if (task == null) {
            Log.w("DownloadService", "no matter what happened, we did't get cerrect downloadManager for pauseResumeDownload " + track_id
                    + " successfully. so just skip it.");
            sendToast("pause resume download failed." + track_id);
        } else {
            // Status 3 pauses, 6 or 4 resumes, and any other status leaves the task alone; 4 is
            // also what getStatus reports for a missing id, but that case stops at the null check.
            int active = task.getStatus();
            if (active == 3) { // downloading, pause it.
                task.pause();
                Log.i("DownloadService", "download task " + track_id + " is paused");
            } else if (active == 6 || active == 4) {
                task.resume(); // restart.
                Log.i("DownloadService", "download task " + track_id + " is resumed");
            }
        }
    }

    public void cancelTrack(int track_id) {
        DownloadTask task = getTask(track_id);
        if (task == null) {
            Log.d("DownloadService", "we didn't get the correct downloadManger here, we will cancel downloading directly.");
        } else {
            task.cancel();
            // Removing the entry after cancel means a later downloadTrack for this id builds a
            // fresh task; with no task here only a log line is written.
            taskMap.remove(track_id);
            Log.i("DownloadService", "download task " + track_id + " is deleted");
        }
    }

    public int getProgress(int track_id) {
        DownloadTask task = getTask(track_id);
        // A missing task reports 0, the same value a task at 0 percent gives.
        int percent = 0;
        if (task == null) {
            percent = 0;
        } else {
            Log.i("DownloadService", "service download progress: " + task.getProgress());
            percent = task.getProgress();
        }

        return percent;
    }

    public int getStatus(int track_id) {
        DownloadTask task = getTask(track_id);
        // A missing task reports 4, the value broadcastProgress always sends as download_status.
        int status = 4;
        if (task == null) {
            status = 4;
        } else {
            status = task.getStatus();
        }

        return status;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        commandReceiver = new DownloadCommandReceiver(this);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Built before any receiver is registered and before loadUnfinishedTasks runs, so every
        // later step in onCreate finds the map.
        taskMap = Collections.synchronizedMap(new HashMap());

        downloadDao = new DownloadDao(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("imusic:download_cmd");
        filter.addAction("download_cmd_begin_download");
        filter.addAction("download_cmd_pause_resume_download");
        filter.addAction("download_cmd_cancel_download");

        registerReceiver(commandReceiver, filter);
        // downloadTrack's failure paths post to this handler, so it is created here ahead of the
        // reload.
        ensureHandler();

        registerMediaReceiver();

        loadUnfinishedTasks();
    }

    @Override
    public void onDestroy() {

        Log.w("DownloadService", "Download Service is going to be destoried.");
        // The command receiver is unregistered first, so no new command arrives while tasks are
        // paused.
        unregisterReceiver(commandReceiver); // unregister the receiver
        if (taskMap.size() != 0) {
            // The size check keeps getActiveIds from returning null here; a trailing 0 in the
            // array is skipped by the null check unless a task has id 0.
            int[] ids = getActiveIds();
            int len = ids.length;
            for (int i = 0; i < len; i++) {
                DownloadTask task = getTask(ids[i]);
                if (task == null) {
                    continue;
                }
                int status = getStatus(ids[i]);
                // Only running tasks are paused.
                if (status == 3) {
                    task.pause();
                }
            }
        }
        if (mediaReceiver != null) {
            unregisterReceiver(mediaReceiver);
            mediaReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Toast.makeText(getApplicationContext(), "您的内存过低，建议您关闭其他程序", 10).show();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A sticky service restarted by the system gets a null intent, which carries no command.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // -1 when the intent carries no track_id extra.
        int track_id = intent.getIntExtra("track_id", -1);
        // A begin command goes through a DownloadThread, not straight to downloadTrack.
        if ("download_cmd_begin_download".equals(action)) {
            String url = intent.getStringExtra("track_url");
            startDownloadThread(track_id,url);
        } else if ("download_cmd_check_unfinished".equals(action)) {
            Log.i("DownloadService", "begin to reload tasks unfinished , and will start task to finish it.");
            // reloadUnfinished returns once LOCK is free, so the reload runs after any operation
            // holding it.
            reloadUnfinished();
            loadUnfinishedTasks();
        } else if ("download_cmd_puase_all".equals(action)) {
            pauseAll();
        } else if ("download_cmd_cancel_download".equals(action)) {
            cancelTrack(track_id);
        } else if ("download_cmd_pause_resume_download".equals(action)) {
            pauseResumeTrack(track_id);
        } else if ("download_cmd_pause_download".equals(action)) {
            pauseTrack(track_id);
        } else if ("download_cmd_resume_download".equals(action)) {
            resumeTrack(track_id);
        }
        super.onStart(intent, startId);
    }
}
