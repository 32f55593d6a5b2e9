/*
 * A ViewPager whose swiping can be switched off. While it is disabled, it neither intercepts nor
 * handles touches, so drags reach its children instead of turning pages.
 */
package com.google.android.clockwork.phone.incall.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** Implementation of {@link ViewPager} that allows locking scrolling. */
public class LockingViewPager extends ViewPager {

  private boolean mScrollingEnabled = true;

  public LockingViewPager(Context context) {
    this(context, null);
  }

  public LockingViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Short-circuits before super, so a disabled pager never passes the event to the ViewPager
    // logic.
    return mScrollingEnabled && super.onTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return mScrollingEnabled && super.onInterceptTouchEvent(ev);
  }

  public void setScrollingEnabled(boolean scrollingEnabled) {
    mScrollingEnabled = scrollingEnabled;
  }
}
