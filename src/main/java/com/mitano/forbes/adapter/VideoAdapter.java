/*
 * Binds a video list that mixes video rows with two kinds of ad rows, each with its own layout
 * registered by VideoBean type. Video rows show a cover image and title. Ad rows come either from
 * an AdBean with a picture and title, or from a Google native ad whose assets are placed in a
 * UnifiedNativeAdView. convert switches on the holder's view type, so each item's type must match
 * one registered in the constructor.
 */
package com.mitano.forbes.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.VideoBean;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.library.utils.GlideUtil;

import java.util.List;

/**
 * 视频列表adapter
 */
public class VideoAdapter extends BaseMultiItemQuickAdapter<VideoBean, BaseViewHolder> {

    private Context context;

    public VideoAdapter(Context context, @Nullable List<VideoBean> data) {
        super(data);
        this.context = context;
        addItemType(VideoBean.VIDEO, R.layout.item_video);
        //增加广告的类型
        addItemType(VideoBean.IMG_ONE_BIG_AD, R.layout.item_news_image_one_big_ad);
        addItemType(VideoBean.IMG_ONE_BIG_AD_MOD, R.layout.item_news_image_one_big_ad_mod);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {

        // A type with no branch of its own falls to default and is left unbound.
        switch (helper.getItemViewType()) {
            case VideoBean.VIDEO:
                // The video cover comes from file_img, while the AdBean rows load file_url.
                GlideUtil.loadPicture(item.file_img, helper.getView(R.id.iv_img));
                helper.setText(R.id.tv_title, item.title);
                break;
            case VideoBean.IMG_ONE_BIG_AD://广告
                AdBean adBean = item.adBean;
                TextView tv_title_ad = helper.getView(R.id.tv_title); //标题
                ImageView iv_img_ad = helper.getView(R.id.iv_img);//图片
                TextView tv_author_ad = helper.getView(R.id.tv_author);//时间和作者
                if (adBean != null) {
                    GlideUtil.loadPicture(adBean.file_url, iv_img_ad);
                    tv_title_ad.setText(adBean.title);
                    // The author line is set empty because the ad has no author or time to show.
                    tv_author_ad.setText("");
                }
                break;
            case VideoBean.IMG_ONE_BIG_AD_MOD:
                // The body text goes into the title view and the advertiser into the author view.
                // Each view is registered with the ad view as that asset, so the SDK knows which
                // on-screen view shows which part of the ad.
                UnifiedNativeAdView adView = helper.getView(R.id.adView);
                TextView tv_title_ad_mod = helper.getView(R.id.tv_title); //标题
                ImageView iv_img_ad_mod = helper.getView(R.id.iv_img);//图片
                TextView tv_author_ad_mod = helper.getView(R.id.tv_author);//广告主

                if (item.nativeAd != null) {
                    // Only the first image is shown. With no images, the image view is cleared
                    // and unregistered, so a recycled row shows no earlier ad's picture.
                    if (item.nativeAd.getImages() != null && item.nativeAd.getImages().size() > 0) {
                        iv_img_ad_mod.setImageDrawable(item.nativeAd.getImages().get(0).getDrawable());
                        adView.setImageView(iv_img_ad_mod);
                    } else {
                        iv_img_ad_mod.setImageDrawable(null);
                        adView.setImageView(null);
                    }
                    // Set other ad assets.
                    tv_title_ad_mod.setText(item.nativeAd.getBody());
                    adView.setBodyView(tv_title_ad_mod);
                    tv_author_ad_mod.setText(item.nativeAd.getAdvertiser());
                    adView.setAdvertiserView(tv_author_ad_mod);

                    // This method tells the Google Mobile Ads SDK that you have finished populating
                    // your native ad view with this native ad.
                    adView.setNativeAd(item.nativeAd);
                }

                break;
            default:
                break;
        }
    }

}
