package com.privaria.project.browser.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the binder interface. The descriptor string must be identical in attachInterface,
 * in enforceInterface and in MusicDownloadProxy, or the interface check rejects the call.
 */
public abstract class MusicDownloadStub extends Binder
  implements MusicDownloadInterface
{
  public MusicDownloadStub()
  {
    attachInterface(this, "com.privaria.project.browser.download.IMusicDownloadInterface");
  }

  public static MusicDownloadInterface asInterface(IBinder binder)
  {
    MusicDownloadInterface localIMusicDownloadInterface;
    if (binder == null)
      localIMusicDownloadInterface = null;
    else
    {
      IInterface localIInterface = binder.queryLocalInterface("com.privaria.project.browser.download.IMusicDownloadInterface");
      // A binder from the same process returns the local object and is called directly. Any other
      // binder is wrapped in a proxy that marshals through transact.
      if ((localIInterface == null) || (!(localIInterface instanceof MusicDownloadInterface)))
        localIMusicDownloadInterface = new MusicDownloadProxy(binder);
      else
        localIMusicDownloadInterface = (MusicDownloadInterface)localIInterface;
    }
    return localIMusicDownloadInterface;
  }

  public IBinder asBinder()
  {
    return this;
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean bool = true;
    int i;
    // Codes: 1 startDownload, 2 getDownloadStatus, 3 getTrackProgress, 4 getTrackIds. Arguments
    // are read in the order the proxy writes them.
    switch (code)
    {
    case 1:
      data.enforceInterface("com.privaria.project.browser.download.IMusicDownloadInterface");
      startDownload(data.readInt(), data.readString());
      reply.writeNoException();
      break;
    case 2:
      data.enforceInterface("com.privaria.project.browser.download.IMusicDownloadInterface");
      i = getDownloadStatus(data.readInt());
      reply.writeNoException();
      reply.writeInt(i);
      break;
    case 3:
      data.enforceInterface("com.privaria.project.browser.download.IMusicDownloadInterface");
      i = getTrackProgress(data.readInt());
      reply.writeNoException();
      reply.writeInt(i);
      break;
    case 4:
      data.enforceInterface("com.privaria.project.browser.download.IMusicDownloadInterface");
      int[] arrayOfInt = getTrackIds();
      reply.writeNoException();
      reply.writeIntArray(arrayOfInt);
      break;
    // This code is answered with the descriptor alone, with no exception header.
    case INTERFACE_TRANSACTION:
      reply.writeString("com.privaria.project.browser.download.IMusicDownloadInterface");
      break;
    default:
      // Unknown codes go to Binder's own handling.
      bool = super.onTransact(code, data, reply, flags);
      break;
    }
    return bool;
  }
}
