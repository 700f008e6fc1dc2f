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

  public static MusicDownloadInterface asInterface(IBinder paramIBinder)
  {
    MusicDownloadInterface localIMusicDownloadInterface;
    if (paramIBinder == null)
      localIMusicDownloadInterface = null;
    else
    {
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.privaria.project.browser.download.IMusicDownloadInterface");
      // A binder from the same process returns the local object and is called directly. Any other
      // binder is wrapped in a proxy that marshals through transact.
      if ((localIInterface == null) || (!(localIInterface instanceof MusicDownloadInterface)))
        localIMusicDownloadInterface = new MusicDownloadProxy(paramIBinder);
      else
        localIMusicDownloadInterface = (MusicDownloadInterface)localIInterface;
    }
    return localIMusicDownloadInterface;
  }

  public IBinder asBinder()
  {
    return this;
  }

  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    boolean bool = true;
    int i;
    // Codes: 1 startDownload, 2 getDownloadStatus, 3 getTrackProgress, 4 getTrackIds. Arguments
    // are read in the order the proxy writes them.
    switch (paramInt1)
    {
    case 1:
      paramParcel1.enforceInterface("com.privaria.project.browser.download.IMusicDownloadInterface");
      startDownload(paramParcel1.readInt(), paramParcel1.readString());
      paramParcel2.writeNoException();
      break;
    case 2:
      paramParcel1.enforceInterface("com.privaria.project.browser.download.IMusicDownloadInterface");
      i = getDownloadStatus(paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(i);
      break;
    case 3:
      paramParcel1.enforceInterface("com.privaria.project.browser.download.IMusicDownloadInterface");
      i = getTrackProgress(paramParcel1.readInt());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(i);
      break;
    case 4:
      paramParcel1.enforceInterface("com.privaria.project.browser.download.IMusicDownloadInterface");
      int[] arrayOfInt = getTrackIds();
      paramParcel2.writeNoException();
      paramParcel2.writeIntArray(arrayOfInt);
      break;
    // This code is answered with the descriptor alone, with no exception header.
    case 1598968902:
      paramParcel2.writeString("com.privaria.project.browser.download.IMusicDownloadInterface");
      break;
    default:
      // Unknown codes go to Binder's own handling.
      bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      break;
    }
    return bool;
  }
}
