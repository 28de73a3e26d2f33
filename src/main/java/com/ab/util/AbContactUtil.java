/*
 * Finds one phone number for the contact at the cursor's current row: it checks the contact's
 * phone flag and, if the flag is set, queries the phone data rows for that contact ID, closes that
 * cursor and returns the last number read, or an empty string.
 */
package com.ab.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/** 
 * 描述：联系人操作工具类. 
 */
public class AbContactUtil {

    /**
     * 功能描述：读取联系人号码.
     * @param mContext 上下文
     * @param cursor 联系人cursor
     * @return 号码
     */
    public static String getContactPhone(Context mContext, Cursor cursor) {

        // The caller's cursor must already sit on a contact row that includes the HAS_PHONE_NUMBER
        // and _ID columns; this method never moves that cursor.
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String result = "";
        // A flag of 0 skips the lookup, so the empty string is returned as is.
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人电话的cursor
            Cursor phone = mContext.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[] { contactId },
                    null);
            if (phone.moveToFirst()) {
                // Each row overwrites result, so a contact with numbers A then B yields B; with no
                // rows the result stays empty.
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    result = phone.getString(index);
                }
            }
            // Only the phone cursor opened here is closed; the caller's cursor is left open.
            if (!phone.isClosed()) {
                phone.close();
            }
        }
        return result;
    }
}
