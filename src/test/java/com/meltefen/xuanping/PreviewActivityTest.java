/*
 * Drives the call-preview screen through Robolectric and checks what it shows and when it closes.
 * Each test opens the screen with an Intent whose path extra picks the picture, then clicks the
 * end, answer or hide controls and checks `isFinishing`. A picture counts as loaded once Universal
 * Image Loader's memory cache holds a bitmap for its URI. A stored answer-hide preference changes
 * what answering does, and a missing extra ends the screen with an error toast.
 */
package com.meltefen.xuanping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PreviewActivityTest extends AppTestCase {

    /**
     * Builds the screen through its full create-start-resume setup with the path extra set, so
     * every test sees a drawn, resumed activity.
     */
    private static PreviewActivity_ open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity_.class);
        intent.putExtra("INTENT_PICTURE_PATH_KEY", path);
        return Robolectric.buildActivity(PreviewActivity_.class, intent).setup().get();
    }

    static boolean shown(String uri) {
        // Uses the loader's memory cache as proof of display: the list is non-empty only after the
        // loader decoded a bitmap for exactly this URI.
        return !MemoryCacheUtils.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache()).isEmpty();
    }

    @Test
    public void previewShowsTheDemoContactAndTheCurrentPictureAndEndCloses() throws Exception {
        // With an empty path the screen falls back to the stored call-in picture, which is the
        // 02.jpg default checked below.
        PreviewActivity_ preview = open("");
        assertEquals("炫屏小助手", ((TextView) preview.findViewById(R.id.call_contact_name)).getText().toString());
        assertEquals("北京 移动", ((TextView) preview.findViewById(R.id.call_contact_location)).getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.slider_yes_no_layout).getVisibility());
        // Image loading runs off the test thread, so the cache is checked through `until` rather
        // than once.
        until(() -> shown("assets://images/default-xpicture/02.jpg"));
        // The end control is expected to close the screen at once, with no confirmation.
        preview.findViewById(R.id.no_layout).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void answerShowsTheInCallButtonsOrClosesWhenSetToHide() {
        PreviewActivity_ preview = open("assets://images/default-xpicture/05.jpg");
        // With answer-hide off, answering keeps the screen open and reveals the in-call hide and
        // end row.
        preview.findViewById(R.id.yes_layout).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.hide_no_layout).getVisibility());
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.hide_layout).performClick();
        assertTrue(preview.isFinishing());

        // The preference is written before the second screen is built, because the screen reads it
        // when it is set up or answered.
        RMasterApp.getInstance()._SharedPrefSeter.answerHide().put(true);
        preview = open("assets://images/default-xpicture/05.jpg");
        preview.findViewById(R.id.yes_layout).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aMissingPictureExtraShowsTheErrorAndCloses() {
        // The Intent here carries no extra at all, which is not the same as the empty path above.
        PreviewActivity_ preview = Robolectric.buildActivity(PreviewActivity_.class).setup().get();
        assertEquals("炫图有误", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }
}
