/*
 * Renders a row of page dots for a ViewPager and keeps their visibility in step with paging. The
 * pager callbacks update the selected page. When dot animation is on, they also schedule the show
 * and hide runnables. setPageCount updates the count and then either schedules a hide or, with
 * auto-hide, animates visibility. Both runnables only animate the view's alpha, and onSetAlpha
 * stores that alpha for onDraw and turns it into visibility, so fading to zero ends as GONE and
 * fading up from GONE becomes VISIBLE. Pending runnables are removed before new ones are posted,
 * except for the delayed hide that setPageCount posts when animating.
 */
package com.google.android.clockwork.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page of a ViewPager, with the dot of the selected page drawn larger.
 * <p>
 * When animated, the indicator fades in while the user drags and fades out again once
 * scrolling is idle. When auto-hide is enabled, it is only shown when there is more than one page.
 */
public class ViewPagerPageIndicator extends View implements ViewPager.OnPageChangeListener {
    private Paint mPaint;
    /**
     * Last alpha passed to onSetAlpha, from 0 to 255; onDraw applies it to the paint, and it
     * starts fully opaque.
     */
    private int mAlpha = 255;
    private int mSelectedPage;
    private int mNumPages;
    private boolean mAutoHide;
    private ShowAnimationRunnable mShowRunnable;
    private HideAnimationRunnable mHideRunnable;
    /**
     * Wall-clock time at which the show animation started by the latest drag ends; the idle
     * handler waits until then before hiding.
     */
    private long mLastAnimationEndTime;
    private boolean mAnimate;

    private float mIndicatorRadius;
    private float mIndicatorRadiusFocused;
    private float mIndicatorCenterDistance;

    /**
     * Read from resources by the first instance and then shared by all instances; sInitialized
     * guards the read.
     */
    private static int sAnimationDuration;
    private static boolean sInitialized;


    public ViewPagerPageIndicator(Context context) {
        super(context);
        init(null, 0);
    }

    public ViewPagerPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ViewPagerPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        if (!sInitialized) {
            sAnimationDuration = getContext().getResources().getInteger(R.integer.page_indicator_animation_ms);
            sInitialized = true;
        }

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ViewPagerPageIndicator, defStyle, 0);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(a.getColor(R.styleable.ViewPagerPageIndicator_indicatorDotColor,
                getResources().getColor(R.color.cw_page_indicator)));

        mAnimate = a.getBoolean(R.styleable.ViewPagerPageIndicator_animateDots,
                false);
        mAutoHide = a.getBoolean(R.styleable.ViewPagerPageIndicator_autoShowDots,
                false);

        a.recycle();

        // Auto-hidden or not yet visible indicators start at zero alpha, which onSetAlpha turns
        // into GONE until a show animation runs.
        if (mAutoHide || getVisibility() != View.VISIBLE) {
            setAlpha(0);
        }

        mIndicatorRadius = getResources().getDimension(R.dimen.streamlet_indicator_radius);
        mIndicatorRadiusFocused = getResources().getDimension(R.dimen.streamlet_indicator_radius_focused);
        mIndicatorCenterDistance = getResources().getDimension(R.dimen.streamlet_indicator_center_distance);
        mHideRunnable = new HideAnimationRunnable();
        mShowRunnable = new ShowAnimationRunnable();
    }

    public void setPageCount(int pageCount) {
        int oldVal = mNumPages;
        mNumPages = pageCount;
        invalidate();

        if (!mAnimate) {
            // With auto-hide, animate only across the one-page boundary: going from 0 or 1 to 3
            // pages shows the dots and going from 3 to 1 hides them. Going from 3 to 4 also asks to
            // show, which setVisibilityAnimated ignores when the view is already visible.
            if (mAutoHide && (mNumPages > 1 || oldVal > 1)) {
                setVisibilityAnimated(mNumPages <= 1 ? View.GONE : View.VISIBLE);
            }
        } else  {
            final int hideDelay = 1500;
            // When animating, fade the dots out 1500 ms after the count changes.
            postDelayed(mHideRunnable, hideDelay);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (!mAnimate) {
            return;
        }

        // Cancel pending show and hide first so only the latest state takes effect; a SETTLING
        // state therefore just cancels them.
        removeCallbacks(mShowRunnable);
        removeCallbacks(mHideRunnable);

        switch (state) {
        case ViewPager.SCROLL_STATE_DRAGGING:
            mLastAnimationEndTime = System.currentTimeMillis() + sAnimationDuration;
            post(mShowRunnable);
            break;

        case ViewPager.SCROLL_STATE_IDLE:
            // Wait out what remains of the show animation so a quick release doesn't cut it short.
            // For example, a 300 ms duration and a release 100 ms after the drag began give a 200
            // ms delay, and the delay is clamped to 0 once that time has passed.
            long delayTime = mLastAnimationEndTime - System.currentTimeMillis();
            postDelayed(mHideRunnable, Math.max(0, delayTime));
            break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        mSelectedPage = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float y = canvas.getHeight() / 2.0f;
        final float dotsRange = (mNumPages - 1) * mIndicatorCenterDistance;
        // Centres the row. With 3 pages, a centre distance of 10 and a width of 100, dotsRange is
        // 20 and the dots fall at x = 40, 50 and 60. With zero pages the loop draws nothing.
        float x = canvas.getWidth() / 2.0f - dotsRange / 2.0f;

        mPaint.setAlpha(mAlpha);
        for (int i = 0; i < mNumPages; i++) {
            canvas.drawCircle(x, y, i == mSelectedPage ? mIndicatorRadiusFocused : mIndicatorRadius, mPaint);
            x += mIndicatorCenterDistance;
        }
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        mAlpha = alpha;
        int visibility = getVisibility();
        // Zero alpha sets the view GONE, and any positive alpha brings a GONE view back to
        // VISIBLE, so alpha animations drive visibility.
        if (mAlpha != 0 || visibility == View.GONE) {
            if (mAlpha > 0 && visibility == View.GONE) {
                setVisibility(View.VISIBLE);
            }
        } else {
            setVisibility(View.GONE);
        }
        return true;
    }

    public void setVisibilityAnimated(int visibility) {
        removeCallbacks(mShowRunnable);
        removeCallbacks(mHideRunnable);

        // Compares against the current visibility, not pending animations, so requesting the state
        // already in place only cancels them.
        if (visibility == getVisibility()) {
            return;
        }

        if (visibility == View.VISIBLE) {
            post(mShowRunnable);
        } else {
            post(mHideRunnable);
        }
    }

    /**
     * Fades alpha to 1 over the shared duration; onSetAlpha makes a GONE view visible as soon as
     * alpha rises above zero.
     */
    private class ShowAnimationRunnable implements Runnable {
        @Override
        public void run() {
            animate().alpha(1.0f).setDuration(sAnimationDuration);
        }
    }

    /**
     * Fades alpha to 0; reaching zero makes onSetAlpha set the view GONE.
     */
    private class HideAnimationRunnable implements Runnable {
        @Override
        public void run() {
            animate().alpha(0.0f).setDuration(sAnimationDuration);
        }
    }
}
