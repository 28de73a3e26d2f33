package com.meltefen.xuanping.settings;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * Keys and defaults are copied into SharedPrefSeter_. The path defaults point to DefaultData's 02
 * and 03 images. The slightLevel default of 4 is SLIGHT_LEVEL_5, which gives 400 from SlightConst.
 */
@SharedPref
public interface SharedPrefSeter {

	// #设置： 是否开启答题模式
	@DefaultBoolean(false)
	boolean answerHide();

	// #设置： 答题题型
	@DefaultInt(0)
	public int answerType();

	// #设置： 收到来电时全屏-图片路径
	@DefaultString("assets://images/default-xpicture/02.jpg")
	public String callInXPicturePath();

	// #设置： 收到来电时全屏-是否开启
	@DefaultBoolean(false)
	public boolean callInShow();

	// #设置： 发送去电时全屏-图片路径
	@DefaultString("assets://images/default-xpicture/03.jpg")
	public String callOutXPicturePath();

	// #设置： 发送去电时全屏-是否开启
	@DefaultBoolean(false)
	public boolean callOutShow();

	// #设置： 虚化等级
	@DefaultInt(4)
	public int slightLevel();

	// #设置： 是否开启虚化效果
	@DefaultBoolean(false)
	public boolean openSlightMode();

	// #设置： 来电风格
	@DefaultInt(1)
	public int callStyle();

	// #设置： 是否开启随机显示
	@DefaultBoolean(false)
	public boolean randomShow();
}
