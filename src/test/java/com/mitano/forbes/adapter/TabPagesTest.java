/*
 * Seeds the selected live channels through SPUtils, builds LiveActivity, and checks that each
 * LiveFragment page in the ViewPager loads its list only when it is first shown. All pages exist
 * from the start, but only the current page's RecyclerView has an adapter. Switching to page 1 and
 * idling the main looper loads it. Leaving and coming back keeps the same adapter instance, which
 * shows no second load happened. Pages are found by the "text" argument of their fragment.
 */
package com.mitano.forbes.adapter;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.mitano.forbes.R;
import com.mitano.forbes.activity.LiveActivity;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** TabFragmentAdapter pages (LiveActivity's LiveFragments) load once, when first shown. */
@RunWith(RobolectricTestRunner.class)
public class TabPagesTest {

    @Test
    public void eachPageLoadsOnceWhenItFirstBecomesVisible() {
        // The channel list must be saved before the activity is built, because it decides the page
        // count and titles read just below.
        SPUtils.setChannelSelectedList("KEY_LiveChannelSelectedList", Arrays.asList(
                new ChannelBean("关注", false), new ChannelBean("推荐", false), new ChannelBean("活动")));
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals("活动", viewPager.getAdapter().getPageTitle(2));

        // All three pages are created (offscreen limit 3), only the shown one has loaded its list.
        assertNotNull(list(activity, "关注").getAdapter());
        // The page's view exists, so the fragment was created, but no adapter has been set yet.
        assertNotNull(list(activity, "推荐"));
        assertNull(list(activity, "推荐").getAdapter());
        assertNull(list(activity, "活动").getAdapter());

        viewPager.setCurrentItem(1);
        // Idling runs the work posted by the page change, which includes the page's load.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.Adapter loaded = list(activity, "推荐").getAdapter();
        assertNotNull(loaded);
        // The loaded adapter holds the stub's data for that channel.
        assertEquals(15, loaded.getItemCount());
        assertNull(list(activity, "活动").getAdapter());

        viewPager.setCurrentItem(0);
        // Going to page 0 and back to page 1 makes page 1 visible a second time.
        viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The same adapter object, not just an equal count, proves that the page did not load
        // again.
        assertSame(loaded, list(activity, "推荐").getAdapter());
    }

    private RecyclerView list(LiveActivity activity, String title) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by their "text" argument, which holds the page title.
            if (title.equals(fragment.getArguments().getString("text"))) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        // Fails the test if no fragment carries the given title.
        throw new AssertionError("no page " + title);
    }
}
