/*
 * Binds the ranking detail list, which mixes table rows and ad rows by the bean's item type (1, 2
 * or 3, each mapped to a layout in the constructor). Type 1 rebuilds a row of plain TextView cells
 * on each bind, sized from the public optionsSize column count. Type 2 fills in an ad's image and
 * title and stretches the ad's container to the width from Dp2PxUtil.getScreenWidth.
 */
package com.mitano.forbes.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitano.forbes.R;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.RankingDetailBean;
import com.mitano.forbes.bean.RankingDetailItemBean;
import com.library.utils.Dp2PxUtil;
import com.library.utils.GlideUtil;

import java.util.List;

public class RankingDetailItemAdapter extends BaseMultiItemQuickAdapter<RankingDetailItemBean, BaseViewHolder> {
    private Context context;
    private Activity activity;
    /**
     * The column count is read on each bind, so the list must be redrawn after it changes. It must
     * be above zero, because with five or fewer columns it divides the width.
     */
    public int optionsSize = 5;

    public RankingDetailItemAdapter(Context context, @Nullable List<RankingDetailItemBean> data) {
        super(data);
        addItemType(1, R.layout.item_ranking_detail);
        addItemType(2, R.layout.item_news_image_one_big_ad);
        addItemType(3, R.layout.item_news_image_three_ad);
        this.context = context;
        // The context must be an Activity, or this cast throws.
        this.activity = (Activity) context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingDetailItemBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                List<RankingDetailBean.ItemBean> list = item.list;
                LinearLayout ll_item = helper.getView(R.id.ll_item);
                // Clears the cells left over from the item this recycled row showed before.
                ll_item.removeAllViews();
                int itemSize = optionsSize;
                int itemWidth = 0;
                // With more than five columns, each cell is a fixed 70 dp, so the row can be wider
                // than that width. With five or fewer, the width less 10 dp is split evenly; for
                // example, (1080 - 30) / 5 = 210 px when 10 dp is 30 px.
                if (itemSize > 5) {
                    itemWidth = Dp2PxUtil.dip2px(context, 70);
                } else {
                    itemWidth = (Dp2PxUtil.getScreenWidth(activity) - Dp2PxUtil.dip2px(context, 10)) / itemSize;
                }
                // The loop stops at whichever is smaller, the cell list or optionsSize, so extra
                // values are not shown.
                for (int i = 0; i < list.size() && i < itemSize; i++) {
                    RankingDetailBean.ItemBean itemBean = list.get(i);
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    textView.setLayoutParams(params);
                    textView.setPadding(0, 0, Dp2PxUtil.dip2px(context, 5), 0);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setTextSize(12);
                    textView.setMaxLines(2);
                    textView.setText(itemBean.value);
                    ll_item.addView(textView);
                }
                break;
            case 2: {
                AdBean adBean = item.adBean;
                LinearLayout ll_all_item = helper.getView(R.id.ll_all_item);
                ViewGroup.LayoutParams layoutParams = ll_all_item.getLayoutParams();
                // The existing params object is changed in place rather than replaced through
                // setLayoutParams.
                layoutParams.width = Dp2PxUtil.getScreenWidth(activity);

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
