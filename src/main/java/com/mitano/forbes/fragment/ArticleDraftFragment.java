/*
 * Shows the article drafts kept in local storage (SPUtils key KEY_ArticleDraftList) as a
 * pull-to-refresh list with an empty-state view. lazyLoad creates the list, adapter and refresh
 * listeners and starts the first refresh; after that, every onResume refreshes again so drafts
 * saved elsewhere appear. Each refresh replaces the shared datas list with the stored one. clear
 * and delete write datas back to storage so the next reload agrees with the screen. An edit flag,
 * set by setEdit or by a bus event, is copied into the adapter, and while it is on, taps on items
 * do nothing.
 */
package com.mitano.forbes.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.ContributeActivity;
import com.mitano.forbes.adapter.ArticleDraftAdapter;
import com.mitano.forbes.bean.ArticleDraftBean;
import com.mitano.forbes.event.EventConstants;
import com.mitano.forbes.utils.SPUtils;
import com.library.activity.BaseLazyLoadFragment;
import com.library.utils.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//文章草稿页
public class ArticleDraftFragment extends BaseLazyLoadFragment{
	@BindView(R.id.refreshLayout)
	SmartRefreshLayout refreshLayout;
	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	@BindView(R.id.ll_no_data)
	LinearLayout ll_no_data;
	@BindView(R.id.btn_new_build)
	LinearLayout btn_new_build;
	//数据集合
	private List<ArticleDraftBean> datas = new ArrayList<>();
	private ArticleDraftAdapter adapter;
	private int page = 1;
	private boolean isEdit = false;//是否在编辑状态
	/**
	 * onResume refreshes only once this is true, because the adapter and refresh listeners are
	 * created in lazyLoad.
	 */
	private boolean isLazyLoad = false;//是否已经懒加载过了
	private String mText;
	private Integer status;

	@Override
	protected int getViewId() {
		return R.layout.fragment_contribute_manage;
	}

	@Override
	protected void init() {
		if (getArguments() != null) {
			mText = getArguments().getString("text");
		}
	}
	
	@Override
	protected void lazyLoad() {
		LogUtil.i("lazyLoad");
		btn_new_build.setVisibility(View.GONE);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// The adapter starts with the current edit flag; later changes reach it through
		// updateEditStatus.
		adapter = new ArticleDraftAdapter(R.layout.item_article_draft, datas,  isEdit);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// In edit mode a tap does nothing. Otherwise the draft bean opens in
				// ContributeActivity with 1, where the new-build button passes 0 and no bean.
				if (!isEdit) {
					ArticleDraftBean item = datas.get(position);
					ContributeActivity.open(context , 1 , item);
				}
			}
		});

		recyclerView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				page = 1;
				getArticleDraftList();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				page++;
				getArticleDraftList();
			}
		});
		// Load-more stays disabled because each refresh reads the whole stored list in one go.
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.autoRefresh();
		isLazyLoad = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isLazyLoad)
			refreshLayout.autoRefresh();
	}

	/**
	 * Clears datas before adding so repeated refreshes do not duplicate drafts. It then sets the
	 * empty view from the resulting size and ends the refresh animation started by autoRefresh or
	 * a pull.
	 */
	private void getArticleDraftList() {
		datas.clear();
		List<ArticleDraftBean> draftList = SPUtils.getArticleDraftList("KEY_ArticleDraftList");
		datas.addAll(draftList);
		adapter.notifyDataSetChanged();
		if (datas.size() > 0) {
			ll_no_data.setVisibility(View.GONE);
		} else {
			ll_no_data.setVisibility(View.VISIBLE);
		}
		refreshLayout.finishRefresh();
	}
	
	/**
	 * Keeps the flag for the item click check and forwards it to the adapter once lazyLoad has
	 * created it.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		if (adapter != null) {
			adapter.updateEditStatus(isEdit);
		}
	}

	/**
	 * Empties both the in-memory list and the stored drafts, so a later refresh also finds none.
	 */
	public void clear() {
		datas.clear();
		SPUtils.setArticleDraftList("KEY_ArticleDraftList", datas);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collects the selected drafts first and removes them afterwards, because removing from datas
	 * while the for-each loop walks it would throw ConcurrentModificationException.
	 */
	public void delete() {
		List<ArticleDraftBean> deleteList = new ArrayList<>();
		for (ArticleDraftBean item:datas){
			if (item.selected){
				deleteList.add(item);
			}
		}
		// The stored list is rewritten too, since the next refresh reloads whatever SPUtils returns.
		datas.removeAll(deleteList);
		SPUtils.setArticleDraftList("KEY_ArticleDraftList", datas);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@OnClick({R.id.btn_new_build})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_new_build://立即投稿
			ContributeActivity.open(context , 0 , null);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected boolean isBindEventBusHere() { return true; }

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventConstants.CommentLikeEvent event) {
		isEdit = event.isEdit();
		if (adapter != null) {
			adapter.updateEditStatus(isEdit);
		}
	}
	
}
