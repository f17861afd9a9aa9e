/*
 * Shows one channel's videos as a pull-to-refresh list with ad cards mixed in. The channel comes
 * from the fragment arguments, and the list is set up only on the first lazy load. A refresh fires
 * two requests at once, one for ads and one for page 1 of the videos. The shown list is rebuilt
 * only after both have answered, which refreshCount tracks. Load-more fetches later pages into
 * videoList and rebuilds the shown list each time, reusing the ads from the last refresh.
 */
package com.mitano.forbes.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.VideoDetailActivity;
import com.mitano.forbes.adapter.VideoAdapter;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.bean.VideoBean;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.AdUtil;
import com.library.activity.BaseLazyLoadFragment;
import com.library.utils.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseLazyLoadFragment {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    private VideoBean adVideoBean;
    private VideoAdapter adapter;
    private ChannelBean channelBean;
    /**
     * datas is the list handed to the adapter. It is rebuilt from videoList and adList, and click
     * positions index into it.
     */
    private List<VideoBean> datas = new ArrayList<>();

    /**
     * Raw videos from every page loaded so far, without ads.
     */
    private List<VideoBean> videoList = new ArrayList<>();//视频列表
    /**
     * Page last asked for. A value of 1 means a refresh that replaces videoList.
     */
    private int page = 1;
    /**
     * Passed to the ad request as its position argument.
     */
    private int positionId = 40;
    private int detailPositionId = 41;

    /**
     * Counts how many of the two refresh requests have answered. It is reset to 0 at the start of
     * each refresh.
     */
    private int refreshCount = 0;
    /**
     * Ads wrapped as list items of type IMG_ONE_BIG_AD, in server order.
     */
    private List<VideoBean> adList = new ArrayList<>();

    @Override
    protected int getViewId() {
        return R.layout.layout_refresh_list;
    }

    @Override
    protected void init() {
        // Without a ChannelBean argument, channelBean stays null and lazyLoad sets up nothing.
        if (getArguments() != null && getArguments().getSerializable("ChannelBean") != null) {
            channelBean = (ChannelBean) getArguments().getSerializable("ChannelBean");
        }
    }

    @Override
    protected void lazyLoad() {
        LogUtil.i("VideoFragment -- lazyLoad");
        if (channelBean != null) {
            LogUtil.i("VideoFragment -- lazyLoad -- " + channelBean.title);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new VideoAdapter(context, datas);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes datas, the same list the adapter draws, so ad rows arrive
                    // here too.
                    VideoBean item = datas.get(position);
                    // Ad rows open their link in a browser. An ad row with no adBean does nothing
                    // on click.
                    if (item.getItemType() == VideoBean.IMG_ONE_BIG_AD || item.getItemType() == VideoBean.IMG_ONE_BIG_AD_MOD) {
                        if (item.adBean != null) {
                            AdUtil.jumpBrowser(context, item.adBean.link);
                        }
                    } else {
                        VideoDetailActivity.open(context, item);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Reset before either request starts, so refreshFinish waits for both answers
                    // of this refresh.
                    refreshCount = 0;
                    getAdList();

                    // Set to 1 so getVideoList replaces videoList instead of appending to it.
                    page = 1;
                    getVideoList();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // The page goes up before the request, and a failure sets it back in onFail.
                    page++;
                    getVideoList();
                }
            });
            // Load-more stays off until page 1 shows that there are more videos than it returned.
            refreshLayout.setEnableLoadMore(false);
            // Starts the first refresh, which runs the refresh listener above.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Called once by each of the two refresh requests, on success or failure. Only the second
     * call, when refreshCount reaches 2, rebuilds the list and stops the refresh spinner. The
     * first call just counts.
     */
    private void refreshFinish() {
        refreshCount++;
        if (refreshCount >= 2) {
            refreshData();
            refreshLayout.finishRefresh();
        }
    }

    private void refreshData() {
        datas.clear();
        List<VideoBean> list = new ArrayList<>();
        // Places an ad after the 1st, 6th, 11th video and so on. After video i with i % 5 == 1, it
        // inserts adList[i / 5] if that exists. Example: 7 videos and 2 ads give v1, ad0, v2, v3,
        // v4, v5, v6, ad1, v7. Ads beyond what the video count allows are left out.
        for (int i = 1; i <= videoList.size(); i++) {
            list.add(videoList.get(i - 1));
            if (i % 5 == 1) {
                if (adList.size() > i / 5) {
                    list.add(adList.get(i / 5));
                }
            }
        }
        datas.addAll(list);
        // The empty view shows only when no video is loaded, since ads are placed only after
        // videos.
        if (datas.size() > 0) {
            ll_no_data.setVisibility(View.GONE);
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取列表
     */
    private void getVideoList() {
        RetrofitClient.getInstance().getApi()
                .getVideoList(channelBean.channel_id, page)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<VideoBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<VideoBean> data) {
                        // Page 1 replaces the old videos, and later pages append.
                        if (page == 1) {
                            videoList.clear();
                        }
                        videoList.addAll(data.getItems());
                        if (page == 1) {
                            // Page 1 only counts toward the refresh pair. The list is redrawn once
                            // the ad request has also answered.
                            refreshFinish();
                            // Example: a total of 30 with 10 loaded turns load-more on. If page 1
                            // already holds every video, it stays off.
                            if (videoList.size() < data.getTotal()) {
                                refreshLayout.setEnableLoadMore(true);
                            }
                        } else {
                            // Later pages redraw right away with the current adList. Once the
                            // loaded count reaches the total, load-more ends in the no-more-data
                            // state.
                            if (videoList.size() >= data.getTotal()) {
                                refreshData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshData();
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                        // A failed page 1 still counts toward the pair, so the spinner stops. The
                        // previous videos are kept and redrawn. A failed later page is asked for
                        // again on the next load-more.
                        if (page == 1) {
                            refreshFinish();
                        } else {
                            page--;
                            refreshLayout.finishLoadMore();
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
                    public void onSuccess(List<AdBean> data) {
                        // An empty ad response clears the previous adList.
                        if (data.size() == 0) {
                            adList.clear();
                            refreshFinish();
                        } else {
                            adList.clear();
                            // Each ad becomes a VideoBean of type IMG_ONE_BIG_AD, so the adapter
                            // can draw it and the click handler can open its link.
                            for (AdBean adBean : data) {
                                VideoBean adVideoBean = new VideoBean();
                                adVideoBean.setItemType(VideoBean.IMG_ONE_BIG_AD);
                                adVideoBean.adBean = adBean;
                                adList.add(adVideoBean);
                            }
                            refreshFinish();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                        // A failed ad request still counts, so the refresh finishes and the
                        // previous adList is kept.
                        refreshFinish();
                    }
                });
    }
}
