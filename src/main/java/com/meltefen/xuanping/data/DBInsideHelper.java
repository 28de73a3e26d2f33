/*
 * Names the app's internal database file and version, and lists the two entity classes, XPicture
 * and CustomLocation, for AbDBHelper to handle; both DAOs construct their own instance.
 */
package com.meltefen.xuanping.data;

import android.content.Context;

import com.ab.db.orm.AbDBHelper;
import com.meltefen.xuanping.bean.CustomLocation;
import com.meltefen.xuanping.bean.XPicture;

public class DBInsideHelper extends AbDBHelper {
    private static final String DBNAME = "callxuanscreen.db";
    private static final int DBVERSION = 2;
    private static final Class<?>[] clazz = { XPicture.class, CustomLocation.class };

    public DBInsideHelper(Context context) {
        super(context, DBNAME, null, DBVERSION, clazz);
    }
}
