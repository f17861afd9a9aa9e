/*
 * Tests the ranking tab: its sections of ranking rows, the category chips of the people section,
 * the header pager, the ads, and the buttons that open other screens. open() switches to the
 * second tab and waits until every section, the pager and the ad slot are filled, because each
 * comes from its own request. Helpers read one section's rows as TextViews and the text colour of
 * a category chip. The first test edits the stub server's rankings table before launch to control
 * which rows fall into which category.
 */
package com.mitano.forbes.main;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.MainActivity;
import com.mitano.forbes.activity.RankingActivity;
import com.mitano.forbes.activity.RankingDetailActivity;
import com.mitano.forbes.activity.SearchActivity;
import com.mitano.forbes.fragment.RankingPageFragment;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RankingTabTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    private static Fragment open(MainActivity main) throws InterruptedException {
        // A test that changes the server data before calling must still leave three people rows,
        // one company row and one newest-ranking ad, or the wait below can never be met.
        Fragment ranking = App.tab(main, R.id.rl_second_layout, RankingPageFragment.class);
        // Rows of every section, the header pager and the ads: each comes with its own answer.
        App.until(() -> rows(ranking, R.id.ll_ranking_people).getChildCount() == 3
                && rows(ranking, R.id.ll_ranking_company).getChildCount() == 1
                && ((UltraViewPager) App.view(ranking, R.id.ultra_viewpager)).getAdapter() != null
                && rows(ranking, R.id.ll_ad_newest_ranking).getChildCount() == 1);
        return ranking;
    }

    private static LinearLayout rows(Fragment ranking, int section) {
        return (LinearLayout) App.view(ranking, section);
    }

    private static String row(Fragment ranking, int section, int index) {
        // Each child of a section is cast to TextView, so a row built from any other view would
        // throw ClassCastException.
        return ((TextView) rows(ranking, section).getChildAt(index)).getText().toString();
    }

    private static int chipColour(Fragment ranking, int index) {
        RecyclerView chips = (RecyclerView) App.view(ranking, R.id.rv_cat_people);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // only chips on screen can be read.
        return ((TextView) chips.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.tv_title)).getCurrentTextColor();
    }

    @Test
    public void sectionsShowTheirFirstCategoryAndAChipSwitchesIt() throws Exception {
        // Index 8 is removed before 7 so that the second removal still hits the original seventh
        // element; removing 7 first would shift the old 8 down into its place.
        server.table("rankings").remove(8);
        server.table("rankings").remove(7);
        // Unfiltered, the people section starts with 全球亿万富豪榜; its first category (富豪) starts with 中国富豪榜.
        server.find("rankings", "id", 1).addProperty("category_id", 2);
        server.find("rankings", "id", 5).addProperty("category_id", 1);
        Fragment ranking = open(App.launch());
        App.until(() -> row(ranking, R.id.ll_ranking_people, 0).equals("福布斯中国富豪榜（2024）"));
        assertEquals("福布斯中国科技富豪榜（2024）", row(ranking, R.id.ll_ranking_people, 2));
        assertEquals("福布斯全球企业2000强（2024）", row(ranking, R.id.ll_ranking_company, 0));
        assertEquals(2, ((RecyclerView) App.view(ranking, R.id.rv_cat_people)).getAdapter().getItemCount());
        // The selected chip is drawn in #8C734B and the others in #333333, so clicking chip 1
        // below must swap the two colours.
        assertEquals(Color.parseColor("#8C734B"), chipColour(ranking, 0));
        assertEquals(Color.parseColor("#333333"), chipColour(ranking, 1));
        // A group without rankings hides its whole section.
        assertEquals(View.GONE, App.view(ranking, R.id.ll_ranking_place_all).getVisibility());
        assertEquals("榜单广告4", ((TextView) App.view(ranking, R.id.ll_ad_newest_ranking).findViewById(R.id.tv_title)).getText());

        // Picking the second category refilters the people section down to a single row.
        App.click((RecyclerView) App.view(ranking, R.id.rv_cat_people), 1);
        App.until(() -> rows(ranking, R.id.ll_ranking_people).getChildCount() == 1);
        assertEquals("福布斯全球亿万富豪榜（2024）", row(ranking, R.id.ll_ranking_people, 0));
        // The tick lets the chip list redraw before its colours are read again.
        App.tick(100);
        assertEquals(Color.parseColor("#333333"), chipColour(ranking, 0));
        assertEquals(Color.parseColor("#8C734B"), chipColour(ranking, 1));
        // getLatestDialog is dereferenced, so a dialog must have been shown while loading, and it
        // must be closed by now.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void entriesOpenRankingsAllOfAGroupSearchAndAds() throws Exception {
        MainActivity main = App.launch();
        Fragment ranking = open(main);
        App.tapText(App.view(ranking, R.id.ultra_viewpager), "福布斯中国名人榜");
        // relationId carries the id of the ranking behind the tapped pager item, here 5.
        assertEquals(5, App.opened(main, RankingDetailActivity.class).getIntExtra("relationId", 0));
        App.tapText(rows(ranking, R.id.ll_ranking_people), "福布斯中国富豪榜（2024）");
        assertEquals(2, App.opened(main, RankingDetailActivity.class).getIntExtra("relationId", 0));

        int[] more = {R.id.btn_more_ranking_people, R.id.btn_more_ranking_company, R.id.btn_more_ranking_place};
        // groups and names run parallel to more: the i-th more button must open RankingActivity
        // with groupId groups[i] and group names[i]. For example, the company button expects 4 and
        // 公司.
        int[] groups = {2, 4, 3};
        String[] names = {"人", "公司", "地方"};
        for (int i = 0; i < 3; i++) {
            App.tap(App.view(ranking, more[i]));
            Intent all = App.opened(main, RankingActivity.class);
            assertEquals(groups[i], all.getIntExtra("groupId", 0));
            assertEquals(names[i], all.getStringExtra("group"));
        }
        App.tap(App.view(ranking, R.id.btn_search));
        App.opened(main, SearchActivity.class);
        App.tap(App.view(ranking, R.id.btn_live));
        // On this tab the live button opens no screen.
        assertNull(App.next(main));
        App.tapText(App.view(ranking, R.id.ll_ad_ranking_people), "榜单广告1");
        // Tapping an ad opens its link rather than a screen of the app.
        App.link(main, "https://www.example.com/ad/5");
    }
}
