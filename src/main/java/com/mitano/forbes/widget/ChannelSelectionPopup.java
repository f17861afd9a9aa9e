/*
 * Full-screen popup for managing channels in two grids: the user's channels and recommended ones.
 * The constructor picks a pair of storage keys from type, builds the window, then loads both lists
 * from SPUtils. Taps move channels between the lists and notify an optional PopupListener.
 * Whatever the lists hold is written back under the same keys each time the popup is dismissed.
 */
package com.mitano.forbes.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.adapter.ChannelAdapter;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.utils.SPUtils;
import com.library.widget.NGridView;

import java.util.ArrayList;
import java.util.List;

public class ChannelSelectionPopup extends PopupWindow {

    @BindView(R.id.btn_close)
    ImageView btn_close;
    @BindView(R.id.btn_edit)
    ImageView btn_edit;
    @BindView(R.id.gv_my_channel)
    NGridView gv_my_channel;
    @BindView(R.id.gv_recommend_channel)
    NGridView gv_recommend_channel;
    private Activity mActivity;

    private PopupListener listener;

    private List<ChannelBean> myChannelList = new ArrayList<>();
    private List<ChannelBean> recommendChannelList = new ArrayList<>();

    private ChannelAdapter myChannelAdapter;
    private ChannelAdapter recommendChannelAdapter;

    /**
     * Edit mode, toggled by btn_edit. It decides whether tapping one of the user's channels
     * selects it or removes it.
     */
    private boolean isEdit = false;

    private int type = 0;

    private String selectedKey;
    private String unselectKey;

    public ChannelSelectionPopup(Activity activity, int type) {
        super(activity);

        mActivity = activity;
        this.type = type;

        // type chooses where the lists are stored: 1 to 4 each get their own pair of keys, and any
        // other value uses the default pair. Example: type 2 reads and writes the Video keys.
        switch (type) {
            case 1:
                selectedKey = "KEY_RankingChannelSelectedList";
                unselectKey = "KEY_RankingChannelUnselectList";
                break;
            case 2:
                selectedKey = "KEY_VideoChannelSelectedList";
                unselectKey = "KEY_VideoChannelUnselectList";
                break;
            case 3:
                selectedKey = "KEY_ActivityChannelSelectedList";
                unselectKey = "KEY_ActivityChannelUnselectList";
                break;
            case 4:
                selectedKey = "KEY_LiveChannelSelectedList";
                unselectKey = "KEY_LiveChannelUnselectList";
                break;
            default:
                selectedKey = "KEY_ChannelSelectedList";
                unselectKey = "KEY_ChannelUnselectList";
                break;
        }

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.popup_channel_selection, null);
        setContentView(view);

        // The window fills the screen, takes focus and closes on an outside touch. The transparent
        // background drawable is what lets it be dismissed from outside.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.PopupAnimation);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Binding runs after the layout is inflated and set, because it looks up the views in that
        // layout.
        ButterKnife.bind(this, view);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Every way of closing goes through here: the close button, an outside touch, or picking a
        // channel. Each one saves both lists in their current order.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                SPUtils.setChannelSelectedList(selectedKey,myChannelList);
                SPUtils.setChannelUnselectList(unselectKey,recommendChannelList);
            }
        });

        // Must run after ButterKnife.bind, because it sets adapters on the bound grids.
        initData();
    }

    private void initData() {
        myChannelList.clear();
        // The field is replaced by the stored list. The click listeners read the field each time,
        // so they act on this list, and the new adapter is built on it.
        myChannelList = SPUtils.getChannelSelectedList(selectedKey);
        if (myChannelAdapter == null) {
            myChannelAdapter = new ChannelAdapter(mActivity, myChannelList);
            gv_my_channel.setAdapter(myChannelAdapter);
            gv_my_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ChannelBean channel = myChannelList.get(position);
                    // Outside edit mode a tap selects the channel and closes the popup, but only
                    // when a listener is set. With no listener the tap does nothing.
                    if (!isEdit) {
                        if (listener != null) {
                            listener.clickChannel(channel);
                            dismiss();
                        }
                    } else {
                        // In edit mode only channels with canEdit can be removed. A removed
                        // channel goes to the front of the recommended list.
                        if (channel.canEdit) {
                            myChannelList.remove(channel);
                            recommendChannelList.add(0, channel);
                            updataData();
                            if (listener != null) {
                                listener.deleteChannel(channel);
                            }
                        }
                    }
                }
            });
        } else {
            myChannelAdapter.notifyDataSetChanged();
        }

        recommendChannelList.clear();
        recommendChannelList = SPUtils.getChannelUnselectList(unselectKey);
        if (recommendChannelAdapter == null) {
            recommendChannelAdapter = new ChannelAdapter(mActivity, recommendChannelList);
            gv_recommend_channel.setAdapter(recommendChannelAdapter);
            gv_recommend_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ChannelBean channel = recommendChannelList.get(position);
                    // A tapped recommendation always moves to the end of the user's list, whether
                    // or not edit mode is on.
                    recommendChannelList.remove(channel);
                    myChannelList.add(channel);
                    updataData();
                    if (listener != null) {
                        listener.addChannel(channel);
                    }
                }
            });
        } else {
            recommendChannelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both grids are refreshed after each move, because every move changes both lists.
     */
    private void updataData() {
        if (myChannelAdapter != null) {
            myChannelAdapter.notifyDataSetChanged();
        }
        if (recommendChannelAdapter != null) {
            recommendChannelAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.btn_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_edit:
                isEdit = !isEdit;
                // Only the user's-channel adapter learns about the edit state. The recommended
                // grid looks the same in both modes.
                btn_edit.setImageResource(isEdit ? R.mipmap.btn_finish : R.mipmap.btn_edit);
                if (myChannelAdapter != null) {
                    myChannelAdapter.updateEditStatus(isEdit);
                }
                break;
        }
    }

    public void setPopupListener(PopupListener listener) {
        this.listener = listener;
    }

    public interface PopupListener {
        void clickChannel(ChannelBean channel);

        void deleteChannel(ChannelBean channel);

        void addChannel(ChannelBean channel);
    }
}
