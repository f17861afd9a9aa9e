/*
 * Tests MyActivityActivity and ActivityOrderDetailActivity, and holds the static helpers that
 * InvoiceTest also uses for the same kind of paged, tabbed list. tab selects a pager tab, waits
 * for its fragment's view and then for an exact row count, so later reads see bound rows. answer
 * checks and taps the confirmation dialog that deleting and clearing show, and enrolls copies a
 * seeded enrolment to give a user many orders. The tests check rows and toasts on screen and the
 * order_deleted flag in the server's enrolls table.
 */
package com.mitano.forbes.events;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.ActivityOrderDetailActivity;
import com.mitano.forbes.activity.InvoiceApplyingActivity;
import com.mitano.forbes.activity.MyActivityActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J11–J13: my events (all / approved), deleting and clearing them, and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyEventsTest {

    /**
     * Started again before every test; deleted and enrolls work on its enrolls table.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // No login here; each test logs in as the user whose data it needs.
        server = TestServer.start();
    }

    /** The list of the pager's tab, once its first page has arrived with that many rows. */
    static RecyclerView tab(android.support.v7.app.AppCompatActivity activity, int index, int rows) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(index);
        // Takes the fragment at the tab's index in the fragment manager, so this relies on that
        // list being in tab order.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(index);
        // The pager creates the tab's view only after selection and idling, so wait before looking
        // inside it.
        TestServer.idleUntil(() -> fragment.getView() != null);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Waits for the exact count: with a wrong count, or while the adapter is still null, the
        // condition does not hold.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return Ui.laidOut(list);
    }

    /** A view of the pager's tab. */
    static <V extends View> V inTab(android.support.v7.app.AppCompatActivity activity, int index, int id) {
        // Does not wait, so the tab's view must already exist, for example because tab(..)
        // returned for it; otherwise getView() is null.
        return activity.getSupportFragmentManager().getFragments().get(index).getView().findViewById(id);
    }

    /** Taps the dialog button of the latest TipAlertDialog after checking its message. */
    static void answer(String msg, int button) throws Exception {
        // Takes the latest dialog shown, checks its message, taps the button, and asserts the
        // dialog has closed, whichever button is used.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(msg, Ui.text(dialog.findViewById(R.id.tv_msg)));
        Ui.click(dialog.findViewById(button));
        assertFalse(dialog.isShowing());
    }

    /** Adds copies of enrolment 1 for the user. */
    static void enrolls(StubServer server, int userId, int count) {
        // Each copy is a deepCopy of enrolment 1, so the seeded row stays unchanged; each gets the
        // next free id and the given user, e.g. enrolls(server, 3, 11) gives user 3 eleven orders.
        for (int i = 0; i < count; i++) {
            JsonObject enroll = server.find("enrolls", "id", 1).deepCopy();
            enroll.addProperty("id", server.nextId("enrolls"));
            enroll.addProperty("user_id", userId);
            server.table("enrolls").add(enroll);
        }
    }

    /** Tab 0 holds 10 rows; a load-more fails with the server down, and the next one brings the 11th. */
    static void loadMoreAfterAFailure(android.support.v7.app.AppCompatActivity screen) throws Exception {
        // The first page stops at 10 of the 11 rows, which leaves a page to load.
        RecyclerView all = tab(screen, 0, 10);
        SmartRefreshLayout refresh = inTab(screen, 0, R.id.refreshLayout);
        TestServer.loadMoreAgainAfterAFailure(refresh);
        TestServer.idleUntil(() -> all.getAdapter().getItemCount() == 11);
    }

    /**
     * Reads the order_deleted flag of one enrolment.
     */
    private long deleted(int enrollId) {
        return StubServer.num(server.find("enrolls", "id", enrollId), "order_deleted");
    }

    @Test
    public void listsAllAndApprovedOrdersAndOpensOne() throws Exception {
        TestServer.loginAs(1, "forbes");
        MyActivityActivity screen = Robolectric.buildActivity(MyActivityActivity.class).setup().get();

        // Row 0 is the order with code 20240603D4E5F6, still awaiting payment; tapping it passes
        // that code to the order detail.
        RecyclerView all = tab(screen, 0, 2);
        View row = all.getChildAt(0);
        assertEquals("订单号：20240603D4E5F6", Ui.text(row.findViewById(R.id.tv_order_code)));
        assertEquals("福布斯中国女性领袖论坛", Ui.text(row.findViewById(R.id.tv_title)));
        assertEquals("票种         标准票", Ui.text(row.findViewById(R.id.tv_ticket_title)));
        assertEquals("审核         待付款", Ui.text(row.findViewById(R.id.tv_status)));
        Ui.click(row);
        Intent order = Ui.started(screen, ActivityOrderDetailActivity.class);
        assertEquals("20240603D4E5F6", order.getStringExtra("activity_ticket_code"));

        // The approved tab holds one order, whose status reads "待使用".
        RecyclerView approved = tab(screen, 1, 1);
        assertEquals("审核         待使用", Ui.text(approved.getChildAt(0).findViewById(R.id.tv_status)));
    }

    @Test
    public void orderDetailShowsTheOrderAndLeadsToItsInvoice() throws Exception {
        TestServer.loginAs(1, "forbes");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderDetailActivity.class)
                .putExtra("activity_ticket_code", "20240603D4E5F6");
        ActivityOrderDetailActivity detail = Robolectric.buildActivity(ActivityOrderDetailActivity.class, intent).setup().get();
        // The order detail loads asynchronously; the total price is awaited as the sign that the
        // whole order has arrived.
        TestServer.idleUntil(() -> Ui.text(detail, R.id.tv_total_price).equals("¥ 500.0"));

        assertEquals("姓名：福布斯读者", Ui.text(detail, R.id.tv_name));
        assertEquals("手机：13800138000", Ui.text(detail, R.id.tv_phone));
        assertEquals("福布斯中国女性领袖论坛", Ui.text(detail, R.id.tv_title));
        assertEquals("活动地址：深圳市南山区科技园路1号", Ui.text(detail, R.id.tv_activity_address));
        assertEquals("票种         标准票", Ui.text(detail, R.id.tv_ticket_title));
        assertEquals("票价         ￥500.0", Ui.text(detail, R.id.tv_ticket_price));
        assertEquals("审核         待付款", Ui.text(detail, R.id.tv_ticket_status));
        Ui.click(detail, R.id.btn_invoice_apply);
        // The order with this code is enrolment 2, so its invoice button opens the form for
        // enrolment 2.
        assertEquals(2, Ui.started(detail, InvoiceApplyingActivity.class).getIntExtra("activity_enroll_id", 0));
    }

    @Test
    public void deletesTheSelectedOrderAfterConfirming() throws Exception {
        TestServer.loginAs(1, "forbes");
        MyActivityActivity screen = Robolectric.buildActivity(MyActivityActivity.class).setup().get();
        RecyclerView all = tab(screen, 0, 2);

        // Edit mode changes the button's text to cancel and shows the delete bar; deleting with
        // nothing selected only gives a toast.
        Ui.click(screen, R.id.tv_edit);
        assertEquals(screen.getString(R.string.cancel), Ui.text(screen, R.id.tv_edit));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_delete).getVisibility());
        Ui.click(screen, R.id.btn_delete);
        assertEquals("未选中删除的数据", ShadowToast.getTextOfLatestToast());

        // Row 0 is enrolment 2, so selecting it marks only that order as deleted.
        View select = Ui.laidOut(all).getChildAt(0).findViewById(R.id.iv_select);
        assertEquals(View.VISIBLE, select.getVisibility());
        Ui.click(select);
        Ui.click(screen, R.id.btn_delete);
        answer("确定删除选中的数据？", R.id.btn_pos);
        TestServer.idleUntil(() -> all.getAdapter().getItemCount() == 1);
        assertEquals(1, deleted(2));
        assertEquals(0, deleted(1));
    }

    @Test
    public void clearAsksFirstThenDeletesEveryLoadedOrder() throws Exception {
        TestServer.loginAs(1, "forbes");
        MyActivityActivity screen = Robolectric.buildActivity(MyActivityActivity.class).setup().get();
        RecyclerView all = tab(screen, 0, 2);

        // The first answer is "no", then the second clear is confirmed; both loaded orders are
        // marked deleted.
        Ui.click(screen, R.id.btn_clear);
        answer("确定一键清空？", R.id.btn_neg);
        Ui.click(screen, R.id.btn_clear);
        answer("确定一键清空？", R.id.btn_pos);
        TestServer.idleUntil(() -> all.getAdapter().getItemCount() == 0);
        assertEquals(1, deleted(1));
        assertEquals(1, deleted(2));
        // On an empty list clear only gives a toast, so no dialog is expected.
        Ui.click(screen, R.id.btn_clear);
        assertEquals("列表暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListShowsNoDataAndLoadMoreStopsAfterTheLastOrder() throws Exception {
        TestServer.loginAs(3, "wangfang");
        MyActivityActivity empty = Robolectric.buildActivity(MyActivityActivity.class).setup().get();
        // User 3 starts with no orders: an adapter with zero rows and the no-data view shown.
        tab(empty, 0, 0);
        TestServer.idleUntil(() -> inTab(empty, 0, R.id.ll_no_data).getVisibility() == View.VISIBLE);

        enrolls(server, 3, 11);
        // A new screen is built so the eleven added orders are loaded from the start.
        MyActivityActivity screen = Robolectric.buildActivity(MyActivityActivity.class).setup().get();
        RecyclerView all = tab(screen, 0, 10);
        SmartRefreshLayout refresh = inTab(screen, 0, R.id.refreshLayout);
        // autoLoadMore starts the second page; once all eleven are shown it returns false.
        assertTrue(refresh.autoLoadMore());
        TestServer.idleUntil(() -> all.getAdapter().getItemCount() == 11);
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() throws Exception {
        TestServer.loginAs(3, "wangfang");
        // The eleven copies give a first page of 10 and a next page with the 11th.
        enrolls(server, 3, 11);
        loadMoreAfterAFailure(Robolectric.buildActivity(MyActivityActivity.class).setup().get());
    }
}
