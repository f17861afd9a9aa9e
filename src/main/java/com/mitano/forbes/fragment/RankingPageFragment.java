/*
 * Builds the ranking home tab from several network loads: a recommended carousel, three preview
 * sections for people, companies and places, and four server-supplied ad slots, all reloaded
 * together by pull-to-refresh. Each refresh resets refreshCount and fires the loads in parallel.
 * Four of them report back through finishRefresh, which closes the refresh indicator once four
 * answers have arrived, whether they succeeded or failed. Each section keeps its own category
 * list, adapter and selected category id across requests; each answer updates that section's
 * category chips and rebuilds up to three text rows in place. Taps on rows, ads and buttons leave
 * the page for the detail, search, browser or full ranking screens.
 */
package com.mitano.forbes.fragment;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitano.forbes.R;
import com.mitano.forbes.activity.RankingActivity;
import com.mitano.forbes.activity.RankingDetailActivity;
import com.mitano.forbes.activity.SearchActivity;
import com.mitano.forbes.adapter.CatPeopleAdapter;
import com.mitano.forbes.adapter.RankingHeaderPagerAdapter;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.RankingBean;
import com.mitano.forbes.bean.RankingCatBean;
import com.mitano.forbes.bean.RankingPageBean;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.AdUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.library.activity.BasicFragment;
import com.library.utils.Dp2PxUtil;
import com.library.utils.GlideUtil;
import com.library.utils.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses BasicFragment for the context field, the layout id from getViewId, the loading dialog
 * helpers and a startActivity helper that takes a Class. init uses the bound views directly, so it
 * must run after binding.
 */
public class RankingPageFragment extends BasicFragment
{
    /**
     * Row containers for the three sections. Each answer removes all their children and adds at
     * most three new TextViews, so they hold nothing else.
     */
    @BindView(R.id.ll_ranking_people)
    LinearLayout ll_ranking_people;

    @BindView(R.id.ll_ranking_company)
    LinearLayout ll_ranking_company;

    @BindView(R.id.ll_ranking_place)
    LinearLayout ll_ranking_place;

    /**
     * Outer wrappers of the three sections. A section is hidden here as a whole when its answer
     * has no items, and is shown again on its next non-empty answer.
     */
    @BindView(R.id.ll_ranking_people_all)
    LinearLayout ll_ranking_people_all;

    @BindView(R.id.ll_ranking_company_all)
    LinearLayout ll_ranking_company_all;

    @BindView(R.id.ll_ranking_place_all)
    LinearLayout ll_ranking_place_all;

    /**
     * Recommended carousel, hidden while the recommend list is empty.
     */
    @BindView(R.id.ultra_viewpager)
    UltraViewPager ultraViewPager;

    /**
     * Drives the whole reload: its refresh listener fires every section load, and finishRefresh
     * closes it.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Horizontal category chip lists, one per section, each fed from its own category list through
     * a CatPeopleAdapter.
     */
    @BindView(R.id.rv_cat_people)
    RecyclerView rv_cat_people;

    @BindView(R.id.rv_cat_company)
    RecyclerView rv_cat_company;

    @BindView(R.id.rv_cat_place)
    RecyclerView rv_cat_place;

    /**
     * Ten titles of the newest-ranking block, matched by index with the ten rows in ll_ranking, so
     * both lists must keep the same order and a length of 10.
     */
    @BindViews({R.id.tv_ranking_1,R.id.tv_ranking_2,R.id.tv_ranking_3,R.id.tv_ranking_4,R.id.tv_ranking_5,R.id.tv_ranking_6,R.id.tv_ranking_7,R.id.tv_ranking_8,R.id.tv_ranking_9,R.id.tv_ranking_10,})
    List<TextView> tv_ranking;

    @BindViews({R.id.ll_ranking_1,R.id.ll_ranking_2,R.id.ll_ranking_3,R.id.ll_ranking_4,R.id.ll_ranking_5,R.id.ll_ranking_6,R.id.ll_ranking_7,R.id.ll_ranking_8,R.id.ll_ranking_9,R.id.ll_ranking_10,})
    List<LinearLayout> ll_ranking;

    /**
     * Four ad slots filled by index: slot 0 sits with people, 1 with companies, 2 with places and
     * 3 with the newest block, so the ad at index i lands in the slot at index i.
     */
    @BindViews({R.id.ll_ad_ranking_people,R.id.ll_ad_ranking_company,R.id.ll_ad_ranking_place,R.id.ll_ad_newest_ranking})
    List<LinearLayout> ll_ad;

    @BindView(R.id.ll_content)
    LinearLayout ll_content;

    @BindView(R.id.ll_newest_ranking)
    LinearLayout ll_newest_ranking;

    private RankingHeaderPagerAdapter rankingHeaderPagerAdapter;
    /**
     * Refilled in place by getRecommendRanking. The carousel adapter is built with this same list
     * object, so it must not be replaced by a new list.
     */
    private List<RankingBean> recommendRankingList = new ArrayList<>();
    /**
     * One adapter per section, created on the first answer that carries categories and reused
     * after that. The people adapter class also serves companies and places.
     */
    private CatPeopleAdapter catPeopleAdapter;
    private CatPeopleAdapter catCompanyAdapter;
    private CatPeopleAdapter catPlaceAdapter;
    /**
     * Category lists refilled in place on each answer. The adapters and their click listeners read
     * them by position, so these list objects must stay the same.
     */
    private List<RankingCatBean> catPeopleList = new ArrayList<>();
    private List<RankingCatBean> catCompanyList = new ArrayList<>();
    private List<RankingCatBean> catPlaceList = new ArrayList<>();
    /**
     * Stays null until the first answer with categories picks the first one, or the user picks
     * one, so the first request for each section sends a null category id.
     */
    private Integer peopleCategoryId;
    /**
     * Company and place counterparts of peopleCategoryId, each sent as the category argument of
     * its own section's request.
     */
    private Integer companyCategoryId;
    private Integer placeCategoryId;

    /**
     * Passed to getAdList as the position argument of the ad request.
     */
    private int positionId = 4;
    private int topPositionId = 18;
    private int allPositionId = 42;
    private int detailPositionId = 5;

    /**
     * Number of section answers received since the last pull-to-refresh; it is reset to 0 only in
     * onRefresh.
     */
    private int refreshCount = 0;

    private AdLoader adLoader;
    private List<UnifiedNativeAd> adList = new ArrayList<>();

    @Override
    protected int getViewId()
    {
        // Layout that holds every view bound above.
        return R.layout.fragment_ranking_page;
    }

    @Override
    protected void init()
    {
        // Each RecyclerView gets its own manager because a LayoutManager can be attached to only
        // one RecyclerView at a time.
        LinearLayoutManager layoutManager_1 = new LinearLayoutManager(context);
        layoutManager_1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_cat_people.setLayoutManager(layoutManager_1);

        LinearLayoutManager layoutManager_2 = new LinearLayoutManager(context);
        layoutManager_2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_cat_company.setLayoutManager(layoutManager_2);

        LinearLayoutManager layoutManager_3 = new LinearLayoutManager(context);
        layoutManager_3.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_cat_place.setLayoutManager(layoutManager_3);

        // Fires five loads at once. getAdList does not call finishRefresh, so exactly the other
        // four count toward the threshold in finishRefresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshlayout)
            {
                // Reset first so answers from this round count from zero and the threshold of 4
                // can be reached again.
                refreshCount = 0;
                getAdList();
                getRecommendRanking();
                getPeopleRankingList();
                getCompanyRankingList();
                getPlaceRankingList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout)
            {

            }
        });
        // Load-more is switched off, so the page only reloads its data through pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);
        // Starts a refresh right away, which runs onRefresh, so the first load takes the same path
        // as a user pull.
        refreshLayout.autoRefresh();
    }

    /**
     * Counts one finished section answer and closes the refresh indicator at the fourth.
     * Default-category follow-ups and chip taps also call this, so the counter can pass 4, and
     * each later call asks the layout to finish again. Example: in a refresh where the people
     * answer triggers its default-category follow-up, there are five calls, and the indicator
     * closes on whichever call arrives fourth.
     */
    private void finishRefresh()
    {
        refreshCount++;
        if (refreshCount >= 4)
        {
            refreshLayout.finishRefresh();
        }
    }

    private void getRecommendRanking()
    {
        RetrofitClient.getInstance().getApi().getRecommendRanking()
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<RankingBean>>()
                {
                    @Override
                    public void onSuccess(List<RankingBean> data)
                    {
                        // Counted before any view is touched, so the answer counts toward closing
                        // the refresh whether the list is empty or not.
                        finishRefresh();
                        // Refills the list object shared with the carousel adapter instead of
                        // replacing it.
                        recommendRankingList.clear();
                        recommendRankingList.addAll(data);
                        if (recommendRankingList.size() > 0)
                        {
                            // Shown again here in case an earlier empty answer hid the carousel.
                            ultraViewPager.setVisibility(View.VISIBLE);
                            // The first non-empty answer creates the adapter and sets up the pager
                            // once. Later answers only call refresh, so the pager redraws from the
                            // refilled list.
                            if (rankingHeaderPagerAdapter == null)
                            {
                                rankingHeaderPagerAdapter = new RankingHeaderPagerAdapter(context, recommendRankingList);
                                ultraViewPager.setAdapter(rankingHeaderPagerAdapter);
                                ultraViewPager.setMultiScreen(0.9f);
                                ultraViewPager.setItemRatio(1.0d);
                                //viewpager的高比例
                                ultraViewPager.setRatio(2.0f);
                                //让viewpager自己测量高度
                                ultraViewPager.setAutoMeasureHeight(true);
                            }
                            else
                            {
                                ultraViewPager.refresh();
                            }
                        }
                        else
                        {
                            // An empty answer hides the carousel but keeps the adapter, so the
                            // next non-empty answer goes through refresh.
                            ultraViewPager.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String error)
                    {
                        super.onFail(error);
                        finishRefresh();
                    }
                });
    }

    private void getNewestRanking()
    {
        RetrofitClient.getInstance().getApi().getNewestRanking()
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<RankingBean>>()
                {
                    @Override
                    public void onSuccess(List<RankingBean> data)
                    {
                        finishRefresh();
                        if (data == null || data.size() == 0)
                        {
                            ll_newest_ranking.setVisibility(View.GONE);
                        }
                        else
                        {
                            ll_newest_ranking.setVisibility(View.VISIBLE);
                            for (int i = 0; i < 10; i++)
                            {
                                if (i < data.size())
                                {
                                    ll_ranking.get(i).setVisibility(View.VISIBLE);
                                    RankingBean item = data.get(i);
                                    tv_ranking.get(i).setText(item.title);
                                    tv_ranking.get(i).setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            RankingDetailActivity.open(context,item.relation_id);
                                        }
                                    });
                                }
                                else
                                {
                                    ll_ranking.get(i).setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String error)
                    {
                        super.onFail(error);
                        finishRefresh();
                    }
                });
    }

    /**
     * Loads the people preview. 2 is the section code that the people "more" button also passes to
     * RankingActivity, and peopleCategoryId selects the category of the marked chip.
     */
    private void getPeopleRankingList()
    {
        RetrofitClient.getInstance().getApi().getRankingList(2,peopleCategoryId,null,3,1)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<RankingPageBean>()
                {
                    @Override
                    public void onSuccess(RankingPageBean data)
                    {
                        // Closes the dialog that a chip tap opens. The same call also runs on
                        // answers from pull-to-refresh, when no dialog was opened here.
                        dismissLoadingDialog();
                        finishRefresh();
                        // With no items, the whole section is hidden, chips included, and the
                        // category list and selected id stay as they were.
                        if (data.getItems() == null || data.getItems().size() == 0)
                        {
                            ll_ranking_people_all.setVisibility(View.GONE);
                        }
                        else
                        {
                            // Chips are only replaced when the answer carries categories; an
                            // answer without them keeps the previous chips and selection.
                            if (data.getCategories() != null && data.getCategories().size() > 0)
                            {
                                catPeopleList.clear();
                                catPeopleList.addAll(data.getCategories());
                                if (catPeopleList.size() > 0)
                                {
                                    rv_cat_people.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    rv_cat_people.setVisibility(View.GONE);
                                }
                                // Built once. Its click listener reads catPeopleList by position,
                                // which works because the list is refilled rather than replaced.
                                if (catPeopleAdapter == null)
                                {
                                    catPeopleAdapter = new CatPeopleAdapter(catPeopleList);
                                    catPeopleAdapter.setCategoryId(peopleCategoryId);
                                    rv_cat_people.setAdapter(catPeopleAdapter);
                                    catPeopleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
                                    {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                                        {
                                            // A tap stores the new id, marks it in the chips,
                                            // shows the loading dialog and reloads only this
                                            // section with that id.
                                            peopleCategoryId = catPeopleList.get(position).category_id;
                                            catPeopleAdapter.setCategoryId(peopleCategoryId);
                                            catPeopleAdapter.notifyDataSetChanged();
                                            showLoadingDialog();
                                            getPeopleRankingList();
                                        }
                                    });
                                }
                                else
                                {
                                    // Later answers mark the current selection again on the
                                    // refilled chips.
                                    catPeopleAdapter.setCategoryId(peopleCategoryId);
                                    catPeopleAdapter.notifyDataSetChanged();
                                }
                                // Picks the first category when none is selected and requests
                                // again with it. Example: the first answer, for a null id, carries
                                // categories [A, B]; the id becomes A and a second request runs.
                                // That answer arrives with the id already set, so no third request
                                // follows. Both answers rebuild the rows below, and the rows from
                                // the second answer replace those from the first.
                                if (peopleCategoryId == null && catPeopleList.size() > 0)
                                {
                                    peopleCategoryId = catPeopleList.get(0).category_id;
                                    catPeopleAdapter.setCategoryId(peopleCategoryId);
                                    catPeopleAdapter.notifyDataSetChanged();
                                    getPeopleRankingList();
                                }
                            }

                            // Clears the old rows so that each answer shows only its own items.
                            ll_ranking_people_all.setVisibility(View.VISIBLE);
                            ll_ranking_people.removeAllViews();
                            // Shows at most three rows: with five items only indices 0, 1 and 2
                            // are added; with two items the loop ends after index 1.
                            for (int i = 0; i < data.getItems().size(); i++)
                            {
                                if (i >= 3)
                                {
                                    break;
                                }
                                final RankingBean item = data.getItems().get(i);
                                // Each row is built in code: full width, 45dp high, vertically
                                // centered, 13sp dark gray text, cut to a single line.
                                TextView textView = new TextView(context);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        Dp2PxUtil.dip2px(context,45)
                                );
                                textView.setLayoutParams(layoutParams);
                                textView.setGravity(Gravity.CENTER_VERTICAL);
                                textView.setTextColor(Color.parseColor("#333333"));
                                textView.setTextSize(13);
                                textView.setSingleLine(true);
                                // Title and description are joined with no separator between them.
                                String text = item.title + item.description;
                                textView.setText(text);
                                textView.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // Opens the detail screen for this item's id. item is
                                        // final, so each listener keeps the item of its own loop
                                        // pass.
                                        RankingDetailActivity.open(context,item.id);
                                    }
                                });
                                ll_ranking_people.addView(textView);
                            }
                        }
                    }

                    @Override
                    public void onFail(String error)
                    {
                        // A failed answer also closes the chip-tap dialog and still counts in
                        // finishRefresh, so the refresh can finish without this section's answer.
                        dismissLoadingDialog();
                        super.onFail(error);
                        finishRefresh();
                    }
                });

    }

    /**
     * Company preview, following the same steps as the people section with code 4 and its own chip
     * list, adapter and companyCategoryId.
     */
    private void getCompanyRankingList()
    {
        // 4 is the same code the company "more" button passes to RankingActivity.
        RetrofitClient.getInstance().getApi().getRankingList(4,companyCategoryId,null,3,1)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<RankingPageBean>()
                {
                    @Override
                    public void onSuccess(RankingPageBean data)
                    {
                        dismissLoadingDialog();
                        finishRefresh();
                        if (data.getItems() == null || data.getItems().size() == 0)
                        {
                            // An empty answer hides the whole company section and leaves its chips
                            // and selection unchanged.
                            ll_ranking_company_all.setVisibility(View.GONE);
                        }
                        else
                        {
                            // Company chips are replaced only when categories arrive.
                            if (data.getCategories() != null && data.getCategories().size() > 0)
                            {
                                catCompanyList.clear();
                                catCompanyList.addAll(data.getCategories());
                                if (catCompanyList.size() > 0)
                                {
                                    rv_cat_company.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    rv_cat_company.setVisibility(View.GONE);
                                }
                                // Built once, with a tap listener that reads catCompanyList by
                                // position.
                                if (catCompanyAdapter == null)
                                {
                                    catCompanyAdapter = new CatPeopleAdapter(catCompanyList);
                                    catCompanyAdapter.setCategoryId(companyCategoryId);
                                    rv_cat_company.setAdapter(catCompanyAdapter);
                                    catCompanyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
                                    {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                                        {
                                            // Same tap flow as the people chips: store the id,
                                            // mark it, show the dialog and reload companies only.
                                            companyCategoryId = catCompanyList.get(position).category_id;
                                            catCompanyAdapter.setCategoryId(companyCategoryId);
                                            catCompanyAdapter.notifyDataSetChanged();
                                            showLoadingDialog();
                                            getCompanyRankingList();
                                        }
                                    });
                                }
                                else
                                {
                                    catCompanyAdapter.setCategoryId(companyCategoryId);
                                    catCompanyAdapter.notifyDataSetChanged();
                                }
                                // Same first-category default as the people section, followed by
                                // exactly one more company request.
                                if (companyCategoryId == null && catCompanyList.size() > 0)
                                {
                                    companyCategoryId = catCompanyList.get(0).category_id;
                                    catCompanyAdapter.setCategoryId(companyCategoryId);
                                    catCompanyAdapter.notifyDataSetChanged();
                                    getCompanyRankingList();
                                }
                            }

                            // Shown again in case an earlier empty answer hid it, then the old
                            // rows are cleared.
                            ll_ranking_company_all.setVisibility(View.VISIBLE);
                            ll_ranking_company.removeAllViews();
                            // At most three company rows, rebuilt from scratch on each answer.
                            for (int i = 0; i < data.getItems().size(); i++)
                            {
                                if (i >= 3)
                                {
                                    break;
                                }
                                final RankingBean item = data.getItems().get(i);
                                TextView textView = new TextView(context);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        Dp2PxUtil.dip2px(context,45)
                                );
                                textView.setLayoutParams(layoutParams);
                                textView.setGravity(Gravity.CENTER_VERTICAL);
                                textView.setTextColor(Color.parseColor("#333333"));
                                textView.setTextSize(13);
                                textView.setSingleLine(true);
                                // Same joined title and description as the people rows.
                                String text = item.title + item.description;
                                textView.setText(text);
                                textView.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        RankingDetailActivity.open(context,item.id);
                                    }
                                });
                                ll_ranking_company.addView(textView);
                            }
                        }
                    }

                    @Override
                    public void onFail(String error)
                    {
                        // Counts the failure so the refresh can still finish.
                        dismissLoadingDialog();
                        super.onFail(error);
                        finishRefresh();
                    }
                });

    }

    /**
     * Place preview, following the same steps with code 3, which matches the code the place "more"
     * button passes.
     */
    private void getPlaceRankingList()
    {
        RetrofitClient.getInstance().getApi().getRankingList(3,placeCategoryId,null,3,1)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<RankingPageBean>()
                {
                    @Override
                    public void onSuccess(RankingPageBean data)
                    {
                        dismissLoadingDialog();
                        finishRefresh();
                        if (data.getItems() == null || data.getItems().size() == 0)
                        {
                            // An empty answer hides the place section and keeps its previous chips
                            // and selection.
                            ll_ranking_place_all.setVisibility(View.GONE);
                        }
                        else
                        {
                            if (data.getCategories() != null && data.getCategories().size() > 0)
                            {
                                catPlaceList.clear();
                                catPlaceList.addAll(data.getCategories());
                                if (catPlaceList.size() > 0)
                                {
                                    rv_cat_place.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    rv_cat_place.setVisibility(View.GONE);
                                }
                                // Adapter created once; later answers only mark placeCategoryId
                                // again.
                                if (catPlaceAdapter == null)
                                {
                                    catPlaceAdapter = new CatPeopleAdapter(catPlaceList);
                                    catPlaceAdapter.setCategoryId(placeCategoryId);
                                    rv_cat_place.setAdapter(catPlaceAdapter);
                                    catPlaceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
                                    {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                                        {
                                            // A tap stores, marks and reloads places only, behind
                                            // the loading dialog.
                                            placeCategoryId = catPlaceList.get(position).category_id;
                                            catPlaceAdapter.setCategoryId(placeCategoryId);
                                            catPlaceAdapter.notifyDataSetChanged();
                                            showLoadingDialog();
                                            getPlaceRankingList();
                                        }
                                    });
                                }
                                else
                                {
                                    catPlaceAdapter.setCategoryId(placeCategoryId);
                                    catPlaceAdapter.notifyDataSetChanged();
                                }
                                // First-category default for places, with one follow-up request
                                // that arrives with the id set.
                                if (placeCategoryId == null && catPlaceList.size() > 0)
                                {
                                    placeCategoryId = catPlaceList.get(0).category_id;
                                    catPlaceAdapter.setCategoryId(placeCategoryId);
                                    catPlaceAdapter.notifyDataSetChanged();
                                    getPlaceRankingList();
                                }
                            }

                            ll_ranking_place_all.setVisibility(View.VISIBLE);
                            ll_ranking_place.removeAllViews();
                            // Up to three place rows, replacing the ones from the previous answer.
                            for (int i = 0; i < data.getItems().size(); i++)
                            {
                                if (i >= 3)
                                {
                                    break;
                                }
                                final RankingBean item = data.getItems().get(i);
                                TextView textView = new TextView(context);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        Dp2PxUtil.dip2px(context,45)
                                );
                                textView.setLayoutParams(layoutParams);
                                textView.setGravity(Gravity.CENTER_VERTICAL);
                                textView.setTextColor(Color.parseColor("#333333"));
                                textView.setTextSize(13);
                                textView.setSingleLine(true);
                                String text = item.title + item.description;
                                textView.setText(text);
                                textView.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        RankingDetailActivity.open(context,item.id);
                                    }
                                });
                                ll_ranking_place.addView(textView);
                            }
                        }
                    }

                    @Override
                    public void onFail(String error)
                    {
                        // Counts the failure so the refresh can still finish.
                        dismissLoadingDialog();
                        super.onFail(error);
                        finishRefresh();
                    }
                });

    }


    /**
     * Search opens SearchActivity. Each "more" button opens RankingActivity with the same section
     * code its preview requests (people 2, company 4, place 3) and the title 人 (people), 公司
     * (company) or 地方 (place).
     */
    @OnClick({R.id.btn_search, R.id.btn_live, R.id.btn_more_ranking_people, R.id.btn_more_ranking_company, R.id.btn_more_ranking_place})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_search:
                startActivity(null,SearchActivity.class);
                break;
            case R.id.btn_more_ranking_people:
                RankingActivity.open(context,2,"人");
                break;
            case R.id.btn_more_ranking_company:
                RankingActivity.open(context,4,"公司");
                break;
            case R.id.btn_more_ranking_place:
                RankingActivity.open(context,3,"地方");
                break;
            default:
                break;
        }
    }

    private void getAd()
    {
        adList.clear();
        MobileAds.initialize(context, "YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adLoader = new AdLoader.Builder(context, "YOUR_AD_UNIT_ID")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
                {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
                    {
                        LogUtil.i("onUnifiedNativeAdLoaded");
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("unifiedNativeAd : ").append("\n");
                        stringBuilder.append("getBody()=").append(unifiedNativeAd.getBody()).append("\n");
                        stringBuilder.append("getAdvertiser()=").append(unifiedNativeAd.getAdvertiser()).append("\n");
                        stringBuilder.append("getHeadline()=").append(unifiedNativeAd.getHeadline()).append("\n");
                        stringBuilder.append("getStore()=").append(unifiedNativeAd.getStore()).append("\n");
                        stringBuilder.append("getPrice()=").append(unifiedNativeAd.getPrice()).append("\n");
                        stringBuilder.append("getCallToAction()=").append(unifiedNativeAd.getCallToAction()).append("\n");
                        LogUtil.i(stringBuilder.toString());
                        if (adLoader.isLoading())
                        {
                            adList.add(unifiedNativeAd);
                        }
                        else
                        {
                            adList.add(unifiedNativeAd);
                            displayUnifiedNativeAd();
                        }
                    }
                })
                .withAdListener(new AdListener()
                {
                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        if (!adLoader.isLoading())
                        {
                            displayUnifiedNativeAd();
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setReturnUrlsForImageAssets(false)
                        .setRequestMultipleImages(false)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                        .setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
                        .build())
                .build();
        adLoader.loadAds(adRequest, 4);
    }

    private void displayUnifiedNativeAd()
    {
        for (int i = 0; i < 4; i++)
        {
            if (adList.size() > i)
            {
                ll_ad.get(i).setVisibility(View.VISIBLE);
                ll_ad.get(i).removeAllViews();
                UnifiedNativeAd ad = adList.get(i);
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_news_image_one_big_ad,null);
                UnifiedNativeAdView adView = itemView.findViewById(R.id.adView);
                TextView tv_title_ad = itemView.findViewById(R.id.tv_title);
                ImageView iv_img_ad = itemView.findViewById(R.id.iv_img);
                TextView tv_author_ad = itemView.findViewById(R.id.tv_author);

                if (ad != null)
                {
                    if (ad.getImages() != null && ad.getImages().size() > 0)
                    {
                        iv_img_ad.setImageDrawable(ad.getImages().get(0).getDrawable());
                        adView.setImageView(iv_img_ad);
                    }
                    tv_title_ad.setText(ad.getBody());
                    adView.setBodyView(tv_title_ad);
                    tv_author_ad.setText(ad.getAdvertiser());
                    adView.setAdvertiserView(tv_author_ad);
                    adView.setNativeAd(ad);
                }
                ll_ad.get(i).addView(itemView);
            }
            else
            {
                ll_ad.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the four ad slots by index from the server ad list for positionId. For example, with
     * two ads, slots 0 and 1 are shown and slots 2 and 3 are hidden. It does not call
     * finishRefresh, so the ads do not count toward closing the refresh.
     */
    private void getAdList()
    {
        RetrofitClient.getInstance().getApi().getAdList(positionId)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<AdBean>>()
                {
                    @Override
                    public void onSuccess(List<AdBean> data)
                    {
                        // The bound of 4 matches the four slots in ll_ad, so any ads past the
                        // fourth are ignored.
                        for (int i = 0; i < 4; i++)
                        {
                            if (data.size() > i)
                            {
                                ll_ad.get(i).setVisibility(View.VISIBLE);
                                // Clearing the slot first keeps repeated refreshes from stacking
                                // old ad views.
                                ll_ad.get(i).removeAllViews();
                                final AdBean ad = data.get(i);
                                View itemView = LayoutInflater.from(context).inflate(R.layout.item_news_image_one_big_ad,null);
                                TextView tv_title_ad = itemView.findViewById(R.id.tv_title);
                                ImageView iv_img_ad = itemView.findViewById(R.id.iv_img);
                                TextView tv_author_ad = itemView.findViewById(R.id.tv_author);

                                // The image is loaded by URL through GlideUtil, and the advertiser
                                // line is left empty.
                                GlideUtil.loadPicture(ad.file_url,iv_img_ad);
                                tv_title_ad.setText(ad.title);
                                tv_author_ad.setText("");
                                // Tapping the whole ad opens its link through AdUtil.jumpBrowser.
                                // ad is final, so each listener keeps its own ad.
                                itemView.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        AdUtil.jumpBrowser(context,ad.link);
                                    }
                                });
                                ll_ad.get(i).addView(itemView);
                            }
                            else
                            {
                                ll_ad.get(i).setVisibility(View.GONE);
                            }
                        }
                    }

                    // A failed ad load leaves the slots as the previous answer left them, and it
                    // is not counted by finishRefresh.
                    @Override
                    public void onFail(String error)
                    {
                        super.onFail(error);
                    }
                });
    }

}
