/*
 * Shows the signed-in user's avatar, nickname and phone number, and lets the user replace the
 * avatar or open the screens that change the password, phone number or nickname. The views are
 * filled from the shared Constant.userInfo. Each onResume fetches the profile again, stores it
 * through SPUtils and redraws. Tapping the avatar row checks the storage and camera permissions
 * (asking for them if needed) and then opens a Matisse picker for one image. The picked Uri comes
 * back in onActivityResult and is turned into a file path. That file is uploaded as multipart with
 * the user id and token, and a successful upload fetches the profile again so the new image shows.
 */
package com.mitano.forbes.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.UploadImageBean;
import com.mitano.forbes.bean.UserInfo;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.permission.CommonRationale;
import com.mitano.forbes.utils.MyGlideEngine;
import com.mitano.forbes.utils.SDCardUtil;
import com.mitano.forbes.utils.SPUtils;
import com.library.activity.BasicActivity;
import com.library.utils.GlideUtil;
import com.library.utils.LogUtil;
import com.library.utils.StringUtil;
import com.library.widget.CircleImageView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BasicActivity {

    /**
     * ButterKnife binds these views; initView writes to them whenever profile data is available.
     */
    @BindView(R.id.iv_my_head)
    CircleImageView iv_my_head;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_phone_number)
    TextView tv_phone_number;

    /**
     * Tags the Matisse request so onActivityResult can tell its result apart; the value only has
     * to match between callGallery and that switch.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void init() {
        initView();
    }

    /**
     * Called from init and again after every successful profile fetch; when Constant.userInfo is
     * null the views keep whatever the layout shows.
     */
    private void initView() {
        if (Constant.userInfo != null) {
            GlideUtil.loadPicture(Constant.userInfo.image_url, iv_my_head, R.mipmap.icon_default_head);
            tv_nickname.setText(Constant.userInfo.nickname);
            tv_phone_number.setText(Constant.userInfo.tel);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so edits made on the nickname or
        // phone screens show up here without extra wiring.
        getUserInfo();
    }

    private void getUserInfo(){
        // A userId of 0 is taken to mean no logged-in user, so no request is sent.
        if (Constant.userId != 0) {
            // The request runs with RxScheduler.Obs_io_main and is bound to this activity through
            // RxLifecycle.bindAutoDispose.
            RetrofitClient.getInstance().getApi().getUserInfo(Constant.userId).compose(RxScheduler.Obs_io_main())
                    .as(RxLifecycle.bindAutoDispose(PersonalInfoActivity.this))
                    .subscribe(new BaseObserver<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo data) {
                            // The global copy is replaced and saved under Constant.USER_INFO
                            // before the views are redrawn from it.
                            Constant.userInfo = data;
                            SPUtils.setUserInfo(Constant.USER_INFO, data);
                            initView();
                        }
                    });
        }
    }

    @OnClick({R.id.btn_back, R.id.ll_my_head, R.id.ll_change_password, R.id.ll_phone_number, R.id.ll_nickname})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_change_password:
                startActivity(null, ChangePasswordActivity.class);
                break;
            case R.id.ll_phone_number:
                startActivity(null, ChangePhoneNumberActivity.class);
                break;
            case R.id.ll_nickname:
                startActivity(null, ChangeNicknameActivity.class);
                break;
            case R.id.ll_my_head:
                // Both permissions must already be held to open the picker directly; otherwise the
                // runtime request flow opens it once they are granted.
                if (AndPermission.hasPermissions(this, Permission.WRITE_EXTERNAL_STORAGE, Permission.CAMERA)) {
                    callGallery();
                } else {
                    requestPermission(Permission.WRITE_EXTERNAL_STORAGE, Permission.CAMERA);
                }
                break;

        }
    }

    /**
     * On grant the picker opens; on denial only a message is shown, and the user can tap the
     * avatar row again to retry.
     */
    private void requestPermission(String... permissions) {
        AndPermission.with(this).runtime()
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
     * Opens the picker for JPEG, PNG or GIF with at most one selection and the camera entry turned
     * off; the CaptureStrategy names the app's file provider authority.
     */
    private void callGallery() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new MyGlideEngine())
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.mitano.forbes.fileprovider")).forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing intent is ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE:
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    // Only the first Uri is used, which matches maxSelectable(1).
                    if (mSelected != null && mSelected.size() > 0) {
                        Uri imageUri = mSelected.get(0);
                        // The resolved path can be empty; uploadUserAvatar checks for that before
                        // touching the file.
                        String imagePath = SDCardUtil.getFilePathByUri(context, imageUri);
                        uploadUserAvatar(imagePath);
                    }
                    break;
            }
        }
    }

    /**
     * Stops with a message when the path is empty or the file is gone; otherwise it builds the
     * multipart request and sends it.
     */
    private void uploadUserAvatar(final String imagePath) {
        if (StringUtil.isEmpty(imagePath)) {
            showMessage("图片不存在");
            return;
        }
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            showMessage("图片不存在");
            return;
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        // The server receives the file under the part name "image", with the file's own name as
        // the filename.
        MultipartBody.Part file = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
        Map<String, RequestBody> partMap = new HashMap<>();
        // The numeric id is sent as text, so userId 15 becomes the part "15".
        partMap.put("user_id", toRequestBody(Constant.userId + ""));
        partMap.put("token", toRequestBody(Constant.getToken()));
        // Both callbacks below dismiss this dialog, so it does not stay on screen after a success
        // or a failure.
        showLoadingDialog("头像上传中...");
        RetrofitClient.getInstance().getApi().uploadUserAvatar(partMap, file).compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<UploadImageBean>() {
                    @Override
                    public void onSuccess(UploadImageBean data) {
                        dismissLoadingDialog();
                        LogUtil.i(imagePath + " 头像上传成功");
                        showMessage("头像上传成功");
                        // Fetches the profile again so the new image_url is loaded into the avatar
                        // view.
                        getUserInfo();
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        // Dismisses the dialog first, then hands the error to BaseObserver's
                        // default onFail.
                        super.onFail(error);
                        LogUtil.i(imagePath + " 头像上传失败 error：" + error);
                    }
                });
    }

    /**
     * Wraps a plain string as a text/plain part for the partMap.
     */
    private RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}
