/*
 * Checks the app's startup and main screen: the application class, the five buttons and the screen
 * each one opens, the background service start, the recorded ad engine calls, and the back-key
 * confirmation flow through AlertActivity and its result. startMain builds the activity and waits
 * for the showPopup call, which comes last in the call order the ad test checks. One test runs the
 * application's onCreate as if it were in the dongni process.
 */
package com.meltefen.xuanping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Process;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nortalia.dongnilib.DongniService;
import com.spotsdk.engine.SpotEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.security.Permission;
import java.util.Collections;

public class MainActivityTest extends AppTestCase {

    private MainActivity_ startMain() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        until(() -> SpotEngine.calls.contains("showPopup"));
        return main;
    }

    @Test
    public void appStartsAndMainScreenShowsItsFiveButtons() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XXXApplication);
        assertNotNull(RMasterApp.getInstance()._SharedPrefSeter);
        MainActivity_ main = startMain();
        int[] ids = { R.id.btnXuanTuManage, R.id.btnAbout, R.id.btnCallInPreview,
                R.id.btnQueryLocation, R.id.btnCustomLocation };
        for (int id : ids) {
            assertTrue(((Button) main.findViewById(id)).isShown());
        }
        assertEquals("炫图管理", ((Button) main.findViewById(R.id.btnXuanTuManage)).getText().toString());
        // Creating the main screen starts DongniService.
        assertEquals(DongniService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        // Once setup is done, the banner container holds exactly one child view.
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.offersBannerLayout)).getChildCount());
    }

    @Test
    public void theDongniProcessSkipsTheSetup() throws Exception {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Reports the only running process as the :dongni one with this pid, so any process name
        // check in the application sees that process.
        shadowOf(manager).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                "com.meltefen.xuanping:dongni", Process.myPid(), null)));
        // A second XXXApplication gets its base context through the protected attachBaseContext by
        // reflection, before onCreate is called.
        XXXApplication service = new XXXApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(service, RuntimeEnvironment.getApplication().getBaseContext());
        RMasterApp main = RMasterApp.getInstance();
        service.onCreate();
        // In that process, onCreate neither replaces the RMasterApp instance nor creates the
        // preference accessor.
        assertSame(main, RMasterApp.getInstance());
        assertNull(service._SharedPrefSeter);
    }

    @Test
    public void onlineParameterOtherThanOneShowsTheSpotAds() throws Exception {
        startMain();
        // The exact order is init, then start with both timings at -1 and no full screen, then
        // showPopup.
        assertEquals("init YOUR_SPOT_APP_KEY", SpotEngine.calls.get(0));
        assertEquals("start delay=-1 interval=-1 fullScreen=false", SpotEngine.calls.get(1));
        assertEquals("showPopup", SpotEngine.calls.get(2));
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        MainActivity_ main = startMain();
        ShadowActivity shadow = shadowOf(main);
        shadow.getNextStartedService();
        int[] ids = { R.id.btnXuanTuManage, R.id.btnAbout, R.id.btnCallInPreview,
                R.id.btnQueryLocation, R.id.btnCustomLocation };
        Class<?>[] screens = { XuanTuManageActivity_.class, XScreenSetActivity_.class, PreviewActivity_.class,
                QueryLocationActivity_.class, CustomLocationActivity_.class };
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backAsksAndOkEndsTheMainScreen() throws Exception {
        MainActivity_ main = startMain();
        // Back opens AlertActivity for a result, and building it from that intent gives the screen
        // the request. OK finishes it with RESULT_OK and ReturnId "1".
        ShadowActivity.IntentForResult asked = pressBack(main);
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, asked.intent).setup().get();
        assertEquals(1, ((LinearLayout) alert.findViewById(R.id.offersBannerLayout)).getChildCount());
        alert.findViewById(R.id.btn_ok).performClick();
        assertTrue(alert.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(alert).getResultCode());
        assertEquals("1", shadowOf(alert).getResultIntent().getStringExtra("ReturnId"));

        // While the result is delivered, any System.exit call throws SecurityException instead of
        // stopping the test JVM. All other permission checks pass, and finally restores the
        // previous manager.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(alert).getResultIntent());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelKeepsTheMainScreen() throws Exception {
        MainActivity_ main = startMain();
        ShadowActivity.IntentForResult asked = pressBack(main);
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, asked.intent).setup().get();
        alert.findViewById(R.id.btn_cancel).performClick();
        assertTrue(alert.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(alert).getResultCode());
        // A cancelled result with no data leaves the main screen running.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
    }

    /**
     * Sends a full down/up back pair. The screen must not finish, but must ask AlertActivity with
     * request code 0 and CLEAR_TOP set. The recorded request is returned so callers can build the
     * alert from it and feed the result back.
     */
    private static ShadowActivity.IntentForResult pressBack(MainActivity_ main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AlertActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(0, asked.requestCode);
        assertTrue((asked.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return asked;
    }
}
