/*
 * Runnable that presses the activity's downloaded-tab button, which runs the click listener
 * installed on that button.
 */
package com.privaria.project.browser.games.download;

class ClickDownloadedRunnable
  implements Runnable
{

	final DownloadActivity activity;

  
  ClickDownloadedRunnable(DownloadActivity activity)
  {
    this.activity = activity;
  }


  public void run()
  {
    this.activity.downloadedButton.performClick();
  }
}
