/*
 * Checks that the settings screen writes each control straight into the shared preferences and
 * keeps its icons and labels in step with them. A fresh screen is expected to start with the first
 * call style and the scroll answer type. Reset is expected to touch only the two picture paths.
 * The rate entry opens a market link, or toasts when Robolectric finds no app to handle it. The
 * about entry opens a screen whose back button closes it.
 */
package com.meltefen.xuanping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltefen.xuanping.settings.SharedPrefSeter_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class XScreenSetActivityTest extends AppTestCase {

    private XScreenSetActivity_ open() {
        return Robolectric.buildActivity(XScreenSetActivity_.class).setup().get();
    }

    private static SharedPrefSeter_ prefs() {
        // Reads the app singleton's preference holder, the same object the screen writes to.
        return RMasterApp.getInstance()._SharedPrefSeter;
    }

    @Test
    public void checkBoxesAreStoredAtOnce() {
        XScreenSetActivity_ set = open();
        // Each first click turns a checkbox on, and the value is read straight back with no save
        // step.
        set.findViewById(R.id.callincheckbox).performClick();
        set.findViewById(R.id.calloutcheckbox).performClick();
        set.findViewById(R.id.randomcheckbox).performClick();
        set.findViewById(R.id.answerhidecheckbox).performClick();
        assertTrue(prefs().callInShow().get());
        assertTrue(prefs().callOutShow().get());
        assertTrue(prefs().randomShow().get());
        assertTrue(prefs().answerHide().get());
        // A second click on the same box must store false again, so the box toggles rather than
        // only setting.
        set.findViewById(R.id.callincheckbox).performClick();
        assertFalse(prefs().callInShow().get());
    }

    @Test
    public void callStyleCyclesWithItsIconAndText() {
        XScreenSetActivity_ set = open();
        // The style advances WIN8, ANDROID, IHONE and then wraps back to WIN8, so three clicks
        // return to the start.
        assertStyle(set, RMasterApp.CALL_STYLE_WIN8, R.drawable.win, "Win8");
        set.findViewById(R.id.callstyleclickview).performClick();
        assertStyle(set, RMasterApp.CALL_STYLE_ANDROID, R.drawable.android, "Android");
        set.findViewById(R.id.callstyleclickview).performClick();
        assertStyle(set, RMasterApp.CALL_STYLE_IHONE, R.drawable.ios, "iPhone");
        set.findViewById(R.id.callstyleclickview).performClick();
        assertStyle(set, RMasterApp.CALL_STYLE_WIN8, R.drawable.win, "Win8");
    }

    /**
     * Checks that three places agree: the stored style, the image view's drawable (matched by the
     * resource id Robolectric records) and the label text.
     */
    private static void assertStyle(XScreenSetActivity_ set, int style, int icon, String text) {
        assertEquals(style, (int) prefs().callStyle().get());
        assertEquals(icon, shadowOf(((ImageView) set.findViewById(R.id.callstyleimageview)).getDrawable())
                .getCreatedFromResId());
        assertEquals(text, ((TextView) set.findViewById(R.id.callstyletextview)).getText().toString());
    }

    @Test
    public void answerTypeTogglesBetweenScrollAndButton() {
        XScreenSetActivity_ set = open();
        TextView text = set.findViewById(R.id.answertypetextview);
        // The label starts at the scroll wording; each click flips the stored type and the label
        // between the two values.
        assertEquals("滑动", text.getText().toString());
        set.findViewById(R.id.answertypeclickview).performClick();
        assertEquals(RMasterApp.ANSWER_TYPE_BUTTON, (int) prefs().answerType().get());
        assertEquals("按钮", text.getText().toString());
        set.findViewById(R.id.answertypeclickview).performClick();
        assertEquals(RMasterApp.ANSWER_TYPE_SCROLL, (int) prefs().answerType().get());
    }

    @Test
    public void resetClearsOnlyThePicturePaths() {
        // Both paths and the call style are seeded with non-default values first, so the checks
        // below can show which ones reset changed.
        prefs().callInXPicturePath().put("file:///a.jpg");
        prefs().callOutXPicturePath().put("file:///b.jpg");
        prefs().callStyle().put(RMasterApp.CALL_STYLE_ANDROID);
        open().findViewById(R.id.onekeyrestclickview).performClick();
        assertEquals("assets://images/default-xpicture/02.jpg", prefs().callInXPicturePath().get());
        assertEquals("assets://images/default-xpicture/03.jpg", prefs().callOutXPicturePath().get());
        assertEquals(RMasterApp.CALL_STYLE_ANDROID, (int) prefs().callStyle().get());
        assertEquals("已恢复默认炫图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheMarketOrToastsWhenThereIsNone() {
        XScreenSetActivity_ set = open();
        set.findViewById(R.id.go_official_website).performClick();
        // Robolectric records the started Intent instead of launching it; its data is a market
        // details URI carrying the package id.
        Intent market = shadowOf(set).getNextStartedActivity();
        assertEquals("market://details?id=com.meltefen.xuanping", market.getDataString());
        // With this flag on, Robolectric throws ActivityNotFoundException for an Intent no
        // activity can handle, so the second click takes the screen's toast branch.
        shadowOf(set.getApplication()).checkActivities(true);
        set.findViewById(R.id.go_official_website).performClick();
        assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensTheAboutScreenWhoseBackButtonCloses() {
        XScreenSetActivity_ set = open();
        set.findViewById(R.id.aboutsoftclickview).performClick();
        Intent about = shadowOf(set).getNextStartedActivity();
        assertEquals(AboutActivity_.class.getName(), about.getComponent().getClassName());
        // The about screen is built from the exact Intent the settings screen started.
        AboutActivity_ screen = Robolectric.buildActivity(AboutActivity_.class, about).setup().get();
        screen.findViewById(R.id.top_back_button).performClick();
        assertTrue(screen.isFinishing());
    }
}
