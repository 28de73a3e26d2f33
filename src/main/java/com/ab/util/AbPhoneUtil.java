/*
 * Phone helpers: a contact-name lookup that runs on its own thread and reports through
 * OnSearchContactNameCallBack, plus answering and ending calls through the system TelecomManager.
 * The call controls catch SecurityException, so without the needed permission they print the stack
 * trace and do nothing else.
 */
package com.ab.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;

/**
 * 描述：电话工具类：联系人名称、接听与挂断.
 */
public class AbPhoneUtil {

    /**
     * 描述：联系人名称查询回调，没有此号码的联系人时name为null.
     */
    public interface OnSearchContactNameCallBack {
        void onSearchContactName(String number, String name);
    }

    /**
     * 功能描述：在子线程中查询号码对应的联系人名称.
     */
    public static void getContactNameFromPhoneNum(final Context context, final String number,
            final OnSearchContactNameCallBack callBack) {
        // The callback runs on this background thread, not on the caller's, so any UI work inside
        // it must be posted to the main thread.
        new Thread() {
            public void run() {
                String name = null;
                try {
                    // PhoneLookup matches the number against stored contacts. The number is
                    // URI-encoded so that characters such as '+' or '#' survive as a path segment.
                    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(number));
                    Cursor cursor = context.getContentResolver().query(uri,
                            new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // When several contacts share the number, only the first row is used.
                            name = cursor.getString(0);
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after a caught exception as well, so a failed lookup still reports, with
                // name null.
                callBack.onSearchContactName(number, name);
            }
        }.start();
    }

    /**
     * 功能描述：接听来电.
     */
    public static void answerCall(Context context) {
        try {
            telecom(context).acceptRingingCall();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：挂断电话.
     */
    public static void endCall(Context context) {
        try {
            telecom(context).endCall();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private static TelecomManager telecom(Context context) {
        return (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    }
}
