package com.ab.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 描述：Toast工具类.
 */
public class ToastUtil {

    /**
     * 功能描述：显示资源文字.
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
