package com.ixvivel.mobile_jchxq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixvivel.mobile_jchxq.activity.LoginActivity;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.stub.StubServer;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** This test's screens must not hear the next test's notifications or answers. */
    @After
    public void dropObservers() throws Exception {
        Field f = AppObserverUtils.class.getDeclaredField("mObservers");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
        Field service = MobileEduService.class.getDeclaredField("instance");
        service.setAccessible(true);
        if (service.get(null) != null) {
            Field queue = MobileEduService.class.getDeclaredField("mQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(service.get(null))).cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /** Logs in through the login screen (password 123456), as the user does; drops the screens it opened. */
    protected static void loginAs(String userName) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_user_name)).setText(userName);
        ((EditText) login.findViewById(R.id.edt_pass_word)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Opens the screen that was started last, as the system would, after checking which it is. */
    protected static <T extends Activity> T open(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to open, got " + intent);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The device loses its network: PhoneUtil.checkNetInfo finds no connection. */
    protected static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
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
