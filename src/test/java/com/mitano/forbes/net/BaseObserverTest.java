/*
 * Checks how BaseObserver handles real calls to the stub server, each routed through RxScheduler's
 * Obs_io_main transformer. A successful BaseResponse hands its unwrapped payload to onSuccess. A
 * refused one hands the server's message to onFail, and the base onFail also shows that message as
 * a toast. The callbacks arrive only after the request completes, so each test collects results
 * into a list and idles the test server until that list is non-empty before asserting.
 */
package com.mitano.forbes.net;

import com.mitano.forbes.TestServer;
import com.mitano.forbes.bean.ChannelBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {

    @Before
    public void setUp() throws Exception {
        // A fresh stub server for each test, so both tests see the same seeded data.
        TestServer.start();
    }

    @Test
    public void channelListArrivesInOnSuccess() throws Exception {
        // Final so the anonymous observer can fill it; its emptiness is also the wait condition
        // below.
        final List<ChannelBean> channels = new ArrayList<>();
        RetrofitClient.getInstance().getApi().getChannelList()
                .compose(RxScheduler.<BaseResponse<List<ChannelBean>>>Obs_io_main())
                .subscribe(new BaseObserver<List<ChannelBean>>() {
                    @Override
                    public void onSuccess(List<ChannelBean> data) {
                        channels.addAll(data);
                    }
                });
        TestServer.idleUntil(() -> !channels.isEmpty());
        // The channels keep the server's order, so index 1 is the second seeded channel with its
        // channel_id.
        assertEquals("榜单", channels.get(0).title);
        assertEquals("活动", channels.get(1).title);
        assertEquals(5, channels.get(1).channel_id);
    }

    @Test
    public void refusedRequestReachesOnFailWithServerMessage() throws Exception {
        final List<String> errors = new ArrayList<>();
        // Id 999 makes the stub server refuse the call, and the test expects that refusal's
        // message word for word.
        RetrofitClient.getInstance().getApi().adVideoSum(999, "display_times")
                .compose(RxScheduler.<BaseResponse<Object>>Obs_io_main())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // Recorded as a marker, so a call that wrongly succeeds shows up as
                        // "success" in the first assertion instead of hanging.
                        errors.add("success");
                    }

                    @Override
                    public void onFail(String error) {
                        errors.add(error);
                        // Calling super keeps the base handling; the toast assertion at the end
                        // depends on it showing the same message.
                        super.onFail(error);
                    }
                });
        TestServer.idleUntil(() -> !errors.isEmpty());
        assertEquals("广告不存在", errors.get(0));
        assertEquals("广告不存在", ShadowToast.getTextOfLatestToast());
    }
}
