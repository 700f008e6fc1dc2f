/*
 * Handles the add-all button on the website screen. Pressing shows the pressed image. Releasing
 * restores the image, queues each link of the selected group whose URL is not yet in
 * Constants.urlMap onto Constants.addLinks, shows a toast with the outcome and closes the screen
 * once anything is queued. Every touch is consumed, so the button's click handling never runs.
 */
package com.privaria.project.browser.ui.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.privaria.project.browser.bean.ItemBean;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Constants;

import java.util.ArrayList;

class WebsiteAddAllTouchListener implements android.view.View.OnTouchListener {
    final WebsiteActivity activity;
    private final ImageView addAllButton;

    WebsiteAddAllTouchListener(WebsiteActivity websiteactivity, ImageView imageview) {
        activity = websiteactivity;
        addAllButton = imageview;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Down shows the pressed image; up restores it and performs the add.
        switch (motionevent.getAction()) {
        case MotionEvent.ACTION_DOWN:
            addAllButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_website_addall_no",
                    activity.packageName).intValue());
            break;

        case MotionEvent.ACTION_UP:
            addAllButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_website_addall_yes",
                    activity.packageName).intValue());
            // The group is read at release time, so the links added come from the category
            // selected last.
            ArrayList group = (ArrayList) activity.groups.get(activity.groupIndex);
            // Example: a group of 5 links with 2 already in urlMap adds 3. A URL listed twice in
            // the group is added twice, because urlMap is not updated here.
            for (int i = 0; i < group.size(); i++)
                if (!Constants.urlMap.containsKey(((ItemBean) group.get(i)).getUrl()))
                    Constants.addLinks.add((ItemBean) group.get(i));
            // The check counts everything in addLinks, including entries queued earlier, so the
            // already-exist toast shows only when the list is still empty after this pass.
            if (Constants.addLinks.size() == 0) {
                Toast.makeText(activity, "所有链接已存在 , 不需要重复添加", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "添加成功", Toast.LENGTH_SHORT).show();
                // The activity finishes only when addLinks is non-empty.
                activity.finish();
            }
            break;
        }
        return true;
    }
}
