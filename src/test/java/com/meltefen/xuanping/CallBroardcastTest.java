/*
 * Tests the call screen end to end through system broadcasts. An outgoing-call intent, or a
 * phone-state change carrying an incoming number, makes the app add a CallFullScreenView to the
 * window manager. The tests find that view through the shadow window manager and check its name,
 * location, timer, answer controls and speaker button. A test contacts provider answers name
 * lookups, and preference flags turn the screen on for each call direction and choose its answer
 * mode and style. Text filled in by worker threads is awaited with until, and the timer is driven
 * by advancing the main looper's clock.
 */
package com.meltefen.xuanping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ab.view.CallFullScreenView;
import com.meltefen.xuanping.settings.SharedPrefSeter_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class CallBroardcastTest extends AppTestCase {

    private Application app;
    /**
     * The application's preference accessor. Tests write to it before broadcasting so the receiver
     * reads the new settings.
     */
    private SharedPrefSeter_ prefs;

    /** The contacts that the call screen looks names up in. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A null projection returns a fixed two-row cursor of phone numbers in column data1.
            // Any other query gets a cursor with the requested columns that has a row only when
            // the URI's last segment is 13912345678. For every other number the cursor is empty,
            // so the ringing test expects the raw number as the name.
            if (projection == null) {
                MatrixCursor phones = new MatrixCursor(new String[] { "data1" });
                phones.addRow(new Object[] { "13900000001" });
                phones.addRow(new Object[] { "13900000002" });
                return phones;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("13912345678".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[] { "张三" });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = RMasterApp.getInstance()._SharedPrefSeter;
        // Registers Contacts under ContactsContract.AUTHORITY so the app's contact queries reach
        // it. This runs for each test because each test gets a new environment.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    private List<View> views() {
        // The call screen is added through the window service, not an activity, so it is found
        // among the window manager's views.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private CallFullScreenView callView() {
        // Requires exactly one window view, which also catches a second screen added for the same
        // call.
        assertEquals(1, views().size());
        return (CallFullScreenView) views().get(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void phoneState(int state, String number) {
        // The shadow's call state is set before the broadcast so the receiver reads the new state.
        // Draining the main looper afterwards lets the receiver's posted work run before the
        // caller asserts.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", number));
        shadowOf(app.getMainLooper()).idle();
    }

    @Test
    public void outgoingCallShowsPictureNameLocationAndTimerAndEndRemovesIt() throws Exception {
        // Outgoing screens stay off unless callOutShow is true, as
        // outgoingCallIsNotShownWhenSwitchedOff checks with the default.
        prefs.callOutShow().put(true);
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "13912345678"));
        shadowOf(app.getMainLooper()).idle();
        CallFullScreenView view = callView();
        // Name, location and picture are filled in asynchronously, so each one is polled. The
        // picture check uses PreviewActivityTest.shown with the default image path.
        until(() -> text(view, R.id.call_contact_name).equals("张三"));
        until(() -> text(view, R.id.call_contact_location).equals("未知归属地"));
        until(() -> PreviewActivityTest.shown("assets://images/default-xpicture/03.jpg"));
        assertEquals("通话：00:00", text(view, R.id.call_time_second));
        // The timer ticks on the main looper's clock. Idling 1000 ms moves it from 00:00 to 00:01,
        // and one more minute gives 01:0x, where the pattern accepts any last digit.
        shadowOf(app.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertEquals("通话：00:01", text(view, R.id.call_time_second));
        shadowOf(app.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
        assertTrue(text(view, R.id.call_time_second).matches("通话：01:0\\d"));
        // For an outgoing call the hide/hang-up row is visible right away. break_layout ends the
        // call and removes the screen.
        assertEquals(View.VISIBLE, view.findViewById(R.id.hide_no_layout).getVisibility());
        view.findViewById(R.id.break_layout).performClick();
        assertTrue(views().isEmpty());
    }

    @Test
    public void outgoingCallIsNotShownWhenSwitchedOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "13912345678"));
        shadowOf(app.getMainLooper()).idle();
        assertTrue(views().isEmpty());
    }

    @Test
    public void ringingShowsCustomLocationFirstAndFlashesUntilOffHookAndIdleRemovesAll() throws Exception {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Camera 0 gives the flash mode a torch to switch. openSlightMode turns flashing on, and
        // the custom entry covers the 0101234 prefix of the ringing number.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        prefs.callInShow().put(true);
        prefs.openSlightMode().put(true);
        LocationTest.addCustom("0101234", "公司");

        phoneState(TelephonyManager.CALL_STATE_RINGING, "01012345678");
        CallFullScreenView view = callView();
        // The custom label is shown for 01012345678 in place of the built-in location. Because the
        // provider returns no contact row, the name field shows the number itself.
        until(() -> text(view, R.id.call_contact_location).equals("公司"));
        until(() -> text(view, R.id.call_contact_name).equals("01012345678"));
        // The torch is on while the phone rings. Going off-hook turns it off and starts the timer
        // at zero.
        until(() -> shadowOf(cameras).getTorchMode("0"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.slider_yes_no_layout).getVisibility());

        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, "01012345678");
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals("通话：00:00", text(view, R.id.call_time_second));

        // The speaker button turns the speakerphone on. The idle broadcast then removes the screen
        // and also turns the speakerphone back off.
        view.findViewById(R.id.hf_layout).performClick();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isSpeakerphoneOn());
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(views().isEmpty());
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void landlineAndMobileNumbersShowTheirLocations() throws Exception {
        prefs.callInShow().put(true);
        phoneState(TelephonyManager.CALL_STATE_RINGING, "07551234567");
        until(() -> text(callView(), R.id.call_contact_location).equals("广东 深圳"));
        // The idle broadcast between the two calls removes the first screen, so callView again
        // finds exactly one view. The second number, with its +86 prefix and spaces, must give the
        // same location that LocationTest expects for 13800001234.
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        phoneState(TelephonyManager.CALL_STATE_RINGING, "+86 138 0000 5678");
        until(() -> text(callView(), R.id.call_contact_location).equals("北京 移动"));
    }

    @Test
    public void buttonModeAnswersThenHidesOrEnds() {
        prefs.callInShow().put(true);
        // Button mode shows the yes/no row and hides the slider. The other ringing tests leave
        // answerType at its default and see the slider instead.
        prefs.answerType().put(RMasterApp.ANSWER_TYPE_BUTTON);
        phoneState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        CallFullScreenView view = callView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.yes_no_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.slider_yes_no_layout).getVisibility());
        // Answering shows the hide/hang-up row, and hide removes the screen. A new ringing call
        // then adds a fresh screen, which declining removes.
        view.findViewById(R.id.yes_layout).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.hide_no_layout).getVisibility());
        view.findViewById(R.id.hide_layout).performClick();
        assertTrue(views().isEmpty());

        phoneState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        callView().findViewById(R.id.no_layout).performClick();
        assertTrue(views().isEmpty());
    }

    @Test
    public void slidingTheAnswerButtonAcrossAnswers() {
        prefs.callInShow().put(true);
        phoneState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        CallFullScreenView view = callView();
        // Measures and lays out the screen at 480x800 and the slider row at 448 px wide, so the
        // slide handling works with real sizes.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        view.findViewById(R.id.slider_yes_no_layout).measure(
                View.MeasureSpec.makeMeasureSpec(448, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
        View answer = view.findViewById(R.id.slide_yes_btn);
        long now = SystemClock.uptimeMillis();
        // Touch x values are relative to the answer button. A down at 10 followed by a move to
        // 470, past the 448 px row, answers the call: the answered row appears and the button is
        // hidden.
        answer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        answer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 470, 10, 0));
        assertEquals(View.VISIBLE, view.findViewById(R.id.hide_no_layout).getVisibility());
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void eachCallStyleHasItsLayoutAndSpeakerLook() {
        // Expected speaker backgrounds for each style index, as {normal, pressed} resource ids.
        // The {0, 0} row can only pass if its index is CALL_STYLE_WIN8, whose branch checks
        // colours instead.
        int[][] looks = { { R.drawable.hf_btn, R.drawable.hf_btn_p }, { 0, 0 },
                { R.drawable.android_hf_btn, R.drawable.android_hf_btn_p } };
        for (int style = 0; style < 3; style++) {
            prefs.callStyle().put(style);
            // Each view is built directly, reading the style just stored, not through a broadcast,
            // so nothing is added to the window manager.
            CallFullScreenView view = new CallFullScreenView(app, null, false);
            View speaker = view.findViewById(R.id.hf_layout);
            if (style == RMasterApp.CALL_STYLE_WIN8) {
                assertEquals(app.getColor(R.color.win_btn_hf),
                        ((android.graphics.drawable.ColorDrawable) speaker.getBackground()).getColor());
                speaker.performClick();
                assertEquals(app.getColor(R.color.win_btn_hf_p),
                        ((android.graphics.drawable.ColorDrawable) speaker.getBackground()).getColor());
            } else {
                assertEquals(looks[style][0], shadowOf(speaker.getBackground()).getCreatedFromResId());
                speaker.performClick();
                assertEquals(looks[style][1], shadowOf(speaker.getBackground()).getCreatedFromResId());
            }
            // The speaker label text must be the same in all three styles.
            assertEquals("听筒", text(view, R.id.hfTextview));
        }
    }
}
