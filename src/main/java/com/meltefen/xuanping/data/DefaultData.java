/*
 * Builds a fresh list of six built-in pictures on each call, so callers may change it freely;
 * DataModel mixes them into its random pick alongside stored rows.
 */
package com.meltefen.xuanping.data;

import com.meltefen.xuanping.bean.XPicture;

import java.util.ArrayList;
import java.util.List;

public class DefaultData {
	public static List<XPicture> getDefaultXPictures() {
		List<XPicture> picList = new ArrayList<XPicture>();
		XPicture p1 = new XPicture(-6, true, "assets://images/default-xpicture/01.jpg", "assets://images/default-xpicture/01.jpg", -6);
		XPicture p2 = new XPicture(-5, true, "assets://images/default-xpicture/02.jpg", "assets://images/default-xpicture/02.jpg", -5);
		XPicture p3 = new XPicture(-4, true, "assets://images/default-xpicture/03.jpg", "assets://images/default-xpicture/03.jpg", -4);
		XPicture p4 = new XPicture(-3, true, "assets://images/default-xpicture/04.jpg", "assets://images/default-xpicture/04.jpg", -3);
		XPicture p5 = new XPicture(-2, true, "assets://images/default-xpicture/05.jpg", "assets://images/default-xpicture/05.jpg", -2);
		XPicture p6 = new XPicture(-1, true, "assets://images/default-xpicture/06.jpg", "assets://images/default-xpicture/06.jpg", -1);
		picList.add(p1);
		picList.add(p2);
		picList.add(p3);
		picList.add(p4);
		picList.add(p5);
		picList.add(p6);

		return picList;
	}
}
