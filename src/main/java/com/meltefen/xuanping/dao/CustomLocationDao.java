/*
 * Gives AbDBDaoImpl data access for CustomLocation records in the database that DBInsideHelper
 * defines, with one new helper per instance.
 */
package com.meltefen.xuanping.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.meltefen.xuanping.bean.CustomLocation;
import com.meltefen.xuanping.data.DBInsideHelper;

public class CustomLocationDao extends AbDBDaoImpl<CustomLocation> {
    public CustomLocationDao(Context context) {
        super(new DBInsideHelper(context), CustomLocation.class);
    }

}
