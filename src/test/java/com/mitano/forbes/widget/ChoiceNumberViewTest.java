/*
 * Builds a single ChooseTicketAdapter row for one selected ticket, attaches it as the activity's
 * content and pulls out its ChoiceNumberView. A sold-out listener is then attached that logs its
 * calls into soldOut. The tests press the add and reduce buttons and call setNumber. After each
 * step they check the picker's count, the shown text and signupNum written back onto the ticket.
 * The seats left are number minus receive_number.
 */
package com.mitano.forbes.widget;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.ChooseTicketAdapter;
import com.mitano.forbes.bean.ActivityTicketBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.mitano.forbes.widget.ChannelSelectionPopupTest.click;

/** The count picker of the selected ticket row (ChooseTicketAdapter), bounded by the seats left. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceNumberViewTest {

    private AppCompatActivity activity;
    /**
     * This list holds "soldOut" and "notSoldOut" in the order the picker calls the listener. JUnit
     * creates a new instance for each test, so the list starts empty every time.
     */
    private final List<String> soldOut = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void countStaysBetweenOneAndTheSeatsLeftAndIsKeptOnTheTicket() {
        ActivityTicketBean ticket = ticket(5, 3); // 2 seats left
        ChoiceNumberView picker = picker(ticket);
        // A ticket with seats left starts at a count of 1.
        assertEquals(1, picker.getNumber());

        click(picker.findViewById(R.id.add_btn));
        // The first press reaches 2, which is the maximum with 2 seats left. The second press
        // leaves the count at 2.
        click(picker.findViewById(R.id.add_btn));
        assertEquals(2, picker.getNumber());
        assertEquals(2, ticket.signupNum);
        assertEquals("2", ((TextView) picker.findViewById(R.id.number)).getText().toString());
        assertTrue(soldOut.contains("soldOut")); // the maximum counts as sold out

        // Starting from 2, two presses stop at 1, the lowest count while seats remain.
        click(picker.findViewById(R.id.reduce_btn));
        click(picker.findViewById(R.id.reduce_btn));
        assertEquals(1, picker.getNumber());
        assertEquals(1, ticket.signupNum);

        picker.setNumber(15); // a count set from outside is clamped too
        assertEquals(2, picker.getNumber());
        assertEquals(2, ticket.signupNum);
    }

    @Test
    public void soldOutTicketOffersNoSeat() {
        // With 6 received out of 4, the seats left are below zero. The picker shows 0, and add
        // cannot raise it.
        ActivityTicketBean ticket = ticket(4, 6);
        ChoiceNumberView picker = picker(ticket);
        assertEquals(0, picker.getNumber());
        click(picker.findViewById(R.id.add_btn));
        assertEquals(0, picker.getNumber());
        assertEquals(0, ticket.signupNum);
    }

    private static ActivityTicketBean ticket(int number, int received) {
        ActivityTicketBean ticket = new ActivityTicketBean();
        ticket.title = "普通票";
        ticket.number = number;
        // receive_number is subtracted from number to give the seats the picker allows.
        ticket.receive_number = received;
        // The ticket is marked selected, which is the row state the picker is taken from.
        ticket.selected = true;
        return ticket;
    }

    private ChoiceNumberView picker(ActivityTicketBean ticket) {
        // Passing a null convertView makes the adapter inflate a new row for the only ticket.
        View row = new ChooseTicketAdapter(activity, Arrays.asList(ticket))
                .getView(0, null, new LinearLayout(activity));
        activity.setContentView(row); // attached, so the picker's click debouncer re-arms
        // The status text stays hidden for both tickets used here, including the oversold one.
        assertEquals(View.GONE, row.findViewById(R.id.tv_status).getVisibility());
        ChoiceNumberView picker = row.findViewById(R.id.choice_number);
        // The listener is set only after the row is built, so calls made while the adapter sets up
        // the picker are not recorded.
        picker.setOnSoldOutListener(new ChoiceNumberView.OnSoldOutListener() {
            @Override
            public void onSoldOut() {
                soldOut.add("soldOut");
            }

            @Override
            public void onNotSoldOut() {
                soldOut.add("notSoldOut");
            }
        });
        return picker;
    }
}
