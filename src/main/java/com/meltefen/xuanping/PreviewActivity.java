/*
 * Shows a full-screen incoming-call preview of a picture through CallFullScreenView and finishes
 * when the view reports hide or end of call. The path comes from the
 * XPicture.INTENT_PICTURE_PATH_KEY extra, and an empty path means the picture RMasterApp returns.
 * Any failure, including a missing extra that makes equals throw, shows an error toast and
 * finishes.
 */
package com.meltefen.xuanping;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.ab.util.ToastUtil;
import com.ab.view.CallFullScreenView;
import com.meltefen.xuanping.bean.XPicture;

import org.androidannotations.annotations.EActivity;

@EActivity
public class PreviewActivity extends Activity implements CallFullScreenView.OnCallFullScreenListenner
{
	CallFullScreenView _CallFullScreenView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		_CallFullScreenView = new CallFullScreenView(this,this,true);
		setContentView(_CallFullScreenView);
		
		try
		{
			String xPicturePath = getIntent().getExtras().getString(XPicture.INTENT_PICTURE_PATH_KEY);
			if(xPicturePath.equals(""))
			{
				xPicturePath = RMasterApp.getInstance().getXPicture(false); 
			}
			_CallFullScreenView.showCallInView(xPicturePath,null);
		}catch(Exception e)
		{
			ToastUtil.show(this, R.string.xpicture_is_error, Toast.LENGTH_SHORT);
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onHide() 
	{
		finish();
	}

	@Override
	public void onEndCall() 
	{
		finish();
	}
	
}
