/*
 * Checks the calls StartupController makes on SpotEngine, which records each call as a string in
 * its static `calls` list. `assertCalls` compares that list with the expected calls, then clears
 * it for the next step.
 */
package com.solnolio.eial.startup;

import static org.junit.Assert.assertEquals;

import com.meltefen.xuanping.AppTestCase;
import com.spotsdk.engine.SpotEngine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The spot ad front reaching the engine. */
public class StartupControllerTest extends AppTestCase {

    private final StartupController controller = new StartupController(RuntimeEnvironment.getApplication());

    private static void assertCalls(String... calls) {
        assertEquals(Arrays.asList(calls), SpotEngine.calls);
        SpotEngine.calls.clear();
    }

    @Test
    public void startAndStartWithContextInitTheEngineFirst() {
        controller.setPosId("pos");
        controller.start();
        // `start` calls init with the position id first, then start with -1 for delay and interval
        // and full screen off.
        assertCalls("init pos", "start delay=-1 interval=-1 fullScreen=false");
        controller.startWithContext(RuntimeEnvironment.getApplication());
        assertCalls("init pos", "startWithContext");
    }

    @Test
    public void scheduleAdsStoresTheSettingsAndPopupWinsOverFullScreen() {
        controller.scheduleAds();
        // Without settings, `scheduleAds` starts with delay 10, interval 1 and full screen on,
        // then shows the popup.
        assertCalls("init ", "start delay=10 interval=1 fullScreen=true", "showPopup");
        controller.setUseRange(true);
        controller.setDelayMillis(20);
        controller.setIntervalMillis(5);
        controller.configure(false, true, true);
        controller.scheduleAds();
        // After the setters and these flags, it starts with delay 20 and interval 5 and shows full
        // screen instead of the popup.
        assertCalls("init ", "start delay=20 interval=5 fullScreen=true", "showFullScreen 0");
        controller.setDelayMillis(30);
        controller.configure(false, false, false);
        controller.scheduleAds();
        // The delay stays 20 although 30 was set, and with every flag false no show call follows
        // the start.
        assertCalls("init ", "start delay=20 interval=5 fullScreen=false");
    }
}
