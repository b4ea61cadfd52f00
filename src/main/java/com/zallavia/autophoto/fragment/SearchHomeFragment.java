/*
 * Shows the search home screen with two tag clouds: a fixed list of popular keywords and the
 * keywords stored in the history_search table of a SQLite database. Tapping a tag in either cloud
 * passes its text to the hosting SearchActivity's searchTag. The database handle opened in
 * onAttach is shared by initTags and the clear button, so initView must run between attach and
 * detach. Clearing deletes every history row and empties the history cloud to match.
 */
package com.zallavia.autophoto.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;

import com.zallavia.autophoto.R;
import com.zallavia.autophoto.activity.SearchActivity;
import com.zallavia.autophoto.utils.SqliteUtils;
import com.zallavia.autophoto.utils.ToastUtils;
import com.zallavia.autophoto.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类描述：首页搜索 历史搜索记录、热门搜索标签
 */

public class SearchHomeFragment extends BaseFragment {

    /**
     * Owns the database connection; db is the writable handle taken from it and is used for both
     * the history read and the delete.
     */
    SqliteUtils sqliteUtils;
    SQLiteDatabase db;

    private Context context;

    private FlowLayout flHistorySearch;
    private FlowLayout flHotSearch;



    /**
     * The database is opened when the fragment attaches, so it is ready before initTags reads the
     * history and before the clear button deletes from it, and closed when it detaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        sqliteUtils = new SqliteUtils(context);
        db = sqliteUtils.getWritableDatabase();
    }

    /**
     * Closes the helper opened in onAttach, which ends the use of db for this attachment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        sqliteUtils.close();
    }

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.frag_search_home, null);
        flHistorySearch = view.findViewById(R.id.fl_history_search);
        flHotSearch = view.findViewById(R.id.fl_hot_search);
        ImageView ivClearHistory = view.findViewById(R.id.iv_clear_history);

        // Needs both FlowLayouts found above and the db handle set in onAttach.
        initTags();

        ivClearHistory.setOnClickListener(v -> {
            // An empty where clause with no arguments makes SQLiteDatabase.delete remove all rows;
            // cleanTag then empties the cloud without querying again.
            db.delete("history_search", "", null);
            flHistorySearch.cleanTag();
            ToastUtils.showShort(context,"删除成功");
        });

        return view;
    }

    private void initTags() {
        String[] hotTags = {"二级建造师", "执业医师", "签证", "教师资格",
                "普通话", "英语四六级", "公务员", "计算机等级",
                "413","144 192","五寸","20*27",
                "自考","国考","英语三级","应用AB级"};

        flHotSearch.setListData(Arrays.asList(hotTags));

        // The cast requires the fragment to be hosted by SearchActivity; any other host fails when
        // a tag is tapped.
        flHotSearch.setOnTagClickListener(text -> {
            ((SearchActivity) context).searchTag(text);
        });

        List<String> historyTags = new ArrayList<>();
        // Only the keyword column is used, in the order the table returns rows; an empty table
        // gives an empty cloud.
        Cursor cursor = this.db.rawQuery("SELECT * FROM history_search", null);
        while (cursor.moveToNext()) {
            historyTags.add(cursor.getString(cursor.getColumnIndex("keyword")));
        }
        cursor.close();
        flHistorySearch.setListData(historyTags);
        flHistorySearch.setOnTagClickListener(text -> ((SearchActivity) context).searchTag(text));

    }

    /**
     * Takes no arguments; everything the fragment needs comes from the context it is attached to.
     */
    public static SearchHomeFragment newInstance() {
        return new SearchHomeFragment();
    }
}
