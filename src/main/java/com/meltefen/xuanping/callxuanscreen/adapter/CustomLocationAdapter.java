/*
 * List adapter that shows each CustomLocation as a row of number and location text. The list
 * either comes from initData, which keeps the caller's list object so later add and delete change
 * that same list, or is created lazily by add. Update and delete match entries by getId, and every
 * mutator calls notifyDataSetChanged so the bound view redraws.
 */
package com.meltefen.xuanping.callxuanscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltefen.xuanping.R;
import com.meltefen.xuanping.bean.CustomLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * CustomLocation数据显示适配器
 *
 * */
public class CustomLocationAdapter extends BaseAdapter{
	
	Context _Context;
	LayoutInflater _Inflater;
	List<CustomLocation> _Locations;
	
	public CustomLocationAdapter(Context context){
		_Context = context;
		_Inflater = LayoutInflater.from(context);
	}
	
	public void initData(List<CustomLocation> models){
		_Locations = models;
	}
	
	@Override
	public int getCount() {
		return _Locations==null ? 0:_Locations.size();
	}

	@Override
	public CustomLocation getItem(int position) {
		return _Locations==null ? null:_Locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		// Rows are recycled: a row is inflated only when no convertView is offered, and its two
		// TextViews are cached in a ViewHold tag so reused rows skip findViewById.
		if (convertView==null) {
			convertView = _Inflater.inflate(R.layout.location_item, null);
			hold = new ViewHold();
			hold._NumberTextView = (TextView) convertView.findViewById(R.id.numbertext);
			hold._LocationTextView = (TextView) convertView.findViewById(R.id.locationtext);
			convertView.setTag(hold);
		}else {
			hold = (ViewHold) convertView.getTag();
		}
		
		CustomLocation location = _Locations.get(position);
		hold._NumberTextView.setText(location.getNumber());
		hold._LocationTextView.setText(location.getLocation());
		return convertView;
	}
	
	static class ViewHold {
		TextView _NumberTextView;
		TextView _LocationTextView;
	}
	
	/**
	 * 单独添加一条数据,对于新增数据执行较多的情况效率不够高
	 * */
	public void add(CustomLocation model){
		if (model==null) {
			return;
		}
		
		if (_Locations==null) {
			_Locations = new ArrayList<CustomLocation>();
		}
		
		_Locations.add(model);
		notifyDataSetChanged();
	}
	
	/**
	 * 刷新单独一条数据
	 * */
	public void update(CustomLocation model){
		if (model==null||_Locations==null) {
			return;
		}
		
		// Only the first entry with the same id is replaced; if none matches, the list is
		// unchanged but the view is still refreshed.
		for (int i = 0; i < _Locations.size(); i++) {
			if (_Locations.get(i).getId() == model.getId()) {
				_Locations.set(i, model);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	public void delete(CustomLocation model){
		if (model==null||_Locations==null) {
			return;
		}
		
		// Breaking right after remove stops the loop at the first match, so later entries sharing
		// that id stay in the list.
		for (int i = 0; i < _Locations.size(); i++) {
			if (_Locations.get(i).getId() == model.getId()) {
				_Locations.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}
}
