/*
 * Drives the host app's self-update flow: resume marks the app active and starts a CheckTask,
 * whose result goes to checkComplete. That method saves the server's interval, then stops on a
 * failed check, a cleared flag, a missing URL or version, a version equal to the installed one, or
 * a paused state. Otherwise it asks popupAlertDialog to prompt the user. Only one prompt shows at
 * a time, and only after the saved interval in minutes has passed since the last button press.
 * Confirming queues a download into the app's external download folder and starts
 * SelfUpdateService.
 */
package com.nortalia.selfupdatesdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.nortalia.selfupdatesdk.internal.DownloadManager;
import com.nortalia.selfupdatesdk.internal.DownloadUtil;

import java.io.File;

public class SelfUpdateManager {

    private static final String TAG =  "SelfUpdateManager";

    /**
     * Starts true, so no prompt appears before resume. It is read again after the network round
     * trip, so a pause during the check suppresses the prompt.
     */
    private static boolean sIsPaused = true;
    /**
     * Set while a dialog is open and cleared by either button or by cancel, which blocks a second
     * dialog.
     */
    private static boolean sIsChecking = false;

    /**
     * check upgrade and download
     * @param context
     */
    public static void resume(Context context){
        sIsPaused = false;
        startCheck(context);
    }

    public static void pause(Context context){
        sIsPaused = true;
    }

    private static void startDownload(Context context,String fileUrl, String filePath){
        DownloadManager mgr = DownloadManager.getInstance(context);
        DownloadManager.Request request = new DownloadManager.Request(fileUrl, filePath);
        request.setNotificationVisibility(1);
        request.setLogo(getHostIcon(context));
        request.setTitle(getHostTitle(context));
        mgr.enqueue(request);

        startService(context);
    }

    private static void trySaveCtrlTime(Context context , int ctrlTime) {

        // A negative interval becomes 1 minute. Zero is kept and then gates the prompt only by
        // canPopup's strict comparison.
        if(ctrlTime < 0)
            ctrlTime = 1;

        int savedTime = DownloadUtil.getCtrlTime(context);

        if (ctrlTime != savedTime) {
            DownloadUtil.setCtrlTime(context, ctrlTime);
        }
    }

    private static void checkComplete(Context context , CheckData data) {

        if(!data.result) {
            return;
        }

        // Saved before the flag and version checks, so even a reply that offers no update still
        // updates the interval.
        trySaveCtrlTime(context,data.ctrlTime);

        if (!data.flag || TextUtils.isEmpty(data.downloadUrl)) {
            return;
        }

        if(TextUtils.isEmpty(data.version)) {
            return;
        }

        // same version,return
        if(TextUtils.equals(data.version,DownloadUtil.getHostPkgVersion(context))){
            Log.w(TAG,"same version is " + data.version);
            return;
        }

        if(sIsPaused){
            return;
        }

        String msg = buildMessage(data.remark,data.version);

        popupAlertDialog(context,data.downloadUrl,msg);
    }

    private static String buildMessage(String resume, String version) {

        // The text from getAlertMessage is followed by the version, a blank line and the remark.
        StringBuilder sb = new StringBuilder(DownloadUtil.getAlertMessage(null));
        sb.append(version);
        sb.append("\r\n\r\n");
        sb.append(resume);
        return sb.toString();
    }

    private static void startCheck(final Context context){
        CheckTask.tryCheck(context,new CheckTask.CheckCallback() {
            @Override
            public void checkComplete(CheckData data) {
                SelfUpdateManager.checkComplete(context , data);
            }
        });
    }

    /**
     * Records the press time whichever button was used, so canPopup waits a full interval before
     * the next prompt.
     */
    private static void buttonClicked(Context context){
        sIsChecking = false;
        long ct = System.currentTimeMillis();
        DownloadUtil.setLastCheckedTime(context,ct);
    }

    private static long getInterval(Context context){
        int timeMin = DownloadUtil.getCtrlTime(context);
        // The 60L makes this long arithmetic, so a control time of 30 gives 30 * 60 * 1000 =
        // 1,800,000 ms.
        long timeMs = timeMin * 60L * 1000;
        return timeMs;
    }

    private static boolean canPopup(Context context){
        long lt = DownloadUtil.getLastCheckedTime(context);
        long ct = System.currentTimeMillis();

        if(lt >= ct){ // saved time lies in the future, reset it to now
            lt = ct;
            DownloadUtil.setLastCheckedTime(context,lt);
        }

        long delta = ct - lt;
        long interval = getInterval(context);
        Log.i(TAG , "canPopup delta = " + delta + " interval = " + interval);

        // Strictly greater: after a future time is reset to now, delta is 0, so even a zero
        // interval blocks this prompt.
        return delta > interval;
    }

    private static void popupAlertDialog(final Context context,final String url, final String message){

        if(sIsChecking){
            return;
        }

        if(!canPopup(context)){
            return;
        }

        sIsChecking = true;
        AlertDialog.Builder builder  = new AlertDialog.Builder(context);
        builder.setTitle(getHostTitle(context));
        Drawable hostIcon = DownloadUtil.loadHostIcon(context);
        builder.setIcon(hostIcon);
        builder.setMessage(message);

        builder.setPositiveButton(DownloadUtil.getPositiveMessage(context), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                buttonClicked(context);
                File filesDir = context.getExternalFilesDir("download");
                // When external storage is unavailable nothing is downloaded, though the press
                // time is already saved.
                if (filesDir != null) {
                    // The file name is the text after the last '/', so a URL ending in /app.apk
                    // saves as app.apk. With no slash, index is -1 and the whole URL is used.
                    int index = url.lastIndexOf('/');
                    String fileName = url.substring(index + 1);
                    File file = new File(filesDir, fileName);
                    startDownload(context, url, file.getAbsolutePath());
                }
            }
        });
        builder.setNegativeButton(DownloadUtil.getNegativeMessage(context), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                buttonClicked(context);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                buttonClicked(context);
            }
        });

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    private static void startService(Context context){
        Intent intent = new Intent(context,SelfUpdateService.class);
        intent.putExtra("com.nortalia.extra.PAUSED",true);
        context.startService(intent);
    }

    private static int getHostIcon(Context context) {
        int iconId = DownloadUtil.getHostIcon(context);
        // Falls back to the platform's default app icon when the host icon id is 0.
        if (iconId == 0) {
            iconId = android.R.drawable.sym_def_app_icon;
        }
        return iconId;
    }

    private static String getHostTitle(Context context) {
        return DownloadUtil.getHostLabel(context);
    }
}
