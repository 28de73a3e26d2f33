/*
 * Shows a full-screen overlay during phone calls and removes it when the call ends. Outgoing-call
 * broadcasts and ringing states may each add a CallFullScreenView through the WindowManager,
 * depending on stored preferences. Answering an incoming call starts the call timer on every
 * tracked view, and the idle state removes them all, stops the flash light and turns the
 * speakerphone off. All state is static, so every instance of the receiver shares it, and the
 * views report hide or end-call back through onHide and onEndCall.
 */
package com.meltefen.xuanping.callxuanscreen.broardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.ab.util.LogUtil;
import com.ab.view.CallFullScreenView;
import com.meltefen.xuanping.RMasterApp;
import com.meltefen.xuanping.utils.SlightUtil;

import java.util.ArrayList;
import java.util.List;

public class CallBroardcast extends BroadcastReceiver implements CallFullScreenView.OnCallFullScreenListenner {
    
    private static final String TAG = "CallBroardcast";
    
    private static final boolean debug = true;
    
    //定义WindowManager
    static WindowManager wm = null;
    //定义WindowManager参数
    static WindowManager.LayoutParams params = null;
    
    /**
     * Becomes true after a view is added and false after every removal.
     */
    private static boolean isAdded = false; // 是否已增加浮动窗口
    
    /**
     * Tells an answered incoming call apart from an outgoing one when the OFFHOOK state arrives.
     * It is set false on dialing and true on ringing, and the idle state does not reset it.
     */
    private static boolean incomingFlag = false;
    private static String incoming_number = null;
    
    /**
     * Every overlay currently on screen. It can hold more than one view if several calls add
     * overlays before an idle state clears them.
     */
    private static List<CallFullScreenView> _FullScreenViews = new ArrayList<CallFullScreenView>();
    
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(debug, TAG, "【CallBroardcast.onReceive()】【intent=" + intent + "】");
        LogUtil.i(debug, TAG, "【CallBroardcast.onReceive()】【intent.hashCode()="
                + intent.hashCode() + "】");
        // 如果是去电
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            incomingFlag = false;
            // 获取呼出电话
            String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.i(TAG, "call OUT:" + phoneNumber);
            if (RMasterApp.getInstance()._SharedPrefSeter.callOutShow().get()) {// 是否呼出时悬浮
                createFloatView(true, phoneNumber, context);
            }
            if (_FullScreenViews == null) {
                return;
            }
            // An outgoing call starts the timers right away. The OFFHOOK branch below skips
            // outgoing calls because incomingFlag is false.
            for (int i = 0; i < _FullScreenViews.size(); i++) {
                CallFullScreenView callFullScreenView = _FullScreenViews.get(i);
                if (callFullScreenView == null) {
                    continue;
                }
                callFullScreenView.startCountTime();
            }
            return;
        } else {
            // 如果是来电
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    incomingFlag = true;// 标记当前为来电状态
                    incoming_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    Log.i(TAG, "RINGING :" + incoming_number);
                    if (RMasterApp.getInstance()._SharedPrefSeter.callInShow().get()) {// 是否呼入时悬浮
                        createFloatView(false, incoming_number, context);
                    }
                    if (RMasterApp.getInstance()._SharedPrefSeter.openSlightMode().get()) {
                        SlightUtil.startPlayFlashLight(RMasterApp.getInstance()._SharedPrefSeter
                                .slightLevel().get());
                    }
                    break;
                
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Only an answered incoming call starts the timers here. Outgoing calls
                    // already started them when they were dialed.
                    if (incomingFlag) {
                        SlightUtil.stopPlayFlashLight();
                        incoming_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        Log.i(TAG, "incoming OFFHOOK:" + incoming_number);
                        if (_FullScreenViews == null) {
                            break;
                        }
                        for (int i = 0; i < _FullScreenViews.size(); i++) {
                            CallFullScreenView callFullScreenView = _FullScreenViews.get(i);
                            if (callFullScreenView == null) {
                                continue;
                            }
                            callFullScreenView.startCountTime();
                        }
                    }
                    break;
                // The call is over, whichever way it went: tear down the overlays, the flash light
                // and the speakerphone.
                case TelephonyManager.CALL_STATE_IDLE:
                    incoming_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    Log.i(TAG, "incoming IDLE" + incoming_number);
                    removeCallFullScreenView();
                    SlightUtil.stopPlayFlashLight();
                    // A failure to switch the speakerphone off is only printed, so it cannot break
                    // the rest of the cleanup.
                    try {
                        AudioManager audioManager = ((AudioManager) context
                                .getSystemService(Context.AUDIO_SERVICE));
                        audioManager.setSpeakerphoneOn(false);// 关闭扬声器
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    break;
            }
        }
    }
    
    /**
     * Stops, releases and detaches each view, then empties the list. Any exception ends the loop
     * early and skips the clear; it is only printed.
     */
    private void removeCallFullScreenView() {
        LogUtil.i(debug, TAG, "【CallBroardcast.removeCallFullScreenView()】【 Start】");
        try {
            if (_FullScreenViews != null) {
                for (int i = 0; i < _FullScreenViews.size(); i++) {
                    CallFullScreenView callFullScreenView = _FullScreenViews.get(i);
                    if (callFullScreenView != null) {
                        callFullScreenView.stopCountTime();
                        callFullScreenView.release();
                        wm.removeView(callFullScreenView);
                    }
                }
            }
            isAdded = false;
            _FullScreenViews.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i(debug, TAG, "【CallBroardcast.removeCallFullScreenView()】【 End】");
    }
    
    /**
     * Builds fresh layout params on every call, for a system-alert window placed at 0,0. It adds a
     * new view without removing earlier ones.
     */
    @SuppressWarnings("deprecation")
    private void createFloatView(boolean isCallOut, String phoneNumber, Context context) {
        // 取得系统窗体
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        
        //定义WindowManager参数
        params = new WindowManager.LayoutParams();
        
        // 设置风格
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        
        // 设置竖屏
        params.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        
        //模式
        params.format = PixelFormat.RGBA_8888;
        
        // The new position we want to applied.
        params.x = 0;
        params.y = 0;
        
        // Passing this as the listener routes the view's hide and end-call events back to onHide
        // and onEndCall.
        CallFullScreenView _rootView = new CallFullScreenView(context, this, false);
        
        // The picture shown depends on the call direction, and the direction also picks the in or
        // out layout.
        String xPicturePath = RMasterApp.getInstance().getXPicture(isCallOut);
        if (isCallOut) {
            _rootView.showCallOutView(xPicturePath, phoneNumber);
        } else {
            _rootView.showCallInView(xPicturePath, phoneNumber);
        }
        // The view is tracked only after addView returns. If addView throws, the list never gets
        // the view.
        wm.addView(_rootView, params);
        _FullScreenViews.add(_rootView);
        isAdded = true;
    }
    
    @Override
    public void onHide() {
        removeCallFullScreenView();
    }
    
    @Override
    public void onEndCall() {
        removeCallFullScreenView();
    }

}
