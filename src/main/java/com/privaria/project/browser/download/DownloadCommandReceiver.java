/*
 * Receives broadcast intents and hands each one to the owning DownloadService by its action
 * string. Begin starts a download thread for the track id and URL, while cancel and pause-resume
 * pass only the id. Any other action is ignored.
 */
package com.privaria.project.browser.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

 class DownloadCommandReceiver extends BroadcastReceiver
{
  final DownloadService service;

  DownloadCommandReceiver(DownloadService downloadService)
  {
    super();
    this.service = downloadService;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // Defaults to -1 when the intent has no track_id extra, and that value is passed on without a
    // check.
    int trackId = intent.getIntExtra("track_id", -1);
    if ("download_cmd_begin_download".equals(action))
    {
      String lUrl = intent.getStringExtra("track_url");
      this.service.startDownloadThread(trackId, lUrl);
    }
    else if ("download_cmd_cancel_download".equals(action))
    {
      this.service.cancelTrack(trackId);
    }
    else if ("download_cmd_pause_resume_download".equals(action))
    {
      this.service.pauseResumeTrack(trackId);
    }
  }
}
