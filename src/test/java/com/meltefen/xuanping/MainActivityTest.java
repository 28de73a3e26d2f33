package com.meltefen.xuanping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startServers() throws Exception {
        StubServers.start(RuntimeEnvironment.getApplication());
    }

    @Test
    public void mainScreenShowsItsFiveButtons() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        int[] ids = { R.id.btnXuanTuManage, R.id.btnAbout, R.id.btnCallInPreview,
                R.id.btnQueryLocation, R.id.btnCustomLocation };
        for (int id : ids) {
            assertTrue(((Button) main.findViewById(id)).isShown());
        }
        assertEquals("炫图管理", ((Button) main.findViewById(R.id.btnXuanTuManage)).getText().toString());
    }
}
