/*
 * Checks the contributions manager, a three-tab ViewPager whose pages are fragments, each with a
 * recycler_view inside a SmartRefreshLayout. page switches tabs through JTabLayout and answers the
 * fragment's view. tapRow taps a row by title and answers the intent it started. The published and
 * pending tabs load from the stub server for the user logged in by each test. The drafts tab shows
 * drafts stored in SPUtils under KEY_ArticleDraftList.
 */
package com.mitano.forbes.content;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.liang.widget.JTabLayout;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.activity.ContributeActivity;
import com.mitano.forbes.activity.ContributeManageActivity;
import com.mitano.forbes.bean.ArticleDraftBean;
import com.mitano.forbes.event.EventConstants;
import com.mitano.forbes.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11-16 of my content: my contributions by status and my drafts (ContributeManageActivity). */
@RunWith(RobolectricTestRunner.class)
public class ContributeManageActivityTest {

    /**
     * Built inside each test after its login or stored drafts are set up; page and tapRow read it,
     * so they work only after that.
     */
    private ContributeManageActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private View page(int tab) {
        Ui.tap(((JTabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).getView());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Asserting the pager index makes a tab tap that fails to switch pages fail here, before
        // the wrong fragment is read.
        assertEquals(tab, pager.getCurrentItem());
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private Intent tapRow(RecyclerView list, String title) {
        Ui.tap(Ui.withText(list, title));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsMyContributionsByStatusAndOpensThem() throws Exception {
        TestServer.loginAs(1, "forbes");
        activity = Robolectric.buildActivity(ContributeManageActivity.class).setup().get();
        JTabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("待审核", ((TextView) tabs.getTabAt(1).getView()).getText().toString());

        View published = page(0);
        RecyclerView list = published.findViewById(R.id.recycler_view);
        TestServer.idleUntil(() -> Ui.count(list) == 1);
        View row = Ui.withText(list, "一位读者眼中的科技");
        // The expected text is formatted with the same pattern in the test JVM's default zone, so
        // it matches wherever the test runs.
        String time = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(1717297200000L));
        assertEquals("最近更新时间 " + time, ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());
        // A published row opens its article with the article id in the articleId extra.
        assertEquals(27, tapRow(list, "一位读者眼中的科技").getIntExtra("articleId", 0));

        Ui.tap(published.findViewById(R.id.btn_new_build));
        Intent write = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContributeActivity.class.getName(), Ui.screen(write));
        // The new-build button on the published tab opens the editor with type 0; the default of
        // -1 makes a missing extra fail.
        assertEquals(0, write.getIntExtra("type", -1));

        RecyclerView pending = page(1).findViewById(R.id.recycler_view);
        TestServer.idleUntil(() -> Ui.count(pending) == 1);
        Intent open = tapRow(pending, "读者投稿：我的第一笔投资");
        assertEquals(ArticleActivity.class.getName(), Ui.screen(open));
        assertEquals(42, open.getIntExtra("articleId", 0));

        View drafts = page(2);
        // User 1 has no stored drafts, so the drafts tab shows its empty view and hides its
        // new-build button.
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, drafts.findViewById(R.id.btn_new_build).getVisibility());

        Ui.tap(activity.findViewById(R.id.btn_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletedDraftsStayDeletedOnRefresh() throws Exception {
        // No login here; the drafts tab reads only these two locally stored drafts.
        List<ArticleDraftBean> stored = new ArrayList<>();
        for (String title : new String[]{"草稿一", "草稿二"}) {
            ArticleDraftBean draft = new ArticleDraftBean();
            draft.title = title;
            stored.add(draft);
        }
        SPUtils.setArticleDraftList("KEY_ArticleDraftList", stored);
        activity = Robolectric.buildActivity(ContributeManageActivity.class).setup().get();
        View drafts = page(2);
        RecyclerView list = drafts.findViewById(R.id.recycler_view);
        TestServer.idleUntil(() -> Ui.count(list) == 2);
        // An event is posted between loading and deleting; whatever the screen does with it, the
        // deletion must still hold after the forced refresh.
        EventBus.getDefault().post(new EventConstants.CommentLikeEvent(true));
        Ui.tap(Ui.withText(list, "草稿一").findViewById(R.id.iv_select));
        Ui.tap(activity.findViewById(R.id.btn_delete));
        ((SmartRefreshLayout) drafts.findViewById(R.id.refreshLayout)).autoRefresh();
        TestServer.idleUntil(() -> true);
        assertEquals(1, Ui.count(list));
        Ui.withText(list, "草稿二");
    }

    @Test
    public void publishedContributionsArePagedUntilAllAreLoaded() throws Exception {
        // User 2 has 21 published items on the stub server.
        TestServer.loginAs(2, "lihua");
        activity = Robolectric.buildActivity(ContributeManageActivity.class).setup().get();
        View published = page(0);
        RecyclerView list = published.findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = published.findViewById(R.id.refreshLayout);
        TestServer.idleUntil(() -> Ui.count(list) == 10);
        // A page that failed is asked for again.
        TestServer.loadMoreAgainAfterAFailure(refresh);
        // Pages come in tens: 10 after the first load, 20 once the retried page arrives, and 21
        // after one more load-more brings the single remaining item.
        TestServer.idleUntil(() -> Ui.count(list) == 20);
        refresh.autoLoadMore();
        TestServer.idleUntil(() -> Ui.count(list) == 21);
        Ui.withText(list, "富豪观察第1期");
    }
}
