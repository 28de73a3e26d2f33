/*
 * Formats a count of seconds as zero-padded minutes and seconds for display.
 */
package com.meltefen.xuanping.utils;

/**
 * 时间显示工具
 */
public class TimeUtil {

	/**
	 * 秒数转为"分:秒"，如75为"01:15"
	 */
	public static String toMinuteSecond(int seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
