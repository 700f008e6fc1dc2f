package com.privaria.project.browser.download;

/**
 * Holds one track's download state. Fields are public, so setters and direct writes are
 * interchangeable.
 */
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

  public void setFileSize(long paramLong)
  {
    this.fileSize = paramLong;
  }

  public int getPosition()
  {
    return this.position;
  }

  public void setPercent(int paramInt)
  {
    this.percent = paramInt;
  }

  public void setDownloadedSize(int paramInt)
  {
    this.downloadedSize = paramInt;
  }

  public void setElapsedTime(int paramInt)
  {
    this.elapsedTime = paramInt;
  }

  public void setPosition(int position)
  {
    this.position = position;
  }
}
