/*
 * Ties a row view to its owning adapter and the position it was last bound to; -1 means not yet
 * bound.
 */
package com.privaria.project.browser.download;

import android.view.View;

public class ViewHolder {
    public ViewHolder(BaseDownloadAdapter baseDownloadAdapter){
        super();
        owner = baseDownloadAdapter;
        position = -1;
    }
    
    final BaseDownloadAdapter owner;
    public View view;
    public int position;
    
}
