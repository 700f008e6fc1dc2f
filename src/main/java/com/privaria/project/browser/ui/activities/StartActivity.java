/*
 * Acts as a splash screen: it shows the logo layout and starts an AddLinkFileUpdateTask. It then
 * hands this activity to a StartupTaskRunnable that runs 200 ms later on the main thread's looper.
 */
package com.privaria.project.browser.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.privaria.project.browser.utils.AddLinkFileUpdateTask;
import com.privaria.project.browser.utils.ApplicationUtils;

public class StartActivity extends Activity
{
    private Context appContext;

    final void openMainActivity()
    {
        // The activity is started from the application context rather than from this activity,
        // which Android allows only with FLAG_ACTIVITY_NEW_TASK. finish then drops the splash so
        // Back does not return to it.
        Intent intent = new Intent(appContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        appContext = getApplicationContext();
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        
        setContentView(ApplicationUtils.getResId("layout",
                "browser_logo", getPackageName()));
        
        AddLinkFileUpdateTask updateTask = new AddLinkFileUpdateTask(this);
        updateTask.execute();
        
        Handler handler = new Handler();
        handler.postDelayed(new StartupTaskRunnable(this), 200);
    }
}
