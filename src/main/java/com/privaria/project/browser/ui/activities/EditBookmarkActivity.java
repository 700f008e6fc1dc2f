/*
 * Fills two text fields from the intent extras. On OK it passes the id and both field texts to
 * BookmarksProviderHelper.setAsBookmark and finishes with RESULT_OK. The id is read once in
 * onCreate and used both to pick the screen title and for the save.
 */
package com.privaria.project.browser.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privaria.project.browser.providers.BookmarksProviderHelper;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * Edits a bookmark's title and URL. EXTRA_ID_BOOKMARK_ID -1 adds a bookmark (the row already
 * holding the URL becomes one); another id edits that row. Cancel stores nothing.
 */
public class EditBookmarkActivity extends Activity {

    private String packageName;

    private EditText titleEditText;

    private EditText urlEditText;

    /**
     * -1 when the intent has no EXTRA_ID_BOOKMARK_ID; BookmarksListActivity sends -1 itself when
     * adding a bookmark.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getPackageName();
        setContentView(ApplicationUtils.getResId("layout", "browser_edit_bookmark_activity", packageName).intValue());

        id = getIntent().getLongExtra("EXTRA_ID_BOOKMARK_ID", -1);
        setTitle(ApplicationUtils.getResId("string",
                id == -1 ? "browser_EditBookmarkActivity_TitleAdd" : "browser_EditBookmarkActivity_Title", packageName).intValue());

        titleEditText = (EditText) findViewById(ApplicationUtils.getResId("id", "browser_EditBookmarkActivity_TitleValue", packageName).intValue());
        urlEditText = (EditText) findViewById(ApplicationUtils.getResId("id", "browser_EditBookmarkActivity_UrlValue", packageName).intValue());
        String title = getIntent().getStringExtra("EXTRA_ID_BOOKMARK_TITLE");
        String url = getIntent().getStringExtra("EXTRA_ID_BOOKMARK_URL");
        // A missing title or URL extra leaves that field empty, as happens for a new bookmark
        // opened from BookmarksListActivity's options menu.
        if (title != null)
            titleEditText.setText(title);
        if (url != null)
            urlEditText.setText(url);

        Button okButton = (Button) findViewById(ApplicationUtils.getResId("id", "browser_EditBookmarkActivity_BtnOk", packageName).intValue());
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The texts are passed exactly as typed, empty strings included. The result code
                // is for callers that wait for a result; BookmarksListActivity does not wait and
                // queries its list again in onResume instead.
                BookmarksProviderHelper.setAsBookmark(getContentResolver(), id,
                        titleEditText.getText().toString(), urlEditText.getText().toString(), true);
                setResult(RESULT_OK);
                finish();
            }
        });

        Button cancelButton = (Button) findViewById(ApplicationUtils.getResId("id", "browser_EditBookmarkActivity_BtnCancel", packageName).intValue());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
