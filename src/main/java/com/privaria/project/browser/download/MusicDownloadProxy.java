/*
 * Client side of MusicDownloadInterface. Each method writes the interface token and its arguments
 * into a Parcel and sends a synchronous transact to the remote binder, using the code that
 * MusicDownloadStub.onTransact switches on. It then rethrows any exception the other side reported
 * and reads the result. Both parcels are recycled in finally, including when transact throws.
 */
package com.privaria.project.browser.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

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
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      // Must equal the descriptor the stub passes to enforceInterface, or the receiving side
      // rejects the call.
      data.writeInterfaceToken("com.privaria.project.browser.download.IMusicDownloadInterface");
      data.writeInt(trackId);
      // Code 2 is the stub's getDownloadStatus case, and flags 0 make the call wait for the reply.
      this.remote.transact(2, data, reply, 0);
      reply.readException();
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  public void startDownload(int trackId, String url)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.privaria.project.browser.download.IMusicDownloadInterface");
      data.writeInt(trackId);
      // trackId is written before url because the stub reads readInt and then readString in that
      // order.
      data.writeString(url);
      this.remote.transact(1, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  public int[] getTrackIds()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.privaria.project.browser.download.IMusicDownloadInterface");
      this.remote.transact(4, data, reply, 0);
      reply.readException();
      // Pairs with writeIntArray on the stub side.
      return reply.createIntArray();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  public IBinder asBinder()
  {
    return this.remote;
  }

  public int getTrackProgress(int trackId)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.privaria.project.browser.download.IMusicDownloadInterface");
      data.writeInt(trackId);
      this.remote.transact(3, data, reply, 0);
      reply.readException();
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
