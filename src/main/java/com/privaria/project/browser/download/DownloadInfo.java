/*
 * Plain holder for one download's status, percent, downloaded size, elapsed time, file size and
 * position. The fields are public, so callers can read and write them directly, and getters exist
 * only for status and position.
 */
package com.privaria.project.browser.download;

public class DownloadInfo
{
  public int downloadStatus;
  public int percent;
  public int downloadedSize;
  public int elapsedTime;
  public long fileSize;
  public int position;

  public int getDownloadStatus()
  {
    return this.downloadStatus;
  }

  public void setDownloadStatus(int downloadStatus)
  {
    this.downloadStatus = downloadStatus;
  }

  public void setFileSize(long fileSize)
  {
    this.fileSize = fileSize;
  }

  public int getPosition()
  {
    return this.position;
  }

  public void setPercent(int percent)
  {
    this.percent = percent;
  }

  public void setDownloadedSize(int downloadedSize)
  {
    this.downloadedSize = downloadedSize;
  }

  public void setElapsedTime(int elapsedTime)
  {
    this.elapsedTime = elapsedTime;
  }

  public void setPosition(int position)
  {
    this.position = position;
  }
}
