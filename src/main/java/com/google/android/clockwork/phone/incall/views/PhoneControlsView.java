/*
 * Lays a drawer over a main layout, with only a strip of the drawer peeking above the bottom edge
 * until the user expands it by dragging, flinging or tapping that strip. Both layouts and the
 * options come from the BottomDrawerView styled attributes. The strip's height percent, taken from
 * the expand view, sets both the size of the peek and how far the drawer travels. The drawer's
 * translationY is its state: 0 is collapsed, and minus (1 - peek) times the height is expanded.
 * handleTouch turns drags into translation and snaps on release, toggleDrawer animates to a target
 * and notifies listeners, and an optional scrim fades in as the drawer opens.
 */
package com.google.android.clockwork.phone.incall.views;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.wearable.view.SimpleAnimatorListener;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.google.android.apps.wearable.phone.R;

import java.util.ArrayList;

/**
 * An action drawer layout which can show additional controls by swipe up / down action.
 */
public class PhoneControlsView extends PercentFrameLayout implements View.OnClickListener {
  private ViewGroup mDrawer;
  private View mMoreIcon;
  /**
   * Fraction of this view's height taken by the peeking strip, read from the expand view's height
   * percent.
   */
  private float mPeekPercent;

  /** Optional scrim that is faded as the drawers content is swiped up. */
  private View mScrim;

  /**
   * If true, the collapsed drawer can't be dragged open; it opens by fling or click only.
   */
  private final boolean mGestureOnly;

  /**
   * Touch Y and drawer translation recorded at ACTION_DOWN; moves are applied relative to these.
   */
  private float mOriginTouchY = 0;
  private float mDrawerOriginTranslationY = 0;

  private GestureDetector mGestureDetector;
  /**
   * True while a drag that started in an allowed area is being followed; it is also the value
   * handleTouch returns.
   */
  private boolean mHandleTouch;

  private static final DecelerateInterpolator SHADE_INTERPOLATOR =
      new DecelerateInterpolator(1.5f);

  /**
   * Values passed to toggleDrawer and reported to listeners.
   */
  private static final int STATE_EXPANDED = 1;
  public static final int STATE_COLLAPSED = 2;

  private ArrayList<PhoneControlsViewListener> mListeners = new ArrayList<>();

  public PhoneControlsView(Context context) {
    this(context, null);
  }

  public PhoneControlsView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public void addListener(PhoneControlsViewListener listener) {
    mListeners.add(listener);
  }

  private void notifyExpandState(int state) {
    for (PhoneControlsViewListener listener : mListeners) {
      listener.onExpandStateChanged(state);
    }
  }

  public PhoneControlsView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomDrawerView, defStyle, 0);

    int mainLayoutId = ta.getResourceId(R.styleable.BottomDrawerView_mainLayout, 0);
    inflate(context, mainLayoutId, this);

    boolean hasScrim = ta.getBoolean(R.styleable.BottomDrawerView_hasScrim, false);
    if (hasScrim) {
      // Added after the main layout and before the drawer, so the scrim covers the main content
      // but stays under the drawer.
      mScrim = new View(context, attrs, defStyle);
      mScrim.setBackgroundColor(
          ta.getColor(R.styleable.BottomDrawerView_scrimColor,
              getResources().getColor(R.color.action_drawer_background)));
      mScrim.setAlpha(0);
      addView(mScrim, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    mGestureOnly = ta.getBoolean(R.styleable.BottomDrawerView_gestureOnly, false);
    mDrawer = (ViewGroup) inflate(context, R.layout.drawer, null);
    mMoreIcon = mDrawer.findViewById(R.id.more_icon);

    int backgroundColor = ta.getColor(R.styleable.BottomDrawerView_drawerBackgroundColor, 0);
    if (backgroundColor != 0) {
      mDrawer.setBackgroundColor(backgroundColor);
    }
    addView(mDrawer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    final View expandToggle = findViewById(R.id.expand);
    expandToggle.setOnClickListener(this);

    PercentRelativeLayout.LayoutParams toggleParam =
        (PercentRelativeLayout.LayoutParams) expandToggle.getLayoutParams();

    PercentLayoutHelper.PercentLayoutInfo toggleInfo = toggleParam.getPercentLayoutInfo();
    // Example: a peek of 0.2 in a 400 px view puts the drawer's top at 320 px, which leaves an 80
    // px strip visible, and the expanded translation is -320.
    mPeekPercent = toggleInfo.heightPercent;
    PercentFrameLayout.LayoutParams drawerParam =
        (PercentFrameLayout.LayoutParams) mDrawer.getLayoutParams();
    PercentLayoutHelper.PercentLayoutInfo drawerInfo = drawerParam.getPercentLayoutInfo();
    // Only the expand toggle peeks above the bottom edge.
    drawerInfo.topMarginPercent = 1 - mPeekPercent;
    // Full height, so the drawer covers the whole view once it is translated up by its top margin.
    drawerInfo.heightPercent = 1;

    int drawerLayoutId = ta.getResourceId(R.styleable.BottomDrawerView_drawerLayout, 0);
    View slideUpView = inflate(context, drawerLayoutId, null);
    mDrawer.addView(slideUpView);
    PercentRelativeLayout.LayoutParams param =
        (PercentRelativeLayout.LayoutParams) slideUpView.getLayoutParams();
    // Places the slide-up content below the expand strip, so only the strip shows while the drawer
    // is collapsed.
    param.addRule(RelativeLayout.BELOW, R.id.expand);
    slideUpView.setLayoutParams(param);
    ta.recycle();

    mGestureDetector =
        new GestureDetector(
            getContext(),
            new GestureDetector.SimpleOnGestureListener() {
              @Override
              public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
                // Only near-vertical flings count, where vertical speed exceeds four times
                // horizontal speed. With vX of 0 the ratio is infinite and passes, while 0/0 gives
                // NaN and fails.
                float slope = vY / vX;
                if (Math.abs(slope) > 4) {
                  // Cleared so that the ACTION_UP after the fling does not snap the drawer a
                  // second time.
                  mHandleTouch = false;
                  return toggleDrawer(vY < 0 ? STATE_EXPANDED : STATE_COLLAPSED);
                } else {
                  return false;
                }
              }
            });
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Both paths share handleTouch, so once it returns true while intercepting, the rest of the
    // gesture goes to onTouchEvent and the children receive a cancel.
    return handleTouch(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return handleTouch(ev);
  }

  private boolean handleTouch(MotionEvent ev) {
    if (!isDrawerEnabled()) {
      return false;
    }
    // The fling detector sees every event first; a detected fling toggles the drawer and ends the
    // drag.
    if (mGestureDetector.onTouchEvent(ev)) {
      // return true if gestureDetector handles this.
      return true;
    }
    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        mOriginTouchY = ev.getY();
        mDrawerOriginTranslationY = mDrawer.getTranslationY();
        // && binds tighter than ||. A drag starts either on the strip of a collapsed drawer when
        // gesture-only is off, or within the top peek-height band of a drawer that is not at 0.
        if (!mGestureOnly
            && mDrawer.getTranslationY() == 0
            && mOriginTouchY > getHeight() * (1 - mPeekPercent)
            || mDrawer.getTranslationY() != 0 && mOriginTouchY < (getHeight() * mPeekPercent)) {
          mHandleTouch = true;
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (mHandleTouch) {
          // Snaps open once the drawer has moved more than (0.5 - peek) of the height. With 400 px
          // and a peek of 0.2 the threshold is 120 px, so a drawer at -150 opens and one at -100
          // closes.
          float translationY = mDrawer.getTranslationY();
          // Snap to up or down.
          toggleDrawer(
              Math.abs(translationY) > (.5 - mPeekPercent) * getHeight()
                  ? STATE_EXPANDED
                  : STATE_COLLAPSED);
          mHandleTouch = false;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (mHandleTouch) {
          // The ratio is read before the new translation is set, so it reflects the drawer's
          // position from the previous event.
          float ratio = getTranslationPercent();
          // Follows the finger with no clamping, relative to where both the touch and the drawer
          // started.
          mDrawer.setTranslationY(mDrawerOriginTranslationY + ev.getY() - mOriginTouchY);
          if (mScrim != null) {
            mScrim.setAlpha(ratio);
          }
        }
        break;
      default:
        break;
    }
    return mHandleTouch;
  }

  /**
   * Returns the ratio of the drawer's current translation to its translation range.
   *
   * The range is between the fully opened and peeked states.
   */
  private float getTranslationPercent() {
    // 0 when collapsed and 1 when fully open; for example, -160 over a 320 px range gives 0.5.
    return Math.abs(mDrawer.getTranslationY()/ ((1 - mPeekPercent) * getHeight()));
  }

  /** Implements {@link android.view.View.OnClickListener}. */
  @Override
  public void onClick(View v) {
    // A tap on the strip opens a drawer that sits at 0 and closes it from any other position.
    toggleDrawer(mDrawer.getTranslationY() == 0 ? STATE_EXPANDED : STATE_COLLAPSED);
  }

  /**
   * Returns the height of the drawer's peeking part.
   */
  public float getDrawerHeight() {
    return getMeasuredHeight() * mPeekPercent;
  }

  public void enableDrawer(boolean enabled) {
    if (!enabled) {
      // Collapses before hiding so the drawer comes back closed; while hidden, the drawer also
      // makes handleTouch ignore all touches.
      toggleDrawer(STATE_COLLAPSED);
    }
    mDrawer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    requestApplyInsets();
  }

  public boolean isDrawerEnabled() {
    return mDrawer.getVisibility() == View.VISIBLE;
  }

  /**
   * Requests the drawer to open/close.
   * Returns true if state changed.
   */
  public boolean toggleDrawer(final int direction) {
    float targetY = 0;
    // Travel distance, equal to the drawer's top margin; expanding moves the drawer up by this
    // much, and collapsing returns it to 0.
    final float endY = getHeight() * (1-mPeekPercent);
    if (direction == STATE_EXPANDED) {
      targetY = -endY;
    }

    // Already at the target: listeners still receive the state right away, and false tells the
    // caller that nothing will move.
    if (mDrawer.getTranslationY() == targetY) {
      notifyExpandState(direction == STATE_EXPANDED ? STATE_EXPANDED : STATE_COLLAPSED);
      return false;
    }
    mDrawer.clearAnimation();
    mDrawer
        .animate()
        .translationY(targetY)
        .setInterpolator(SHADE_INTERPOLATOR)
        .setDuration(getResources().getInteger(R.integer.control_animation_ms))
        .setListener(
            new SimpleAnimatorListener() {
              @Override
              public void onAnimationEnd(Animator animation) {
                // Listeners receive the new state only when the animation ends.
                notifyExpandState(direction == STATE_EXPANDED ? STATE_EXPANDED : STATE_COLLAPSED);
              }
            });
    // The scrim goes fully opaque when expanding and clear when collapsing, using the same
    // interpolator and duration as the drawer.
    if (mScrim != null) {
      mScrim.clearAnimation();
      mScrim
          .animate()
          .alpha(direction == STATE_EXPANDED ? 1 : 0)
          .setInterpolator(SHADE_INTERPOLATOR)
          .setDuration(getResources().getInteger(R.integer.control_animation_ms));
    }
    return true;
  }

  /**
   * Listener for {@link PhoneControlsView}.
   */
  public interface PhoneControlsViewListener {
    void onExpandStateChanged(int expandState);
  }
}
