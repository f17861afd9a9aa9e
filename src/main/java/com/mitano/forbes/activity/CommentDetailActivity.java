/*
 * Shows one comment in detail: its author, text, time and like state at the top, and below it a
 * two-tab pager of its replies and likes. The comment and its target arrive through the bundle
 * built by open and read back in onGetBundle. init then fills the header and the pager from that
 * single CommentBean. Tapping the like icon edits the same bean in place and refreshes the header.
 * The more and write-comment buttons open dialogs whose text goes to sendComment, which posts it
 * with this comment's id as the parent.
 */
package com.mitano.forbes.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.TabFragmentAdapter;
import com.mitano.forbes.bean.CommentBean;
import com.mitano.forbes.fragment.CommentLikeFragment;
import com.mitano.forbes.fragment.CommentReplyFragment;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.BaseResponse;
import com.mitano.forbes.net.CommonService;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.widget.CommentDialog;
import com.mitano.forbes.widget.CommentMoreDialog;
import com.mitano.forbes.widget.ShareDialog;
import com.mitano.forbes.widget.TipsDialog;
import com.liang.jtab.indicator.JIndicator;
import com.liang.widget.JTabLayout;
import com.library.activity.BasicActivity;
import com.library.utils.DateUtil;
import com.library.utils.Dp2PxUtil;
import com.library.utils.GlideUtil;
import com.library.utils.StringUtil;
import com.library.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 回复详情
 */
public class CommentDetailActivity extends BasicActivity {
    @BindView(R.id.iv_img)
    CircleImageView iv_img;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tv_comment_content)
    TextView tv_comment_content;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.iv_like)
    ImageView iv_like;
    @BindView(R.id.tv_like_count)
    TextView tv_like_count;

    @BindView(R.id.tab_layout)
    JTabLayout tab_layout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private CommentMoreDialog commentMoreDialog;
    /**
     * Holds whichever reply dialog was opened last, from either the more menu or the write button,
     * so the success path in sendComment can dismiss it.
     */
    private CommentDialog commentDialog;
    private ShareDialog shareDialog;
    private int index;

    private List<String> titles;
    private List<Fragment> fragments;
    private TabFragmentAdapter adapter;

    // 评论回复
    private CommentReplyFragment replyFragment;
    // 评论点赞
    private CommentLikeFragment likeFragment;

    /**
     * Type and id of the item this comment belongs to; both are passed unchanged with every like
     * action and every reply sent from this screen.
     */
    private int object_type, object_id;
    /**
     * The comment on show. init finishes the activity when it is null, and the like handler
     * changes its has_like and like_count fields in place.
     */
    private CommentBean commentBean;

    /**
     * Packs the target type, id and comment under the same keys that onGetBundle reads back.
     * Renaming a key on one side only leaves that field at 0 or null. The bean goes in through
     * putSerializable, so CommentBean has to stay Serializable.
     */
    public static void open(BasicActivity context, int object_type, int object_id, CommentBean commentBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("object_type", object_type);
        bundle.putInt("object_id", object_id);
        bundle.putSerializable("commentBean", commentBean);
        context.startActivity(bundle, CommentDetailActivity.class);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        // With no bundle all three fields keep their defaults, and the resulting null commentBean
        // makes init close the screen.
        if (bundle != null) {
            object_type = bundle.getInt("object_type");
            object_id = bundle.getInt("object_id");
            commentBean = (CommentBean) bundle.getSerializable("commentBean");
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    protected void init() {
        // Everything below reads commentBean, so without it the screen closes before any view is
        // filled.
        if (commentBean == null) {
            finish();
            return;
        }

        initView();

        // Underline indicator 19dp wide and 2dp high with 1dp corners, each size converted to
        // pixels for this device's density.
        JIndicator indicator = new JIndicator();
        indicator.setType(1);
        indicator.setGravity(Gravity.BOTTOM);
        indicator.setWidth(Dp2PxUtil.dip2px(context, 19));
        indicator.setHeight(Dp2PxUtil.dip2px(context, 2));
        indicator.setTransitionScroll(true);
        indicator.setRadius(Dp2PxUtil.dip2px(context, 1));
        indicator.setColor(Color.parseColor("#8C734B"));
        tab_layout.setIndicator(indicator);

        tab_layout.setTabPadding(Dp2PxUtil.dip2px(context, 15), 0, Dp2PxUtil.dip2px(context, 15), 0);

        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        // 回复
        int count = 0;
        // A null reply list and an empty one both give a count of 0, so the first tab reads 回复0;
        // with three replies it reads 回复3.
        if (commentBean.reply != null && commentBean.reply.size() > 0) {
            count = commentBean.reply.size();
        }
        titles.add("回复" + count);

        replyFragment = new CommentReplyFragment();
        Bundle bundle = new Bundle();
        // Both fragments receive the same bean under the key CommentBean, which is spelled
        // differently from the activity's own commentBean extra.
        bundle.putSerializable("CommentBean", commentBean);
        replyFragment.setArguments(bundle);
        fragments.add(replyFragment);

        // 点赞
        titles.add("点赞" + commentBean.like_count);
        likeFragment = new CommentLikeFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("CommentBean", commentBean);
        likeFragment.setArguments(bundle2);
        fragments.add(likeFragment);

        // Titles and fragments are added in matching order, so position 0 is the reply page and
        // position 1 is the like page.
        adapter = new TabFragmentAdapter(fragments, titles, context.getSupportFragmentManager(), context);
        viewPager.setAdapter(adapter);

        tab_layout.setupWithViewPager(viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initView() {

        // Logged-out users are sent to LoginActivity and nothing changes. Otherwise the bean, icon
        // and count are updated first and the like or unlike action is sent afterwards; its
        // outcome is not read here. Any has_like value other than Y counts as not liked. Example:
        // N with 5 likes becomes Y with 6 and sends like; a second tap restores N and 5 and sends
        // unlike.
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else {
                    if (commentBean.has_like.equals("Y")) {
                        commentBean.has_like = "N";
                        commentBean.like_count--;
                        updateLike();
                        CommonService.commentLikeAction(object_type, object_id, commentBean.id, "unlike");
                    } else {
                        commentBean.has_like = "Y";
                        commentBean.like_count++;
                        updateLike();
                        CommonService.commentLikeAction(object_type, object_id, commentBean.id, "like");
                    }

                }
            }
        });


        GlideUtil.loadPicture(commentBean.image_url, iv_img);
        tv_user_name.setText(commentBean.nickname);
        tv_comment_content.setText(commentBean.content);
        // The L suffix makes the product a long, so a seconds value such as 1,600,000,000 becomes
        // 1,600,000,000,000 milliseconds without int overflow.
        tv_time.setText(DateUtil.getTimeDistance(commentBean.created_at * 1000L));

        updateLike();
    }

    /**
     * Redraws the like icon and the count text from commentBean, where only the exact string Y
     * selects the liked icon. It runs once after the header is bound and again after each toggle.
     */
    private void updateLike() {
        iv_like.setImageResource(commentBean.has_like.equals("Y") ? R.mipmap.icon_liked : R.mipmap.icon_like);
        tv_like_count.setText("" + commentBean.like_count);
    }


    @OnClick({R.id.btn_back, R.id.btn_more, R.id.btn_write_comment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_more:

                // A fresh menu dialog is built on every tap, and its listener captures commentBean
                // and context for the reply, share and copy actions.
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
                                // Sends the typed text as a reply whose parent is this comment's
                                // id.
                                sendComment(content, commentBean.id);
                            }
                        });
                        commentDialog.show();
                    }

                    @Override
                    public void share() {
                        shareDialog = new ShareDialog(context);
                        shareDialog.show();
                    }

                    // Puts the comment text on the clipboard as plain text labelled comment, then
                    // shows a TipsDialog.
                    @Override
                    public void copyContent() {
                        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("comment", commentBean.content));
                        TipsDialog tipsDialog = new TipsDialog(context);
                        tipsDialog.show();
                    }
                });
                commentMoreDialog.show();

                break;


            case R.id.btn_write_comment:
                // 发表回复
                if (!Constant.isLogin())
                    startActivity(null, LoginActivity.class);
                else {
                    // Like the reply item in the more menu, this path first sends users who are
                    // not logged in to LoginActivity.
                    commentDialog = new CommentDialog(context);
                    commentDialog.setEventListener(new CommentDialog.EventListener() {
                        @Override
                        public void sendCommentEvent(String content) {
                            sendComment(content, commentBean.id);
                        }
                    });
                    commentDialog.show();
                }
                break;

        }
    }

    /**
     * Posts content as a reply under parent pid, using the user id and token from Constant and
     * this screen's object_type and object_id. The loading dialog shown first is dismissed on both
     * success and failure. On success the open reply dialog is closed and the server message is
     * shown, or 评论成功 when that message is empty.
     */
    private void sendComment(String content, int pid) {

        showLoadingDialog();
        // The subscription is bound to this activity through RxLifecycle.bindAutoDispose, and
        // results arrive through the BaseObserver callbacks below.
        RetrofitClient.getInstance().getApi()
                .sendComment(Constant.userId, Constant.getToken(), object_type, object_id, pid, content)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        dismissLoadingDialog();

                        // The null and isShowing checks cover a dialog that was never opened or
                        // was already closed before the request finished.
                        if (commentDialog != null && commentDialog.isShowing())
                            commentDialog.dismiss();

                        if (StringUtil.isEmpty(response.getMsg()))
                            showMessage("评论成功");
                        else showMessage(response.getMsg());
                    }

                    // This overload does nothing; the success handling lives in the response
                    // overload above.
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        // After hiding the loader, the error is passed on to BaseObserver's own
                        // onFail handling.
                        super.onFail(error);
                    }
                });
    }


}
