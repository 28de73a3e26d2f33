/*
 * Shows the app's dialogs and starts photo picking. Confirm and ask dialogs report button presses
 * to one listener as CONFIRM_BUTTON_ID or CANCEL_BUTTON_ID. A single static progress dialog is
 * replaced by each show call and cleared by dismissProgressDialog. The photo flow runs in order:
 * showChooseImageDialog stores _PHOTO_DIR, SelectPhotoDialog then starts the gallery or the
 * camera, and doTakePhoto stores _CurrentPhotoFile. The calling activity's onActivityResult must
 * match the request codes and read _CurrentPhotoFile itself. The picture action dialog sends one
 * of four action codes to a callback.
 */
package com.ab.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.meltefen.xuanping.R;
import com.meltefen.xuanping.bean.XPicture;

import java.io.File;

/** 
 * 描述：对话框操作工具类. 
 */
public class DialogUtil {
    /** 调试标识*/
    private final static boolean DEBUG = true;
    /** 标识.*/
    private final static String TAG = "DialogUtil"; 
    
    
    /**
     * The one progress dialog shared by every caller; it is non-null only while a dialog from
     * showProgressDialog has not yet been dismissed through dismissProgressDialog.
     */
    private static ProgressDialog _sProgressDialog = null;
    
    /**
     * 功能描述：OnClickDialogBtnListenner 
     */
    public interface OnClickDialogBtnListenner {
        /** 确认按钮*/
        public static final int CONFIRM_BUTTON_ID = 1;
        /** 取消按钮*/
        public static final int CANCEL_BUTTON_ID = 2;
        
        /**
         * 功能描述：单击监听.
         * @param id 按钮ID
         */
        public void onClickDialogBtn(int id);
    }
    
    /**
     * 功能描述：显示确认对话框.
     * @param context Context
     * @param title int
     * @param info int
     * @param confirmBtnText int
     * @param listenner OnClickDialogBtnListenner
     * @param cancelable boolean
     */
    public static void showConfirmDialog(final Context context, final int title, final int info, final int confirmBtnText,
                    final OnClickDialogBtnListenner listenner, boolean cancelable) {
        // Each ID is resolved with getString before delegating, so all three must be valid string
        // resource IDs.
        showConfirmDialog(context, 
                        context.getString(title), 
                        context.getString(info), 
                        context.getString(confirmBtnText), 
                        listenner, cancelable);
    }
    
    /**
     * 功能描述：显示确认对话框.
     * @param context Context
     * @param title String
     * @param info String
     * @param confirmBtnText String
     * @param listenner OnClickDialogBtnListenner
     * @param cancelable boolean
     */
    public static void showConfirmDialog(final Context context, final String title, final String info, final String confirmBtnText,
                    final OnClickDialogBtnListenner listenner, boolean cancelable) {
        
        LogUtil.i(DEBUG, TAG, "【DialogUtil.showConfirmDialog()】【 Start】");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(info);
        // When cancelable is true, the back key closes the dialog without calling the listener,
        // because no cancel listener is set.
        builder.setCancelable(cancelable);
        builder.setPositiveButton(confirmBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed; the button still closes the dialog, and nobody is
                // notified.
                if (listenner != null) {
                    listenner.onClickDialogBtn(OnClickDialogBtnListenner.CONFIRM_BUTTON_ID);
                }
                
            }
        });
        
        builder.create().show();
        LogUtil.i(DEBUG, TAG, "【DialogUtil.showConfirmDialog()】【 End】");
    }
    
    /**
     * 功能描述：显示询问对话框.
     * @param context Context
     * @param title int
     * @param info int
     * @param confirmBtnText int
     * @param cancelBtnText int
     * @param listenner OnClickDialogBtnListenner
     * @param cancelable boolean
     */
    public static void showAskDialog(final Context context, final int title, final int info, final int confirmBtnText,
                    final int cancelBtnText, final OnClickDialogBtnListenner listenner, boolean cancelable) {
        // Resolves all four string IDs, then delegates to the String overload.
        showAskDialog(context, 
                        context.getString(title), 
                        context.getString(info), 
                        context.getString(confirmBtnText),
                        context.getString(cancelBtnText),
                        listenner, cancelable);
    }
    
    /**
     * 功能描述：显示询问对话框.
     * @param context Context
     * @param title String
     * @param info String
     * @param confirmBtnText String
     * @param cancelBtnText String
     * @param listenner OnClickDialogBtnListenner
     * @param cancelable boolean
     */
    public static void showAskDialog(final Context context, final String title, final String info, final String confirmBtnText,
                    final String cancelBtnText, final OnClickDialogBtnListenner listenner, boolean cancelable) {
        LogUtil.i(DEBUG, TAG, "【DialogUtil.showAskDialog()】【 Start】");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(info);
        builder.setCancelable(cancelable);
        // Confirm reports CONFIRM_BUTTON_ID (1) and cancel reports CANCEL_BUTTON_ID (2);
        // dismissing with the back key when cancelable reports nothing.
        builder.setPositiveButton(confirmBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listenner != null) {
                    listenner.onClickDialogBtn(OnClickDialogBtnListenner.CONFIRM_BUTTON_ID);
                }
                
            }
        });
        
        builder.setNegativeButton(cancelBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listenner != null) {
                    listenner.onClickDialogBtn(OnClickDialogBtnListenner.CANCEL_BUTTON_ID);
                }
                
            }
        });
        
        builder.create().show();
        LogUtil.i(DEBUG, TAG, "【DialogUtil.showAskDialog()】【 End】");
    }
    
    /**
     * 功能描述：显示进度条.
     * @param context Context
     * @param title String
     * @param message String
     */
    public static void showProgressDialog(final Context context, final String title, final String message) {
        LogUtil.i(DEBUG, TAG, "【DialogUtil.showProgressDialog()】【 Start】");
        // A dialog that is still showing is closed before the field is overwritten, so at most one
        // tracked progress dialog is on screen; one that is no longer showing is simply dropped.
        if (_sProgressDialog != null && _sProgressDialog.isShowing()) {
            _sProgressDialog.dismiss();
        }
        _sProgressDialog = new ProgressDialog(context);
        // A null title leaves the dialog untitled; the message is set unconditionally.
        if (title != null) {
            _sProgressDialog.setTitle(title);
        }
        _sProgressDialog.setMessage(message);
        // Not cancelable, so only dismissProgressDialog or a later showProgressDialog removes it.
        _sProgressDialog.setCancelable(false);
        _sProgressDialog.show();
        LogUtil.i(DEBUG, TAG, "【DialogUtil.showProgressDialog()】【 End】");
    }
    
    /**
     * 功能描述：关闭进度条.
     */
    public static void dismissProgressDialog() {
        // Safe to call repeatedly: after the first call the field is null and later calls do
        // nothing.
        if (_sProgressDialog != null && _sProgressDialog.isShowing()) {
            _sProgressDialog.dismiss();
        }
        _sProgressDialog = null;
    }
    
    /** 选择相片的OF值*/
    public static final int PHOTO_PICKED_WITH_DATA = 3021;

    /** 拍照的OF值*/
    public static final int CAMERA_WITH_DATA = 3023;

    /** 截图传递的意图key*/
    public static final String CROP_IMAGE_PATH_INTENT_KEY = "CROP_IMAGE_PATH_INTENT_KEY";

    /** 当前照片的目录*/
    public static File _PHOTO_DIR = null;
    
    /** 当前拍照文件*/
    public static File _CurrentPhotoFile = null;

    /** 裁剪图片的请求码*/
    public static final int CAMERA_CROP_DATA = 3022;
    
    /**
     * 功能描述：显示图片选择框.
     *
     * @param activity 上下文
     */
    public static void showChooseImageDialog(Activity activity) {
        LogUtil.i(DEBUG, TAG, "【DialogUtil.showChooseImageDialog()】【 Start】");
        // An empty path means no usable image directory; the user sees a toast, no dialog opens,
        // and _PHOTO_DIR keeps its previous value.
        String photo_dir = AbFileUtil.getFullImageDownPathDir();
        if (AbStrUtil.isEmpty(photo_dir)) {
            ToastUtil.show(activity, R.string.select_photo_sdcarderror, Toast.LENGTH_SHORT);
        } else {
            // Set before the dialog opens, because doTakePhoto builds the capture file inside this
            // directory.
            _PHOTO_DIR = new File(photo_dir);
            SelectPhotoDialog dialog = new SelectPhotoDialog(activity);
            dialog.show();
            LogUtil.i(DEBUG, TAG, "【DialogUtil.showChooseImageDialog()】【 End】");
        }
    }

    /**
     * 功能描述：照片选择框.
     *      
     */
    static class SelectPhotoDialog extends Dialog implements android.view.View.OnClickListener {
        
        /** 上下文*/
        Activity _Context;
        
        /** 本地相片选择按钮*/
        View localView;
        
        /** 照相相片选择按钮*/
        View cameraView;
        
        /**
         * Close button; pressing it only dismisses the dialog.
         */
        View closeView;
        
        /**
         * The inflated layout that holds all three buttons; its IDs must exist in that layout or
         * the listener setup below fails.
         */
        View rootView;
    
        /**
         * 构造方法.
         *
         * @param context 上下文
         */
        public SelectPhotoDialog(Activity context) {
            // The dialog's style resource is applied here, and initViews runs before the dialog is
            // shown.
            super(context, R.style.ApplyDialog);
            _Context = context;
            initViews();
        }
        
        /** 
         * 功能描述：初始化样式
         */
        private void initViews() {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_photo, null);
            setContentView(rootView);
            localView = rootView.findViewById(R.id.localPhoto);
            cameraView = rootView.findViewById(R.id.cameraPhoto);
            closeView = rootView.findViewById(R.id.closeBtn);
            // This dialog handles all three clicks itself and tells them apart in onClick by view
            // identity.
            localView.setOnClickListener(this);
            cameraView.setOnClickListener(this);
            closeView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Views are compared by reference against the fields set in initViews.
            if (v == localView) {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    _Context.startActivityForResult(intent, DialogUtil.PHOTO_PICKED_WITH_DATA);
                } catch (ActivityNotFoundException e) {
                    // Thrown when no installed app handles the picker intent; the dialog still
                    // closes below.
                    ToastUtil.show(_Context, R.string.select_photo_error, Toast.LENGTH_SHORT);
                }
                // Dismissed whether or not the picker started.
                dismiss();
            } else if (v == cameraView) {
                // Storage is checked before the camera starts; the selection dialog closes in
                // either case.
                DialogUtil.doPickPhotoAction(_Context);
                
                dismiss();
            } else if (v == closeView) {
                dismiss();
            }
        }
        
    }
    
    /**
     * 功能描述：检查SD卡后拍照获取图片.
     *
     * @param activity 上下文
     */
    private static void doPickPhotoAction(Activity activity) {
        // 判断是否已加载sdCard
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The camera starts only when external storage reports MEDIA_MOUNTED; any other state
            // shows an SD card error toast.
            doTakePhoto(activity);
        } else {
            ToastUtil.show(activity, R.string.select_photo_sdcarderror, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 功能描述：拍照获取图片.
     */
    protected static void doTakePhoto(Activity activity) {
        try {
            // The file name is the current millisecond count plus .jpg, so successive captures get
            // distinct names.
            String name = System.currentTimeMillis() + ".jpg";
            // Kept in a static field so the activity can find the image when CAMERA_WITH_DATA
            // returns; each new capture replaces the previous reference.
            _CurrentPhotoFile = new File(_PHOTO_DIR, name);

            // 设置拍照意图
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // EXTRA_OUTPUT asks the camera app to write the full image to this file URI instead of
            // returning it in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(_CurrentPhotoFile));

            activity.startActivityForResult(intent, DialogUtil.CAMERA_WITH_DATA);
        } catch (Exception e) {
            // Any failure while building or starting the capture intent ends in a camera error
            // toast, and no result is delivered.
            ToastUtil.show(activity, R.string.select_photo_carmeraerror, Toast.LENGTH_SHORT);
        }
    }
    
    /**
     * Action codes 0 to 3 that showXPictureActionDialog passes to the callback together with the
     * picture it was opened for.
     */
    public interface OnXPictureActionDialogCallBack {
        /** 动作值：来电全屏*/
        public static final int ACTION_SET_CALLIN = 0;
        /** 动作值：去电全屏*/
        public static final int ACTION_SET_CALLOUT = 1;
        /** 动作值：查看图片*/
        public static final int ACTION_SHOW = 2;
        /** 动作值：删除图片*/
        public static final int ACTION_DELETE = 3;
        /**
         * 功能描述：相片管理单击事件回调.
         * @param xPicture XPicture
         * @param action 动作值
         */
        void onXPictureAction(XPicture xPicture, int action);
    }
    
    
    /**
     * 功能描述：显示相片管理对话框.
     * @param context Context
     * @param xPicture XPicture
     * @param callBack OnXPictureActionDialogCallBack
     */
    public static void showXPictureActionDialog(final Context context, final XPicture xPicture, final OnXPictureActionDialogCallBack callBack) {
        LogUtil.i(DEBUG, TAG, "【DialogUtil.showXPictureActionDialog()】【 Start】");
        try {
            View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_manage_xscreen, null);
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            // The custom layout is set only after show(), so it replaces the content the
            // AlertDialog installs when it is first shown.
            dialog.show();
            // A tap outside the dialog closes it without calling the callback.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(rootView);
            Button closeButton = (Button) rootView.findViewById(R.id.closeButton);
            
            //来电显示全屏
            final View setCallInView = rootView.findViewById(R.id.setcallinview);
            //去电显示全屏
            final View setCallOutView = rootView.findViewById(R.id.setcalloutview);
            //预览
            final View setShowCallView = rootView.findViewById(R.id.showcallview);
            //删除图片
            final View deleteView = rootView.findViewById(R.id.deleteview);
            final View deleteGroup = rootView.findViewById(R.id.deletegroup);
            
            // Default pictures hide the whole delete group, so ACTION_DELETE can only be reported
            // for other pictures.
            if (xPicture.isDefaultPicture()) {
                deleteGroup.setVisibility(View.GONE);
            } else {
                deleteGroup.setVisibility(View.VISIBLE);
            }
            
            // Close only dismisses the dialog and sends no action.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            
            // Each action first closes the dialog, then calls the callback. callBack is used
            // without a null check, so it must be supplied.
            setCallInView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    callBack.onXPictureAction(xPicture, OnXPictureActionDialogCallBack.ACTION_SET_CALLIN);
                }
            });
            
            // Reports ACTION_SET_CALLOUT (1) for the same picture.
            setCallOutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    callBack.onXPictureAction(xPicture, OnXPictureActionDialogCallBack.ACTION_SET_CALLOUT);
                }
            });
            
            // Reports ACTION_SHOW (2); the callback decides how to display the picture.
            setShowCallView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    callBack.onXPictureAction(xPicture, OnXPictureActionDialogCallBack.ACTION_SHOW);
                }
            });
            
            // Reports ACTION_DELETE (3); this dialog deletes nothing itself.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    callBack.onXPictureAction(xPicture, OnXPictureActionDialogCallBack.ACTION_DELETE);
                }
            });
        } catch (Exception e) {
            // Any exception during setup, such as a missing view ID, is printed and swallowed; by
            // then the dialog may already be on screen without its handlers.
            e.printStackTrace();
        }
    }
}
