/*
 * Robolectric tests of the search screen, checked against the catalogue of the inherited server
 * field. Each test opens SearchActivity through open(), which passes the keyword extra and runs
 * the main looper. It then drives the views and checks the result list, the rows stored in the
 * history_search table (read through history()), toasts and started activities. The first test
 * covers a keyword from the intent, paging by scrolling with scrollToEnd, an item click and a new
 * search; the second covers the search button, the Enter key, hot tags and clearing the history.
 */
package com.zallavia.autophoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavia.autophoto.AppTestCase;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.utils.SqliteUtils;
import com.zallavia.autophoto.widget.FlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Search. */
public class SearchTest extends AppTestCase {

    /**
     * Builds and sets up the activity with the keyword extra, then idles the main looper for 800
     * ms so that tasks the activity posts with a delay up to that time have run before the test
     * reads the views.
     */
    private SearchActivity open(String keyword) {
        Intent intent = new Intent(app(), SearchActivity.class).putExtra("keyword", keyword);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return activity;
    }

    /**
     * Counts the history_search rows whose keyword equals the given one, so a test can check that
     * a search was stored once or not at all.
     */
    private static long history(String keyword) {
        return new SqliteUtils(app()).count("history_search", "keyword=?", new String[]{keyword});
    }

    @Test
    public void keywordFromTheIntentListsResultsAndPagesOnScroll() {
        SearchActivity activity = open("cm");
        ListView list = activity.findViewById(R.id.lv_search_result);
        // The first page holds 10 items, and its first entry is the one-inch size.
        waitFor(() -> list.getAdapter().getCount() == 10);
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("一寸", ((TextView) item.findViewById(R.id.tv_spec_name)).getText().toString());
        assertEquals("295*413像素  2.5*3.5cm", ((TextView) item.findViewById(R.id.txt_desc)).getText().toString());
        assertEquals(1, history("cm"));

        // Each pass asks for one more page, with counts 20, 30 and 40 capped at the catalogue
        // size; with 25 entries the expected counts are 20, 25 and 25.
        for (int count = 20; count <= 40; count += 10) {
            scrollToEnd(list);
            int expected = Math.min(count, server.catalogue.size());
            waitFor(() -> list.getAdapter().getCount() == expected);
        }
        // A scroll past the last page gives the end-of-list toast and leaves the count at the full
        // catalogue.
        scrollToEnd(list);
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(server.catalogue.size(), list.getAdapter().getCount());

        // The item is the view taken from position 0 earlier, so the click selects the one-inch
        // size and starts the photo selection screen.
        list.performItemClick(item, 0, 0);
        assertEquals("一寸", AppConst.SelectedSpecification.getName());
        assertEquals(SelectPhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A new search while the results show: the parent lays the list out before the answer.
        activity.searchTag("护照");
        // The list is laid out again between the request and answered(); the answer must still
        // replace the shown pages with the single match.
        list.layout(0, 1, 1080, 100001);
        answered();
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * Measures and lays out the list 100000 px tall so every item fits. It then calls the
     * activity's scroll listener directly, with the first visible item 0 and visible count equal
     * to the total, which puts the last item on screen, and follows with the idle state.
     */
    private static void scrollToEnd(ListView list) {
        int count = list.getAdapter().getCount();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        shadowOf(list).getOnScrollListener().onScroll(list, 0, count, count);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void buttonEnterAndTagsSearchOnceInHistoryAndClearEmptiesIt() {
        SearchActivity activity = open("");
        EditText bar = activity.findViewById(R.id.txt_search_bar);
        // Searching with an empty bar must store no history.
        click(activity.findViewById(R.id.btn_search));
        assertEquals(0, history(""));

        // A keyword with no match shows the empty view instead of the list.
        bar.setText("没有这种规格");
        click(activity.findViewById(R.id.btn_search));
        waitFor(() -> activity.findViewById(R.id.rl_search_empty).getVisibility() == View.VISIBLE);

        // Enter as a keyboard sends it: down, then up; one search, so each size is listed once.
        bar.setText("考");
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView list = activity.findViewById(R.id.lv_search_result);
        answered();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(8, list.getAdapter().getCount());
        // A second Enter with the same text searches again, yet the history keeps one row for the
        // keyword.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        answered();
        assertEquals(1, history("考"));

        FlowLayout hot = activity.findViewById(R.id.fl_hot_search);
        // The ninth hot tag puts its text in the bar and searches with it.
        click(hot.getChildAt(8));
        assertEquals("413", bar.getText().toString());
        answered();
        assertEquals(8, list.getAdapter().getCount());

        // A fresh activity lists three history tags, one for each non-empty keyword searched
        // above.
        SearchActivity again = open("");
        FlowLayout historyTags = again.findViewById(R.id.fl_history_search);
        assertEquals(3, historyTags.getChildCount());
        click(again.findViewById(R.id.iv_clear_history));
        assertEquals(0, historyTags.getChildCount());
        assertEquals(0, history("考"));
        // The bar belongs to the first activity, so clearing the history in the second one leaves
        // its text in place.
        assertTrue(bar.getText().length() > 0);
    }
}
