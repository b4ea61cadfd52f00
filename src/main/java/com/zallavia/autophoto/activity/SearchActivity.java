/*
 * Hosts a two-page search screen built on a non-swiping pager: page 0 is a home fragment and page
 * 1 a result list. The search button, the Enter key, a keyword passed in at launch and searchTag
 * all lead to search. search records the keyword once in the history_search table, switches to
 * page 1 and asks the list fragment to run the query. Clearing the bar sends the pager back to
 * page 0. initData must run before any search, because search uses the searchListFragment assigned
 * there.
 */
package com.zallavia.autophoto.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.zallavia.autophoto.R;
import com.zallavia.autophoto.fragment.BaseFragment;
import com.zallavia.autophoto.fragment.SearchHomeFragment;
import com.zallavia.autophoto.fragment.SearchListFragment;
import com.zallavia.autophoto.utils.SqliteUtils;
import com.zallavia.autophoto.widget.NoScrollViewPager;

import java.util.ArrayList;

import org.litepal.util.LogUtil;

public class SearchActivity extends BaseActivity {

    /**
     * Starts the screen with an optional keyword extra. A null or empty keyword just opens the
     * home page without searching.
     */
    public static void runActivity(Context context, String keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @BindView(R.id.vp_content)
    NoScrollViewPager vpContent;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.txt_search_bar)
    EditText txtSearchBar;
    @BindView(R.id.btn_search)
    Button btnSearch;
    SearchListFragment searchListFragment;
    /**
     * Index order matters: position 0 is the home fragment and 1 the list, matching every
     * setCurrentItem call in this class.
     */
    private final ArrayList<BaseFragment> mPagesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initData();

        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            txtSearchBar.setText(keyword);
            txtSearchBar.clearFocus();
            // The launch search waits 700 ms on the main thread and passes false, so no waiting
            // dialog appears; user-triggered searches pass true.
            new Handler().postDelayed(() -> search(false), 700);
        }

    }

    private void initView() {
        txtSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty bar returns to page 0 and dims the button, and any text turns it white.
                // Typing alone never starts a query.
                if (TextUtils.isEmpty(s.toString())) {
                    vpContent.setCurrentItem(0);
                    btnSearch.setTextColor(getColor(R.color.blue_thin));
                } else {
                    btnSearch.setTextColor(getColor(R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        txtSearchBar.setOnKeyListener((v, keyCode, event) -> {
            // Enter searches once, on the key-down, and both events are consumed so the EditText
            // does not also handle them.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    search(true);
                }
                return true;
            }
            return false;
        });
    }

    private void initData() {
        mPagesList.add(SearchHomeFragment.newInstance());
        mPagesList.add(searchListFragment = SearchListFragment.newInstance());

        vpContent.setAdapter(new SearchPagerAdapter(getSupportFragmentManager()));
        // Passing false skips the page animation. A limit of 2 keeps both pages alive, since the
        // list holds exactly two.
        vpContent.setCurrentItem(0, false);
        vpContent.setOffscreenPageLimit(2);

    }

    @OnClick({R.id.iv_back, R.id.btn_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_search:
                search(true);
                break;
        }
    }

    private void search(boolean showWaitingDialog) {
        String keyword = txtSearchBar.getText().toString();
        // Empty input does nothing: no history row and no page change.
        if (!TextUtils.isEmpty(keyword)) {
            //保存关键词历史
            saveHistoryKeyword(keyword);
            //搜索
            vpContent.setCurrentItem(1);
            searchListFragment.startSearch(keyword, showWaitingDialog);
        }
    }

    private void saveHistoryKeyword(String keyword) {
        try {
            SqliteUtils sqliteUtils = new SqliteUtils(this);
            // Inserts only when no row already has this keyword, so searching "cat" twice leaves
            // one row.
            if (sqliteUtils.count("history_search", "keyword=?", new String[]{keyword}) == 0L) {
                ContentValues values = new ContentValues();
                values.put("keyword", keyword);
                sqliteUtils.insert("history_search", values);
                LogUtil.d("d", "插入HistorySearch " + keyword);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Public entry point: fills the bar with the tag, moves the cursor to the end and searches
     * with the waiting dialog.
     */
    public void searchTag(String keyword) {
        txtSearchBar.setText(keyword);
        txtSearchBar.setSelection(txtSearchBar.getText().length());
        search(true);
    }

    /**
     * Serves fragments straight from mPagesList, so the pager's positions and count always follow
     * that list.
     */
    class SearchPagerAdapter extends FragmentPagerAdapter {
        SearchPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mPagesList.get(position);
        }

        @Override
        public int getCount() {
            return mPagesList.size();
        }
    }
}
