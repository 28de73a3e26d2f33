/*
 * Shows one centred TextView with a label plus the installed version code, then overwrites that
 * text with the outcome of a remote config lookup for "key". The callback holds the same view, so
 * its result replaces the version label whenever it arrives. onResume and onPause pass each
 * visibility change on to SelfUpdateManager.
 */
package com.mellario.update;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.nortalia.selfupdatesdk.ConfigData;
import com.nortalia.selfupdatesdk.ConfigManager;
import com.nortalia.selfupdatesdk.SelfUpdateManager;

public class DollsHost extends Activity 
{

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		final TextView tv = new TextView(DollsHost.this);
		try {
			// Asks the package manager about this app's own package; if that lookup throws
			// NameNotFoundException the trace is printed and the view keeps its empty default
			// text.
			tv.setText("SelftUpdateTest" +  getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv.setTextSize(30);
		tv.setGravity(Gravity.CENTER);
		setContentView(tv);
        ConfigManager cm = ConfigManager.getInstance(DollsHost.this);
        // The callback writes to tv directly, so it depends on onConfig arriving on the UI thread;
        // an invalid result shows a fixed message instead of the key and value.
        cm.getConfig("key", new ConfigManager.ConfigCallback(){		                    
    		@Override   
            public void onConfig(ConfigData result) {   
                 // UI操作   
				if(result.getIsValid())
				{
					tv.setText("key = " + result.getKey() + " value = " + result.getValue());
				}
				else
				{
					tv.setText("Result is not valid!");
				}
            }   
    	}); 
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        SelfUpdateManager.resume(DollsHost.this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        SelfUpdateManager.pause(DollsHost.this);
        
    }
}
