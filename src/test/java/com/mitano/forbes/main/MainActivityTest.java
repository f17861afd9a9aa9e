/*
 * Robolectric tests of the main screen's bottom bar and back key. The tab test clicks each of the
 * five tab layouts in turn, ending on the first again. After each click it checks that only the
 * matching page fragment is visible and only the clicked tab is selected. It then counts the
 * fragments to show that the pages are reused rather than made again. The back test presses back
 * once and checks the toast and that the activity stays open.
 */
package com.mitano.forbes.main;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.MainActivity;
import com.mitano.forbes.fragment.ActivityPageFragment;
import com.mitano.forbes.fragment.HomePageFragment;
import com.mitano.forbes.fragment.MinePageFragment;
import com.mitano.forbes.fragment.RankingPageFragment;
import com.mitano.forbes.fragment.VideoPageFragment;
import com.library.activity.BasicFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // The stub server starts before each test so that the requests made by the launched
        // activity get answers.
        TestServer.start();
    }

    @Test
    public void eachBottomTabShowsItsPageAndKeepsIt() throws Exception {
        MainActivity main = App.launch();
        int[] tabs = {R.id.rl_first_layout, R.id.rl_second_layout, R.id.rl_third_layout, R.id.rl_four_layout, R.id.rl_fifth_layout};
        Class<?>[] pages = {HomePageFragment.class, RankingPageFragment.class, VideoPageFragment.class,
                ActivityPageFragment.class, MinePageFragment.class};
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof HomePageFragment);
        assertTrue(main.findViewById(R.id.rl_first_layout).isSelected());
        // t runs from 1 to 5 and t % 5 maps it to tab indices 1, 2, 3, 4, 0. The loop therefore
        // visits every other tab first and ends on home; for example, t = 5 gives index 0.
        for (int t = 1; t <= tabs.length; t++) {
            int tab = t % tabs.length;
            main.findViewById(tabs[tab]).performClick();
            // The tick lets the click's fragment transaction and any posted work run before
            // visibility is read.
            App.tick(100);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Every fragment in the manager is checked, so a page left visible behind the new
                // one fails too, not only a missing page.
                assertEquals(pages[tab].isInstance(f), f.isVisible());
            }
            for (int i = 0; i < tabs.length; i++) {
                assertEquals(i == tab, main.findViewById(tabs[i]).isSelected());
            }
        }
        // Home came back as the same page, and no tab made a second page.
        assertSame(home, main.getSupportFragmentManager().getFragments().get(0));
        // Only BasicFragment instances are counted, so five means exactly one page per tab
        // survived all five switches.
        int made = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            made += f instanceof BasicFragment ? 1 : 0;
        }
        assertEquals(5, made);
    }

    @Test
    public void firstBackAsksForASecond() throws Exception {
        MainActivity main = App.launch();
        // Only once: a second press within 3 s would end the JVM (System.exit).
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
