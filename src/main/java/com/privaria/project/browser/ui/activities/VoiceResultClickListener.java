package com.privaria.project.browser.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class VoiceResultClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;
    final ArrayList results;

    VoiceResultClickListener(MainActivity mainactivity, ArrayList arraylist) {
        activity = mainactivity;
        results = arraylist;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picked text goes through openUrl like typed text, so it becomes a search.
        activity.listDialog.dismiss();
        activity.openUrl((String) results.get(position), false);
    }
}
