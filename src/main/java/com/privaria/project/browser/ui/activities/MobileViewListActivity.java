/*
 * Lists the URLs stored in LinkDatabase and lets the user add one through a dialog, delete one by
 * long-press, or clear all from the options menu. onCreate opens the database and registers the
 * list for context menus before the first refreshList, which queries all links and binds them to
 * rows through a SimpleCursorAdapter. The options menu ids 1 and 2 and the context menu id 11 are
 * matched as bare numbers in the selection handlers, so each id must change together with its
 * case.
 */
package com.privaria.project.browser.ui.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;

import com.privaria.project.browser.cache.BrowserCache;
import com.privaria.project.browser.gamedb.LinkDatabase;
import com.privaria.project.browser.utils.ApplicationUtils;

public class MobileViewListActivity extends ListActivity
{
    private SimpleCursorAdapter adapter;

    private Cursor cursor;

    private LinkDatabase database;

    private String packageName;

    /**
     * Each call queries a fresh cursor of all links and builds a new adapter over it.
     * startManagingCursor lets the activity deactivate and requery that cursor along with its own
     * lifecycle. The layout animation is set again so the rebuilt rows animate in.
     */
    private void refreshList()
    {
        cursor = database.getAllLinks();
        startManagingCursor(cursor);

        // from and to pair by position, so the "url" column fills the row's title view. Both
        // arrays must keep the same length.
        String[] from =
        { "url" };

        int[] to =
        { ApplicationUtils.getResId("id",
                "browser_MobileViewListRow_Title", packageName) };
        adapter = new SimpleCursorAdapter(this, ApplicationUtils.getResId(
                "layout", "browser_mobile_view_list_row",
                packageName),
                cursor, from, to);
        setListAdapter(adapter);
        applyListAnimation();
    }

    /**
     * Stores a URL typed in the Add dialog. Like the delete paths, it changes the database, clears
     * BrowserCache's mobile-view list, then refreshes the list.
     */
    final void addLink(String url)
    {
        database.addLink(url);
        BrowserCache.getInstance().clearMobileViewList();
        refreshList();
    }

    /**
     * The delete paths here, in clearAll and in the context menu all follow the same order: change
     * the database, clear BrowserCache's mobile-view list, then refresh the list.
     */
    final void deleteLink(String url)
    {
        database.deleteByUrl(url);
        BrowserCache.getInstance().clearMobileViewList();
        refreshList();
    }

    /**
     * Each row fades from transparent to opaque while sliding down into place from one of its own
     * heights above, both over 100 ms. The 0.5 delay starts each row half a duration, 50 ms, after
     * the one before, so the rows appear in a cascade.
     */
    private void applyListAnimation()
    {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f);
        getListView().setLayoutAnimation(controller);
    }

    /**
     * Builds the Add dialog around a single EditText with the URI input variation. The OK listener
     * is handed this activity and that EditText, and Cancel gets a dismiss listener. Because the
     * dialog is cancellable, Back also closes it without adding anything.
     */
    private void showAddDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setIcon(android.R.drawable.ic_input_add);
        builder.setTitle(getResources().getString(
                ApplicationUtils.getResId("string",
                        "browser_MobileViewListActivity_AddMessage", packageName)));
        builder.setInverseBackgroundForced(true);

        EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        builder.setView(editText);
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton(getResources().getString(
                ApplicationUtils
                        .getResId("string",
                                "browser_Commons_Ok", packageName)),
                new UrlInputDialogOkListener(this, editText));
        builder.setNegativeButton(getResources().getString(
                ApplicationUtils.getResId("string",
                        "browser_Commons_Cancel", packageName)),
                new DialogDismissListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    final void clearAll()
    {
        database.deleteAll();
        BrowserCache.getInstance().clearMobileViewList();
        refreshList();
    }

    /**
     * Only asks for confirmation and deletes nothing here; what follows a choice in the yes/no
     * dialog is left to the ReloadAfterDismissListener built on this activity.
     */
    private void confirmClear()
    {
        ApplicationUtils.showYesNoDialog(this, android.R.drawable.ic_dialog_alert,
                ApplicationUtils.getResId("string",
                        "browser_MobileViewListActivity_ClearMessage", packageName),
                ApplicationUtils.getResId("string",
                        "browser_Commons_Message", packageName),
                new ReloadAfterDismissListener(this));
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        boolean ret = true;
        // The menu info carries the long-pressed row's id, which a CursorAdapter reads from the
        // cursor's _id column, so deleteById removes exactly that row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) (menuItem
                .getMenuInfo());

        switch (menuItem.getItemId())
        {
        // 11 is the Delete item added in onCreateContextMenu. Any other id goes to the superclass,
        // and its result is returned unchanged.
        case 11:
            database.deleteById(info.id);
            BrowserCache.getInstance().clearMobileViewList();
            refreshList();
            break;
        default:
            ret = super.onContextItemSelected(menuItem);
            break;
        }

        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        packageName = getPackageName();
        setContentView(ApplicationUtils.getResId("layout",
                "browser_mobile_view_list_activity", packageName));
        setTitle(ApplicationUtils.getResId("string",
                "browser_MobileViewListActivity_Title", packageName));
        // The database has to be open before refreshList, since that call queries it straight
        // away.
        database = new LinkDatabase(this);
        database.open();
        // Without this registration a long-press on a row raises no context menu, and the Delete
        // item is never offered.
        registerForContextMenu(getListView());
        refreshList();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // An id of -1 means there is no adapter row id, so the title lookup is skipped and the
        // menu opens with only Delete and no header.
        if (info.id != -1)
        {
            menu.setHeaderTitle(database.getTitle(info.id));
        }

        menu.add(0, 11, 0,
                ApplicationUtils.getResId("string",
                        "browser_Commons_Delete", packageName));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // Item ids 1 (Add) and 2 (Clear) are the values onMenuItemSelected switches on.
        menu.add(
                0,
                1,
                0,
                ApplicationUtils.getResId("string",
                        "browser_Commons_Add", packageName)).setIcon(
                ApplicationUtils.getResId("drawable",
                        "browser_ic_menu_add", packageName));
        menu.add(
                0,
                2,
                0,
                ApplicationUtils.getResId("string",
                        "browser_Commons_Clear", packageName)).setIcon(
                ApplicationUtils.getResId("drawable",
                        "browser_ic_menu_delete", packageName));

        // Returning true is what lets the options menu be displayed.
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // Closes the database connection and the cursor from the latest refreshList before the
        // superclass teardown.
        database.close();
        cursor.close();
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem menuItem)
    {
        boolean ret = true;

        switch (menuItem.getItemId())
        {
        case 1:
            showAddDialog();
            break;
        case 2:
            confirmClear();
            break;
        default:
            ret = super.onMenuItemSelected(featureId, menuItem);
            break;
        }

        return ret;
    }
}
