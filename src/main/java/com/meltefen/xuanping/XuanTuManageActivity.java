/*
 * Shows the default pictures and the stored ones in a grid, and adds new ones from the gallery or
 * the camera after cropping. main creates the save folder and shows a progress dialog.
 * loadXPictureData runs in the background and asks DataModel for the stored pictures, and
 * loadDatabaseOver fills the adapter on the UI thread. Adding goes through onActivityResult: a
 * gallery pick or camera shot goes to cropImage, the crop result is inserted through DataModel,
 * and onDataModelCallBack adds it to the grid.
 */
package com.meltefen.xuanping;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.DialogUtil;
import com.ab.util.ImageUtil;
import com.ab.util.LogUtil;
import com.ab.util.ToastUtil;
import com.meltefen.xuanping.bean.XPicture;
import com.meltefen.xuanping.callxuanscreen.adapter.XPictureAdapter;
import com.meltefen.xuanping.data.DataModel;
import com.meltefen.xuanping.data.DefaultData;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.xuantu_manage)
public class XuanTuManageActivity extends Activity implements
DataModel.OnDataModelCallBack
{
	private static final String TAG = XuanTuManageActivity.class
			.getSimpleName();

	/**
	 * Because this is true, both log calls in onActivityResult always run.
	 */
	private static final boolean debug = true;

	@ViewById(R.id.xpictureGridView)
	GridView _GridView;
	/**
	 * Set in main; cropImage uses its width and height as the crop size.
	 */
	private DisplayMetrics _DisplayMetrics;

	XPictureAdapter _Adapter;

	File _FILE_LOCAL;

	@InstanceState
	File _CropImageFile;

	@Click(R.id.top_back_button)
	void onClickBackButton(View btn)
	{
		this.finish();
	}

	@AfterViews
	void main()
	{
		// These two fields must be set before any cropImage call, which reads both.
		_DisplayMetrics = getResources().getDisplayMetrics();

		_FILE_LOCAL = new File(AbFileUtil.getXPictureSavePathDir());
		if (!_FILE_LOCAL.exists())
		{
			_FILE_LOCAL.mkdirs();
		}

		// The dialog is dismissed in loadDatabaseOver, whether or not loading succeeded.
		DialogUtil.showProgressDialog(this, null,
				getString(R.string.reading_xpic_data));

		loadXPictureData();
	}

	@Background
	void loadXPictureData()
	{
		final List<XPicture> list = DefaultData.getDefaultXPictures();

		DataModel.getInstance().allXPictures(new DataModel.OnDataModelCallBack()
		{
			@Override
			public void onDataModelCallBack(boolean isSuccess, Object bean)
			{
				// The callback may run on any thread; loadDatabaseOver is marked @UiThread, so the
				// dialog and grid update happen on the UI thread.
				loadDatabaseOver(list, isSuccess, bean);
			}
		});
	}

	@UiThread
	void loadDatabaseOver(List<XPicture> list, boolean isSuccess, Object bean)
	{
		DialogUtil.dismissProgressDialog();

		// stored pictures are appended after the default ones
		if (isSuccess && bean != null)
		{
			list.addAll((List<XPicture>) bean);
		}

		_Adapter = new XPictureAdapter(this);

		_Adapter.initData(list);
		_GridView.setAdapter(_Adapter);
	}

	@Click(R.id.addBtn)
	void onClickAddButton(View btn)
	{
		DialogUtil.showChooseImageDialog(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent mIntent)
	{
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case DialogUtil.PHOTO_PICKED_WITH_DATA:

				{
					Uri photoUri = mIntent.getData();

					// The file path only checks that the pick can be found; cropping reads from
					// the original URI.
					String sdCardPath = AbFileUtil
							.parsePhotoURLToSDCardFilePath(photoUri, this);
					if (AbStrUtil.isEmpty(sdCardPath))
					{
						ToastUtil.show(this,
								R.string.select_photo_filenotfind, Toast.LENGTH_SHORT);
						return;
					} else
					{
						this.cropImage(photoUri);
					}
				}
					break;
				// The crop result that cropImage asks for, written to _CropImageFile, which
				// cropImage sets and the saved instance state keeps.
				case DialogUtil.CAMERA_CROP_DATA:
					if (_CropImageFile.exists())
					{

						if (debug)
						{
							LogUtil.i(debug,
									TAG,
									"【UserInfoUI.onActivityResult()】【裁剪后得到的图片的路径是 = "
											+ _CropImageFile.getAbsolutePath() + "】");
						}
						XPicture bean = new XPicture(
								0,
								false,
								"file://" + _CropImageFile.getAbsolutePath(),
								"file://" + _CropImageFile.getAbsolutePath(),
								System.currentTimeMillis());

						// The insert result arrives in onDataModelCallBack, with this activity as
						// the callback.
						DataModel.getInstance().insertXPicture(bean, this);
					} else
					{
						ToastUtil.show(this, R.string.select_photo_croperror2, Toast.LENGTH_SHORT);
					}

					break;
				case DialogUtil.CAMERA_WITH_DATA:
					if (debug)
					{
						LogUtil.i(debug,
								TAG,
								"【UserInfoUI.onActivityResult()】【将要进行裁剪的图片的路径是 = "
										+ DialogUtil._CurrentPhotoFile.getPath()
										+ "】");
					}
					// Crops the camera photo through the static file held by DialogUtil.
					this.cropImage(Uri.fromFile(DialogUtil._CurrentPhotoFile));

					break;
				default:
					break;
			}
		}
	}

	void cropImage(Uri uri)
	{
		// The name is the current time in milliseconds plus ".jpg", inside the save folder created
		// in main.
		_CropImageFile = new File(_FILE_LOCAL + File.separator
				+ System.currentTimeMillis() + ".jpg");
		// The crop output is the screen's width and height in pixels.
		ImageUtil.cropImageUri(this, uri, Uri.fromFile(_CropImageFile),
				_DisplayMetrics.widthPixels, _DisplayMetrics.heightPixels,
				DialogUtil.CAMERA_CROP_DATA);
	}

	@Override
	@UiThread
	public void onDataModelCallBack(boolean isSuccess, Object bean)
	{
		// On success, bean is the inserted XPicture, and it is added to the grid without
		// reloading.
		if (isSuccess)
		{
			_Adapter.insert((XPicture) bean);

			ToastUtil.show(this, R.string.add_xpic_success, Toast.LENGTH_SHORT);

		} else
		{
			ToastUtil.show(this, R.string.add_xpic_fail, Toast.LENGTH_SHORT);

		}
	}

}
