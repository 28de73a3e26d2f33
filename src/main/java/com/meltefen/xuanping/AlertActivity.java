/*
 * Shows a confirm layout with a banner ad and two buttons, and reports the choice through the
 * activity result. OK returns RESULT_OK with the string extra ReturnId set to "1", which
 * MainActivity.onActivityResult parses to decide whether to exit. Cancel only finishes, so the
 * caller gets RESULT_CANCELED and no data.
 */
package com.meltefen.xuanping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fuxiuzhen366212.AppConnect;

public class AlertActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);

    	LinearLayout adlayout = (LinearLayout)findViewById(R.id.offersBannerLayout);
        AppConnect.getInstance(this).showBannerAd(this, adlayout);
		
		((Button) findViewById(R.id.btn_ok)).setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// ReturnId is sent as a string and the caller parses it with Integer.parseInt, so
				// it must stay a plain number.
				bundle.putString("ReturnId", "1");
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});

	}
	
	@Override
    protected void onNewIntent(Intent intent) 
    {
        super.onNewIntent(intent);
        // A new intent carrying FLAG_ACTIVITY_CLEAR_TOP closes this screen without setting a
        // result.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)  
        {
        	finish() ;
        }
    } 

}
