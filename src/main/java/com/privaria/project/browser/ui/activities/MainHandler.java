package com.privaria.project.browser.ui.activities;

import android.os.Handler;
import android.os.Message;

/**
 * Every message triggers a refresh of mainActivity.gameHelper, whatever the message contains: sent
 * on game download changes (uiHandler) and on each return to the home page (resetToPage).
 */
class MainHandler extends Handler
{
    final MainActivity mainActivity;

    MainHandler(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        mainActivity.gameHelper.refreshAdapter();
    }
}
