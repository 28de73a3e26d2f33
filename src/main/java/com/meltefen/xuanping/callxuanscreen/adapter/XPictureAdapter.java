/*
 * List adapter for XPicture thumbnails that labels each item as the incoming picture, the outgoing
 * picture, both, a default picture or an ordinary call picture, by comparing its path with the
 * incoming and outgoing paths that loadSet caches from shared preferences. Tapping an item opens
 * an action dialog, and its choice comes back through onXPictureAction. Setting a call picture
 * writes the preference and re-reads the cache; preview starts PreviewActivity; delete hands the
 * picture to DataModel. That result arrives in onDataModelCallBack, which drops the entry and
 * clears any preference still pointing at it, and both callbacks post their work to _Handler.
 */
package com.meltefen.xuanping.callxuanscreen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbInnerUtil;
import com.ab.util.DialogUtil;
import com.ab.util.DialogUtil.OnXPictureActionDialogCallBack;
import com.ab.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.meltefen.xuanping.PreviewActivity;
import com.meltefen.xuanping.R;
import com.meltefen.xuanping.RMasterApp;
import com.meltefen.xuanping.bean.XPicture;
import com.meltefen.xuanping.data.DataModel;
import com.meltefen.xuanping.data.DataModel.OnDataModelCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片数据显示适配器
 *
 * */
public class XPictureAdapter extends BaseAdapter implements
		OnXPictureActionDialogCallBack,OnDataModelCallBack {

	Context _Context;
	LayoutInflater _Inflater;
	List<XPicture> _Pictures;
	
	/**
	 * Created in the constructor, so it runs posted work on the looper of the thread that built
	 * the adapter; both callbacks post through it rather than updating views directly.
	 */
	Handler _Handler;
	
	/**
	 * 保存呼入图片信息
	 */
	String _CallIn;

	/**
	 * 保存呼出图片信息
	 */
	String _CallOut;
	
	public XPictureAdapter(Context context) {
		_Context = context;
		_Inflater = LayoutInflater.from(context);
		_Handler = new Handler();
		loadSet();
	}

	public void initData(List<XPicture> pictures) {
		_Pictures = pictures;
	}
	
	/**
	 * Refreshes the cached paths; it must run again after any preference change so getView
	 * compares against current values.
	 */
	private void loadSet(){
		_CallIn = RMasterApp.getInstance()._SharedPrefSeter.callInXPicturePath().get();
		_CallOut = RMasterApp.getInstance()._SharedPrefSeter.callOutXPicturePath().get();
	}

	@Override
	public int getCount() {
		return _Pictures == null ? 0 : _Pictures.size();
	}

	@Override
	public XPicture getItem(int position) {
		return _Pictures == null ? null : _Pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			convertView = _Inflater.inflate(R.layout.xpicture_item, null);
			hold = new ViewHold();

			hold._SmallImageView = (ImageView) convertView
					.findViewById(R.id.xpicture_imageview);
			hold._NameTextView = (TextView) convertView
					.findViewById(R.id.xpicturename_textview);
			hold._ClickView = convertView
					.findViewById(R.id.xpictureClickView);

			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		final XPicture xPicture = _Pictures.get(position);

		// The both-match case is tested first; otherwise a picture set for both directions would
		// only get the incoming label.
		if (_CallIn.equals(xPicture.getPicturePath())
				&& _CallOut.equals(xPicture.getPicturePath())) {
			hold._NameTextView.setTextColor(Color.WHITE);
			hold._NameTextView
					.setText(R.string.callin_out_pic);
		} else if (_CallIn.equals(xPicture.getPicturePath())) {
			hold._NameTextView.setTextColor(Color.WHITE);
			hold._NameTextView.setText(R.string.callin_pic);
		} else if (_CallOut.equals(xPicture.getPicturePath())) {
			hold._NameTextView.setTextColor(Color.WHITE);
			hold._NameTextView.setText(R.string.callout_pic);
		} else if (xPicture.isDefaultPicture()) {
			hold._NameTextView.setTextColor(Color.WHITE);
			hold._NameTextView.setText(_Context
					.getString(R.string.default_pic)
					+ (xPicture.getPicId() + 7));
		} else {
			hold._NameTextView.setTextColor(Color.WHITE);
			hold._NameTextView
					.setText(_Context.getString(R.string.call_pic));
		}
		ImageLoader.getInstance().displayImage(
				xPicture.getSmallPicturePath(),
				hold._SmallImageView);

		// The listener calls getItem(position) at click time, so it acts on whatever picture sits
		// at that position when tapped.
		hold._ClickView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showXPictureActionDialog(_Context,
						getItem(position), XPictureAdapter.this);
			}
		});
		return convertView;
	}

	static class ViewHold {
		ImageView _SmallImageView;
		TextView _NameTextView;
		View _ClickView;
	}

	/**
	 * 单独添加一条数据
	 * */
	public void insert(XPicture model) {
		if (model == null) {
			return;
		}
		if (_Pictures == null) {
			_Pictures = new ArrayList<XPicture>();
		}

		_Pictures.add(model);
		// Re-reading the cached paths here keeps labels in step with preferences changed since
		// construction.
		loadSet();
		notifyDataSetChanged();
	}

	/**
	 * 处理图片操作对话框中选择的动作
	 * */
	@Override
	public void onXPictureAction(final XPicture xPicture, final int action) {
		_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (xPicture == null) {
					return;
				}
				// Other action values are ignored.
				switch (action) {
				case ACTION_SET_CALLIN:
					// 设置呼入图片
					RMasterApp.getInstance()._SharedPrefSeter
							.callInXPicturePath().put(xPicture.getPicturePath());
					ToastUtil.show(_Context, R.string.set_callin_pic,
							Toast.LENGTH_SHORT);
					loadSet();
					notifyDataSetChanged();
					break;
				case ACTION_SET_CALLOUT:
					// 设置呼出图片
					RMasterApp.getInstance()._SharedPrefSeter
							.callOutXPicturePath().put(xPicture.getPicturePath());
					ToastUtil.show(_Context, R.string.set_callout_pic,
							Toast.LENGTH_SHORT);
					loadSet();
					notifyDataSetChanged();
					break;
				case ACTION_SHOW:
					//大图预览
					Intent intent = new Intent(_Context, AbInnerUtil.parse(PreviewActivity.class));
					intent.putExtra(XPicture.INTENT_PICTURE_PATH_KEY, xPicture.getPicturePath());
					_Context.startActivity(intent);
					break;
				case ACTION_DELETE:
					// 删除图片
					DialogUtil.showProgressDialog(_Context, null, _Context.getString(R.string.delete_xpic_doing));
					DataModel.getInstance().deleteXPicture(xPicture, XPictureAdapter.this);
					loadSet();
					notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onDataModelCallBack(final boolean success, final Object data) {
		_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				DialogUtil.dismissProgressDialog();
				// The deleted picture is found by picId, and only the first match is removed. If
				// it was the incoming or outgoing picture, that preference is removed before
				// loadSet re-reads the cache, so no label or call setting still points at the
				// deleted file.
				if (success) {
					for(int i=0;i<_Pictures.size();i++){
						if (_Pictures.get(i).getPicId()==((XPicture)data).getPicId()) {
							if (_Pictures.get(i).getPicturePath().equals(_CallIn)) {
								RMasterApp.getInstance()._SharedPrefSeter
								.callInXPicturePath().remove();
							}
							
							if (_Pictures.get(i).getPicturePath().equals(_CallOut)) {
								RMasterApp.getInstance()._SharedPrefSeter
								.callOutXPicturePath().remove();
							}
							
							loadSet();
							_Pictures.remove(i);
							break;
						}
					}
					notifyDataSetChanged();
					ToastUtil.show(_Context, R.string.delete_xpic_success, Toast.LENGTH_SHORT);
				}else {
					// On failure the list is left as it is.
					ToastUtil.show(_Context, R.string.delete_xpic_fail, Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
}
