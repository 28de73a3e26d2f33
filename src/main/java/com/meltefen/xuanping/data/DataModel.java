/*
 * Singleton front for XPicture storage. Insert, delete and list each run on a new thread and
 * report through OnDataModelCallBack, while the random pick runs on the caller's thread. Every
 * path opens the shared XPictureDao, works and closes it while holding _XPictureLock, so threads
 * never overlap an open-close cycle.
 */
package com.meltefen.xuanping.data;

import android.content.Context;

import com.meltefen.xuanping.RMasterApp;
import com.meltefen.xuanping.bean.XPicture;
import com.meltefen.xuanping.dao.XPictureDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DataModel {

	public static interface OnDataModelCallBack {

		void onDataModelCallBack(boolean isSuccess, Object value);

	}

	private static DataModel _DataModel;

	public static DataModel getInstance() {
		synchronized (DataModel.class) {
			if (_DataModel == null)
				_DataModel = new DataModel();
			return _DataModel;
		}
	}

	/**
	 * Zero-length array used only as a monitor around DAO open and close.
	 */
	byte[] _XPictureLock = new byte[0];
	XPictureDao _XPictureDao;

	public DataModel() {
		this._XPictureDao = new XPictureDao(RMasterApp.getInstance());
	}

	public void insertXPicture(final XPicture xPicture, final OnDataModelCallBack callBack) {
		new Thread() {
			@Override
			public void run() {
				synchronized (_XPictureLock) {
					_XPictureDao.startWritableDatabase(false);
					_XPictureDao.insert(xPicture);
					_XPictureDao.closeDatabase(false);
				}
				// Runs on the worker thread, outside the lock, and always reports true with the
				// same object.
				callBack.onDataModelCallBack(true, xPicture);
			}
		}.start();
	}

	public void deleteXPicture(final XPicture xPicture, final OnDataModelCallBack callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					synchronized (_XPictureLock) {
						_XPictureDao.startWritableDatabase(false);
						// Rows are matched by picId here, whereas allXPictures deletes by row id.
						_XPictureDao.delete("picId=?", new String[] { String.valueOf(xPicture.getPicId()) });
						XPicture.deleteFiles(xPicture);
						_XPictureDao.closeDatabase(false);
					}
					callBack.onDataModelCallBack(true, xPicture);
				} catch (Exception e) {
					e.printStackTrace();
					callBack.onDataModelCallBack(false, xPicture);
				}
			}
		}.start();
	}

	public void allXPictures(final OnDataModelCallBack callBack) {
		new Thread() {
			@Override
			public void run() {
				List<XPicture> picList;
				synchronized (_XPictureLock) {
					_XPictureDao.startWritableDatabase(false);
					picList = _XPictureDao.queryList();

					//先清理丢失的数据
					for (int i = 0; i < picList.size(); i++) {
						if (!picList.get(i).checkRight()) {
							// Deleting by row id while the list is still untouched keeps index i
							// aligned with the queried rows.
							_XPictureDao.delete(picList.get(i).getId());
						}
					}
					// Second pass trims the list, stepping i back after each removal so the
					// element shifted into slot i is checked too; with [bad, bad, ok] both bad
					// entries go and ok stays.
					for (int i = 0; i < picList.size(); i++) {
						if (!picList.get(i).checkRight()) {
							picList.remove(i);
							i--;
						}
					}

					_XPictureDao.closeDatabase(false);
				}
				callBack.onDataModelCallBack(true, picList);
			}
		}.start();
	}

	public String getRandomXPicture(Context context) {
		List<XPicture> picList = new ArrayList<XPicture>();
		synchronized (_XPictureLock) {
			_XPictureDao.startWritableDatabase(false);
			List<XPicture> defaultList = DefaultData.getDefaultXPictures();
			picList.addAll(defaultList);
			picList.addAll(_XPictureDao.queryList());
			// The six defaults keep the list non-empty, so nextInt never gets zero; with 4 stored
			// rows it draws 0 to 9, where 0 to 5 pick a default.
			int rd = new Random().nextInt(picList.size());
			_XPictureDao.closeDatabase(false);
			return picList.get(rd).getPicturePath();
		}
	}
}
