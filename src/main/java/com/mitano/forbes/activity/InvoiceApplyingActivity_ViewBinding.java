package com.mitano.forbes.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.forbes.R;

/**
 * Binds the activity's view fields and click handlers by id, and clears them again in unbind.
 * Every id bound here must exist in the activity's layout.
 */
public class InvoiceApplyingActivity_ViewBinding implements Unbinder {
  private InvoiceApplyingActivity target;

  private View btnBack;

  private View btnCommonInvoice;

  private View btnSpecialInvoice;

  private View btnSubmitCommon;

  private View btnSubmitSpecial;

  private View btnQualificationRegistration;

  private View btnBusinessExecution;

  private View btnBusinessLicense;

  @UiThread
  public InvoiceApplyingActivity_ViewBinding(InvoiceApplyingActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceApplyingActivity_ViewBinding(final InvoiceApplyingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is missing from the layout or
    // the view has another type. A layout change therefore fails at bind time rather than on first
    // use.
    target.tv_common_invoice = Utils.findRequiredViewAsType(source, R.id.tv_common_invoice, "field 'tv_common_invoice'", TextView.class);
    target.line_common_invoice = Utils.findRequiredView(source, R.id.line_common_invoice, "field 'line_common_invoice'");
    target.tv_special_invoice = Utils.findRequiredViewAsType(source, R.id.tv_special_invoice, "field 'tv_special_invoice'", TextView.class);
    target.line_special_invoice = Utils.findRequiredView(source, R.id.line_special_invoice, "field 'line_special_invoice'");
    target.ll_common_invoice = Utils.findRequiredViewAsType(source, R.id.ll_common_invoice, "field 'll_common_invoice'", LinearLayout.class);
    target.ll_special_invoice = Utils.findRequiredViewAsType(source, R.id.ll_special_invoice, "field 'll_special_invoice'", LinearLayout.class);
    target.et_common_name = Utils.findRequiredViewAsType(source, R.id.et_common_name, "field 'et_common_name'", EditText.class);
    target.et_common_code = Utils.findRequiredViewAsType(source, R.id.et_common_code, "field 'et_common_code'", EditText.class);
    target.et_common_phone = Utils.findRequiredViewAsType(source, R.id.et_common_phone, "field 'et_common_phone'", EditText.class);
    target.et_common_receipt_address = Utils.findRequiredViewAsType(source, R.id.et_common_receipt_address, "field 'et_common_receipt_address'", EditText.class);
    target.et_common_invoice_content = Utils.findRequiredViewAsType(source, R.id.et_common_invoice_content, "field 'et_common_invoice_content'", EditText.class);
    target.et_special_name = Utils.findRequiredViewAsType(source, R.id.et_special_name, "field 'et_special_name'", EditText.class);
    target.et_special_code = Utils.findRequiredViewAsType(source, R.id.et_special_code, "field 'et_special_code'", EditText.class);
    target.et_special_bank = Utils.findRequiredViewAsType(source, R.id.et_special_bank, "field 'et_special_bank'", EditText.class);
    target.et_special_bank_account = Utils.findRequiredViewAsType(source, R.id.et_special_bank_account, "field 'et_special_bank_account'", EditText.class);
    target.et_special_register_phone = Utils.findRequiredViewAsType(source, R.id.et_special_register_phone, "field 'et_special_register_phone'", EditText.class);
    target.et_special_register_address = Utils.findRequiredViewAsType(source, R.id.et_special_register_address, "field 'et_special_register_address'", EditText.class);
    target.et_special_receipt_address = Utils.findRequiredViewAsType(source, R.id.et_special_receipt_address, "field 'et_special_receipt_address'", EditText.class);
    target.et_special_invoice_content = Utils.findRequiredViewAsType(source, R.id.et_special_invoice_content, "field 'et_special_invoice_content'", EditText.class);
    // Every button forwards to the single onClick, which tells them apart by view id. After one
    // click, the debouncing listener ignores further clicks until the reset it posts to the main
    // thread has run.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    // Each button is kept in a field so unbind can remove its listener.
    btnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_common_invoice, "method 'onClick'");
    btnCommonInvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_special_invoice, "method 'onClick'");
    btnSpecialInvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit_common, "method 'onClick'");
    btnSubmitCommon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit_special, "method 'onClick'");
    btnSubmitSpecial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qualification_registration, "method 'onClick'");
    btnQualificationRegistration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_business_execution, "method 'onClick'");
    btnBusinessExecution = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_business_license, "method 'onClick'");
    btnBusinessLicense = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceApplyingActivity target = this.target;
    // A second unbind throws, since target is cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views, so any use of them after
    // unbind hits null.
    target.tv_common_invoice = null;
    target.line_common_invoice = null;
    target.tv_special_invoice = null;
    target.line_special_invoice = null;
    target.ll_common_invoice = null;
    target.ll_special_invoice = null;
    target.et_common_name = null;
    target.et_common_code = null;
    target.et_common_phone = null;
    target.et_common_receipt_address = null;
    target.et_common_invoice_content = null;
    target.et_special_name = null;
    target.et_special_code = null;
    target.et_special_bank = null;
    target.et_special_bank_account = null;
    target.et_special_register_phone = null;
    target.et_special_register_address = null;
    target.et_special_receipt_address = null;
    target.et_special_invoice_content = null;

    // Removing the listeners drops the buttons' references back to the activity.
    btnBack.setOnClickListener(null);
    btnBack = null;
    btnCommonInvoice.setOnClickListener(null);
    btnCommonInvoice = null;
    btnSpecialInvoice.setOnClickListener(null);
    btnSpecialInvoice = null;
    btnSubmitCommon.setOnClickListener(null);
    btnSubmitCommon = null;
    btnSubmitSpecial.setOnClickListener(null);
    btnSubmitSpecial = null;
    btnQualificationRegistration.setOnClickListener(null);
    btnQualificationRegistration = null;
    btnBusinessExecution.setOnClickListener(null);
    btnBusinessExecution = null;
    btnBusinessLicense.setOnClickListener(null);
    btnBusinessLicense = null;
  }
}
