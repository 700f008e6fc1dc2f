/*
 * A full-screen dialog for switching between browser windows. It shows their thumbnails in a
 * CoverFlow, with an add button and a count button. All window state is kept in static Common
 * fields: the windowThumbnails, displayIndexList and urlTextMap lists, each indexed by window, and
 * currentTabIndex. Window i is shown in the ViewFlipper at child i + 1, and MainActivity closes it
 * as tab i + 1. Closing a window takes several steps: a long press stores the index and starts the
 * remove animation; when the animation ends it posts to refreshHandler, which calls removePage
 * with Common.currentTabIndex. onCreate must run before any other method, because it creates the
 * views, the count button and removeAnimation that the others use.
 */
package com.privaria.project.browser.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privaria.project.browser.gamedb.PageItem;
import com.privaria.project.browser.gamedb.PageThumbnail;
import com.privaria.project.browser.adapters.RecommendGalleryAdapter;
import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.ui.components.CustomWebView;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;
import com.privaria.project.browser.utils.TransitionAnimations;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义窗口切换dialog
 */
public class WindowsDialog extends Dialog
{
	
    private CoverFlow coverFlow;
    private List pages;
    private RecommendGalleryAdapter pagesAdapter;
    /**
     * Shows the number of open windows as its label, and closes the dialog when tapped.
     */
    private MyImageButton countButton;
    private Animation removeAnimation;
    private boolean autoRefresh = true;
    /**
     * Runs removePage for the stored index once the remove animation has finished.
     */
    Handler refreshHandler = new WindowsDialogHandler(this);
    private boolean locked = false;
    
    MainActivity activity;
    
    public WindowsDialog(MainActivity activity) {
    	super(activity, android.R.style.Theme);
        setOwnerActivity(activity);
        this.activity = activity;
        
    }
    

	/**
     * 设置CoverFlow
     */
	private void setupCoverFlow()
    {
        // The CoverFlow comes from the layout set in onCreate, so this must run after
        // setContentView.
        coverFlow = (CoverFlow) findViewById(ApplicationUtils.getResId("id", "browser_home_recommend", activity.getPackageName()));
        
        loadPages();
        pagesAdapter = new RecommendGalleryAdapter(activity, pages);
        coverFlow.setAdapter(pagesAdapter);
        coverFlow.setSelection(0);
        coverFlow.clearFocus();
        
        coverFlow.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int pos, long id) {
				// The removal handler reads Common.currentTabIndex once the animation ends, so the
				// index must be stored here first; the first window is never closed, so a long
				// press on it leaves the current window as it is.
				if (pos > 0)
					Common.currentTabIndex = pos;
				removeWithAnimation(pos,v);
				return true;
			}
        });
        
        coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long id) {
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        });
        
        
        // Taps are handled by ItemClickListener, which is given this dialog.
        coverFlow.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * 跳转到指定窗口
     * @param pos
     */
    final void showPage(int pos){

    	// The transitions are set before the displayed child changes, so the switch is animated
    	// with them.
    	activity.getViewFlipper().setInAnimation(TransitionAnimations.getInstance().getInAnimation());
    	activity.getViewFlipper().setOutAnimation(TransitionAnimations.getInstance().getOutAnimation());

    	// Stored first, so code that reads Common.currentTabIndex after the switch sees the chosen
    	// window.
    	Common.currentTabIndex = pos;
		// When the window's display entry is above 0, the activity resets to page 1. Otherwise the
		// WebView and the flipper move to index pos + 1. For example, window 2 uses WebView 3 and
		// flipper child 3.
		if (pos == 0) {
			if ((((Integer)Common.displayIndexList.get(pos)).intValue() > 0))
				activity.resetToPage(1);
			else 
			{
				// setWebView is called only when the target differs from the current view, so
				// picking the window already shown does not reset it.
				if (activity.getCurrentWebView() != activity.getWebViews().get(pos + 1)) {
					Log.d("**********","*********"+pos);
					activity.setWebView((CustomWebView) activity.getWebViews().get(pos + 1));	
				}
				activity.getViewFlipper().setDisplayedChild(pos + 1);
				activity.getViewFlipper().postInvalidate();
				activity.updateTabState();
			}
		}
		else {
			if ((((Integer)Common.displayIndexList.get(pos)).intValue() > 0))
				activity.resetToPage(1);
			else 
			{
				if (activity.getCurrentWebView() != activity.getWebViews().get(pos + 1)) {
						activity.setWebView((CustomWebView) activity.getWebViews().get(pos + 1));
						Log.d("**********","*********"+pos);			
					}

				activity.getViewFlipper().setDisplayedChild(pos + 1);
				activity.getViewFlipper().postInvalidate();
				activity.updateTabState();
			}
		}    
    }		
    
    
    
	public void loadPages() {
        // Rebuilds the list from Common.windowThumbnails in order, so item i of the adapter is
        // window i, labelled with its index.
        pages = new ArrayList();
        for(int i=0;i<Common.windowThumbnails.size();i++) {
        	if (Common.windowThumbnails.get(i) == null)
        		Log.d("++++++++++","第"+i+"窗");
        	pages.add(new PageItem(((PageThumbnail) Common.windowThumbnails.get(i)).getThumbnail(), "第"+i+"窗"));
        }
    }
	
	
	/**
	 * 删除窗口
	 * @param pos
	 */
	public void removePage(int pos) {
        
		// The bar texts of the windows behind the closed one move down one place and the last
		// key goes, so each window keeps its own text; this comes first because closeTab shows
		// the text of the window that takes over.
		Log.d("ccccccccccc", "size=="+Common.urlTextMap.size());
		int last = Common.windowThumbnails.size() - 1;
		// For example, with four windows (last = 3), closing pos 1 copies text 2 to key 1 and text
		// 3 to key 2, then removes key 3.
		for(int i=pos;i<last;i++) {
			Common.urlTextMap.put(i, (String) Common.urlTextMap.get(i+1));
		}
		Common.urlTextMap.remove(Integer.valueOf(last));
		// pos + 1 because window i is tab i + 1 in the activity.
		activity.closeTab(pos+1);
		// Removing index pos from both lists keeps them aligned with each other and with the
		// adapter item removed next.
		Common.windowThumbnails.remove(pos);
		Common.displayIndexList.remove(pos);
		
		pagesAdapter.removeView(pos);
		pagesAdapter.notifyDataSetChanged();
		updateCount(Common.windowThumbnails.size());
		activity.setWindowCount(Common.windowThumbnails.size());
		
		// Keeps the index in range after a removal. For example, three windows with index 2:
		// closing one leaves size 2, so the index becomes 1.
		if(Common.currentTabIndex>=Common.windowThumbnails.size())
			Common.currentTabIndex = Common.windowThumbnails.size()-1;
	}
    
	/**
	 * 删除窗口，并添加动画
	 * @param pos
	 * @param v
	 */
    public void removeWithAnimation(int pos,View v) {
    	// Window 0 cannot be closed and only gets a toast. For any other window, the animation end
    	// triggers the actual removal.
    	if (pos>0) {
    		// 1000 ms replaces whatever duration the loaded animation declares.
    		removeAnimation.setDuration(1000);
    		v.startAnimation(removeAnimation);
    	} else {	
			Toast.makeText(activity, "不可删除", 10)
			.show();
    	}
    }
    
	
    /**
     * 刷新CoverFlow
     */
    public void syncCoverFlow() {
        // A shorter adapter means a window was added. Only the last thumbnail is appended, so this
        // assumes one new window at the end since the last sync.
        if(pagesAdapter.getCount() < Common.windowThumbnails.size()) {
            PageThumbnail page = (PageThumbnail)Common.windowThumbnails.get(Common.windowThumbnails.size()-1);
            pagesAdapter.addView(page.getThumbnail());
            pagesAdapter.notifyDataSetChanged();
            coverFlow.setSelection(Common.currentTabIndex);
            updateCount(Common.windowThumbnails.size());
        } else {
            // Otherwise the adapter view for the current window is replaced with one showing its
            // latest thumbnail.
            PageThumbnail page = (PageThumbnail)Common.windowThumbnails.get(Common.currentTabIndex);
            ImageView newView = new ImageView(activity);
			newView.setImageDrawable(page.getThumbnail());
		
			if(!pagesAdapter.viewAt(Common.currentTabIndex).equals(newView)) {
				pagesAdapter.replaceView(newView, Common.currentTabIndex);
				pagesAdapter.notifyDataSetChanged();
				coverFlow.setSelection(Common.currentTabIndex);
			}
        }
    }
    
    public void updateCount(int count) {
        countButton.setLabel(String.valueOf(count));

    }
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        setContentView(ApplicationUtils.getResId("layout", "browser_windowsdialog", activity.getPackageName()));
        ImageButton addButton = (ImageButton) findViewById(ApplicationUtils.getResId("id", "browser_add", activity.getPackageName()));
        countButton = (MyImageButton)findViewById(ApplicationUtils.getResId("id", "browser_count", activity.getPackageName()));
		countButton.setIconResource(ApplicationUtils.getResId("drawable", "browser_windowspage", activity.getPackageName()).intValue());
		
		// set the text font size
		countButton.setLabelSize(20.0F);
		// Shows the current count at once, before any window is added or removed.
		updateCount(Common.windowThumbnails.size());
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
        // the margin depends on the screen width
        if (activity.getResources().getDisplayMetrics().widthPixels < 480) {
        	params.setMargins(14, 16, 0, 0);
        } else if (activity.getResources().getDisplayMetrics().widthPixels == 480) {
        	params.setMargins(22, 26, 0, 0);
        } else if (activity.getResources().getDisplayMetrics().widthPixels > 480) {
        	params.setMargins(30, 36, 0, 0);
        }
        removeAnimation = AnimationUtils.loadAnimation(activity,
				ApplicationUtils.getResId("anim","browser_removeview", activity.getPackageName()));
		
		removeAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// A zero delay still posts the removal to the handler's queue, so it runs after
				// this animation callback has returned.
				refreshHandler.sendEmptyMessageDelayed(0, 0);
			}
		});

		countButton.setLabelLayoutParams(params);
        
        addButton.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {   
            	// At most 9 windows. For example, with 8 open a new one gets index 8, which is
            	// stored as currentTabIndex before the tab is created.
            	if(Common.windowThumbnails.size()<9){
            		Common.currentTabIndex = Common.windowThumbnails.size();
            		activity.dismissWindowsDialog();
                	activity.addWebViewTab(false,activity.getViewFlipper().getChildCount()-1);
            		// The count is given as size + 1 so that it includes the window just added.
            		activity.setWindowCount(Common.windowThumbnails.size()+1);
					activity.resetToPage(2);
            	} else {
					Toast.makeText(activity, "最多新建9个窗口", 10)
					.show();
				}
            }
        });
        countButton.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {
            	activity.dismissWindowsDialog();
            }
        });
        // Runs last, after the content view and buttons exist, because it looks up the CoverFlow
        // and fills it from the saved thumbnails.
        setupCoverFlow();
    }

}
