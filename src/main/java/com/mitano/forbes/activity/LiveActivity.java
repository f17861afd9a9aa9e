/*
 * Builds a tabbed pager whose pages are LiveFragment instances, one per channel title read from
 * stored preferences under the live channel key. During init it also reads the saved Weibo token.
 * When that token is non-empty, it asks the live info API about the current user and logs the raw
 * reply. The titles and fragments lists stay aligned index by index and are shared by the pager
 * adapter and the channel popup callbacks. Those callbacks jump to, remove or append a channel,
 * then notify the adapter. The popup is created at the end of init, and the add button does
 * nothing until then.
 */
package com.mitano.forbes.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.TabFragmentAdapter;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.fragment.LiveFragment;
import com.mitano.forbes.utils.SPUtils;
import com.mitano.forbes.widget.ChannelSelectionPopup;
import com.liang.jtab.indicator.JIndicator;
import com.liang.widget.JTabLayout;
import com.library.activity.BasicActivity;
import com.library.utils.Dp2PxUtil;
import com.library.utils.LogUtil;
import com.library.utils.StringUtil;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.weibo.live.WeiboLiveGetInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BasicActivity {

    @BindView(R.id.tab_layout)
    JTabLayout tab_layout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Passed unchanged to setDetail for the live info request and never reassigned in this class.
     */
    private String isReturnDetail = "0";
    /**
     * Current access token which used to access API.
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * WeiboLiveGetInfo 用于获取微博直播信息
     */
    private WeiboLiveGetInfo mGetInfoApi;
    private TabFragmentAdapter adapter;
    /**
     * Parallel to fragments: the title at index i labels the fragment at index i. Every add and
     * remove below touches both lists at the same index, so the adapter always sees matching
     * counts.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getViewId() {
        return R.layout.activity_live;
    }

    @Override
    protected void init() {
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
        //mAppKey是申请应用时分配的AppKey
        mGetInfoApi = new WeiboLiveGetInfo(getApplicationContext(), "YOUR_WEIBO_APP_KEY", mAccessToken);

        // The live info request is sent only for a stored token with non-empty text. Without one,
        // the tabs are still built and the request is skipped.
        if (mAccessToken != null && !StringUtil.isEmpty(mAccessToken.getToken())) {
            //主播id设为当前用户的uid
            mGetInfoApi.setId(mAccessToken.getUid());
            mGetInfoApi.setDetail(isReturnDetail);
            // The reply string is only logged; nothing on screen depends on it.
            mGetInfoApi.getInfoLive(new RequestListener() {
                @Override
                public void onComplete(final String s) {
                    LogUtil.i("getInfoLive  s = " + s);
                }

                @Override
                public void onWeiboException(WeiboException e) {
                }
            });

        }

        // Indicator sizes are given in dp (28 wide, 2 high, radius 1) and converted to pixels for
        // the current screen density.
        JIndicator jIndicator = new JIndicator();
        jIndicator.setType(1);
        jIndicator.setGravity(Gravity.BOTTOM);
        jIndicator.setWidth(Dp2PxUtil.dip2px(context, 28));
        jIndicator.setHeight(Dp2PxUtil.dip2px(context, 2));
        jIndicator.setTransitionScroll(true);
        jIndicator.setRadius(Dp2PxUtil.dip2px(context, 1));
        jIndicator.setColor(Color.parseColor("#8C734B"));//指示器颜色
        tab_layout.setIndicator(jIndicator);
        tab_layout.setTabPadding(Dp2PxUtil.dip2px(context, 13), 0, Dp2PxUtil.dip2px(context, 13), 0);

        titles = new ArrayList<>();
        titles.add("关注");
        titles.add("要闻");
        titles.add("富豪");
        titles.add("创业");
        titles.add("科技");
        titles.add("商业");
        titles.add("城市");

        // The list is cleared before it is refilled, so the tabs come only from the stored channel
        // selection. If that stored list is empty, the pager gets no pages.
        titles.clear();
        List<ChannelBean> channels = SPUtils.getChannelSelectedList("KEY_LiveChannelSelectedList");
        for (ChannelBean channelsBean : channels) {
            titles.add(channelsBean.title);
        }
        fragments.clear();
        // Each fragment receives its channel title under the "text" argument, which is the same
        // value used as the tab label.
        for (int i = 0; i < titles.size(); i++) {
            Fragment fragment = new LiveFragment();
            Bundle bundle = new Bundle();
            bundle.putString("text", titles.get(i));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The adapter is built over these same list instances, so later edits to titles and
        // fragments show up after notifyDataSetChanged.
        adapter = new TabFragmentAdapter(fragments, titles, context.getSupportFragmentManager(), context);
        viewPager.setAdapter(adapter);
        tab_layout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(3); // 当前页左右各保留3个页面
        initPopup();
    }

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    private ChannelSelectionPopup channelPopup;

    /**
     * The popup listener maps each channel action onto the title and fragment lists by matching
     * title text, not by position in the popup.
     */
    private void initPopup() {
        channelPopup = new ChannelSelectionPopup(context, 4);
        channelPopup.setPopupListener(new ChannelSelectionPopup.PopupListener() {
            @Override
            public void clickChannel(ChannelBean bean) {
                if (bean != null) {
                    // 跳转到频道
                    for (int i = 0; i < titles.size(); i++) {
                        // The first title equal to the clicked channel wins. With duplicate
                        // titles, the jump goes to the earliest tab. Both the tab strip and the
                        // pager are moved so they stay in sync.
                        if (TextUtils.equals(bean.title, titles.get(i))) {
                            tab_layout.setCurrentItem(i);
                            viewPager.setCurrentItem(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void deleteChannel(ChannelBean bean) {
                if (bean != null) {
                    // 删除频道
                    for (int i = 0; i < titles.size(); i++) {
                        if (TextUtils.equals(bean.title, titles.get(i))) {
                            // Removing the same index from both lists before notifying keeps every
                            // remaining title paired with its fragment.
                            titles.remove(i);
                            fragments.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }

            @Override
            public void addChannel(ChannelBean bean) {
                // 添加频道
                titles.add(bean.title);
                Fragment fragment = new LiveFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", bean.title);
                fragment.setArguments(bundle);
                fragments.add(fragment);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.btn_back, R.id.btn_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回
                finish();
                break;
            case R.id.btn_add://添加
                // 点击弹出对话框(添加频道)
                if (channelPopup != null) {
                    // The popup opens anchored just below the tab strip.
                    channelPopup.showAsDropDown(tab_layout);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
