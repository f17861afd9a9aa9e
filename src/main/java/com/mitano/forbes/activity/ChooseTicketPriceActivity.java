/*
 * Lets the user pick a ticket type before signing up for an event. init shows the event's image,
 * title, time, address and price range, and lists its tickets. ticketIndex tracks the chosen row,
 * mirrored by each ticket's selected flag, which the adapter redraws after notifyDataSetChanged.
 * The next-step button builds an ActivitySignUpBean from the event and the chosen ticket and opens
 * ActivitySignUpActivity. The screen finishes when ACTIVITY_SIGNUP_SUCCESS arrives.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.ChooseTicketAdapter;
import com.mitano.forbes.bean.ActivityDetailBean;
import com.mitano.forbes.bean.ActivitySignUpBean;
import com.mitano.forbes.bean.ActivityTicketBean;
import com.mitano.forbes.event.EventConstants;
import com.library.activity.BasicActivity;
import com.library.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseTicketPriceActivity extends BasicActivity {
    @BindView(R.id.iv_img)
    ImageView iv_img;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_activity_time)
    TextView tv_activity_time;
    @BindView(R.id.tv_activity_address)
    TextView tv_activity_address;
    @BindView(R.id.lv_ticket)
    ListView lv_ticket;
    @BindView(R.id.tv_price)
    TextView tv_price;

    private ActivityDetailBean activityDetail;
    /**
     * Holds the same ticket objects as activityDetail.tickets, not copies, so setting selected
     * here also changes the beans inside activityDetail. The adapter is built on this list.
     */
    private List<ActivityTicketBean> ticketList = new ArrayList<>();
    private ChooseTicketAdapter ticketAdapter;
    /**
     * A value of -1 means no ticket is chosen; it stays -1 when the event has no tickets.
     */
    private int ticketIndex = -1;

    public static void open(BasicActivity context, ActivityDetailBean activityDetail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activityDetail", activityDetail);
        context.startActivity(bundle, ChooseTicketPriceActivity.class);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        if(bundle != null) {
            activityDetail = (ActivityDetailBean) bundle.getSerializable("activityDetail");
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_choose_ticket_price;
    }

    @Override
    protected void init() {
        // Without an event there is nothing to show, so the screen closes.
        if(activityDetail == null) {
            finish();
            return;
        }

        GlideUtil.loadPicture(activityDetail.file_url, iv_img);
        tv_title.setText(activityDetail.title);
        tv_activity_address.setText(activityDetail.activity_address);
        tv_activity_time.setText(activityDetail.activity_time);

        // Example: prices 30, 80 and 50 end with min 30 and max 80, shown as "￥30.0-80.0". If
        // every ticket costs 50, the text is "￥50.0". An empty list leaves both at 0.
        double maxPrice = 0;
        double minPrice = 0;
        ticketList.clear();
        ticketList.addAll(activityDetail.tickets);
        // start the minimum from a real ticket price
        if(!ticketList.isEmpty()) {
            minPrice = ticketList.get(0).price;
        }
        for(ActivityTicketBean item : ticketList) {
            // Clears any selected flag left on the shared beans from an earlier visit.
            item.selected = false;
            if(item.price > maxPrice) {
                maxPrice = item.price;
            }
            if(item.price < minPrice) {
                minPrice = item.price;
            }
        }
        if(maxPrice == minPrice) {
            tv_price.setText("￥" + maxPrice);
        } else {
            tv_price.setText("￥" + minPrice + "-" + maxPrice);
        }

        // Preselecting the first ticket lets next step work without a tap.
        if(ticketList.size() > 0) {
            ticketIndex = 0;
            ticketList.get(0).selected = true;
        }

        ticketAdapter = new ChooseTicketAdapter(context, ticketList);
        lv_ticket.setAdapter(ticketAdapter);
        lv_ticket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old row is unmarked only when the stored index is in range; then the tapped
                // row is marked and the list redrawn.
                if(ticketIndex >= 0 && ticketIndex < ticketList.size()) {
                    ticketList.get(ticketIndex).selected = false;
                }

                ticketIndex = position;
                ticketList.get(ticketIndex).selected = true;
                ticketAdapter.notifyDataSetChanged();
            }
        });
    }


    @OnClick({R.id.btn_back, R.id.btn_next_step})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next_step:
                // An event without tickets has none to sign up for.
                if (ticketIndex < 0) {
                    showMessage("请选择票种");
                    break;
                }
                // Builds a fresh bean from the event's user_id and id and from the chosen ticket's
                // id and object; the ticket object carries its price and counts to the next
                // screens.
                ActivitySignUpBean activitySignUp = new ActivitySignUpBean();
                activitySignUp.user_id = activityDetail.user_id;
                activitySignUp.activity_id = activityDetail.id;
                activitySignUp.ticket_id = ticketList.get(ticketIndex).id;
                activitySignUp.ticket = ticketList.get(ticketIndex);
                ActivitySignUpActivity.open(context, activityDetail, activitySignUp);
                break;
        }
    }


    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * Sign-up success posts ACTIVITY_SIGNUP_SUCCESS, which also closes this earlier step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstants.MessageEvent event) {
        switch (event.getEventCode()) {
            case EventConstants.ACTIVITY_SIGNUP_SUCCESS:
                finish();
                break;
        }
    }
}
