/*
 * Builds the pages of a horizontal header pager from a list of RankingBean items. Each page is an
 * inflated item_ranking_header layout showing the item's picture, title and a relative time, and
 * tapping a page opens RankingDetailActivity for that item's relation_id. instantiateItem returns
 * the page view itself as the key, which isViewFromObject compares by identity and destroyItem
 * removes from the container.
 */
package com.mitano.forbes.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.forbes.R;
import com.mitano.forbes.activity.RankingDetailActivity;
import com.mitano.forbes.bean.RankingBean;
import com.library.activity.BasicActivity;
import com.library.utils.DateUtil;
import com.library.utils.GlideUtil;
import com.library.utils.StringUtil;

import java.util.List;

public class RankingHeaderPagerAdapter extends PagerAdapter {

    protected BasicActivity context;

    private List<RankingBean> data;

    public RankingHeaderPagerAdapter(BasicActivity context, List<RankingBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list is read directly, so it must not be null, and the page count is its size.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RankingBean item = data.get(position);
        // Inflated with no parent and added to the container by hand below, so the layout_
        // attributes on the layout's root are not applied.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
                container.getContext()).inflate(R.layout.item_ranking_header, null);

        ImageView iv_img = linearLayout.findViewById(R.id.iv_img);
        TextView tv_title = linearLayout.findViewById(R.id.tv_title);
        TextView tv_author = linearLayout.findViewById(R.id.tv_author);

        GlideUtil.loadPicture(item.file_url, iv_img);
        tv_title.setText(item.title);

        // The nickname is passed empty, so the bottom line holds only the relative time.
        tv_author.setText(getBottomText("", item.created_at));

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler reads the relation_id of the item bound to this page, not of
                // whichever page is current later.
                RankingDetailActivity.open(context, item.relation_id);
            }
        });

        container.addView(linearLayout);

        return linearLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 获取文章底部作者和时间
     */
    private String getBottomText(String nickname, long time) {
        StringBuilder text = new StringBuilder();
        if (!StringUtil.isEmpty(nickname))
            text.append(nickname).append("  ");
        if (time > 0) {
            // time is in seconds and is scaled to milliseconds, e.g. 1500000000 becomes
            // 1500000000000. A time of zero or below adds nothing, so the result is empty when the
            // nickname is empty too.
            text.append(DateUtil.getTimeDistance(time * 1000));
        }
        return text.toString();

    }

}
