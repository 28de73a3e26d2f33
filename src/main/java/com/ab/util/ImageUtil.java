/*
 * Launches the system crop activity for an image Uri and reports to the given requestCode. When no
 * activity handles the crop action, it shows a short toast instead.
 */
package com.ab.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.meltefen.xuanping.R;

/**
 * 描述：图片工具类.
 */
public class ImageUtil {

    /**
     * 功能描述：调用系统裁剪，结果写入outUri，以requestCode返回.
     */
    public static void cropImageUri(Activity activity, Uri uri, Uri outUri, int outputX, int outputY,
            int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The aspect ratio is taken from the output size. For example, 300 by 200 requests a 3:2
        // crop scaled to exactly 300 by 200 pixels.
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // The cropped image is written to outUri as JPEG rather than returned in the result
        // Intent, so the caller reads outUri after the result arrives.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(activity, R.string.select_photo_croperror, Toast.LENGTH_SHORT);
        }
    }
}
