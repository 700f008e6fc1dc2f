/*
 * Shows a confirm dialog when a version check reports a newer release: the untyped onPostExecute
 * result is cast to Boolean and handed to showUpdateDialog, which runs the parent's post-execute
 * step first and builds the dialog only for true. Progress values pass through to the parent as
 * strings.
 */
package com.privaria.project.browser.utils;

import android.app.Activity;
import android.app.AlertDialog;

public class UpdateTask extends VersionCheckTask{
	
	private Activity activity;
	
	private VersionChecker checker;
	
	public UpdateTask(Activity activity){
		this.activity = activity;
		this.checker = VersionChecker.getInstance();
	}
	
	
	protected void showUpdateDialog(Boolean result){
    	super.onPostExecute(result);
    	if(result){
    		
    		// OK hands this task to OpenUrlDialogListener. The Cancel label is looked up by
    		// resource name in the app package.
    		new AlertDialog.Builder(activity)
			.setTitle("新版本下载")
			.setMessage("有新的版本可以下载，是否下载？")
			.setPositiveButton(android.R.string.ok,
					new OpenUrlDialogListener(this))
			.setNegativeButton(ApplicationUtils.getResId("string", "browser_Cancel", activity.getPackageName()), 
					new CancelDialogListener()).show();
    	
    	}
    }

    protected void reportProgress(String... values){
    	super.onProgressUpdate(values);
    }
    
	@Override
	protected void onPostExecute(Object result) {
		 showUpdateDialog((Boolean)result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		reportProgress((String[])values);
	}

	

}
