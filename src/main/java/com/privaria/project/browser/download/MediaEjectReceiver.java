/*
 * Pauses every download of the given service when removable media is being ejected.
 */
package com.privaria.project.browser.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * SD卡被拔出时暂停所有下载任务
 */
class MediaEjectReceiver extends BroadcastReceiver
{
  final DownloadService service;

  MediaEjectReceiver(DownloadService downloadService)
  {
    super();
    this.service = downloadService;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Any other action delivered to this receiver is ignored.
    if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction()))
    {
      this.service.pauseAll();
    }
  }
}
