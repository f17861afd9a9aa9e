/*
 * Runs the launch screen. On first launch it seeds the saved channel lists, then refreshes ad
 * positions and channel lists from the server, loads the saved login into shared constants, and
 * shows one splash ad as an image or as a looping video before it opens MainActivity. Moving on is
 * driven by a skip countdown, which startCountDown creates only when three conditions hold
 * together: the ad step is over (loadAd), the permission step is over (hasPermissions) and the
 * screen is not stopped (isStop is false). Each async path calls startCountDown, so whichever one
 * completes the set starts it: the permission callbacks, the ad request, the player's prepared
 * callback, the native ad callbacks and onRestart. The countdown ends in enterMain, as does the
 * skip text, and onDestroy cancels it.
 */
package com.mitano.forbes.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.AdPositionBean;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.BaseResponse;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.permission.CommonRationale;
import com.mitano.forbes.utils.AdUtil;
import com.mitano.forbes.utils.CountDownUtil;
import com.mitano.forbes.utils.JsonUtil;
import com.mitano.forbes.utils.SPUtils;
import com.mitano.forbes.widget.MyGSYADVideoPlayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.reflect.TypeToken;
import com.library.activity.BasicActivity;
import com.library.utils.DataUtils;
import com.library.utils.GlideUtil;
import com.library.utils.LogUtil;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BasicActivity {


    /**
     * 申请from配置界面返回。
     */
    private static final int REQUEST_CODE_SETTING = 0x1;
    /**
     * Seconds shown by the skip countdown. It is 3 for image ads or when no ad shows. The video
     * player's prepared callback raises it to 5 before it starts the countdown.
     */
    private int countDownTime = 3;
    /**
     * True between onStop and onRestart. While it is set, startCountDown and
     * displayUnifiedNativeAd return without doing anything.
     */
    private boolean isStop = false;
    /**
     * Set once the permission step ends, whether the permissions were already held, granted or
     * denied. It records that the step is finished, not that access was given.
     */
    private boolean hasPermissions = false;
    /**
     * Mirrors the current sound state of the splash video so the voice icon can toggle it.
     * setVoiceOpen keeps this field, the icon, the mute flag and the saved preference in step.
     */
    private boolean voiceOpen = false;
    /**
     * Set once the ad step is over: an image or native ad was shown, the video was prepared, or
     * there was no ad to show (an empty video URL, an empty list or a failed request).
     */
    private boolean loadAd = false;
    @BindView(R.id.iv_ad) ImageView iv_ad;
    @BindView(R.id.iv_bottom) ImageView iv_bottom;
    @BindView(R.id.detailPlayer) MyGSYADVideoPlayer detailPlayer;
    @BindView(R.id.rl_ad) RelativeLayout rl_ad;
    @BindView(R.id.tv_skip) TextView tv_skip;
    @BindView(R.id.iv_voice) ImageView iv_voice;
    /**
     * Null until a countdown starts. onRestart uses null to tell whether one still has to be
     * started, and onDestroy cancels and clears it.
     */
    private CountDownUtil countDownUtil;
    /**
     * Only created when a video ad is shown, which is why onDestroy checks it for null.
     */
    private OrientationUtils orientationUtils;
    UnifiedNativeAdView adView;

    @Override
    protected int getViewId() {
        return R.layout.activity_splash;
    }

    /**
     * No extras are read from the launching intent.
     */
    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    /**
     * Starts the permission step and all the startup loads together. The first-launch seeding runs
     * synchronously before getChannelData and getVideoChannelData are called, so the merges in
     * their success callbacks find saved lists to compare against.
     */
    @Override
    protected void init() {
        // Both permissions are already held, so the permission step finishes without a prompt.
        // startCountDown still waits until the ad step sets loadAd.
        if (AndPermission.hasPermissions(this, Permission.WRITE_EXTERNAL_STORAGE, Permission.CAMERA)) {
            hasPermissions = true;
            startCountDown();
        } else {
            requestPermission(Permission.WRITE_EXTERNAL_STORAGE, Permission.CAMERA);
        }
        // The flag defaults to true, so the block below runs on the very first launch and is
        // switched off at its end.
        boolean firstOpenApp = SPUtils.getBoolean("KEY_FirstOpenApp", true);
        if (firstOpenApp) {
            initChannelData();
            initVideoChannelData();
            // The live-channel lists are only written here; nothing in this activity refreshes
            // them from the server. Both lists are stored through setChannelUnselectList, each
            // under its own key.
            List<ChannelBean> liveMyChannelList = new ArrayList<>();
            liveMyChannelList.add(new ChannelBean("关注", false));
            liveMyChannelList.add(new ChannelBean("推荐", false));
            liveMyChannelList.add(new ChannelBean("活动", true));
            liveMyChannelList.add(new ChannelBean("富豪", true));
            liveMyChannelList.add(new ChannelBean("创业", true));
            liveMyChannelList.add(new ChannelBean("科技", true));
            SPUtils.setChannelUnselectList("KEY_LiveChannelSelectedList", liveMyChannelList);
            List<ChannelBean> liveRecommendChannelList = new ArrayList<>();
            liveRecommendChannelList.add(new ChannelBean("商业", true));
            liveRecommendChannelList.add(new ChannelBean("城市", true));
            liveRecommendChannelList.add(new ChannelBean("投资", true));
            liveRecommendChannelList.add(new ChannelBean("生活", true));
            liveRecommendChannelList.add(new ChannelBean("美食", true));
            SPUtils.setChannelUnselectList("KEY_LiveChannelUnselectList", liveRecommendChannelList);
            // Cleared only after every list has been saved, so a launch that ends before this line
            // seeds everything again next time.
            SPUtils.setBoolean("KEY_FirstOpenApp", false);
        }
        // These responses can arrive in any order. Of them, only getAdList affects when the
        // countdown starts.
        getAdPositionList();
        getChannelData();
        getVideoChannelData();
        // initData is synchronous, so the saved login is in Constant before init returns, whatever
        // the network does.
        initData();
        getAdList();
    }


    /**
     * Shows the video ad. For an empty URL it instead ends the ad step at once and keeps the
     * default 3-second countdown. For a real URL, loadAd is not set until onPrepared fires, so the
     * countdown waits for the video to be ready rather than for the request to return.
     */
    private void initPlayer(String url) {
        if (TextUtils.isEmpty(url)) {
            loadAd = true;
            startCountDown();
        } else {
            String title = "";
            detailPlayer.setVisibility(View.VISIBLE);
            iv_voice.setVisibility(View.VISIBLE);
            // Cover shown before playback, loaded by GlideUtil from the video URL itself with a
            // plain placeholder drawable.
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.loadCoverImage(url, imageView, R.drawable.bg_d8d8d8);
            //外部辅助的旋转，帮助全屏
            orientationUtils = new OrientationUtils(this, detailPlayer);
            //初始化不打开外部的旋转
            orientationUtils.setEnable(false);
            GSYVideoType.setShowType(4);
            // Restores the last sound choice. With no saved value the video starts muted.
            setVoiceOpen(SPUtils.getBoolean(Constant.SPLASH_VIDEO_VOICE_OPEN, false));
            GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
            // Touch gestures are on, automatic rotation and the landscape lock are off, and the
            // clip is cached while it streams and looped, so it repeats until the screen moves on.
            gsyVideoOption.setThumbImageView(imageView)
                    .setIsTouchWiget(true)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setAutoFullWithSize(false)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(true)
                    .setUrl(url)
                    .setCacheWithPlay(true)
                    .setVideoTitle(title)
                    .setLooping(true)
                    .setHideKey(true)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            // Example: an image ad counts down from 3 and a video ad from 5,
                            // because countDownTime is raised here before startCountDown reads it.
                            loadAd = true;
                            countDownTime = 5;
                            startCountDown();
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                        }
                    })
                    .setLockClickListener(new LockClickListener() {
                        @Override
                        public void onClick(View view, boolean lock) {
                        }
                    })
                    .build(detailPlayer);

            detailPlayer.startPlayLogic();
        }
    }

    /**
     * Applies one sound state everywhere at once: the field, the icon, the player's mute flag (the
     * inverse of open) and the saved preference that the next splash video reads. The voice icon's
     * click handler flips it by passing !voiceOpen.
     */
    private void setVoiceOpen(boolean isOpen) {
        voiceOpen = isOpen;
        iv_voice.setImageResource(isOpen ? R.mipmap.icon_voice_open_w : R.mipmap.icon_voice_close_w);
        detailPlayer.getGSYVideoManagerInstance().setNeedMute(!isOpen);
        SPUtils.setBoolean(Constant.SPLASH_VIDEO_VOICE_OPEN, isOpen);
    }

    /**
     * Copies the saved login into Constant's static fields. With nothing saved, userId becomes 0
     * and account an empty string, and userInfo takes whatever SPUtils.getUserInfo returns for a
     * missing key.
     */
    private void initData() {
        Constant.userId = SPUtils.getInt(Constant.USER_ID, 0);
        Constant.account = SPUtils.getString(Constant.ACCOUNT, "");
        Constant.userInfo = SPUtils.getUserInfo(Constant.USER_INFO);
    }


    /**
     * Requests the ads for one position and uses only the first entry. Every outcome ends the ad
     * step. A failure or an empty list sets loadAd directly. An image ad sets it after handing the
     * picture to Glide. A type 4 ad hands over to initPlayer, which sets it when the video is
     * prepared or the URL is empty.
     */
    private void getAdList() {
        RetrofitClient.getInstance().getApi().getAdList(56)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<AdBean>>() {
                    @Override
                    public void onSuccess(List<AdBean> data) {
                        if (!DataUtils.isEmpty(data)) {
                            AdBean adBean = data.get(0);
                            // fullscreen == 1 hides the bottom image so the ad covers the whole
                            // screen; any other value keeps the image.
                            iv_bottom.setVisibility(adBean.fullscreen == 1 ? View.GONE : View.VISIBLE);
                            if (adBean.type_id == 4) {
                                //播放量
                                adVideoSum(adBean.id, "display_times");
                                initPlayer(adBean.video_url);
                            } else {
                                GlideUtil.loadPicture(adBean.file_url, iv_ad);
                                loadAd = true;
                                startCountDown();
                            }
                            // The listener is set on the image view for both ad types. For a video
                            // ad, each click also records a click count before the browser opens
                            // adBean.link.
                            iv_ad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (adBean.type_id == 4) {
                                        //点击量
                                        adVideoSum(adBean.id, "click_jump_times");
                                    }
                                    AdUtil.jumpBrowser(context, adBean.link);
                                }
                            });
                        } else {
                            loadAd = true;
                            startCountDown();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                        loadAd = true;
                        startCountDown();
                    }
                });
    }

    /**
     * Fire-and-forget counter update for one ad. The field name picks the counter: display_times
     * when a video ad is shown, click_jump_times when it is clicked. The result is ignored beyond
     * BaseObserver's own failure handling, so a failed count never holds up the splash.
     */
    private void adVideoSum(int id, String field) {
        RetrofitClient.getInstance().getApi().adVideoSum(id, field)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);

                    }
                });
    }

    /**
     * Builds a native ad request through the Google Mobile Ads SDK that asks for a single portrait
     * image. A loaded ad is logged field by field and passed to displayUnifiedNativeAd. A load
     * failure ends the ad step, so the countdown can still start.
     */
    private void initAd() {
        MobileAds.initialize(this, "YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        //设置广告加载回调接口
        AdLoader adLoader = new AdLoader.Builder(this, "YOUR_AD_UNIT_ID")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        LogUtil.i("onUnifiedNativeAdLoaded");
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("unifiedNativeAd : ");
                        stringBuilder.append("\n");
                        stringBuilder.append("getBody()=" + unifiedNativeAd.getBody());
                        stringBuilder.append("\n");
                        stringBuilder.append("getAdvertiser()=" + unifiedNativeAd.getAdvertiser());
                        stringBuilder.append("\n");
                        stringBuilder.append("getHeadline()=" + unifiedNativeAd.getHeadline());
                        stringBuilder.append("\n");
                        stringBuilder.append("getStore()=" + unifiedNativeAd.getStore());
                        stringBuilder.append("\n");
                        stringBuilder.append("getPrice()=" + unifiedNativeAd.getPrice());
                        stringBuilder.append("\n");
                        stringBuilder.append("getCallToAction()=" + unifiedNativeAd.getCallToAction());
                        stringBuilder.append("\n");
                        LogUtil.i(stringBuilder.toString());
                        displayUnifiedNativeAd(unifiedNativeAd);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadAd = true;
                        startCountDown();
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(false)
                        .setRequestMultipleImages(false)
                        .setAdChoicesPlacement(1)
                        .setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
                        .build()).build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Does nothing while the screen is stopped or when the ad is null, and loadAd stays unset in
     * that case. Otherwise the first image, if there is one, is shown in iv_ad and registered on
     * adView before the ad is attached; then the ad step ends and the countdown may start.
     */
    private void displayUnifiedNativeAd(UnifiedNativeAd nativeAd) {
        if (!isStop && nativeAd != null) {
            if (nativeAd.getImages() != null && nativeAd.getImages().size() > 0) {
                iv_ad.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
                adView.setImageView(iv_ad);
            }
            adView.setNativeAd(nativeAd);
            loadAd = true;
            startCountDown();
        }
    }

    /**
     * Fills AdUtil.adPositionMap from the server, keyed by position title. An empty list or a
     * failed request leaves the map as it was, and entries are only added here, never removed.
     */
    private void getAdPositionList() {
        RetrofitClient.getInstance().getApi().getAdPositionList()
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<AdPositionBean>>() {
                    @Override
                    public void onSuccess(List<AdPositionBean> data) {
                        if (!DataUtils.isEmpty(data)) {
                            for (AdPositionBean bean : data) {
                                AdUtil.adPositionMap.put(bean.position_title, bean.position_id);
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                    }
                });
    }

    /**
     * Seeds the news channel lists from a built-in copy of the channel-list response, parsed with
     * the same BaseResponse type as the server response. The selected list gets 要闻 and Insights
     * first, then every entry except 榜单 and 活动 in the JSON's order, ending with 品牌之声. 活动 only sets
     * Constant.activityChannelId, which is 5 here. The unselected list is saved empty, so
     * getChannelData at first treats every server channel as selected.
     */
    private void initChannelData() {
        String json = "{\n" +
                "  \"data\": [\n" +
                "    {\n" +
                "      \"id\": 2,\n" +
                "      \"title\": \"榜单\",\n" +
                "      \"type\": 3,\n" +
                "      \"channel_id\": 0,\n" +
                "      \"channel_type\": 2,\n" +
                "      \"path\": \"lists\",\n" +
                "      \"code\": null\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 3,\n" +
                "      \"title\": \"活动\",\n" +
                "      \"type\": 3,\n" +
                "      \"channel_id\": 5,\n" +
                "      \"channel_type\": 3,\n" +
                "      \"path\": \"activity\",\n" +
                "      \"code\": \"活动\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 4,\n" +
                "      \"title\": \"富豪\",\n" +
                "      \"type\": 1,\n" +
                "      \"channel_id\": 7,\n" +
                "      \"channel_type\": 4,\n" +
                "      \"path\": \"billionaires\",\n" +
                "      \"code\": \"billionaires\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 6,\n" +
                "      \"title\": \"创业\",\n" +
                "      \"type\": 1,\n" +
                "      \"channel_id\": 8,\n" +
                "      \"channel_type\": 4,\n" +
                "      \"path\": \"entrepreneur\",\n" +
                "      \"code\": \"创业\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 7,\n" +
                "      \"title\": \"科技\",\n" +
                "      \"type\": 1,\n" +
                "      \"channel_id\": 9,\n" +
                "      \"channel_type\": 4,\n" +
                "      \"path\": \"technology\",\n" +
                "      \"code\": \"科技\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 8,\n" +
                "      \"title\": \"商业\",\n" +
                "      \"type\": 1,\n" +
                "      \"channel_id\": 10,\n" +
                "      \"channel_type\": 4,\n" +
                "      \"path\": \"business\",\n" +
                "      \"code\": \"商业\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 9,\n" +
                "      \"title\": \"城市\",\n" +
                "      \"type\": 1,\n" +
                "      \"channel_id\": 11,\n" +
                "      \"channel_type\": 4,\n" +
                "      \"path\": \"city\",\n" +
                "      \"code\": \"城市\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 10,\n" +
                "      \"title\": \"投资\",\n" +
                "      \"type\": 1,\n" +
                "      \"channel_id\": 12,\n" +
                "      \"channel_type\": 4,\n" +
                "      \"path\": \"investment\",\n" +
                "      \"code\": \"投资\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 11,\n" +
                "      \"title\": \"生活\",\n" +
                "      \"type\": 1,\n" +
                "      \"channel_id\": 13,\n" +
                "      \"channel_type\": 4,\n" +
                "      \"path\": \"life\",\n" +
                "      \"code\": \"生活\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 12,\n" +
                "      \"title\": \"美食\",\n" +
                "      \"type\": 1,\n" +
                "      \"channel_id\": 14,\n" +
                "      \"channel_type\": 4,\n" +
                "      \"path\": \"delicacies\",\n" +
                "      \"code\": \"美食\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 5,\n" +
                "      \"title\": \"品牌之声\",\n" +
                "      \"type\": 2,\n" +
                "      \"channel_id\": 0,\n" +
                "      \"channel_type\": 5,\n" +
                "      \"path\": \"brandvoice\",\n" +
                "      \"code\": null,\n" +
                "      \"channels\": [\n" +
                "        {\n" +
                "          \"title\": \"福布斯中国\",\n" +
                "          \"code\": \"福布斯中国\",\n" +
                "          \"type\": 5\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  ],\n" +
                "  \"success\": 1,\n" +
                "  \"code\": 200\n" +
                "}";
        BaseResponse<List<ChannelBean>> baseResponse = JsonUtil.fromJson(json, new TypeToken<BaseResponse<List<ChannelBean>>>() {
        }.getType());
        // If parsing gives null or no data, only 要闻 and Insights are saved.
        List<ChannelBean> myChannelList = new ArrayList<>();
        myChannelList.add(new ChannelBean("要闻", false));
        myChannelList.add(new ChannelBean("Insights", false));
        if (baseResponse != null && baseResponse.getData() != null) {
            for (ChannelBean channelBean : baseResponse.getData()) {
                if (channelBean.title.equals("榜单")) {
                    //榜单不加入频道列表
                } else if (channelBean.title.equals("活动")) {
                    Constant.activityChannelId = channelBean.channel_id;
                } else {
                    myChannelList.add(channelBean);
                }
            }
        }
        SPUtils.setChannelSelectedList("KEY_ChannelSelectedList", myChannelList);
        List<ChannelBean> recommendChannelList = new ArrayList<>();
        SPUtils.setChannelUnselectList("KEY_ChannelUnselectList", recommendChannelList);
    }

    /**
     * Rebuilds the news channel lists from the server list while keeping the user's choices,
     * matched by title. A channel other than 榜单 and 活动 goes to the unselected list only if its
     * title is in the saved unselected list and not in the saved selected one. Every other channel
     * goes to the selected list, including ones never seen before. The new lists follow the
     * server's order, start with 要闻 and Insights, and replace the saved ones; nothing here writes
     * on failure.
     */
    private void getChannelData() {
        RetrofitClient.getInstance().getApi().getChannelList()
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<ChannelBean>>() {
                    @Override
                    public void onSuccess(List<ChannelBean> data) {
                        List<ChannelBean> myChannelList = SPUtils.getChannelSelectedList("KEY_ChannelSelectedList");
                        List<ChannelBean> recommendChannelList = SPUtils.getChannelSelectedList("KEY_ChannelUnselectList");
                        List<ChannelBean> myChannelNewList = new ArrayList<>();
                        List<ChannelBean> recommendChannelNewList = new ArrayList<>();
                        myChannelNewList.add(new ChannelBean("要闻", false));
                        myChannelNewList.add(new ChannelBean("Insights", false));
                        // Example: the saved selected list is 要闻, Insights, 富豪, 科技 and the saved
                        // unselected list is 美食, and the server sends 榜单, 富豪, 美食, 汽车. The result
                        // is selected 要闻, Insights, 富豪, 汽车 and unselected 美食. 榜单 is dropped, and
                        // 科技, which the server did not send, drops out of both lists.
                        for (ChannelBean channelBean : data) {
                            if (channelBean.title.equals("榜单")) {
                                //榜单不加入频道列表
                            } else if (channelBean.title.equals("活动")) {
                                Constant.activityChannelId = channelBean.channel_id;
                            } else {
                                boolean isMy = false;
                                // A match in the saved selected list is checked first, so it wins
                                // over a match in the unselected list.
                                for (ChannelBean myBean : myChannelList) {
                                    if (myBean.title.equals(channelBean.title)) {
                                        isMy = true;
                                        break;
                                    }
                                }
                                if (isMy) {
                                    myChannelNewList.add(channelBean);
                                } else {
                                    boolean isRecommend = false;
                                    if (!DataUtils.isEmpty(recommendChannelList)) {
                                        for (ChannelBean recommendBean : recommendChannelList) {
                                            if (recommendBean.title.equals(channelBean.title)) {
                                                isRecommend = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isRecommend) {
                                        recommendChannelNewList.add(channelBean);
                                    } else {
                                        myChannelNewList.add(channelBean);
                                    }

                                }
                            }
                        }
                        SPUtils.setChannelSelectedList("KEY_ChannelSelectedList", myChannelNewList);
                        SPUtils.setChannelUnselectList("KEY_ChannelUnselectList", recommendChannelNewList);
                    }
                });
    }

    /**
     * Seeds the video channel lists from a built-in response: 推荐 first, then every category in
     * order. Unlike the news list, 榜单 and 活动 are kept here. The unselected list is saved empty.
     */
    private void initVideoChannelData() {
        String json = "{\n" +
                "  \"data\": [\n" +
                "    {\n" +
                "      \"id\": 22,\n" +
                "      \"category\": \"榜单\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 23,\n" +
                "      \"category\": \"活动\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 24,\n" +
                "      \"category\": \"富豪\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 25,\n" +
                "      \"category\": \"创业\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 26,\n" +
                "      \"category\": \"科技\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 27,\n" +
                "      \"category\": \"商业\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 28,\n" +
                "      \"category\": \"城市\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 29,\n" +
                "      \"category\": \"投资\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 30,\n" +
                "      \"category\": \"生活\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 31,\n" +
                "      \"category\": \"美食\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"success\": 1,\n" +
                "  \"code\": 200\n" +
                "}";
        BaseResponse<List<ChannelBean>> baseResponse = JsonUtil.fromJson(json, new TypeToken<BaseResponse<List<ChannelBean>>>() {
        }.getType());
        List<ChannelBean> myChannelList = new ArrayList<>();
        myChannelList.add(new ChannelBean("推荐", false));
        if (baseResponse != null && baseResponse.getData() != null) {
            for (ChannelBean channelBean : baseResponse.getData()) {
                // Video entries carry id and category rather than channel_id and title, so both
                // are copied over. For example, {id 22, category 榜单} becomes channel_id 22 with
                // title 榜单.
                channelBean.channel_id = channelBean.id;
                channelBean.title = channelBean.category;
                myChannelList.add(channelBean);
            }
        }
        SPUtils.setChannelSelectedList("KEY_VideoChannelSelectedList", myChannelList);
        List<ChannelBean> recommendChannelList = new ArrayList<>();
        SPUtils.setChannelUnselectList("KEY_VideoChannelUnselectList", recommendChannelList);
    }

    /**
     * Applies the same title merge as getChannelData to the video lists. 推荐 is always first, no
     * title is dropped, and a category found in neither saved list lands in the selected list.
     */
    private void getVideoChannelData() {
        RetrofitClient.getInstance().getApi().getVideoChannelList()
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<ChannelBean>>() {
                    @Override
                    public void onSuccess(List<ChannelBean> data) {
                        List<ChannelBean> myChannelList = SPUtils.getChannelSelectedList("KEY_VideoChannelSelectedList");
                        List<ChannelBean> recommendChannelList = SPUtils.getChannelSelectedList("KEY_VideoChannelUnselectList");
                        List<ChannelBean> myChannelNewList = new ArrayList<>();
                        List<ChannelBean> recommendChannelNewList = new ArrayList<>();
                        myChannelNewList.add(new ChannelBean("推荐", false));
                        for (ChannelBean channelBean : data) {
                            // The saved video entries hold their category as title, so each fresh
                            // entry gets the same copy before the title matching below.
                            channelBean.channel_id = channelBean.id;
                            channelBean.title = channelBean.category;
                            boolean isMy = false;
                            for (ChannelBean myBean : myChannelList) {
                                if (myBean.title.equals(channelBean.title)) {
                                    isMy = true;
                                    break;
                                }
                            }
                            if (isMy) {
                                myChannelNewList.add(channelBean);
                            } else {
                                boolean isRecommend = false;
                                if (!DataUtils.isEmpty(recommendChannelList)) {
                                    for (ChannelBean recommendBean : recommendChannelList) {
                                        if (recommendBean.title.equals(channelBean.title)) {
                                            isRecommend = true;
                                            break;
                                        }
                                    }
                                }
                                if (isRecommend) {
                                    recommendChannelNewList.add(channelBean);
                                } else {
                                    myChannelNewList.add(channelBean);
                                }

                            }
                        }
                        SPUtils.setChannelSelectedList("KEY_VideoChannelSelectedList", myChannelNewList);
                        SPUtils.setChannelUnselectList("KEY_VideoChannelUnselectList", recommendChannelNewList);
                    }
                });
    }

    /**
     * 申请运行时权限，无论授予还是拒绝都继续倒计时。
     */
    private void requestPermission(String... permissions) {
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(new CommonRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        hasPermissions = true;
                        startCountDown();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // The flag only records that the step is over, so after a denial the
                        // countdown waits only on the ad step.
                        hasPermissions = true;
                        startCountDown();
                    }
                })
                .start();

    }

    /**
     * 显示设置对话框。
     */
    public void showSettingDialog(Context context, List<String> permissions) {
        // Builds a message that lists the readable names of the given permissions, one per line.
        // The dialog cannot be cancelled by the back key or an outside touch. The setting button
        // opens the app's system settings page, and the cancel button just closes the dialog.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", permissionNames));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPermission();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * 将用户引导到系统设置页面。
     */
    private void setPermission() {
        // The request code lets onActivityResult recognise the return from the settings page.
        AndPermission.with(this)
                .runtime()
                .setting()
                .start(REQUEST_CODE_SETTING);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Coming back from the settings page only shows a message. Permissions are not checked
        // again here, and the countdown is not started.
        switch (requestCode) {
            case REQUEST_CODE_SETTING: {
                showMessage("用户从设置页面返回");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Starts a countdown only when all three conditions hold, using countDownTime as it is at that
     * moment. Each call that passes the check creates a new CountDownUtil, which writes into
     * tv_skip with the %d 跳过 format and calls enterMain when it finishes.
     */
    private void startCountDown() {
        if (loadAd && hasPermissions && !isStop) {
            countDownUtil = new CountDownUtil(tv_skip, "%d 跳过", countDownTime);
            countDownUtil.setFinishCallback(new CountDownUtil.FinishCallback() {
                @Override
                public void finish() {
                    enterMain();
                }
            });
            countDownUtil.start();
        }
    }

    /**
     * The voice icon flips the sound state. The skip text goes straight to MainActivity without
     * waiting for the countdown.
     */
    @OnClick({R.id.iv_voice, R.id.tv_skip})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_voice:
                setVoiceOpen(!voiceOpen);
                break;
            case R.id.tv_skip:
                enterMain();
                break;
            default:
                break;
        }
    }

    /**
     * Opens MainActivity and finishes this screen so the back key cannot return to it. It also
     * turns off the transition animation.
     */
    private void enterMain() {
        startActivity(null, MainActivity.class);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Pauses the splash video together with the screen; onResume resumes it.
     */
    @Override
    public void onPause() {
        detailPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        detailPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // After this, startCountDown and displayUnifiedNativeAd do nothing until onRestart.
        isStop = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back in the foreground: a countdown that a callback could not start while stopped starts now.
        isStop = false;
        if (countDownUtil == null) {
            startCountDown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The show type set in initPlayer is global to the player library, so it is reset to the
        // default here for other screens.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        // Cancelling stops a running countdown from calling enterMain after this screen is gone.
        if (countDownUtil != null) {
            countDownUtil.cancel();
            countDownUtil = null;
        }

        if (detailPlayer != null) {
            detailPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //闪屏页屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // All other keys keep their normal handling.
        return super.onKeyDown(keyCode, event);
    }

}
