/*
 * Shows a topic page: the topic title with a leading icon, the topic's header image, and a list of
 * the topic's articles, each of which opens an article screen. open() packs the id, title and
 * image into a Bundle, and onGetBundle reads them back under the same keys before init() runs.
 * init() draws the header and calls getArticle(), which fetches the topic's articles into datas
 * and builds the news list on first success. A click handler opens the comment dialog or the
 * comment list screen.
 */
package com.mitano.forbes.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.adapter.CommentAdapter;
import com.mitano.forbes.adapter.ImageViewPagerAdapter;
import com.mitano.forbes.adapter.NewsAdapter;
import com.mitano.forbes.bean.CommentBean;
import com.mitano.forbes.bean.NewsBean;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.widget.CenterAlignImageSpan;
import com.mitano.forbes.widget.CommentDialog;
import com.mitano.forbes.widget.MyScrollView;
import com.mitano.forbes.widget.ShareDialog;
import com.library.activity.BasicActivity;
import com.library.utils.Dp2PxUtil;
import com.library.utils.GlideUtil;
import com.library.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends BasicActivity {
    @BindView(R.id.scrollView)
    MyScrollView scrollView;
    @BindView(R.id.tv_topic_title)
    TextView tv_topic_title;
    @BindView(R.id.iv_topic_img)
    ImageView iv_topic_img;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_current_title)
    TextView tv_current_title;
    @BindView(R.id.tv_current_position)
    TextView tv_current_position;
    @BindView(R.id.tv_total)
    TextView tv_total;

    @BindView(R.id.ll_news)
    LinearLayout ll_news;
    @BindView(R.id.rv_news)
    RecyclerView rv_news;

    @BindView(R.id.ll_comment)
    LinearLayout ll_comment;
    @BindView(R.id.rv_comment)
    RecyclerView rv_comment;
    @BindView(R.id.btn_write_comment)
    LinearLayout btn_write_comment;
    @BindView(R.id.ll_more_comment)
    LinearLayout ll_more_comment;
    @BindView(R.id.btn_more_comment)
    RelativeLayout btn_more_comment;

    /**
     * Identifies the topic in every API request; it stays 0 when the screen is opened without a
     * bundle.
     */
    private int topicId;
    private String topicTitle;
    private String topicImg;

    private List<ImageView> mImageList;
    private NewsAdapter adapter;
    /**
     * Backs the news list: getArticle() refills it in place and the adapter reads from it, so item
     * clicks index into this same list.
     */
    private List<NewsBean> datas = new ArrayList<>();
    private List<NewsBean> topicNewsList = new ArrayList<>();
    private CommentAdapter commentAdapter;
    private List<CommentBean> commentList;
    private CommentDialog commentDialog;
    private ShareDialog shareDialog;

    /**
     * The bundle keys here must match those read in onGetBundle, or the fields stay at their
     * defaults.
     */
    public static void open(BasicActivity context, int topicId, String topicTitle, String topicImg) {
        Bundle bundle = new Bundle();
        bundle.putInt("topicId", topicId);
        bundle.putString("topicTitle", topicTitle);
        bundle.putString("topicImg", topicImg);
        context.startActivity(bundle, TopicActivity.class);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        if (bundle != null) {
            topicId = bundle.getInt("topicId");
            topicTitle = bundle.getString("topicTitle");
            topicImg = bundle.getString("topicImg");
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_topic;
    }

    @Override
    protected void init() {
        // Two leading spaces are added so the icon span can replace the first one and the second
        // is kept as a gap before the title text.
        topicTitle = "  " + topicTitle;
        SpannableString spannableString = new SpannableString(topicTitle);
        Drawable icon = context.getResources().getDrawable(R.mipmap.icon_topic);
        int iconWidth = Dp2PxUtil.dip2px(context, 31);
        int iconHeight = Dp2PxUtil.dip2px(context, 14);
        // The icon is given fixed bounds of 31 by 14 dp, because an image span draws the drawable
        // at its bounds.
        icon.setBounds(0, 0, iconWidth, iconHeight);
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(icon);
        // The span covers only index 0, which is the first added space, so the icon sits before
        // the title without hiding any title text.
        spannableString.setSpan(imageSpan, 0, 1, 1);
        tv_topic_title.setText(spannableString);
        GlideUtil.loadPicture(topicImg, iv_topic_img);

        getArticle();
    }

    /**
     * Each success replaces the whole article list. The adapter is created on the first success
     * only, so the news section stays hidden until data has arrived, and later calls only notify
     * the existing adapter.
     */
    private void getArticle() {
        RetrofitClient.getInstance().getApi().getTopicList(topicId)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(TopicActivity.this))
                .subscribe(new BaseObserver<List<NewsBean>>() {
                    @Override
                    public void onSuccess(List<NewsBean> data) {
                        datas.clear();
                        datas.addAll(data);
                        if (adapter == null) {
                            initNewsAdapter();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void getTopicList() {
        showLoadingDialog();
        RetrofitClient.getInstance().getApi().getTopicList(topicId)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(TopicActivity.this))
                .subscribe(new BaseObserver<List<NewsBean>>() {
                    @Override
                    public void onSuccess(List<NewsBean> data) {
                        dismissLoadingDialog();
                        topicNewsList.clear();
                        topicNewsList.addAll(data);

                        initView();
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        super.onFail(error);
                    }
                });
    }

    private void initView() {
        if (topicNewsList.size() != 0) {
            tv_total.setText("/" + topicNewsList.size());
            tv_current_position.setText("1");
            tv_current_title.setText(topicNewsList.get(0).title);

            mImageList = new ArrayList<>();
            for (int i = 0; i < topicNewsList.size(); i++) {
                final NewsBean item = topicNewsList.get(i);
                ImageView iv = new ImageView(this);
                GlideUtil.loadPicture(item.file_url, iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleActivity.open(context, item.id);
                    }
                });
                mImageList.add(iv);
            }
            ImageViewPagerAdapter pagerAdapter = new ImageViewPagerAdapter(mImageList, viewPager);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    int newPosition = position % mImageList.size();
                    tv_current_title.setText(topicNewsList.get(newPosition).title);
                    tv_current_position.setText(StringUtil.toString(newPosition + 1));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void initNewsAdapter() {
        // The news section is made visible only here, that is, once articles have loaded.
        ll_news.setVisibility(View.VISIBLE);

        rv_news.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_news.setLayoutManager(layoutManager);
        // Nested scrolling is off so the outer scroll view scrolls the whole page and the list
        // does not scroll on its own.
        rv_news.setNestedScrollingEnabled(false);

        adapter = new NewsAdapter(context, datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes datas, which is the list given to the adapter, so the
                // article opened is the one shown at that row.
                ArticleActivity.open(context, datas.get(position).id);
            }
        });
        rv_news.setAdapter(adapter);
    }

    private void initCommentAdapter() {
        ll_comment.setVisibility(View.VISIBLE);
        btn_write_comment.setVisibility(View.VISIBLE);
        btn_more_comment.setVisibility(View.VISIBLE);

        commentList = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            CommentBean commentBean = new CommentBean();
            commentBean.setTitle("我是第" + i + "条标题");
            commentBean.setContent("第" + i + "条内容");
            commentList.add(commentBean);
        }
        rv_comment.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_comment.setLayoutManager(layoutManager);
        rv_comment.setNestedScrollingEnabled(false);

        commentAdapter = new CommentAdapter(context, commentList);
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(null, AuthorDetailActivity.class);
            }
        });
        rv_comment.setAdapter(commentAdapter);
    }

    @OnClick({R.id.btn_back, R.id.btn_more, R.id.btn_write_comment, R.id.ll_more_comment, R.id.btn_more_comment})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_write_comment:
                // A new dialog is created on each tap, and the field holds only the most recent
                // one.
                commentDialog = new CommentDialog(context);
                commentDialog.show();
                break;
            // Both the "more comments" row and its button open the same comment list screen.
            case R.id.btn_more_comment:
            case R.id.ll_more_comment:
                startActivity(null, CommentActivity.class);
                break;
        }
    }
}
