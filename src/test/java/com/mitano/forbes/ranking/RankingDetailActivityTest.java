/*
 * Tests RankingDetailActivity on ranking rows stored in the stub server's rankings table.
 * longRanking appends rows 7 to 66 to ranking 1 before opening it. The first page of 50 rows plus
 * the ad then fills 51 list positions, and the second page brings the total to 67. The cell helper
 * reads one column's TextView from a row's ll_item, which holds one child per table column,
 * matching the children of the ll_head header.
 */
package com.mitano.forbes.ranking;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.RankingDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: a ranking table, its head, its rows page by page and the ad among them. */
@RunWith(RobolectricTestRunner.class)
public class RankingDetailActivityTest {

    /**
     * Replaced in aFailedPageIsAskedForAgain by the server returned after the failure.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /** Opens a table as RankingDetailActivity.open does. */
    private RankingDetailActivity open(int relationId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingDetailActivity.class)
                .putExtra("relationId", relationId);
        // relationId is the only extra the screen needs to load a table.
        return Robolectric.buildActivity(RankingDetailActivity.class, intent).setup().get();
    }

    private static String cell(RecyclerView list, int position, int column) {
        // Rows.row scrolls the position into view first, so the row's view exists even far down
        // the list.
        LinearLayout ll_item = Rows.row(list, position).findViewById(R.id.ll_item);
        return ((TextView) ll_item.getChildAt(column)).getText().toString();
    }

    /** Ranking 1 with 66 rows: a second page after the first 50. */
    private RankingDetailActivity longRanking() {
        // The rows added to this array must reach the screen, as the later waits for 67 rows show.
        JsonArray rows = server.find("rankings", "id", 1).getAsJsonArray("rows");
        // Numbering starts at 7 to follow the six seeded rows. Each row has four cells, one per
        // head column.
        for (int i = 7; i <= 66; i++) {
            JsonArray row = new JsonArray();
            row.add(String.valueOf(i));
            row.add("富豪" + i);
            row.add("1.0");
            row.add("投资");
            rows.add(row);
        }
        return open(1);
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        RankingDetailActivity activity = longRanking();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // First page: 50 table rows plus the ad.
        TestServer.idleUntil(() -> Rows.count(list) == 51);
        SmartRefreshLayout refreshLayout = activity.findViewById(R.id.refreshLayout);
        server = TestServer.loadMoreAgainAfterAFailure(refreshLayout);
        // 66 table rows plus the ad after the retried second page.
        TestServer.idleUntil(() -> Rows.count(list) == 67);
    }

    @Test
    public void readsTableAndPagesItsRows() throws Exception {
        RankingDetailActivity activity = longRanking();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // 50 of 66 rows, the table's one ad after the 5th.
        TestServer.idleUntil(() -> Rows.count(list) == 51 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("福布斯全球亿万富豪榜（2024）", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        LinearLayout ll_head = activity.findViewById(R.id.ll_head);
        // The header has one child per column; the row check below expects the same four.
        assertEquals(4, ll_head.getChildCount());
        assertEquals("财富(亿美元)", ((TextView) ll_head.getChildAt(2)).getText().toString());
        // Column 1 of the first row holds the name.
        assertEquals("张伟", cell(list, 0, 1));
        assertEquals(4, ((LinearLayout) Rows.row(list, 0).findViewById(R.id.ll_item)).getChildCount());
        // Position 5 is the ad, so the table row ranked 6 shows at position 6.
        assertEquals("榜单详情广告", Rows.text(list, 5, R.id.tv_title));
        assertEquals("6", cell(list, 6, 0));

        // Clicking the ad starts an ACTION_VIEW intent with the ad's address, not a screen in the
        // app.
        Rows.row(list, 5).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/ad/9", browser.getDataString());

        SmartRefreshLayout refreshLayout = activity.findViewById(R.id.refreshLayout);
        assertTrue(refreshLayout.autoLoadMore());
        TestServer.idleUntil(() -> Rows.count(list) == 67);
        assertEquals("富豪66", cell(list, 66, 1));
        // After the last page, load-more is refused.
        assertFalse("no more data after the last page", refreshLayout.autoLoadMore());
    }

    @Test
    public void unknownRankingShowsServerMessage() throws Exception {
        // Id 999 makes the server refuse. The screen must show the server's message as a toast,
        // close its loading dialog and leave the list empty.
        RankingDetailActivity activity = open(999);
        TestServer.idleUntil(() -> "榜单不存在".equals(ShadowToast.getTextOfLatestToast()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertEquals(0, Rows.count(activity.findViewById(R.id.recycler_view)));
    }
}
