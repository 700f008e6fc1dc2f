package com.privaria.project.browser.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Holds a page's full-screen (video) view over the whole window.
 */
class CustomViewFrame extends FrameLayout {

    CustomViewFrame(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
