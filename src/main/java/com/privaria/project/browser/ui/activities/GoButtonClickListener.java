package com.privaria.project.browser.ui.activities;

import android.view.View;

class GoButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    GoButtonClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    /**
     * Stop (after asking) while loading, reload when the text is the page URL (or the page title
     * that onPageLoaded puts in the bar next to the reload icon), otherwise open the text. The
     * same three states pick the button icon in updateControls.
     */
    @Override
    public void onClick(View view) {
        String s = activity.urlText.getText().toString();
        if (activity.webView.isLoading())
            activity.confirmStopLoading();
        else if (activity.viewFlipper.getDisplayedChild() != activity.viewFlipper.indexOfChild(activity.scrollLayout)
                && (activity.webView.isSameUrl(s) || s.equals(activity.webView.getTitle())))
            activity.webView.reload();
        else
            activity.openUrl(s, false);
    }
}
