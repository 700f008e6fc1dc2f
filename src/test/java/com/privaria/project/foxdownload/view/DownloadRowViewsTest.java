/*
 * Checks the download manager's row views against one DownloadEntity. DownloadingItemView shows
 * name, size, percent, a progress bar and a state icon, and updateDownloadProgressAndStatus
 * replaces the last line with a finished label. DownloadedItemView shows the name and its two
 * button labels.
 */
package com.privaria.project.foxdownload.view;

import static com.privaria.project.TestHost.app;
import static com.privaria.project.TestHost.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.project.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The foxdownload row views on the download manager's row layouts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRowViewsTest {

    @Test
    public void rowsShowTitleSizeProgressAndState() {
        DownloadEntity download = new DownloadEntity(); // paused half way
        download.setName("飞刀大师");
        // 20652 of 41305 bytes: 2065200/41305 is 49.99, shown as 49%, so the percent is cut rather
        // than rounded. 41305/1024 is 40.337, shown as 40.34KB.
        download.setSize(41305);
        download.setDownloadedSize(20652);
        DownloadingItemView downloading = new DownloadingItemView(app());
        downloading.setData(download);
        assertEquals("飞刀大师\n40.34KB\n49%\n", visibleText(downloading));
        assertEquals(49, ((ProgressBar) downloading.findViewById(R.id.download_progressbar)).getProgress());
        ImageView state = (ImageView) downloading.findViewById(R.id.downloadState);
        // A half-done download that is not running shows the start icon.
        assertEquals(R.drawable.download_start_xml, shadowOf(state.getDrawable()).getCreatedFromResId());
        downloading.updateDownloadProgressAndStatus(100, 1, 41305);
        assertTrue(visibleText(downloading).endsWith("已下载\n"));

        DownloadedItemView downloaded = new DownloadedItemView(app());
        downloaded.setData(download);
        assertEquals("飞刀大师\n安装\n删除\n", visibleText(downloaded));
    }
}
