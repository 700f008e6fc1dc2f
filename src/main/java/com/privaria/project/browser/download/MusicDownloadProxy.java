package com.privaria.project.browser.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side for a binder in another process. Each call writes the descriptor token, then the
 * arguments in the order onTransact reads them, and sends the code onTransact maps to the same
 * method.
 */
class MusicDownloadProxy
  implements MusicDownloadInterface
{
  private IBinder remote;

  MusicDownloadProxy(IBinder remote)
  {
    this.remote = remote;
  }

  public int getDownloadStatus(int trackId)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.privaria.project.browser.download.IMusicDownloadInterface");
      localParcel1.writeInt(trackId);
      // Flags 0 makes this a two-way call that blocks until the reply arrives.
      this.remote.transact(2, localParcel1, localParcel2, 0);
      // readException rethrows an exception the remote side wrote into the reply, so the result is
      // read only after a normal reply.
      localParcel2.readException();
      int i = localParcel2.readInt();
      return i;
    }
    finally
    {
      // Both parcels are recycled even when transact or readException throws, and must not be
      // touched afterwards.
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  public void startDownload(int trackId, String url)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.privaria.project.browser.download.IMusicDownloadInterface");
      localParcel1.writeInt(trackId);
      localParcel1.writeString(url);
      this.remote.transact(1, localParcel1, localParcel2, 0);
      localParcel2.readException();
      return;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  public int[] getTrackIds()
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.privaria.project.browser.download.IMusicDownloadInterface");
      this.remote.transact(4, localParcel1, localParcel2, 0);
      localParcel2.readException();
      // This is null if the service wrote a null array.
      int[] arrayOfInt = localParcel2.createIntArray();
      return arrayOfInt;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  public IBinder asBinder()
  {
    return this.remote;
  }

  public int getTrackProgress(int trackId)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.privaria.project.browser.download.IMusicDownloadInterface");
      localParcel1.writeInt(trackId);
      this.remote.transact(3, localParcel1, localParcel2, 0);
      localParcel2.readException();
      int i = localParcel2.readInt();
      return i;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }
}
