/*
 * Shows the about layout and closes itself when the top back button is tapped, returning to the
 * screen below it.
 */
package com.meltefen.xuanping;

import android.app.Activity;
import android.view.View;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * About screen opened from the settings screen.
 */
@EActivity(R.layout.about_layout)
public class AboutActivity extends Activity
{
	@Click(R.id.top_back_button)
	void onClickBackButton(View btn)
	{
		this.finish();
	}
}
