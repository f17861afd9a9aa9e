/*
 * Shows one bilingual article in two stages. The first is a summary card with a header image, a
 * picture, a title, a teaser and a continue button. The second is a detail panel that renders the
 * full article as HTML in a WebView inside a scroll view. The chosen language lives in one boolean
 * preference read through SPUtils, with Chinese as the default, and both renderers read it again
 * on every call, so the click handler only writes the key and then runs them. lazyLoad fills the
 * card, while showDetail is reached only from clicks and hands the chosen body to load, which
 * wraps it with getHtmlData before rendering.
 */
package com.mitano.forbes.fragment;

import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.NewsAdapter;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.bean.NewsBean;
import com.mitano.forbes.utils.SPUtils;
import com.library.activity.BaseLazyLoadFragment;
import com.library.utils.GlideUtil;
import com.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every title, teaser and HTML body is a literal in this class, and both languages keep the same
 * structure and images. Changing the article's wording means editing both branches of initData and
 * both branches of showDetail so that they stay in step.
 */
public class OneWorldFragment extends BaseLazyLoadFragment {

    /**
     * Views of the summary card. ButterKnife injects them by resource id, so they hold nothing
     * until a bind call has run for this fragment's view. Every method below that writes to them
     * assumes that binding has already happened.
     */
    @BindView(R.id.iv_top)
    ImageView iv_top;
    @BindView(R.id.tv_locale_en)
    TextView tv_locale_en;
    @BindView(R.id.tv_locale_zh)
    TextView tv_locale_zh;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.iv_img)
    ImageView iv_img;
    @BindView(R.id.btn_continue)
    TextView btn_continue;

    /**
     * Views of the detail panel. Only showDetail and the two detail-page language cases in onClick
     * write to them. The visibility of sv_detail alone decides whether the panel is on screen,
     * because the return case hides it without clearing its contents.
     */
    @BindView(R.id.tv_detail_locale_en)
    TextView tv_detail_locale_en;
    @BindView(R.id.tv_detail_locale_zh)
    TextView tv_detail_locale_zh;
    @BindView(R.id.btn_return)
    TextView btn_return;
    @BindView(R.id.webView)
    WebView webview;
    @BindView(R.id.sv_detail)
    ScrollView sv_detail;

    /**
     * Set from the fragment arguments in init when a ChannelBean entry is present; on a fresh
     * instance without one it stays null.
     */
    private ChannelBean channelBean;

    private NewsAdapter adapter;
    private List<NewsBean> datas = new ArrayList<>();
    private int page = 1;
    private int positionId;
    private int topPositionId = 38;

    private int articlePositionId = 39;

    public OneWorldFragment(){
        this.positionId = 37;
    }

    /**
     * 获取fragment视图
     */
    @Override
    protected int getViewId() {
        return R.layout.fragment_one_world;
    }

    /**
     * Guards two cases. A fragment created without setArguments makes getArguments return null,
     * and a bundle may lack the key. In either case channelBean keeps its current value instead of
     * being overwritten with null.
     */
    @Override
    protected void init() {
        if (getArguments() != null) {
            // The entry is fetched twice, once for the null test and once for the cast. Both calls
            // read the same bundle, so they see the same value.
            if (getArguments().getSerializable("ChannelBean") != null) {
                channelBean = (ChannelBean) getArguments().getSerializable("ChannelBean");
            }
        }
    }

    /**
     * Fills the summary card, loading both pictures first and then the texts. It writes to bound
     * views, so the ButterKnife fields must already be bound when it runs. It does not touch the
     * detail panel, which stays as the layout leaves it until the continue button is tapped.
     */
    @Override
    protected void lazyLoad() {
        LogUtil.i("lazyLoad");
        // The two pictures are the same in both languages. This is why initData leaves them alone
        // and why a language switch never reloads them.
        String imageUrltop = "https://static.media.example/user-1/202311291023821.jpg";
        GlideUtil.loadPicture(imageUrltop,iv_top);
        String imageUrlimg = "https://static.media.example/user-1/202311291520609.jpg";
        GlideUtil.loadPicture(imageUrlimg,iv_img);
        // initData runs last, so the texts match whichever language is stored at the moment the
        // card is first filled.
        initData();
    }

    /**
     * Writes the summary texts for the stored language and overwrites the same four views each
     * time: tv_locale_zh, tv_title, tv_desc and btn_continue. tv_locale_en is never written, so it
     * keeps the layout's text in both languages. onClick calls this again after every language
     * change to redraw the card in place.
     */
    private void initData() {
        // A missing key yields true, so a first launch with no stored choice shows Chinese. For
        // example, after a tap on tv_locale_en the key holds false, the else branch runs, and the
        // button reads continue.
        boolean isLocaleChinese = SPUtils.getBoolean("KEY_LocaleChinese", true);
        if(isLocaleChinese){
            // The toggle label is itself written in the current language: 中文 in this branch and
            // the word Chinese in the other. It names the Chinese option in whichever language is
            // on screen.
            tv_locale_zh.setText("中文");
            tv_title.setText("加速产品升级，著名卡车品牌卡玛斯（KAMAZ）华丽转身");
            tv_desc.setText("近年来，卡玛斯KAMAZ频频亮相国际舞台，并推出了一系列令人惊叹的产品，如新型的燃气发动机汽车、自动驾驶自卸卡车以及大型电动客车等。从这些不断升级的产品中，中我们可以看出卡玛斯致力于转型创新、向高端迈进的决心。");
            btn_continue.setText("继续");
        }else{
            // The English branch sets the same four views as the Chinese one, so switching back
            // and forth leaves no text from the other language behind.
            tv_locale_zh.setText("Chinese");
            tv_title.setText("With accelerated product upgrades, the famous truck brand KAMAZ makes an amazing turnaround");
            tv_desc.setText("In recent years, KAMAZ has frequently appeared on the international stage, launching a series of impressive products including new gas engine vehicles, self-driving dump trucks, and large all-electric buses. From these upgraded and innovative products, we can see Kamaz's commitment to transformation, innovation, and moving towards high-end development.");
            btn_continue.setText("continue");
        }
    }

    /**
     * One handler serves all six clickable views, and each case changes state and then redraws.
     * The two summary language views refresh only the card. The two detail language views also
     * call showDetail, so the panel that is already open is rebuilt in the new language.
     */
    @OnClick({R.id.btn_continue,R.id.btn_return,R.id.tv_locale_zh,R.id.tv_locale_en,R.id.tv_detail_locale_zh,R.id.tv_detail_locale_en})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                // No language is passed along, because showDetail reads the stored preference
                // itself.
                showDetail();
            break;
            case R.id.btn_return:
                // Return only hides the scroll view. The WebView keeps the page it last rendered
                // until the next showDetail call replaces it, so reopening always reloads rather
                // than revealing stale content.
                sv_detail.setVisibility(View.GONE);
                break;
            case R.id.tv_locale_zh:
                // The preference is written before initData runs because initData reads it back.
                // Swapping the two lines would redraw the card in the previous language.
                SPUtils.setBoolean("KEY_LocaleChinese", true);
                initData();
                break;
            case R.id.tv_locale_en:
                // Storing false is what sends the next initData and showDetail calls into their
                // English branches. The choice also persists for later reads of the same key.
                SPUtils.setBoolean("KEY_LocaleChinese", false);
                initData();
                break;
            case R.id.tv_detail_locale_zh:
                // Both renderers run in turn. initData keeps the summary beneath the panel in
                // step, and showDetail reloads the article. For example, a tap on
                // tv_detail_locale_zh stores true; the card button then reads 继续 and the panel's
                // return button reads 返回.
                SPUtils.setBoolean("KEY_LocaleChinese", true);
                initData();
                showDetail();
                break;
            case R.id.tv_detail_locale_en:
                // This is the mirror of the case above. It stores false, so the card shows
                // English, the panel's label reads Chinese and its return button reads return.
                SPUtils.setBoolean("KEY_LocaleChinese", false);
                initData();
                showDetail();
                break;
        }
    }

    /**
     * Opens the detail panel and fills it for the stored language. It first makes the panel
     * visible, then sets the language label and return button, picks one of two literal HTML
     * bodies and passes it to load. Every call reloads the WebView, even when the language has not
     * changed since the last call.
     */
    private void showDetail() {
        sv_detail.setVisibility(View.VISIBLE);
        String detail;
        // The preference is read again on each call, so the value just written by a language click
        // is the one used here.
        boolean isLocaleChinese = SPUtils.getBoolean("KEY_LocaleChinese", true);
        if(isLocaleChinese){
            tv_detail_locale_zh.setText("中文");
            btn_return.setText("返回");
            // Only the body fragment is held here; getHtmlData adds the html, head and body tags
            // around it. Image sources are absolute addresses, so they resolve even though the
            // page is loaded without a base URL.
            detail = "<div class=\"container\">\n" +
                    "\t\t\t <div class=\"insights_main_kv\"><img src=\"https://static.media.example/user-1/202311291520522.jpg\"></div>\n" +
                    "        <div class=\"row\">\n" +
                    "            <div class=\"col-sm-12\">\n" +
                    "\t\t\t\t<div style=\"font-weight: bolder;font-size: 23px;line-height: 1.3;overflow: hidden;font-family: Sans-serif;text-align: center;margin: 50px 0px 30px;\">加速产品升级，著名卡车品牌卡玛斯（KAMAZ）华丽转身</div>\n" +
                    "                <div class=\"article_content\"><p>近年来，卡玛斯KAMAZ频频亮相国际舞台，并推出了一系列令人惊叹的产品，如新型的燃气发动机汽车、自动驾驶自卸卡车以及大型电动客车等。从这些不断升级的产品中，中我们可以看出卡玛斯致力于转型创新、向高端迈进的决心。</p>\n" +
                    "\n" +
                    "<p>如今，随着环保压力的进一步显现，以及基于技术不断发展带来的产品应用场景的不断拓展，全球市场对传统产品有了更高、更多的要求，这使得传统产业面临着前所未有的转型压力。作为一家有着数十年历史的老牌重型卡车生产商，卡玛斯在转型上的实践或将为我们带来更多启发。</p>\n" +
                    "\n" +
                    "<p>为了更直观、更全面地描绘卡玛斯的转型、创新和突破的历程，福布斯中国与卡玛斯集团总裁Sergey Kogogin先生进行了一场深入对话。</p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\"><img alt=\"\" src=\"https://static.media.example/user-1/202311291037994.jpg\"></p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\">KAMAZ-54901</p>\n" +
                    "\n" +
                    "<p><strong>浴火重生</strong></p>\n" +
                    "\n" +
                    "<p>卡玛斯不但是俄罗斯联邦最大的卡车生产商，也是鞑靼斯坦共和国（俄罗斯联邦的联邦主体之一）工业的骄傲。在数十年跌宕起伏的历史中，卡玛斯经历了早年的荣耀与辉煌、苏联解体后面临巨大困难、通过不断转型致力于成为行业领导者这三个阶段。</p>\n" +
                    "\n" +
                    "<p>卡玛斯集团于上世纪六十年代成立，七十年代投产。计划经济体制给予了卡玛斯成立即规模庞大、短时间内扩充巨大产能的优势，其产品在当时独树一帜，取得了巨大成功。但计划经济体制也是一把双刃剑，它束缚了卡玛斯的经营方向，使它逐渐面临技术迭代缓慢、产品难以更上时代潮流的窘境。随着苏联的解体，西欧汽车大量进入俄罗斯市场，卡玛斯一度陷入衰退。</p>\n" +
                    "\n" +
                    "<p>尤其是1993年4月14日的一场大火，几乎将卡玛斯逼入了绝境。“发动机厂发生了火灾，大火在几分钟内吞没了整个工厂，厂房和精密制造设备都毁于一旦。”Kogogin继续介绍，“从火灾后清理的第一天起，我们就沿着以下两条路线展开工作：重新建立生产设施，使其具备10万台发动机的产能，以及建立一个拥有尖端制造设备的动力单元生产设施。”得益于卡玛斯不折不挠的精神，以及俄罗斯和鞑靼斯坦政府的大力支持，卡玛斯成功地在短时间内复活，并从1993年12月恢复了发动机的生产。</p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\"><img alt=\"\" src=\"https://static.media.example/user-1/202311291037730.jpg\"></p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\">卡玛斯发动机生产车间</p>\n" +
                    "\n" +
                    "<p>&nbsp;</p>\n" +
                    "\n" +
                    "<p><strong>重整旗鼓</strong></p>\n" +
                    "\n" +
                    "<p>厂房和产能的重建，只是卡玛斯重整旗鼓的开端。此后，卡玛斯致力于通过转型谋求突破，并积极研发符合国际主要标准的产品以期扩大在海外市场份额。与此同时，卡玛斯凭借其独特的产品优势，在一些领域不断取得成功。</p>\n" +
                    "\n" +
                    "<p>据Kogogin介绍，卡玛斯的产品具有以下优势：1.易于维修、可靠、高质量，且运营成本低、价格合理；2.满足任何客户要求；3.可在任何道路和天气条件下运行，包括极北地区、热带地区、沙漠地区和高山地区；4.在俄罗斯和独联体国家建立分支服务网络，提供保修服务。</p>\n" +
                    "\n" +
                    "<p>“我们致力于不断完善自己的产品，并将其提升到世界领导者的水平。卡玛斯一直奉行积极、均衡、独立的定价政策，主要关注市场需求和最优性价比。”Kogogin这样概括卡玛斯的经营方针。</p>\n" +
                    "\n" +
                    "<p>目前，卡玛斯已发展成为俄罗斯最大的卡车生产商，也是全球排名前 20 位的重型卡车生产商。2021年，卡玛斯在GVW（汽车总质量）超过16吨的重型卡车产量中排名第14位，在GVW为6吨的卡车生产商中排名第20位。</p>\n" +
                    "\n" +
                    "<p>据Kogogin介绍，卡玛斯每年能生产7.1万辆汽车，迄今为止共有约240万辆卡车下线。从车辆和零部件的设计、制造、组装，再到销售和售后服务，卡玛斯能够在单一生产基地中完成整个产品周期运作。</p>\n" +
                    "\n" +
                    "<p>福布斯中国还了解到，目前，卡玛斯持续在乌兹别克斯坦、阿塞拜疆、印度、越南开展组装业务。其中，乌兹别克斯坦的工厂会用卡玛斯提供的散装部件来组装柴油车和燃气车。</p>\n" +
                    "\n" +
                    "<p>“我们的客户涵盖了所有俄罗斯及其周边国家/地区的经济主体，如运输商、区域性和城市里的卡车车队、自然垄断企业、大型企业，以及由政府运营的企业和机构，其中有俄罗斯天然气工业股份公司、卢克石油、西伯利亚煤炭能源公司等。公司的产品远销独联体、东南亚、中东、非洲、东欧、拉美等地区的80多个国家。” Kogogin自豪地表示。</p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\"><img alt=\"\" src=\"https://static.media.example/user-1/202311291037291.jpg\"></p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\">卡玛斯工厂</p>\n" +
                    "\n" +
                    "<p>&nbsp;</p>\n" +
                    "\n" +
                    "<p><strong>迈向高端</strong></p>\n" +
                    "\n" +
                    "<p>尽管在传统的燃油汽车领域成绩辉煌，卡玛斯也在谋求向新能源汽车方向转型。</p>\n" +
                    "\n" +
                    "<p>“在全球范围内，消费者对于替代性燃料车辆的兴趣正在增长，因此，卡玛斯正把精力集中在电动汽车开发这样一个宏大的项目上。”Kogogin继续介绍，“卡玛斯生产的1,000多辆电动巴士已经出现在了莫斯科的道路上。包括莫斯科在内，俄罗斯共有十个城市收到了卡玛斯生产的这款电动巴士。”据了解，卡玛斯还根据俄罗斯天然气工业股份公司的订单开发了KAMAZ-6250全地形换挡巴士。此外，卡玛斯还推出了新的Compass轻型商用车系列，并在2022年生产了1,000多辆此类车辆。</p>\n" +
                    "\n" +
                    "<p>一系列举措使卡玛斯在客运汽车市场上取得了巨大成功。如今，卡玛斯是欧洲第一大电动公交车生产商，也是全球最大的电动公交车生产商之一。</p>\n" +
                    "\n" +
                    "<p>卡玛斯的传统重点领域之一仍然是燃气汽车的生产和销售。近几年来，为了响应俄罗斯政府发展燃气汽车的计划，卡玛斯一直在积极开发和生产以天然气为动力的气瓶卡车和公共汽车，而卡玛斯燃气发动机设备的产量正在增长。Kogogin指出，“（卡玛斯的）燃气发动机技术早已证实了其可行性和效率，并且已经是柴油的成熟替代品，燃气汽车的开发仍然是卡玛斯的优先战略方向。”</p>\n" +
                    "\n" +
                    "<p>除此之外，卡玛斯在14吨到40吨GVW的卡车市场上一直保持着强势地位。近年来，卡玛斯的产品线延伸到了GVW 达120吨的大都市送货卡车和更高容量的卡车。此外，卡玛斯在2020 年上市了KAMAZ-54901货运卡车，是K5系列的第一款代表性产品。2021年，卡玛斯进一步扩充了K5系列。</p>\n" +
                    "\n" +
                    "<p>“卡玛斯一直在高科技领域持续前进，比如在2022年开发了配备ADAS系统的车辆。如今，人们对无人驾驶的矿用自卸车产生了浓厚的兴趣，因此公司非常重视这个有前途的领域。”Kogogin继续指出，“卡玛斯科学技术中心开发了一种独特的自动驾驶自卸卡车 KAMAZ-6559（Jupiter 30），致力于为采石场工作提供自动化模式。它能基于远程技术运输松散的岩体或矿石，而这在不适合人员在场的危险区域非常有价值。”</p>\n" +
                    "\n" +
                    "<p>另外，福布斯中国还了解到，在无人物流走廊项目（Unmanned Logistic Corridors project）中，卡玛斯的无人驾驶货运卡车也开始出现在M-11涅瓦河联邦高速公路上。</p>\n" +
                    "\n" +
                    "<p>在谈及卡玛斯的发展目标时，Kogogin这样说道：“卡玛斯的短期目标是确保俄罗斯的技术自主权，并通过国产产品满足需求；长期目标则是成为在多个价格段都有业务，且产品阵容广泛、本土化生产比重高的主要卡车生产商。我们会保持自己的俄罗斯卡车市场主导者地位，以及在出口市场的一席之地，并通过售后服务产生可观的利润。”</p>\n" +
                    "\n" +
                    "<p>&nbsp;</p>\n" +
                    "\n" +
                    "<p><strong>共商未来</strong></p>\n" +
                    "\n" +
                    "<p>目前国际地缘政治仍为企业发展带来不确定性和挑战。为此，卡玛斯逐步停止进口，将以前从国外采购的汽车零部件生产本地化，以确保稳定运营，实现高产量和高额的财务回报。Kogogin 强调，“在俄罗斯及其主要企业受到前所未有的制裁的大背景下，我们仍在继续推进自己的战略目标。”</p>\n" +
                    "\n" +
                    "<p>为了实现这一目标，卡玛斯将继续积极开展产品和技术研发、推进运输方式创新，以及提供消费者所需的相关服务。“这些措施确保了公司及其供应商和授权经销商活动的连续性，抵消了不利的宏观经济因素。” Kogogin这样说道。</p>\n" +
                    "\n" +
                    "<p>在卡玛斯积极转型、谋求更大发展的同时，其企业所在地——鞑靼斯坦共和国（俄罗斯联邦的联邦主体之一）也正开始焕发新的商机，并期待更多的国际投资。</p>\n" +
                    "\n" +
                    "<p>Kogogin指出，“就投资环境而言，鞑靼斯坦是俄罗斯的领先地区。鞑靼斯坦最著名的汽车品牌卡玛斯对新的合作伙伴关系持开放态度。鞑靼斯坦共和国和卡玛斯都与中国有着牢固的长期关系，并对这种合作表示感谢。”</p>\n" +
                    "\n" +
                    "<p>鞑靼斯坦位于俄罗斯联邦大工业区中心，连接俄罗斯东西与南北主要公路干线，交通设施发达，并拥有丰富的自然资源、规模宏大的工业和科学综合体，以及大量高素质制造业人才。鞑靼斯坦也是全俄最发达的联邦主体之一，设有阿拉布加经济特区、因诺波利斯创新区等全俄领先的创新开放园区。鞑靼斯坦投资环境在全俄排名前三，展现出强大的发展潜力。</p>\n" +
                    "\n" +
                    "<p>鞑靼斯坦与中国的贸易、投资合作日益紧密。在今年九月于鞑靼斯坦共和国首府喀山举办的首届俄罗斯-中国互利合作“萌芽”论坛上，鞑靼斯坦共和国领导人明尼哈诺夫表示，在共建“一带一路”倡议框架下，莫斯科至喀山高速公路预计于今年年底通车。鞑靼斯坦共和国投资发展局局长塔利娅·米努林娜在论坛上表示，2023年，鞑靼斯坦共和国和中国的贸易额可能超过20亿美元。她还介绍，2022年，鞑靼斯坦共和国和中国的贸易额为16亿美元，较2021年增长了58％。</p>\n" +
                    "\n" +
                    "<p>&nbsp;</p>\n" +
                    "\n" +
                    "<p>声明：以上内容来自于被采访对象，非福布斯编辑内容。</p>\n" +
                    "\n" +
                    "<p>&nbsp;</p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\"><img alt=\"\" src=\"https://static.media.example/user-1/20231206148174.jpg\"></p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\"><strong>微信</strong></p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\">&nbsp;</p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\"><strong><a href=\"https://weibo.com/sampleaccount\" target=\"_blank\">微博：https://weibo.com/sampleaccount</a></strong></p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\">&nbsp;</p></div>\n" +
                    "            </div>\n" +
                    "        </div>\n" +
                    "\n" +
                    "\n" +
                    "\t    </div>";
        }else{
            // Same markup and images as the Chinese body, with the text in English. The label
            // reads Chinese so that the other language can be reached from inside the panel.
            tv_detail_locale_zh.setText("Chinese");
            btn_return.setText("return");
            detail = "<div class=\"container\">\n" +
                    "\t\t\t <div class=\"insights_main_kv\"><img src=\"https://static.media.example/user-1/202311291520522.jpg\"></div>\n" +
                    "        <div class=\"row\">\n" +
                    "            <div class=\"col-sm-12\">\n" +
                    "\t\t\t\t<div style=\"font-weight: bolder;font-size: 23px;line-height: 1.3;overflow: hidden;font-family: Sans-serif;text-align: center;margin: 50px 0px 30px;\">With accelerated product upgrades, the famous truck brand KAMAZ makes an amazing turnaround</div>\n" +
                    "                <div class=\"article_content\"><p>In recent years, KAMAZ has frequently appeared on the international stage, launching a series of impressive products including new gas engine vehicles, self-driving dump trucks, and large all-electric buses. From these upgraded and innovative products, we can see Kamaz's commitment to transformation, innovation, and moving towards high-end development.</p>\n" +
                    "\n" +
                    "<p>Now, with the increasing pressure of environmental conservation and the continuous expansion of application scenarios based on evolving technology, the global market's demands for traditional products are increasingly high, placing unprecedented transformational pressure on traditional industries. As a long-established heavy truck manufacturer with decades of history, the transformational practices of KAMAZ may offer us many insights.</p>\n" +
                    "\n" +
                    "<p>To portray the journey of KAMAZ’s transformation, innovation, and breakthroughs more vividly and comprehensively, Forbes China conducted an in-depth conversation with Mr. Sergey Kogogin, the CEO of the KAMAZ Group.</p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\"><img alt=\"\" src=\"https://static.media.example/user-1/202311291037994.jpg\"></p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\">KAMAZ-54901</p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\">&nbsp;</p>\n" +
                    "\n" +
                    "<p><strong>Born Of Fire</strong></p>\n" +
                    "\n" +
                    "<p>&nbsp;KAMAZ is not only the largest truck manufacturer in the Russian Federation but also the pride of industry in the Republic of Tatarstan, one of the constituents of the Russian Federation. Over the decades of its turbulent history, KAMAZ has experienced three phases: the glory and splendor of its early years, the significant challenges it faced following the collapse of the Soviet Union, and its commitment to becoming an industry leader through constant transformation.</p>\n" +
                    "\n" +
                    "<p>The KAMAZ Group was founded in the 1960s and began production in the 1970s. The planned economy provided KAMAZ with the advantage of rapid growth in size and production capacity, and its products were unique and highly successful. However, the planned economy was also as a double-edged sword, limiting KAMAZ's business direction and gradually leading it into a dilemma of slow technological iteration and difficulty in keeping pace with modern trends. This became especially challenging after the collapse of the Soviet Union and the entry of Western European vehicles into the Russian market, which led to KAMAZ's decline.</p>\n" +
                    "\n" +
                    "<p>A particularly critical moment occurred on April 14, 1993, when a fire almost pushed KAMAZ to the brink of extinction. \"A fire broke out at the engine plant, quickly engulfing the entire factory, destroying the plant and its sophisticated manufacturing equipment,\" Kogogin recalls. \"From the first day of the cleanup after the fire, we worked on two fronts: rebuilding the production facility with a capacity of 100,000 engines and constructing a power unit production facility with cutting-edge manufacturing equipment.\" Thanks to the resilient spirit of KAMAZ and strong support from the governments of Russia and Tatarstan, KAMAZ managed to quickly resurrect itself, resuming engine production from December 1993 onwards.</p>\n" +
                    "\n" +
                    "<p>&nbsp;</p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\"><img alt=\"\" src=\"https://static.media.example/user-1/202311291037730.jpg\"></p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\">KAMAZ engine production workshop</p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\">&nbsp;</p>\n" +
                    "\n" +
                    "<p><strong>Rallied</strong></p>\n" +
                    "\n" +
                    "<p>The rebuilding of the plant and production capacity was just the beginning of KAMAZ’s reorganisation. Since then, KAMAZ has endeavoured to achieve a breakthrough through transformation and has been actively developing products that meet major international standards in order to increase its market share overseas. At the same time, KAMAZ has continued to achieve success in a number of areas based on its unique product strengths.</p>\n" +
                    "\n" +
                    "<p>According to Kogogin, KAMAZ products offer the following advantages: 1. easy to maintain, reliable, high quality, and low operating costs at reasonable prices; 2. meet any customer requirements; 3. operate on all roads and in all weather conditions, including in the far north, the tropics, deserts, and high mountains; and 4. have a branch service network with warranty services in Russia and CIS countries.</p>\n" +
                    "\n" +
                    "<p>\"We are committed to continuously improving our products and raising them to the level of world leaders. KAMAZ has been pursuing an active, balanced and independent pricing policy, focusing primarily on market needs and optimal price/performance ratio,\" said Kogogin, summarising KAMAZ business policy.</p>\n" +
                    "\n" +
                    "<p>Today, KAMAZ has grown to become the largest truck producer in Russia and one of the top 20 producers of heavy trucks in the world. in 2021, KAMAZ will be ranked 14th in the production of heavy trucks with a GVW (Gross Vehicle Weight) of more than 16 tonnes, and 20th among producers of trucks with a GVW of 6 tonnes.</p>\n" +
                    "\n" +
                    "<p>According to Kogogin, KAMAZ has the capacity to produce 71,000 vehicles per year, with a total of about 2.4 million trucks coming off the production line to date. From the design, manufacturing and assembly of vehicles and components to sales and after-sales service, KAMAZ is able to operate the entire product cycle at a single production site.</p>\n" +
                    "\n" +
                    "<p>Forbes China also learnt that KAMAZ currently conducts assembly operations in Uzbekistan, Azerbaijan, India and Vietnam. Among them, the factory in Uzbekistan will assemble diesel and gas vehicles with bulk components supplied by KAMAZ.</p>\n" +
                    "\n" +
                    "<p>\"Our customers cover all economic aspects of Russia and neighbouring countries/regions, such as transporters, truck fleets in regional and urban areas, natural monopolies, large enterprises, as well as enterprises and institutions operated by the government, among which are Gazprom, Lukoil, Siberian Coal Energy Company, and others. The company's products are exported to more than 80 countries in the CIS, Southeast Asia, the Middle East, Africa, Eastern Europe, Latin America and other regions,\" Kogogin proudly stated.</p>\n" +
                    "\n" +
                    "<p>&nbsp;</p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\"><img alt=\"\" src=\"https://static.media.example/user-1/202311291037291.jpg\"></p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\">KAMAZ Factory</p>\n" +
                    "\n" +
                    "<p><strong>Towards High-end</strong></p>\n" +
                    "\n" +
                    "<p>Despite its track record in traditional fuel vehicles, KAMAZ is also seeking to make a transition to new energy vehicles.</p>\n" +
                    "\n" +
                    "<p>\"Globally, consumer interest in alternative fuel vehicles is growing, so KAMAZ is focusing its efforts on such an ambitious project as electric vehicle development,\" Kogogin continued. \"More than 1,000 electric buses produced by KAMAZ are already on Moscow's roads. A total of ten Russian cities, including Moscow, have received this electric bus produced by KAMAZ.\" KAMAZ is also known to have developed the KAMAZ-6250 all-terrain shift bus based on an order from Gazprom. In addition, KAMAZ has launched its new Compass range of light commercial vehicles and produced more than 1,000 of these vehicles in 2022.</p>\n" +
                    "\n" +
                    "<p>A series of initiatives led to KAMAZ great success in the passenger vehicle market. Today, KAMAZ is the number one producer of electric buses in Europe and one of the largest in the world.</p>\n" +
                    "\n" +
                    "<p>One of the KAMAZ traditional focus areas remains the production and sale of gas vehicles. In recent years, in response to the Russian government's program to develop gas vehicles, KAMAZ has been actively developing and producing gas-powered cylinder trucks and buses, and the production of KAMAZ gas engine equipment is growing, Kogogin notes, adding: “Gas is a proven alternative to diesel, and the development of gas vehicles remains a strategic priority for KAMAZ.\"</p>\n" +
                    "\n" +
                    "<p>In addition to this, KAMAZ has maintained a strong position in the market for trucks ranging from 14 tonnes to 40 tonnes GVW. In recent years, KAMAZ has extended its product line to include metropolitan delivery trucks up to 120 tons GVW and higher capacity trucks. In addition, KAMAZ launched the KAMAZ-54901 cargo truck in 2020, the first representative product of the K5 series. In 2021, KAMAZ further expanded the K5 series.</p>\n" +
                    "\n" +
                    "<p>\"KAMAZ has continued to move forward in the high-tech sector, for example with the development of vehicles equipped with ADAS systems in 2022. Today, there is a great deal of interest in driverless mining dump trucks, so the company attaches great importance to this promising field.\" Kogogin went on to note that \"KAMAZ Scientific and Technological Centre has developed a unique self-driving dump truck KAMAZ-6559 (Jupiter 30) dedicated to automation mode for quarry work. It is capable of transporting loose rock or ore based on remote technology, which is very valuable in hazardous areas that are not suitable for personnel presence.\"</p>\n" +
                    "\n" +
                    "<p>In addition, Forbes China has learnt that KAMAZ driverless freight trucks have also started to appear on the M-11 Neva River federal motorway as part of the Unmanned Logistic Corridors project.</p>\n" +
                    "\n" +
                    "<p>Speaking about KAMAZ’s development goals, Kogogin says: \"KAMAZ’s short-term goal is to ensure Russian technological autonomy and to meet demand through domestically produced products; its long-term goal is to become a major truck manufacturer with a presence in several price segments and a broad product portfolio with a high share of localized production. We will maintain our position as the dominant player in the Russian truck market, as well as a place in the export market, and generate significant profits through after-sales services.\"</p>\n" +
                    "\n" +
                    "<p>&nbsp;</p>\n" +
                    "\n" +
                    "<p><strong>Discussing the future together</strong></p>\n" +
                    "\n" +
                    "<p>International geopolitics continues to create uncertainty and challenges for the business. In response, KAMAZ is phasing out imports and localizing the production of automotive components previously sourced from abroad in order to ensure stable operations, high production volumes and high financial returns. Kogogin emphasized that \"we are continuing to push forward with our strategic objectives against the backdrop of unprecedented sanctions against Russia and its major players. \"</p>\n" +
                    "\n" +
                    "<p>In order to achieve this goal, KAMAZ will continue to actively pursue product and technology development, promote innovations in transport modes, and provide the relevant services that consumers demand. \"These measures ensure continuity in the activities of the company and its suppliers and authorized dealers, offsetting unfavorable macroeconomic factors,\" Kogogin said.</p>\n" +
                    "\n" +
                    "<p>While KAMAZ is actively transforming itself and seeking greater growth, the Republic of Tatarstan (one of the parts of the Russian Federation), where its business is located, is beginning to glow with new business opportunities and is looking forward to more international investment.</p>\n" +
                    "\n" +
                    "<p>Tatarstan is the leading region in Russia in terms of investment climate,\" Kogogin said. KAMAZ, Tatarstan's most famous automobile brand, is open to new partnerships. Both the Republic of Tatarstan and KAMAZ have strong long-term relations with China and are grateful for this cooperation.\"</p>\n" +
                    "\n" +
                    "<p>Tatarstan is located in the centre of the Russian Federation's large industrial zones, connecting Russia's major east-west and north-south highway arteries, with well-developed transport facilities, and is endowed with rich natural resources, a sizeable industrial and scientific complex, and a large pool of highly qualified manufacturing talent. Tatarstan is also one of the most developed constituent entities of the Russian Federation, with such leading innovation and openness parks in Russia as the Alabuga Special Economic Zone and the Innopolis Innovation Zone. Tatarstan's investment environment ranks among the top three in Russia and shows strong potential for development.</p>\n" +
                    "\n" +
                    "<p>Tatarstan's trade and investment cooperation with China is getting closer. At the first Russia-China Mutually Beneficial Cooperation \"Sprouting\" Forum held in Kazan, the capital of the Republic of Tatarstan, in September this year, Minnikhanov, the leader of the Republic of Tatarstan, said that within the framework of the joint construction of the \"Belt and Road\" initiative, the Moscow-Kazan motorway is expected to be opened by the end of this year. Talia Minulina, Director of the Investment and Development Agency of the Republic of Tatarstan, said at the forum that in 2023, the trade volume between the Republic of Tatarstan and China could exceed $2 billion. She also described the trade turnover between the Republic of Tatarstan and China as $1.6 billion in 2022, which is 58 per cent higher than in 2021.</p>\n" +
                    "\n" +
                    "<p>&nbsp;</p>\n" +
                    "\n" +
                    "<p>Disclaimer: The information in this publication is provided by the interviewees. It does not reflect the editorial opinions of Forbes China.</p>\n" +
                    "\n" +
                    "<p>&nbsp;</p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\"><img alt=\"\" src=\"https://static.media.example/user-1/20231206148174.jpg\"></p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\"><strong>WeChat</strong></p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\">&nbsp;</p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\"><a href=\"https://weibo.com/sampleaccount\" target=\"_blank\"><strong>&nbsp;Weibo: https://weibo.com/sampleaccount</strong></a></p>\n" +
                    "\n" +
                    "<p style=\"text-align:center\">&nbsp;</p></div>\n" +
                    "            </div>\n" +
                    "        </div>\n" +
                    "\n" +
                    "\n" +
                    "\t    </div>";
        }
        // Passing the body to load also reapplies the WebView settings and installs a new client,
        // because load does both on every call.
        load(detail);
    }

    /**
     * Prepares the WebView and renders the given body fragment. The settings come first so they
     * apply to this load. After the page has been handed over, the link, page-finish and
     * certificate callbacks are replaced with a fresh client.
     */
    private void load(String detail) {
        // JavaScript is switched on before loadDataWithBaseURL is called, so the setting is in
        // effect for the page loaded below.
        webview.getSettings().setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21, so the call is guarded by the version
        // check. Older devices skip it and keep the platform's own handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the page fetch resources over both http and https without the WebView blocking
            // the plain ones. This applies to the images referenced in the article bodies.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The fragment is wrapped into a complete document before loading, so the viewport and
        // style rules in the head apply to it.
        String data = getHtmlData(detail);
        // Loaded with a base URL so the '#' colours and '%' widths stay text; the encoding makes
        // the WebView decode the string as UTF-8. The page comes from a string, not a URL, so any
        // relative link in it has no base to resolve against.
        webview.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

        // A new client replaces the previous one on every call to load(), so only the latest one
        // receives callbacks. It is attached after the page has been loaded, within the same
        // method call.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {

            }

            // 返回true，拦截页面内的链接跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true tells the WebView not to navigate, and nothing here opens the
                // link elsewhere. A tap on the Weibo link in the article therefore leaves the page
                // as it is.
                return true;
            }

            // Below API 24 the platform calls only this overload.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Gives the same result as the request overload, so every link tap is consumed on
                // older devices too.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView abandon the resource whose certificate check
                // failed. An image served with a bad certificate is left out of the page instead
                // of being shown.
                handler.cancel();
            }
        });
    }

    /**
     * 获取html数据
     */
    private String getHtmlData(String bodyHTML) {
        // The head sets the viewport to the device width with zooming disabled and pads the page
        // by 15px. It styles body, paragraph and span text at 12.5pt, with dark grey paragraphs
        // and spans. Images are capped at full container width with automatic height, so wide
        // article pictures shrink to the screen while keeping their proportions.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>html{padding:15px;} body{word-wrap:break-word;font-size:12.5pt;padding:0px;margin:0px} p{font-size:12.5pt;color:#333333;line-height:1.5;} span{font-size:12.5pt;color:#333333;line-height:1.4;} img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style></head>";
        // The body string is inserted as is, with no escaping, so it must already be markup. An
        // empty body gives a blank page that carries only the head's styles and padding.
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

}
