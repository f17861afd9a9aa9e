/*
 * Shows one of five page fragments in fl_fragment_content, chosen by a five-tab bottom bar. init()
 * selects the first tab and adds the home page. Each later tab click opens one transaction, hides
 * every fragment created so far, then adds the chosen fragment on first use or shows the existing
 * one, and commits. Fragments are created only when first needed and kept in fields, so switching
 * back reuses them. A back-key handler needs two presses within three seconds before the process
 * ends.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.fragment.ActivityPageFragment;
import com.mitano.forbes.fragment.HomePageFragment;
import com.mitano.forbes.fragment.MinePageFragment;
import com.mitano.forbes.fragment.RankingPageFragment;
import com.mitano.forbes.fragment.VideoPageFragment;
import com.library.activity.BasicActivity;

public class MainActivity extends BasicActivity {


    /**
     * Each page fragment stays null until its tab is first opened. Both hideAllFragment and
     * onClick treat null as "not yet added to the container".
     */
    private RankingPageFragment mRankingPageFragment;
    private VideoPageFragment mVideoPageFragment;
    private ActivityPageFragment mActivityPageFragment;
    private MinePageFragment mMinePageFragment;
    private HomePageFragment mHomePageFragment;

    private FragmentManager mFragmentManager;
    /**
     * Replaced by a fresh transaction in init() and on every click, because a committed
     * transaction cannot be committed again.
     */
    private FragmentTransaction mTransaction;
    @BindView(R.id.fl_fragment_content)
    FrameLayout fl_fragment_content;
    @BindView(R.id.rl_first_layout)
    RelativeLayout rl_first_layout;
    @BindView(R.id.rl_second_layout)
    RelativeLayout rl_second_layout;
    @BindView(R.id.rl_third_layout)
    RelativeLayout rl_third_layout;
    @BindView(R.id.rl_four_layout)
    RelativeLayout rl_four_layout;
    @BindView(R.id.rl_fifth_layout)
    RelativeLayout rl_fifth_layout;

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        mFragmentManager = getSupportFragmentManager();
        // All tabs are cleared and then only the first is marked. The home fragment is kept in its
        // field, so a later click on the first tab shows it instead of adding a second copy.
        clearTabSelection();
        rl_first_layout.setSelected(true);
        mTransaction = mFragmentManager.beginTransaction();
        mHomePageFragment = new HomePageFragment();
        mTransaction.add(R.id.fl_fragment_content, mHomePageFragment);
        mTransaction.commit();
    }

    @OnClick({R.id.rl_fifth_layout, R.id.rl_first_layout, R.id.rl_four_layout, R.id.rl_second_layout, R.id.rl_third_layout})
    public void onClick(View view) {
        // Everything is hidden before the target is shown, so only one page stays visible.
        // Clicking the tab that is already selected hides and re-shows the same fragment in one
        // transaction, so it stays on screen.
        mTransaction = mFragmentManager.beginTransaction();
        hideAllFragment(mTransaction);
        switch (view.getId()) {
            // Tabs map to pages as follows: first is home, second is ranking, third is video, four
            // is activity and fifth is mine. In each case the fragment is added once and only
            // shown afterwards.
            case R.id.rl_fifth_layout:
                clearTabSelection();
                rl_fifth_layout.setSelected(true);
                if (mMinePageFragment == null) {
                    mMinePageFragment = new MinePageFragment();
                    mTransaction.add(R.id.fl_fragment_content, mMinePageFragment);
                } else {
                    mTransaction.show(mMinePageFragment);
                }
                break;
            case R.id.rl_first_layout:
                clearTabSelection();
                rl_first_layout.setSelected(true);
                if (mHomePageFragment == null) {
                    mHomePageFragment = new HomePageFragment();
                    mTransaction.add(R.id.fl_fragment_content, mHomePageFragment);
                } else {
                    mTransaction.show(mHomePageFragment);
                }
                break;
            case R.id.rl_four_layout:
                clearTabSelection();
                rl_four_layout.setSelected(true);
                if (mActivityPageFragment == null) {
                    mActivityPageFragment = new ActivityPageFragment();
                    mTransaction.add(R.id.fl_fragment_content, mActivityPageFragment);
                } else {
                    mTransaction.show(mActivityPageFragment);
                }
                break;
            case R.id.rl_second_layout:
                clearTabSelection();
                rl_second_layout.setSelected(true);
                if (mRankingPageFragment == null) {
                    mRankingPageFragment = new RankingPageFragment();
                    mTransaction.add(R.id.fl_fragment_content, mRankingPageFragment);
                } else {
                    mTransaction.show(mRankingPageFragment);
                }
                break;
            case R.id.rl_third_layout:
                clearTabSelection();
                rl_third_layout.setSelected(true);
                if (mVideoPageFragment == null) {
                    mVideoPageFragment = new VideoPageFragment();
                    mTransaction.add(R.id.fl_fragment_content, mVideoPageFragment);
                } else {
                    mTransaction.show(mVideoPageFragment);
                }
                break;
        }
        // One commit applies the hides together with the add or show.
        mTransaction.commit();
    }

    /**
     * Deselects all five tab containers. Both callers then select exactly one tab.
     */
    private void clearTabSelection() {
        rl_first_layout.setSelected(false);
        rl_second_layout.setSelected(false);
        rl_third_layout.setSelected(false);
        rl_four_layout.setSelected(false);
        rl_fifth_layout.setSelected(false);
    }

    /**
     * 隐藏所有的Fragment
     *
     * @param transaction
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        // Only fragments that have been created are hidden. Tabs never opened have nothing in the
        // container to hide.
        if (mHomePageFragment != null) {
            transaction.hide(mHomePageFragment);
        }
        if (mRankingPageFragment != null) {
            transaction.hide(mRankingPageFragment);
        }
        if (mVideoPageFragment != null) {
            transaction.hide(mVideoPageFragment);
        }
        if (mActivityPageFragment != null) {
            transaction.hide(mActivityPageFragment);
        }
        if (mMinePageFragment != null) {
            transaction.hide(mMinePageFragment);
        }
    }

    /**
     * Time of the last back press that showed the exit prompt. Because it starts at 0, the first
     * press always falls outside the 3000 ms window.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long secondTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a prompt at 10000 ms sets firstTime to 10000. A press at 12500 ms gives
            // 2500 < 3000 and ends the process. A press at 13500 ms instead shows the prompt
            // ("press back again to exit") and restarts the window.
            if (secondTime - firstTime < 3000) {
                System.exit(0);
            } else {
                showMessage("再按一次返回键退出");
                firstTime = System.currentTimeMillis();
            }
            // The back key is consumed in both branches, so default back handling never runs for
            // it. Other keys go to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
