/*
 * Shows insight articles in a single layout with an optional cover image, date, title, description
 * and the author's nickname. IMG_ONE is the only type registered and bound, so items must carry
 * that type.
 */
package com.mitano.forbes.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.NewsBean;
import com.library.utils.DateUtil;
import com.library.utils.GlideUtil;
import com.library.utils.StringUtil;

import java.util.List;

public class InsightsNewsAdapter extends BaseMultiItemQuickAdapter<NewsBean, BaseViewHolder> {

    private Context context;

    public InsightsNewsAdapter(Context context, @Nullable List<NewsBean> data) {
        super(data);
        this.context = context;
        // IMG_ONE is the only type mapped to a layout here.
        addItemType(NewsBean.IMG_ONE, R.layout.item_insights_news);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsBean item) {
        switch (helper.getItemViewType()) {
            case NewsBean.IMG_ONE:
                // setGone(false) removes the image view when file_url is empty, so the text gets
                // the full row width.
                if (StringUtil.isEmpty(item.file_url)) {
                    helper.setGone(R.id.iv_img, false);
                } else {
                    helper.setGone(R.id.iv_img, true);
                    GlideUtil.loadPicture(item.file_url, helper.getView(R.id.iv_img));
                }
                // updated_at is in seconds; the long multiply gives milliseconds for the date. The
                // date shows year, month and day only, with no time.
                helper.setText(R.id.tv_time, DateUtil.parseToString(item.updated_at * 1000L, "yyyy年MM月dd日"))
                        .setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_desc, item.description)
                        .setText(R.id.tv_author,"作者："+item.nickname);
                break;
        }
    }

    private String getBottomText(String nickname, long time) {
        StringBuilder text = new StringBuilder();
        if (!StringUtil.isEmpty(nickname)) {
            text.append(nickname).append("  ");
        }
        if (time > 0) {
            text.append(DateUtil.getTimeDistance(time * 1000));
        }
        return text.toString();
    }
}
