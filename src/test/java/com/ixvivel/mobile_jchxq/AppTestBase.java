package com.ixvivel.mobile_jchxq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvivel.mobile_jchxq.stub.StubServer;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the stub server, started once on a free loopback port
 * (ApiConstant reads jchxq.host once) and put back to its seeded state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("jchxq.host", server.baseUrl());
        }
        server.reset();
    }

    /** Listeners of this test's screens must not hear the next test's notifications. */
    @After
    public void dropObservers() throws Exception {
        Field f = AppObserverUtils.class.getDeclaredField("mObservers");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    /** Runs the main looper until the condition holds: answers come from Volley's threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }
}
