/*
 * Hosts a channel as a recommended-items carousel above a ViewPager of FgaChildFragment pages,
 * with a tab strip over the pager. lazyLoad resolves the ad ids for the channel's title and
 * configures the carousel and tab indicator. It then makes one page per child channel, or a single
 * page for the channel itself when it has none, before asking for recommended items. The carousel
 * adapter was given newsHeaderList, which getRecommendNews refills in place. getAdList wraps ads
 * as list rows in adList.
 */
package com.mitano.forbes.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.NewsHeaderPagerAdapter;
import com.mitano.forbes.adapter.TabFragmentAdapter;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.bean.NewsBean;
import com.mitano.forbes.bean.NewsHeaderBean;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.AdUtil;
import com.liang.jtab.indicator.JIndicator;
import com.liang.widget.JTabLayout;
import com.library.activity.BaseLazyLoadFragment;
import com.library.utils.DataUtils;
import com.library.utils.Dp2PxUtil;
import com.library.utils.LogUtil;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

public class FgaNewsFragment extends BaseLazyLoadFragment {
    @BindView(R.id.ultra_viewpager)
    UltraViewPager ultraViewPager;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    JTabLayout tab_layout;

    private TabFragmentAdapter adapter;
    private ChannelBean channelBean;
    private NewsBean adNewsBean;
    private NewsHeaderPagerAdapter newsHeaderPagerAdapter;
    private List<NewsHeaderBean> newsHeaderList = new ArrayList<>();
    /**
     * Channels shown as pages; titles is filled in the same order, so title i names page i.
     */
    private List<ChannelBean> channelList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * -1 until lazyLoad matches the title; all three ids stay -1 for an unknown title unless
     * AdUtil returns others.
     */
    private int positionId = -1;
    private int topPositionId = -1;
    private int articlePositionId = -1;

    private List<NewsBean> adList = new ArrayList<>();

    @Override
    protected int getViewId() {
        return R.layout.fragment_fga_news;
    }

    /**
     * channelBean stays null without the argument, and lazyLoad then builds nothing.
     */
    @Override
    protected void init() {
        if (getArguments() != null) {
            if (getArguments().getSerializable("ChannelBean") != null) {
                channelBean = (ChannelBean)getArguments().getSerializable("ChannelBean");
            }
        }
    }

    @Override
    protected void lazyLoad() {
        LogUtil.i("FgaNewsFragment -- lazyLoad");
        if (channelBean != null) {
            LogUtil.i("FgaNewsFragment -- lazyLoad -- " + channelBean.title);
            // Each known title sets default list, top and article ad ids; any other title keeps -1
            // for all three.
            if (channelBean.title.equals("富豪")) {
                // 列表中间广告位
                positionId = 9;
                topPositionId = 8;
                articlePositionId = 14;
            } else if (channelBean.title.equals("创业")) {
                positionId = 10;
                topPositionId = 11;
                articlePositionId = 15;
            } else if (channelBean.title.equals("科技")) {
                positionId = 13;
                topPositionId = 12;
                articlePositionId = 17;
            } else if (channelBean.title.equals("商业")) {
                positionId = 19;
                topPositionId = 20;
                articlePositionId = 21;
            } else if (channelBean.title.equals("城市")) {
                positionId = 22;
                topPositionId = 23;
                articlePositionId = 24;
            } else if (channelBean.title.equals("投资")) {
                positionId = 25;
                topPositionId = 26;
                articlePositionId = 27;
            } else if (channelBean.title.equals("生活") || channelBean.title.equals("生活·文娱")) {
                positionId = 28;
                topPositionId = 29;
                articlePositionId = 30;
            } else if (channelBean.title.equals("美食")) {
                positionId = 31;
                topPositionId = 33;
                articlePositionId = 32;
            } else if (channelBean.title.equals("活动")) {
                positionId = 34;
                topPositionId = 35;
                articlePositionId = 36;
            } else if (channelBean.title.equals("品牌之声")) {
                positionId = 37;
                topPositionId = 38;
                articlePositionId = 39;
            } else if (channelBean.title.equals("FGA")) {
                positionId = 44;
                topPositionId = 46;
                articlePositionId = 45;
            } else if (channelBean.title.equals("领导力")) {
                positionId = 47;
                topPositionId = 49;
                articlePositionId = 48;
            } else if (channelBean.title.equals("创新")) {
                positionId = 50;
                topPositionId = 52;
                articlePositionId = 51;
            } else if (channelBean.title.equals("女性")) {
                positionId = 53;
                topPositionId = 55;
                articlePositionId = 54;
            }
            // AdUtil receives each table value as the default for this title, and its result
            // replaces it.
            positionId = AdUtil.getPositionId(channelBean.title, positionId);
            topPositionId = AdUtil.getTopPositionId(channelBean.title, topPositionId);
            articlePositionId = AdUtil.getArticlePositionId(channelBean.title, articlePositionId);

            // The carousel adapter is built after the ad ids are final, so it receives the
            // resolved articlePositionId.
            newsHeaderPagerAdapter = new NewsHeaderPagerAdapter(context, newsHeaderList, articlePositionId);
            ultraViewPager.setAdapter(newsHeaderPagerAdapter);
            ultraViewPager.setMultiScreen(0.9f);
            ultraViewPager.setItemRatio(1.0d);
            ultraViewPager.setRatio(2.0f);
            ultraViewPager.setAutoMeasureHeight(true);

            JIndicator jIndicator = new JIndicator();
            jIndicator.setType(1);
            jIndicator.setGravity(Gravity.CENTER);
            jIndicator.setWidthScale(1f);
            jIndicator.setHeight(Dp2PxUtil.dip2px(context,40));
            jIndicator.setTransitionScroll(false);
            jIndicator.setRadius(Dp2PxUtil.dip2px(context,4));
            jIndicator.setColor(Color.parseColor("#8C734B"));
            tab_layout.setIndicator(jIndicator);
            tab_layout.setTabPadding(Dp2PxUtil.dip2px(context, 13), 0, Dp2PxUtil.dip2px(context, 13), 0);

            // Both lists are cleared before refilling, so a repeated lazyLoad does not duplicate
            // titles or pages.
            titles.clear();
            channelList.clear();
            // 无子频道
            if (DataUtils.isEmpty(channelBean.child)) {
                // 隐藏顶部分类标签
                tab_layout.setVisibility(View.GONE);
                // With no children, the channel itself becomes the only page and the tab strip is
                // hidden.
                channelList.add(channelBean);
                titles.add(channelBean.title);
            } else {
                tab_layout.setVisibility(View.VISIBLE);
                channelList.addAll(channelBean.child);
                for (ChannelBean bean : channelList) {
                    titles.add(bean.title);
                }
            }
            fragments.clear();
            for (int i = 0; i < channelList.size(); i++) {
                Fragment fragment = new FgaChildFragment();
                Bundle bundle = new Bundle();
                // Each page gets its ChannelBean under the same key this fragment's init reads.
                bundle.putSerializable("ChannelBean", channelList.get(i));
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            // Pages are managed by the child fragment manager, so their lifecycle follows this
            // fragment.
            adapter = new TabFragmentAdapter(fragments, titles, getChildFragmentManager(), context);
            viewPager.setAdapter(adapter);
            tab_layout.setupWithViewPager(viewPager);
            // Keeps up to three pages on each side of the current one alive, so moving between
            // nearby tabs does not recreate them.
            viewPager.setOffscreenPageLimit(3);
            // Runs last, once ultraViewPager has its adapter.
            getRecommendNews();
        }
    }

    /**
     * 获取推荐资讯
     */
    private void getRecommendNews() {
        // Uses the parent channel's id; the reply refills newsHeaderList and redraws the carousel.
        // With two or more items it starts on index 1, and with none the carousel is hidden.
        RetrofitClient.getInstance().getApi(). getRecommendNews(channelBean.channel_id)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<NewsHeaderBean>>() {
                    @Override
                    public void onSuccess(List<NewsHeaderBean> response) {
                        newsHeaderList.clear();
                        newsHeaderList.addAll(response);
                        if (newsHeaderList.size() > 0) {
                            ultraViewPager.setVisibility(View.VISIBLE);
                            ultraViewPager.refresh();
                            if (newsHeaderList.size() > 1) ultraViewPager.setCurrentItem(1);
                        } else {
                            ultraViewPager.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 获取广告列表
     */
    private void getAdList() {
        RetrofitClient.getInstance().getApi()
                .getAdList(positionId)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<AdBean>>() {
                    @Override
                    public void onSuccess(List<AdBean> response) {
                        // An empty reply keeps the previous ads; only a non-empty one replaces
                        // them, each wrapped as an IMG_ONE_BIG_AD row.
                        if (response.size() != 0) {
                            adList.clear();
                            for (AdBean adBean : response) {
                                NewsBean adNewsBean = new NewsBean();
                                adNewsBean.setItemType(NewsBean.IMG_ONE_BIG_AD);
                                adNewsBean.adBean = adBean;
                                adList.add(adNewsBean);
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // A failure leaves adList unchanged.
                        super.onFail(error);
                    }
                });
    }
}
