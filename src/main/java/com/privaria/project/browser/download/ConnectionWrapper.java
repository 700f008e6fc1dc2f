/*
 * Wraps a ServiceConnection: connecting stores the service's MusicDownloadInterface in
 * Utils.service, disconnecting clears it, and both callbacks go on to the wrapped connection if
 * one was given.
 */
package com.privaria.project.browser.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ConnectionWrapper
  implements ServiceConnection
{
  ServiceConnection delegate;

  ConnectionWrapper(ServiceConnection delegate)
  {
    this.delegate = delegate;
  }

  public void onServiceConnected(ComponentName name, IBinder service)
  {
    Utils.service = MusicDownloadStub.asInterface(service);
    if (this.delegate != null)
      this.delegate.onServiceConnected(name, service);
  }

  public void onServiceDisconnected(ComponentName name)
  {
    if (this.delegate != null)
      this.delegate.onServiceDisconnected(name);
    // Cleared only after the delegate runs, so the delegate can still use the old value.
    Utils.service = null;
  }
}
