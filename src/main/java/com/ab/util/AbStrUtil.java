/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.ab.util;

/**
 * 描述：字符串处理类.
 */
public class AbStrUtil {

    /**
     * 功能描述：null或只含空白时为空.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
