/*
 * Binds ranking list rows of several types, each mapped to a layout in the constructor. Text rows
 * show the title and the description as one string. Big-image ad rows show the ad bean's image and
 * title, with the author line blanked.
 */
package com.mitano.forbes.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.RankingBean;
import com.library.utils.GlideUtil;

import java.util.List;

public class RankingAdapter extends BaseMultiItemQuickAdapter<RankingBean, BaseViewHolder> {
    public RankingAdapter(@Nullable List<RankingBean> data) {
        super(data);
        addItemType(RankingBean.TEXT, R.layout.item_ranking);
        addItemType(RankingBean.IMG_ONE_BIG_AD, R.layout.item_news_image_one_big_ad);
        addItemType(RankingBean.IMG_THREE_AD, R.layout.item_news_image_three_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingBean item) {
        switch (helper.getItemViewType()) {
            case RankingBean.TEXT:
                // The two fields are joined with no separator; for example, "Top 10" and "list"
                // give "Top 10list".
                helper.setText(R.id.tv_title, item.title + item.description);
                break;
            case RankingBean.IMG_ONE_BIG_AD: {
                AdBean adBean = item.adBean;
                TextView tv_title_ad = helper.getView(R.id.tv_title);
                ImageView iv_img_ad = helper.getView(R.id.iv_img);
                TextView tv_author_ad = helper.getView(R.id.tv_author);
                if (adBean != null) {
                    GlideUtil.loadPicture(adBean.file_url, iv_img_ad);
                    tv_title_ad.setText(adBean.title);
                    tv_author_ad.setText("");
                }
                break;
            }
            default:
        }
    }
}
