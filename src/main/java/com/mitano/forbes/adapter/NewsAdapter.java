/*
 * Binds the news feed, a list of many row types including ads, into layouts chosen by each bean's
 * item type. The constructor pairs each type with a layout, and several types share one. convert
 * switches on the holder's view type, fills the matching views and uses getBottomText to build the
 * author-and-age line. The kept Context loads resources and clears image loads through Glide.
 * Native ads are bound through the platform's native ad view.
 */
package com.mitano.forbes.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.NewsBean;
import com.mitano.forbes.widget.CenterAlignImageSpan;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.library.utils.DateUtil;
import com.library.utils.Dp2PxUtil;
import com.library.utils.GlideUtil;
import com.library.utils.StringUtil;

import java.util.List;

public class NewsAdapter extends BaseMultiItemQuickAdapter<NewsBean, BaseViewHolder> {
    private Context context;

    public NewsAdapter(Context context, @Nullable List<NewsBean> data) {
        super(data);
        this.context = context;
        addItemType(NewsBean.TOP, R.layout.item_news_top);
        // TOPIC shares the one-image layout, and its title gets an icon added in convert; RANKING
        // likewise shares the text layout.
        addItemType(NewsBean.TOPIC, R.layout.item_news_image_one);
        addItemType(NewsBean.RANKING, R.layout.item_news_text);
        addItemType(NewsBean.TEXT, R.layout.item_news_text);
        addItemType(NewsBean.IMG_ONE, R.layout.item_news_image_one);
        addItemType(NewsBean.IMG_THREE, R.layout.item_news_image_three);
        addItemType(NewsBean.IMG_ONE_BIG, R.layout.item_news_image_one_big);
        addItemType(NewsBean.IMG_ONE_BIG_AD, R.layout.item_news_image_one_big_ad);
        addItemType(NewsBean.IMG_THREE_AD, R.layout.item_news_image_three_ad);
        addItemType(NewsBean.IMG_ONE_BIG_AD_MOD, R.layout.item_news_image_one_big_ad_mod);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsBean item) {
        switch (helper.getItemViewType()) {
            // TEXT, TOP and RANKING rows bind alike from the bean's time field. IMG_ONE uses
            // updated_at instead, and TOPIC uses created_at.
            case NewsBean.TEXT:
                helper.setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_author, getBottomText(item.nickname, item.time));
                break;
            case NewsBean.IMG_ONE:
                helper.setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_author, getBottomText(item.nickname, item.updated_at));
                // setGone(id, false) hides the image view, which leaves a text-only row when there
                // is no file URL.
                if (StringUtil.isEmpty(item.file_url)) {
                    helper.setGone(R.id.iv_img, false);
                } else {
                    helper.setGone(R.id.iv_img, true);
                    GlideUtil.loadPicture(item.file_url, helper.getView(R.id.iv_img));
                }
                break;
            case NewsBean.IMG_ONE_BIG_AD: {
                AdBean adBean = item.adBean;
                TextView tv_title_ad = helper.getView(R.id.tv_title);
                ImageView iv_img_ad = helper.getView(R.id.iv_img);
                TextView tv_author_ad = helper.getView(R.id.tv_author);
                // With a null adBean, the views are cleared (a pending image load too), as a recycled holder
                // may show another ad.
                if (adBean != null) {
                    GlideUtil.loadPicture(adBean.file_url, iv_img_ad);
                    tv_title_ad.setText(adBean.title);
                } else {
                    Glide.with(context).clear(iv_img_ad);
                    tv_title_ad.setText("");
                }
                // The author line is blanked in both branches, so an ad row never keeps a byline
                // from a recycled news row.
                tv_author_ad.setText("");
                break;
            }
            case NewsBean.TOP:
                helper.setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_author, getBottomText(item.nickname, item.time));
                break;
            case NewsBean.TOPIC:
                TextView tv_title = helper.getView(R.id.tv_title);
                // The two spaces make room for the topic icon; the bean's title stays as it came.
                SpannableString spannableString = new SpannableString("  " + item.title);
                // The icon is sized to 31 x 14 dp before it goes into the span; at a density of 3
                // that is 93 x 42 px.
                Drawable d = context.getResources().getDrawable(R.mipmap.icon_topic);
                int imgWidth = Dp2PxUtil.dip2px(context, 31);
                int imgHeight = Dp2PxUtil.dip2px(context, 14);
                d.setBounds(0, 0, imgWidth, imgHeight);
                CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(d);
                // The span covers only the first of the two spaces and draws the icon in its
                // place. The second space stays as a gap before the title.
                spannableString.setSpan(imageSpan, 0, 1, 1);
                tv_title.setText(spannableString);

                helper.setText(R.id.tv_author, getBottomText(item.nickname, item.created_at));
                GlideUtil.loadPicture(item.file_url, helper.getView(R.id.iv_img));
                break;
            case NewsBean.RANKING:
                helper.setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_author, getBottomText(item.nickname, item.time));
                break;
            case NewsBean.IMG_ONE_BIG_AD_MOD:
                UnifiedNativeAdView adView = helper.getView(R.id.adView);
                TextView tv_title_ad_mod = helper.getView(R.id.tv_title);
                ImageView iv_img_ad_mod = helper.getView(R.id.iv_img);
                TextView tv_author_ad_mod = helper.getView(R.id.tv_author);
                if (item.nativeAd != null) {
                    // Images are optional. The image view is registered with the ad view only when
                    // there is at least one image; else it is cleared, as a recycled row may hold one.
                    if (item.nativeAd.getImages() != null && item.nativeAd.getImages().size() > 0) {
                        iv_img_ad_mod.setImageDrawable(item.nativeAd.getImages().get(0).getDrawable());
                        adView.setImageView(iv_img_ad_mod);
                    } else {
                        iv_img_ad_mod.setImageDrawable(null);
                        adView.setImageView(null);
                    }
                    tv_title_ad_mod.setText(item.nativeAd.getBody());
                    adView.setBodyView(tv_title_ad_mod);
                    tv_author_ad_mod.setText(item.nativeAd.getAdvertiser());
                    adView.setAdvertiserView(tv_author_ad_mod);
                    // Each asset view is registered before setNativeAd is called, which is the
                    // order the Google Mobile Ads native ad view expects.
                    adView.setNativeAd(item.nativeAd);
                }
                break;
            default:
        }
    }

    /**
     * Builds the line shown under a title: the author, then two spaces, then the age of the date.
     * The date is in seconds and is scaled to milliseconds for DateUtil. An empty author drops
     * both the name and its spaces, and a date of zero or less drops the age. For example, author
     * "editor" with date 0 gives "editor  " with the two spaces left at the end, and both empty
     * give "".
     */
    private String getBottomText(String author, long date) {
        StringBuilder text = new StringBuilder();
        if (!StringUtil.isEmpty(author)) {
            text.append(author).append("  ");
        }
        if (date > 0) {
            text.append(DateUtil.getTimeDistance(date * 1000));
        }
        return text.toString();
    }
}
