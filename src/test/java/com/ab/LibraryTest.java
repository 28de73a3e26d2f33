/*
 * Checks the com.ab helpers the app uses, running under Robolectric: dialog button callbacks,
 * contact phone lookup, sound pool playback, the loading view and SlightConst's flash intervals.
 * Each test drives a helper and then inspects Robolectric shadows instead of a device.
 */
package com.ab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbContactUtil;
import com.ab.util.AbSoundUtil;
import com.ab.util.DialogUtil;
import com.ab.view.RotateLoadView;
import com.ab.view.RotateLoadView_;
import com.meltefen.xuanping.AppTestCase;
import com.meltefen.xuanping.CallBroardcastTest;
import com.meltefen.xuanping.R;
import com.meltefen.xuanping.settings.SlightConst;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

/** The com.ab library calls. */
public class LibraryTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void confirmAndAskDialogsReportTheirButtons() {
        final List<Integer> clicked = new ArrayList<Integer>();
        DialogUtil.showConfirmDialog(app, R.string.app_name, R.string.ask_delete, R.string.delete, clicked::add, true);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog's message comes from R.string.ask_delete.
        assertEquals("确定删除此自定义归属地吗？", shadowOf(confirm).getMessage().toString());
        // The positive button of the confirm dialog should report CONFIRM_BUTTON_ID.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DialogUtil.showAskDialog(app, R.string.app_name, R.string.ask_delete, R.string.delete, R.string.modify,
                clicked::add, false);
        // The negative button of the ask dialog should report CANCEL_BUTTON_ID.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper delivers any posted click callbacks before the list is checked.
        shadowOf(app.getMainLooper()).idle();
        assertEquals(List.of(DialogUtil.OnClickDialogBtnListenner.CONFIRM_BUTTON_ID,
                DialogUtil.OnClickDialogBtnListenner.CANCEL_BUTTON_ID), clicked);
    }

    @Test
    public void contactPhoneIsTheContactsLastNumberOrEmpty() {
        // Installs the test's contacts provider, so AbContactUtil queries it.
        Robolectric.setupContentProvider(CallBroardcastTest.Contacts.class, ContactsContract.AUTHORITY);
        MatrixCursor contact = new MatrixCursor(new String[] { "_id", "has_phone_number" });
        // Contact 7 has a phone number and contact 8 has none, so the second lookup must give an
        // empty string.
        contact.addRow(new Object[] { "7", 1 });
        contact.addRow(new Object[] { "8", 0 });
        contact.moveToFirst();
        assertEquals("13900000002", AbContactUtil.getContactPhone(app, contact));
        contact.moveToNext();
        assertEquals("", AbContactUtil.getContactPhone(app, contact));
    }

    @Test
    public void soundsArePlayedFromThePool() throws Exception {
        int sound = AbSoundUtil.load(app, R.drawable.hf_icon);
        AbSoundUtil.play(sound);
        // Reads the private static pool by reflection through get(), so the shadow can confirm the
        // resource was played.
        ShadowSoundPool pool = Shadow.extract(get("com.ab.util.AbSoundUtil", "_sSoundPool"));
        assertTrue(pool.wasResourcePlayed(R.drawable.hf_icon));
    }

    @Test
    public void rotateLoadViewInflatesItsLayoutAndTurns() {
        RotateLoadView view = RotateLoadView_.build(app);
        assertEquals("加载中…", ((TextView) view.findViewById(R.id.loadTextView)).getText().toString());
        // A non-null animation shows that the image was set turning when the view was inflated.
        assertNotNull(((ImageView) view.findViewById(R.id.loadImageView)).getAnimation());
    }

    @Test
    public void slightTimeRisesWithTheLevelAndFallsBackTo600() {
        assertEquals(50, SlightConst.getSlightTime(SlightConst.SLIGHT_LEVEL_1));
        assertEquals(1800, SlightConst.getSlightTime(SlightConst.SLIGHT_LEVEL_10));
        // A level value outside the constants falls back to 600.
        assertEquals(600, SlightConst.getSlightTime(10));
    }
}
