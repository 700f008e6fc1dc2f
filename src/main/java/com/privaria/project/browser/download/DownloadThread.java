/*
 * Thread that makes one DownloadService.downloadTrack call for a task id and url.
 */
package com.privaria.project.browser.download;

class DownloadThread extends Thread
{
  private int taskId;
  private String url;
  final DownloadService service;

  DownloadThread(DownloadService service)
  {
    this.service = service;
  }

  /**
   * Must be called before start(); otherwise run passes id 0 and a null url.
   */
  public void configure(int taskId, String url)
  {
    this.taskId = taskId;
    this.url = url;
  }

  public void run()
  {
    this.service.downloadTrack(this.taskId, this.url, true);
  }
}
