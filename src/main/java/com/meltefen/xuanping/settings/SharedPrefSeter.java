package com.meltefen.xuanping.settings;

import com.meltefen.xuanping.RMasterApp;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * Keys and defaults are copied into SharedPrefSeter_. The path defaults point to DefaultData's 02
 * and 03 images. The slightLevel default SLIGHT_LEVEL_5 gives 400 from SlightConst.
 */
@SharedPref
public interface SharedPrefSeter {

	// #设置： 是否开启答题模式
	@DefaultBoolean(false)
	boolean answerHide();

	// #设置： 答题题型
	@DefaultInt(RMasterApp.ANSWER_TYPE_SCROLL)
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
	@DefaultInt(SlightConst.SLIGHT_LEVEL_5)
	public int slightLevel();

	// #设置： 是否开启虚化效果
	@DefaultBoolean(false)
	public boolean openSlightMode();

	// #设置： 来电风格
	@DefaultInt(RMasterApp.CALL_STYLE_WIN8)
	public int callStyle();

	// #设置： 是否开启随机显示
	@DefaultBoolean(false)
	public boolean randomShow();
}
