/*
 * Home screen that, once its views are bound, starts a service, sets up several ad, analytics,
 * update and config libraries, and sends each button to another screen. The remote value for "key"
 * picks the interstitial: "1" in any letter case shows the AppConnect pop ad, and anything else
 * shows the SpotAdManager ad. Back and Home open AlertActivity for a result; ReturnId 1 finishes
 * the activity and exits the process. Pause and resume are passed to the analytics and self-update
 * managers, and AppConnect is closed on destroy.
 */
package com.meltefen.xuanping;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ab.util.AbInnerUtil;
import com.example.adssdk.Manager;
import com.meltefen.xuanping.bean.XPicture;
import com.nortalia.dongnilib.DongniService;
import com.nortalia.selfupdatesdk.ConfigData;
import com.nortalia.selfupdatesdk.ConfigManager;
import com.nortalia.selfupdatesdk.SelfUpdateManager;
import com.fuxiuzhen366212.AppConnect;
import com.spotsdk.ads.SpotAdManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.vcr.sm;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_main)
public class MainActivity extends Activity 
{
	
	/**
	 * Starts as "0" and is replaced by whatever the config callback receives.
	 */
	String value = "0";
	private SpotAdManager spotManager;
	
	@AfterViews
	void main()
	{
        sm.m(getApplicationContext(), "YOUR_SM_APP_ID");
        Intent i = new Intent(MainActivity.this,DongniService.class);
        startService(i);
        
        AppConnect.getInstance("YOUR_WAPS_APP_ID", "waps", this);
        AppConnect.getInstance(this).initAdInfo();
        AppConnect.getInstance(this).initPopAd(this);

        UmengUpdateAgent.update(this);
     
        spotManager = SpotAdManager.getInstance(getApplicationContext(), "YOUR_SPOT_APP_KEY");
		spotManager.configure(true, false, false);
		
        ConfigManager cm = ConfigManager.getInstance(MainActivity.this);
        cm.getConfig("key", new ConfigManager.ConfigCallback(){		                    
    		@Override   
            public void onConfig(ConfigData result) {   
                 // UI操作   
    			value  = result.getValue();
    			// The comparison runs on the literal, so a null value is not an error and, like
    			// any value other than "1", takes the spotManager branch.
    			if("1".equalsIgnoreCase(value)){
    				AppConnect.getInstance(MainActivity.this).showPopAd(MainActivity.this);
    			}else{
    				spotManager.show();
    			}
				
            }   
    	});   
		
        
        LinearLayout adlayout = (LinearLayout)findViewById(R.id.offersBannerLayout);
        AppConnect.getInstance(this).showBannerAd(this, adlayout);
        
        AppConnect.getInstance(this).initUninstallAd(this);
        
        Manager.InitManager(this);
        // getConfig falls back to "0", so a missing DN_SDK_XP entry skips the dialog; only "1" in
        // any case shows it.
        if(AppConnect.getInstance(this).getConfig("DN_SDK_XP", "0").equalsIgnoreCase("1"))
        	Manager.call.callShowing(this, Manager.displayTypeDialog);
	}
	
	@Click(R.id.btnXuanTuManage)
	void onClickXuantuManager(View btn)
	{
		startActivity(new Intent(this, AbInnerUtil.parse(XuanTuManageActivity.class)));
	}
	
	@Click(R.id.btnAbout)
	void onClickSettings(View btn)
	{
		startActivity(new Intent(this, AbInnerUtil.parse(XScreenSetActivity.class)));
	}
	
	@Click(R.id.btnCallInPreview)
	void onClickCallInPreview(View btn)
	{
		Intent intent = new Intent(this, AbInnerUtil.parse(PreviewActivity.class));
		// An empty path tells PreviewActivity to fall back to the app's current picture instead of
		// a given file.
		intent.putExtra(XPicture.INTENT_PICTURE_PATH_KEY,"");
		startActivity(intent);
	}
	
	@Click(R.id.btnQueryLocation)
	void onClickQueryLocation(View btn)
	{
        startActivity(new Intent(this, AbInnerUtil.parse(QueryLocationActivity.class)));
	}
	
	@Click(R.id.btnCustomLocation)
	void onClickCustomLocation(View btn)
	{
        startActivity(new Intent(this, AbInnerUtil.parse(CustomLocationActivity.class)));
	}
	
    // 友盟统计分析接入
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		SelfUpdateManager.pause(this);
	}
	 @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    	SelfUpdateManager.resume(this);
    }

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	 @Override
    protected void onDestroy() {
		 AppConnect.getInstance(this).close();
    	super.onDestroy();
    }
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) 
		{
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, AlertActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 0);
		}
		// Back is always reported as handled, so its default finish never runs; any other key,
		// Home included, returns the superclass result.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        // Stays -1 unless the dialog returned RESULT_OK, so cancelling leaves the app running; a
        // missing or non-numeric extra throws inside the try and is only printed.
        int ReturnId= -1;
	    if(requestCode==0)
	    {
	    	try
	    	{
		    	if (resultCode == RESULT_OK) 
		    	{
		    		//获取仍给你Intent返回的信息
		    		ReturnId = Integer.parseInt(data.getStringExtra("ReturnId"));
		    	}
		    	if (ReturnId ==1)
		    	{
		    		this.finish();
		    		// Ends the whole process this activity runs in, not just the activity.
		    		System.exit(0);
		    	}
	    	}catch(Exception e){e.printStackTrace();}
	    }
	}

}
