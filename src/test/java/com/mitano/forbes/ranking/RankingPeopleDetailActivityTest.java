/*
 * Tests RankingPeopleDetailActivity built without an intent or any server wait. Its list holds
 * only a header row. That row's ll_ranking_list has six children, and only the sixth contains
 * ll_all_item. Load-more runs once and then reports no more data, and the back button finishes the
 * screen.
 */
package com.mitano.forbes.ranking;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.RankingPeopleDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J12: the people ranking detail, which nothing starts: its header of five rows and an ad, and its empty list. */
@RunWith(RobolectricTestRunner.class)
public class RankingPeopleDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started for consistency with the other tests; the assertions here wait on no request.
        TestServer.start();
    }

    @Test
    public void showsHeaderRowsAndEndsLoadMore() throws Exception {
        RankingPeopleDetailActivity activity = Robolectric.buildActivity(RankingPeopleDetailActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Checked right after setup with no idling, so the header is in place by the time setup
        // returns.
        assertEquals("only the header row", 1, Rows.count(list));
        LinearLayout ll_ranking_list = Rows.row(list, 0).findViewById(R.id.ll_ranking_list);
        assertEquals(6, ll_ranking_list.getChildCount());
        // ll_all_item is what tells the ad apart from a ranking row.
        assertNull("a ranking row", ll_ranking_list.getChildAt(4).findViewById(R.id.ll_all_item));
        assertNotNull("the ad", ll_ranking_list.getChildAt(5).findViewById(R.id.ll_all_item));

        SmartRefreshLayout refreshLayout = activity.findViewById(R.id.refreshLayout);
        // The first call starts a load; the second is refused because nothing more comes.
        assertTrue(refreshLayout.autoLoadMore());
        assertFalse("no more data", refreshLayout.autoLoadMore());

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
