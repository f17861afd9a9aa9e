/*
 * Lists the comments on one object, identified by object_type and object_id, inside a
 * SmartRefreshLayout. A refresh resets page to 1 and a load-more increments it; getCommentList
 * then replaces or appends datas by page. Tapping an item opens CommentDetailActivity. The more
 * button offers reply, share and copy. The like button flips the like locally and reports it
 * through CommonService. Writing a comment or a reply needs a login and goes through sendComment,
 * with pid 0 for a top-level comment or the parent comment's id for a reply; afterwards the list
 * reloads from page 1.
 */
package com.mitano.forbes.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.adapter.CommentAdapter;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.CommentBean;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.CommonService;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.widget.CommentDialog;
import com.mitano.forbes.widget.CommentMoreDialog;
import com.mitano.forbes.widget.ShareDialog;
import com.mitano.forbes.widget.TipsDialog;
import com.library.activity.BasicActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BasicActivity {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private CommentAdapter adapter;

    private int object_type;
    private int object_id;


    /**
     * The adapter is built on this list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<CommentBean> datas = new ArrayList<>();
    /**
     * Page numbers start at 1; a failed load-more rolls the number back.
     */
    private int page = 1;
    private CommentMoreDialog commentMoreDialog;
    /**
     * Holds the latest comment dialog, so sendComment can close whichever one sent the text.
     */
    private CommentDialog commentDialog;
    private ShareDialog shareDialog;

    public static void open(BasicActivity context, int object_type, int object_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("object_type", object_type);
        bundle.putInt("object_id", object_id);
        context.startActivity(bundle, CommentActivity.class);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        if(bundle != null) {
            object_type = bundle.getInt("object_type");
            object_id = bundle.getInt("object_id");
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommentAdapter(context, datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes datas directly, because the adapter shows that same list.
                CommentDetailActivity.open(context, object_type, object_id, datas.get(position));
            }
        });
        adapter.setItemClickListener(new CommentAdapter.ItemClickListener() {
            @Override
            public void clickMore(CommentBean item) {
                commentMoreDialog = new CommentMoreDialog(context);
                commentMoreDialog.setItemClickListener(new CommentMoreDialog.ItemClickListener() {
                    @Override
                    public void reply() {
                        // Replying needs a login, as writing a comment does.
                        if (!Constant.isLogin()) {
                            startActivity(null, LoginActivity.class);
                            return;
                        }
                        commentDialog = new CommentDialog(context);
                        commentDialog.setEventListener(new CommentDialog.EventListener() {
                            @Override
                            public void sendCommentEvent(String content) {
                                // The tapped comment's id becomes pid, which makes the text a
                                // reply to it.
                                sendComment(content, item.id);
                            }
                        });
                        commentDialog.show();
                    }

                    @Override
                    public void share() {
                        shareDialog = new ShareDialog(context);
                        shareDialog.show();
                    }

                    @Override
                    public void copyContent() {
                        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("comment", item.content));
                        // The comment text is first put on the clipboard under the label
                        // "comment"; the tip dialog follows.
                        TipsDialog tipsDialog = new TipsDialog(context);
                        tipsDialog.show();
                    }
                });
                commentMoreDialog.show();
            }

            @Override
            public void clickLike(CommentBean item) {
                if(!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                    return;
                }
                // The like is flipped locally before the server call. For example, has_like "N"
                // with like_count 4 becomes "Y" with 5, and "like" is sent; tapping again goes
                // back to "N" and 4 and sends "unlike".
                if(item.has_like.equals("Y")) {
                    item.has_like = "N";
                    item.like_count--;
                    adapter.notifyDataSetChanged();
                    CommonService.commentLikeAction(item.object_type, item.object_id, item.id, "unlike");
                } else {
                    item.has_like = "Y";
                    item.like_count++;
                    adapter.notifyDataSetChanged();
                    CommonService.commentLikeAction(item.object_type, item.object_id, item.id, "like");
                }
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getCommentList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page ++;
                getCommentList();
            }
        });
        // Load-more stays off until the first page shows that more comments remain.
        refreshLayout.setEnableLoadMore(false);
        // Starts the refresh animation, which triggers onRefresh and so loads page 1.
        refreshLayout.autoRefresh();
    }

    private void getCommentList() {
        RetrofitClient.getInstance().getApi()
                .getCommentList(Constant.userId, object_type, object_id, page)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<CommentBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<CommentBean> data) {
                        // Example with a total of 25 and 10 comments per page: page 1 leaves 10
                        // and turns load-more on; page 2 reaches 20 and finishes normally; page 3
                        // reaches 25 and marks that no more data remains.
                        if(page == 1) {
                            datas.clear();
                        }
                        datas.addAll(data.getItems());
                        adapter.notifyDataSetChanged();

                        if(page == 1) {
                            refreshLayout.finishRefresh();
                            if(datas.size() < data.getTotal()) {
                                refreshLayout.setEnableLoadMore(true);
                            }
                        } else {
                            if(datas.size() >= data.getTotal()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        super.onFail(message);
                        // This stops whichever indicator is running, so a failed request does not
                        // leave a spinner; a failed page is asked for again on the next load-more.
                        if(page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @OnClick({R.id.btn_back, R.id.btn_write_comment})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_write_comment:
                if(!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                    return;
                }
                commentDialog = new CommentDialog(context);
                commentDialog.setEventListener(new CommentDialog.EventListener() {
                    @Override
                    public void sendCommentEvent(String content) {
                        // pid 0 marks a top-level comment rather than a reply.
                        sendComment(content, 0);
                    }
                });
                commentDialog.show();
                break;
        }
    }

    /**
     * Sends the user id, the token and the target object with the text. On success it closes the
     * open comment dialog and reloads the list from page 1.
     */
    private void sendComment(String content, int pid) {
        showLoadingDialog();
        RetrofitClient.getInstance().getApi()
                .sendComment(Constant.userId, Constant.getToken(), object_type, object_id, pid, content)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoadingDialog();
                        if(commentDialog != null && commentDialog.isShowing()) {
                            commentDialog.dismiss();
                        }
                        refreshLayout.autoRefresh();
                    }

                    @Override
                    public void onFail(String message) {
                        dismissLoadingDialog();
                        super.onFail(message);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Does nothing beyond the base class's cleanup.
        super.onDestroy();
    }
}
