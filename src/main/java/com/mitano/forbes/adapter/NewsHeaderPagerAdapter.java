/*
 * Feeds header news items to a ViewPager as pages. instantiateItem inflates one page per item,
 * fills it, wires its click and adds it to the container, then returns the page itself as the key.
 * isViewFromObject matches on that identity, and destroyItem removes the same view. A tap opens
 * the article with the position id given at construction; when the item has no article id, it
 * opens the item's link through AdUtil instead.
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
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.bean.NewsHeaderBean;
import com.mitano.forbes.utils.AdUtil;
import com.library.activity.BasicActivity;
import com.library.utils.GlideUtil;
import com.library.utils.StringUtil;

import java.util.List;

public class NewsHeaderPagerAdapter extends PagerAdapter {
    protected BasicActivity context;
    private List<NewsHeaderBean> data;
    /**
     * Passed unchanged to ArticleActivity.open on every article tap.
     */
    private int articlePositionId = -1;

    public NewsHeaderPagerAdapter(BasicActivity context, List<NewsHeaderBean> data, int articlePositionId) {
        this.context = context;
        this.data = data;
        this.articlePositionId = articlePositionId;
    }

    @Override
    public int getCount() {
        // The list is read directly, so it must not be null. Any change to it needs
        // notifyDataSetChanged on the pager.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final NewsHeaderBean item = data.get(position);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_news_header, null);
        ImageView iv_img = linearLayout.findViewById(R.id.iv_img);
        TextView tv_title = linearLayout.findViewById(R.id.tv_title);
        TextView tv_author = linearLayout.findViewById(R.id.tv_author);
        GlideUtil.loadPicture(item.file_url, iv_img);
        tv_title.setText(item.title);
        // Items whose data_type is "ad" show a fixed ad label instead of the author. The empty
        // check lets a null type fall through to the nickname.
        if (!StringUtil.isEmpty(item.data_type) && item.data_type.equals("ad")) {
            tv_author.setText("广告");
        } else {
            tv_author.setText(item.nickname);
        }
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An article_id of 0 or less means there is no article to open, so the item's link
                // is used.
                if (item.article_id > 0) {
                    ArticleActivity.open(context, item.article_id, articlePositionId);
                } else {
                    AdUtil.jumpBrowser(context, item.link);
                }
            }
        });
        container.addView(linearLayout);
        return linearLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
