/*
 * Drives the number-location query screen and the custom-location list through their views: typed
 * numbers, button clicks and dialog fields, followed by checks of the texts, toasts and started
 * intents that result. Custom entries map a number or number prefix to a label. They are stored
 * through TelLocationUtil, whose callbacks arrive asynchronously, so the helpers wait with until.
 * addCustom seeds entries directly, so other tests, including the call screen tests, can rely on
 * them.
 */
package com.meltefen.xuanping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltefen.xuanping.bean.CustomLocation;
import com.meltefen.xuanping.callxuanscreen.tellocation.TelLocationUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Location query and custom locations. */
public class LocationTest extends AppTestCase {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks query and waits until the shown number equals the trimmed input, which signals that
     * this query's results are in place. A query whose trimmed number matches the previous one
     * would not really wait.
     */
    private static void query(QueryLocationActivity_ screen, String number) throws Exception {
        ((EditText) screen.findViewById(R.id.numberEdittext)).setText(number);
        screen.findViewById(R.id.queryButton).performClick();
        until(() -> text(screen, R.id.queryNumberText).equals(number.trim()));
    }

    @Test
    public void queryShowsNumberLocationAndCustomLocation() throws Exception {
        // The prefix 1860000 matches only the third query's number, so only that query shows a
        // custom location.
        addCustom("1860000", "小王");
        QueryLocationActivity_ screen = Robolectric.buildActivity(QueryLocationActivity_.class).setup().get();
        query(screen, "13800001234");
        assertEquals("北京 移动", text(screen, R.id.queryLocationText));
        assertEquals("无自定义归属地", text(screen, R.id.customLocationText));
        query(screen, "02112345678");
        assertEquals("上海", text(screen, R.id.queryLocationText));
        query(screen, " 18600001111 ");
        assertEquals("北京 联通", text(screen, R.id.queryLocationText));
        assertEquals("小王", text(screen, R.id.customLocationText));
        query(screen, "09991234567");
        assertEquals("未知归属地", text(screen, R.id.queryLocationText));

        ((EditText) screen.findViewById(R.id.numberEdittext)).setText("123456");
        screen.findViewById(R.id.queryButton).performClick();
        assertEquals("请输入至少7位的号码", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.delBtn).performClick();
        assertEquals("", text(screen, R.id.numberEdittext));
        screen.findViewById(R.id.addCustomLocationButton).performClick();
        assertEquals(CustomLocationActivity_.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The online query starts a view intent for a fixed web page, not another app screen.
        screen.findViewById(R.id.onLineQueryButton).performClick();
        Intent online = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://m.showji.com/", online.getDataString());
    }

    /**
     * Builds a fresh screen and waits until its list loads the expected count from storage.
     * Calling it after changes confirms they were saved, not just applied to the old adapter.
     */
    private CustomLocationActivity_ openCustom(int expected) throws Exception {
        CustomLocationActivity_ screen = Robolectric.buildActivity(CustomLocationActivity_.class).setup().get();
        until(() -> list(screen).getCount() == expected);
        return screen;
    }

    private static ListView list(CustomLocationActivity_ screen) {
        return screen.findViewById(R.id.customListView);
    }

    /**
     * Fills the latest shown dialog and clicks the given button. The dialog is returned so callers
     * can check that it stays open after a refusal.
     */
    private static Dialog fill(String number, String location, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.numberEdittext)).setText(number);
        ((EditText) dialog.findViewById(R.id.locationEdittext)).setText(location);
        dialog.findViewById(button).performClick();
        return dialog;
    }

    /**
     * An item click opens an action dialog. Clicking the action there opens a second dialog, which
     * is the latest one and is returned.
     */
    private static Dialog openItem(CustomLocationActivity_ screen, int position, int action) {
        list(screen).performItemClick(null, position, position);
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void customLocationsAreAddedModifiedAndDeleted() throws Exception {
        CustomLocationActivity_ screen = openCustom(0);
        screen.findViewById(R.id.addBtn).performClick();
        fill("13800001234", "家", R.id.addBtn);
        until(() -> list(screen).getCount() == 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        Dialog modify = openItem(screen, 0, R.id.modify);
        assertEquals("13800001234", ((EditText) modify.findViewById(R.id.numberEdittext)).getText().toString());
        fill("13800009999", "公司", R.id.modifyBtn);
        until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("公司", ((CustomLocation) list(screen).getAdapter().getItem(0)).getLocation());
        openCustom(1);

        // Delete asks for confirmation first, and btn_ok in that dialog confirms it.
        openItem(screen, 0, R.id.delete).findViewById(R.id.btn_ok).performClick();
        until(() -> list(screen).getCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        openCustom(0);
    }

    @Test
    public void shortNumberEmptyLocationAndStoredNumberAreRefused() throws Exception {
        addCustom("13800001234", "家");
        addCustom("13800005678", "店");
        CustomLocationActivity_ screen = openCustom(2);
        screen.findViewById(R.id.addBtn).performClick();
        // Once trimmed the number has five digits, below the seven-digit minimum.
        Dialog add = fill(" 12345 ", "家", R.id.addBtn);
        assertEquals("号码至少需要7位", ShadowToast.getTextOfLatestToast());
        fill("13800001111", "", R.id.addBtn);
        assertEquals("归属地不能为空", ShadowToast.getTextOfLatestToast());
        // A refused add leaves the dialog open for another try.
        assertTrue(add.isShowing());
        fill("13800001234", "又一个", R.id.addBtn);
        // The duplicate number is refused asynchronously, and the list keeps its two entries.
        until(() -> "此号码已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list(screen).getCount());

        // Item 1 must be the ...5678 entry: changing its number to the other entry's is refused,
        // while keeping its own number with a new label succeeds. So the duplicate check leaves
        // out the entry being modified.
        openItem(screen, 1, R.id.modify);
        fill("13800001234", "店", R.id.modifyBtn);
        until(() -> "修改失败，此号码已存在".equals(ShadowToast.getTextOfLatestToast()));
        openItem(screen, 1, R.id.modify);
        fill("13800005678", "小店", R.id.modifyBtn);
        until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Inserts the entry, then reloads every entry in onInsert. Waiting until that list arrives
     * means the insert is finished before the caller goes on. The anonymous CustomLocationActivity
     * only receives the callbacks and is never started.
     */
    static void addCustom(String number, String location) throws Exception {
        CustomLocation custom = new CustomLocation();
        custom.setNumber(number);
        custom.setLocation(location);
        // A one-element array lets the anonymous class store the result from its callback.
        final List<?>[] all = new List<?>[1];
        TelLocationUtil.insertCustomLocation(RuntimeEnvironment.getApplication(), custom, new CustomLocationActivity() {
            @Override
            public void onInsert(boolean success, CustomLocation l) {
                TelLocationUtil.allCustomLocation(RuntimeEnvironment.getApplication(), this);
            }

            @Override
            public void onAllCustomLocation(List<CustomLocation> locations) {
                all[0] = locations;
            }
        });
        until(() -> all[0] != null);
    }
}
