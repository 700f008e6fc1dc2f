package com.privaria.project.browser.download;

/**
 * Runs a single downloadTrack call for the id and url set by configure. Call configure before
 * start.
 */
class DownloadThread extends Thread
{
  private int taskId;
  private String url;
  final DownloadService service;

  DownloadThread(DownloadService paramDownloadService)
  {
    this.service = paramDownloadService;
  }

  public void configure(int paramInt, String paramString)
  {
    this.taskId = paramInt;
    this.url = paramString;
  }

  public void run()
  {
    this.service.downloadTrack(this.taskId, this.url, true);
  }
}
