/*
 * Lets the user list, add, edit and delete custom number-to-location entries that TelLocationUtil
 * stores. After view injection, main binds a CustomLocationAdapter and requests every entry.
 * Results come back through the OnCustomLocationCallBack methods, which run on the UI thread,
 * update the adapter and show a toast. Tapping an item stores it in _CurrentLocation and opens an
 * action dialog leading to the modify or delete dialog, both of which act on that stored item. Add
 * and modify share one check: at least seven characters once trimmed, and a non-empty location.
 */
package com.meltefen.xuanping;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ab.util.AbStrUtil;
import com.ab.util.AppUtil;
import com.ab.util.DialogUtil;
import com.ab.util.LogUtil;
import com.ab.util.ToastUtil;
import com.meltefen.xuanping.bean.CustomLocation;
import com.meltefen.xuanping.callxuanscreen.adapter.CustomLocationAdapter;
import com.meltefen.xuanping.callxuanscreen.tellocation.TelLocationUtil;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.custom_layout)
public class CustomLocationActivity extends Activity implements TelLocationUtil.OnCustomLocationCallBack,DialogUtil.OnClickDialogBtnListenner
{
    private static final String TAG = "CustomLocationActivity";
    private static final boolean debug = true;

	@ViewById(R.id.customListView)
	ListView _ListView;

	/**
	 * Set only in onClickListItem; the modify and delete paths read it instead of taking a
	 * parameter, so they work only after an item has been tapped.
	 */
	CustomLocation _CurrentLocation;  // 当前选中的号码归属地项目
	
	CustomLocationAdapter _Adapter;
	
	@Click(R.id.abBackBtn)
	void onClickBackButton(View btn)
	{
		this.finish();
	}
	
	@Click(R.id.addBtn)
	void onClickAddCustom(View btn)
	{
		showAddDialog();
	}
	
	@AfterViews
	void main()
	{
		_Adapter = new CustomLocationAdapter(this);
		_ListView.setAdapter(_Adapter);
		
		loadCustomLocations();
	}
	
	/**
	 * Stores the tapped entry before the action dialog opens, because every later step of edit or
	 * delete reads it from the field.
	 */
	@ItemClick(R.id.customListView)
	void onClickListItem(int position)
	{
		_CurrentLocation = _Adapter.getItem(position);
		showActionDialog();
	}
	
	/**
	 * 加载数据库自定义归属地
	 */
	private void loadCustomLocations()
	{
		// Passes this activity as both context and callback; the entries come back through
		// onAllCustomLocation.
		TelLocationUtil.allCustomLocation(this,this);
	}

	
	@UiThread
	@Override
	public void onInsert(boolean success, CustomLocation insertLocation) 
	{
		// A failed insert leaves the adapter unchanged; on success the entry passed back is
		// appended to the list.
		if(success==false)
		{
			ToastUtil.show(this, R.string.add_error3, Toast.LENGTH_SHORT);
		}
		else
		{
			_Adapter.add(insertLocation);
			ToastUtil.show(this, R.string.add_success, Toast.LENGTH_SHORT);
		}
	}

	@UiThread
	@Override
	public void onDelete(CustomLocation delLocation) 
	{
		// onDelete carries no success flag, so the entry is always removed from the adapter and
		// the success toast is shown.
		_Adapter.delete(delLocation);
		ToastUtil.show(this, R.string.delete_ok, Toast.LENGTH_SHORT);
	}

	/**
	 * Only a successful modify changes the adapter; a failed one leaves the old values on screen.
	 */
	@UiThread
	@Override
	public void onModify(boolean success, CustomLocation modifyLocation) 
	{
		if(success==false)
		{
			ToastUtil.show(this, R.string.modify_fail, Toast.LENGTH_SHORT);
		}
		else
		{
			_Adapter.update(modifyLocation);
			ToastUtil.show(this, R.string.modify_ok, Toast.LENGTH_SHORT);
		}
	}

	@UiThread
	@Override
	public void onAllCustomLocation(List<CustomLocation> allList) 
	{
		LogUtil.i(debug, TAG, "【CustomLocationActivity.onAllCustomLocation()】【locations.size()=" +allList.size()+"】");
		// initData replaces the adapter's contents and notifyDataSetChanged redraws the list, so
		// an empty list clears it.
		_Adapter.initData(allList);
		_Adapter.notifyDataSetChanged();
	}
	
	/**
	 * show() runs before setContentView so the custom layout replaces the AlertDialog's own
	 * content rather than being overwritten when the dialog installs its default layout.
	 */
	private void showAddDialog() 
	{
		try
		{
			View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_add_customlocation, null);
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(rootView);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts in this custom layout bring up the
            // soft keyboard, which AlertDialog otherwise blocks.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		    Button closeButton = (Button)rootView.findViewById(R.id.closeButton);
		    Button cancelButton = (Button)rootView.findViewById(R.id.cancelBtn);
		    Button addButton = (Button)rootView.findViewById(R.id.addBtn);
		    final EditText numberEditText = (EditText)rootView.findViewById(R.id.numberEdittext);
		    final EditText locationEditText = (EditText)rootView.findViewById(R.id.locationEdittext);
		    
		    closeButton.setOnClickListener(new OnClickListener() 
		    {						
				@Override
				public void onClick(View v) 
				{
					if(dialog!=null&&dialog.isShowing())
					{
						AppUtil.hideInputMethod(CustomLocationActivity.this); //关闭输入画面
						dialog.dismiss();
						AppUtil.hideInputMethod(CustomLocationActivity.this); //关闭输入画面
					}
				}
			});
		    cancelButton.setOnClickListener(new OnClickListener() 
		    {						
				@Override
				public void onClick(View v) 
				{
					if(dialog!=null&&dialog.isShowing())
					{
						AppUtil.hideInputMethod(CustomLocationActivity.this); //关闭输入画面
						dialog.dismiss();
						AppUtil.hideInputMethod(CustomLocationActivity.this); //关闭输入画面
					}
				}
			});
		    addButton.setOnClickListener(new OnClickListener() 
		    {						
				@Override
				public void onClick(View v) 
				{
					String number = numberEditText.getText().toString();
					String location = locationEditText.getText().toString();
					
					// Example: "  12345 " trims to five characters and shows add_error1;
					// "0101234567" passes, and the location field is checked next.
					if(AbStrUtil.isEmpty(number)||number.trim().length()<7)
					{
						ToastUtil.show(CustomLocationActivity.this, R.string.add_error1, Toast.LENGTH_SHORT);
					}
					else if(AbStrUtil.isEmpty(location))
					{
						ToastUtil.show(CustomLocationActivity.this, R.string.add_error2, Toast.LENGTH_SHORT);
					}
					else
					{
						CustomLocation customlLocation = new CustomLocation();
						customlLocation.setLocation(location);
						customlLocation.setNumber(number);
						// The dialog closes before the insert request, so a failed insert does not
						// reopen it and the typed text is lost.
						if(dialog!=null&&dialog.isShowing())
						{
							AppUtil.hideInputMethod(CustomLocationActivity.this); //关闭输入画面
							dialog.dismiss();
							AppUtil.hideInputMethod(CustomLocationActivity.this); //关闭输入画面
						}
						TelLocationUtil.insertCustomLocation(CustomLocationActivity.this, customlLocation, CustomLocationActivity.this);
					}
				}
			});
		    
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Menu for the entry in _CurrentLocation. Modify and delete each dismiss it before opening
	 * their own dialog, so these two steps never leave both dialogs showing.
	 */
	private void showActionDialog() 
	{
		try
		{
			View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_manage_customlocation, null);
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(rootView);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		    Button closeButton = (Button)rootView.findViewById(R.id.closeBtn);
		    View modifyButton = rootView.findViewById(R.id.modify);
		    View deleteButton = rootView.findViewById(R.id.delete);
		    
		    closeButton.setOnClickListener(new OnClickListener() 
		    {						
				@Override
				public void onClick(View v) 
				{
					if(dialog!=null&&dialog.isShowing())
					{
						dialog.dismiss();
					}
				}
			});
		    modifyButton.setOnClickListener(new OnClickListener() 
		    {						
				@Override
				public void onClick(View v) 
				{
					if(dialog!=null&&dialog.isShowing())
					{
						dialog.dismiss();
					}
					showModifyDialog();
				}
			});
		    deleteButton.setOnClickListener(new OnClickListener() 
		    {						
				@Override
				public void onClick(View v) 
				{
					if(dialog!=null&&dialog.isShowing())
					{
						dialog.dismiss();
					}
					showAskDeleteDialog();
				}
			});
		    
		    
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Confirmation step: only OK deletes _CurrentLocation, with the outcome reported in onDelete;
	 * close and cancel just dismiss.
	 */
	private void showAskDeleteDialog() 
	{
		try
		{
			View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_customlocation, null);
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(rootView);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		    Button closeButton = (Button)rootView.findViewById(R.id.closeBtn);
		    Button cancelButton = (Button)rootView.findViewById(R.id.cancelBtn);
		    Button okButton = (Button)rootView.findViewById(R.id.btn_ok);
		    
		    closeButton.setOnClickListener(new OnClickListener() 
		    {						
				@Override
				public void onClick(View v) 
				{
					if(dialog!=null&&dialog.isShowing())
					{
						dialog.dismiss();
					}
				}
			});
		    cancelButton.setOnClickListener(new OnClickListener() 
		    {						
				@Override
				public void onClick(View v) 
				{
					if(dialog!=null&&dialog.isShowing())
					{
						dialog.dismiss();
					}
				}
			});
		    okButton.setOnClickListener(new OnClickListener() 
		    {						
				@Override
				public void onClick(View v) 
				{
					if(dialog!=null&&dialog.isShowing())
					{
						dialog.dismiss();
					}
					TelLocationUtil.deleteCustomLocation(CustomLocationActivity.this,_CurrentLocation,CustomLocationActivity.this);
				}
			});

		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

    
	/**
	 * Prefills both fields from _CurrentLocation, so it needs a tapped item. Validation matches
	 * the add dialog.
	 */
	private void showModifyDialog() 
	{
		try
		{
			View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_modify_customlocation, null);
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(rootView);
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

			Button closeButton = (Button)rootView.findViewById(R.id.closeButton);
			Button cancelButton = (Button)rootView.findViewById(R.id.cancelBtn);
			Button modifyButton = (Button)rootView.findViewById(R.id.modifyBtn);
			
			final EditText numberEditText = (EditText)rootView.findViewById(R.id.numberEdittext);
			final EditText locationEditText = (EditText)rootView.findViewById(R.id.locationEdittext);
		    
			numberEditText.setText(_CurrentLocation.getNumber());
			locationEditText.setText(_CurrentLocation.getLocation());
			
			closeButton.setOnClickListener(new OnClickListener() 
			{						
				@Override
				public void onClick(View v) 
				{
					if(dialog!=null&&dialog.isShowing())
					{
						AppUtil.hideInputMethod(CustomLocationActivity.this); //关闭输入画面
						dialog.dismiss();
						AppUtil.hideInputMethod(CustomLocationActivity.this); //关闭输入画面
					}
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() 
			{						
				@Override
				public void onClick(View v) 
				{
					if(dialog!=null&&dialog.isShowing())
					{
						AppUtil.hideInputMethod(CustomLocationActivity.this); //关闭输入画面
						dialog.dismiss();
						AppUtil.hideInputMethod(CustomLocationActivity.this); //关闭输入画面
					}
				}
			});
			modifyButton.setOnClickListener(new OnClickListener() 
			{						
				@Override
				public void onClick(View v) 
				{
					String number = numberEditText.getText().toString();
					String location = locationEditText.getText().toString();
					
					if(AbStrUtil.isEmpty(number)||number.trim().length()<7)
					{
						ToastUtil.show(CustomLocationActivity.this, R.string.add_error1, Toast.LENGTH_SHORT);
					}
					else if(AbStrUtil.isEmpty(location))
					{
						ToastUtil.show(CustomLocationActivity.this, R.string.add_error2, Toast.LENGTH_SHORT);
					}
					else
					{
						CustomLocation customlLocation = new CustomLocation();
						customlLocation.setLocation(location);
						customlLocation.setNumber(number);
						// A fresh object carrying the stored id is sent instead of editing
						// _CurrentLocation in place, so the adapter item changes only when
						// onModify reports success.
						customlLocation.setId(_CurrentLocation.getId());
						if(dialog!=null&&dialog.isShowing())
						{
							AppUtil.hideInputMethod(CustomLocationActivity.this); //关闭输入画面
							dialog.dismiss();
							AppUtil.hideInputMethod(CustomLocationActivity.this); //关闭输入画面
						}
						TelLocationUtil.modfyCustomLocation(CustomLocationActivity.this, customlLocation,CustomLocationActivity.this);
					}
				}
			});
		    
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Listener for DialogUtil buttons; it deletes the same _CurrentLocation that the OK button in
	 * showAskDeleteDialog deletes.
	 */
	@Override
	public void onClickDialogBtn(int btnId) 
	{
		// Only the confirm button deletes _CurrentLocation; any other id does nothing.
		if(btnId == CONFIRM_BUTTON_ID)
		{
			TelLocationUtil.deleteCustomLocation(this, _CurrentLocation, this);
		}
	}

}
