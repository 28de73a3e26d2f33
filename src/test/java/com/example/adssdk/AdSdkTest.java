/*
 * Exercises the push-ad SDK end to end against StubServers: registration, the push service
 * fetching and storing ads, report uploads, template updates, pruning of stored ads, the packet
 * layout and ad dialogs on the app's screens. setUp marks the SIM ready and clears the recorded
 * reports, so each test counts only its own. The helpers find and run the started push service,
 * count reports by field, build push commands and fake stored ads of a given age.
 */
package com.example.adssdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.example.adssdk.command.CommandHandler;
import com.example.adssdk.command.PushAdCommand;
import com.example.adssdk.command.TemplateCommand;
import com.example.adssdk.packet.Packet;
import com.example.adssdk.packet.PacketException;
import com.example.adssdk.report.StepReporter;
import com.example.adssdk.report.UploadAdInfo;
import com.example.adssdk.service.AdService;
import com.example.adssdk.util.AdStorage;
import com.example.adssdk.util.Config;
import com.example.adssdk.util.PrefsHelper;
import com.fuxiuzhen366212.AppConnect;
import com.meltefen.xuanping.AppTestCase;
import com.meltefen.xuanping.MainActivity_;
import com.meltefen.xuanping.XScreenSetActivity_;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServers;

/** The push-ad SDK. */
public class AdSdkTest extends AppTestCase {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Push is only asked for with a ready SIM, as the no-SIM test shows, so each test starts
        // with one.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        // Reports stay on the shared StubServers.ads between tests, so they are cleared here.
        StubServers.ads.reports.clear();
    }

    /**
     * Compares as strings, e.g. value 100 matches a report whose field reads "100".
     */
    private static int reports(String field, Object value) throws Exception {
        int count = 0;
        for (JSONObject report : StubServers.ads.reports) {
            if (String.valueOf(value).equals(report.optString(field))) {
                count++;
            }
        }
        return count;
    }

    private void runPushService() throws Exception {
        Intent[] found = new Intent[1];
        // Polls the started services until an AdService intent turns up, skipping any others;
        // found is an array so the lambda can write to it.
        until(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent().getClassName().equals(AdService.class.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        Intent intent = found[0];
        assertEquals("ads.PUSH_INFO", intent.getAction());
        // Drives the service through create and one start command.
        AdService service = Robolectric.buildService(AdService.class, intent).create().startCommand(0, 1).get();
        // The service stops itself when its work is done, which ends the push round.
        until(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void registersReceivesAndStoresTheAdReportsItAndKeepsTheTemplate() throws Exception {
        Manager.InitManager(app);
        // Registration runs in the background; a stored password shows that it has finished.
        until(() -> PrefsHelper.getPreferences(app).getString("password", null) != null);
        assertTrue(PrefsHelper.getPreferences(app).getString("registerid", "").startsWith("R"));
        runPushService();
        File ad = new File(AdStorage.getAdPath(app, "101"));
        // The ad counts as stored once its id is listed and its file exists.
        until(() -> "101".equals(PrefsHelper.getDownloadedIds(app)) && ad.exists());
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/www/ads/101.txt").toPath()),
                Files.readAllBytes(ad.toPath()));
        assertEquals(1, reports("step", 100));
        // The template update stores app version 2 and leaves a template file in the ad directory.
        until(() -> "2".equals(PrefsHelper.getAppVersion(app)));
        assertTrue(new File(AdStorage.getAdDir(app), "template").exists());

        // Clearing the started services makes runPushService find only the second round's start.
        shadowOf(app).clearStartedServices();
        Manager.InitManager(app);
        runPushService();
        // The sleep and idle let any further work finish, so a second push of the same ad can be
        // shown to neither relist it nor report again.
        Thread.sleep(300);
        shadowOf(app.getMainLooper()).idle();
        assertEquals("101", PrefsHelper.getDownloadedIds(app));
        assertEquals(1, reports("step", 100));
    }

    @Test
    public void eachNewAdStaysListedWhileTheServiceGoesOnPruning() throws Exception {
        Manager.InitManager(app);
        until(() -> PrefsHelper.getPreferences(app).getString("password", null) != null);
        // Kept so the finally block can restore the served ads.
        JSONArray served = StubServers.ads.data.getJSONArray("ads");
        try {
            for (int id = 201; id <= 220; id++) {
                // Each round serves a copy of the first ad under a new id, from 201 to 220.
                StubServers.ads.data.put("ads", new JSONArray().put(new JSONObject(served.getJSONObject(0)
                        .toString()).put("adid", String.valueOf(id))));
                AdService service = Robolectric.buildService(AdService.class, new Intent("ads.PUSH_INFO"))
                        .create().startCommand(0, 1).get();
                // The main looper is idled until the service stops itself, since it may post work
                // there.
                while (!shadowOf(service).isStoppedBySelf()) {
                    shadowOf(app.getMainLooper()).idle();
                }
                String listed = String.valueOf(id);
                // Each new id must be listed right after its own round, even while older ones are
                // pruned.
                until(() -> Arrays.asList(PrefsHelper.getDownloadedIds(app).split(",")).contains(listed));
            }
        } finally {
            StubServers.ads.data.put("ads", served);
        }
        // After 20 rounds only the newest four or five ids remain.
        assertTrue(PrefsHelper.getDownloadedIds(app).matches("(216,)?217,218,219,220"));
    }

    @Test
    public void withoutASimCardNoPushIsAskedFor() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Manager.InitManager(app);
        until(() -> PrefsHelper.getPreferences(app).getString("password", null) != null);
        assertFalse(Manager.isAllowPushAd);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static PushAdCommand push(String id, int errorCode) {
        PushAdCommand command = new PushAdCommand(2);
        // A nonzero errorCode makes the handler skip the push, as the handler test checks.
        command.errorCode = errorCode;
        command.params.put("PUSH_INFO", "{\"adid\":\"" + id + "\",\"displaytype\":1,\"title\":\"t" + id + "\"}");
        return command;
    }

    private void stored(String id, long age) throws Exception {
        // Backdates the download time by age milliseconds and creates an empty ad file, so pruning
        // finds a real file of that age.
        PrefsHelper.saveDownloadTime(id, System.currentTimeMillis() - age, app);
        File file = new File(AdStorage.getAdPath(app, id));
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
    }

    @Test
    public void pastMaxAdsTheOldestGoesAndExpiredOnesGo() throws Exception {
        for (int i = 1; i <= Config.MAX_ADS; i++) {
            // Ad i is (10 - i) seconds old, so lower ids are older, e.g. ad 1 is 9 s old.
            stored(String.valueOf(i), (10 - i) * 1000L);
        }
        // Ad 9 is then made older than FILE_EFFECTIVE_TIME, so it counts as expired.
        stored("9", Config.FILE_EFFECTIVE_TIME + 1000);
        PrefsHelper.saveDownloadedIds("1,2,3,4,5", app);
        new CommandHandler(app).handle(push("77", 0));
        // The oldest listed ad 1 is dropped and its file deleted, while 77 is only reported, not
        // listed.
        assertEquals("2,3,4,5", PrefsHelper.getDownloadedIds(app));
        assertFalse(new File(AdStorage.getAdPath(app, "1")).exists());
        assertEquals(1, reports("adid", 77));

        // With 2 and the expired 9 listed, the next push removes 9 and its file and keeps 2.
        PrefsHelper.saveDownloadedIds("2,9", app);
        new CommandHandler(app).handle(push("78", 0));
        assertEquals("2", PrefsHelper.getDownloadedIds(app));
        assertFalse(new File(AdStorage.getAdPath(app, "9")).exists());
    }

    @Test
    public void handlerSkipsErrorsKnownAdsAndTheKeptTemplate() throws Exception {
        PrefsHelper.saveDownloadedIds("5", app);
        // An error code, an id already listed and a null command are each ignored, with no report
        // and no broadcast.
        new CommandHandler(app).handle(push("6", 1));
        new CommandHandler(app).handle(push("5", 0));
        new CommandHandler(app).handle(null);
        assertEquals(0, StubServers.ads.reports.size());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // A listed 15 does not count as 5, so ids are matched whole.
        PrefsHelper.saveDownloadedIds("15", app);
        new CommandHandler(app).handle(push("5", 0));
        assertEquals("AD_ARRIVE", shadowOf(app).getBroadcastIntents().get(0).getAction());
        shadowOf(app).clearBroadcastIntents();

        Manager.InitManager(app);
        // The stored app version equals the template's, so the first template is skipped.
        PrefsHelper.saveAppVersion("2", app);
        TemplateCommand template = new TemplateCommand();
        template.params.put("screentemplate", "{\"appversion\":\"2\",\"url\":\"http://x/t\"}");
        new CommandHandler(app).handle(template);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        template.params.put("screentemplate", "{\"appversion\":\"3\",\"url\":\"http://x/t\"}");
        new CommandHandler(app).handle(template);
        // A template with a newer version is announced with that version in the extras.
        Intent arrived = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("ACTION_AD_MODE_ARRIVE", arrived.getAction());
        assertEquals("3", arrived.getStringExtra("appversion"));
    }

    @Test
    public void reportAdsStepReachesTheServer() throws Exception {
        // A single report carries the comma-joined ids and display type 4.
        StepReporter.reportAdsStep(app, "101,102", 200);
        assertEquals(1, reports("adids", "101,102"));
        assertEquals(1, reports("addisplaytype", 4));
    }

    @Test
    public void packetsHaveTheirLengthHeaderAndGzipString() throws Exception {
        UploadAdInfo info = new UploadAdInfo(Collections.singletonMap("request", "register"));
        // encodeBody must run before encode; without it the packet stays empty, as the second case
        // checks.
        info.encodeBody();
        info.encode();
        byte[] p = info.packed;
        // Bytes 0 to 3 are the big-endian total length, counting themselves.
        assertEquals(p.length, ((p[0] & 0xff) << 24) | ((p[1] & 0xff) << 16) | ((p[2] & 0xff) << 8) | (p[3] & 0xff));
        assertEquals(1, p[4]);
        assertEquals(4, Packet.readType(p));
        assertArrayEquals(new byte[6], Arrays.copyOfRange(p, 7, 13));
        // Bytes 13 and 14 give the body length, which is everything after the 15-byte header.
        int len = ((p[13] & 0xff) << 8) | (p[14] & 0xff);
        assertEquals(p.length - 15, len);
        // The body gzip-decompresses to the map as JSON.
        assertEquals("{\"request\":\"register\"}", Packet.decompress(Arrays.copyOfRange(p, 15, p.length)));

        UploadAdInfo unencoded = new UploadAdInfo(Collections.singletonMap("a", "b"));
        unencoded.encode();
        assertEquals(0, unencoded.packed.length);
        try {
            // Six bytes are too short for a header, so INVALID_LENGTH must be thrown.
            Packet.readType(new byte[6]);
        } catch (PacketException e) {
            assertEquals(PacketException.INVALID_LENGTH, e.code);
            return;
        }
        // Reached only if no exception was thrown.
        throw new AssertionError("short packet read");
    }

    @Test
    public void withDnSdkXpOnTheMainAndSettingsScreensShowTheStoredAd() throws Exception {
        // DN_SDK_XP is set in the AppConnect preferences before the screens are built.
        app.getSharedPreferences(AppConnect.PREFS, 0).edit().putString("DN_SDK_XP", "1").commit();
        Robolectric.buildActivity(XScreenSetActivity_.class).setup();
        // With no stored ad, the settings screen shows no dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        PrefsHelper.saveAdInfo("101", "{\"adid\":\"101\",\"displaytype\":1,\"title\":\"旧\"}", app);
        PrefsHelper.saveDownloadTime("101", 1000, app);
        PrefsHelper.saveAdInfo("102", "{\"adid\":\"102\",\"displaytype\":1,\"title\":\"新\"}", app);
        // Ad 102 has the later download time, so it is the newer of the two.
        PrefsHelper.saveDownloadTime("102", 2000, app);
        PrefsHelper.saveDownloadedIds("101,102", app);
        Robolectric.buildActivity(XScreenSetActivity_.class).setup();
        Robolectric.buildActivity(MainActivity_.class).setup();
        List<String> titles = new ArrayList<String>();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            titles.add(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
        }
        // The main and settings screens each show the newer ad's title once, and the older title
        // never appears.
        assertEquals(2, Collections.frequency(titles, "新"));
        assertFalse(titles.contains("旧"));
    }
}
