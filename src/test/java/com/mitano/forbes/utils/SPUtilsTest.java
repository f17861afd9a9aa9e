/*
 * Checks that SPUtils keeps channel lists by key alone, whichever setter or getter pair is used. A
 * list written through the "unselect" setter reads back through the "selected" getter, and the
 * reverse also holds, with order, titles and canEdit flags kept.
 */
package com.mitano.forbes.utils;

import com.mitano.forbes.bean.ChannelBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void channelListsReadBackThroughEitherPair() {
        // Nothing has been written under this key yet, so the read returns a list that is empty,
        // not null.
        assertTrue(SPUtils.getChannelSelectedList("KEY_LiveChannelSelectedList").isEmpty());

        List<ChannelBean> list = new ArrayList<>();
        list.add(new ChannelBean("推荐", false));
        list.add(new ChannelBean("活动"));
        // This is written through the unselect setter under the selected key. The getter below
        // still finds it, so only the key decides where the list is stored.
        SPUtils.setChannelUnselectList("KEY_LiveChannelSelectedList", list);

        List<ChannelBean> read = SPUtils.getChannelSelectedList("KEY_LiveChannelSelectedList");
        assertEquals(2, read.size());
        assertEquals("推荐", read.get(0).title);
        assertFalse(read.get(0).canEdit);
        // The one-argument constructor leaves canEdit true, and the two-argument one with false
        // keeps it false.
        assertTrue(read.get(1).canEdit);

        // subList(1, 2) holds only 活动.
        SPUtils.setChannelSelectedList("KEY_ChannelUnselectList", read.subList(1, 2));
        assertEquals("活动", SPUtils.getChannelUnselectList("KEY_ChannelUnselectList").get(0).title);
    }
}
