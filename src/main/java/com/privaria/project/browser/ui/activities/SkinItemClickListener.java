/*
 * Applies the skin picked from the list. The chosen name and type are saved in the default
 * preferences, and the skin screen then finishes with a result that shows whether the name differs
 * from the one stored before.
 */
package com.privaria.project.browser.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.privaria.project.browser.adapter.SkinItem;

// Listview item click listener
class SkinItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ChangeSkinActivity activity;

    SkinItemClickListener(ChangeSkinActivity changeskinactivity) {
        activity = changeskinactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // position indexes activity.skins directly, so that list must be in the same order as the
        // adapter's rows.
        SkinItem skin = (SkinItem) activity.skins.get(position);
        // The previous name is read before the write below; when no skin has been saved it reads
        // as "default".
        String origin = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("SkinName", "default");

        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(activity).edit();
        editor.putString("SkinName", skin.getName());
        editor.putString("SkinType", skin.getType());
        // commit writes synchronously, so the new values are stored before the caller receives the
        // result. The type is written even when the name is unchanged.
        editor.commit();

        Intent intent = activity.getIntent();
        // RESULT_OK is returned only when the name changed. Picking the same skin returns
        // RESULT_CANCELED, so the caller can tell whether anything changed.
        if (!origin.equals(skin.getName())) {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            activity.setResult(Activity.RESULT_CANCELED, intent);
            activity.finish();
        }
    }
}
