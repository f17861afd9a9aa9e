/*
 * Seeds the stored live-channel lists, builds LiveActivity, opens its channel popup from btn_add
 * and keeps the two grids for the tests. Each test taps cells through the grid adapters and checks
 * the grid contents, the pager's page titles, the fragments the fragment manager holds and the
 * lists saved to storage. click and tap both idle the main looper after acting, so posted work
 * finishes before any assertion runs. ChoiceNumberViewTest reuses click.
 */
package com.mitano.forbes.widget;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.mitano.forbes.R;
import com.mitano.forbes.activity.LiveActivity;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel manager as LiveActivity (type 4) opens it from btn_add, with the pager it edits. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSelectionPopupTest {

    private LiveActivity activity;
    private ViewPager viewPager;
    /**
     * This is the popup Robolectric recorded as most recently shown for the application, after the
     * btn_add click in setUp.
     */
    private PopupWindow popup;
    private GridView myGrid;
    private GridView recommendGrid;

    @Before
    public void setUp() {
        // The lists are seeded before the activity is built, so the pager and popup start from
        // them. The first two channels are fixed (canEdit false), and the last two are editable.
        SPUtils.setChannelSelectedList("KEY_LiveChannelSelectedList", new ArrayList<>(Arrays.asList(
                new ChannelBean("关注", false), new ChannelBean("推荐", false),
                new ChannelBean("活动"), new ChannelBean("富豪"))));
        // The recommended grid starts with just 商业.
        SPUtils.setChannelUnselectList("KEY_LiveChannelUnselectList",
                new ArrayList<>(Arrays.asList(new ChannelBean("商业"))));
        activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        viewPager = activity.findViewById(R.id.viewPager);
        click(activity.findViewById(R.id.btn_add));
        // The popup is never held by the test directly; it is found through the shadow's record of
        // popups.
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        myGrid = popup.getContentView().findViewById(R.id.gv_my_channel);
        recommendGrid = popup.getContentView().findViewById(R.id.gv_recommend_channel);
    }

    @Test
    public void editModeMovesChannelsBetweenGridsAndDismissSavesBoth() {
        // Edit mode is switched on before the delete icons are checked.
        click(popup.getContentView().findViewById(R.id.btn_edit));
        // Fixed channels never show a delete icon; editable ones do in edit mode.
        assertEquals(View.GONE, cell(myGrid, 0).findViewById(R.id.iv_delete).getVisibility());
        assertEquals(View.VISIBLE, cell(myGrid, 2).findViewById(R.id.iv_delete).getVisibility());

        tap(myGrid, 0); // 关注 is fixed: nothing moves (below, 活动 is still at 2)
        assertTrue(addedPages().contains("活动"));
        tap(myGrid, 2); // 活动 goes to the front of the recommended grid, and its page goes
        assertEquals(Arrays.asList("活动", "商业"), titles(recommendGrid));
        assertEquals(Arrays.asList("关注", "推荐", "富豪"), titles(myGrid));
        // The pager's titles follow my channels, so the removed page disappears as well.
        assertEquals(Arrays.asList("关注", "推荐", "富豪"), pageTitles());
        assertFalse(addedPages().contains("活动"));

        tap(recommendGrid, 1); // 商业 is appended to my channels and gets a page, edit mode or not
        assertEquals(Arrays.asList("关注", "推荐", "富豪", "商业"), titles(myGrid));
        assertEquals(Arrays.asList("关注", "推荐", "富豪", "商业"), pageTitles());
        assertTrue(addedPages().contains("商业"));

        // Closing the popup is what writes both lists to storage, and the two reads below check
        // exactly that.
        click(popup.getContentView().findViewById(R.id.btn_close));
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("关注", "推荐", "富豪", "商业"),
                titles(SPUtils.getChannelSelectedList("KEY_LiveChannelSelectedList")));
        assertEquals(Arrays.asList("活动"), titles(SPUtils.getChannelUnselectList("KEY_LiveChannelUnselectList")));
    }

    @Test
    public void tapOutsideEditModeOpensThatTabAndCloses() {
        // Outside edit mode, tapping index 3 (富豪) moves nothing. It selects that page and closes
        // the popup, so the stored list still holds four channels.
        tap(myGrid, 3);
        assertEquals(3, viewPager.getCurrentItem());
        assertFalse(popup.isShowing());
        assertEquals(4, SPUtils.getChannelSelectedList("KEY_LiveChannelSelectedList").size());
    }

    /** A tap, then the main looper idles (ButterKnife's click listeners re-arm through it). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A fresh cell is built from the adapter with no convertView, so it reflects the current data
     * and edit state. The cell is not attached to the grid.
     */
    private View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private void tap(GridView grid, int position) {
        // The position is passed as both the item position and the row id.
        grid.performItemClick(cell(grid, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Items are read through the adapter rather than the grid's child views, so no layout pass is
     * needed.
     */
    private List<String> titles(GridView grid) {
        List<ChannelBean> channels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            channels.add((ChannelBean) grid.getAdapter().getItem(i));
        }
        return titles(channels);
    }

    private List<String> titles(List<ChannelBean> channels) {
        List<String> list = new ArrayList<>();
        for (ChannelBean channel : channels) {
            list.add(channel.title);
        }
        return list;
    }

    /** The "text" argument of each page fragment the pager has added. */
    private List<String> addedPages() {
        List<String> list = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Each fragment is expected to carry arguments with a "text" entry holding its page's
            // channel title.
            list.add(fragment.getArguments().getString("text"));
        }
        return list;
    }

    private List<String> pageTitles() {
        List<String> list = new ArrayList<>();
        // Titles come from the pager adapter's getPageTitle, in page order.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            list.add(viewPager.getAdapter().getPageTitle(i).toString());
        }
        return list;
    }
}
