package com.example.adssdk.util;

/**
 * SDK常量
 */
public final class Config {
	/** 本地最多保存的广告数 */
	public static final int MAX_ADS = 5;
	/** 广告文件有效期：7天 */
	public static final long FILE_EFFECTIVE_TIME = 7L * 24 * 60 * 60 * 1000;
}
