package com.privaria.project.browser.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

class UrlTextWatcher implements TextWatcher {
    final MainActivity activity;

    UrlTextWatcher(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The go button follows the typed text: reload for the page URL, go for anything else.
        activity.updateControls();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
