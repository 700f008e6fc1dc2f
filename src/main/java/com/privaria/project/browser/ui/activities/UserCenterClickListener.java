package com.privaria.project.browser.ui.activities;

import android.content.Intent;
import android.view.View;

import com.privaria.project.gamecenter.LoginActivity;

/**
 * The screen button on the home page opens the user centre.
 */
class UserCenterClickListener implements View.OnClickListener {
    final MainActivity activity;

    UserCenterClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
