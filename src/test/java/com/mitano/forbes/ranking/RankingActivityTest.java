/*
 * Tests RankingActivity against a stub server whose rankings table the tests can grow before
 * opening the screen. open builds the activity with the group's extras and then waits. waitForRows
 * idles until the list has the expected count and the loading dialog is gone, and for an expected
 * zero also until the no-data view shows. search and pick both end in that same wait, after a
 * keyword search or a category choice in the filter popup. Row counts include the group's one ad
 * row, so 30 rankings fill 31 positions.
 */
package com.mitano.forbes.ranking;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.RankingActivity;
import com.mitano.forbes.activity.RankingDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8-J10: a group's rankings, paged, searched by keyword and filtered by category. */
@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {

    /**
     * Replaced in aFailedPageIsAskedForAgain by the server that TestServer returns after the
     * failure.
     */
    private StubServer server;
    private RankingActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Kept so tests can read and extend its tables, such as rankings.
        server = TestServer.start();
    }

    /** Opens the people group (2, "人") as RankingActivity.open does and waits for the first page. */
    private void open(int rows) throws Exception {
        // groupId and group are the extras the screen reads; the group name becomes the title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class)
                .putExtra("groupId", 2).putExtra("group", "人");
        activity = Robolectric.buildActivity(RankingActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        waitForRows(rows);
    }

    /** Waits until the loading dialog is gone and the list holds the given number of rows. */
    private void waitForRows(int rows) throws Exception {
        // All three conditions are needed. The count alone could match while the loading dialog is
        // still up. An expected zero also matches a list whose adapter is still null, since
        // Rows.count returns 0 then, so the visible no-data view is what proves the empty result
        // arrived.
        TestServer.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return Rows.count(list) == rows && (dialog == null || !dialog.isShowing())
                    && (rows > 0 || activity.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        });
    }

    private void search(String keyword, int rows) throws Exception {
        EditText et_search = activity.findViewById(R.id.et_search);
        et_search.setText(keyword);
        // Sending IME_ACTION_SEARCH acts like the keyboard's search key. The loading dialog must
        // be showing at once, before the wait.
        et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitForRows(rows);
    }

    private String title(int position) {
        return Rows.text(list, position, R.id.tv_title);
    }

    /** 31 more rankings in the people group: a second page after the first 30. */
    private void moreRankings() {
        // Adds copies of ranking 2 with ids 101 to 131 and titles 更多榜单1 to 更多榜单31. deepCopy keeps
        // the found ranking itself from being changed. With the group's 5 seeded rankings this
        // makes 36.
        for (int i = 1; i <= 31; i++) {
            JsonObject ranking = server.find("rankings", "id", 2).deepCopy();
            ranking.addProperty("id", 100 + i);
            ranking.addProperty("title", "更多榜单" + i);
            server.table("rankings").add(ranking);
        }
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        // 36 rankings make a first page of 30 plus the ad, which is 31 rows, and a second page of
        // 6.
        moreRankings();
        open(31);
        SmartRefreshLayout refreshLayout = activity.findViewById(R.id.refreshLayout);
        // From here load-more meets a failure and is asked again. The handle is swapped for the
        // returned server, and all 37 rows must still arrive.
        server = TestServer.loadMoreAgainAfterAFailure(refreshLayout);
        waitForRows(37);
    }

    @Test
    public void browsesGroupAndPagesIt() throws Exception {
        moreRankings();
        open(31);
        assertEquals("人", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // 30 of 36 rankings, the group's one ad after the 5th.
        assertEquals(31, Rows.count(list));
        // Position 0 is the first ranking; the shown title adds the year in full-width
        // parentheses.
        assertEquals("福布斯全球亿万富豪榜（2024）", title(0));
        // The ad sits at position 5, right after the five rankings at positions 0 to 4.
        assertEquals("全部榜单广告", title(5));

        SmartRefreshLayout refreshLayout = activity.findViewById(R.id.refreshLayout);
        assertTrue(refreshLayout.autoLoadMore());
        // 31 rows plus the remaining 6 rankings gives 37, so index 36 is the last added copy.
        TestServer.idleUntil(() -> Rows.count(list) == 37);
        assertEquals("更多榜单31（2024）", title(36));
        // Once every ranking is loaded, a further load-more is refused.
        assertFalse("no more data after the last page", refreshLayout.autoLoadMore());

        // Row 1 is a ranking, not the ad, and its detail is started with relationId 2.
        Rows.row(list, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankingDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("relationId", 0));
    }

    @Test
    public void searchesByKeywordAndEmptyKeywordSearchesWholeGroup() throws Exception {
        // 5 seeded rankings plus the ad.
        open(6);
        // A keyword search returns only matching rankings, here a single row with no ad row.
        search("女性", 1);
        assertEquals("福布斯中国女性富豪榜（2024）", title(0));
        // No match gives zero rows, and waitForRows also requires the no-data view to be visible.
        search("没有这个榜", 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_data).getVisibility());
        // An empty keyword searches the whole group again: 6 rows, with the no-data view hidden.
        search("", 6);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void filtersByCategoryThroughPopupKeepingKeyword() throws Exception {
        open(6);
        // Four rows match the keyword before any category is chosen.
        search("中国", 4);
        // Category 名人 at position 1 narrows the four keyword matches to 2 rows, so the keyword
        // still applies.
        PopupWindow popup = pick("名人", 2, 1);
        assertFalse(popup.isShowing());
        assertEquals("名人", ((TextView) activity.findViewById(R.id.btn_filter)).getText().toString());
        assertEquals("福布斯中国名人榜（2024）", title(0));

        // Position 0 clears the category filter and gives back the 4 keyword matches, not the
        // whole group.
        pick("所有", 0, 4);
    }

    /** Taps btn_filter, then the popup's category at position; waits for the given number of ranking rows. */
    private PopupWindow pick(String category, int position, int rows) throws Exception {
        // Each pick reopens the popup, which must list three categories with the expected one at
        // the given position.
        activity.findViewById(R.id.btn_filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView cats = popup.getContentView().findViewById(R.id.recycler_view);
        assertEquals(3, Rows.count(cats));
        assertEquals(category, Rows.text(cats, position, R.id.tv_title));
        Rows.row(cats, position).performClick();
        waitForRows(rows);
        return popup;
    }
}
