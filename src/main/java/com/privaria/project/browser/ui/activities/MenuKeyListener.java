/*
 * Closes mainActivity's menu popup when the Menu key reaches the listened view and reports that
 * key as handled, while any other key returns false so normal key handling goes on.
 */
package com.privaria.project.browser.ui.activities;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener
{
    final MainActivity mainActivity;

    MenuKeyListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {   
        boolean ret = false;

        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
        	//使用Menu键消除弹出菜单
            mainActivity.menuPopup.dismiss();
            ret = true;
        }
        return ret;
    }
    
}
