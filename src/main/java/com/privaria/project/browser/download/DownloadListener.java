/*
 * Callback that receives integer status changes and error codes; TrackListener implements it.
 */
package com.privaria.project.browser.download;

public interface DownloadListener
{
  public abstract void onStatusChange(int status);

  public abstract void onError(int error);
}
