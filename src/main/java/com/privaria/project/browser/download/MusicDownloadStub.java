/*
 * Receiving side of MusicDownloadInterface. Subclasses supply the four methods, and onTransact
 * turns each incoming transaction code into one of those calls and writes the result back.
 * asInterface gives callers either the local object or a MusicDownloadProxy, so the same calls
 * work whether or not the service runs in the same process.
 */
package com.privaria.project.browser.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MusicDownloadStub extends Binder
  implements MusicDownloadInterface
{
  public MusicDownloadStub()
  {
    // Registering under the descriptor lets queryLocalInterface find this object within its own
    // process.
    attachInterface(this, "com.privaria.project.browser.download.IMusicDownloadInterface");
  }

  public static MusicDownloadInterface asInterface(IBinder binder)
  {
    MusicDownloadInterface result;
    if (binder == null)
      result = null;
    else
    {
      IInterface local = binder.queryLocalInterface("com.privaria.project.browser.download.IMusicDownloadInterface");
      // Any other binder, including a remote one, gets a proxy that marshals every call.
      if ((local == null) || (!(local instanceof MusicDownloadInterface)))
        result = new MusicDownloadProxy(binder);
      else
        result = (MusicDownloadInterface)local;
    }
    return result;
  }

  public IBinder asBinder()
  {
    return this;
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean handled = true;
    int value;
    switch (code)
    {
    case 1:
      data.enforceInterface("com.privaria.project.browser.download.IMusicDownloadInterface");
      startDownload(data.readInt(), data.readString());
      // Each case writes the no-exception marker before any result, which matches the proxy's
      // readException followed by its read.
      reply.writeNoException();
      break;
    case 2:
      data.enforceInterface("com.privaria.project.browser.download.IMusicDownloadInterface");
      value = getDownloadStatus(data.readInt());
      reply.writeNoException();
      reply.writeInt(value);
      break;
    case 3:
      data.enforceInterface("com.privaria.project.browser.download.IMusicDownloadInterface");
      value = getTrackProgress(data.readInt());
      reply.writeNoException();
      reply.writeInt(value);
      break;
    case 4:
      data.enforceInterface("com.privaria.project.browser.download.IMusicDownloadInterface");
      int[] ids = getTrackIds();
      reply.writeNoException();
      reply.writeIntArray(ids);
      break;
    // Answers descriptor queries with the same string the proxy writes as its token.
    case INTERFACE_TRANSACTION:
      reply.writeString("com.privaria.project.browser.download.IMusicDownloadInterface");
      break;
    default:
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    return handled;
  }
}
