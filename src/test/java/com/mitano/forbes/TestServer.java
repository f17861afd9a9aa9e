package com.mitano.forbes;

import android.os.Looper;

import com.mitano.forbes.net.RetrofitClient;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One stub server for the test JVM; the app's RetrofitClient is pointed at it before its first use.
 */
public final class TestServer {

    private static StubServer server;

    public static synchronized StubServer get() throws Exception {
        if (server == null) {
            server = new StubServer(0).start();
            System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
