/*
 * Full-screen call screen. The constructor picks one of three layouts from the saved call style,
 * binds its child views, and starts a clock that redraws every 500 ms through a shared Handler.
 * showCallInView or showCallOutView then loads the picture and picks which button group is
 * visible: the slider, the answer/block buttons, or the in-call buttons. They also start location
 * and contact-name lookups, whose callbacks post their results back through the same Handler. Taps
 * and slide gestures lead to answerCall, endCall, hideCall and toggleSpeeker, which touch the real
 * call only outside preview mode and report to the OnCallFullScreenListenner.
 */
package com.ab.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbPhoneUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbVibratorUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.meltefen.xuanping.R;
import com.meltefen.xuanping.RMasterApp;
import com.meltefen.xuanping.callxuanscreen.tellocation.TelLocationUtil;
import com.meltefen.xuanping.utils.SlightUtil;
import com.meltefen.xuanping.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A full screen call view
 */
public class CallFullScreenView extends RelativeLayout implements View.OnClickListener ,
		SlideCallInView.OnSlideCallInListenner , TelLocationUtil.OnTelLocationCallBack ,
		AbPhoneUtil.OnSearchContactNameCallBack {
	
	/**
	 * A listenner ,to notify the activities
	 */
	public interface OnCallFullScreenListenner {
		/**
		 * Called when the view should go away while the call goes on: from the hide button, or
		 * after answering when the answer-hide preference is set.
		 */
		public void onHide();
		/**
		 * Called from endCall in both modes; in preview mode no real call has been ended.
		 */
		public void onEndCall();
	}
	
	ImageView _XPictureImageView ;
	View _RootView;
	/**
	 * _ButtonCallInView holds the answer/block buttons and _ButtonChatView the hide/speaker/end
	 * buttons; each show method leaves exactly one of these or _SlideCallInView visible.
	 */
	View _ButtonCallInView ;
	View _ButtonChatView ;
	TextView _ContactNameTextView ;
	TextView _LocationTextView ;
	TextView _TimeHHmmTextView ;
	TextView _TimessTextView ;
	
	SlideCallInView _SlideCallInView ;
	View _AnswerView ;
	View _BlockView ;
	View _HideView ;
	View _SoundView ;
	View _EndCallView ;
	ImageView _HfIconImageView ;
	TextView _HfTextView ;
	
	//Context
	Context _Context ;
	
	//Listenner
	OnCallFullScreenListenner _Listenner ;
	
	//Handle
	Handler _Handler ;
	
	//is show demo , this mode shows demo contact info and does not touch the phone call
	boolean _IsPreviewMode =false ;
	/**
	 * Speakerphone state as toggled here; it starts false and is never read back from
	 * AudioManager, so the button's label and icon follow only this flag.
	 */
	boolean _IsOpenSpeeker = false ;
	
	//Check which style mode enable , while iphone it will be 0 ;while win ,it will be 1 , while android it ill be 2
	int _StyleMode ;
	
	/**
	 * When in android mode , time hhmm and time ss will in the same line ,
	 * And , time ss will flash every second , and the curl will be ' '
	 */
	boolean _IsAndroidMode ;
	
	/**
	 * Cleared by release to stop the clock runnable from rescheduling itself; nothing sets it back
	 * to true.
	 */
	boolean _IsUpdateTime = true ;
	
    /**
     * Order matters: initRootView must inflate _RootView before initChildViews looks up children,
     * and the Handler must exist before updateTimeText posts to it. Handler() binds to the
     * constructing thread's looper, and every later post runs there.
     */
    public CallFullScreenView(Context context , OnCallFullScreenListenner listenner , boolean isPreviewMode) {
        super(context);
        _Context = context ;
        _Listenner = listenner ;
        _IsPreviewMode = isPreviewMode ;
        _Handler = new Handler();
        initRootView();
        initChildViews();
        updateTimeText();
    }
    
    /**
     * Schedules one clock tick 500 ms ahead; the runnable calls this again at its end, so ticks
     * repeat every half second until _IsUpdateTime is false.
     */
    private void updateTimeText(){
    	_Handler.postDelayed(_UpdateTimeTextRunnable, 500);
    }
    
    /**
     * init root view , the view may be android , test(win) , iphone
     */
    void initRootView(){
    	// An unrecognised saved style falls back to the Win8 layout, so _StyleMode always ends up
    	// as one of the three known styles.
    	int styleMode = RMasterApp.getInstance()._SharedPrefSeter.callStyle().get() ;
    	switch (styleMode) {
    	    case RMasterApp.CALL_STYLE_IHONE:
    	        _RootView = LayoutInflater.from(_Context).inflate(R.layout.view_iphone, null);
    	        _IsAndroidMode = false ;
    	        _StyleMode = RMasterApp.CALL_STYLE_IHONE ;
    	        break;

    	    case RMasterApp.CALL_STYLE_WIN8:
    	        _RootView = LayoutInflater.from(_Context).inflate(R.layout.view_win, null);
    	        _IsAndroidMode = false ;
    	        _StyleMode = RMasterApp.CALL_STYLE_WIN8 ;
    	        break;
    	
    	    case RMasterApp.CALL_STYLE_ANDROID:
    	        _RootView = LayoutInflater.from(_Context).inflate(R.layout.view_android, null);
    	        _IsAndroidMode = true;
    	        _StyleMode = RMasterApp.CALL_STYLE_ANDROID ;
    	        break;

    	    default:
    	    	_RootView = LayoutInflater.from(_Context).inflate(R.layout.view_win, null);
    	    	_IsAndroidMode = false ;
    	    	_StyleMode = RMasterApp.CALL_STYLE_WIN8 ;
    	        break;
    	}
    	// The root was inflated with a null parent, so it takes its layout params from here and
    	// fills this view.
    	addView(_RootView , new LayoutParams(LayoutParams.MATCH_PARENT ,
    			LayoutParams.MATCH_PARENT)); 
    }
    
    /**
     * init the elements
     */
    void initChildViews(){
    	_XPictureImageView = (ImageView) _RootView.findViewById(R.id.xpicture_view) ;
    	_SlideCallInView = (SlideCallInView) _RootView
			.findViewById(R.id.slider_yes_no_layout);
    	_ButtonCallInView = _RootView
			.findViewById(R.id.yes_no_layout);
		_ButtonChatView = _RootView
			.findViewById(R.id.hide_no_layout);
		_ContactNameTextView = (TextView) _RootView
			.findViewById(R.id.call_contact_name);
		_LocationTextView = (TextView) _RootView
			.findViewById(R.id.call_contact_location);
		_TimeHHmmTextView = (TextView) _RootView
			.findViewById(R.id.call_time_minute);
		_TimessTextView = (TextView) _RootView
			.findViewById(R.id.call_time_second);
		_AnswerView = _RootView.findViewById(R.id.yes_layout);
		_BlockView = _RootView.findViewById(R.id.no_layout);
		_HideView = _RootView.findViewById(R.id.hide_layout);
		_SoundView = _RootView.findViewById(R.id.hf_layout);
		_EndCallView = _RootView.findViewById(R.id.break_layout);
		
		_HfIconImageView = (ImageView) _RootView
				.findViewById(R.id.hf_imageview);
		_HfTextView = (TextView) _RootView.findViewById(R.id.hfTextview);
		
	    _AnswerView.setOnClickListener(this);
	    _BlockView.setOnClickListener(this);
	    _HideView.setOnClickListener(this);
	    _SoundView.setOnClickListener(this);
	    _EndCallView.setOnClickListener(this);
	    
	    // Passes the root and the Android-mode flag to the slider; its answer and close gestures
	    // come back through onAnswerCall and onCloseCall.
	    _SlideCallInView.init(_RootView , _IsAndroidMode);
    	_SlideCallInView
			.setOnSlideCallInListenner(this);
    }
    
    /**
     * Show coming call view with the given picture .
     * And contact name and location will be shown .
     */
    public void showCallInView(String xPicturePath , String phoneNumber){
    	ImageLoader.getInstance().displayImage(xPicturePath, _XPictureImageView);
    	//Check call in mode enable , if i setted answer call mode is slide answer , then ...
    	int answerCallType = RMasterApp.getInstance()._SharedPrefSeter.answerType().get() ;
    	switch (answerCallType) {
		   //Slide mode
    	   case RMasterApp.ANSWER_TYPE_SCROLL:
    		    showSlideCallInView();
    		    break ;
    		    
           //Button click mode
    	   case RMasterApp.ANSWER_TYPE_BUTTON:
			    showButtonCallInView();
			    break;

		   default:
			    showSlideCallInView();
			    break;
		}
    	initContactNameLocationInfo(phoneNumber);
    }
    
    
    /**
     * Show call out view with the given picture .
     * And contact name and location will be shown .
     */
    public void showCallOutView(String xPicturePath , String phoneNumber){
    	ImageLoader.getInstance().displayImage(xPicturePath, _XPictureImageView);
    	// Outgoing calls skip the answer step and go straight to the in-call buttons.
    	showButtonChatView();
    	initContactNameLocationInfo(phoneNumber);
    }
    
    /**
     * init contact name and contact location
     */
    void initContactNameLocationInfo(String phoneNumber){
    	// Preview mode shows fixed demo strings and starts no lookups.
    	if(_IsPreviewMode){
    		_LocationTextView.setText(R.string.demo_location);
        	_ContactNameTextView.setText(R.string.demo_contactname);
    	}else{
    		// A null number is replaced by the unknown-number string resource before any lookup
    		// runs.
    		if(phoneNumber == null){
    			phoneNumber = _Context.getString(R.string.unknow_number);
    		}
    		// Results come back through onSearchLocationResult and onSearchContactName, which post
    		// to _Handler before touching views.
    		TelLocationUtil.initTelLocationDatabase(_Context , CallFullScreenView.this);
			TelLocationUtil.searchTelLocation(_Context, phoneNumber, CallFullScreenView.this);
			AbPhoneUtil.getContactNameFromPhoneNum(_Context, phoneNumber, this);
    	}
    }
    
	
	/**
	 * Database readiness is ignored; only the search result, delivered to onSearchLocationResult,
	 * updates the view.
	 */
	@Override
	public void onInitDatabase(boolean isOk) { 
		
	}

	@Override
	public void onSearchLocationResult(String phone, final String location  , final String customLocation) { 
		_Handler.post(new Runnable() { 
			@Override
			public void run() {
				// A non-null custom location wins over the looked-up one; e.g. customLocation
				// "Home" is shown even when location holds a city.
				if(customLocation!=null){
					_LocationTextView.setText(customLocation);
				}else{
					_LocationTextView.setText(location);
				}
			}
		});
	}

	@Override
	public void onSearchContactName(final String phoneNumber ,final String ContactName) { 
		 _Handler.post(new Runnable() {  
              @Override
              public void run() { 
        	      // Fallback order: the contact name; otherwise the number itself; otherwise, when
        	      // the number is empty, the fixed unknown-number label.
        	      if(ContactName == null){
        		     if(AbStrUtil.isEmpty(phoneNumber)){
        			    _ContactNameTextView.setText("未知号码");
        		     }
        		     else{
        			   _ContactNameTextView.setText(phoneNumber);}
        	      }else{_ContactNameTextView.setText(ContactName);}
              }
		 });
	}

	/**
	 * Slide mode , slide button will appear
	 */
    void showSlideCallInView(){
    	_SlideCallInView.setVisibility(View.VISIBLE);
    	_SlideCallInView.setClickable(true);
    	_SlideCallInView.setEnabled(true);
    	// Hidden groups are also made unclickable and disabled so they cannot take taps.
    	_ButtonCallInView.setVisibility(View.GONE);
    	_ButtonCallInView.setClickable(false);
    	_ButtonCallInView.setEnabled(false);
    	_ButtonChatView.setVisibility(View.GONE);
    	_ButtonChatView.setClickable(false);
    	_ButtonChatView.setEnabled(false);
    }
    
    /**
     * Button mode , slide button will bot appear
     */
    void showButtonCallInView(){
    	_SlideCallInView.setVisibility(View.GONE);
    	_SlideCallInView.setClickable(false);
    	_SlideCallInView.setEnabled(false);
    	_ButtonCallInView.setVisibility(View.VISIBLE);
    	_ButtonCallInView.setClickable(true);
    	_ButtonCallInView.setEnabled(true);
    	_ButtonChatView.setVisibility(View.GONE);
    	_ButtonChatView.setClickable(false);
    	_ButtonChatView.setEnabled(false);
    }
    
    /**
     * Chat mode , only the in-call buttons will appear
     */
    void showButtonChatView(){
    	_SlideCallInView.setVisibility(View.GONE);
    	_SlideCallInView.setClickable(false);
    	_SlideCallInView.setEnabled(false);
    	_ButtonCallInView.setVisibility(View.GONE);
    	_ButtonCallInView.setClickable(false);
    	_ButtonCallInView.setEnabled(false);
    	_ButtonChatView.setVisibility(View.VISIBLE);
    	_ButtonChatView.setClickable(true);
    	_ButtonChatView.setEnabled(true);
    }
    
    @Override
	public void onClick(View v) {
    	// Every handled button vibrates for 80 ms first; no_layout and break_layout both end the
    	// call.
    	switch (v.getId()) {
    	    case R.id.yes_layout:
    	    	AbVibratorUtil.vibrate(getContext(), 80);
    	    	answerCall();
    	        break;
    	        
    	    case R.id.no_layout:
    	    	AbVibratorUtil.vibrate(getContext(), 80);
    	    	endCall();
    	        break;
    	        
    	    case R.id.hide_layout:
    	    	AbVibratorUtil.vibrate(getContext(), 80);
    	    	hideCall();
    	        break;
    	        
    	    case R.id.hf_layout:
    	    	AbVibratorUtil.vibrate(getContext(), 80);
    	    	toggleSpeeker();
    	        break;
    	        
    	    case R.id.break_layout:
    	    	AbVibratorUtil.vibrate(getContext(), 80);
    	    	endCall();
    	        break;

    	default:
    	    break;
    	}
	}
    
    /**
     * toggle speeker on and off
     */
    void toggleSpeeker(){
    	// In preview mode neither the speaker nor the button's look changes.
    	if(!_IsPreviewMode){
	    	AudioManager audioManager = (AudioManager) _Context.getSystemService(Context.AUDIO_SERVICE);
	    	if(_IsOpenSpeeker){
	    		_IsOpenSpeeker = false ;
	    		audioManager.setSpeakerphoneOn(_IsOpenSpeeker);
	    		_HfTextView.setText("扩音");
	            _HfIconImageView.setImageResource(R.drawable.hf_icon);
	            // _StyleMode is always one of these three styles, so exactly one background branch
	            // runs.
	            if(_StyleMode == RMasterApp.CALL_STYLE_ANDROID){
		            _SoundView.setBackgroundResource(R.drawable.android_hf_btn);
	            }else if(_StyleMode == RMasterApp.CALL_STYLE_WIN8){
	            	_SoundView.setBackgroundColor( _Context.getResources().getColor(R.color.win_btn_hf));
	            }else if(_StyleMode == RMasterApp.CALL_STYLE_IHONE){
	            	_SoundView.setBackgroundResource(R.drawable.hf_btn);
	            }
	    	}else{
	    		// Turning the speaker on switches to the _p background variants and the closed
	    		// icon.
	    		_IsOpenSpeeker = true ;
	    		audioManager.setSpeakerphoneOn(_IsOpenSpeeker);
	    		_HfTextView.setText("听筒");
	            _HfIconImageView.setImageResource(R.drawable.hf_icon_close);
	            if(_StyleMode == RMasterApp.CALL_STYLE_ANDROID){
		            _SoundView.setBackgroundResource(R.drawable.android_hf_btn_p);
	            }else if(_StyleMode == RMasterApp.CALL_STYLE_WIN8){
	            	_SoundView.setBackgroundColor( _Context.getResources().getColor(R.color.win_btn_hf_p));
	            }else if(_StyleMode == RMasterApp.CALL_STYLE_IHONE){
	            	_SoundView.setBackgroundResource(R.drawable.hf_btn_p);
	            }
	    	}
    	}
    }
    
    /**
     * Hide call view , but not over the call
     */
    void hideCall(){
    	if(_Listenner!=null){_Listenner.onHide();}
    }
    
    /**
     * Hide call view , and end call 
     */
    void endCall(){
    	// The real call is ended only outside preview mode, but the listener is notified and the
    	// flash light stopped in both modes.
    	if(!_IsPreviewMode){AbPhoneUtil.endCall(_Context);}
    	if(_Listenner!=null){_Listenner.onEndCall();}
		SlightUtil.stopPlayFlashLight();
    }
    
    /**
     * Answer call , then hide call view or show the in-call buttons
     */
    void answerCall(){ 
    	if(!_IsPreviewMode){ AbPhoneUtil.answerCall(_Context); }
    	// The preference decides what follows answering: hide via onHide, or stay and show the
    	// in-call buttons so the call can still be ended here.
    	boolean isBgHideAfterAnswer = RMasterApp.getInstance()._SharedPrefSeter.answerHide().get() ;
    	if(isBgHideAfterAnswer){
    		//end this view or hide it
        	if(_Listenner!=null){_Listenner.onHide();}
    	}
    	else
    	{
    		//show end call , make it can abort the call
    		 showButtonChatView();
    	} 
		SlightUtil.stopPlayFlashLight();
    }

	@Override
	public void onAnswerCall() { 
		answerCall();
	}

	@Override
	public void onCloseCall() { 
		endCall();
	}
	
	
	
	/**
	 * update time h:m
	 */
    Runnable _UpdateTimeTextRunnable = new Runnable() {
		
		// Flips on each 500 ms tick, so the separator alternates every half second, one full blink
		// per second.
		boolean isShowTimeChar = true;
		private static final String HHmm = "HH:mm";
		private static final String yesHHmmss = "HH:mm:ss";
		private static final String noHHmmss = "HH:mm ss";
		private static final String yesss = ":ss";
		private static final String noss = " ss";

		// The pattern is reapplied before each format call, so this one formatter serves every
		// pattern.
		SimpleDateFormat _DateFormat = new SimpleDateFormat();

		@Override
		public void run() {
			if (!_IsUpdateTime) {
				return;
			}

			// while in android mode , the mm and ss will be show in the same
			// line ,
			// and , in this mode , the ss curl will be flashing , and the curl
			// would be ' '
			Date date = new Date(System.currentTimeMillis());
			// Android mode writes the whole time into one view, alternating the two patterns; e.g.
			// at 10:05:07 it shows "10:05:07" on one tick and "10:05 07" on the next.
			if (_IsAndroidMode) {
				if (isShowTimeChar) {
					_DateFormat.applyPattern(yesHHmmss);
					isShowTimeChar = false;
				} else {
					_DateFormat.applyPattern(noHHmmss);
					isShowTimeChar = true;
				}
				_TimeHHmmTextView.setText(_DateFormat.format(date));
			} else {
				_DateFormat.applyPattern(HHmm);
				_TimeHHmmTextView.setText(_DateFormat.format(date));
				// Here only the seconds view's visibility is set; its text comes from
				// countTimeRunnable once counting starts.
				if (isShowTimeChar) {
					_DateFormat.applyPattern(yesss);
					_TimessTextView.setVisibility(View.VISIBLE);
					isShowTimeChar = false;
				} else {
					_DateFormat.applyPattern(noss);
					_TimessTextView.setVisibility(View.VISIBLE);
					isShowTimeChar = true;
				}
			}
			// Reached only after the _IsUpdateTime check, so release ends the chain at the next
			// tick.
			updateTimeText();
		}
	};
    
	/**
	 * Before call view hide , call this to end update time thread
	 */
    public void release(){
    	_IsUpdateTime = false ;
    }
    
    
    /**
     * Count time to show 通话时间
     */
    long callTime = 0;
	/**
	 * Formats callTime as seconds through TimeUtil, increments it, and reposts itself every 1000
	 * ms; callTime is never reset, so counting resumes from the old value after stopCountTime.
	 */
	Runnable countTimeRunnable = new Runnable() {  
        @Override  
        public void run() {  
        	String time = TimeUtil.toMinuteSecond((int) callTime);
            _TimessTextView.setText("通话：" + time);  
            callTime += 1 ;
            _Handler.postDelayed(countTimeRunnable, 1000);
        }  
    };
    
    /**
     * Stop counting the call time
     */
    public void stopCountTime(){
        // Removes pending timer posts; callTime keeps its value.
        _Handler.removeCallbacks(countTimeRunnable); 
    }
    
    /**
     * Call this while after answer call
     */
    public void startCountTime(){
		// Posts with no delay, so the first tick shows the current callTime at once (0 for a fresh
		// view).
		_Handler.post(countTimeRunnable);
    }
}
