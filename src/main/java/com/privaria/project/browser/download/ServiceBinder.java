/*
 * Binder handed out for DownloadService. Each call goes on to the service's getStatus,
 * startDownloadThread, getActiveIds or getProgress. The service is held through a WeakReference,
 * so the binder does not keep it alive.
 */
package com.privaria.project.browser.download;

import android.os.RemoteException;

import java.lang.ref.WeakReference;

class ServiceBinder extends MusicDownloadStub
{
  WeakReference serviceRef;

  ServiceBinder(DownloadService service)
  {
    this.serviceRef = new WeakReference(service);
  }

  public int getDownloadStatus(int trackId)
    throws RemoteException
  {
    // Assumes the service is still reachable, since get() returns null once it has been collected.
    return ((DownloadService)this.serviceRef.get()).getStatus(trackId);
  }

  public void startDownload(int trackId, String url)
    throws RemoteException
  {
    ((DownloadService)this.serviceRef.get()).startDownloadThread(trackId, url);
  }

  public int[] getTrackIds()
    throws RemoteException
  {
    return ((DownloadService)this.serviceRef.get()).getActiveIds();
  }

  public int getTrackProgress(int trackId)
    throws RemoteException
  {
    return ((DownloadService)this.serviceRef.get()).getProgress(trackId);
  }
}
