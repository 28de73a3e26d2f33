/*
 * Subclass that carries out the wiring declared by the annotations on RotateLoadView. Each
 * constructor loads the rotation animation and registers this view for view-change notification.
 * onFinishInflate inflates the layout once and fires that notification, and onViewChanged then
 * binds the two child views and starts the animation. The static build methods construct the view
 * and call onFinishInflate at once, so code creating it directly gets an inflated, animating
 * instance.
 */
package com.ab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltefen.xuanping.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RotateLoadView_ extends RotateLoadView implements HasViews, OnViewChangedListener {

    /**
     * Stops the layout from being inflated twice, since onFinishInflate runs from build and can
     * also run when the view is inflated from XML.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RotateLoadView_(Context context) {
        super(context);
        init_();
    }

    public RotateLoadView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RotateLoadView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static RotateLoadView build(Context context) {
        RotateLoadView_ instance = new RotateLoadView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.loaddata_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier while registering, then restores the previous one, so
        // the registration lands only on this view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        _RotateLRAnim = AnimationUtils.loadAnimation(getContext(), R.anim.left_rotate_to_right);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RotateLoadView build(Context context, AttributeSet attrs) {
        RotateLoadView_ instance = new RotateLoadView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RotateLoadView build(Context context, AttributeSet attrs, int defStyle) {
        RotateLoadView_ instance = new RotateLoadView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        _LoadTextView = ((TextView) hasViews.findViewById(R.id.loadTextView));
        _LoadImageView = ((ImageView) hasViews.findViewById(R.id.loadImageView));
        initLoadOutAnimation();
    }

}
