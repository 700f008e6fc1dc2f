/*
 * Opens mainActivity's menu popup on a touch-down only while it is not already showing, so a
 * second tap cannot reopen it; every touch event returns true, so the view consumes the whole
 * gesture.
 */
package com.privaria.project.browser.ui.activities;

import android.view.MotionEvent;
import android.view.View;

class MenuTouchListener implements View.OnTouchListener
{
    final MainActivity mainActivity;

    MenuTouchListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            if (!mainActivity.menuPopup.isShowing())
            {
                mainActivity.showMenuPopup();
            }
            break;
        default:
            break;
        }

        return true;
    }
}
