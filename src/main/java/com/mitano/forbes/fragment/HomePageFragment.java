/*
 * Builds the home screen's channel tabs from the channel list saved through SPUtils, pairing each
 * title with a page fragment in a ViewPager shown through a JTabLayout. The titles and fragments
 * lists are kept index-aligned and shared with the channel popup, whose click, delete and add
 * callbacks move to, remove or append tabs and then refresh the adapter. The tab whose title
 * equals fixedTitle opens an external web page instead of behaving like a normal tab: both when it
 * is swiped to and, once a one-second timer has bound a click listener to its tab view, when it is
 * tapped. The timer's Disposable is kept so onDestroy can cancel it.
 */
package com.mitano.forbes.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.activity.SearchActivity;
import com.mitano.forbes.adapter.TabFragmentAdapter;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.SPUtils;
import com.mitano.forbes.widget.ChannelSelectionPopup;
import com.liang.jtab.indicator.JIndicator;
import com.liang.widget.JTabLayout;
import com.library.activity.BasicFragment;
import com.library.utils.Dp2PxUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomePageFragment extends BasicFragment {

    @BindView(R.id.tab_layout)
    JTabLayout tab_layout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Channel beans in tab order; filled in the same loop as titles in init, so channelList.get(i)
     * is the bean for titles.get(i).
     */
    private List<ChannelBean> channelList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Must stay the same size and order as titles, because the adapter pairs them by index.
     */
    private List<Fragment> fragments = new ArrayList<>(); //这里存放的是页签对应的fragment
    private TabFragmentAdapter adapter;

    private ChannelSelectionPopup channelPopup;
    private int selectPosition = 0;
    private String fixedTitle = "卓越企业";
    /**
     * Index of the tab titled fixedTitle, or -1 when the saved list has no such tab; set only in
     * init and read by the timer.
     */
    private int fixedPosition = -1;

    @Override
    protected int getViewId() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void init() {
        JIndicator jIndicator = new JIndicator();
        jIndicator.setType(1); //线
        jIndicator.setGravity(Gravity.BOTTOM); //居底部
        jIndicator.setWidth(Dp2PxUtil.dip2px(context, 28)); //宽度 像素值
        jIndicator.setHeight(Dp2PxUtil.dip2px(context, 2)); //高度 像素值
        // With transition scrolling on, the indicator moves along with the page swipe rather than
        // jumping when the swipe ends.
        jIndicator.setTransitionScroll(true);
        jIndicator.setRadius(Dp2PxUtil.dip2px(context, 1));
        jIndicator.setColor(Color.parseColor("#8C734B")); //线的颜色
        tab_layout.setIndicator(jIndicator);
        // 13dp of padding on the left and right of each tab label, none on top or bottom.
        tab_layout.setTabPadding(Dp2PxUtil.dip2px(context, 13), 0, Dp2PxUtil.dip2px(context, 13), 0);

        // Both lists are cleared first so that running init again rebuilds the tabs from scratch
        // instead of appending duplicates.
        titles.clear();
        channelList.clear();
        // The saved order becomes the tab order; an empty saved list gives a pager with no tabs
        // and leaves fixedPosition at -1.
        List<ChannelBean> channelSelectedList = SPUtils.getChannelSelectedList("KEY_ChannelSelectedList");
        for (ChannelBean item : channelSelectedList) {
            titles.add(item.title);
            channelList.add(item);
        }

        fragments.clear();
        for (int i = 0; i < titles.size(); i++) {
            Fragment fragment;
            // Titles are matched exactly; any title not listed here gets a NewsFragment that reads
            // its ChannelBean argument.
            if (titles.get(i).equals("关注")) {
                fragment = new FollowNewsFragment();
            } else if (titles.get(i).equals("要闻")) {
                fragment = new FocusNewsFragment();
            } else if (titles.get(i).equals("品牌之声")) {
                fragment = new BrandVoiceFragment();
            } else if (titles.get(i).equals("FGA")) {
                fragment = new FgaFragment();
            } else if (titles.get(i).equals("寰宇")) {
                fragment = new OneWorldH5Fragment();
            } else if (titles.get(i).equals("Insights")) {
                fragment = new InsightsH5Fragment();
            } else if (titles.get(i).equals(fixedTitle)) {
                // If the title appears more than once, the last match wins; for saved titles
                // ["要闻", "Insights", "卓越企业"] this sets fixedPosition to 2.
                fixedPosition = i;
                fragment = new NewsFragment();
            } else {
                fragment = new NewsFragment();
            }
            Bundle bundle = new Bundle();
            // Every fragment, of any type, receives its channel under the key "ChannelBean".
            bundle.putSerializable("ChannelBean", channelList.get(i));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        adapter = new TabFragmentAdapter(fragments, titles, getChildFragmentManager(), context);
        viewPager.setAdapter(adapter);
        // The adapter is set before the tab layout is attached, so the tabs are built from the
        // adapter's titles.
        tab_layout.setupWithViewPager(viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check guards the case where deleteChannel has shortened titles since
                // the pager last laid out its pages.
                if (position < titles.size() && TextUtils.equals(titles.get(position), fixedTitle)) {
                    enterH5Page();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Up to five pages on each side of the current one stay alive, so switching between nearby
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(5);

        //卓越企业：延迟一秒后给该页签绑定点击事件，点击直接打开网页
        Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The one-second delay lets the tab layout create its tab views first;
                        // every check must pass, otherwise no listener is set.
                        if (tab_layout != null && fixedPosition >= 0
                                && tab_layout.getTabCount() > fixedPosition
                                && tab_layout.getTabAt(fixedPosition) != null) {
                            // From here on, a tap on that tab's view calls enterH5Page.
                            tab_layout.getTabAt(fixedPosition).getView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    enterH5Page();
                                }
                            });
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        initPopup();
    }

    private void getChannelData() {
        showLoadingDialog();
        RetrofitClient.getInstance().getApi().getChannelList()
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<ChannelBean>>() {
                    @Override
                    public void onSuccess(List<ChannelBean> data) {
                        List<ChannelBean> selectedList = SPUtils.getChannelSelectedList("KEY_ChannelSelectedList");
                        List<ChannelBean> selectedNewList = new ArrayList<>();
                        List<ChannelBean> unselectNewList = new ArrayList<>();

                        selectedNewList.add(new ChannelBean("要闻", false));
                        selectedNewList.add(new ChannelBean("Insights", false));
                        for (ChannelBean item : data) {
                            if (item.title.equals("榜单")) { //榜单页签
                                continue;
                            }
                            if (item.title.equals("活动")) {
                                Constant.activityChannelId = item.channel_id;
                                continue;
                            }

                            boolean isExist = false;
                            for (ChannelBean selectedBean : selectedList) {
                                if (selectedBean.title.equals(item.title)) {
                                    isExist = true;
                                    break;
                                }
                            }

                            if (isExist) {
                                selectedNewList.add(item);
                            } else {
                                unselectNewList.add(item);
                            }
                        }

                        SPUtils.setChannelSelectedList("KEY_ChannelSelectedList", selectedNewList);
                        SPUtils.setChannelUnselectList("KEY_ChannelUnselectList", unselectNewList);

                    }
                });
    }

    /**
     * Creates the channel popup once and sends its callbacks to the same titles and fragments
     * lists the adapter reads.
     */
    private void initPopup() {
        channelPopup = new ChannelSelectionPopup(context, 0);
        channelPopup.setPopupListener(new ChannelSelectionPopup.PopupListener() {
            @Override
            public void clickChannel(ChannelBean item) {
                // Only the first tab whose title matches is selected; an unknown title changes
                // nothing.
                if (item != null) {
                    for (int i = 0; i < titles.size(); i++) {
                        if (TextUtils.equals(item.title, titles.get(i))) {
                            // Both the tab strip and the pager are moved so that the two show the
                            // same position.
                            tab_layout.setCurrentItem(i);
                            viewPager.setCurrentItem(i);
                            break;
                        }
                    }

                }
            }

            @Override
            public void deleteChannel(ChannelBean item) {
                if (item != null) {
                    for (int i = 0; i < titles.size(); i++) {
                        if (TextUtils.equals(item.title, titles.get(i))) {
                            // The title and fragment are removed at the same index to keep the two
                            // lists aligned before the adapter is told to refresh.
                            titles.remove(i);
                            fragments.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }

            @Override
            public void addChannel(ChannelBean item) {
                // A new channel is always appended as the last tab.
                titles.add(item.title);

                Fragment fragment;
                // Only these three titles get their own fragment type here; every other title,
                // including "关注", "要闻" and "Insights", gets a NewsFragment.
                if (TextUtils.equals(item.title, "品牌之声")) {
                    fragment = new BrandVoiceFragment();
                } else if (TextUtils.equals(item.title, "FGA")) {
                    fragment = new FgaFragment();
                } else if (TextUtils.equals(item.title, "寰宇")) {
                    fragment = new OneWorldH5Fragment();
                } else {
                    fragment = new NewsFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("ChannelBean", item);
                fragment.setArguments(bundle);
                fragments.add(fragment);

                adapter.notifyDataSetChanged();

            }
        });
    }


    @OnClick({R.id.btn_search, R.id.btn_add, R.id.main_header})
    public void onClick(View view) {
        // Only the add and search buttons do anything; a click on any other bound view, such as
        // the header, falls to default.
        switch (view.getId()) {
            case R.id.btn_add:
                if (channelPopup != null) {
                    // The popup opens as a drop-down anchored below the tab strip; nothing happens
                    // if initPopup has not run yet.
                    channelPopup.showAsDropDown(tab_layout);
                }
                break;
            case R.id.btn_search:
                startActivity(null, SearchActivity.class);
                break;
            default:
                break;
        }
    }


    //卓越企业
    protected Disposable disposable;

    /**
     * Disposing the timer stops its onNext from running against views of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Sends an ACTION_VIEW intent for a fixed web address, so the system hands the page to an app
     * that can open links, such as a browser.
     */
    private void enterH5Page() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String url = "https://awards.news-site.example/";
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

}
