/*
 * Tests online parameters, the update check and the download against a local server whose JSON
 * settings each test may change. Parameters come from the server once and are then answered from a
 * cached string until it expires. Resuming the main screen runs the check, which may raise an
 * update dialog; confirming downloads the file and starts SelfUpdateService. A failed download
 * stays queued and resumes on a connectivity broadcast. Server settings changed by `serve` are put
 * back after every test.
 */
package com.nortalia.selfupdatesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltefen.xuanping.AppTestCase;
import com.meltefen.xuanping.MainActivity_;
import com.mellario.update.DollsHost;
import com.nortalia.selfupdatesdk.internal.DownloadManager;
import com.nortalia.selfupdatesdk.internal.DownloadUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServers;

/** Online parameters, the update check and its test screen. */
public class SelfUpdateTest extends AppTestCase {

    private Application app;
    /**
     * Maps `part/field` to the value the server held before the test, so `restoreServer` can undo
     * every change.
     */
    private final Map<String, Object> changed = new HashMap<String, Object>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreServer() throws Exception {
        for (Map.Entry<String, Object> e : changed.entrySet()) {
            // Splits each key back into its part and field to write the saved value back.
            server(e.getKey().split("/")[0]).put(e.getKey().split("/")[1], e.getValue());
        }
    }

    private static JSONObject server(String part) throws Exception {
        // Reads a section of the server's settings for this app key, such as `params` or `update`.
        return StubServers.config.data.getJSONObject("apps").getJSONObject("xuanping-demo-key").getJSONObject(part);
    }

    private void serve(String part, String field, String value) throws Exception {
        // `putIfAbsent` keeps the first, pre-test value when a field is changed more than once,
        // e.g. `ctl_flag` set to 0 and then 1.
        changed.putIfAbsent(part + "/" + field, server(part).get(field));
        server(part).put(field, value);
    }

    private ConfigData config(String key) throws Exception {
        final ConfigData[] result = new ConfigData[1];
        // The callback stores the answer in a one-element array, and `until` waits for it to be
        // set.
        ConfigManager.getInstance(app).getConfig(key, data -> result[0] = data);
        until(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void configAnswersTheServersValueThenFromTheCache() throws Exception {
        ConfigData first = config("key");
        assertTrue(first.getIsValid());
        assertEquals("0", first.getValue());
        // The cache stores the value as the first colon-separated field of its string.
        assertTrue(DownloadUtil.getConfig(app, "key", null).startsWith("0:"));
        serve("params", "key", "7");
        // The server now says 7, but the cached 0 is still answered.
        assertEquals("0", config("key").getValue());
        // A key the server does not know comes back as invalid data rather than as no callback.
        assertFalse(config("unknown").getIsValid());
    }

    @Test
    public void anExpiredOrFutureCacheIsAskedAgain() throws Exception {
        long now = System.currentTimeMillis();
        // The cache string is value, save time and lifetime in ms; saved 3 hours ago with a 2-hour
        // life it has expired, so the server's 0 is fetched.
        DownloadUtil.setConfig(app, "key", "9:" + (now - 3 * 3600 * 1000) + ":" + 7200 * 1000);
        assertEquals("0", config("key").getValue());
        // A save time an hour in the future is not trusted either and leads to a new fetch.
        DownloadUtil.setConfig(app, "key", "9:" + (now + 3600 * 1000) + ":" + 7200 * 1000);
        assertEquals("0", config("key").getValue());
        // Saved one second ago, within its 2-hour life, the cached 9 is answered without asking
        // the server.
        DownloadUtil.setConfig(app, "key", "9:" + (now - 1000) + ":" + 7200 * 1000);
        assertEquals("9", config("key").getValue());
    }

    @Test
    public void dollsHostShowsTheKeyAndValue() throws Exception {
        DollsHost host = Robolectric.buildActivity(DollsHost.class).setup().get();
        TextView shown = (TextView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        // The test screen puts one text view under its content root, filled once the parameter
        // arrives.
        until(() -> shown.getText().toString().equals("key = key value = 0"));
    }

    private AlertDialog resumeMain() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Waits for CheckTask's static `sIsBusy` flag, read by name, to turn false before looking
        // for a dialog, which may be null.
        until(() -> !(Boolean) get("com.nortalia.selfupdatesdk.CheckTask", "sIsBusy"));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewerVersionAsksAndOkDownloadsTheFileAndStartsTheService() throws Exception {
        AlertDialog dialog = resumeMain();
        assertTrue(dialog.isShowing());
        // The dialog's message names the newer version the server offers.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download lands in the app's external `download` folder under a name built from the
        // version.
        File file = new File(app.getExternalFilesDir("download"), "xuanping-1.1.apk");
        until(file::exists);
        // The saved file must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/www/xuanping-1.1.apk").toPath()),
                Files.readAllBytes(file.toPath()));
        Intent service;
        // Other services may start first, so started services are skipped until SelfUpdateService
        // appears.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(SelfUpdateService.class.getName()));
    }

    @Test
    public void cancelDownloadsNothingAndBackAsksAgainOnTheNextResume() throws Exception {
        resumeMain().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(app.getMainLooper()).idle();
        // Declining still records the check time.
        assertTrue(DownloadUtil.getLastCheckedTime(app) > 0);
        // Gives any wrongly started download time to create the file before checking it is absent.
        Thread.sleep(200);
        assertFalse(new File(app.getExternalFilesDir("download"), "xuanping-1.1.apk").exists());
        // Dismissing with back counts as neither answer, so the following resume asks again.
        resumeMain().cancel();
        assertTrue(resumeMain().isShowing());
    }

    @Test
    public void noDialogForTheSameVersionAClosedFlagOrAnIntervalNotPassed() throws Exception {
        // The server offering version 1.0 raises no dialog here.
        serve("update", "app_version", "1.0");
        assertNull(resumeMain());
        serve("update", "app_version", "1.1");
        // A `ctl_flag` of 0 turns the dialog off even when a newer version is offered.
        serve("update", "ctl_flag", "0");
        assertNull(resumeMain());
        serve("update", "ctl_flag", "1");
        // With a 60-minute interval, a check 59 minutes ago is too recent; at 61 minutes the
        // dialog returns.
        serve("update", "ctl_time", "60");
        DownloadUtil.setLastCheckedTime(app, System.currentTimeMillis() - 59 * 60 * 1000);
        assertNull(resumeMain());
        assertEquals(60, DownloadUtil.getCtrlTime(app));
        DownloadUtil.setLastCheckedTime(app, System.currentTimeMillis() - 61 * 60 * 1000);
        assertTrue(resumeMain().isShowing());
    }

    @Test
    public void aPausedScreenGetsNoDialog() throws Exception {
        SelfUpdateManager.resume(app);
        // Pausing right after resuming leaves the check no screen to show its dialog on.
        SelfUpdateManager.pause(app);
        until(() -> !(Boolean) get("com.nortalia.selfupdatesdk.CheckTask", "sIsBusy"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aSavedCheckTimeInTheFutureIsResetToNow() throws Exception {
        // A save time an hour ahead is pulled back to no later than now, and that check shows no
        // dialog.
        DownloadUtil.setLastCheckedTime(app, System.currentTimeMillis() + 3600 * 1000);
        assertNull(resumeMain());
        assertTrue(DownloadUtil.getLastCheckedTime(app) <= System.currentTimeMillis());
    }

    @Test
    public void anUnfinishedDownloadGoesOnWhenTheNetworkIsBack() throws Exception {
        // The served `late.apk` does not exist at first, so the first attempt fails and the
        // request stays pending.
        File late = new File("stubs/data/www/late.apk");
        File target = new File(app.getExternalFilesDir("download"), "late.apk");
        DownloadManager manager = DownloadManager.getInstance(app);
        manager.enqueue(new DownloadManager.Request(StubServers.config.httpBase + "/late.apk", target.getPath()));
        until(() -> !manager.isRunning());
        assertTrue(manager.hasPending());
        try {
            Files.write(late.toPath(), new byte[] { 7, 7 });
            // Once the file exists, a connectivity broadcast is expected to start
            // SelfUpdateService to resume the queue.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(app.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(SelfUpdateService.class.getName(), service.getComponent().getClassName());
            // Robolectric does not run started services, so the service is built and given the
            // start command by hand.
            SelfUpdateService started = Robolectric.buildService(SelfUpdateService.class, service).create()
                    .startCommand(0, 1).get();
            until(() -> shadowOf(started).isStoppedBySelf());
            assertArrayEquals(new byte[] { 7, 7 }, Files.readAllBytes(target.toPath()));
        } finally {
            // Deletes the created file so later tests still see it missing.
            late.delete();
        }
    }
}
