/*
 * Stacks visible children top to bottom and, on a round screen, narrows each child to the chord of
 * the circle at the height where it sits, keeping content inside the circle. Attaching requests
 * insets, onApplyWindowInsets records roundness and asks for layout, and onMeasure sizes children
 * from a running top offset that onLayout repeats when placing them centred horizontally.
 */
package com.google.android.clockwork.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * A specialized ViewGroup for the wear round screen that stacks child views vertically, keeps them
 * within the view's inner circle and tries to use up as little space as possible.
 */
public class CircularStackedLayout extends ViewGroup {

    /**
     * Set from window insets; until they arrive it stays false and children get the full width.
     */
    private boolean mRound;

    /**
     * Fraction of the layout width read from circle_offset_percent; zero when the attribute is
     * absent.
     */
    private float mOffsetPercent;

    public CircularStackedLayout(Context context) {
        this(context, null);
    }

    public CircularStackedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularStackedLayout(Context context, AttributeSet attrs,
            int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public CircularStackedLayout(Context context, AttributeSet attrs,
            int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        // Load attrs
        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.CircularStackedLayout);

        if (typedArray.hasValue(R.styleable.CircularStackedLayout_circle_offset_percent)) {
            // With base and pbase both 1, a value such as 10% comes back as 0.1.
            mOffsetPercent = typedArray.getFraction(
                    R.styleable.CircularStackedLayout_circle_offset_percent,
                    1,
                    1,
                    0);
        }

        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Log.isLoggable("CircularStackedLayout", Log.DEBUG)) {
            if (getLayoutParams().height != LayoutParams.MATCH_PARENT
                    || getLayoutParams().width != LayoutParams.WRAP_CONTENT) {
                Log.d("CircularStackedLayout",
                        "wrong layout params for CircularStackedLayout.");
            }
        }
        // Asked for here so onApplyWindowInsets can set mRound before children are sized.
        requestApplyInsets();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        mRound = insets.isRound();
        requestLayout();
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int radius = size / 2;

        // Running sum of visible children's heights, which is the current child's top edge and
        // ends as this layout's height.
        int t = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }

            long width = size;
            // Example: size 320, radius 160, offset 0.1 gives round(32)=32; the first child has
            // offset (160-32-0)%160=128, so its width is 2*sqrt(25600-16384)=192. The remainder
            // can go negative as t grows, which is harmless because it is squared.
            if (mRound) {
                // Compute offset from center
                int offset = (radius == 0) ? 0 :
                        (radius - Math.round(size * mOffsetPercent) - t) % (radius);

                // Use Pythagorean theorem to compute chord length. At the
                // point of each child, the radius of the circle and half the
                // width of the item form a right triangle with hypotenuse
                // radius, leg y (the offset from the center), and leg x (half
                // the width of the child view).
                //   x = sqrt(radius^2 - y^2)
                //   chord length = 2 * x
                width = Math.round(2 * Math.sqrt(Math.pow(radius, 2) - Math.pow(offset,2)));
            }

            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    (int) width, MeasureSpec.EXACTLY);
            // Width is exact; the parent's height spec passes on unchanged, so each child picks
            // its own height.
            child.measure(childWidthSpec, heightMeasureSpec);
            t += child.getMeasuredHeight();
        }

        // Width is the spec size whatever its mode; height is the stacked total.
        setMeasuredDimension(size, t);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        int width = right - left;
        int t = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // Tops follow the same running sum as in onMeasure, so both loops must skip the same
            // GONE children.
            int l = (width - child.getMeasuredWidth()) / 2;
            child.layout(l, t, l + child.getMeasuredWidth(),
                    t + child.getMeasuredHeight());
            t += child.getMeasuredHeight();
        }
    }

}
