/*
 * Declares the backend HTTP endpoints as a Retrofit interface; LoginModel reaches it through
 * RetrofitClient.getInstance().getApi(). Almost every method returns an RxJava Observable of
 * BaseResponse, which BaseObserver unwraps by checking the success flag. login is the one
 * exception: it returns a Flowable of BaseObjectBean for LoginModel. FormUrlEncoded POSTs send
 * each @Field as a form pair, GETs fill @Path segments and @Query parameters, and Multipart
 * methods send @PartMap or @Part bodies. Parameters typed Integer rather than int, such as is_ok,
 * status and category_id, can be passed as null, and Retrofit then leaves that query parameter out
 * of the URL.
 */
package com.mitano.forbes.net;

import com.mitano.forbes.bean.ActivityBean;
import com.mitano.forbes.bean.ActivityDetailBean;
import com.mitano.forbes.bean.ActivityOrderDetailBean;
import com.mitano.forbes.bean.AdBean;
import com.mitano.forbes.bean.AdPositionBean;
import com.mitano.forbes.bean.ArticleDetailBean;
import com.mitano.forbes.bean.AuthorDetailBean;
import com.mitano.forbes.bean.BaseObjectBean;
import com.mitano.forbes.bean.BasePageBean;
import com.mitano.forbes.bean.BrandVoiceDetailBean;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.bean.CommentBean;
import com.mitano.forbes.bean.CommentLikeBean;
import com.mitano.forbes.bean.ContributeManageBean;
import com.mitano.forbes.bean.FieldBean;
import com.mitano.forbes.bean.FocusNewsBean;
import com.mitano.forbes.bean.InvoiceApplyBean;
import com.mitano.forbes.bean.InvoiceDetailBean;
import com.mitano.forbes.bean.LoginDemoBean;
import com.mitano.forbes.bean.MyActivityBean;
import com.mitano.forbes.bean.MyFollowBean;
import com.mitano.forbes.bean.NewestActivityBean;
import com.mitano.forbes.bean.NewsBean;
import com.mitano.forbes.bean.NewsHeaderBean;
import com.mitano.forbes.bean.RankingBean;
import com.mitano.forbes.bean.RankingDetailBean;
import com.mitano.forbes.bean.RankingPageBean;
import com.mitano.forbes.bean.SearchBean;
import com.mitano.forbes.bean.UploadImageBean;
import com.mitano.forbes.bean.UserInfo;
import com.mitano.forbes.bean.UserLikeCommentBean;
import com.mitano.forbes.bean.VersionBean;
import com.mitano.forbes.bean.VideoBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 接口定义类
 */

public interface APIService {

    //======================== 基础接口 ========================
    // 用户登录
    @FormUrlEncoded
    @POST("user/login")
    Flowable<BaseObjectBean<LoginDemoBean>> login(@Field("username") String username,
                                                  @Field("password") String password);

    // 广告位列表
    @GET("ads/position")
    Observable<BaseResponse<List<AdPositionBean>>> getAdPositionList();

    // 广告列表
    @GET("ads/list")
    Observable<BaseResponse<List<AdBean>>> getAdList(@Query("position_id") int positionId);

    // 栏目接口
    @GET("navs")
    Observable<BaseResponse<List<ChannelBean>>> getChannelList();

    // 视频栏目
    @GET("tv/category")
    Observable<BaseResponse<List<ChannelBean>>> getVideoChannelList();

    // 登录
    @FormUrlEncoded
    @POST("login")
    Observable<BaseResponse<UserInfo>> accountLogin(
            @Field("account") String account,
            @Field("password") String password);

    // 邮箱登录
    @FormUrlEncoded
    @POST("login")
    Observable<BaseResponse<UserInfo>> emailLogin(
            @Field("email") String email,
            @Field("password") String password);

    // 手机验证码登录时，发送验证码
    @FormUrlEncoded
    @POST("login/mobile")
    Observable<BaseResponse<Object>> getVerifyCode(@Field("tel") String tel);

    // 注册时，发送验证码
    @FormUrlEncoded
    @POST("login/signupcode")
    Observable<BaseResponse<Object>> getRegisterVerifyCode(
            @Field("tel") String tel,
            @Field("token") String token);

    // 忘记密码时，发送验证码
    @FormUrlEncoded
    @POST("login/forgetcode")
    Observable<BaseResponse<Object>> getForgetCode(
            @Field("tel") String tel,
            @Field("token") String token);

    // 手机登录
    @FormUrlEncoded
    @POST("login/mobile/verify")
    Observable<BaseResponse<UserInfo>> mobileLogin(
            @Field("tel") String tel,
            @Field("code") String code);

    // 注册
    @FormUrlEncoded
    @POST("login/signup")
    Observable<BaseResponse<UserInfo>> register(
            @Field("tel") String tel,
            @Field("account") String account,
            @Field("password") String password,
            @Field("nickname") String nickname,
            @Field("email") String email,
            @Field("code") String code);

    // 修改密码
    @FormUrlEncoded
    @POST("login/changepassword")
    Observable<BaseResponse<Object>> changePassword(
            @Field("tel") String tel,
            @Field("password") String password,
            @Field("code") String code);

    // 微信登录
    @FormUrlEncoded
    @POST("login/wechat")
    Observable<BaseResponse<UserInfo>> wechatLogin(
            @Field("code") String code);

    // QQ登录
    @FormUrlEncoded
    @POST("login/qq")
    Observable<BaseResponse<UserInfo>> qqLogin(
            @Field("app_type") String appType,
            @Field("access_token") String accessToken,
            @Field("openid") String openid);

    // 微博登录
    @FormUrlEncoded
    @POST("login/weibo")
    Observable<BaseResponse<UserInfo>> weiboLogin(
            @Field("access_token") String accessToken);

    // 获取用户信息
    @GET("user/{id}")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Path("id") int id);

    // 获取作者详情
    @GET("author/{user_id}")
    Observable<BaseResponse<AuthorDetailBean>> getAuthorDetail(@Path("user_id") int userId);

    //作者新闻
    @GET("author/news")
    Observable<BaseResponse<BasePageBean<NewsBean>>> getAuthorNews(@Query("user_id") int userId, @Query("page") int page);

    // 品牌之声
    @GET("brandvoice")
    Observable<BaseResponse<BrandVoiceDetailBean>> getBrandVoiceDetail();

    //视频列表
    @GET("tv")
    Observable<BaseResponse<BasePageBean<VideoBean>>> getVideoList(@Query("page") int page);

    /**
     * Overloads the one-argument getVideoList but targets a different path, tv/list, and adds a
     * category filter. Java chooses between them by argument count: getVideoList(3, 1) sends GET
     * tv/list?category_id=3&page=1, while getVideoList(1) sends GET tv?page=1 with no category.
     */
    @GET("tv/list")
    Observable<BaseResponse<BasePageBean<VideoBean>>> getVideoList(@Query("category_id") int categoryId, @Query("page") int page);

    /**
     * Takes no page parameter but still returns a BasePageBean wrapper, so callers read the list
     * from the page object. For example, getInterestVideoList(7) sends GET tv/interest?id=7.
     */
    @GET("tv/interest")
    Observable<BaseResponse<BasePageBean<VideoBean>>> getInterestVideoList(@Query("id") int id);

    //发送广告数统计
    @GET("page/adVideoSum")
    Observable<BaseResponse<Object>> adVideoSum(@Query("id") int id, @Query("field") String field);

    //======================== 新闻、专题、排行榜 ========================
    @GET("activity/{id}")
    Observable<BaseResponse<ActivityDetailBean>> getActivityDetail(@Path("id") int id);

    /**
     * Returns the same NewsHeaderBean list type as getRecommendNews, but takes no channel id and
     * reads the fixed path focus/channels.
     */
    @GET("focus/channels")
    Observable<BaseResponse<List<NewsHeaderBean>>> getFocusRecommendNews();

    /*深度信息*/
    @GET("focus/news")
    Observable<BaseResponse<List<FocusNewsBean>>> getFocusNewsList();

    /*获取置顶咨询*/
    @GET("articles/top")
    Observable<BaseResponse<List<NewsBean>>> getTopArticles();

    /*文章详情*/
    @GET("article/{id}")
    Observable<BaseResponse<ArticleDetailBean>> getArticleDetail(@Path("id") int id, @Query("user_id") int userId);

    /*推荐咨询*/
    @GET("latest-recommend/{channel_id}")
    Observable<BaseResponse<List<NewsHeaderBean>>> getRecommendNews(@Path("channel_id") int channelId);

    /*兴趣推荐*/
    @GET("interest/{article_id}")
    Observable<BaseResponse<List<NewsBean>>> getInterestArticle(@Path("article_id") int articleId);

    /*推荐专题*/
    @GET("topic")
    Observable<BaseResponse<NewsBean>> getTopic();

    /*推荐图专题列表*/
    @GET("topic/{topic_id}")
    Observable<BaseResponse<List<NewsBean>>> getTopicList(@Path("topic_id") int topic_id);

    /*咨询列表*/
    @GET("news/{channel_id}/{page}?limit=20")
    Observable<BaseResponse<BasePageBean<NewsBean>>> getNews(@Path("channel_id") int channelId, @Path("page") int page);

    @GET("news/{channel_id}/{page}")
    Observable<BaseResponse<BasePageBean<NewsBean>>> getNews(@Path("channel_id") int channelId, @Path("page") int page, @Query("limit") int limit);

    /*获取推荐排行榜*/
    @GET("list/recommend/focus")
    Observable<BaseResponse<List<RankingBean>>> getRecommendRanking();

    /*获取最新排行榜*/
    @GET("list/recommend/boxs")
    Observable<BaseResponse<List<RankingBean>>> getNewestRanking();

    /*排行榜列表*/
    @GET("list")
    Observable<BaseResponse<BasePageBean<RankingBean>>> getRankingList(@Query("group_id") int group_id, @Query("page") int page);

    /*排行榜详情*/
    @GET("list/{id}")
    Observable<BaseResponse<RankingDetailBean>> getRankingDetail(@Path("id") int id, @Query("limit") int limit, @Query("page") int page);

    //全部咨询
    @GET("articles/all")
    Observable<BaseResponse<BasePageBean<NewsBean>>> getAllNews(@Query("limit") int limit, @Query("page") int page);

    //推荐活动
    @GET("recommend/activities")
    Observable<BaseResponse<List<ActivityBean>>> getRecommendActivities();

    //活动列表
    @GET("activities")
    Observable<BaseResponse<List<ActivityBean>>> getActivities();

    //最新活动
    @GET("latest/activities")
    Observable<BaseResponse<List<NewestActivityBean>>> getNewestActivity();

    // 活动新闻列表
    @GET("activity/news/{page}")
    Observable<BaseResponse<BasePageBean<NewsBean>>> getActivityNews(@Path("page") int page);

    // 提交活动表单
    @FormUrlEncoded
    @POST("activity/form")
    Observable<BaseResponse<Object>> activitySignUp(
            @Field("user_id") int userId,
            @Field("activity_id") int activityId,
            @Field("ticket_id") int ticketId,
            @Field("activity_date_id") int activityDateId,
            @Field("name") String name,
            @Field("ipone") String ipone,
            @Field("email") String email,
            @Field("sex") String sex,
            @Field("position") String position,
            @Field("corporate_name") String corporateName);

    //我的活动
    @GET("user/activities")
    Observable<BaseResponse<BasePageBean<MyActivityBean>>> getMyActivities(
            @Query("user_id") int userId,
            @Query("is_ok") Integer is_ok,
            @Query("page") int page);

    // 活动订单详情
    @GET("user/order/{activity_ticket_code}")
    Observable<BaseResponse<ActivityOrderDetailBean>> getActivityOrderDetail(
            @Path("activity_ticket_code") String activityTicketCode);

    //活动开票列表
    @GET("user/invoices")
    Observable<BaseResponse<BasePageBean<InvoiceApplyBean>>> getInvoiceApplyList(
            @Query("user_id") int userId,
            @Query("status") Integer status,
            @Query("page") int page);

    // 用户开票查看
    @GET("user/invoiceView")
    Observable<BaseResponse<InvoiceDetailBean>> getInvoiceDetail(
            @Query("user_id") int userId,
            @Query("activity_enroll_id") int activityEnrollId);

    // 用户删除报名活动
    @FormUrlEncoded
    @POST("user/deleteOrder")
    Observable<BaseResponse<Object>> deleteMyActivityOrder(
            @Field("user_id") int userId,
            @Field("order_id") int orderId,
            @Field("token") String token);

    //删除用户开票
    @FormUrlEncoded
    @POST("user/deleteInvoice")
    Observable<BaseResponse<Object>> deleteInvoice(
            @Field("id") int id,
            @Field("activity_enroll_id") int activityEnrollId,
            @Field("token") String token);

    //我的关注
    @GET("follow/list")
    Observable<BaseResponse<BasePageBean<MyFollowBean>>> getFollowList(
            @Query("user_id") int userId,
            @Query("page") int page,
            @Query("limit") int limit);

    //搜索作者
    @GET("follow/list")
    Observable<BaseResponse<BasePageBean<MyFollowBean>>> getFollowList(
            @Query("user_id") int userId,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("search") String search);

    //获取用户栏目列表
    @GET("user/article/categories/{user_id}")
    Observable<BaseResponse<List<ChannelBean>>> getUserArticleCat(@Path("user_id") int userId);

    //获取栏目所需的字段
    @GET("user/field/{channel_id}")
    Observable<BaseResponse<List<FieldBean>>> getFieldList(@Path("channel_id") int channelId);

    //创建文章(普通 post)
    @FormUrlEncoded
    @POST("user/article/create")
    Observable<BaseResponse<Object>> createArticle(
            @Field("user_id") int user_id,
            @Field("token") String token,
            @Field("title") String title,
            @Field("description") String description,
            @Field("open_comment") int open_comment,
            @Field("channel_category") String channel_category,
            @Field("value_field") String value_field,
            @Field("contents") String contents,
            @Field("thumb") String thumb);

    //创建文章(FormData)
    @Multipart
    @POST("user/article/create")
    Observable<BaseResponse<Object>> createArticle(@PartMap Map<String, RequestBody> params);

    //文章投稿
    @GET("user/articles")
    Observable<BaseResponse<BasePageBean<ContributeManageBean>>> getContributeManageList(
            @Query("user_id") int user_id,
            @Query("status") Integer status,
            @Query("page") int page);

    //上传图片
    @Multipart
    @POST("user/uploadfile")
    Observable<BaseResponse<UploadImageBean>> uploadImage(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    //上传图片
    @POST("user/uploadfile")
    Observable<BaseResponse<UploadImageBean>> uploadImage(@Body RequestBody body);

    //上传图片
    @Multipart
    @POST("user/uploadfile")
    Observable<BaseResponse<UploadImageBean>> uploadImage(@PartMap Map<String, RequestBody> params);

    //上传头像
    @Multipart
    @POST("user/avatar")
    Observable<BaseResponse<UploadImageBean>> uploadUserAvatar(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    //发送验证码
    @FormUrlEncoded
    @POST("user/sendSMSCode")
    Observable<BaseResponse<Object>> sendSMSCode(
            @Field("id") int id,
            @Field("tel") String tel,
            @Field("token") String token);

    //更换手机号
    @FormUrlEncoded
    @POST("user/updateTel")
    Observable<BaseResponse<Object>> updateTel(
            @Field("id") int id,
            @Field("tel") String tel,
            @Field("code") String code);

    //昵称修改
    @FormUrlEncoded
    @POST("user/updateNickname")
    Observable<BaseResponse<Object>> updateNickname(
            @Field("id") int id,
            @Field("nickname") String nickname,
            @Field("token") String token);


    //密码修改
    @FormUrlEncoded
    @POST("user/updatePassword")
    Observable<BaseResponse<Object>> updatePassword(
            @Field("user_id") int user_id,
            @Field("password") String password,
            @Field("token") String token);

    //申请开票
    @FormUrlEncoded
    @POST("invoice/apply")
    Observable<BaseResponse<Object>> applyInvoice(
            @Field("activity_enroll_id") int activity_enroll_id,
            @Field("type") int type,
            @Field("fields") String fields,
            @Field("token") String token);

    /**
     * 收藏操作
     */
    @FormUrlEncoded
    @POST("user/favs")
    Observable<BaseResponse<Object>> favsAction(@Field("user_id") int user_id,
                                                @Field("token") String token,
                                                @Field("object_type") int object_type,
                                                @Field("object_id") int object_id,
                                                @Field("object_title") String object_title,
                                                @Field("action") String action);

    /**
     * 喜欢 or 不喜欢操作
     */
    @FormUrlEncoded
    @POST("user/like")
    Observable<BaseResponse<Object>> likeAction(@Field("user_id") int userId,
                                                @Field("token") String token,
                                                @Field("object_type") int object_type,
                                                @Field("object_id") int object_id,
                                                @Field("object_title") String object_title,
                                                @Field("action") String action);

    /**
     * 关注操作
     */
    @FormUrlEncoded
    @POST("user/follow")
    Observable<BaseResponse<Object>> followAction(@Field("user_id") int user_id,
                                                  @Field("token") String token,
                                                  @Field("follow_user_id") int follow_user_id,
                                                  @Field("action") String action);

    /**
     * 分享操作
     */
    @FormUrlEncoded
    @POST("user/share")
    Observable<BaseResponse<Object>> shareAction(@Field("user_id") int user_id,
                                                 @Field("token") String token,
                                                 @Field("object_type") int object_type,
                                                 @Field("object_id") int object_id,
                                                 @Field("object_title") String object_title,
                                                 @Field("action") String action);

    /**
     * 评论点赞&踩
     */
    @FormUrlEncoded
    @POST("comment/like")
    Observable<BaseResponse<Object>> commentLikeAction(
            @Field("user_id") int user_id,
            @Field("token") String token,
            @Field("object_type") int object_type,
            @Field("object_id") int object_id,
            @Field("comment_id") int comment_id,
            @Field("action") String action);

    /*获取评论点赞列表*/
    @GET("comment/like/list")
    Observable<BaseResponse<BasePageBean<CommentLikeBean>>> getCommentLikeList(
            @Query("object_type") int object_type,
            @Query("object_id") int object_id,
            @Query("comment_id") int comment_id,
            @Query("page") int page,
            @Query("limit") int limit);

    /**
     * 发送评论
     */
    @POST("comment/add")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> sendComment(
            @Field("user_id") int user_id,
            @Field("token") String token,
            @Field("object_type") int object_type,
            @Field("object_id") int object_id,
            @Field("pid") int pid,
            @Field("content") String content);

    /**
     * 评论列表
     */
    @GET("comment/list")
    Observable<BaseResponse<BasePageBean<CommentBean>>> getCommentList(@Query("user_id") int userId,
                                                                       @Query("object_type") int object_type,
                                                                       @Query("object_id") int object_id,
                                                                       @Query("page") int page);

    /**
     * 版本检测
     */
    @GET("version")
    Observable<BaseResponse<VersionBean>> version(@Query("tid") int tid);

    /**
     * 用户浏览历史操作
     */
    @FormUrlEncoded
    @POST("user/history")
    Observable<BaseResponse<Object>> historyAction(
            @Field("user_id") int user_id,
            @Field("token") String token,
            @Field("object_type") int object_type,
            @Field("object_id") int object_id,
            @Field("object_title") String object_title,
            @Field("action") String action);

    /**
     * 用户浏览操作
     */
    @FormUrlEncoded
    @POST("user/view")
    Observable<BaseResponse<Object>> viewAction(
            @Field("user_id") int user_id,
            @Field("token") String token,
            @Field("object_type") int object_type,
            @Field("object_id") int object_id,
            @Field("object_title") String object_title,
            @Field("action") String action);

    /**
     * 用户浏览历史列表
     */
    @GET("user/history")
    Observable<BaseResponse<BasePageBean<UserLikeCommentBean>>> getUserHistoryList(
            @Query("user_id") int userId,
            @Query("page") int page,
            @Query("limit") int limit);

    /**
     * 用户收藏列表
     */
    @GET("user/favs")
    Observable<BaseResponse<BasePageBean<UserLikeCommentBean>>> getUserFavsList(
            @Query("user_id") int userId,
            @Query("page") int page,
            @Query("limit") int limit);

    /**
     * 用户评论列表
     */
    @GET("user/comment")
    Observable<BaseResponse<BasePageBean<UserLikeCommentBean>>> getUserCommentList(
            @Query("user_id") int userId,
            @Query("page") int page,
            @Query("limit") int limit);

    /**
     * 用户喜欢列表
     */
    @GET("user/like")
    Observable<BaseResponse<BasePageBean<UserLikeCommentBean>>> getUserLikeList(
            @Query("user_id") int userId,
            @Query("page") int page,
            @Query("limit") int limit);

    /**
     * 获取用户关注列表
     */
    @GET("user/follow")
    Observable<BaseResponse<BasePageBean<MyFollowBean>>> getUserFollowList(
            @Query("user_id") int userId,
            @Query("page") int page,
            @Query("limit") int limit, @Query("search") String search);

    /**
     * 排行榜列表（按分类、关键字筛选）
     */
    @GET("list")
    Observable<BaseResponse<RankingPageBean>> getRankingList(@Query("group_id") int group_id,
                                                             @Query("category_id") Integer category_id,
                                                             @Query("keyword") String keyword,
                                                             @Query("limit") int limit,
                                                             @Query("page") int page);

    //搜索
    @GET("search")
    Observable<BaseResponse<BasePageBean<SearchBean>>> search(@Query("keyword") String keyword, @Query("page") int page, @Query("limit") int limit);
    //======================== 新闻、专题、排行榜 ========================
}
