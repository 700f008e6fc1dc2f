/*
 * Loads the link list from an XML file and sorts its entries into seven category lists by exact
 * category name. It then shows them through two ListViews with their own adapters, plus an add-all
 * button. onCreate fills the groups through loadLinks before the adapters and listeners are
 * created, and all of them are given this activity.
 */
package com.privaria.project.browser.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.privaria.project.browser.bean.ItemBean;
import com.privaria.project.browser.parser.LinkXmlParser;
import com.privaria.project.browser.utils.AddLinkFileUpdateTask;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows a list of link categories alongside the links of one category. The static instance points
 * at the most recently created activity until it is destroyed, and groupIndex selects which group
 * is shown.
 */
public class WebsiteActivity extends Activity {
	
	private static String TAG = "BROWSERWEB";

    private ListView categoryList;

    private ListView webList;

    public static WebsiteActivity instance = null;
	
	BaseAdapter classAdapter;
	BaseAdapter webAdapter;
	
	int groupIndex;
    
    /**
     * Holds one list per category and, unlike the per-category lists themselves, is
     * package-visible.
     */
    ArrayList groups = new ArrayList();
    private ArrayList links = new ArrayList();
    private ArrayList commonSites = new ArrayList();
    private ArrayList forumSites = new ArrayList();
    private ArrayList lifeTravelSites = new ArrayList();
    private ArrayList lifeCommonSites = new ArrayList();
    private ArrayList menSites = new ArrayList();
    private ArrayList womenSites = new ArrayList();
    private ArrayList shoppingSites = new ArrayList();
    private ArrayList spareLinks = new ArrayList();
    private ArrayList spareLinks2 = new ArrayList();
    
    String packageName;

    
    /**
     * Reads addlinklist.xml from the app's private files; a missing file is first copied there from
     * the bundled list, as the start does. If reading fails, the stack trace is printed, and a
     * file that gives no list leaves every group empty.
     */
    private void loadLinks() {
        // Runs first so that openFileInput below finds the file on a first launch.
        new AddLinkFileUpdateTask(this).copyAssetIfMissing("addlinklist");
        try {
            links = LinkXmlParser.parseLinks(openFileInput("addlinklist.xml"));
        }
        catch (IOException e) {
            // When the read throws, the assignment never happens, so links keeps its empty initial
            // list.
            e.printStackTrace();
        }
        if (links == null)
            links = new ArrayList();
        // Each entry goes into at most one list. An entry whose category matches none of the seven
        // names, for example one with an extra trailing space, is left out of every group.
        for (int i = 0; i < links.size();i++) {
        	ItemBean link = (ItemBean) links.get(i);
        	if(link.getCategory().equals("常用网站")){
        		commonSites.add(link);
        	}
        	else if(link.getCategory().equals("社区论坛")){
        		forumSites.add(link);
        	}
        	else if(link.getCategory().equals("生活旅行")){
        		lifeTravelSites.add(link);
        	}
        	else if(link.getCategory().equals("生活常用")){
        		lifeCommonSites.add(link);
        	}
        	else if(link.getCategory().equals("男性频道")){
        		menSites.add(link);
        	}
        	else if(link.getCategory().equals("女性频道")){
        		womenSites.add(link);
        	}
        	else if(link.getCategory().equals("购物频道")){
        		shoppingSites.add(link);
        	}
        }
        // The add order is the index order: commonSites is index 0 and shoppingSites index 6, so
        // reordering these lines changes what each groupIndex selects.
        groups.add(commonSites);
        groups.add(forumSites);
        groups.add(lifeTravelSites);
        groups.add(lifeCommonSites);
        groups.add(menSites);
        groups.add(womenSites);
        groups.add(shoppingSites);
        // Constants.addLinks is replaced by a new empty list on every load.
        Constants.addLinks = new ArrayList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        packageName = getPackageName();
        instance = this;
        // Each newly created activity starts on the first group, commonSites.
        groupIndex = 0;
        loadLinks();
        setContentView(ApplicationUtils.getResId("layout", "browser_website", packageName));
        //映射所有网址分类列表
        categoryList = (ListView) findViewById(ApplicationUtils.getResId("id",
        			"listViewClass", packageName)); 	
        classAdapter = new WebsiteCategoryAdapter(this);
        categoryList.setAdapter(classAdapter);
        categoryList.setOnItemClickListener(new WebsiteCategoryClickListener(this));
        
        	    
        //映射分类网址列表
        webList = (ListView) findViewById(ApplicationUtils.getResId("id",
    			"listViewWeb", packageName)); 
        webAdapter = new WebsiteItemAdapter(this,this);
        webList.setAdapter(webAdapter);
        
        ImageView button = (ImageView)findViewById(ApplicationUtils.getResId("id", "rlButAddAll", packageName));
		button.setOnTouchListener(new WebsiteAddAllTouchListener(this,button));
    }
    

    
    
    @Override
	protected void onDestroy() {
		// The identity check stops an older activity that is destroyed after a newer one was
		// created from clearing the newer one's reference.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
    
    @Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

   
}
