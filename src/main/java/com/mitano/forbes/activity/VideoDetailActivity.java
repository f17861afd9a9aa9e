/*
 * Runs the detail screen for one video: it plays the VideoBean handed over in the launch bundle,
 * loads up to two ads, a related-video list and the first page of comments, and lets the user
 * comment, reply, like, favourite and share. init needs videoBean already read by onGetBundle, and
 * finishes the screen when it is still null. Otherwise it configures the player and fires three
 * independent requests, each filling or hiding its own section. The player, orientationUtils and
 * the isPlay and isPause flags are shared between the player callbacks and the lifecycle
 * overrides, which pause, resume, rotate and release playback. Actions that need a login open
 * LoginActivity instead.
 */
package com.mitano.forbes.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.adapter.CommentAdapter;
import com.mitano.forbes.adapter.VideoDetailAdapter;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.CommentBean;
import com.mitano.forbes.bean.ShareBean;
import com.mitano.forbes.bean.VideoBean;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.BaseResponse;
import com.mitano.forbes.net.CommonService;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.AdUtil;
import com.mitano.forbes.widget.CommentDialog;
import com.mitano.forbes.widget.CommentMoreDialog;
import com.mitano.forbes.widget.MyGSYVideoPlayer;
import com.mitano.forbes.widget.ShareDialog;
import com.mitano.forbes.widget.TipsDialog;
import com.library.activity.BasicActivity;
import com.library.utils.GlideUtil;
import com.library.utils.StringUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情页
 */
public class VideoDetailActivity extends BasicActivity {

    /**
     * ButterKnife binds this player, which initPlayer configures; the lifecycle overrides reach it
     * through getCurrentPlayer so that calls go to whichever player instance is current.
     */
    @BindView(R.id.detailPlayer)
    MyGSYVideoPlayer detailPlayer;

    /**
     * Holds the first ad returned by getAdList, and is hidden when that list is empty.
     */
    @BindView(R.id.ll_ad)
    LinearLayout ll_ad;
    /**
     * Holds the second ad, and is hidden when getAdList returns fewer than two.
     */
    @BindView(R.id.ll_ad1)
    LinearLayout ll_ad1;
    /**
     * Shown only when the related-video request returns at least one item.
     */
    @BindView(R.id.ll_interest_video)
    LinearLayout ll_interest_video;
    @BindView(R.id.rv_video)
    RecyclerView rv_video;
    /**
     * Rebuilt by initVideoAdapter on every successful related-video load, not reused.
     */
    private VideoDetailAdapter adapter;

    /**
     * Hidden when the first comment page comes back empty.
     */
    @BindView(R.id.ll_comment)
    LinearLayout ll_comment;

    @BindView(R.id.rv_comment)
    RecyclerView rv_comment;
    /**
     * This row and btn_more_comment share one case in onClick, so both open the full comment list.
     */
    @BindView(R.id.ll_more_comment)
    LinearLayout ll_more_comment;
    /**
     * Holds the "view all" text, which has the server's total comment count built in.
     */
    @BindView(R.id.tv_more_comment)
    TextView tv_more_comment;
    @BindView(R.id.tv_more_comment_num)
    TextView tv_more_comment_num;
    @BindView(R.id.btn_more_comment)
    RelativeLayout btn_more_comment;
    @BindView(R.id.btn_write_comment)
    LinearLayout btn_write_comment;
    /**
     * updateFavs sets its icon from isFavs.
     */
    @BindView(R.id.btn_collect)
    ImageView btn_collect;

    private ShareDialog shareDialog;
    /**
     * Holds the most recently created comment dialog, either for a new comment or for a reply;
     * sendComment's success handler dismisses whatever this points to.
     */
    private CommentDialog commentDialog;
    private CommentMoreDialog commentMoreDialog;

    /**
     * Set only from the launch bundle; every request and the share payload read its id, title,
     * file_url or file_img.
     */
    private VideoBean videoBean;
    /**
     * Stays disabled until onPrepared enables it, and the lock button toggles it afterwards.
     */
    private OrientationUtils orientationUtils;
    /**
     * Becomes true in onPrepared and is never reset; it gates the release in onDestroy and the
     * rotation handling in onConfigurationChanged.
     */
    private boolean isPlay;
    /**
     * True between onPause and onResume, so configuration changes are ignored while the screen is
     * paused.
     */
    private boolean isPause;

    /**
     * Passed to VideoDetailAdapter, and indexed by position in its click handler, so its order
     * must match the rows shown.
     */
    private List<VideoBean> datas = new ArrayList<>();
    private CommentAdapter commentAdapter;
    /**
     * Backs CommentAdapter; onClick checks its size to decide whether there is anything to show in
     * the full comment list.
     */
    private List<CommentBean> commentList = new ArrayList<>();

    /**
     * getAdList skips the ad request entirely when this is -1.
     */
    private int detailPositionId = 41;//视频详情页广告位ID

    /**
     * Stores the bean under "videoBean", the same key onGetBundle reads. Related-video clicks also
     * use this to stack a new detail screen for the tapped item.
     */
    public static void open(BasicActivity context, VideoBean videoBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoBean", videoBean);
        context.startActivity(bundle,VideoDetailActivity.class);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        // A null bundle leaves videoBean null, which makes init close the screen.
        if (bundle != null) {
            videoBean = (VideoBean) bundle.getSerializable("videoBean");
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void init() {
        if (videoBean == null) {
            finish();
        } else {
            initPlayer();
            getAdList();
            getInterestVideoList();
            getCommentList();
        }
    }

    /**
     * Builds a cover view and the GSY option set, then binds them to detailPlayer. The cover image
     * is loaded from the video's own file_url, not from file_img.
     */
    private void initPlayer() {
        // 视频地址
        String url = videoBean.file_url;
        String title = videoBean.title;

        // 声明封面图ImageView
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtil.loadCoverImage(url, imageView, R.drawable.bg_btn_e5333_radius_2);

        // 旋转辅助，播放准备好前不可用
        orientationUtils = new OrientationUtils(this, detailPlayer);
        orientationUtils.setEnable(false);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Every option is collected on the builder and applied in one step by build(detailPlayer)
        // at the end of the chain.
        gsyVideoOption
                .setThumbImageView(imageView)// 封面图
                .setIsTouchWiget(true)// 是否可以滑动调整
                .setRotateViewAuto(false)// 自动旋转
                .setLockLand(false)// 是否需要锁屏横屏
                .setAutoFullWithSize(true)// 自动全屏适应视频尺寸
                .setShowFullAnimation(false)// 是否动画
                .setNeedLockFull(true)// 需要锁屏全屏
                .setUrl(url)
                .setCacheWithPlay(true)// 开启缓存
                .setVideoTitle(title)// 标题
                .setDismissControlTime(5000)// 控制栏消失时间
                .setBottomShowProgressBarDrawable(getDrawable(R.drawable.bg_video_progressbar), getDrawable(R.color.transparent))// 底部进度条
                .setBottomProgressBarDrawable(getDrawable(R.color.transparent))// 底部进度条
                .setDialogVolumeProgressBar(getDrawable(R.drawable.bg_volume_progressbar))// 音量进度条
                .setEnlargeImageRes(R.mipmap.icon_video_enlarge)// 全屏按钮图标
                .setVideoAllCallBack(new GSYSampleCallBack() {

                    // Rotation is turned on only here. isPlay is set here as well, so a video that
                    // never prepares is not released in onDestroy.
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        orientationUtils.setEnable(true);
                        isPlay = true;
                    }

                    // On leaving fullscreen, the orientation helper is sent back to portrait so
                    // the screen does not stay rotated.
                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    // The helper is enabled with the inverse of lock: locking (true) disables
                    // rotation, and unlocking (false) turns it back on.
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            orientationUtils.setEnable(!lock);
                        }
                    }
                })
                .build(detailPlayer);

        // resolveByClick switches orientation before the player enters window fullscreen, with
        // both of the library's display flags set to true.
        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                detailPlayer.startWindowFullscreen(context, true, true);
            }
        });
        // The player's own back control closes the screen. Its more control opens the same share
        // dialog as btn_forward.
        detailPlayer.setClickListener(new MyGSYVideoPlayer.ClickListener() {
            @Override
            public void back() {
                finish();
            }

            @Override
            public void more() {
                shareVideo();
            }
        });
    }

    /**
     * 获取相关视频
     */
    private void getInterestVideoList() {
        // Related videos are requested by the current video's id, and the subscription is bound to
        // this activity's lifecycle.
        RetrofitClient.getInstance().getApi().getInterestVideoList(videoBean.id)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<VideoBean>>() {

                    @Override
                    public void onSuccess(BasePageBean<VideoBean> data) {
                        // Clearing before addAll keeps a repeated load from duplicating rows. An
                        // empty page hides the section and builds no adapter.
                        datas.clear();
                        datas.addAll(data.getItems());
                        if (datas.size() > 0) {
                            ll_interest_video.setVisibility(View.VISIBLE);
                            initVideoAdapter();
                        } else {
                            ll_interest_video.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                    }
                });
    }

    /**
     * Nested scrolling is turned off so the list moves with its scrolling parent instead of
     * scrolling on its own.
     */
    private void initVideoAdapter() {
        rv_video.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_video.setLayoutManager(layoutManager);
        rv_video.setNestedScrollingEnabled(false);

        adapter = new VideoDetailAdapter(context, datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoBean item = datas.get(position);
                // 广告条目
                if (item.getItemType() == VideoBean.IMG_ONE_BIG_AD || item.getItemType() == VideoBean.IMG_ONE_BIG_AD_MOD) {
                    if (item.adBean != null) {
                        AdUtil.jumpBrowser(context, item.adBean.link);
                    }
                } else {
                    open(context, item);
                }
            }
        });
        rv_video.setAdapter(adapter);
    }

    /**
     * 获取评论列表
     */
    private void getCommentList() {
        // The constant 3 is passed together with videoBean.id here, in sendComment, collect and
        // the comment screens, so all of them must stay in step.
        RetrofitClient.getInstance().getApi().getCommentList(Constant.userId, 3, videoBean.id, 1)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<CommentBean>>() {

                    @Override
                    public void onSuccess(BasePageBean<CommentBean> data) {
                        // The list is replaced with the returned page, while the total comes from
                        // the response. For example, 3 items with a total of 25 show three rows,
                        // the "view all" text with 25 in it, and a badge reading "25".
                        commentList.clear();
                        commentList.addAll(data.getItems());
                        if (commentList.size() > 0) {
                            ll_comment.setVisibility(View.VISIBLE);
                            tv_more_comment.setText("查看全部" + data.getTotal() + "条评论");
                            tv_more_comment_num.setVisibility(View.VISIBLE);
                            tv_more_comment_num.setText(data.getTotal() + "");
                            initCommentAdapter();
                        } else {
                            ll_comment.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                    }
                });
    }

    /**
     * Row taps open CommentDetailActivity for the comment at that position. The more button builds
     * a fresh CommentMoreDialog around the tapped comment each time.
     */
    private void initCommentAdapter() {
        rv_comment.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_comment.setLayoutManager(layoutManager);
        rv_comment.setNestedScrollingEnabled(false);

        commentAdapter = new CommentAdapter(context, commentList);
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommentDetailActivity.open(context, 3, videoBean.id, commentList.get(position));
            }
        });
        commentAdapter.setItemClickListener(new CommentAdapter.ItemClickListener() {
            @Override
            public void clickMore(CommentBean item) {
                //更多操作
                commentMoreDialog = new CommentMoreDialog(context);
                commentMoreDialog.setItemClickListener(new CommentMoreDialog.ItemClickListener() {
                    @Override
                    public void reply() {
                        // Replying needs a login, as writing a comment does.
                        if (!Constant.isLogin()) {
                            startActivity(null, LoginActivity.class);
                            return;
                        }
                        // A reply passes the replied comment's id as pid, while a new top-level
                        // comment passes 0. It is stored in commentDialog so that sendComment can
                        // dismiss it.
                        commentDialog = new CommentDialog(context);
                        commentDialog.setEventListener(new CommentDialog.EventListener() {

                            @Override
                            public void sendCommentEvent(String content) {
                                sendComment(content, item.id);
                            }
                        });
                        commentDialog.show();
                    }

                    @Override
                    public void share() {
                        //分享: the video the comment is on
                        shareVideo();
                    }

                    @Override
                    public void copyContent() {
                        //复制
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("comment", item.content));
                        TipsDialog tipsDialog = new TipsDialog(context);
                        tipsDialog.show();
                    }
                });
                commentMoreDialog.show();
            }

            // Local state changes before the request is sent, and the result of the request is not
            // observed here. For example, has_like "Y" with like_count 5 becomes "N" and 4 and
            // sends "unlike"; any value other than "Y" counts as not liked.
            @Override
            public void clickLike(CommentBean item) {
                //点赞
                if (!Constant.isLogin()) {
                    startActivity(null,LoginActivity.class);
                } else {
                    if (item.has_like.equals("Y")) {
                        item.has_like = "N";
                        item.like_count--;
                        commentAdapter.notifyDataSetChanged();
                        //取消赞
                        CommonService.commentLikeAction(item.object_type, item.object_id, item.id, "unlike");
                    } else {
                        item.has_like = "Y";
                        item.like_count++;
                        commentAdapter.notifyDataSetChanged();
                        //点赞
                        CommonService.commentLikeAction(item.object_type, item.object_id, item.id, "like");
                    }
                }
            }
        });
        rv_comment.setAdapter(commentAdapter);
    }

    /**
     * Handles every click that ButterKnife routes here from the listed ids.
     */
    @OnClick({R.id.btn_back, R.id.btn_forward, R.id.btn_more_comment, R.id.btn_write_comment, R.id.ll_more_comment, R.id.btn_collect})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_forward:
                shareVideo();
                break;
            case R.id.btn_more_comment:
            case R.id.ll_more_comment:
                //查看全部评论
                if (commentList == null || commentList.size() == 0) {
                    showMessage("暂无评论");
                } else {
                    CommentActivity.open(context, 3, videoBean.id);
                }
                break;
            case R.id.btn_write_comment:
                //评论
                if (!Constant.isLogin()) {
                    startActivity(null,LoginActivity.class);
                } else {
                    // pid 0 is passed here, against the replied comment's id in reply.
                    commentDialog = new CommentDialog(context);
                    commentDialog.setEventListener(new CommentDialog.EventListener() {
                        @Override
                        public void sendCommentEvent(String content) {
                            sendComment(content, 0);
                        }
                    });
                    commentDialog.show();
                }
                break;
            case R.id.btn_collect:
                // Favouriting needs a login; collect runs only for a logged-in user.
                if (!Constant.isLogin()) {
                    startActivity(null,LoginActivity.class);
                } else {
                    collect();
                }
                break;
        }
    }

    /**
     * 评论
     *
     * @param content
     */
    private void sendComment(String content, int pid) {
        // The loading dialog shown here is dismissed in both the success and the failure handler.
        // The success work sits in the overload that receives the whole BaseResponse, so it can
        // read the server's message; the data-only overload is left empty.
        showLoadingDialog();
        RetrofitClient.getInstance().getApi()
                .sendComment(Constant.userId, Constant.getToken(), 3, videoBean.id, pid, content)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<Object>() {

                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        dismissLoadingDialog();
                        // Only the dialog that is still showing gets dismissed; commentDialog
                        // holds the latest one, whether it was a reply or a new comment.
                        if (commentDialog != null && commentDialog.isShowing()) {
                            commentDialog.dismiss();
                        }
                        // A fixed success text is used when the server message is empty.
                        if (StringUtil.isEmpty(response.getMsg())) {
                            showMessage("评论成功");
                        } else {
                            showMessage(response.getMsg());
                        }
                        // Reloading the first page shows the new comment and refreshes the total.
                        getCommentList();
                    }

                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFail(String error) {
                        // The loading dialog is dismissed before the base failure handling runs.
                        dismissLoadingDialog();
                        super.onFail(error);
                    }
                });
    }

    /**
     * 收藏
     */
    private boolean isFavs = false;

    /**
     * The action is chosen from isFavs, and the flag flips only after the request succeeds. For
     * example, false sends "add", and success sets it true and shows the collected icon; the next
     * tap sends "remove". This request alone uses bindAutoDisposeUntilDestroy.
     */
    private void collect() {
        String action = "add";
        if (isFavs) {
            action = "remove";
        }
        showLoadingDialog();
        RetrofitClient.getInstance().getApi().favsAction(Constant.userId, Constant.getToken(), 3, videoBean.id, videoBean.title, action)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDisposeUntilDestroy(this))
                .subscribe(new BaseObserver<Object>() {

                    @Override
                    public void onSuccess(Object data) {
                        dismissLoadingDialog();
                        isFavs = !isFavs;
                        updateFavs();
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        super.onFail(error);
                    }
                });
    }

    /**
     * 更新收藏图标
     */
    private void updateFavs() {
        btn_collect.setImageResource(isFavs ? R.mipmap.icon_collected : R.mipmap.icon_collection);
    }

    /**
     * 视频分享
     */
    private void shareVideo() {
        // Does nothing when videoBean is null. Each call builds a new dialog whose share link is
        // the video's file_url and whose image is file_img.
        if (videoBean != null) {
            ShareBean shareBean = new ShareBean();
            shareBean.title = videoBean.title;
            shareBean.image_url = videoBean.file_img;
            shareBean.share_url = videoBean.file_url;
            shareDialog = new ShareDialog(context);
            shareDialog.setShare(shareBean);
            shareDialog.show();
        }
    }

    /**
     * The orientation helper returns to portrait first. If the player was in window fullscreen,
     * backFromWindowFull leaves it and the back press is consumed, so the screen stays open.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Playback is paused before the base class runs, and isPause then blocks rotation handling
     * until onResume.
     */
    @Override
    public void onPause() {
        detailPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        // The current player resumes before the base class runs, and the flag is cleared
        // afterwards.
        detailPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        // The player is released only if onPrepared ever ran. releaseListener then stops the
        // orientation helper's listener.
        super.onDestroy();
        if (isPlay && detailPlayer != null) {
            detailPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is forwarded to the player only while a video has prepared and the screen is
        // not paused.
        if (isPlay && !isPause) {
            detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    /**
     * 获取广告列表
     */

    private void getAdList() {
        // The first ad goes into ll_ad and the second into ll_ad1, and any further ads are
        // ignored. For example, one ad shows ll_ad and hides ll_ad1, while none hides both.
        if (detailPositionId != -1) {
            RetrofitClient.getInstance().getApi().getAdList(detailPositionId).compose(RxScheduler.Obs_io_main())
                    .as(RxLifecycle.bindAutoDispose(this))
                    .subscribe(new BaseObserver<List<AdBean>>() {

                        @Override
                        public void onSuccess(List<AdBean> data) {
                            if (data.size() > 0) {
                                ll_ad.setVisibility(View.VISIBLE);
                                // Old views are removed first so a repeated load does not stack a
                                // second ad row.
                                ll_ad.removeAllViews();
                                AdBean ad = data.get(0);
                                View itemView = LayoutInflater.from(context).inflate(R.layout.item_news_image_one_big_ad, null);
                                TextView tv_title_ad = itemView.findViewById(R.id.tv_title);
                                ImageView iv_img_ad = itemView.findViewById(R.id.iv_img);
                                TextView tv_author_ad = itemView.findViewById(R.id.tv_author);

                                GlideUtil.loadPicture(ad.file_url, iv_img_ad);
                                tv_title_ad.setText(ad.title);
                                // Ads reuse the big-image news row, but with the author field left
                                // blank.
                                tv_author_ad.setText("");

                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The click captures this ad, so the row always opens its
                                        // own link.
                                        AdUtil.jumpBrowser(context, ad.link);
                                    }
                                });
                                ll_ad.addView(itemView);
                            } else {
                                ll_ad.setVisibility(View.GONE);
                            }
                            if (data.size() > 1) {
                                ll_ad1.setVisibility(View.VISIBLE);
                                // Same steps as for the first ad, using index 1 and the second
                                // container.
                                ll_ad1.removeAllViews();
                                AdBean ad = data.get(1);
                                View itemView = LayoutInflater.from(context).inflate(R.layout.item_news_image_one_big_ad, null);
                                TextView tv_title_ad = itemView.findViewById(R.id.tv_title);
                                ImageView iv_img_ad = itemView.findViewById(R.id.iv_img);
                                TextView tv_author_ad = itemView.findViewById(R.id.tv_author);

                                GlideUtil.loadPicture(ad.file_url, iv_img_ad);
                                tv_title_ad.setText(ad.title);
                                tv_author_ad.setText("");

                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AdUtil.jumpBrowser(context, ad.link);
                                    }
                                });
                                ll_ad1.addView(itemView);
                            } else {
                                ll_ad1.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            // On failure both ad containers keep whatever visibility they had.
                            super.onFail(error);
                        }
                    });
        }
    }
}
