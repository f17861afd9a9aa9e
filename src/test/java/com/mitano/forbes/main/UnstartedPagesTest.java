/*
 * Checks pages that are hosted directly in the main screen's content container, each with a
 * ChannelBean argument: their loading, paging, detail views and language switch. host() stores the
 * channel in the arguments, adds the page with commitNow so it is attached before returning, and
 * then ticks so the page's first work runs. The FGA tests build a parent channel with two child
 * channels. App.articles fills a channel's articles on the stub server to control how many pages a
 * list needs.
 */
package com.mitano.forbes.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.liang.widget.JTabLayout;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.MainActivity;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.fragment.FgaChildFragment;
import com.mitano.forbes.fragment.FgaNewsFragment;
import com.mitano.forbes.fragment.InsightsFragment;
import com.mitano.forbes.fragment.OneWorldFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pages that no screen creates yet open when a host does: here the main screen's content area. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPagesTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        main = App.launch();
    }

    private <F extends Fragment> F host(F page, ChannelBean channel) throws InterruptedException {
        Bundle args = new Bundle();
        // Every page here receives its channel under this one key.
        args.putSerializable("ChannelBean", channel);
        page.setArguments(args);
        // commitNow runs the transaction synchronously, unlike commit, so the page's views exist
        // once host returns.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_content, page).commitNow();
        App.tick(100);
        return page;
    }

    @Test
    public void insightsPageLoadsItsTwoLists() throws Exception {
        InsightsFragment page = host(new InsightsFragment(), new ChannelBean("Insights"));
        // Both lists show the all-loaded text only after their last page has arrived.
        App.until(() -> "没有了，已全部载入".equals(App.text(page, R.id.tv_industry_research_load_more))
                && "没有了，已全部载入".equals(App.text(page, R.id.tv_study_enjoy_load_more)));
        // The module image opens an in-page detail view that loads its text into the web view; the
        // return button hides it again.
        App.tap(App.view(page, R.id.iv_module));
        assertEquals(View.VISIBLE, App.view(page, R.id.sv_detail).getVisibility());
        assertTrue(shadowOf((WebView) App.view(page, R.id.webView)).getLastLoadDataWithBaseURL().data.contains("高瞻远瞩"));
        App.tap(App.view(page, R.id.btn_return));
        assertEquals(View.GONE, App.view(page, R.id.sv_detail).getVisibility());
    }

    @Test
    public void insightsListsAskForAFailedPageAgain() throws Exception {
        // Each of channels 40 and 41 gets 7 articles; the first page shows 6, so exactly one more
        // page holds the seventh.
        App.articles(server, 40, 7);
        App.articles(server, 41, 7);
        InsightsFragment page = host(new InsightsFragment(), new ChannelBean("Insights"));
        for (int[] ids : new int[][]{{R.id.rv_industry_research, R.id.tv_industry_research_load_more},
                {R.id.rv_study_enjoy, R.id.tv_study_enjoy_load_more}}) {
            RecyclerView list = (RecyclerView) App.view(page, ids[0]);
            App.until(() -> list.getAdapter().getItemCount() == 6);
            // The first tap on load more runs while requests fail; the second tap must ask for the
            // same page again and bring the count to 7.
            TestServer.failing(() -> App.tap(App.view(page, ids[1])));
            App.tap(App.view(page, ids[1]));
            App.until(() -> list.getAdapter().getItemCount() == 7);
        }
    }

    @Test
    public void oneWorldPageSwitchesItsLanguage() throws Exception {
        OneWorldFragment page = host(new OneWorldFragment(), new ChannelBean("寰宇"));
        // The page opens in Chinese, and tapping the English locale changes both the title and the
        // continue button.
        assertTrue(App.text(page, R.id.tv_title).startsWith("加速产品升级"));
        App.tap(App.view(page, R.id.tv_locale_en));
        assertTrue(App.text(page, R.id.tv_title).startsWith("With accelerated product upgrades"));
        assertEquals("continue", App.text(page, R.id.btn_continue));
        App.tap(App.view(page, R.id.btn_continue));
        assertTrue(shadowOf((WebView) App.view(page, R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Born Of Fire"));
    }

    private FgaNewsFragment fga() throws InterruptedException {
        ChannelBean fga = new ChannelBean("FGA");
        // The parent and child channel ids choose which articles the stub server returns for each
        // page.
        fga.channel_id = 15;
        ChannelBean first = new ChannelBean("最新要闻");
        first.channel_id = 8;
        ChannelBean second = new ChannelBean("FGA创新企业家");
        second.channel_id = 9;
        fga.child = Arrays.asList(first, second);
        return host(new FgaNewsFragment(), fga);
    }

    @Test
    public void fgaNewsPageHasOneChildPagePerChildChannel() throws Exception {
        FgaNewsFragment page = fga();
        // One tab is created per child channel.
        assertEquals(2, ((JTabLayout) App.view(page, R.id.tab_layout)).getTabCount());
        FgaChildFragment child = App.page(page, "最新要闻");
        assertEquals("创业公司如何融资", App.text(App.list(child, 2), 0, R.id.tv_title));
    }

    @Test
    public void fgaChildPageAsksForAFailedPageAgain() throws Exception {
        // Channel 8 gets 20 articles; the first page is expected to show 20 items, and the retried
        // next page to reach 22.
        App.articles(server, 8, 20);
        FgaChildFragment child = App.page(fga(), "最新要闻");
        App.list(child, 20);
        App.loadMoreAfterAFailure(child, 22);
    }
}
