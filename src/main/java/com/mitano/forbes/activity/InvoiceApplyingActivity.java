/*
 * Collects an invoice application for one enrollment, switching between a common-invoice form and
 * a special-invoice form, and sends the entered values to the server as a JSON array of strings.
 * The enrollment id arrives in the launch bundle through open and onGetBundle, and init shows the
 * common form first. The special form also needs three images: each picker button records which
 * slot it fills in chooseImageType, asks for storage permission if needed, then opens the Matisse
 * picker, and onActivityResult stores the chosen file path in that slot. A successful submission
 * opens the success screen and closes this one.
 */
package com.mitano.forbes.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.permission.CommonRationale;
import com.mitano.forbes.utils.ImageUtils;
import com.mitano.forbes.utils.JsonUtil;
import com.mitano.forbes.utils.MyGlideEngine;
import com.mitano.forbes.utils.SDCardUtil;
import com.library.activity.BasicActivity;
import com.library.utils.CheckUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 *发票申请
 */
public class InvoiceApplyingActivity extends BasicActivity {
    @BindView(R.id.tv_common_invoice)
    TextView tv_common_invoice;
    @BindView(R.id.line_common_invoice)
    View line_common_invoice;
    @BindView(R.id.tv_special_invoice)
    TextView tv_special_invoice;
    @BindView(R.id.line_special_invoice)
    View line_special_invoice;
    @BindView(R.id.ll_common_invoice)
    LinearLayout ll_common_invoice;
    @BindView(R.id.ll_special_invoice)
    LinearLayout ll_special_invoice;
    @BindView(R.id.et_common_name)
    EditText et_common_name;
    @BindView(R.id.et_common_code)
    EditText et_common_code;
    @BindView(R.id.et_common_phone)
    EditText et_common_phone;
    @BindView(R.id.et_common_receipt_address)
    EditText et_common_receipt_address;
    @BindView(R.id.et_common_invoice_content)
    EditText et_common_invoice_content;

    @BindView(R.id.et_special_name)
    EditText et_special_name;
    @BindView(R.id.et_special_code)
    EditText et_special_code;
    @BindView(R.id.et_special_bank)
    EditText et_special_bank;
    @BindView(R.id.et_special_bank_account)
    EditText et_special_bank_account;
    @BindView(R.id.et_special_register_phone)
    EditText et_special_register_phone;
    @BindView(R.id.et_special_register_address)
    EditText et_special_register_address;
    @BindView(R.id.et_special_receipt_address)
    EditText et_special_receipt_address;
    @BindView(R.id.et_special_invoice_content)
    EditText et_special_invoice_content;

    /**
     * File paths of the three images the special form requires; each stays null until
     * onActivityResult fills it, and submitSpecial refuses to send while any of them is empty.
     */
    private String qualificationRegistrationPath;
    private String businessExecutionPath;
    private String businessLicensePath;
    /**
     * Enrollment the invoice is for, read from the launch bundle and passed to applyInvoice; it
     * stays 0 when no bundle arrives.
     */
    private int activity_enroll_id;

    /**
     * Which image slot the next picker result fills: 1 qualification registration, 2 business
     * execution copy, 3 business license. The button tap sets it before the picker opens and
     * onActivityResult reads it, so that order must hold.
     */
    private int chooseImageType = 1;
    /**
     * Request code handed to forResult and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    /**
     * Sent unchanged to applyInvoice, so the server receives whichever tab was last chosen through
     * chooseType.
     */
    private int type = 0;   /*发票类型 0为普票 1为专票*/

    /**
     * Starts this screen with the enrollment id under the same key that onGetBundle reads; the two
     * keys must stay equal.
     */
    public static void open(BasicActivity context, int activity_enroll_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("activity_enroll_id", activity_enroll_id);
        context.startActivity(bundle, InvoiceApplyingActivity.class);
    }


    @Override
    protected void onGetBundle(Bundle bundle) {
        if (null != bundle) {
            activity_enroll_id = bundle.getInt("activity_enroll_id");
        }
    }


    @Override
    protected int getViewId() {
        return R.layout.activity_invoice_applying;
    }


    @Override
    protected void init() {
        // Starts on the common tab, so type is 0 until the user switches.
        chooseType(0);
    }


    @OnClick({R.id.btn_back, R.id.btn_common_invoice, R.id.btn_special_invoice, R.id.btn_submit_common,
            R.id.btn_submit_special, R.id.btn_qualification_registration, R.id.btn_business_execution,
            R.id.btn_business_license})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_common_invoice: //普票
                chooseType(0);
                break;
            case R.id.btn_special_invoice: //专票
                chooseType(1);
                break;
            case R.id.btn_submit_common:
                submitCommon();
                break;
            case R.id.btn_submit_special:
                submitSpecial();
                break;
            case R.id.btn_qualification_registration: //资质登记图片
                chooseImageType = 1;
                // Without storage permission the picker is opened later from the grant callback in
                // requestPermission; chooseImageType is already set by then, so the result still
                // lands in the right slot.
                if (AndPermission.hasPermissions(this, Permission.WRITE_EXTERNAL_STORAGE)) {
                    callGallery();
                } else {
                    requestPermission(Permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.btn_business_execution: //营业执照源件复印件
                chooseImageType = 2;
                if (AndPermission.hasPermissions(this, Permission.WRITE_EXTERNAL_STORAGE)) {
                    callGallery();
                } else {
                    requestPermission(Permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.btn_business_license: //营业执照
                chooseImageType = 3;
                if (AndPermission.hasPermissions(this, Permission.WRITE_EXTERNAL_STORAGE)) {
                    callGallery();
                } else {
                    requestPermission(Permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
        }
    }


    /**
     * Stores the tab and shows its underline and form while hiding the other tab's; any value
     * other than 0 selects the special tab, and that value is still stored in type as given.
     */
    private void chooseType(int type) {
        this.type = type;
        if (this.type == 0) {
            tv_common_invoice.setTextColor(Color.parseColor("#8C734B"));
            line_common_invoice.setVisibility(View.VISIBLE);
            ll_common_invoice.setVisibility(View.VISIBLE);
            tv_special_invoice.setTextColor(Color.parseColor("#333333"));
            line_special_invoice.setVisibility(View.GONE);
            ll_special_invoice.setVisibility(View.GONE);
        } else {
            tv_special_invoice.setTextColor(Color.parseColor("#8C734B"));
            line_special_invoice.setVisibility(View.VISIBLE);
            ll_special_invoice.setVisibility(View.VISIBLE);
            tv_common_invoice.setTextColor(Color.parseColor("#333333"));
            line_common_invoice.setVisibility(View.GONE);
            ll_common_invoice.setVisibility(View.GONE);
        }
    }


    /**
     * 申请提交专票
     */
    private void submitSpecial() {
        // Checks run in screen order and stop at the first empty field or unpicked image, so only one message shows
        // per tap. The registered phone is only checked for being non-empty, unlike the common
        // form's mobile number.
        String name = et_special_name.getText().toString();
        if (CheckUtil.isNull(name)) {
            showMessage("请输入发票抬头");
        } else {
            String code = et_special_code.getText().toString();
            if (CheckUtil.isNull(code)) {
                showMessage("请输入纳税人识别号");
            } else {
                String bank = et_special_bank.getText().toString();
                if (CheckUtil.isNull(bank)) {
                    showMessage("请输入开户银行");
                } else {
                    String bank_account = et_special_bank_account.getText().toString();
                    if (CheckUtil.isNull(bank_account)) {
                        showMessage("请输入银行账号");
                    } else {
                        String register_phone = et_special_register_phone.getText().toString();
                        if (CheckUtil.isNull(register_phone)) {
                            showMessage("请输入注册电话");
                        } else {
                            String register_address = et_special_register_address.getText().toString();
                            if (CheckUtil.isNull(register_address)) {
                                showMessage("请输入注册地址");
                            } else {
                                String receipt_address = et_special_receipt_address.getText().toString();
                                if (CheckUtil.isNull(receipt_address)) {
                                    showMessage("请输入收票地址");
                                } else {
                                    String invoice_content = et_special_invoice_content.getText().toString();
                                    if (CheckUtil.isNull(invoice_content)) {
                                        showMessage("请输入发票内容");
                                    } else if (CheckUtil.isNull(qualificationRegistrationPath)) {
                                        showMessage("请上传资质登记图片");
                                    } else if (CheckUtil.isNull(businessExecutionPath)) {
                                        showMessage("请上传营业执照源件复印件");
                                    } else if (CheckUtil.isNull(businessLicensePath)) {
                                        showMessage("请上传营业执照");
                                    } else {
                                        // The list is positional, so entry order is the order the
                                        // server receives: title, tax id, registered address,
                                        // registered phone, bank, account, a fixed recipient
                                        // label, the recipient phone, content, receipt address,
                                        // then the three images as Base64 text.
                                        List<String> fieldsList = new ArrayList<>();
                                        fieldsList.add(name);   //发票抬头
                                        fieldsList.add(code);   //识别号
                                        fieldsList.add(register_address);   //公司地址
                                        fieldsList.add(register_phone);     //公司电话
                                        fieldsList.add(bank);    //开户银行
                                        fieldsList.add(bank_account);   //银行账号
                                        fieldsList.add("增票收票人");
                                        // The registered phone is sent a second time, in the slot
                                        // after the fixed recipient label.
                                        fieldsList.add(register_phone);
                                        fieldsList.add(invoice_content);
                                        fieldsList.add(receipt_address);
                                        // Each image file is read and encoded before the request
                                        // is built, on the calling thread, so the image data
                                        // travels inside the same JSON string as the text fields.
                                        fieldsList.add(ImageUtils.File2StrByBase64(qualificationRegistrationPath));
                                        fieldsList.add(ImageUtils.File2StrByBase64(businessExecutionPath));
                                        fieldsList.add(ImageUtils.File2StrByBase64(businessLicensePath));
                                        String fields = JsonUtil.toJson(fieldsList);
                                        // Both callbacks dismiss the dialog, so it closes whether
                                        // the request succeeds or fails.
                                        showLoadingDialog();
                                        // The request uses the scheduler transformer from
                                        // RxScheduler and is bound to this activity's lifecycle
                                        // through bindAutoDispose, so it is disposed when the
                                        // activity goes away.
                                        RetrofitClient.getInstance().getApi().applyInvoice(activity_enroll_id, type, fields, Constant.getToken())
                                                .compose(RxScheduler.Obs_io_main())
                                                .as(RxLifecycle.bindAutoDispose(this))
                                                .subscribe(new BaseObserver<Object>() {
                                                    @Override
                                                    public void onSuccess(Object data) {
                                                        dismissLoadingDialog();
                                                        // No bundle is passed to the success screen, and
                                                        // finishing afterwards removes the form from the
                                                        // back stack.
                                                        InvoiceApplyingActivity.this.startActivity(null, InvoiceApplySuccessActivity.class);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onFail(String error) {
                                                        dismissLoadingDialog();
                                                        // Closes the dialog first, then hands the error to
                                                        // the base observer's own failure handling.
                                                        super.onFail(error);
                                                    }
                                                });

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 申请提交普票
     */
    private void submitCommon() {
        // Checks the common form in screen order and stops at the first problem. The phone must be
        // non-empty and must also pass CheckUtil.isMobileCorrect. No images are required here.
        String name = et_common_name.getText().toString();
        if (CheckUtil.isNull(name)) {
            showMessage("请输入发票抬头");
        } else {
            String code = et_common_code.getText().toString();
            if (CheckUtil.isNull(code)) {
                showMessage("请输入纳税人识别号");
            } else {
                String phone = et_common_phone.getText().toString();
                if (CheckUtil.isNull(phone)) {
                    showMessage("请输入手机号码");
                } else if (!CheckUtil.isMobileCorrect(phone)) {
                    showMessage("请输入正确的手机号码");
                } else {
                    String receipt_address = et_common_receipt_address.getText().toString();
                    if (CheckUtil.isNull(receipt_address)) {
                        showMessage("请输入收票地址");
                    } else {
                        String invoice_content = et_common_invoice_content.getText().toString();
                        if (CheckUtil.isNull(invoice_content)) {
                            showMessage("请输入发票内容");
                        } else {
                            // Seven positional entries: the title appears twice, once as title and
                            // once as company name, followed by the tax id, a fixed recipient
                            // label, the phone, the content and the receipt address.
                            List<String> fieldsList = new ArrayList<>();
                            fieldsList.add(name);    //发票抬头
                            fieldsList.add(name);   //单位名称
                            fieldsList.add(code);     //纳税人识别号
                            fieldsList.add("普票收票人");
                            fieldsList.add(phone);
                            fieldsList.add(invoice_content);
                            fieldsList.add(receipt_address);
                            String fields = JsonUtil.toJson(fieldsList);
                            showLoadingDialog();
                            // Same request and callbacks as the special form; only type and the
                            // fields string differ.
                            RetrofitClient.getInstance().getApi().applyInvoice(activity_enroll_id, type, fields, Constant.getToken())
                                    .compose(RxScheduler.Obs_io_main())
                                    .as(RxLifecycle.bindAutoDispose(this))
                                    .subscribe(new BaseObserver<Object>() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            dismissLoadingDialog();
                                            InvoiceApplyingActivity.this.startActivity(null, InvoiceApplySuccessActivity.class);
                                            finish();
                                        }

                                        @Override
                                        public void onFail(String error) {
                                            dismissLoadingDialog();
                                            super.onFail(error);
                                        }
                                    });
                        }
                    }
                }
            }
        }

    }


    /**
     * 请求应用权限
     */
    private void requestPermission(String... permissions) {
        // CommonRationale supplies the explanation shown before asking. On grant the picker opens
        // right away, so the tap that needed permission still completes. On denial only a message
        // appears and no image slot changes.
        AndPermission.with(this).runtime().permission(permissions).rationale(new CommonRationale()).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                callGallery();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                showMessage("请求读写权限失败");
            }
        }).start();

    }


    private void callGallery() {
        // Opens the picker limited to one JPEG, PNG or GIF, with a camera option whose photos are
        // stored through the app's file provider authority; the result returns under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))//选择 mime 的类型
                .countable(true)//是否记录图片选中的顺序
                .maxSelectable(1)//可选的最大数
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像选择和预览活动所需的方向
                .thumbnailScale(0.85f)//缩放比例
                .theme(R.style.Matisse_Dracula)//主题  暗色主题 R.style.Matisse_Dracula
                .imageEngine(new MyGlideEngine())//加载方式
                .capture(true) //是否提供拍照功能
                .captureStrategy(new CaptureStrategy(true, "com.mitano.forbes.fileprovider"))//存储到哪里
                .forResult(REQUEST_CODE_CHOOSE);//请求码

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves every stored path as it was.
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                // Request code 1 is accepted but changes nothing.
                case 1:
                    break;
                case REQUEST_CODE_CHOOSE:
                    List<Uri> mSelected;
                    mSelected = Matisse.obtainResult(data);
                    if (null != mSelected && mSelected.size() > 0) {
                        // Only the first selection is used, which matches maxSelectable(1). The
                        // Uri is turned into a file path because the submit step reads each image
                        // by path.
                        String imagePath = SDCardUtil.getFilePathByUri(context, mSelected.get(0));
                        // A later pick for the same slot replaces its earlier path, and a value
                        // outside 1 to 3 stores nothing.
                        switch (chooseImageType) {
                            case 1:
                                qualificationRegistrationPath = imagePath;
                                break;
                            case 2:
                                businessExecutionPath = imagePath;
                                break;
                            case 3:
                                businessLicensePath = imagePath;
                                break;
                        }
                    }
                    break;
            }
        }
    }
}
