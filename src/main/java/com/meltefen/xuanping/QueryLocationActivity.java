/*
 * Lets the user type a phone number and look up where it belongs through TelLocationUtil. Once the
 * views are bound, the location database is set up. The init result and every search result come
 * back through the callback methods this activity implements, and those methods are marked
 * @UiThread so they can touch the views. The other buttons clear the field, open
 * CustomLocationActivity, or open an external web page for an online lookup.
 */
package com.meltefen.xuanping;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbInnerUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.ToastUtil;
import com.meltefen.xuanping.callxuanscreen.tellocation.TelLocationUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.query_layout)
public class QueryLocationActivity extends Activity implements TelLocationUtil.OnTelLocationCallBack
{
	@ViewById(R.id.numberEdittext)
	EditText _NumberEditText;

	@ViewById(R.id.queryLocationText)
	TextView _QueryLoctionTextView;

	@ViewById(R.id.customLocationText)
	TextView _CustomLoctionTextView;

	@ViewById(R.id.queryNumberText)
	TextView _QueryNumberTextView;

	@Click(R.id.top_back_button)
	void onClickBackButton(View btn)
	{
		this.finish();
	}

	@Click(R.id.delBtn)
	void onClickDelButton(View btn)
	{
		_NumberEditText.setText(null);
	}

	@Click(R.id.addCustomLocationButton)
	void onAddCustomLocationButton(View btn)
	{
		Intent intent = new Intent(this, AbInnerUtil.parse(CustomLocationActivity.class));
		startActivity(intent);
	}

	@Click(R.id.onLineQueryButton)
	void onClickOnLineQueryButton(View btn)
	{
		// If no app can handle the URL, startActivity throws; the exception is caught and only
		// logged, so the screen stays open.
		try {
			Intent mIntent = new Intent();
			mIntent.setAction(Intent.ACTION_VIEW);
			mIntent.setData(Uri.parse("http://m.showji.com/"));
			startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Click(R.id.queryButton)
	void onClickQueryButton(View btn)
	{
		// The check uses the trimmed text, so "  12345  " gets a toast, while "1234567" goes on to
		// the lookup.
		String number = _NumberEditText.getText().toString();

		// a number needs at least 7 digits to be looked up
		if (AbStrUtil.isEmpty(number) || number.trim().length() < 7)
		{
			ToastUtil.show(this, R.string.please_input_number, Toast.LENGTH_SHORT);

			return;
		}
		number = number.trim();

		// This activity is passed in as the callback, so the answer arrives in
		// onSearchLocationResult rather than as a return value.
		TelLocationUtil.searchTelLocation(this, number, this);
	}

	@AfterViews
	void main()
	{
		initLocationData();
	}

	private void initLocationData()
	{
		TelLocationUtil.initTelLocationDatabase(this, this);
	}

	@Override
	@UiThread
	public void onInitDatabase(boolean isSuccess)
	{
		// A failed init only shows a toast and does not disable the query button.
		if (!isSuccess)
		{
			ToastUtil.show(this, R.string.init_locationdata_error, Toast.LENGTH_SHORT);
		}
	}

	@Override
	@UiThread
	public void onSearchLocationResult(String number, String location, String customLocation)
	{
		// The number shown comes from the callback, not from the text field.
		_QueryNumberTextView.setText(number);
		_QueryLoctionTextView.setText(location);
		// A null customLocation means the user has defined no location for this number, so a
		// placeholder string is shown instead.
		if (customLocation != null)
		{
			_CustomLoctionTextView.setText(customLocation);
		} else
		{
			_CustomLoctionTextView.setText(R.string.no_customlocation);
		}
	}

}
