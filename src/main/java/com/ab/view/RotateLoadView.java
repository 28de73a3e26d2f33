/*
 * Loading indicator whose layout, child views and rotation animation are declared through
 * AndroidAnnotations; once the views are bound, it spins the image at a constant speed.
 */
package com.ab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltefen.xuanping.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

@EViewGroup(R.layout.loaddata_view)
public class RotateLoadView extends RelativeLayout{

	@ViewById(R.id.loadImageView)
	ImageView _LoadImageView ;
	
	@ViewById(R.id.loadTextView)
	TextView _LoadTextView ;
	
	@AnimationRes(R.anim.left_rotate_to_right)
	Animation _RotateLRAnim ;
 

	public RotateLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RotateLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateLoadView(Context context) {
		super(context);
	}

	/**
	 * Runs after the views are bound; nothing starts if either the animation or the image view is
	 * missing. LinearInterpolator gives a steady rotation with no easing.
	 */
	@AfterViews
	void initLoadOutAnimation(){
		if(_RotateLRAnim!=null && _LoadImageView!=null){
			_RotateLRAnim.setInterpolator(new LinearInterpolator());
			_LoadImageView.startAnimation(_RotateLRAnim);
		}
	}
	
}
