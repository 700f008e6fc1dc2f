package com.privaria.project.browser.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps Utils.service in step with the binding. It is set before the delegate sees the connection
 * and cleared only after the delegate sees the disconnect.
 */
class ConnectionWrapper
  implements ServiceConnection
{
  ServiceConnection delegate;

  ConnectionWrapper(ServiceConnection paramServiceConnection)
  {
    this.delegate = paramServiceConnection;
  }

  public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    Utils.service = MusicDownloadStub.asInterface(paramIBinder);
    if (this.delegate != null)
      this.delegate.onServiceConnected(paramComponentName, paramIBinder);
  }

  public void onServiceDisconnected(ComponentName paramComponentName)
  {
    if (this.delegate != null)
      this.delegate.onServiceDisconnected(paramComponentName);
    Utils.service = null;
  }
}
