/*
 * Tests the invoice screens as user 1, who is logged in again before every test. The two tabs of
 * InvoiceApplyActivity are read through MyEventsTest.tab, which waits until a tab holds a given
 * number of rows. The form tests fill InvoiceApplyingActivity field by field, tap submit and read
 * the toast for each refusal, then wait for the form to finish and read the invoice row the server
 * stored for the enrolment. Images for the special invoice come from a small PNG file written to
 * the app's cache and handed back through a faked GET_CONTENT result.
 */
package com.mitano.forbes.events;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.InvoiceApplyActivity;
import com.mitano.forbes.activity.InvoiceApplySuccessActivity;
import com.mitano.forbes.activity.InvoiceApplyingActivity;
import com.mitano.forbes.activity.InvoiceDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14–J18: the invoice lists, applying for a common or a special invoice, an invoice's detail, deleting rows. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    /** A 1×1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

    /**
     * Started fresh in setUp; invoiceOf and the delete test read its tables.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Every test begins as user 1; invoiceDetailRefusesAnotherUsersInvoice and
        // aFailedLoadMoreIsAskedForAgain log in again as someone else.
        TestServer.loginAs(1, "forbes");
    }

    /**
     * Builds the form for one enrolment, passed in the "activity_enroll_id" extra that the list
     * rows and the order detail also send.
     */
    private static InvoiceApplyingActivity applying(int enrollId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceApplyingActivity.class)
                .putExtra("activity_enroll_id", enrollId);
        return Robolectric.buildActivity(InvoiceApplyingActivity.class, intent).setup().get();
    }

    /**
     * Sets the text directly, with no key events, so validation only runs when submit is tapped.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The invoice row stored for an enrolment, or null while none has been sent.
     */
    private JsonObject invoiceOf(int enrollId) {
        return server.find("invoices", "activity_enroll_id", enrollId);
    }

    @Test
    public void listsInvoiceRowsAndOpensApplyOrDetail() throws Exception {
        InvoiceApplyActivity screen = Robolectric.buildActivity(InvoiceApplyActivity.class).setup().get();

        // Tab 0 shows two rows: enrolment 2, still open for applying, and enrolment 1, which
        // already has an invoice, as the started intents below show.
        RecyclerView all = MyEventsTest.tab(screen, 0, 2);
        View open = all.getChildAt(0), granted = all.getChildAt(1);
        assertEquals("发票申请", Ui.text(open.findViewById(R.id.tv_invoice_apply)));
        assertEquals("订单号：20240603D4E5F6", Ui.text(open.findViewById(R.id.tv_order_code)));
        assertEquals("活动时间：2024年06月03日", Ui.text(open.findViewById(R.id.tv_activity_time)));
        assertEquals("发票详情", Ui.text(granted.findViewById(R.id.tv_invoice_apply)));
        Ui.click(open);
        // The open row leads to the form for enrolment 2 and the granted row leads to the detail
        // for enrolment 1.
        assertEquals(2, Ui.started(screen, InvoiceApplyingActivity.class).getIntExtra("activity_enroll_id", 0));
        Ui.click(granted);
        assertEquals(1, Ui.started(screen, InvoiceDetailActivity.class).getIntExtra("activity_enroll_id", 0));

        // Tab 1 holds the single event that already has an invoice.
        RecyclerView done = MyEventsTest.tab(screen, 1, 1);
        assertEquals("福布斯中国创新峰会", Ui.text(done.getChildAt(0).findViewById(R.id.tv_title)));
    }

    @Test
    public void commonInvoiceIsCheckedThenSent() throws Exception {
        InvoiceApplyingActivity form = applying(2);

        // On an empty form the first check is the invoice title.
        Ui.click(form, R.id.btn_submit_common);
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_common_name, "示例公司");
        type(form, R.id.et_common_code, "91310000000000000X");
        // "1380013" has only seven digits, so the title and code pass and the phone check refuses
        // it.
        type(form, R.id.et_common_phone, "1380013");
        Ui.click(form, R.id.btn_submit_common);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Idling gives any request a chance to run, so the null that follows shows the refused
        // forms sent nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(invoiceOf(2));

        type(form, R.id.et_common_phone, "13800138000");
        type(form, R.id.et_common_receipt_address, "上海市");
        type(form, R.id.et_common_invoice_content, "会议费");
        Ui.click(form, R.id.btn_submit_common);
        // The form finishes only after the server has accepted the invoice.
        TestServer.idleUntil(form::isFinishing);
        JsonObject invoice = invoiceOf(2);
        assertEquals(1, StubServer.num(invoice, "type"));
        // The fields are stored in a fixed order: title twice, tax code, the receiver "普票收票人",
        // phone, content, address. The test never types the receiver, so the form fills it in
        // itself.
        assertEquals("[\"示例公司\",\"示例公司\",\"91310000000000000X\",\"普票收票人\",\"13800138000\",\"会议费\",\"上海市\"]",
                invoice.get("fields").toString());
        // The success screen is built from the intent the form started; its back button finishes
        // it.
        InvoiceApplySuccessActivity success = Robolectric.buildActivity(InvoiceApplySuccessActivity.class,
                Ui.started(form, InvoiceApplySuccessActivity.class)).setup().get();
        Ui.click(success, R.id.btn_back);
        assertTrue(success.isFinishing());
    }

    @Test
    public void specialInvoiceCarriesThePickedImage() throws Exception {
        // The PNG bytes are written to a real file so the form can read them back from the picked
        // Uri.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "license.png");
        Files.write(image.toPath(), Base64.getDecoder().decode(PNG));
        // The storage permission is granted before the form is built; pick expects each image
        // button to start a GET_CONTENT request at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        InvoiceApplyingActivity form = applying(2);

        // Choosing the special invoice shows its block of fields and hides the common one.
        Ui.click(form, R.id.btn_special_invoice);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_special_invoice).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_common_invoice).getVisibility());
        // The business licence is picked first; the later toasts ask only for the other two
        // images, so this one is already counted.
        pick(form, R.id.btn_business_license, image);

        type(form, R.id.et_special_name, "示例公司");
        type(form, R.id.et_special_code, "91310000000000000X");
        Ui.click(form, R.id.btn_submit_special);
        // With title and code filled, the next refusal is for the bank.
        assertEquals("请输入开户银行", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_special_bank, "示例银行");
        type(form, R.id.et_special_bank_account, "6222000000000000");
        type(form, R.id.et_special_register_phone, "021-12345678");
        type(form, R.id.et_special_register_address, "上海市浦东新区");
        type(form, R.id.et_special_receipt_address, "上海市");
        type(form, R.id.et_special_invoice_content, "会议费");
        Ui.click(form, R.id.btn_submit_special);
        // With every text field filled, the checks move on to the images: the qualification image
        // first, then the business execution copy.
        assertEquals("请上传资质登记图片", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.btn_qualification_registration, image);
        Ui.click(form, R.id.btn_submit_special);
        assertEquals("请上传营业执照源件复印件", ShadowToast.getTextOfLatestToast());
        // Three refused submits have stored nothing.
        assertNull(invoiceOf(2));
        pick(form, R.id.btn_business_execution, image);
        Ui.click(form, R.id.btn_submit_special);
        TestServer.idleUntil(form::isFinishing);
        JsonObject invoice = invoiceOf(2);
        JsonArray fields = invoice.getAsJsonArray("fields");
        assertEquals(2, StubServer.num(invoice, "type"));
        // The special invoice stores 13 fields; index 4 is the bank, and indices 10 and 12 carry a
        // picked image as Base64 text, equal to PNG because the same bytes were read from the
        // file.
        assertEquals(13, fields.size());
        assertEquals("示例银行", fields.get(4).getAsString());
        assertEquals(PNG, fields.get(10).getAsString());
        assertEquals(PNG, fields.get(12).getAsString());
        Ui.started(form, InvoiceApplySuccessActivity.class);
    }

    /**
     * Taps an image button, checks that it asked for content, and returns the file's Uri as an OK
     * result for the same request intent.
     */
    private static void pick(InvoiceApplyingActivity form, int button, File image) throws Exception {
        Ui.click(form, button);
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    @Test
    public void appliedInvoiceOpensFromItsRowAndShowsItsDetail() throws Exception {
        InvoiceApplyingActivity form = applying(2);
        type(form, R.id.et_common_name, "示例公司");
        type(form, R.id.et_common_code, "91310000000000000X");
        type(form, R.id.et_common_phone, "13800138000");
        type(form, R.id.et_common_receipt_address, "上海市");
        type(form, R.id.et_common_invoice_content, "会议费");
        Ui.click(form, R.id.btn_submit_common);
        // Enrolment 2 gets a common invoice first, so the list built afterwards shows it under tab
        // 1.
        TestServer.idleUntil(form::isFinishing);

        InvoiceApplyActivity screen = Robolectric.buildActivity(InvoiceApplyActivity.class).setup().get();
        // Tab 1 now holds two rows, and the applied enrolment is row 0, marked "发票详情".
        View row = MyEventsTest.tab(screen, 1, 2).getChildAt(0);
        assertEquals("发票详情", Ui.text(row.findViewById(R.id.tv_invoice_apply)));
        Ui.click(row);
        InvoiceDetailActivity detail = Robolectric.buildActivity(InvoiceDetailActivity.class,
                Ui.started(screen, InvoiceDetailActivity.class)).setup().get();
        // The detail loads asynchronously; its title is the sign that it has arrived.
        TestServer.idleUntil(() -> !Ui.text(detail, R.id.tv_title).isEmpty());
        assertEquals("福布斯中国女性领袖论坛", Ui.text(detail, R.id.tv_title));
        assertEquals("订单号：20240603D4E5F6", Ui.text(detail, R.id.tv_ticket_code));
        // A common invoice that was just sent shows as an electronic invoice that has not been
        // issued yet.
        assertEquals("发票类型：电子发票", Ui.text(detail, R.id.tv_invoice_type));
        assertEquals("发票状态：未开票", Ui.text(detail, R.id.tv_invoice_status));
    }

    @Test
    public void invoiceDetailRefusesAnotherUsersInvoice() throws Exception {
        // Enrolment 1 appears in user 1's lists, so as user 5 the detail is refused with "发票不存在".
        TestServer.loginAs(5, "reader2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceDetailActivity.class)
                .putExtra("activity_enroll_id", 1);
        Robolectric.buildActivity(InvoiceDetailActivity.class, intent).setup();
        TestServer.idleUntil(() -> "发票不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deletesASelectedRowAndIgnoresTapsWhileEditing() throws Exception {
        InvoiceApplyActivity screen = Robolectric.buildActivity(InvoiceApplyActivity.class).setup().get();
        RecyclerView all = MyEventsTest.tab(screen, 0, 2);

        // In edit mode a tap on a row opens nothing; only its select icon marks it.
        Ui.click(screen, R.id.tv_edit);
        Ui.click(Ui.laidOut(all).getChildAt(1));
        assertNull(shadowOf(screen).getNextStartedActivity());
        Ui.click(all.getChildAt(1).findViewById(R.id.iv_select));
        Ui.click(screen, R.id.btn_delete);
        // The delete is confirmed through the dialog; the list drops to one row once the server
        // has answered.
        MyEventsTest.answer("确定删除选中的数据？", R.id.btn_pos);
        TestServer.idleUntil(() -> all.getAdapter().getItemCount() == 1);
        // Row 1 is enrolment 1, so only its invoice_deleted becomes 1 and enrolment 2 is left as
        // it was.
        assertEquals(1, StubServer.num(server.find("enrolls", "id", 1), "invoice_deleted"));
        assertFalse(StubServer.num(server.find("enrolls", "id", 2), "invoice_deleted") == 1);
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() throws Exception {
        TestServer.loginAs(3, "wangfang");
        // Eleven copies of enrolment 1 give user 3 one more order than the first page shows.
        MyEventsTest.enrolls(server, 3, 11);
        MyEventsTest.loadMoreAfterAFailure(Robolectric.buildActivity(InvoiceApplyActivity.class).setup().get());
    }
}
