/*
 * Binder interface for four download calls. MusicDownloadStub implements the receiving side and
 * MusicDownloadProxy sends the calls across an IBinder. Every method can throw RemoteException.
 */
package com.privaria.project.browser.download;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface MusicDownloadInterface extends IInterface
{
  public abstract int getDownloadStatus(int trackId)
    throws RemoteException;

  public abstract void startDownload(int trackId, String url)
    throws RemoteException;

  public abstract int[] getTrackIds()
    throws RemoteException;

  public abstract int getTrackProgress(int trackId)
    throws RemoteException;
}
