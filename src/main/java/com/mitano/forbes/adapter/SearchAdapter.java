/*
 * Shows search results of four kinds in one list, choosing a layout by SearchBean type, and
 * colours the first match of the current keyword in each title. setKeyword stores the keyword and
 * redraws every row, so the highlight follows the latest search. Each row also gets a bottom line
 * built from the nickname and a relative time.
 */
package com.mitano.forbes.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.SearchBean;
import com.library.utils.DateUtil;
import com.library.utils.GlideUtil;
import com.library.utils.StringUtil;

import java.util.List;

public class SearchAdapter extends BaseMultiItemQuickAdapter<SearchBean, BaseViewHolder> {

    private String keyword = "";

    public SearchAdapter(@Nullable List<SearchBean> data) {
        super(data);

        addItemType(SearchBean.TV, R.layout.item_search_video);
        addItemType(SearchBean.RANKING, R.layout.item_news_text);
        addItemType(SearchBean.ACTIVITY, R.layout.item_news_image_one);
        // Activities and articles share one layout, and only the branches in convert treat them
        // differently.
        addItemType(SearchBean.ARTIVLE, R.layout.item_news_image_one);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBean item) {

        switch (helper.getItemViewType()) {
            case SearchBean.TV:
                GlideUtil.loadPicture(item.file_url, helper.getView(R.id.iv_img));
                break;
            case SearchBean.ACTIVITY:
                GlideUtil.loadPicture(item.file_url, helper.getView(R.id.iv_img));

                break;
            case SearchBean.ARTIVLE:
                // An article with no image URL has its image view hidden, since setGone with false
                // makes it gone. Otherwise the view is shown and the picture loaded, which also
                // restores a view hidden on a recycled row.
                if (StringUtil.isEmpty(item.file_url)) {
                    helper.setGone(R.id.iv_img, false);
                } else {
                    helper.setGone(R.id.iv_img, true);
                    GlideUtil.loadPicture(item.file_url, helper.getView(R.id.iv_img));
                }
                break;
            default:
                break;
        }

        TextView tv_title = helper.getView(R.id.tv_title);

        ForegroundColorSpan keySpan = new ForegroundColorSpan(Color.parseColor("#8C734B"));
        String title = item.title;
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        // Only the first, case-sensitive occurrence is coloured. For example, the title "Top list"
        // with the keyword "list" gives a start of 4 and a span over characters 4 to 8.
        int keywordStart = title.indexOf(keyword);
        if (keywordStart != -1) {
            builder.setSpan(keySpan, keywordStart, keywordStart + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_title.setText(builder);
        } else {
            // Without a match the plain string is set, which also replaces any coloured text a
            // recycled row held.
            tv_title.setText(title);
        }

        helper.setText(R.id.tv_author, getBottomText(item.nickname, item.time));
    }

    /**
     * 获取文章底部作者和时间
     */
    private String getBottomText(String nickname, long time) {
        StringBuilder text = new StringBuilder();
        // The nickname is followed by two spaces only when it is non-empty. The time is in
        // seconds, is scaled to milliseconds, and is skipped when it is not positive.
        if (!StringUtil.isEmpty(nickname))
            text.append(nickname).append("  ");
        if (time > 0) {
            text.append(DateUtil.getTimeDistance(time * 1000));
        }
        return text.toString();

    }
}
