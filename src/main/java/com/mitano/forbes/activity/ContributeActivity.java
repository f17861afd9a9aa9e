/*
 * Activity for composing an article with a title and a rich text body of text blocks and images,
 * then either publishing it to the server or saving it as a local draft. On start it can rebuild a
 * stored draft into the editor, and it loads the user's categories and then the fields of the
 * selected category. Publishing runs in a fixed order: clickPublish builds HTML and collects local
 * image paths, uploadImage sends each one and swaps its path for the returned URL, uploadFinish
 * counts finished uploads, and publish posts the form. These steps share myTitle, myContent,
 * imageList, the two upload counters and the selected flags on the category and field beans.
 */
package com.mitano.forbes.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.ChooseCatAdapter;
import com.mitano.forbes.adapter.ChooseFieldAdapter;
import com.mitano.forbes.bean.ArticleDraftBean;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.bean.FieldBean;
import com.mitano.forbes.bean.UploadImageBean;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.BaseResponse;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.permission.CommonRationale;
import com.mitano.forbes.utils.ImageUtils;
import com.mitano.forbes.utils.MyGlideEngine;
import com.mitano.forbes.utils.SDCardUtil;
import com.mitano.forbes.utils.SPUtils;
import com.mitano.forbes.utils.StringUtils;
import com.mitano.forbes.widget.GlideSimpleLoader;
import com.mitano.forbes.widget.TipAlertDialog;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.library.activity.BasicActivity;
import com.library.utils.CheckUtil;
import com.library.utils.DateUtil;
import com.library.utils.KeyBoardUtils;
import com.library.utils.LogUtil;
import com.library.utils.StringUtil;
import com.library.widget.NGridView;
import com.sendtion.xrichtext.RichTextEditor;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 投稿页面
 */
public class ContributeActivity extends BasicActivity {

    @BindView(R.id.et_title)
    EditText et_title;

    /**
     * Editor holding alternating text blocks and image views; buildEditData reads them back in
     * order, and clearAllLayout with addEditTextAtIndex and addImageViewAtIndex rebuilds it from
     * stored HTML.
     */
    @BindView(R.id.et_content)
    RichTextEditor et_content;

    /**
     * Category grid, hidden or shown by the btn_choose_cat toggle through showCat.
     */
    @BindView(R.id.gv_cat)
    NGridView gv_cat;

    @BindView(R.id.iv_choose_cat_arrow)
    ImageView iv_choose_cat_arrow;

    @BindView(R.id.iv_choose_field_arrow)
    ImageView iv_choose_field_arrow;

    @BindView(R.id.tv_save_draft)
    TextView tv_save_draft;

    /**
     * Field list, hidden or shown by the btn_choose_field toggle through showField.
     */
    @BindView(R.id.lv_field)
    ListView lv_field;

    private ChooseCatAdapter catAdapter;

    /**
     * Categories from the server; publish sends every bean whose selected flag is set, not the one
     * catIndex points at.
     */
    private List<ChannelBean> catList = new ArrayList<>();

    private boolean showCat = false;

    /**
     * Index in catList of the single selected category; -1 until the first load, which sets it to
     * 0.
     */
    private int catIndex = -1;

    /**
     * channel_id of the selected category, the argument of getFieldList; stays 0 until categories
     * arrive.
     */
    private int channelId = 0;

    private ChooseFieldAdapter fieldAdapter;

    /**
     * Fields of the current category, replaced in place on each non-empty load so the adapter
     * keeps the same list instance.
     */
    private List<FieldBean> fieldList = new ArrayList<>();

    private boolean showField = false;

    /**
     * Index in fieldList of the selected field; -1 means no field is selected.
     */
    private int fieldIndex = -1;

    /**
     * Full-screen image viewer opened from editor image clicks; it also gets first use of the back
     * key.
     */
    private ImageWatcherHelper iwHelper;

    /**
     * Only type 1 puts a draft in the bundle, so other types open an empty editor.
     */
    public static void open(BasicActivity context, int type, ArticleDraftBean articleDraft) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (type == 1) {
            bundle.putSerializable("articleDraft", articleDraft);
        }
        context.startActivity(bundle, ContributeActivity.class);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        // Reads the same keys open writes; the draft is read only for type 1.
        if (bundle != null) {
            type = bundle.getInt("type");
            if (type == 1) {
                articleDraft = (ArticleDraftBean) bundle.getSerializable("articleDraft");
            }
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_contribute;
    }

    /**
     * Shown while picked images are copied and inserted, and dismissed when that stream ends or
     * fails.
     */
    private ProgressDialog insertDialog;
    private ProgressDialog loadingDialog;
    /**
     * Holds the subscription of the image-insert stream, set in its onSubscribe.
     */
    private Disposable subsInsert;
    private Disposable subsLoading;
    /**
     * 0 by default; only 1 makes init restore articleDraft into the page.
     */
    private int type = 0;

    @Override
    protected void init() {
        initView();

        // Restoring a draft sets the shared title and content first, because dealWithContent reads
        // myContent when the posted runnable runs later on the editor's queue.
        if (type == 1 && articleDraft != null) {
            myTitle = articleDraft.title;
            myContent = articleDraft.content;
            et_title.setText(myTitle);
            et_content.post(new Runnable() {
                @Override
                public void run() {
                    dealWithContent();
                }
            });
        }

        // Categories are requested for new articles and reopened drafts alike.
        getUserArticleCat();
    }

    private String myContent;
    /**
     * Clearing first stops a rebuild from appending blocks after whatever the editor already
     * holds.
     */
    private void dealWithContent() {
        et_content.clearAllLayout();
        showDataSync(myContent);
    }

    /**
     * Splits the HTML on the io thread and adds each piece to the end of the editor on the main
     * thread in emission order; pieces "a", "<img src=\"p.jpg\"/>", "b" leave the editor as text,
     * image, text.
     */
    private void showDataSync(final String html){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                showEditData(emitter, html);
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String text) {
                    // A piece counts as an image only if it contains both "<img" and "src="; its
                    // path comes from getImgSrc, and any other piece becomes a text block. An
                    // exception is caught per piece, so later pieces are still added.
                    try {
                        if (et_content != null) {
                            if (text.contains("<img") && text.contains("src=")) {
                                String imagePath = StringUtils.getImgSrc(text);
                                et_content.addImageViewAtIndex(et_content.getLastIndex(), imagePath);
                            } else {
                                et_content.addEditTextAtIndex(et_content.getLastIndex(), text);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failure in splitting ends the stream, so pieces after it are not shown; the
                // ones already added stay.
                @Override
                public void onError(Throwable e) {
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    showMessage("解析错误：图片不存在或已损坏");
                    LogUtil.i("onError: "+e.getMessage());
                }

                @Override
                public void onComplete() {
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                }
            });
    }

    /**
     * Runs on the subscribing io thread; every piece is emitted before onComplete, and any
     * exception is passed on as onError instead of being thrown.
     */
    private void showEditData(final ObservableEmitter<String> emitter, String html) {
        try {
            List<String> textList = StringUtils.cutStringByImgTag(html);
            for (int i = 0; i < textList.size(); i++) {
                String text = textList.get(i);
                emitter.onNext(text);
            }
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    /**
     * 获取某个用户的文章分类接口
     * 参数
     *    user_id:用户id
     */
    private void getUserArticleCat() {
        // On a non-empty result the category list is replaced, the first category is selected, and
        // fields for it are loaded. A null or empty result leaves the list, index and channelId
        // unchanged.
        RetrofitClient.getInstance().getApi()
                .getUserArticleCat(Constant.userId)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<ChannelBean>>() {
                    @Override
                    public void onSuccess(List<ChannelBean> data) {
                        if (data != null && data.size() != 0) {
                            catList.clear();
                            catList.addAll(data);

                            // Preselecting index 0 gives getFieldList a real channelId and gives
                            // publish a selected category without a tap.
                            catIndex = 0;
                            channelId = catList.get(catIndex).channel_id;
                            catList.get(catIndex).selected = true;

                            // The adapter and click listener are created once; later loads only
                            // notify because the adapter already holds catList.
                            if (catAdapter == null) {
                                catAdapter = new ChooseCatAdapter(context, catList);
                                gv_cat.setAdapter(catAdapter);
                                gv_cat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The bounds check covers catIndex -1 and an index left
                                        // over from a longer earlier list before clearing the old
                                        // flag.
                                        if (catIndex >= 0 && catIndex < catList.size()) {
                                            catList.get(catIndex).selected = false;
                                        }

                                        // Selection moves to the tapped category, and its fields
                                        // are then requested with the new channelId.
                                        catIndex = position;
                                        channelId = catList.get(catIndex).channel_id;
                                        catList.get(catIndex).selected = true;
                                        catAdapter.notifyDataSetChanged();

                                        // 获取某个分类下的文章领域接口
                                        getFieldList();
                                    }
                                });
                            } else {
                                catAdapter.notifyDataSetChanged();
                            }

                            // 获取某个分类下的文章领域接口
                            getFieldList();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                    }

                });
    }

    /**
     * 获取某个分类下的文章领域接口
     */
    private void getFieldList() {
        // Loads the fields for channelId. A non-empty result replaces fieldList and clears the
        // selection; a null or empty result keeps the fields and index already shown.
        RetrofitClient.getInstance().getApi()
                .getFieldList(channelId)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<List<FieldBean>>() {
                    @Override
                    public void onSuccess(List<FieldBean> data) {
                        if (data != null && data.size() != 0) {
                            fieldList.clear();
                            fieldList.addAll(data);

                            // The index is reset because an old position would point into the
                            // previous category's list.
                            fieldIndex = -1;

                            if (fieldAdapter == null) {
                                fieldAdapter = new ChooseFieldAdapter(context, fieldList);
                                lv_field.setAdapter(fieldAdapter);
                                lv_field.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Single selection: the old flag is cleared, guarded
                                        // against -1 or an out-of-range index, before the tapped
                                        // field is marked.
                                        if (fieldIndex >= 0 && fieldIndex < fieldList.size()) {
                                            fieldList.get(fieldIndex).selected = false;
                                        }
                                        fieldIndex = position;
                                        fieldList.get(fieldIndex).selected = true;
                                        fieldAdapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                fieldAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                    }

                });
    }

    /**
     * 初始化相关view
     */
    private void initView() {
        //图片查看器
        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader());

        insertDialog = new ProgressDialog(this);
        insertDialog.setMessage("正在插入图片...");
        // Touches outside the dialog don't dismiss it, so it stays up until the insert stream
        // ends.
        insertDialog.setCanceledOnTouchOutside(false);

        //删除图片按钮点击事件
        et_content.setOnRtImageDeleteListener(new RichTextEditor.OnRtImageDeleteListener() {
            @Override
            public void onRtImageDelete(String imagePath) {
                // When the editor removes an image, the file at its path is deleted; a message
                // appears only if deletion reports success.
                if (!TextUtils.isEmpty(imagePath)) {
                    boolean isOK = SDCardUtil.deleteFile(imagePath);
                    if (isOK) {
                        showMessage("删除成功：" + imagePath);
                    }
                }
            }
        });

        //图片点击事件
        et_content.setOnRtImageClickListener(new RichTextEditor.OnRtImageClickListener() {
            @Override
            public void onRtImageClick(View view, String imagePath) {
                try {
                    // The current HTML is rebuilt so the viewer gets every image in editor order;
                    // the clicked path's position in that list is where the viewer opens, and
                    // indexOf gives -1 if the path is absent.
                    myContent = getEditData();
                    if (!TextUtils.isEmpty(myContent)) {
                        List<String> imageList = StringUtils.getTextFromHtml(myContent,true);
                        if (!TextUtils.isEmpty(imagePath)) {
                            int currentPosition = imageList.indexOf(imagePath);

                            List<Uri> dataList = new ArrayList<>();
                            for (int i = 0; i< imageList.size(); i++) {
                                // Every path is turned into a Uri so the viewer can page through
                                // all images, not only the clicked one.
                                dataList.add(ImageUtils.getUriFromPath(imageList.get(i)));
                            }
                            iwHelper.show(dataList, currentPosition); // 打开ImageWatcher
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 生成Html格式内容
     */
    private String getEditData() {
        StringBuilder content = new StringBuilder();
        try {
            List<RichTextEditor.EditData> editList = et_content.buildEditData();
            for (RichTextEditor.EditData itemData : editList) {
                if (itemData.inputStr != null) {
                    content.append(itemData.inputStr);
                } else if (itemData.imagePath != null) {
                    content.append("<img src=\"").append(itemData.imagePath).append("\"/>");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    private String thumbImagePath;

    private String myTitle;

    /**
     * Checks the title, builds paragraph-wrapped HTML, collects local image paths, then either
     * starts the uploads or publishes at once.
     */
    private void clickPublish() {
        myTitle = et_title.getText().toString();
        if(StringUtil.isEmpty(myTitle)) {
            showMessage("请添加标题");
        }else {
            StringBuilder content = new StringBuilder();
            // imageList is cleared on each tap because uploadFinish compares its counters with
            // this list's size.
            imageList.clear();

            try {
                List<RichTextEditor.EditData> editList = et_content.buildEditData();
                for (RichTextEditor.EditData itemData : editList) {
                    // Empty text blocks are skipped and the others are wrapped in p tags, so "hi"
                    // becomes "<p>hi</p>".
                    if (itemData.inputStr != null && itemData.inputStr.length() > 0) {
                        content.append("<p>").append(itemData.inputStr).append("</p>");
                    } else if (itemData.imagePath != null) {
                        content.append("<img src=\"").append(itemData.imagePath).append("\"/>");
                        // Only non-null paths that fail checkURL are queued for upload; a path
                        // that passes it stays in the HTML unchanged.
                        if (!CheckUtil.isNull(itemData.imagePath)) {
                            if (!CheckUtil.checkURL(itemData.imagePath)) {
                                imageList.add(itemData.imagePath);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            myContent =  content.toString();
            // Content is empty only when there is neither non-empty text nor an image.
            if (StringUtil.isEmpty(myContent)) {
                showMessage("请输入正文");
            } else {
                if(imageList.size()>0) {
                    // The first local image becomes the thumbnail; with no local images
                    // thumbImagePath is not set here.
                    thumbImagePath = imageList.get(0);
                    showLoadingDialog("上传图片...");
                    // Counters are reset before all uploads start together; since they finish in
                    // any order, only the counts in uploadFinish decide when to go on.
                    uploadCount = 0;
                    uploadSuccessCount = 0;
                    for (String imagePath : imageList) {
                        uploadImage(imagePath);
                    }
                }else{
                    publish();
                }
            }
        }
    }

    /**
     * Counts finished attempts, whether uploaded, failed or skipped as a missing file, so the
     * tally can always reach imageList's size.
     */
    private int uploadCount = 0;
    /**
     * Counts only successful uploads; uploadFinish compares it with imageList's size to decide
     * between publishing and asking.
     */
    private int uploadSuccessCount = 0;
    List<String> imageList = new ArrayList<>();
    /**
     * A missing file is counted as finished without a request. Otherwise the file goes as the
     * multipart part "image", with user_id and token as text parts.
     */
    private void uploadImage(final String imagePath) {
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            uploadFinish();
            LogUtil.i(imagePath + " 图片不存在");
        } else {

            //image为服务端定义的字段
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            MultipartBody.Part file = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);

            Map<String, RequestBody> partMap = new HashMap<>();
            partMap.put("user_id",toRequestBody(""+ Constant.userId));
            partMap.put("token",toRequestBody(Constant.getToken()));
            RetrofitClient.getInstance().getApi()
                    .uploadImage(partMap,file)
                    .compose(RxScheduler.Obs_io_main())
                    .as(RxLifecycle.bindAutoDispose(this))
                    .subscribe(new BaseObserver<UploadImageBean>() {
                        @Override
                        public void onSuccess(UploadImageBean data) {
                            uploadSuccessCount ++;
                            //替换上传成功后的地址
                            myContent = myContent.replace(imagePath, data.image_url);
                            uploadFinish();
                            LogUtil.i(imagePath + " 图片上传成功");
                        }

                        @Override
                        public void onFail(String error) {
                            super.onFail(error);
                            // A failed upload still calls uploadFinish, so the count completes and
                            // the confirm dialog can be offered.
                            uploadFinish();
                            LogUtil.i(imagePath + " 图片上传失败 error：" + error);
                        }
                    });
        }
    }

    /**
     * Wraps a string as a text/plain part for the multipart form maps.
     */
    private RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Acts only when the finished count reaches imageList's size. If every upload succeeded it
     * publishes; otherwise it asks first. With 3 images and 2 successes, the third call sees 3 >=
     * 3 and 2 < 3, so the dialog appears. Cancel leaves the failed images' local paths in
     * myContent and the page open.
     */
    private void uploadFinish() {
        uploadCount++;
        if (uploadCount >= imageList.size()) {
            dismissLoadingDialog();
            LogUtil.i("myContent = " + myContent);
            if(uploadSuccessCount >= imageList.size()) {
                publish();
            }else{
                new TipAlertDialog(context).builder()
                        .setMsg("部分图片未上传成功，确定发布？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                publish();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * The three lists below are cleared and refilled on each publish call.
     */
    private List<String> selectChannelList = new ArrayList<>();
    private List<Integer> selectFieldList = new ArrayList<>();
    private List<String> contentList = new ArrayList<>();

    /**
     * 发布文章接口
     * 参数
     *    user_id:用户id
     *    token:用户登陆凭证
     *    title:文章名称
     *    description:文章摘要
     *    thumb:文章缩略图
     *    channel_category[]:用户选择的分类
     *    value_field[]:用户选择的领域
     *    contents[]:正文
     *    open_comment:是否开启评论
     */
    private void publish() {
        // Each selected category becomes "channel_id-channel_catgory_id", for example "5-2", and
        // each selected field adds its id. Entries are appended to one string with no separator.
        selectChannelList.clear();
        selectFieldList.clear();
        contentList.clear();

        for(ChannelBean channelBean : catList) {
            if(channelBean.selected) {
                selectChannelList.add(channelBean.channel_id+"-"+channelBean.channel_catgory_id);
            }
        }
        for(FieldBean fieldBean : fieldList) {
            if(fieldBean.selected) {
                selectFieldList.add(fieldBean.id);
            }
        }
        contentList.add(myContent);

        StringBuilder channel_category = new StringBuilder();
        for(int i=0;i<selectChannelList.size();i++) {
            channel_category.append(selectChannelList.get(i));
        }

        StringBuilder value_field = new StringBuilder();
        for(int i=0;i<selectFieldList.size();i++) {
            value_field.append(selectFieldList.get(i));
        }

        StringBuilder contents = new StringBuilder();
        for(int i=0;i<contentList.size();i++) {
            contents.append(contentList.get(i));
        }

        // The thumbnail is sent as the Base64 text ImageUtils returns for the file at
        // thumbImagePath, and only when that text is not empty.
        String thumb = ImageUtils.File2StrByBase64(thumbImagePath);

        LogUtil.i("channel_category = "+channel_category.toString());
        LogUtil.i("value_field = "+value_field.toString());
        LogUtil.i("contents = "+contents.toString());
        LogUtil.i("thumbImagePath = "+thumbImagePath);
        LogUtil.i("thumb = "+thumb);

        //字符串
        Map<String, RequestBody> partMap = new HashMap<>();
        partMap.put("user_id",toRequestBody(""+ Constant.userId));
        partMap.put("token",toRequestBody(Constant.getToken()));
        partMap.put("title",toRequestBody(myTitle));
        partMap.put("description",toRequestBody(""));
        partMap.put("open_comment",toRequestBody("2"));

        // Each list is sent under its key with "[]" when it has entries, and under the plain key
        // with an empty string when it has none.
        if(selectChannelList.size() > 0) {
            partMap.put("channel_category[]", toRequestBody(channel_category.toString()));
        }else {
            partMap.put("channel_category", toRequestBody(""));
        }
        if(selectFieldList.size() > 0) {
            partMap.put("value_field[]", toRequestBody(value_field.toString()));
        }else {
            partMap.put("value_field", toRequestBody(""));
        }
        if(contentList.size() > 0) {
            partMap.put("contents[]", toRequestBody(contents.toString()));
        }else {
            partMap.put("contents", toRequestBody(""));
        }
        if(!StringUtil.isEmpty(thumb)) {
            partMap.put("thumb", toRequestBody(thumb));
        }
        showLoadingDialog("发布中...");
        RetrofitClient.getInstance().getApi()
                .createArticle(partMap)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<Object>() {

                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        dismissLoadingDialog();
                        if (!StringUtil.isEmpty(response.getMsg())) {
                            showMessage(response.getMsg());
                        }
                        // After a draft is published it is removed from the stored list, matched
                        // by create_at; the break right after remove ends the loop before the
                        // iterator is used again.
                        if(articleDraft != null) {
                            List<ArticleDraftBean> draftList = SPUtils.getArticleDraftList("KEY_ArticleDraftList");
                            for(ArticleDraftBean item : draftList) {
                                if(articleDraft.create_at == item.create_at) {
                                    draftList.remove(item);
                                    break;
                                }
                            }
                            SPUtils.setArticleDraftList("KEY_ArticleDraftList", draftList);
                        }
                        // The success page opens and this page closes, so back doesn't return to
                        // the published article.
                        startActivity(null, PublishSuccessActivity.class);
                        finish();
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                        dismissLoadingDialog();
                    }

                });
    }

    /**
     * 返回键优先关闭图片查看器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The viewer gets the back key first; only when it doesn't handle it does the activity
        // react.
        if (keyCode ==  KeyEvent.KEYCODE_BACK) {
            if(iwHelper.handleBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes the bound clicks. The category and field buttons only toggle their lists; the
     * publish, add image and save draft buttons start their flows.
     */
    @OnClick({R.id.btn_back, R.id.btn_publish, R.id.btn_add_image, R.id.btn_choose_cat, R.id.btn_choose_field, R.id.tv_save_draft})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_publish:
                clickPublish();
                break;

            case R.id.btn_add_image:
                KeyBoardUtils.hideSoftKeyboard(context);
                // The keyboard is hidden before the picker opens. The picker needs the write
                // storage permission, and granting it in requestPermission opens the picker too.
                if (AndPermission.hasPermissions(this, Permission.WRITE_EXTERNAL_STORAGE)) {
                    callGallery();
                } else {
                    requestPermission(Permission.WRITE_EXTERNAL_STORAGE);
                }
                break;

            case R.id.btn_choose_cat:
                showCat = !showCat;
                iv_choose_cat_arrow.setImageResource(showCat ? R.mipmap.arrow_up : R.mipmap.arrow_down);
                gv_cat.setVisibility(showCat ? View.VISIBLE : View.GONE);
                break;

            case R.id.btn_choose_field:
                showField = !showField;
                iv_choose_field_arrow.setImageResource(showField ? R.mipmap.arrow_up : R.mipmap.arrow_down);
                lv_field.setVisibility(showField ? View.VISIBLE : View.GONE);
                break;

            case R.id.tv_save_draft:
                saveDraft();
                break;
        }
    }

    /**
     * Set from the bundle for type 1 or created by saveDraft; its create_at is the key that finds
     * it in the stored list.
     */
    private ArticleDraftBean articleDraft;

    /**
     * 保存草稿
     */
    private void saveDraft() {
        myTitle = et_title.getText().toString();
        if(StringUtil.isEmpty(myTitle)) {
            showMessage("请添加标题");
        }else {
            // Drafts use getEditData's HTML without paragraph tags, so a reopened draft splits
            // into the same text and image pieces.
            myContent = getEditData();
            if (StringUtil.isEmpty(myContent)) {
                showMessage("请输入正文");
            } else {
                List<ArticleDraftBean> draftList = SPUtils.getArticleDraftList("KEY_ArticleDraftList");
                //修改草稿
                if (articleDraft != null) {
                    for(ArticleDraftBean item : draftList) {
                        if(articleDraft.create_at == item.create_at) {
                            draftList.remove(item);
                           break;
                        }
                    }
                }else {
                    articleDraft = new ArticleDraftBean();
                    articleDraft.create_at = DateUtil.getSecondTimestamp();
                }
                articleDraft.title = myTitle;
                articleDraft.content = myContent;
                articleDraft.updated_at = DateUtil.getSecondTimestamp();
                // Index 0 keeps the most recently saved draft first in the stored list.
                draftList.add(0, articleDraft);
                SPUtils.setArticleDraftList("KEY_ArticleDraftList", draftList);
                showMessage("保存草稿成功");
                finish();
            }
        }
    }

    //
    // 开启多线程插入图片
    //
    private void insertImagesSync(final Intent data){

        insertDialog.show();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter){
                try{
                    et_content.measure(0, 0);
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    for(Uri imageUri : mSelected){
                        // Each URI is resolved to a file path on the io thread. The image view is
                        // inserted on the main thread. The editor gets a copy in the app's files, since
                        // removing an image from it deletes the image's file.
                        String imagePath = SDCardUtil.getFilePathByUri(context, imageUri);
                        // The copy goes in the app's files directory under the current millisecond
                        // count, "_" and the source name, for example "12345_a.jpg", so repeated
                        // picks of one file get separate copies.
                        File copy = new File(context.getFilesDir(), System.currentTimeMillis() + "_" + new File(imagePath).getName());
                        try (InputStream in = new FileInputStream(imagePath); OutputStream out = new FileOutputStream(copy)) {
                            byte[] buffer = new byte[8192];
                            // Copies in 8192-byte chunks; read returns -1 at the end of the
                            // stream, which stops the loop.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        emitter.onNext(copy.getPath());
                    }
                    emitter.onComplete();
                }catch (Exception e){
                    e.printStackTrace();
                    // Any failure, on any image, ends the stream; images emitted before it stay in
                    // the editor.
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subsInsert = d;
                    }

                    @Override
                    public void onNext(String imagePath) {
                        // Each copy is inserted at the editor's measured width.
                        et_content.insertImage(imagePath, et_content.getMeasuredWidth());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(insertDialog != null && insertDialog.isShowing()){
                            insertDialog.dismiss();
                        }
                        showMessage("图片插入失败:"+e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        if(insertDialog != null && insertDialog.isShowing()){
                            insertDialog.dismiss();
                        }
                        showMessage("图片插入成功");
                    }
                });
    }

    // 请求权限
    private void requestPermission(String... permissions) {
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(new CommonRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        callGallery();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        showMessage("请求读写权限失败");
                    }
                }).start();
    }

    /**
     * Ties the picker launched by callGallery to the result handled in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    //调用Matisse相册
    private void callGallery() {
        // Opens the picker for JPEG, PNG and GIF files, with at most 3 picks and camera capture
        // off.
        Matisse.from(this)
            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
            .countable(true)    //true:选中后显示数字;false:选中后显示对号
            .maxSelectable(3)    //最大选择张数为3
            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .theme(R.style.Matisse_Dracula)
            .imageEngine(new MyGlideEngine())
            .capture(false)
            .captureStrategy(new CaptureStrategy(true,"com.mitano.forbes.fileprovider"))//存储到哪里
            .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for the picker's request code starts insertion; anything
        // else is ignored.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            if (requestCode == REQUEST_CODE_CHOOSE) {
                //后台执行插入图片
                insertImagesSync(data);
            }
        }
    }
}
