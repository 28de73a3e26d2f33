/*
 * Exercises the picture-management grid from its six built-in pictures through adding, assigning,
 * previewing and deleting a user picture. Adding goes through a picker or camera request (3021),
 * then a crop request (3022) whose output file becomes the stored picture. A camera case recreates
 * the screen between the shot and the crop. The helpers wait for the grid's adapter count because
 * the grid fills in asynchronously. Each item opens a dialog of actions whose delete group appears
 * only for user pictures. Stored rows whose files no longer exist are expected to be removed when
 * the screen opens.
 */
package com.meltefen.xuanping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.meltefen.xuanping.bean.XPicture;
import com.meltefen.xuanping.dao.XPictureDao;
import com.meltefen.xuanping.data.DataModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class XuanTuManageActivityTest extends AppTestCase {

    private XuanTuManageActivity_ open(int expected) throws Exception {
        XuanTuManageActivity_ screen = Robolectric.buildActivity(XuanTuManageActivity_.class).setup().get();
        // The grid fills in off the test thread, so callers get a screen only once it shows the
        // expected number of items.
        until(() -> count(screen) == expected);
        return screen;
    }

    private static int count(XuanTuManageActivity_ screen) {
        ListAdapter adapter = ((GridView) screen.findViewById(R.id.xpictureGridView)).getAdapter();
        // Returns -1 while no adapter is attached, so an unfilled grid is never mistaken for an
        // empty one.
        return adapter == null ? -1 : adapter.getCount();
    }

    private static View item(XuanTuManageActivity_ screen, int position) {
        GridView grid = screen.findViewById(R.id.xpictureGridView);
        // Passing a null convertView makes the adapter inflate a fresh item, so labels read later
        // reflect its current data.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String label(XuanTuManageActivity_ screen, int position) {
        return ((TextView) item(screen, position).findViewById(R.id.xpicturename_textview)).getText().toString();
    }

    private static Dialog action(XuanTuManageActivity_ screen, int position, int actionView) {
        // Opens the item's action dialog, then clicks one action inside the newest dialog.
        item(screen, position).findViewById(R.id.xpictureClickView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(actionView).performClick();
        // Idles the main looper so work the action posts runs before the caller checks the result;
        // the dialog is returned for inspection.
        shadowOf(screen.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void gridListsTheSixDefaultsWithTheirLabels() throws Exception {
        XuanTuManageActivity_ screen = open(6);
        assertEquals("默认炫图1", label(screen, 0));
        assertEquals("来电炫图", label(screen, 1));
        assertEquals("去电炫图", label(screen, 2));
        assertEquals("默认炫图6", label(screen, 5));
        item(screen, 0).findViewById(R.id.xpictureClickView).performClick();
        // The built-in pictures have no delete option, so their dialog hides the delete group.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.deletegroup).getVisibility());
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedStoredSetPreviewedAndDeleted() throws Exception {
        XuanTuManageActivity_ screen = open(6);
        // The source photo sits on Robolectric's external storage, like a camera-roll file.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        write(photo);
        screen.findViewById(R.id.addBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.localPhoto).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(3021, pick.requestCode);
        // Answers the picker with the file URI, which should lead the screen to start a crop
        // request on that URI.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        File cropped = crop(shadow, Uri.fromFile(photo));
        until(() -> count(screen) == 7);
        assertEquals("添加炫图成功", ShadowToast.getTextOfLatestToast());
        // The new picture is appended after the six built-ins at position 6, with the plain label
        // until it is given a role.
        assertEquals("炫图", label(screen, 6));
        // The close button only dismisses the dialog; it is used here to check that a user
        // picture's dialog shows delete.
        assertEquals(View.VISIBLE, action(screen, 6, R.id.closeButton).findViewById(R.id.deletegroup).getVisibility());

        String path = "file://" + cropped.getAbsolutePath();
        action(screen, 6, R.id.setcallinview);
        assertEquals(path, RMasterApp.getInstance()._SharedPrefSeter.callInXPicturePath().get());
        assertEquals("来电炫图", label(screen, 6));
        action(screen, 6, R.id.setcalloutview);
        // Roles add up: after call-in and then call-out the label names both.
        assertEquals("来电/去电炫图", label(screen, 6));

        action(screen, 6, R.id.showcallview);
        Intent preview = shadow.getNextStartedActivity();
        assertEquals(PreviewActivity_.class.getName(), preview.getComponent().getClassName());
        // Preview passes the picture's path under the same extra key that PreviewActivityTest
        // sets.
        assertEquals(path, preview.getStringExtra(XPicture.INTENT_PICTURE_PATH_KEY));

        action(screen, 6, R.id.deleteview);
        until(() -> count(screen) == 6);
        // Deleting removes the cropped file, not only the row, and puts the call-in path back to
        // the default 02.jpg.
        assertFalse(cropped.exists());
        assertEquals("assets://images/default-xpicture/02.jpg",
                RMasterApp.getInstance()._SharedPrefSeter.callInXPicturePath().get());
        // A freshly opened screen also finds six items, so the delete reached the database.
        open(6);
    }

    @Test
    public void aCameraShotIsCroppedThoughTheScreenIsRecreatedMeanwhile() throws Exception {
        // The controller is kept so the activity can be recreated mid-flow.
        ActivityController<XuanTuManageActivity_> controller = Robolectric.buildActivity(XuanTuManageActivity_.class).setup();
        XuanTuManageActivity_ screen = controller.get();
        screen.findViewById(R.id.addBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraPhoto).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult shot = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera writes to the URI the screen put in EXTRA_OUTPUT, so the test writes the file
        // there itself.
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(photo.getPath()));
        // The camera result carries no data Intent because the image is already at the requested
        // URI.
        shadow.receiveResult(shot.intent, Activity.RESULT_OK, null);
        XuanTuManageActivity_ recreated = controller.recreate().get();
        until(() -> count(recreated) == 6);
        // The crop request is read from the recreated instance and must still name the camera
        // file, so that URI has to survive recreation.
        crop(shadowOf(recreated), photo);
        until(() -> count(recreated) == 7);
    }

    @Test
    public void noExternalStorageRefusesToAdd() throws Exception {
        XuanTuManageActivity_ screen = open(6);
        // Robolectric's storage state is switched to removed only after the grid loaded, so just
        // the add path sees it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        screen.findViewById(R.id.addBtn).performClick();
        assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedPicturesWhoseFilesAreGoneArePruned() throws Exception {
        // A one-element array lets the callback lambda record the outcome, as lambdas can only
        // capture effectively final locals.
        final boolean[] stored = new boolean[1];
        // This record points at a file that is never created.
        XPicture gone = new XPicture(0, false, "file:///sdcard/gone.jpg", "file:///sdcard/gone.jpg", 42);
        DataModel.getInstance().insertXPicture(gone, (ok, bean) -> stored[0] = ok);
        until(() -> stored[0]);
        // Opening the screen still shows only the six built-ins, so the missing file's record is
        // not listed.
        open(6);
        XPictureDao dao = new XPictureDao(RMasterApp.getInstance());
        dao.startWritableDatabase(false);
        // The row itself is gone from the table, not only hidden from the grid.
        assertTrue(dao.queryList().isEmpty());
        dao.closeDatabase(false);
    }

    /** Answers the crop request by writing its output, as the system crop screen does. */
    private static File crop(ShadowActivity shadow, Uri source) throws Exception {
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The screen must request the system crop action, on the same source URI and with request
        // code 3022.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(source, crop.intent.getData());
        assertEquals(3022, crop.requestCode);
        // Writes the crop output where the request's EXTRA_OUTPUT points, which is where the
        // screen later looks for it.
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        write(out);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        return out;
    }

    private static void write(File file) throws Exception {
        // Creates missing parent folders first, since DCIM or the crop target folder may not exist
        // yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        assertTrue(file.exists());
    }
}
