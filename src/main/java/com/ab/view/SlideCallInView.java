/*
 * Turns two buttons inside a track into a slide control for incoming calls: dragging the left
 * button fully right answers, and dragging the right button fully left declines. After init finds
 * the child views, onTouch sends each button's events to one of two handler sets, chosen by
 * _IsAndroidMode: a stretch mode that moves only one edge of the button, or a move mode that
 * shifts the whole button. On ACTION_UP a handler posts either a "back" or a "go" Runnable, and
 * each Runnable moves the button again every 10 ms until it reaches its bound. Track width, button
 * widths and the right button's starting right edge are captured lazily by initParams during
 * measure and draw passes, and every threshold depends on them. Reaching an end calls onAswerCall
 * or onCloseCall, which disable both buttons and notify the listener.
 */
package com.ab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.ab.util.AbVibratorUtil;
import com.ab.util.LogUtil;
import com.meltefen.xuanping.R;

/**
 * 滑动接听/挂断
 */
public class SlideCallInView extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = SlideCallInView.class.getSimpleName();
    /**
     * Logging is gated on this constant, which is always true here, so every LogUtil call below
     * runs.
     */
    private static final boolean debug = true;
    /**
     * Set only by init: true selects the stretch-mode handlers and branches, false the move-mode
     * ones, both in onTouch and inside each Runnable.
     */
    private boolean _IsAndroidMode = false;
    /**
     * Views below are looked up in the root view passed to init, not among this layout's own
     * children, and stay null until init runs.
     */
    View _SlideWayView;
    View _SlidetipTextView;
    View _LButton;
    View _RButton;
    View _SlideLeftTextView;
    View _SlideRightTextView;
    /**
     * Zero means "not captured yet"; initParams fills each one once, on the first measure or draw
     * pass that sees a nonzero size.
     */
    int _LeftButtonWidth, _RightButtonWidth;
    /**
     * Width of the track view, used as the far bound and as the base for the 1/6, 20% and 80%
     * thresholds.
     */
    int slideWayWidthPX;
    /**
     * Created in init with the no-argument constructor, so it posts to the Looper of the thread
     * that called init. All the slide Runnables and the delayed re-show tasks run there.
     */
    Handler _Handler;
    /**
     * Each flag records whether its view was last sent a show or a hide animation. Checking it
     * first means an animation starts only when the state changes, not on every move event.
     */
    boolean _LeftButtonIsShow = true;
    boolean _RightButtonIsShow = true;
    boolean _SlideTextIsShow = true;
    boolean _LeftTextIsShow = true;
    boolean _RightTextIsShow = true;
    /**
     * Each view gets its own show/hide pair, loaded separately from the same resources, because an
     * Animation instance carries its own timing state and is not shared between views.
     */
    Animation _LHideAnimation;
    Animation _LShowAnimation;
    Animation _RHideAnimation;
    Animation _RShowAnimation;
    Animation _SHideAnimation;
    Animation _SShowAnimation;
    Animation _LTHideAnimation;
    Animation _LTShowAnimation;
    Animation _RTHideAnimation;
    Animation _RTShowAnimation;

    public SlideCallInView(Context context) {
        super(context);
    }

    public SlideCallInView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideCallInView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before any touch and before the setShow* methods, since every view field is null
     * until here. It also wires both buttons to this listener and loads all ten animations.
     */
    public void init(View rootView, boolean _IsAndroidMode) {
        this._IsAndroidMode = _IsAndroidMode;
        // A Handler made with no arguments needs a Looper on the current thread, so init is
        // expected on the UI thread.
        _Handler = new Handler();
        _LButton = rootView.findViewById(R.id.slide_yes_btn);
        _RButton = rootView.findViewById(R.id.slide_no_btn);
        _SlideLeftTextView = rootView.findViewById(R.id.slide_no_text);
        _SlideRightTextView = rootView.findViewById(R.id.slide_yes_text);
        _SlideWayView = rootView.findViewById(R.id.slideWayView);
        _SlidetipTextView = rootView.findViewById(R.id.slide_text);
        _LButton.setOnTouchListener(this);
        _RButton.setOnTouchListener(this);

        _LHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hide);
        _LShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.show);

        _RHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hide);
        _RShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.show);

        _SHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hide);
        _SShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.show);

        _LTHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hide);
        _LTShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.show);

        _RTHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hide);
        _RTShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.show);

        // Starts the hide animation on both side labels. The text flags still read true, so the
        // first move event that falls in the "hidden" range replays the hide animation and clears
        // the flag.
        _SlideLeftTextView.startAnimation(_LTHideAnimation);
        _SlideRightTextView.startAnimation(_RTHideAnimation);
    }

    /**
     * Optional; onAswerCall and onCloseCall skip the callback when it is null.
     */
    OnSlideCallInListenner _Listenner;

    public void setOnSlideCallInListenner(OnSlideCallInListenner _Listenner) {
        this._Listenner = _Listenner;
    }

    /**
     * GONE also removes the button from layout. The _LeftButtonIsShow animation flag is not
     * updated here.
     */
    public void setShowLeftButton(boolean show) {
        if (show) {
            _LButton.setVisibility(View.VISIBLE);
        } else {
            _LButton.setVisibility(View.GONE);
        }
    }

    public void setShowRightButton(boolean show) {
        if (show) {
            _RButton.setVisibility(View.VISIBLE);
        } else {
            _RButton.setVisibility(View.GONE);
        }
    }

    public void setShowSlideText(boolean show) {
        if (show) {
            _SlidetipTextView.setVisibility(View.VISIBLE);
        } else {
            _SlidetipTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dispatch is by view identity. Any other view gets false, so its event is not consumed.
        if (v == _LButton) {
            if (_IsAndroidMode) {
                return onAndroidLeftButtonTouch(v, event);
            } else {
                return onLeftButtonTouch(v, event);
            }
        } else if (v == _RButton) {
            if (_IsAndroidMode) {
                return onAndroidRightButtonTouch(v, event);
            } else {
                return onRightButtonTouch(v, event);
            }
        }
        return false;
    }

    /**
     * Raw screen X of the finger at the previous event on the left button. Each ACTION_MOVE
     * applies only the delta since this value and then stores the new X. In move mode it is also
     * the release position tested on ACTION_UP.
     */
    int _LeftLastX;

    /**
     * Stretch mode for the left button: the left edge stays put and the right edge follows the
     * finger, so the button widens as it is dragged toward the answer end.
     */
    boolean onAndroidLeftButtonTouch(View v, MotionEvent event) {
        final int ea = event.getAction();
        if (debug)
            LogUtil.i(true, TAG, "【SlideButton.onAndroidLeftButtonTouch()】【ea=" + ea + "】");
        //处理手势事件
        switch (ea) {
            case MotionEvent.ACTION_DOWN:
                // While the left button is held, the right button is hidden so the two cannot be
                // worked together. ACTION_UP brings it back after a delay.
                if (_RightButtonIsShow) {
                    _RButton.clearAnimation();
                    _RButton.startAnimation(_RHideAnimation);
                    _RightButtonIsShow = false;
                }
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onAndroidLeftButtonTouch()】【 info=ACTION_DOWN】");
                if (debug)
                    LogUtil.i(true, TAG, "【SlideCallInView.onAndroidLeftButtonTouch()】【slideWayWidthPX=" + slideWayWidthPX + ",_LeftButtonWidth=" + _LeftButtonWidth + ",_RightButtonWidth=" + _RightButtonWidth + "】");
                _LeftLastX = (int) event.getRawX();
                // Cancels all four slide Runnables so an animation still running from an earlier
                // release does not fight the new drag.
                _Handler.removeCallbacks(_LeftButtonBackRunnable);
                _Handler.removeCallbacks(_LeftButtonGoRunnable);
                _Handler.removeCallbacks(_RightButtonBackRunnable);
                _Handler.removeCallbacks(_RightButtonGoRunnable);
                AbVibratorUtil.vibrate(getContext(), 120);
                break;
            case MotionEvent.ACTION_UP:
                // Re-shows the right button 500 ms after release. The flag check inside skips the
                // animation if it is already shown by then.
                _Handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!_RightButtonIsShow) {
                            _RButton.clearAnimation();
                            _RButton.startAnimation(_RShowAnimation);
                            _RightButtonIsShow = true;
                        }
                    }
                }, 500);
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onAndroidLeftButtonTouch()】【_LeftLastX=" + _LeftLastX + "】");
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onAndroidLeftButtonTouch()】【 info=ACTION_UP】");
                // Decides by the right edge against 80% of the track. With a 1000 px track the
                // threshold is 800, so releasing at a right edge of 750 springs back and 820
                // finishes the answer.
                if (_LButton.getRight() < (slideWayWidthPX / 10.0) * 8) {
                    leftButtonComeBack();
                } else {
                    leftButtonGo();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //移动中动态设置位置
                int dx = (int) event.getRawX() - _LeftLastX;
                int left = v.getLeft();
                int top = v.getTop();
                int right = v.getRight() + dx;
                int bottom = v.getBottom();
                // Keeps the button at least its captured width. The right edge is never pulled
                // left of left + _LeftButtonWidth.
                if (right < _LeftButtonWidth) {
                    right = left + _LeftButtonWidth;
                }
                // Dragging past the track end answers at once. Layout is skipped and false is
                // returned, and onAswerCall has already removed this listener, so no later events
                // reach this handler.
                if (right > slideWayWidthPX) {
                    right = slideWayWidthPX;
                    left = right - v.getWidth();
                    onAswerCall();
                    return false;
                }
                // Positions set with layout() last only until the parent's next layout pass, which
                // would put the button back where its layout params place it.
                v.layout(left, top, right, bottom);
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onAndroidLeftButtonTouch()】【ACTION_MOVE left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom + "】");
                // Storing the current X makes each move apply only its own increment, not the
                // total drag.
                _LeftLastX = (int) event.getRawX();
                break;
        }
        return true;
    }

    /**
     * Move mode for the left button: both edges shift by the finger delta. The button is kept
     * between x = 0 and the right button's original right edge, and the right button, right label
     * and middle tip are shown or hidden as it goes.
     */
    boolean onLeftButtonTouch(View v, MotionEvent event) {
        final int ea = event.getAction();
        if (debug)
            LogUtil.i(true, TAG, "【SlideButton.onLeftButtonTouch()】【ea=" + ea + "】");
        //处理手势事件
        switch (ea) {
            case MotionEvent.ACTION_DOWN:
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onLeftButtonTouch()】【 info=ACTION_DOWN】");
                if (debug)
                    LogUtil.i(true, TAG, "【SlideCallInView.onLeftButtonTouch()】【slideWayWidthPX=" + slideWayWidthPX + ",_LeftButtonWidth=" + _LeftButtonWidth + ",_RightButtonWidth=" + _RightButtonWidth + "】");
                _LeftLastX = (int) event.getRawX();
                _Handler.removeCallbacks(_LeftButtonBackRunnable);
                _Handler.removeCallbacks(_LeftButtonGoRunnable);
                _Handler.removeCallbacks(_RightButtonBackRunnable);
                _Handler.removeCallbacks(_RightButtonGoRunnable);
                AbVibratorUtil.vibrate(getContext(), 120);
                break;
            case MotionEvent.ACTION_UP:
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onLeftButtonTouch()】【_LeftLastX=" + _LeftLastX + "】");
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onLeftButtonTouch()】【 info=ACTION_UP】");
                // Unlike stretch mode, this tests the finger's last raw X, not the button edge.
                // With a 1000 px track, releasing at 790 springs back and at 805 slides on to
                // answer.
                if (_LeftLastX < (slideWayWidthPX / 10.0) * 8) {
                    leftButtonComeBack();
                } else {
                    leftButtonGo();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //移动中动态设置位置
                int dx = (int) event.getRawX() - _LeftLastX;
                int left = v.getLeft() + dx;
                int top = v.getTop();
                int right = v.getRight() + dx;
                int bottom = v.getBottom();
                // Clamps at the track start and keeps the width by moving right with left.
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }
                // Reaching the right button's original right edge counts as a full slide and
                // answers. The return skips layout, as in stretch mode.
                if (right > _RButtonDefaultRight) {
                    right = _RButtonDefaultRight;
                    left = right - v.getWidth();
                    onAswerCall();
                    return false;
                }
                // Past one sixth of the track (150 px on a 900 px track) the right button hides
                // and the right label shows. Below it, the reverse happens.
                if (left > slideWayWidthPX / 6.0) {
                    if (_RightButtonIsShow) {
                        _RButton.clearAnimation();
                        _RButton.startAnimation(_RHideAnimation);
                        _RightButtonIsShow = false;
                    }
                    if (!_RightTextIsShow) {
                        _SlideRightTextView.clearAnimation();
                        _SlideRightTextView.startAnimation(_RTShowAnimation);
                        _RightTextIsShow = true;
                    }
                } else {
                    if (!_RightButtonIsShow) {
                        _RButton.clearAnimation();
                        _RButton.startAnimation(_RShowAnimation);
                        _RightButtonIsShow = true;
                    }
                    if (_RightTextIsShow) {
                        _SlideRightTextView.clearAnimation();
                        _SlideRightTextView.startAnimation(_RTHideAnimation);
                        _RightTextIsShow = false;
                    }
                }
                // Once the left edge has moved more than one button width from the start, the
                // middle tip text fades out. Moving back brings it in again.
                if (left > v.getWidth()) {
                    if (_SlideTextIsShow) {
                        _SlidetipTextView.clearAnimation();
                        _SlidetipTextView.startAnimation(_SHideAnimation);
                        _SlideTextIsShow = false;
                    }
                } else {
                    if (!_SlideTextIsShow) {
                        _SlidetipTextView.clearAnimation();
                        _SlidetipTextView.startAnimation(_SShowAnimation);
                        _SlideTextIsShow = true;
                    }
                }
                v.layout(left, top, right, bottom);
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onLeftButtonTouch()】【ACTION_MOVE left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom + "】");
                _LeftLastX = (int) event.getRawX();
                break;
        }
        return true;
    }

    /**
     * The 10 ms delay starts the loop, and the Runnable then reposts itself until it reaches its
     * bound.
     */
    void leftButtonComeBack() {
        _Handler.postDelayed(_LeftButtonBackRunnable, 10);
    }

    void leftButtonGo() {
        _Handler.postDelayed(_LeftButtonGoRunnable, 10);
    }

    /**
     * 左按钮回滚
     */
    Runnable _LeftButtonBackRunnable = new Runnable() {
        // Per-Runnable step in pixels. It lives across frames and across runs, grows every frame,
        // and is reset only on the frame that hits the bound.
        private int speed = 5;

        @Override
        public void run() {
            // Stretch mode: pulls the right edge back toward the captured width while the left
            // edge stays.
            if (_IsAndroidMode) {
                int right = _LButton.getRight() - speed;
                if (right < _LeftButtonWidth) {
                    right = _LeftButtonWidth;
                    speed = 5;
                }
                _LButton.layout(_LButton.getLeft(), _LButton.getTop(), right, _LButton.getBottom());
                // speed++ yields the old value s but leaves s+1 in speed, so the result is (int)(s
                // + (s+1) * 0.25). Starting at 5 the steps go 6, 7, 9, 11, 14. On the frame that
                // hits the bound, speed is set to 5 and then bumped to 6, so the next run starts
                // at 6.
                speed = (int) (speed++ + speed * 0.25f);
                // Stops rescheduling once the right edge is back at the captured width.
                if (_LButton.getRight() > _LeftButtonWidth) {
                    _Handler.postDelayed(this, 10);
                }
            } else {
                // Move mode: slides the whole button left toward x = 0 and restores the companion
                // views as it passes their thresholds.
                int left = _LButton.getLeft() - speed;
                if (left < 0) {
                    left = 0;
                    speed = 5;
                }
                if (!_RightButtonIsShow) {
                    // This threshold sits one sixth short of the track end (750 px on a 900 px
                    // track), so the right button and label change back early in the return slide.
                    if (left < slideWayWidthPX - slideWayWidthPX / 6.0) {
                        _RButton.clearAnimation();
                        _RButton.startAnimation(_RShowAnimation);
                        _RightButtonIsShow = true;
                    }
                }
                if (_RightTextIsShow) {
                    if (left < slideWayWidthPX - slideWayWidthPX / 6.0) {
                        _SlideRightTextView.clearAnimation();
                        _SlideRightTextView.startAnimation(_RTHideAnimation);
                        _RightTextIsShow = false;
                    }
                }
                // The tip text reappears once the button is within one button width of the start.
                if (left < _LButton.getWidth()) {
                    if (!_SlideTextIsShow) {
                        _SlidetipTextView.clearAnimation();
                        _SlidetipTextView.startAnimation(_SShowAnimation);
                        _SlideTextIsShow = true;
                    }
                }
                // The right edge is rebuilt from the captured width, not the current width, so the
                // button keeps its original size.
                _LButton.layout(left, _LButton.getTop(), _LeftButtonWidth + left, _LButton.getBottom());
                speed = (int) (speed++ + speed * 0.25f);
                // Checks the position just laid out, so the loop ends on the frame that reaches x
                // = 0.
                if (_LButton.getLeft() > 0) {
                    _Handler.postDelayed(this, 10);
                }
            }
        }
    };
    /**
     * 左按钮运行
     */
    Runnable _LeftButtonGoRunnable = new Runnable() {
        // Its own speed field, independent of the back Runnable's, follows the same growth rule.
        private int speed = 5;

        @Override
        public void run() {
            // Stretch mode: widens the right edge to the right button's original right edge, then
            // answers.
            if (_IsAndroidMode) {
                int right = _LButton.getRight() + speed;
                if (right > _RButtonDefaultRight) {
                    right = _RButtonDefaultRight;
                    speed = 5;
                }
                _LButton.layout(_LButton.getLeft(), _LButton.getTop(), right, _LButton.getBottom());
                speed = (int) (speed++ + speed * 0.25f);
                // The call is answered only after the edge has been clamped exactly onto the
                // bound.
                if (_LButton.getRight() < _RButtonDefaultRight) {
                    _Handler.postDelayed(this, 10);
                } else {
                    onAswerCall();
                }
            } else {
                // Move mode: shifts both edges, clamping at the track end while keeping the
                // button's current width.
                int left = _LButton.getLeft() + speed;
                int right = _LButton.getRight() + speed;
                if (right > slideWayWidthPX) {
                    right = slideWayWidthPX;
                    speed = 5;
                    left = right - _LButton.getWidth();
                }
                if (_RightButtonIsShow) {
                    // Applies the same one-sixth threshold as the drag handler, so the companion
                    // views match whether the user or the animation carries the button past it.
                    if (left > slideWayWidthPX / 6.0) {
                        _RButton.clearAnimation();
                        _RButton.startAnimation(_RHideAnimation);
                        _RightButtonIsShow = false;
                    }
                }
                if (!_RightTextIsShow) {
                    if (left > slideWayWidthPX / 6.0) {
                        _SlideRightTextView.clearAnimation();
                        _SlideRightTextView.startAnimation(_RTShowAnimation);
                        _RightTextIsShow = true;
                    }
                }
                if (left > _LButton.getWidth()) {
                    if (_SlideTextIsShow) {
                        _SlidetipTextView.clearAnimation();
                        _SlidetipTextView.startAnimation(_SHideAnimation);
                        _SlideTextIsShow = false;
                    }
                }
                _LButton.layout(left, _LButton.getTop(), _LeftButtonWidth + left, _LButton.getBottom());
                speed = (int) (speed++ + speed * 0.25f);
                // Tests the clamped local right edge. Once it equals the track width, the loop
                // stops and the call is answered.
                if (right < slideWayWidthPX) {
                    _Handler.postDelayed(this, 10);
                } else {
                    onAswerCall();
                }
            }
        }
    };
    /**
     * Raw screen X of the finger at the previous event on the right button, used like _LeftLastX.
     */
    int _RightLastX;

    /**
     * Zero until initParams records the right button's right edge from the first pass that sees
     * it. After that it stays fixed even when the button is moved by layout(). It is the right
     * bound for both buttons in move mode and the answer point for the left button.
     */
    int _RButtonDefaultRight = 0;

    /**
     * Stretch mode for the right button, mirroring the left: the right edge stays at the track end
     * and the left edge follows the finger toward x = 0, where the call is declined.
     */
    boolean onAndroidRightButtonTouch(View v, MotionEvent event) {
        final int ea = event.getAction();
        if (debug)
            LogUtil.i(true, TAG, "【SlideButton.onAndroidRightButtonTouch()】【ea=" + ea + "】");
        //处理手势事件
        switch (ea) {
            case MotionEvent.ACTION_DOWN:
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onAndroidRightButtonTouch()】【 info=ACTION_DOWN】");

                // While the right button is held, the left button is hidden. ACTION_UP re-shows it
                // 500 ms later.
                if (_LeftButtonIsShow) {
                    _LButton.clearAnimation();
                    _LButton.startAnimation(_LHideAnimation);
                    _LeftButtonIsShow = false;
                }
                //记录触摸点坐标
                _RightLastX = (int) event.getRawX();
                _Handler.removeCallbacks(_LeftButtonBackRunnable);
                _Handler.removeCallbacks(_LeftButtonGoRunnable);
                _Handler.removeCallbacks(_RightButtonBackRunnable);
                _Handler.removeCallbacks(_RightButtonGoRunnable);
                AbVibratorUtil.vibrate(getContext(), 120);
                break;
            case MotionEvent.ACTION_UP:
                _Handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!_LeftButtonIsShow) {
                            _LButton.clearAnimation();
                            _LButton.startAnimation(_LShowAnimation);
                            _LeftButtonIsShow = true;
                        }
                    }
                }, 500);
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onAndroidRightButtonTouch()】【_RButton.getLeft()=" + _RButton.getLeft() + "】");
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onAndroidRightButtonTouch()】【 info=ACTION_UP】");
                // Decides by the left edge against 20% of the track. With a 1000 px track,
                // releasing at left 250 springs back and at 150 slides on to decline.
                if (_RButton.getLeft() > (slideWayWidthPX / 10.0) * 2) {
                    rightButtonComeBack();
                } else {
                    rightButtonGo();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //移动中动态设置位置
                int dx = (int) event.getRawX() - _RightLastX;
                int left = v.getLeft() + dx;
                int top = v.getTop();
                // The right edge is pinned to the track width, so only the left edge moves.
                int right = slideWayWidthPX;
                int bottom = v.getBottom();
                // Dragging past x = 0 declines at once without laying out. onCloseCall removes
                // this listener, so the returned false ends handling here.
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                    onCloseCall();
                    return false;
                }
                // Keeps the button at least its captured width by not letting the left edge pass
                // track width minus that width.
                if (left > slideWayWidthPX - _RightButtonWidth) {
                    left = slideWayWidthPX - _RightButtonWidth;
                }
                v.layout(left, top, right, bottom);
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onAndroidRightButtonTouch()】【ACTION_MOVE left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom + "】");
                _RightLastX = (int) event.getRawX();
                break;
        }
        return true;
    }

    /**
     * Move mode for the right button: both edges shift by the finger delta between x = 0 and the
     * button's original right edge. The left button, left label and tip are toggled as it crosses
     * thresholds.
     */
    boolean onRightButtonTouch(View v, MotionEvent event) {
        final int ea = event.getAction();
        if (debug)
            LogUtil.i(true, TAG, "【SlideButton.onRightButtonTouch()】【ea=" + ea + "】");
        //处理手势事件
        switch (ea) {
            case MotionEvent.ACTION_DOWN:
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onRightButtonTouch()】【 info=ACTION_DOWN】");
                //记录触摸点坐标
                _RightLastX = (int) event.getRawX();
                _Handler.removeCallbacks(_LeftButtonBackRunnable);
                _Handler.removeCallbacks(_LeftButtonGoRunnable);
                _Handler.removeCallbacks(_RightButtonBackRunnable);
                _Handler.removeCallbacks(_RightButtonGoRunnable);
                AbVibratorUtil.vibrate(getContext(), 120);
                break;
            case MotionEvent.ACTION_UP:
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onRightButtonTouch()】【_RButton.getLeft()=" + _RButton.getLeft() + "】");
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onRightButtonTouch()】【 info=ACTION_UP】");
                // Same 20% left-edge rule as stretch mode. Once released, the button either
                // returns to its original right edge or slides to x = 0.
                if (_RButton.getLeft() > (slideWayWidthPX / 10.0) * 2) {
                    rightButtonComeBack();
                } else {
                    rightButtonGo();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //移动中动态设置位置
                int dx = (int) event.getRawX() - _RightLastX;
                int left = v.getLeft() + dx;
                int top = v.getTop();
                int right = v.getRight() + dx;
                int bottom = v.getBottom();
                // Reaching the track start counts as a full slide and declines the call. The
                // return skips layout.
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                    onCloseCall();
                    return false;
                }
                // Clamps at the original right edge, keeping the width by moving left with right.
                if (right > _RButtonDefaultRight) {
                    right = _RButtonDefaultRight;
                    left = right - v.getWidth();
                }
                // Once the right edge is more than one sixth of the track left of its start (150
                // px on a 900 px track), the left button hides and the left label shows. Otherwise
                // the reverse happens.
                if (right < _RButtonDefaultRight - slideWayWidthPX / 6.0) {
                    if (_LeftButtonIsShow) {
                        _LButton.clearAnimation();
                        _LButton.startAnimation(_LHideAnimation);
                        _LeftButtonIsShow = false;
                    }
                    if (!_LeftTextIsShow) {
                        _SlideLeftTextView.clearAnimation();
                        _SlideLeftTextView.startAnimation(_LTShowAnimation);
                        _LeftTextIsShow = true;
                    }
                } else {
                    if (!_LeftButtonIsShow) {
                        _LButton.clearAnimation();
                        _LButton.startAnimation(_LShowAnimation);
                        _LeftButtonIsShow = true;
                    }
                    if (_LeftTextIsShow) {
                        _SlideLeftTextView.clearAnimation();
                        _SlideLeftTextView.startAnimation(_LTHideAnimation);
                        _LeftTextIsShow = false;
                    }
                }
                // The tip hides when the right edge is more than one button width left of the
                // track end.
                if (right < slideWayWidthPX - v.getWidth()) {
                    if (_SlideTextIsShow) {
                        _SlidetipTextView.clearAnimation();
                        _SlidetipTextView.startAnimation(_SHideAnimation);
                        _SlideTextIsShow = false;
                    }
                } else {
                    if (!_SlideTextIsShow) {
                        _SlidetipTextView.clearAnimation();
                        _SlidetipTextView.startAnimation(_SShowAnimation);
                        _SlideTextIsShow = true;
                    }
                }
                v.layout(left, top, right, bottom);
                if (debug)
                    LogUtil.i(true, TAG, "【SlideButton.onRightButtonTouch()】【ACTION_MOVE left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom + "】");
                _RightLastX = (int) event.getRawX();
                break;
        }
        return true;
    }

    /**
     * Starts the right button's return loop after 10 ms. The Runnable reposts itself from there.
     */
    void rightButtonComeBack() {
        _Handler.postDelayed(_RightButtonBackRunnable, 10);
    }

    void rightButtonGo() {
        _Handler.postDelayed(_RightButtonGoRunnable, 10);
    }

    /**
     * 右按钮回滚
     */
    Runnable _RightButtonBackRunnable = new Runnable() {
        // Same per-Runnable accelerating step as the left Runnables.
        private int speed = 5;

        @Override
        public void run() {
            // Stretch mode: moves the left edge back right until the button is its captured width
            // again, leaving the right edge in place.
            if (_IsAndroidMode) {
                int left = _RButton.getLeft() + speed;
                if (left > slideWayWidthPX - _RightButtonWidth) {
                    left = slideWayWidthPX - _RightButtonWidth;
                    speed = 5;
                }
                _RButton.layout(left, _RButton.getTop(), _RButton.getRight(), _RButton.getBottom());
                speed = (int) (speed++ + speed * 0.25f);
                // Uses the clamped local value, so the loop ends on the frame that lands on the
                // bound.
                if (left < slideWayWidthPX - _RightButtonWidth) {
                    _Handler.postDelayed(this, 10);
                }
            } else {
                // Move mode: shifts the whole button right toward its original right edge and
                // restores the left button, left label and tip along the way.
                int left = _RButton.getLeft() + speed;
                int right = _RButton.getRight() + speed;
                if (right > _RButtonDefaultRight) {
                    right = _RButtonDefaultRight;
                    speed = 5;
                    left = right - _RButton.getWidth();
                }
                if (!_LeftButtonIsShow) {
                    // Uses one sixth of the track as measured from the start, not from the end as
                    // in the drag handler, so these views come back on an early frame of the
                    // return.
                    if (right > slideWayWidthPX / 6.0) {
                        _LButton.clearAnimation();
                        _LButton.startAnimation(_LShowAnimation);
                        _LeftButtonIsShow = true;
                    }
                }
                if (_LeftTextIsShow) {
                    if (right > slideWayWidthPX / 6.0) {
                        _SlideLeftTextView.clearAnimation();
                        _SlideLeftTextView.startAnimation(_LTHideAnimation);
                        _LeftTextIsShow = false;
                    }
                }
                if (right > _RButtonDefaultRight - _RButton.getWidth()) {
                    if (!_SlideTextIsShow) {
                        _SlidetipTextView.clearAnimation();
                        _SlidetipTextView.startAnimation(_SShowAnimation);
                        _SlideTextIsShow = true;
                    }
                }
                // Width is rebuilt from the captured width, as in the left Runnables.
                _RButton.layout(left, _RButton.getTop(), _RightButtonWidth + left, _RButton.getBottom());
                speed = (int) (speed++ + speed * 0.25f);
                if (right < slideWayWidthPX) {
                    _Handler.postDelayed(this, 10);
                }
            }
        }
    };
    /**
     * 右按钮Go
     */
    Runnable _RightButtonGoRunnable = new Runnable() {
        // Its own speed field, separate from the back Runnable's.
        private int speed = 5;

        @Override
        public void run() {
            // Stretch mode: moves the left edge to x = 0 with the right edge fixed, then declines
            // the call.
            if (_IsAndroidMode) {
                int left = _RButton.getLeft() - speed;
                if (left < 0) {
                    left = 0;
                    speed = 5;
                }
                _RButton.layout(left, _RButton.getTop(), _RButton.getRight(), _RButton.getBottom());
                speed = (int) (speed++ + speed * 0.25f);
                if (_RButton.getLeft() > 0) {
                    _Handler.postDelayed(this, 10);
                } else {
                    onCloseCall();
                }
            } else {
                // Move mode: shifts the button left to x = 0, hiding the left button and tip and
                // showing the left label as it goes, then declines.
                int left = _RButton.getLeft() - speed;
                if (left < 0) {
                    left = 0;
                    speed = 5;
                }
                if (_LeftButtonIsShow) {
                    // These checks read the button's right edge before this frame's layout, so
                    // they run one frame behind the new position.
                    if (_RButton.getRight() < slideWayWidthPX - slideWayWidthPX / 6.0) {
                        _LButton.clearAnimation();
                        _LButton.startAnimation(_LHideAnimation);
                        _LeftButtonIsShow = false;
                    }
                }
                if (!_LeftTextIsShow) {
                    if (_RButton.getRight() < slideWayWidthPX - slideWayWidthPX / 6.0) {
                        _SlideLeftTextView.clearAnimation();
                        _SlideLeftTextView.startAnimation(_LTShowAnimation);
                        _LeftTextIsShow = true;
                    }
                }
                if (_RButton.getRight() < slideWayWidthPX - _RButton.getWidth()) {
                    if (_SlideTextIsShow) {
                        _SlidetipTextView.clearAnimation();
                        _SlidetipTextView.startAnimation(_SHideAnimation);
                        _SlideTextIsShow = false;
                    }
                }
                // The right edge comes from left plus the captured width, so the button keeps its
                // size as it slides.
                _RButton.layout(left, _RButton.getTop(), _RightButtonWidth + left, _RButton.getBottom());
                speed = (int) (speed++ + speed * 0.25f);
                // Checks the position just laid out, so onCloseCall runs on the frame that reaches
                // x = 0.
                if (_RButton.getLeft() > 0) {
                    _Handler.postDelayed(this, 10);
                } else {
                    onCloseCall();
                }
            }
        }
    };

    /**
     * A ViewGroup with no background usually skips onDraw, so initParams is also hooked into
     * onMeasure and draw to make sure the geometry gets captured.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initParams();
    }

    /**
     * Does nothing before init, when the views are still null. Each value is read only while it is
     * still zero, so a size of zero from an early pass is simply read again on a later pass. Once
     * nonzero, it is never refreshed.
     */
    void initParams() {
        if (_SlideWayView == null || _LButton == null || _RButton == null) {
            if (debug)
                LogUtil.i(true, TAG, "【SlideCallInView.onDraw()】【 info=没有找到组件】");
            return;
        }
        if (slideWayWidthPX == 0) {
            // Uses the measured width, which is set during measure, whereas getWidth is set only
            // after layout.
            slideWayWidthPX = _SlideWayView.getMeasuredWidth();
            if (debug)
                LogUtil.i(true, TAG, "【SlideButton.onDraw()】【slideWayWidthPX=" + slideWayWidthPX + "】");
        }
        if (_LeftButtonWidth == 0) {
            _LeftButtonWidth = _LButton.getWidth();
            if (debug)
                LogUtil.i(true, TAG, "【SlideButton.onDraw()】【_LeftButtonWidth=" + _LeftButtonWidth + "】");
        }
        if (_RightButtonWidth == 0) {
            _RightButtonWidth = _RButton.getWidth();
            if (debug)
                LogUtil.i(true, TAG, "【SlideButton.onDraw()】【_RightButtonWidth=" + _RightButtonWidth + "】");
        }
        // Records the right button's resting right edge. If this is first read after a drag had
        // already moved the button, that moved position becomes the bound.
        if (_RButtonDefaultRight == 0) {
            _RButtonDefaultRight = _RButton.getRight();
        }
    }

    /**
     * Runs initParams after super.onMeasure has measured the children, so the track's measured
     * width may already be available.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initParams();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        initParams();
    }

    /**
     * Ends the slide in the answered state: both buttons are disabled, lose this touch listener
     * and become GONE before the listener is told. The lock is on this view, but every caller here
     * runs on the UI thread.
     */
    private synchronized void onAswerCall() {
        // 禁用左键
        _LButton.setEnabled(false);
        _LButton.setOnTouchListener(null);

        // 禁用右键
        _RButton.setEnabled(false);
        _RButton.setOnTouchListener(null);
        _LButton.setVisibility(View.GONE);
        _RButton.setVisibility(View.GONE);
        if (_Listenner != null) {
            _Listenner.onAnswerCall();
        }
        AbVibratorUtil.vibrate(getContext(), 120);
    }

    /**
     * Same shutdown as onAswerCall, but reports a decline.
     */
    private synchronized void onCloseCall() {
        // 禁用左键
        _LButton.setEnabled(false);
        _LButton.setOnTouchListener(null);

        // 禁用右键
        _RButton.setEnabled(false);
        _RButton.setOnTouchListener(null);

        _LButton.setVisibility(View.GONE);
        _RButton.setVisibility(View.GONE);
        if (_Listenner != null) {
            _Listenner.onCloseCall();
        }
        AbVibratorUtil.vibrate(getContext(), 120);
    }

    /**
     * Callbacks come from onAswerCall and onCloseCall, which run from a touch handler or a slide
     * Runnable, both on the Handler's thread.
     */
    public interface OnSlideCallInListenner {
        public void onAnswerCall();

        public void onCloseCall();
    }

}
