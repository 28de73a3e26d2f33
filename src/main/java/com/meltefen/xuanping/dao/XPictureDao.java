/*
 * Gives AbDBDaoImpl data access for XPicture records, building its own DBInsideHelper on the given
 * Context for every instance.
 */
package com.meltefen.xuanping.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.meltefen.xuanping.bean.XPicture;
import com.meltefen.xuanping.data.DBInsideHelper;

public class XPictureDao extends AbDBDaoImpl<XPicture> {


    public XPictureDao(Context context) {
        super(new DBInsideHelper(context), XPicture.class);
    }

}
