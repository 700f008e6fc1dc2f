package com.privaria.project.browser.download;

import android.os.RemoteException;

import java.lang.ref.WeakReference;

/**
 * Binder handed to clients. It holds the service only through a weak reference, so every call
 * throws NullPointerException once the service has been collected.
 */
class ServiceBinder extends MusicDownloadStub
{
  WeakReference serviceRef;

  ServiceBinder(DownloadService paramDownloadService)
  {
    this.serviceRef = new WeakReference(paramDownloadService);
  }

  public int getDownloadStatus(int paramInt)
    throws RemoteException
  {
    return ((DownloadService)this.serviceRef.get()).getStatus(paramInt);
  }

  public void startDownload(int paramInt, String paramString)
    throws RemoteException
  {
    ((DownloadService)this.serviceRef.get()).startDownloadThread(paramInt, paramString);
  }

  public int[] getTrackIds()
    throws RemoteException
  {
    return ((DownloadService)this.serviceRef.get()).getActiveIds();
  }

  public int getTrackProgress(int paramInt)
    throws RemoteException
  {
    return ((DownloadService)this.serviceRef.get()).getProgress(paramInt);
  }
}
