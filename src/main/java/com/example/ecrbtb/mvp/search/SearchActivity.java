/*
 * Lets the user edit the search keyword and hands it back through EventBus. The current keyword
 * arrives as the searchKey extra and prefills the field; the keyboard search action, a hardware
 * Enter or the search button all lead to search(), which posts the trimmed text and closes the
 * screen, while the back icon closes it without posting anything.
 */
package com.example.ecrbtb.mvp.search;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.SearchEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Keyword entry for the product list: extra "searchKey" the current keyword; searching posts a
 * SearchEvent with the keyword (empty clears it) and returns.
 */
public class SearchActivity extends BaseActivity {

    private EditText mEtSearch;
    /**
     * Empty default so setText and setSelection work when no extra is given.
     */
    private String mSearchKey = "";

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Only a non-null extra replaces the default, so the field never becomes null.
        if (intent != null && intent.getStringExtra("searchKey") != null) mSearchKey = intent.getStringExtra("searchKey");
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_search;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.setText(mSearchKey);
        // Cursor at the end of the prefilled text.
        mEtSearch.setSelection(mSearchKey.length());
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the IME search action or a hardware Enter; Enter comes as a down and an
                // up event, and only the down, or a null event from the IME action, searches, so
                // one press searches once while both halves are consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
    }

    private void search() {
        closeKeyboard();
        // A blank entry posts an empty keyword.
        EventBus.getDefault().post(new SearchEvent(mEtSearch.getText().toString().trim()));
        finishActivityWithAnimaion();
    }
}
