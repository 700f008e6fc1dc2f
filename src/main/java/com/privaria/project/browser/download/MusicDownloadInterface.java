package com.privaria.project.browser.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract. The transaction codes in MusicDownloadStub and MusicDownloadProxy must keep
 * mapping to these same methods.
 */
public abstract interface MusicDownloadInterface extends IInterface
{
  public abstract int getDownloadStatus(int paramInt)
    throws RemoteException;

  public abstract void startDownload(int paramInt, String paramString)
    throws RemoteException;

  public abstract int[] getTrackIds()
    throws RemoteException;

  public abstract int getTrackProgress(int paramInt)
    throws RemoteException;
}
