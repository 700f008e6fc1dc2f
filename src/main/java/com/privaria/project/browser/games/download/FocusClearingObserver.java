/*
 * Observer that removes focus from the activity's list each time a registered adapter reports
 * changed data.
 */
package com.privaria.project.browser.games.download;

import android.database.DataSetObserver;

class FocusClearingObserver extends DataSetObserver
{
  final DownloadActivity activity;

  FocusClearingObserver(DownloadActivity activity)
  {
    this.activity = activity;
  }

  public void onChanged()
  {
    this.activity.listView.clearFocus();
  }
}
