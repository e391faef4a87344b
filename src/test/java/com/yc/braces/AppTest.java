/*
 * Base for the Robolectric tests. One BracesServer is started per JVM and reset before every test,
 * and the app's HTTP base URL and ALiYunManager settings are pointed at it. setUpApp also resets
 * static fields so preferences, EventBus subscribers and FileProvider lookups do not carry from
 * one test into the next. The helpers start activities, click views, read toasts, dialogs and view
 * texts, and poll the main looper until a condition holds.
 */
package com.yc.braces;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sc.basis.entrance.MyApplication;
import com.sc.basis.http.BaseHttpListener;
import com.sc.basis.http.BasisInfo;
import com.sc.basis.http.OkhttpManager;
import com.sc.basis.utils.SPUtils;
import com.yc.braces.http.aliyun.ALiYunManager;
import com.yc.braces.http.response.UserHttp;
import com.yc.braces.util.SpUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.BracesServer;

/** Shared by the tests: the stand-in server, a clean app state per test, and waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so the server outlives single tests and test classes in the same JVM; only its data
     * is reset per test.
     */
    protected static BracesServer server;

    @Before
    public void setUpApp() throws Exception {
        if (server == null) {
            server = BracesServer.start("stubs/data.json");
        }
        // Restores the data file's contents, so counts and statuses asserted by tests always start
        // from the same values.
        server.reset();
        OkhttpManager.baseUrl = server.url();
        ALiYunManager.endpoint = server.url();
        // The bucket name shows up in uploaded object paths, for example /braces/<key>.
        ALiYunManager.bucketName = "braces";
        ALiYunManager.accessKeyId = "test-id";
        ALiYunManager.accessKeySecret = "test-secret";
        // static state that outlives one test in the same JVM
        SPUtils.sp = MyApplication.context.getSharedPreferences("config", 0);
        SPUtils.editor = SPUtils.sp.edit();
        setStatic(SpUtil.class, "sp", MyApplication.context.getSharedPreferences("user", 0));
        setStatic(SpUtil.class, "editor", MyApplication.context.getSharedPreferences("user", 0).edit());
        // With the cached default instance nulled, the next EventBus.getDefault() builds a new
        // bus, dropping subscribers left by earlier tests' activities.
        setStatic(EventBus.class, "defaultInstance", null);
        // A fresh map, so FileProvider does not reuse path data cached for an earlier test's
        // application.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        UserHttp.yszc = UserHttp.yhxy = UserHttp.keFu = null;
        BasisInfo.qq = "";
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Deadline of 10 s. Each pass runs pending main-looper work, checks the condition, then
        // sleeps 20 ms so other threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last check after the deadline, which fails with "timed out" if the condition still
        // does not hold.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Marks privacy as accepted, then logs in with the fixed account and waits for success. error
     * is ignored, so a failed login ends in a waitFor timeout.
     */
    protected void login() {
        SPUtils.setPrivacy("true");
        boolean[] done = {false};
        UserHttp.login("13800138000", "123456", new BaseHttpListener() {
            @Override
            public void success(Object object) {
                done[0] = true;
            }

            @Override
            public void error(String msg) {
            }
        });
        waitFor(() -> done[0]);
    }

    protected static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * performClick returns true only when a click listener ran, so a view without one fails here;
     * idle then runs what the click posted.
     */
    protected static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the shown TextViews under v, joined by '|'. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Pre-order walk in child order: a TextView, EditText included, adds its text only while
        // shown, giving for example "model.stl|<time>  2.0KB|".
        if (v.isShown() && v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
