/*
 * Starts installing a downloaded package when its install button is pressed. If
 * Utils.checkSdcardAvailable fails, it shows a long toast and stops. Otherwise it passes the
 * entity's download path and the adapter's context to ApkInstaller.install.
 */
package com.privaria.project.browser.games.download;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.Utils;
import com.privaria.project.browser.utils.ApkInstaller;

class InstallClickListener implements View.OnClickListener {
    final DownloadedListAdapter adapter;
    private final DownloadEntity download;

    InstallClickListener(DownloadedListAdapter downloadedlistadapter, DownloadEntity downloadentity) {
        adapter = downloadedlistadapter;
        download = downloadentity;
    }

    @Override
    public void onClick(View view) {
        if (!Utils.checkSdcardAvailable()) {
            Toast.makeText(adapter.context, "SD\u5361\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG).show();
            return;
        }
        if (download != null) {
            String path = download.getDownloadPath();
            // Any exception from the installer is logged under the adapter's TAG with the item
            // name and printed, so a failed install leaves the list as it was.
            try {
                ApkInstaller.install(path, adapter.context, 0d);
            } catch (Exception exception) {
                Log.d(DownloadedListAdapter.TAG, "install " + download.getName() + "wrongs");
                exception.printStackTrace();
            }
        }
    }
}
