/*
 * Checks the search screen. A query in et_search is submitted by the keyboard search action or by
 * btn_cancel. Results appear in a recycler_view paged by a SmartRefreshLayout, and past queries
 * appear as chips in flow_search_history, stored in SPUtils under KEY_SearchHistoryList. setUp
 * starts the stub server and opens the screen. open can be called again to rebuild the screen and
 * rebind the three fields, which the history test uses to check what persists.
 */
package com.mitano.forbes.content;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.ActivityDetailActivity;
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.activity.RankingDetailActivity;
import com.mitano.forbes.activity.SearchActivity;
import com.mitano.forbes.activity.VideoDetailActivity;
import com.mitano.forbes.bean.VideoBean;
import com.mitano.forbes.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 search and J14 search history (SearchActivity). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity activity;
    private EditText field;
    /**
     * All three fields are reassigned by open, so after a reopen they point at the new screen's
     * views.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        open();
    }

    private void open() {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        field = activity.findViewById(R.id.et_search);
        list = activity.findViewById(R.id.recycler_view);
    }

    /**
     * Taps a result by title, checks the class of the screen it opened and answers that intent so
     * the caller can read its extras.
     */
    private Intent tap(String title, Class<?> screen) {
        Ui.tap(Ui.withText(list, title));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads the text of each chip in the flow layout in display order.
     */
    private List<String> chips() {
        List<String> chips = new ArrayList<>();
        ViewGroup flow = activity.findViewById(R.id.flow_search_history);
        for (int i = 0; i < flow.getChildCount(); i++) {
            chips.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return chips;
    }

    @Test
    public void searchPagesResultsAndOpensEachType() throws Exception {
        field.setText("富豪");
        // The keyboard search action submits. The first page holds 20 results; the history panel
        // is hidden and the loading dialog is dismissed.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.idleUntil(() -> Ui.count(list) == 20);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_search_history).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        TextView title = Ui.withText(list, "富豪观察第22期").findViewById(R.id.tv_title);
        // The keyword is highlighted: the first ForegroundColorSpan covers characters 0 to 2,
        // which is "富豪" at the start of "富豪观察第22期".
        ForegroundColorSpan[] hits = ((Spanned) title.getText()).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(0, ((Spanned) title.getText()).getSpanStart(hits[0]));
        assertEquals(2, ((Spanned) title.getText()).getSpanEnd(hits[0]));

        // 30 hits: the second page brings the rest and ends paging.
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore();
        TestServer.idleUntil(() -> Ui.count(list) == 30);

        // Each result type opens its own screen with its own extra: a VideoBean for videos,
        // relationId for rankings and articleId for articles.
        VideoBean video = (VideoBean) tap("富豪访谈一", VideoDetailActivity.class).getSerializableExtra("videoBean");
        assertEquals(1, video.id);
        assertTrue(video.file_url.endsWith("videos/1.mp4"));
        assertEquals(2, tap("福布斯中国富豪榜", RankingDetailActivity.class).getIntExtra("relationId", 0));
        assertEquals(1, tap("富豪观察第1期", ArticleActivity.class).getIntExtra("articleId", 0));

        // With text in the field, btn_cancel submits instead of leaving; "峰会" gives two results,
        // including an activity that opens with activityId.
        Ui.tap(activity.findViewById(R.id.btn_delete));
        field.setText("峰会");
        Ui.tap(activity.findViewById(R.id.btn_cancel));
        TestServer.idleUntil(() -> Ui.count(list) == 2);
        assertEquals(1, tap("福布斯中国创新峰会", ActivityDetailActivity.class).getIntExtra("activityId", 0));

        // A query with no results empties the list and shows ll_no_data.
        field.setText("没有这个词");
        Ui.tap(activity.findViewById(R.id.btn_cancel));
        TestServer.idleUntil(() -> Ui.count(list) == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void aFailedPageIsAskedForAgainAndANewSearchPagesAfterTheEnd() throws Exception {
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The same search runs twice. The second run must page again even though the first one
        // reached the end of the results.
        for (int search = 0; search < 2; search++) {
            field.setText("富豪");
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            TestServer.idleUntil(() -> Ui.count(list) == 20);
            if (search == 0) {
                // A load-more under TestServer.failing still starts, and the next load-more asks
                // for the same second page again.
                TestServer.failing(() -> assertTrue(refresh.autoLoadMore()));
            }
            assertTrue(refresh.autoLoadMore());
            TestServer.idleUntil(() -> Ui.count(list) == 30);
            // Once all 30 results are loaded, autoLoadMore returns false because paging has ended.
            assertFalse(refresh.autoLoadMore());
        }
    }

    @Test
    public void emptyKeywordSearchesNothingAndCancelLeaves() throws Exception {
        assertEquals("取消", ((TextView) activity.findViewById(R.id.btn_cancel)).getText().toString());
        // Submitting an empty field does nothing: no loading dialog and no history entry.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(SPUtils.getDataList("KEY_SearchHistoryList").isEmpty());

        field.setText("x");
        // The button label follows the field: 取消 when empty, 搜索 with text. After btn_delete clears
        // the field, tapping it leaves the screen and saves no history.
        assertEquals("搜索", ((TextView) activity.findViewById(R.id.btn_cancel)).getText().toString());
        Ui.tap(activity.findViewById(R.id.btn_delete));
        assertEquals("", field.getText().toString());
        Ui.tap(activity.findViewById(R.id.btn_cancel));
        assertTrue(activity.isFinishing());
        assertTrue(SPUtils.getDataList("KEY_SearchHistoryList").isEmpty());
    }

    @Test
    public void historyKeepsQueriesNewestFirstAndSearchesFromAChip() throws Exception {
        List<String> old = new ArrayList<>();
        // Thirty stored queries with 旧5 replaced by 富豪, so the history is full and holds a query
        // that will be searched again.
        for (int i = 0; i < 30; i++) {
            old.add("旧" + i);
        }
        old.set(5, "富豪");
        SPUtils.setDataList("KEY_SearchHistoryList", old);
        open();
        List<String> shown = chips();
        assertEquals(old, shown);

        // A chip fills the field and searches.
        Ui.tap(((ViewGroup) activity.findViewById(R.id.flow_search_history)).getChildAt(5));
        assertEquals("富豪", field.getText().toString());
        TestServer.idleUntil(() -> Ui.count(list) == 20);
        field.setText("峰会");
        Ui.tap(activity.findViewById(R.id.btn_cancel));
        TestServer.idleUntil(() -> Ui.count(list) == 2);

        // Clearing the field shows the history again: newest first, no duplicates, at most 30.
        Ui.tap(activity.findViewById(R.id.btn_delete));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search_history).getVisibility());
        shown = chips();
        assertEquals(30, shown.size());
        // Trace: 峰会 and 富豪 go to the front, the older 富豪 at index 5 is dropped, and the list is
        // cut to 30. That gives 峰会, 富豪, 旧0–旧4, 旧6–旧28 (2 + 5 + 23), so 旧29 falls off and 旧28 is
        // last.
        assertEquals(Arrays.asList("峰会", "富豪", "旧0", "旧1", "旧2", "旧3", "旧4", "旧6"), shown.subList(0, 8));
        assertEquals("旧28", shown.get(29));

        activity.finish();
        // Rebuilding the screen must load the same chips from storage.
        open();
        assertEquals(shown, chips());
    }
}
