/*
 * Gives the app's Robolectric tests a shared setup and helpers. Before each test, setUpApp clears
 * static singletons and flags of the app and its libraries by reflection, so nothing built for one
 * test's Application is reused in the next. until lets a test wait on background work by pumping
 * the main looper and polling. set and get read and write static fields by class and field name.
 */
package com.meltefen.xuanping;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.spotsdk.engine.SpotEngine;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServers;

/**
 * Base of the app's tests: the stand-in servers run, external storage is mounted, and the
 * singletons of the app and its SDKs start anew for each test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void setUpApp() throws Exception {
        // Started with the Application that Robolectric creates for this test, before any test
        // code runs.
        StubServers.start(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        set("com.spotsdk.ads.SpotAdManager", "sInstance", null);
        set("com.nortalia.selfupdatesdk.ConfigManager", "sInstance", null);
        set("com.nortalia.selfupdatesdk.SelfUpdateManager", "sIsChecking", false);
        set("com.nortalia.selfupdatesdk.SelfUpdateManager", "sIsPaused", true);
        set("com.nortalia.selfupdatesdk.CheckTask", "sIsBusy", false);
        set("com.nortalia.selfupdatesdk.internal.DownloadManager", "sInstance", null);
        set("com.meltefen.xuanping.data.DataModel", "_DataModel", null);
        set("com.fuxiuzhen366212.AppConnect", "sInstance", null);
        ((List<?>) get("com.meltefen.xuanping.callxuanscreen.broardcast.CallBroardcast", "_FullScreenViews")).clear();
        // Cleared so that assertions on list positions, such as index 0 being the init call, see
        // only this test's calls.
        SpotEngine.calls.clear();
    }

    /** Runs the main looper until a condition that the app's worker threads bring about holds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Polls for at most 10 s of wall time. Each round drains the main looper's queued tasks,
        // checks the condition, then sleeps 20 ms to give worker threads time. Running out of time
        // fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in 10 s");
    }

    /**
     * getDeclaredField finds only fields declared on the named class itself, not inherited ones.
     * The null receiver means the field must be static, and setAccessible allows private fields to
     * be written.
     */
    public static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Uses the same lookup as set. The value comes back as an Object, so callers cast it, for
     * example to Boolean or List.
     */
    public static Object get(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }
}
