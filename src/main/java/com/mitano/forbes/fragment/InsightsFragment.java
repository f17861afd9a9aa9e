/*
 * Drives a page that combines header images, two paged news lists and a detail panel of report
 * summaries shown in a WebView. When lazyLoad runs, it creates both RecyclerView adapters, loads
 * four fixed header pictures and asks for page 1 of each list. Each list has its own backing list,
 * page counter and load-more button. The button is dimmed and disabled while that list's request
 * runs and again once the last page is reached. Taps on section labels scroll the outer
 * ScrollView, list items open ArticleActivity, and the module image builds a fixed HTML document
 * that load wraps and shows in the WebView inside sv_detail until the return button hides it
 * again.
 */
package com.mitano.forbes.fragment;

import android.net.http.SslError;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.ArticleActivity;
import com.mitano.forbes.adapter.InsightsNewsAdapter;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.bean.NewsBean;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.library.activity.BaseLazyLoadFragment;
import com.library.utils.GlideUtil;
import com.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class InsightsFragment extends BaseLazyLoadFragment {
    /**
     * lazyLoad loads a fixed remote picture into this header image through GlideUtil, and does the
     * same for the about, module and contact images.
     */
    @BindView(R.id.iv_top)
    ImageView iv_top;
    @BindView(R.id.iv_about_us)
    ImageView iv_about_us;
    @BindView(R.id.iv_module)
    ImageView iv_module;
    /**
     * The ll_ section containers are scroll targets. onClick passes each one's top edge to
     * scrollView.scrollTo when the matching label is tapped.
     */
    @BindView(R.id.ll_module)
    LinearLayout ll_module;
    @BindView(R.id.iv_contact_us)
    ImageView iv_contact_us;
    @BindView(R.id.ll_about_us)
    LinearLayout ll_about_us;
    @BindView(R.id.ll_contact_us)
    LinearLayout ll_contact_us;
    @BindView(R.id.ll_industry_research)
    LinearLayout ll_industry_research;
    @BindView(R.id.ll_study_enjoy)
    LinearLayout ll_study_enjoy;
    /**
     * Both lists sit inside the outer ScrollView. Their setup turns off nested scrolling so the
     * whole page scrolls as one surface instead of each list scrolling on its own.
     */
    @BindView(R.id.rv_industry_research)
    RecyclerView rv_industry_research;
    @BindView(R.id.rv_study_enjoy)
    RecyclerView rv_study_enjoy;
    /**
     * Each load-more button also shows its list's state. It is dimmed to 0.65 alpha and disabled
     * while a request runs or after the end is reached, and at full alpha and enabled when another
     * page can be asked for.
     */
    @BindView(R.id.tv_industry_research_load_more)
    TextView tv_industry_research_load_more;
    @BindView(R.id.tv_study_enjoy_load_more)
    TextView tv_study_enjoy_load_more;


    /**
     * Panel that holds the report detail. showDetail makes it VISIBLE and the btn_return case sets
     * it back to GONE.
     */
    @BindView(R.id.sv_detail)
    ScrollView sv_detail;
    @BindView(R.id.tv_detail_locale_zh)
    TextView tv_detail_locale_zh;
    @BindView(R.id.tv_detail_locale_en)
    TextView tv_detail_locale_en;
    @BindView(R.id.btn_return)
    TextView btn_return;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    /**
     * Shows the page that showDetail builds. load sets its settings and client each time the panel
     * is opened.
     */
    @BindView(R.id.webView)
    WebView webview;

    /**
     * Layout resource the base class inflates for this fragment. The bound views above must exist
     * in it or binding fails.
     */
    @Override
    protected int getViewId() {
        return R.layout.fragment_insights;
    }

    /**
     * Set from the fragment arguments in init. It stays null when no argument is stored under the
     * "ChannelBean" key.
     */
    private ChannelBean channelBean;

    @Override
    protected void init() {
        // getArguments is null for a fragment created without a Bundle, so it is checked before
        // the lookup. The cast runs only when the key holds a value, which keeps a missing key
        // from leaving anything but null.
        if(getArguments()!=null && getArguments().getSerializable("ChannelBean")!=null){
            channelBean = (ChannelBean) getArguments().getSerializable("ChannelBean");
        }
    }

    /**
     * Adapter, backing list and page counter for the first news list. The list object is created
     * once and then cleared or appended to by getIndustryResearchNews. The item click handler
     * reads entries from it by position.
     */
    private InsightsNewsAdapter industryResearchNewsAdapter;
    private List<NewsBean> industryResearchNewsList = new ArrayList<>();
    /**
     * Page numbers start at 1. Page 1 is a fresh load that clears the list, and each load-more tap
     * raises the counter by one before the request goes out.
     */
    private int industryResearchNewsPage = 1;

    /**
     * The same three pieces for the second list, driven by getStudyEnjoyNews and
     * tv_study_enjoy_load_more.
     */
    private InsightsNewsAdapter studyEnjoyNewsAdapter;
    private List<NewsBean> studyEnjoyNewsList = new ArrayList<>();
    private int studyEnjoyNewsPage = 1;

    private int positionId = 3;
    private int topPositionId = 3;
    /**
     * Both lists' click handlers pass this to ArticleActivity.open together with the tapped item's
     * id.
     */
    private int articlePositionId = 43;

    /**
     * Outer scroll container for the whole page. The label cases in onClick move it with scrollTo.
     */
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Runs the first load. The adapters are created before the requests start, so both exist
     * before any response calls notifyDataSetChanged on them.
     */
    @Override
    protected void lazyLoad() {
        LogUtil.i("lazyLoad");
        initIndustryResearchNewsAdapter();
        initStudyEnjoyNewsAdapter();


        // Each call passes a fixed picture URL and its target view to GlideUtil. The four images
        // do not depend on each other or on the news requests.
        GlideUtil.loadPicture("https://oss.forbeschina.com/user-14711/202307251414563.jpg",iv_top);
        GlideUtil.loadPicture("https://oss.forbeschina.com/user-14711/202307211330306.jpg",iv_about_us);
        GlideUtil.loadPicture("https://oss.forbeschina.com/user-14711/202307211339443.jpg",iv_module);
        GlideUtil.loadPicture("https://oss.forbeschina.com/user-14711/20230721141675.jpg",iv_contact_us);


        initData();
        // The two first-page requests go out together and finish independently. Each updates only
        // its own list, adapter and button, so one list can show while the other is still loading
        // or has failed.
        getIndustryResearchNews();
        getStudyEnjoyNews();

    }


    /**
     * One ButterKnife handler serves every id listed here, and the switch below picks the action
     * by the tapped view's id.
     */
    @OnClick({
            R.id.tv_module,
            R.id.iv_module,
            R.id.tv_study_enjoy,
            R.id.tv_industry_research,
            R.id.btn_return,
            R.id.tv_contact_us,
            R.id.tv_about_us,
            R.id.tv_industry_research_load_more,
            R.id.tv_study_enjoy_load_more,
            R.id.tv_detail_locale_en,
            R.id.tv_detail_locale_zh
    })
    public void onClick(View view) {
        // Label taps scroll the page. Load-more taps advance a page counter and fetch. The module
        // image opens the detail panel and the return button closes it.
        switch (view.getId()) {
            case R.id.tv_module:
                // getTop is the section's offset inside its parent, used as the target y while x
                // stays 0. scrollTo jumps at once without animation.
                scrollView.scrollTo(0,ll_module.getTop());
                break;
            case R.id.tv_industry_research:
                scrollView.scrollTo(0,ll_industry_research.getTop());
                break;
            case R.id.tv_study_enjoy:
                scrollView.scrollTo(0,ll_study_enjoy.getTop());
                break;
            case R.id.tv_about_us:
                scrollView.scrollTo(0,ll_about_us.getTop());
                break;
            case R.id.tv_contact_us:
                scrollView.scrollTo(0,ll_contact_us.getTop());
                break;


            // The counter is raised before the fetch so the request asks for the next page. For
            // example, with page 1 shown, a tap sets the counter to 2 and the response is appended
            // below the first six rows.
            case R.id.tv_industry_research_load_more:
                industryResearchNewsPage++;
                getIndustryResearchNews();
                break;
            case R.id.tv_study_enjoy_load_more:
                studyEnjoyNewsPage++;
                getStudyEnjoyNews();
                break;

            // Each tap rebuilds the whole HTML string and reloads the WebView, so the panel always
            // shows the page exactly as showDetail builds it.
            case R.id.iv_module:
                showDetail();
                break;
            // This only hides the panel. The WebView keeps its page until showDetail loads it
            // again on the next module tap.
            case R.id.btn_return:
                sv_detail.setVisibility(View.GONE);
                break;
        }
    }

    private void initData() {
    }

    /**
     * Sets up the first list as a vertical list whose rows open an article when tapped.
     */
    private void initIndustryResearchNewsAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_industry_research.setLayoutManager(layoutManager);

        industryResearchNewsAdapter = new InsightsNewsAdapter(context, industryResearchNewsList);
        industryResearchNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The clicked position is used as an index into industryResearchNewsList. Rows
                // must therefore stay in the list's order, which holds because every change to the
                // list is followed by notifyDataSetChanged.
                ArticleActivity.open(context, industryResearchNewsList.get(position).id, articlePositionId);
            }
        });
        rv_industry_research.setAdapter(industryResearchNewsAdapter);

        // setHasFixedSize tells the RecyclerView that item changes don't alter its own size. With
        // nested scrolling off, flings are left to the outer ScrollView.
        rv_industry_research.setHasFixedSize(true);
        rv_industry_research.setNestedScrollingEnabled(false);
    }

    /**
     * Same setup as initIndustryResearchNewsAdapter for the second list. Keep the two in step when
     * changing list behaviour.
     */
    private void initStudyEnjoyNewsAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_study_enjoy.setLayoutManager(layoutManager);

        studyEnjoyNewsAdapter = new InsightsNewsAdapter(context, studyEnjoyNewsList);
        studyEnjoyNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Indexes studyEnjoyNewsList with the clicked position and opens the article with
                // the same articlePositionId as the first list.
                ArticleActivity.open(context, studyEnjoyNewsList.get(position).id, articlePositionId);
            }
        });
        rv_study_enjoy.setAdapter(studyEnjoyNewsAdapter);

        rv_study_enjoy.setHasFixedSize(true);
        rv_study_enjoy.setNestedScrollingEnabled(false);
    }


    /**
     * 获取产业研究新闻列表
     */
    private void getIndustryResearchNews() {
        // The button is disabled first so a second tap cannot raise the page again while this
        // request runs. Without this, one page could be skipped or two pages could be appended out
        // of order.
        tv_industry_research_load_more.setEnabled(false);
        tv_industry_research_load_more.setAlpha(0.65f);

        // The page counter is the middle argument. RxScheduler.Obs_io_main is composed in before
        // subscribing. as(RxLifecycle.bindAutoDispose(this)) ties the subscription to this
        // fragment, so it is disposed along with it and late results do not reach released views.
        RetrofitClient.getInstance().getApi().getNews(40,industryResearchNewsPage,6)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<NewsBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<NewsBean> basePageBean) {
                        // The button is turned back on before the end check. The check below may
                        // disable it again, so this order decides the final state.
                        tv_industry_research_load_more.setEnabled(true);
                        tv_industry_research_load_more.setAlpha(1.0f);

                        // Page 1 replaces the list, which also covers a reload after earlier pages
                        // were shown. Any later page is appended to the rows already there.
                        if (industryResearchNewsPage == 1) {
                            industryResearchNewsList.clear();
                        }
                        // The page's items are added as one block. An empty page adds nothing but
                        // still refreshes the adapter.
                        industryResearchNewsList.addAll(basePageBean.getList());
                        industryResearchNewsAdapter.notifyDataSetChanged();

                        // End check for the first page. It compares the items actually held with
                        // getTotal. A total of 4 gives size 4 >= 4, so the button shows the end
                        // text and stays disabled. A total of 0 with an empty list also ends
                        // loading at once.
                        if (industryResearchNewsPage == 1) {
                            if (industryResearchNewsList.size() >= basePageBean.getTotal()) {
                                // This is the only place the label is changed, so once set, the
                                // end text stays on the button for the rest of this view's life.
                                tv_industry_research_load_more.setText("没有了，已全部载入");
                                tv_industry_research_load_more.setEnabled(false);
                                tv_industry_research_load_more.setAlpha(0.65f);
                            }
                        }
                        else {
                            // Later pages use page times the response's limit instead of the list
                            // size. With limit 6 and total 14, page 2 gives 12 < 14 and the button
                            // stays live. Page 3 gives 18 >= 14 and loading ends, even though only
                            // 14 items exist.
                            if (industryResearchNewsPage * basePageBean.getLimit() >= basePageBean.getTotal()) {
                                tv_industry_research_load_more.setText("没有了，已全部载入");
                                tv_industry_research_load_more.setEnabled(false);
                                tv_industry_research_load_more.setAlpha(0.65f);
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // The base observer's own failure handling runs with the message first,
                        // before this list's counter and button are restored.
                        super.onFail(msg);
                        // A failure restores the button so the user can tap again. The list is left
                        // as it is, and a failed later page is asked for again on the next tap.
                        if (industryResearchNewsPage > 1) {
                            industryResearchNewsPage--;
                        }
                        tv_industry_research_load_more.setEnabled(true);
                        tv_industry_research_load_more.setAlpha(1.0f);
                    }
                });


    }


    /**
     * 获取研习相乐新闻列表
     */
    private void getStudyEnjoyNews() {
        // Same flow as getIndustryResearchNews, but for the second list with its own counter,
        // adapter and button. Only the first number passed to getNews differs.
        tv_study_enjoy_load_more.setEnabled(false);
        tv_study_enjoy_load_more.setAlpha(0.65f);

        RetrofitClient.getInstance().getApi().getNews(41,studyEnjoyNewsPage,6)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<BasePageBean<NewsBean>>() {
                    @Override
                    public void onSuccess(BasePageBean<NewsBean> basePageBean) {
                        tv_study_enjoy_load_more.setEnabled(true);
                        tv_study_enjoy_load_more.setAlpha(1.0f);

                        // As with the first list, page 1 clears earlier rows and any later page is
                        // appended.
                        if (studyEnjoyNewsPage == 1) {
                            studyEnjoyNewsList.clear();
                        }
                        studyEnjoyNewsList.addAll(basePageBean.getList());
                        studyEnjoyNewsAdapter.notifyDataSetChanged();

                        if (studyEnjoyNewsPage == 1) {
                            // Same end rule as the first list. Page 1 compares the list size with
                            // getTotal, and later pages compare page times getLimit with getTotal.
                            // For example, limit 6 and total 10 end on page 2, because 12 >= 10.
                            if (studyEnjoyNewsList.size() >= basePageBean.getTotal()) {
                                tv_study_enjoy_load_more.setText("没有了，已全部载入");
                                tv_study_enjoy_load_more.setEnabled(false);
                                tv_study_enjoy_load_more.setAlpha(0.65f);
                            }
                        }
                        else {
                            if (studyEnjoyNewsPage * basePageBean.getLimit() >= basePageBean.getTotal()) {
                                tv_study_enjoy_load_more.setText("没有了，已全部载入");
                                tv_study_enjoy_load_more.setEnabled(false);
                                tv_study_enjoy_load_more.setAlpha(0.65f);
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        super.onFail(msg);
                        if (studyEnjoyNewsPage > 1) {
                            studyEnjoyNewsPage--;
                        }
                        // Whatever page failed, the button is restored to full alpha and enabled
                        // so the user can try again.
                        tv_study_enjoy_load_more.setEnabled(true);
                        tv_study_enjoy_load_more.setAlpha(1.0f);
                    }
                });


    }


    /**
     * Opens the panel, then builds one HTML body piece by piece and hands it to load. First comes
     * a centred page heading with an empty text box. Then a container and row are opened and nine
     * report entries follow. Each entry has a cover image, a title, and two columns headed
     * introduction and highlights.
     */
    private void showDetail() {
        sv_detail.setVisibility(View.VISIBLE);
        // Every style in this page is written inline. The head added by getHtmlData only has rules
        // for html, body, p, span and img, and none for the class names used here.
        String data = "<div style=\"padding-right: 15px;padding-left: 15px;margin-right: auto;margin-left: auto;\">\n" +
                "    <div class=\"row\">\n" +
                "        <div style=\"position: relative;min-height: 1px;padding-right: 15px;padding-left: 15px;text-align: center;margin: 40px 0 20px;font-weight: bold;font-size: x-large;\">\n" +
                "\t\t白皮书/特别报告/行业研究\n" +
                "        </div>\n" +
                "        <div class=\"col-sm-12\">\n" +
                "            <div style=\"position: relative;min-height: 1px;padding-right: 15px;padding-left: 15px;margin: 30px 0;text-align: left;line-height: 30px;\">\n" +
                "               \n" +
                "            </div>\n" +
                "        </div>\n\n\n" +
                "    </div>\n" +
                "</div>";
        // Opens the outer container and its row. Both stay open across all nine entries and are
        // closed by the tail of the last one.
        data += "<div style=\"padding-right: 15px;padding-left: 15px;margin-right: auto;margin-left: auto;\">\n" +
                "    <div class=\"row\">\n";

        // Each entry starts with this wrapper: a col-sm-12 block holding a carousel-classed box
        // with one item. The ids run from myCarouse0 up to myCarouse8, one per entry.
        data += "                <div class=\"col-sm-12\">\n" +
                "            <div id=\"myCarouse0\" class=\"carousel slide\" style=\"margin-top: 80px;\">\n" +
                "                <!-- 轮播（Carousel）指标 -->\n" +
                "                <!-- 轮播（Carousel）项目 -->\n" +
                "                <div class=\"carousel-inner\">\n" +
                "\t\t\t\t";

        // The single active item shows the cover. Its link has an empty href, and
        // shouldOverrideUrlLoading in load stops link taps, so tapping a cover does not navigate.
        data += "                    <div class=\"item active\" style=\"border-bottom: 1px solid #e8e8e8;margin-top: 20px;padding-bottom: 5px;\">\n" +
                "\t\t\t\t\t<a href=\"\">\n" +
                "                        <img decoding=\"async\" src=\"https://oss.forbeschina.com/user-14711/2023080215028.jpg\" alt=\"project\">\n" +
                "\t\t\t\t\t</a>\n                    </div>\n" +
                "\t\t\t\t";
        // Closes the item, inner box, carousel and wrapper, then adds the centred title and a
        // block of two col-sm-6 columns: the introduction paragraph and the highlight list, split
        // with br tags. The trailing empty div with a border draws the grey rule between entries.
        data += "                </div>\n" +
                "                <!-- 轮播（Carousel）导航 -->\n" +
                "\t\t\t\t            </div>\n" +
                "        </div>\n" +
                "        <div style=\"font-size: large;font-weight: bold;text-align: center;margin-top: 40px;\">《中国月子 3.0 时代白皮书》</div>\n" +
                "        <div style=\"letter-spacing: 1px;text-align: center;\">\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">简介</div>\n" +
                "                <div style=\"text-align: left;line-height: 1.7;\"><p>白皮书全面总结了中国月子中心行业的发展路径、客群变化、消费者行为迭代、产品及行业展望，提供多元、前沿的结论及数据，希望能帮助月子中心行业参与者抓住新一轮增长机会，也为行业的专业信息交流创造契机，实现共赢共荣。同时，本次白皮书的发布，也希望通过探究新一代女性的自我成长路径，从而帮助更多女性实现更加全面的自我成长和发展。</p></div>\n" +
                "            </div>\n\n\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">亮点内容</div>\n" +
                "                <div style=\"line-height: 2;\"><p>- 中国月子中心行业发展研究<br>\n" +
                "传统月子时代到 2.0 科学月子时代<br>\n" +
                "新时代月子中心的发展背景（PEST分析）<br>\n" +
                "月子中心行业发展<br>\n" +
                "- 中国月子行业消费者研究<br>\n" +
                "- 中国月子中心行业与产品展望：3.0 时代已到来<br>\n" +
                "- 行业未来展望</p></div>\n" +
                "            </div>\n" +
                "\t\t\n        </div>\n" +
                "\t\t<div style=\"border: 1px solid #c1c1c1;margin: 80px 0 40px;\"></div>\n" +
                "\t\t";
        // Second entry. It follows the same wrapper, image, title and columns pattern as the
        // first, and only the id, image and text change. A layout change to one entry has to be
        // copied into every copy.
        data += "        <div class=\"col-sm-12\">\n" +
                "            <div id=\"myCarouse1\" class=\"carousel slide\" style=\"margin-top: 80px;\">\n" +
                "                <!-- 轮播（Carousel）指标 -->\n" +
                "                <!-- 轮播（Carousel）项目 -->\n" +
                "                <div class=\"carousel-inner\">\n" +
                "\t\t\t\t";

        data += "                    <div class=\"item active\" style=\"border-bottom: 1px solid #e8e8e8;margin-top: 20px;padding-bottom: 5px;\">\n" +
                "\t\t\t\t\t<a href=\"\">\n" +
                "                        <img decoding=\"async\" src=\"https://oss.forbeschina.com/user-14711/202307211411706.jpg\" alt=\"project\">\n" +
                "\t\t\t\t\t</a>\n                    </div>\n" +
                "\t\t\t\t";
        data += "                </div>\n" +
                "                <!-- 轮播（Carousel）导航 -->\n" +
                "\t\t\t\t            </div>\n" +
                "        </div>\n" +
                "        <div style=\"font-size: large;font-weight: bold;text-align: center;margin-top: 40px;\">《2022中国工业可持续发展探索和实践》</div>\n" +
                "        <div style=\"letter-spacing: 1px;text-align: center;\">\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">简介</div>\n" +
                "                <div style=\"text-align: left;line-height: 1.7;\"><p>福布斯中国始终关注中国工业的可持续发展，以及双碳目标带来的机遇和挑战。2022年，福布斯中国发起《中国工业可持续发展探索和实践》白皮书，致力于通过探索工业企业可持续发展和转型的新模式，助力工业企业向实现碳中和目标迈进。白皮书从工业制造企业包括风电企业、其他电力企业、矿业、石油天然气企业、铁路集团等，在可持续发展层面的痛点和难题出发，结合企业管理、技术、人才、案例、实践经验以及专家评审建议等多个维度，剖析和解读中国工业可持续发展面临的趋势、机遇、挑战，洞察行业现状及发展趋势，引导企业积极投入到实际的探索和实践中，以推动自我和社会实现突破，迈入可持续发展之路。</p></div>\n" +
                "            </div>\n\n\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">亮点内容</div>\n" +
                "                <div style=\"line-height: 2;\"><p>- 全球工业可持续发展的趋势&nbsp;<br>\n" +
                "- 中国工业可持续发展概况&nbsp;<br>\n" +
                "- 中国工业可持续发展的探索 ——绿色新基建、数智化先导站与模式转变<br>\n" +
                "- 中国工业可持续发展的系统要素<br>\n" +
                "- 将可持续发展融入工业企业管理<br>\n" +
                "- 中国工业可持续发展探索和实践案列<br>\n" +
                "- 专家观点</p></div>\n" +
                "            </div>\n" +
                "\t\t\n        </div>\n" +
                "\t\t<div style=\"border: 1px solid #c1c1c1;margin: 80px 0 40px;\"></div>\n" +
                "\t\t";
        // Third entry, built the same way. Its highlight column still uses the centred line-height
        // 2 style of the first entries.
        data += "        <div class=\"col-sm-12\">\n" +
                "            <div id=\"myCarouse2\" class=\"carousel slide\" style=\"margin-top: 80px;\">\n" +
                "                <!-- 轮播（Carousel）指标 -->\n" +
                "                <!-- 轮播（Carousel）项目 -->\n" +
                "                <div class=\"carousel-inner\">\n" +
                "\t\t\t\t";
        data += "                    <div class=\"item active\" style=\"border-bottom: 1px solid #e8e8e8;margin-top: 20px;padding-bottom: 5px;\">\n" +
                "\t\t\t\t\t<a href=\"\">\n" +
                "                        <img decoding=\"async\" src=\"https://oss.forbeschina.com/user-14711/202307211411140.jpg\" alt=\"project\">\n" +
                "\t\t\t\t\t</a>\n                    </div>\n" +
                "\t\t\t\t";
        data += "                </div>\n" +
                "                <!-- 轮播（Carousel）导航 -->\n" +
                "\t\t\t\t            </div>\n" +
                "        </div>\n" +
                "        <div style=\"font-size: large;font-weight: bold;text-align: center;margin-top: 40px;\">《2022福布斯中国颜值经济白皮书》</div>\n" +
                "        <div style=\"letter-spacing: 1px;text-align: center;\">\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">简介</div>\n" +
                "                <div style=\"text-align: left;line-height: 1.7;\"><p>互联网的飞速发展、国民消费力的提升以及对生活品质的更高追求不断催生着中国“颜值经济”行业的更迭与增长，使之成为了一个蓄势待发的巨大市场。在“颜值经济”行业渗透率尚且具有巨大增幅空间的当下，更应在过热化的市场中回归理性，思考行业如何向细分化、智能化、健康化方向发展。在此背景下，《福布斯中国颜值经济白皮书》旨在加强在该领域的深耕和专业性洞察，增强对于国内颜值经济产业的观察、分析，并把脉这一产业的孕育与发展。越来越多有品质、有态度、有韧性的品牌开始发力，凭借出色的外观与硬核产品力脱颖而出，成功打造出私域并与消费者建立起情感共鸣，最终形成了独特的竞争优势。本次《2022福布斯中国颜值经济白皮书》探讨了新时代生活美学下的新消费趋势。</p></div>\n" +
                "            </div>\n\n\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">亮点内容</div>\n" +
                "                <div style=\"line-height: 2;\"><p>- 国内行业洞察及国际视界洞察<br>\n" +
                "- 渠道、消费者需求以及监管<br>\n" +
                "- 微观视角之新时代“颜值经济”洞察<br>\n" +
                "- 案例分析：美妆个护、营养保健、轻医美、服饰及泛颜值行业</p></div>\n" +
                "            </div>\n" +
                "\t\t\n        </div>\n" +
                "\t\t<div style=\"border: 1px solid #c1c1c1;margin: 80px 0 40px;\"></div>\n" +
                "\t\t";

        // Fourth entry, built the same way. It is the last one whose highlight column uses the
        // centred line-height 2 style.
        data += "        <div class=\"col-sm-12\">\n" +
                "            <div id=\"myCarouse3\" class=\"carousel slide\" style=\"margin-top: 80px;\">\n" +
                "                <!-- 轮播（Carousel）指标 -->\n" +
                "                <!-- 轮播（Carousel）项目 -->\n" +
                "                <div class=\"carousel-inner\">\n" +
                "\t\t\t\t";
        data += "                    <div class=\"item active\" style=\"border-bottom: 1px solid #e8e8e8;margin-top: 20px;padding-bottom: 5px;\">\n" +
                "\t\t\t\t\t<a href=\"\">\n" +
                "                        <img decoding=\"async\" src=\"https://oss.forbeschina.com/user-14711/202307211459909.jpg\" alt=\"project\">\n" +
                "\t\t\t\t\t</a>\n                    </div>\n" +
                "\t\t\t\t";
        data += "                </div>\n" +
                "                <!-- 轮播（Carousel）导航 -->\n" +
                "\t\t\t\t            </div>\n" +
                "        </div>\n" +
                "        <div style=\"font-size: large;font-weight: bold;text-align: center;margin-top: 40px;\">《2021福布斯中国国际化学校教育指南》</div>\n" +
                "        <div style=\"letter-spacing: 1px;text-align: center;\">\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">简介</div>\n" +
                "                <div style=\"text-align: left;line-height: 1.7;\"><p>《福布斯中国·国际化学校教育指南》把好学校、好校长呈现给家长、呈现给社会，推动国际教育行业健康发展，帮助家长了解国际教育行业，同时选择适合自己子女教育的学校。本指南是福布斯中国第一份为中国学生提供国际化学校洞察与见解的报告。国内家庭对国际化教育、优质精英教育的需求非常的积极和明显，将为国家培养更多优秀的国际化人才参与国家建设和国际事务。</p></div>\n" +
                "            </div>\n\n\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">亮点内容</div>\n" +
                "                <div style=\"line-height: 2;\"><p>- 国际化教育的趋势及变革<br>\n" +
                "- 中国国际化教育质与量的深入探讨<br>\n" +
                "- 重点及细分国际化学校调研及分析<br>\n" +
                "- 资深教育从业者采访<br>\n" +
                "- 家长及学生对国际化教育的期望<br>\n" +
                "- 市场对中国国际化教育可提供的选择及改进空间<br>\n" +
                "- 国际化高等教育的选择（如兴趣教育、特色教育等）<br>\n" +
                "- 不同国家的高等教育的特点及入学条件</p></div>\n" +
                "            </div>\n" +
                "\t\t\n        </div>\n" +
                "\t\t<div style=\"border: 1px solid #c1c1c1;margin: 80px 0 40px;\"></div>\n" +
                "\t\t";

        // From this entry on, the highlight column is left-aligned with line-height 1.7, matching
        // the introduction column, instead of the centred line-height 2 used above.
        data += "        <div class=\"col-sm-12\">\n" +
                "            <div id=\"myCarouse4\" class=\"carousel slide\" style=\"margin-top: 80px;\">\n" +
                "                <!-- 轮播（Carousel）指标 -->\n" +
                "                <!-- 轮播（Carousel）项目 -->\n" +
                "                <div class=\"carousel-inner\">\n" +
                "\t\t\t\t";
        data += "                    <div class=\"item active\" style=\"border-bottom: 1px solid #e8e8e8;margin-top: 20px;padding-bottom: 5px;\">\n" +
                "\t\t\t\t\t<a href=\"\">\n" +
                "                        <img decoding=\"async\" src=\"https://oss.forbeschina.com/user-14711/202307211459174.jpg\" alt=\"project\">\n" +
                "\t\t\t\t\t</a>\n                    </div>\n" +
                "\t\t\t\t";
        data += "                </div>\n" +
                "                <!-- 轮播（Carousel）导航 -->\n" +
                "\t\t\t\t            </div>\n" +
                "        </div>\n" +
                "        <div style=\"font-size: large;font-weight: bold;text-align: center;margin-top: 40px;\">《2020国际教育指南》</div>\n" +
                "        <div style=\"letter-spacing: 1px;text-align: center;\">\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">简介</div>\n" +
                "                <div style=\"text-align: left;line-height: 1.7;\"><p>国际教育事业的发展，对于世界、对于中国都至关重要。不论是将中国的学生送到世界各国，还是将外国的教育资源与理念引进到中国，最终都将推动一个目标:成就一整代具有国际化视野、能从更高的层面理解这个世界和自己祖国的高素质人才。本次福布斯推出《福布斯中国·国际化学校教育指南》，是福布斯中国第一份为中国学生提供国际化学校洞察与见解的报告，希望能够为学生、家长及老师提供更全面、更详细、更率富的国际教育学校信息，让每位学生、家长和老师馆做出更精准的定位、更合适的决定和更有效的推荐，推动行业健康发展，帮助家长了解国际教育行业。</p></div>\n" +
                "            </div>\n\n\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">亮点内容</div>\n" +
                "                <div style=\"text-align: left;line-height: 1.7;\"><p>- 教育专家专访：有益于中国青年的国际教育的特质、重点及传播<br>\n" +
                "- 国际教育掠影：成长型教育的乐趣与创新<br>\n" +
                "- 教育视角：海外留学解读<br>\n" +
                "- 美国大学及高中榜单集锦<br>\n" +
                "- 海归青年精英采访<br>\n" +
                "- 国际青年精英不完全名录&nbsp;<br>\n" +
                "- 追忆百年留学路与奋斗史<br>\n" +
                "- 留学新视界</p></div>\n" +
                "            </div>\n" +
                "\t\t\n        </div>\n" +
                "\t\t<div style=\"border: 1px solid #c1c1c1;margin: 80px 0 40px;\"></div>\n" +
                "\t\t";

        // Sixth entry, same pattern with the left-aligned highlight column. Its introduction
        // paragraph is the longest of the page and wraps through the word-wrap rule in the head.
        data += "        <div class=\"col-sm-12\">\n" +
                "            <div id=\"myCarouse5\" class=\"carousel slide\" style=\"margin-top: 80px;\">\n" +
                "                <!-- 轮播（Carousel）指标 -->\n" +
                "                <!-- 轮播（Carousel）项目 -->\n" +
                "                <div class=\"carousel-inner\">\n" +
                "\t\t\t\t";
        data += "                    <div class=\"item active\" style=\"border-bottom: 1px solid #e8e8e8;margin-top: 20px;padding-bottom: 5px;\">\n" +
                "\t\t\t\t\t<a href=\"\">\n" +
                "                        <img decoding=\"async\" src=\"https://oss.forbeschina.com/user-14711/202307211459941.jpg\" alt=\"project\">\n" +
                "\t\t\t\t\t</a>\n                    </div>\n" +
                "\t\t\t\t";
        data += "                </div>\n" +
                "                <!-- 轮播（Carousel）导航 -->\n" +
                "\t\t\t\t            </div>\n" +
                "        </div>\n" +
                "        <div style=\"font-size: large;font-weight: bold;text-align: center;margin-top: 40px;\">《2020中国家族办公室白皮书》</div>\n" +
                "        <div style=\"letter-spacing: 1px;text-align: center;\">\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">简介</div>\n" +
                "                <div style=\"text-align: left;line-height: 1.7;\"><p>近十年间，中国私人财富市场规模增长五倍，高净值家族数量约有158万个，超高净值家族数量约有10.5万个，个人持有的可投资资产总体规模达到165万亿元，持续释放可观的增长潜力和巨大的市场价值。在这样的时代背景下，家族办公室如雨后春笋般在国内的财富管理领域蓬勃发展。《2020中国家族办公室白皮书》旨在挖掘国内企业家对于家族办公室的真实需求、分析疫情对中国企业及企业家家族投资的影响、以及了解目前中国企业家家族对于慈善活动的参与度及具体的参与方式。本研究从“中国家族财富及家族管理现状”、\"中国家族办公室现状”、“解析中国家族办公室的发展前景”、“中国式家族办公室的选择”四个维度切入，为未来中国财富管理行业的发展提供借签、参考和支撑。</p></div>\n" +
                "            </div>\n\n\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">亮点内容</div>\n" +
                "                <div style=\"text-align: left;line-height: 1.7;\"><p>- 中国家族企业和家族传承现状<br>\n" +
                "- 中国家族对家族传承和家族管理的需求及痛点<br>\n" +
                "- 新冠疫情对中国家族财富和家族管理的影响<br>\n" +
                "- 中国家族办公室现状、特点、主要服务内容及客户满意度<br>\n" +
                "- 中国家族办公室的缺陷及挑战<br>\n" +
                "- 国内家族办公室与国际家族办公室的异同<br>\n" +
                "- 解析中国家族办公室的发展前景<br>\n" +
                "- 中国式家族办公室的选择</p></div>\n" +
                "            </div>\n" +
                "\t\t\n        </div>\n" +
                "\t\t<div style=\"border: 1px solid #c1c1c1;margin: 80px 0 40px;\"></div>\n" +
                "\t\t";

        // Seventh entry, same pattern. Its wrapper id is myCarouse6, following the order of the
        // entries.
        data += "        <div class=\"col-sm-12\">\n" +
                "            <div id=\"myCarouse6\" class=\"carousel slide\" style=\"margin-top: 80px;\">\n" +
                "                <!-- 轮播（Carousel）指标 -->\n" +
                "                <!-- 轮播（Carousel）项目 -->\n" +
                "                <div class=\"carousel-inner\">\n" +
                "\t\t\t\t";
        data += "                    <div class=\"item active\" style=\"border-bottom: 1px solid #e8e8e8;margin-top: 20px;padding-bottom: 5px;\">\n" +
                "\t\t\t\t\t<a href=\"\">\n" +
                "                        <img decoding=\"async\" src=\"https://oss.forbeschina.com/user-14711/202307211459396.jpg\" alt=\"project\">\n" +
                "\t\t\t\t\t</a>\n                    </div>\n" +
                "\t\t\t\t";
        data += "                </div>\n" +
                "                <!-- 轮播（Carousel）导航 -->\n" +
                "\t\t\t\t            </div>\n" +
                "        </div>\n" +
                "        <div style=\"font-size: large;font-weight: bold;text-align: center;margin-top: 40px;\">《2020中国医美行业白皮书》</div>\n" +
                "        <div style=\"letter-spacing: 1px;text-align: center;\">\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">简介</div>\n" +
                "                <div style=\"text-align: left;line-height: 1.7;\"><p>中国的医疗美容行业经过二十多年的发展，进入21世纪的今天，美容经济在我国国民经济格局中悄然崛起，并日益满足当前社会人群逐步增长的美容需要。现代医学让美丽不仅仅是与生俱来的，医疗美容事业为追求美丽者带来了福音从而达到科技服务于人类的祟高目的。当前，中国医疗美容行业从业人员超过20万人，具备资质的医疗美容机构1.3万余家，毫无疑问，中国医疗美容行业进入了前所未有的蓬勃发展时期。福布斯中国在长期观察商业社会的同时，也始终密切关注各行各业的发展和进步对人们生活方式的影响与改变，以及人们不断追寻幸福生活的脚步,见证并传递中国新消费时代的生活美学。此次《白皮书》旨在深入研究国内外医美行业的发展变迁，建立全行业“安全塑美”的板心理念，力求突出“经营合规是医英行业的努力方向”这一核心思想，推动医美行业规范化、标准化发展，并进一步探索国内新消费趋势下的生活美学。</p></div>\n" +
                "            </div>\n\n\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">亮点内容</div>\n" +
                "                <div style=\"text-align: left;line-height: 1.7;\"><p>- 中国颜值经济特别报告<br>\n" +
                "- 行业洞察、产业及投资观点<br>\n" +
                "- 行业研报及平台分享<br>\n" +
                "- 专家及KOL专访<br>\n" +
                "- 医美行业消费行为分析<br>\n" +
                "- 全球医美行业总览<br>\n" +
                "- 全球医美行业整合经典案例<br>\n" +
                "- 全球医美整容潮流<br>\n" +
                "- 医美与慈善</p></div>\n" +
                "            </div>\n" +
                "\t\t\n        </div>\n" +
                "\t\t<div style=\"border: 1px solid #c1c1c1;margin: 80px 0 40px;\"></div>\n" +
                "\t\t";

        // Eighth entry. Its introduction ends with a paragraph holding only &nbsp;, which adds one
        // blank line of space under the text.
        data += "        <div class=\"col-sm-12\">\n" +
                "            <div id=\"myCarouse7\" class=\"carousel slide\" style=\"margin-top: 80px;\">\n" +
                "                <!-- 轮播（Carousel）指标 -->\n" +
                "                <!-- 轮播（Carousel）项目 -->\n" +
                "                <div class=\"carousel-inner\">\n" +
                "\t\t\t\t";
        data += "                    <div class=\"item active\" style=\"border-bottom: 1px solid #e8e8e8;margin-top: 20px;padding-bottom: 5px;\">\n" +
                "\t\t\t\t\t<a href=\"\">\n" +
                "                        <img decoding=\"async\" src=\"https://oss.forbeschina.com/user-14711/202307211459676.jpg\" alt=\"project\">\n" +
                "\t\t\t\t\t</a>\n                    </div>\n" +
                "\t\t\t\t";
        data += "                </div>\n" +
                "                <!-- 轮播（Carousel）导航 -->\n" +
                "\t\t\t\t            </div>\n" +
                "        </div>\n" +
                "        <div style=\"font-size: large;font-weight: bold;text-align: center;margin-top: 40px;\">《2018中国新兴中产阶层财富白皮书》</div>\n" +
                "        <div style=\"letter-spacing: 1px;text-align: center;\">\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">简介</div>\n" +
                "                <div style=\"text-align: left;line-height: 1.7;\"><p>近几年，商业、媒体、社会对“新中产”这一“拔节而出”的新兴人群投以关注，对新兴的中产阶级群体，人们正期待一次全面、深入的洞察。《2018中国新兴中产阶层财富白皮书》通过对这一人群开展定向调研、数据采集及分析，基于千余份有效样本的数据分析，参考前沿的社会科学研究成果，结合当下经济的宏观背景，从人群面貌、财富状况、资产配置、生活方式等四大方面，了解新兴中产阶层的财富与生活样貌，及内在的行为与投资动机，还能窥见未来中产消费、理财的趋势和动向，对中产阶层群体进行了全景式洞察与勾勒。</p>\n" +
                "\n" +
                "<p>&nbsp;</p></div>\n" +
                "            </div>\n\n\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">亮点内容</div>\n" +
                "                <div style=\"text-align: left;line-height: 1.7;\"><p>- 新兴中产阶层的人群特征、人群画像及经济认知<br>\n" +
                "- 新兴中产阶层的财富状况、财富源流 、消费升级及理性头脑<br>\n" +
                "- 新兴中产阶层的资产配置策略与金融素养</p></div>\n" +
                "            </div>\n\t\t\n" +
                "        </div>\n" +
                "\t\t<div style=\"border: 1px solid #c1c1c1;margin: 80px 0 40px;\"></div>\n" +
                "\t\t";

        // Last entry. No grey rule follows it, and its tail closes the row and container opened
        // before the first entry. A new entry added after it must go before that closing tail.
        data += "        <div class=\"col-sm-12\">\n" +
                "            <div id=\"myCarouse8\" class=\"carousel slide\" style=\"margin-top: 80px;\">\n" +
                "                <!-- 轮播（Carousel）指标 -->\n" +
                "                <!-- 轮播（Carousel）项目 -->\n" +
                "                <div class=\"carousel-inner\">\n" +
                "\t\t\t\t";
        data += "                    <div class=\"item active\" style=\"border-bottom: 1px solid #e8e8e8;margin-top: 20px;padding-bottom: 5px;\">\n" +
                "\t\t\t\t\t<a href=\"\">\n" +
                "                        <img decoding=\"async\" src=\"https://oss.forbeschina.com/user-14711/20230721145981.jpg\" alt=\"project\">\n" +
                "\t\t\t\t\t</a>\n                    </div>\n" +
                "\t\t\t\t";
        data += "                </div>\n" +
                "                <!-- 轮播（Carousel）导航 -->\n" +
                "\t\t\t\t            </div>\n" +
                "        </div>\n" +
                "        <div style=\"font-size: large;font-weight: bold;text-align: center;margin-top: 40px;\">《2017蛇口人居文明特别报告》</div>\n" +
                "        <div style=\"letter-spacing: 1px;text-align: center;\">\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">简介</div>\n" +
                "                <div style=\"text-align: left;line-height: 1.7;\"><p>《2017蛇口人居文明特别报告》基于“蛇口人居”这样的命题角度出发，拜访了建筑领域、城市规划领域等方面的专家，旨在寻找到关于“人居文明”的相关解读，并基于规划部门数据，结合专家访谈、居民抽样问卷以及实地调研信息采集等方式对该区域做了深入研究，以期系统回顾蛇口区域发展历史沿革，阐述其作为国内“人居文明”典范缘由所在。</p></div>\n" +
                "            </div>\n\n\n" +
                "            <div class=\"col-sm-6\">\n" +
                "                <div style=\"font-size: large;font-weight: bold;text-decoration: underline;margin-bottom: 20px;\">亮点内容</div>\n" +
                "                <div style=\"text-align: left;line-height: 1.7;\"><p>- 孜孜以求.迁移与宜业宜居<br>\n" +
                "- 他山之石.典范与“人居文明”<br>\n" +
                "- 浪潮起舞.卓越与瑰丽之城<br>\n" +
                "- 高瞻远瞩.契机与屹立潮头</p></div>\n" +
                "            </div>\n\t\t\n        </div>\n    </div>";

        // Only the assembled body markup is passed. load hands it to getHtmlData, which adds the
        // html, head and body tags.
        load(data);

    }

    /**
     * Sets up the WebView, loads the wrapped page from the string, then installs a client that
     * stops link navigation and cancels on certificate errors.
     */
    private void load(String content) {
        //启用JavaScript
        webview.getSettings().setJavaScriptEnabled(true);
        // setMixedContentMode only exists from API 21, so the call is guarded. Older releases keep
        // their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String toHtml = getHtmlData(content);//获取经过修改的带有样式的HTML文件

        // The page is passed as it is, so its '#' colours and '%' widths are not read as URL
        // syntax; UTF-8 decodes the Chinese text.
        webview.loadDataWithBaseURL(null, toHtml, "text/html", "UTF-8", null);

        // A new client is set on every call to load. It replaces the one installed when the panel
        // was opened before.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true means the WebView does not load the requested URL, so taps on
                // links in the report page leave it in place.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() refuses the connection. A resource whose certificate check fails stays
                // unloaded and the rest of the page still shows.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }


    /**
     * Wraps a body fragment into a complete document with a fixed head of viewport and style
     * rules.
     */
    private String getHtmlData(String bodyHTML) {
        // The viewport sets the page to the device width and turns off pinch zoom. html padding
        // adds a 15px margin around everything, and word-wrap breaks long runs of text. img
        // max-width 100% with auto width and height scales wide covers down to the screen while
        // keeping their shape.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>html{padding:15px;} body{word-wrap:break-word;font-size:12.5pt;padding:0px;margin:0px} p{font-size:12.5pt;color:#333333;line-height:1.5;} span{font-size:12.5pt;color:#333333;line-height:1.4;} img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style></head>";
        // The order is html, head, body. bodyHTML is inserted without escaping, so it must already
        // be valid markup.
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }
}
