package com.privaria.project.browser.download;

/**
 * Holds one track's download state. Fields are public, so setters and direct writes are
 * interchangeable.
 */
public class DownloadInfo
{
  public int trackId;
  public int percent;
  public int downloadedSize;
  public int elapsedTime;
  public long fileSize;
  public int status;

  public int getTrackId()
  {
    return this.trackId;
  }

  public void setTrackId(int paramInt)
  {
    this.trackId = paramInt;
  }

  public void setFileSize(long paramLong)
  {
    this.fileSize = paramLong;
  }

  public int getStatus()
  {
    return this.status;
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

  public void setStatus(int paramInt)
  {
    this.status = paramInt;
  }
}
