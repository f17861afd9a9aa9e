/*
 * Serializable channel node that can nest child channels, with client-side flags for editing and
 * selection.
 */
package com.mitano.forbes.bean;

import java.io.Serializable;
import java.util.List;

public class ChannelBean implements Serializable {

    public int channel_id;
    public int id;
    public int channel_catgory_id;
    public String title;
    public boolean canEdit = true;//是否可编辑
    public boolean selected = false;//是否选中
    public String category;
    public int type;
    public List<ChannelBean> child;
    public String path;
    public int channel_type;

    /**
     * The convenience constructors set only title, and canEdit where given; other fields keep
     * their defaults, so canEdit stays true and selected stays false.
     */
    public ChannelBean() {
    }

    public ChannelBean(String title) {
        this.title = title;
    }

    public ChannelBean(String title, boolean canEdit) {
        this.title = title;
        this.canEdit = canEdit;
    }
}
