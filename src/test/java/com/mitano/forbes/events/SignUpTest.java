/*
 * Tests the sign-up path as user 5: event detail, ChooseTicketPriceActivity,
 * ActivitySignUpActivity, CheckOrderInfoActivity and the success screen. Each screen is built from
 * the intent the previous one started, so the tests walk the chain by hand with toForm,
 * chooseAreaDate, fill and toCheck. The choose field keeps the ticket screen so a test can later
 * read its price or check that it finished. Some tests edit the server's event rows before opening
 * a screen, to get an event with no tickets or with few tickets left.
 */
package com.mitano.forbes.events;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;
import com.mitano.forbes.activity.ActivityDetailActivity;
import com.mitano.forbes.activity.ActivitySignUpActivity;
import com.mitano.forbes.activity.ActivitySingnUpSuccessActivity;
import com.mitano.forbes.activity.CheckOrderInfoActivity;
import com.mitano.forbes.activity.ChooseTicketPriceActivity;
import com.mitano.forbes.bean.ActivitySignUpBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8–J10: choose a ticket and count, fill in the attendee form, confirm and submit. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Started fresh in setUp; tests read its enrolls table and edit event rows before opening
     * screens.
     */
    private StubServer server;
    /**
     * Set by toForm and by the no-ticket test; read after the form is open to check the price
     * range and that the screen finished.
     */
    private ChooseTicketPriceActivity choose;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.loginAs(5, "reader2");
    }

    /** From the event's detail through step 1 with the ticket of that row and `more` taps on its count. */
    private ActivitySignUpActivity toForm(int eventId, int row, int more) throws Exception {
        // On the detail screen position 1 is picked before signing up; the ticket screen's own row
        // choice must still be the only one selected.
        ActivityDetailActivity detail = EventDetailTest.openDetail(eventId);
        ((GridView) detail.findViewById(R.id.gv_ticket)).performItemClick(null, 1, 1);
        Ui.click(detail, R.id.btn_sign_up);
        choose = Robolectric.buildActivity(ChooseTicketPriceActivity.class,
                Ui.started(detail, ChooseTicketPriceActivity.class)).setup().get();
        ListView tickets = choose.findViewById(R.id.lv_ticket);
        // Picks the ticket row on the choose screen; this choice is what the form carries on.
        tickets.performItemClick(tickets.getChildAt(row), row, row);
        Ui.laidOut(tickets);
        for (int i = 0; i < tickets.getChildCount(); i++) {
            // Only the chosen row is selected, whatever the detail screen had selected: it alone hides its status and shows its count.
            assertEquals(i == row, tickets.getChildAt(i).findViewById(R.id.tv_status).getVisibility() == View.GONE);
            assertEquals(i == row, tickets.getChildAt(i).findViewById(R.id.choice_number).getVisibility() == View.VISIBLE);
        }
        // Each tap adds one to the count, which starts at 1; with more = 2 the bean holds
        // signupNum 3.
        View add = tickets.getChildAt(row).findViewById(R.id.add_btn);
        for (int i = 0; i < more; i++) {
            Ui.click(add);
        }
        Ui.click(choose, R.id.btn_next_step);
        return Robolectric.buildActivity(ActivitySignUpActivity.class,
                Ui.started(choose, ActivitySignUpActivity.class)).setup().get();
    }

    /**
     * Opens the area/date popup, taps one row, and asserts that the choice closes the popup.
     */
    private static void chooseAreaDate(ActivitySignUpActivity form, int row) throws Exception {
        Ui.click(form, R.id.tv_area_date);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        Ui.click(Ui.laidOut(list).getChildAt(row));
        assertFalse(popup.isShowing());
    }

    /**
     * Only name, phone and email vary; position and company name are always filled with the same
     * text.
     */
    private static void fill(ActivitySignUpActivity form, String name, String phone, String email) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_email)).setText(email);
        ((EditText) form.findViewById(R.id.et_position)).setText("经理");
        ((EditText) form.findViewById(R.id.et_corporate_name)).setText("示例公司");
    }

    /**
     * Submits the form and builds the check screen from the intent it started; callers must have
     * passed every form check first.
     */
    private CheckOrderInfoActivity toCheck(ActivitySignUpActivity form) throws Exception {
        Ui.click(form, R.id.btn_submit_info);
        return Robolectric.buildActivity(CheckOrderInfoActivity.class,
                Ui.started(form, CheckOrderInfoActivity.class)).setup().get();
    }

    @Test
    public void anEventWithoutTicketsStopsAtTheTicketStep() throws Exception {
        // Event 1's tickets are replaced by an empty array before the detail opens, so the choose
        // screen has nothing to select.
        server.find("events", "id", 1).add("tickets", new JsonArray());
        ActivityDetailActivity detail = EventDetailTest.openDetail(1);
        Ui.click(detail, R.id.btn_sign_up);
        choose = Robolectric.buildActivity(ChooseTicketPriceActivity.class,
                Ui.started(detail, ChooseTicketPriceActivity.class)).setup().get();
        Ui.click(choose, R.id.btn_next_step);
        assertEquals("请选择票种", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choose).getNextStartedActivity());
    }

    @Test
    public void signUpWithTicketDateAndCountEndsOnSuccessScreen() throws Exception {
        // Event 1, row 1 (ticket id 2) and two extra taps give three tickets.
        ActivitySignUpActivity form = toForm(1, 1, 2);
        assertEquals("￥0.0-1000.0", Ui.text(choose, R.id.tv_price));
        ActivitySignUpBean bean = (ActivitySignUpBean) form.getIntent().getSerializableExtra("activitySignUp");
        assertEquals(2, bean.ticket_id);
        assertEquals(3, bean.ticket.signupNum);

        chooseAreaDate(form, 1);
        // Row 1 of event 1's dates reads "北京 2030-06-10" and is stored as date id 2.
        assertEquals("北京 2030-06-10", Ui.text(form, R.id.tv_area_date));
        // The name is typed with spaces around it; the check screen shows it trimmed as "张三".
        fill(form, " 张三 ", "13900000000", "zhangsan@example.com");
        Ui.click(form, R.id.iv_sex_lady);
        CheckOrderInfoActivity check = toCheck(form);

        assertEquals("姓名：张三", Ui.text(check, R.id.tv_name));
        assertEquals("邮箱：zhangsan@example.com", Ui.text(check, R.id.tv_email));
        assertEquals("票种         VIP票", Ui.text(check, R.id.tv_ticket_title));
        assertEquals("票价         ￥1000.0", Ui.text(check, R.id.tv_ticket_price));
        // The total is 3 tickets × ￥1000.0 = ￥3000.0.
        assertEquals("￥3000.0", Ui.text(check, R.id.tv_total_price));
        assertEquals(View.VISIBLE, check.findViewById(R.id.ll_pay).getVisibility());

        Ui.click(check, R.id.btn_sure);
        // The enrolment is stored asynchronously; the lady choice is stored as sex 2.
        TestServer.idleUntil(() -> server.find("enrolls", "name", "张三") != null);
        JsonObject enroll = server.find("enrolls", "name", "张三");
        assertEquals(5, StubServer.num(enroll, "user_id"));
        assertEquals(2, StubServer.num(enroll, "activity_ticket_id"));
        assertEquals(2, StubServer.num(enroll, "activity_date_id"));
        assertEquals(2, StubServer.num(enroll, "sex"));
        TestServer.idleUntil(() -> check.isFinishing());
        // Once the check screen finishes, the form and the ticket screen have finished as well.
        assertTrue(form.isFinishing() && choose.isFinishing());
        ActivitySingnUpSuccessActivity success = Robolectric.buildActivity(ActivitySingnUpSuccessActivity.class,
                Ui.started(check, ActivitySingnUpSuccessActivity.class)).setup().get();
        Ui.click(success, R.id.btn_finish);
        assertTrue(success.isFinishing());
    }

    @Test
    public void formShowsFirstMissingOrWrongFieldAndGoesNowhere() throws Exception {
        // Event 2, first ticket, count 1; the enrolment count is noted so the test can show at the
        // end that nothing was added.
        ActivitySignUpActivity form = toForm(2, 0, 0);
        int enrolls = server.table("enrolls").size();
        Ui.click(form, R.id.tv_area_date);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup is closed with its close button, so no area/date is chosen yet.
        Ui.click(popup.getContentView().findViewById(R.id.close));
        assertFalse(popup.isShowing());
        // Each row holds name, phone, email and the expected toast; null means leave the fields
        // untouched, and an area/date is chosen only after that first refusal. Blank names and
        // phones count as empty, and "li@example" fails the email format check.
        String[][] steps = {
                {null, "", "", "请选择地区/时间"},
                {"   ", "13900000000", "li@example.com", "请填写姓名"},
                {"李四", " ", "li@example.com", "请填写手机"},
                {"李四", "13900000000", "", "请填写邮箱"},
                {"李四", "13900000000", "li@example", "请填写正确的邮箱"},
                {"李四", "13900000000", "li@example.com", "请选择性别"},
        };
        for (String[] step : steps) {
            if (step[0] != null) {
                fill(form, step[0], step[1], step[2]);
            }
            Ui.click(form, R.id.btn_submit_info);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(form).getNextStartedActivity());
            if (step[0] == null) {
                chooseAreaDate(form, 0);
            }
        }
        // No submit in the loop reached the server.
        assertEquals(enrolls, server.table("enrolls").size());
    }

    @Test
    public void countStaysBetweenOneAndTheTicketsLeft() throws Exception {
        // Ticket 2 of event 1 gets number 3 before the screens open.
        server.find("events", "id", 1).getAsJsonArray("tickets").get(1).getAsJsonObject().addProperty("number", 3);
        ActivitySignUpActivity form = toForm(1, 1, 0);
        chooseAreaDate(form, 0);
        fill(form, "李四", "13900000000", "li@example.com");
        Ui.click(form, R.id.iv_sex_sir);
        CheckOrderInfoActivity check = toCheck(form);
        View count = check.findViewById(R.id.choice_number);

        // One tap on add leaves two tickets (￥2000.0) with the "最多购买2张票" toast; two taps on reduce
        // stop at one ticket (￥1000.0) with "最少购买1张票".
        Ui.click(count.findViewById(R.id.add_btn));
        assertEquals("最多购买2张票", ShadowToast.getTextOfLatestToast());
        assertEquals("￥2000.0", Ui.text(check, R.id.tv_total_price));
        Ui.click(count.findViewById(R.id.reduce_btn));
        Ui.click(count.findViewById(R.id.reduce_btn));
        assertEquals("最少购买1张票", ShadowToast.getTextOfLatestToast());
        assertEquals("￥1000.0", Ui.text(check, R.id.tv_total_price));
    }

    @Test
    public void soldOutTicketIsRefusedWithoutSuccessScreen() throws Exception {
        // The server refuses event 3's first ticket as sold out: a toast, nothing started, the
        // check screen stays open and no enrolment is stored.
        ActivitySignUpActivity form = toForm(3, 0, 0);
        chooseAreaDate(form, 0);
        fill(form, "李四", "13900000000", "li@example.com");
        Ui.click(form, R.id.iv_sex_sir);
        CheckOrderInfoActivity check = toCheck(form);

        Ui.click(check, R.id.btn_sure);
        TestServer.idleUntil(() -> "该票种已售罄".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(check).getNextStartedActivity());
        assertFalse(check.isFinishing());
        assertNull(server.find("enrolls", "name", "李四"));
    }
}
