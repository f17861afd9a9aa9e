/*
 * Shows a bottom share dialog. A tap on any button dismisses it, and the four platform buttons
 * also build an Umeng web link from the ShareBean and start the share. When a share succeeds and
 * article details were set, the share is also reported through CommonService.shareAction. setShare
 * and setArticleDetail must be called before the user taps, because share reads both fields at tap
 * time.
 */
package com.mitano.forbes.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.ArticleDetailBean;
import com.mitano.forbes.bean.ShareBean;
import com.mitano.forbes.net.CommonService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享弹窗：分享到微信、朋友圈、QQ、微博；分享文章后记录分享
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    /**
     * shareBean supplies the link content. articleDetail, when set, makes a successful share get
     * reported.
     */
    private ShareBean shareBean;
    private ArticleDetailBean articleDetail;

    public ShareDialog(Context context) {
        super(context);
        // The cast requires an Activity context; ShareAction and UMImage below are both given this
        // Activity.
        this.activity = (Activity) context;
        setContentView(R.layout.dialog_share);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        findViewById(R.id.btn_share_wechat).setOnClickListener(this);
        findViewById(R.id.btn_share_moments).setOnClickListener(this);
        findViewById(R.id.btn_share_qq).setOnClickListener(this);
        findViewById(R.id.btn_share_weibo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setShare(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    public void setArticleDetail(ArticleDetailBean articleDetail) {
        this.articleDetail = articleDetail;
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens first, so cancel, which has no case, only closes the dialog.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_share_wechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btn_share_moments:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.btn_share_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_share_weibo:
                share(SHARE_MEDIA.SINA);
                break;
        }
    }

    private void share(SHARE_MEDIA platform) {
        // Without a share URL there is nothing to link to, so the user sees a toast and no share
        // starts. The title and description may still be null.
        if (shareBean == null || shareBean.share_url == null) {
            Toast.makeText(activity, "暂无可分享的内容", Toast.LENGTH_SHORT).show();
            return;
        }
        UMWeb web = new UMWeb(shareBean.share_url);
        web.setTitle(shareBean.title);
        web.setDescription(shareBean.description);
        // The thumbnail is optional; a UMImage is built from the image URL string only when one is
        // present.
        if (shareBean.image_url != null) {
            web.setThumb(new UMImage(activity, shareBean.image_url));
        }
        // onStart and onCancel do nothing, so a cancelled share gives no feedback.
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                // The success toast shows for any share, but only article shares are reported.
                if (articleDetail != null) {
                    CommonService.shareAction(1, articleDetail.id, articleDetail.title);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        }).share();
    }
}
