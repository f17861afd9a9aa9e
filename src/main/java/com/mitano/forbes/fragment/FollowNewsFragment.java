/*
 * Shows the follow feed with generated placeholder content. When lazily loaded with a ChannelBean
 * argument, it fills a vertical list with fifteen generated items. Above them sits a header with a
 * horizontal row of five generated author cards and a button leading to MyFollowActivity. Refresh
 * and load-more send no requests; they only end their indicators.
 */
package com.mitano.forbes.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.mitano.forbes.R;
import com.mitano.forbes.activity.MyFollowActivity;
import com.mitano.forbes.adapter.BrowseAuthorAdapter;
import com.mitano.forbes.adapter.FollowNewsAdapter;
import com.mitano.forbes.bean.BrowseAuthorBean;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.bean.NewsBean;
import com.library.activity.BaseLazyLoadFragment;
import com.library.utils.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * = 关注 =
 */
public class FollowNewsFragment extends BaseLazyLoadFragment {
	@BindView(R.id.refreshLayout)
	SmartRefreshLayout refreshLayout;
	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	private FollowNewsAdapter adapter;
	/**
	 * Created only in lazyLoad, so it stays null until the fragment is lazily loaded with a
	 * channel.
	 */
	private List<NewsBean> datas;
	private ChannelBean channelBean;
	@Override
	protected int getViewId() {
		return R.layout.fragment_follow_news;
	}

	@Override
	protected void init() {

	}

    @Override
    protected void lazyLoad() {
        LogUtil.i("lazyLoad");
        // Without a ChannelBean argument nothing below is set up, so the list has no adapter and
        // the refresh layout has no listeners.
        if (getArguments() != null) {
			if (getArguments().getSerializable("ChannelBean") != null) {
				channelBean = (ChannelBean) getArguments().getSerializable("ChannelBean");
			}
        }

        if (channelBean != null) {
			LogUtil.i("lazyLoad -- " + channelBean.title);
			datas = new ArrayList<>();
			for(int i=0; i<15; i++){
				NewsBean model = new NewsBean();
				// (i%4)+1 cycles the item types 1, 2, 3, 4: i=0 gives 1, i=5 gives 2, i=14 gives
				// 3.
				model.setItemType((i%4)+1);
				model.title="我是第"+i+"条标题";
				datas.add(model);
			}
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			layoutManager.setOrientation(RecyclerView.VERTICAL);
			recyclerView.setLayoutManager(layoutManager);
			adapter = new FollowNewsAdapter(datas);
			adapter.addHeaderView(getHeaderView());
			recyclerView.setAdapter(adapter);
			refreshLayout.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh(RefreshLayout refreshlayout) {
					// Only stops the refresh animation after 2000 ms; the data is unchanged.
					refreshlayout.finishRefresh(2000);
				}
			});
			refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void onLoadMore(RefreshLayout refreshlayout) {
					// Load-more ends at once and reports no further data.
					refreshlayout.finishLoadMoreWithNoMoreData();
				}
			});
		}
    }

	private View getHeaderView(){
		View headerView = LayoutInflater.from(context).inflate(R.layout.layout_follow_news_header, null);
		TextView tv_check_my_follow = headerView.findViewById(R.id.tv_check_my_follow);
		RecyclerView headerRecycler = headerView.findViewById(R.id.recycler_view);

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		// The header's author cards scroll sideways, unlike the vertical main list.
		layoutManager.setOrientation(RecyclerView.HORIZONTAL);
		headerRecycler.setLayoutManager(layoutManager);
		List<BrowseAuthorBean> list = new ArrayList<>();
		for(int i=0; i<5; i++){
			BrowseAuthorBean model = new BrowseAuthorBean();
			model.setTitle("我是第"+i+"条标题");
			model.setContent("第"+i+"条内容");
			list.add(model);
		}
		BrowseAuthorAdapter browseAuthorAdapter = new BrowseAuthorAdapter(R.layout.item_browse_author,list);
		headerRecycler.setAdapter(browseAuthorAdapter);

		// The button opens MyFollowActivity.
		tv_check_my_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(null,MyFollowActivity.class);
			}
		});
		return headerView;
	}
}
