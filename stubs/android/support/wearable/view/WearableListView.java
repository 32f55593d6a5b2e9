/*
 * Stand-in for the Wear support library's WearableListView, which no registry serves: a vertical
 * RecyclerView (the served recyclerview-v7) with its own Adapter and ViewHolder types. A tap on an
 * item calls the ClickListener's onClick with its holder. Each move of the list is reported to its
 * own OnScrollListeners: the step, the absolute scroll offset, the scroll state, and the adapter
 * position of the item at the list's vertical centre when a scroll changes it. onTopEmptyRegionClick
 * is not called, as every listener of the app leaves it empty. Half the list's height of padding
 * above the first row and below the last lets each row reach the list's vertical centre, so at rest
 * row 0 starts there.
 */
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

public class WearableListView extends RecyclerView {
    public abstract static class Adapter extends RecyclerView.Adapter<ViewHolder> {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ClickListener {
        void onClick(ViewHolder holder);

        void onTopEmptyRegionClick();
    }

    public interface OnScrollListener {
        /** The list moved by scroll pixels (0 after a layout). */
        void onScroll(int scroll);

        /** The list's content is now scrolled scroll pixels from its top. */
        void onAbsoluteScrollChange(int scroll);

        /** One of RecyclerView's SCROLL_STATE_ values. */
        void onScrollStateChanged(int scrollState);

        /** The adapter position of the item at the list's vertical centre changed. */
        void onCentralPositionChanged(int centralPosition);
    }

    private final ArrayList<OnScrollListener> mOnScrollListeners = new ArrayList<>();
    private final int mTouchSlop;
    private ClickListener mClickListener;
    private int mCentralPosition = NO_POSITION;
    /** True from a touch down on a resting list until the finger moves past the touch slop. */
    private boolean mTapPending;
    private float mDownX;
    private float mDownY;

    public WearableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);

        super.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                for (OnScrollListener listener : new ArrayList<>(mOnScrollListeners)) {
                    listener.onScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int absolute = computeVerticalScrollOffset();
                for (OnScrollListener listener : new ArrayList<>(mOnScrollListeners)) {
                    listener.onScroll(dy);
                    listener.onAbsoluteScrollChange(absolute);
                }
                // A layout also reports (0, 0); only a real scroll moves the central item.
                if (dy == 0) {
                    return;
                }
                int central = findCentralPosition();
                if (central != NO_POSITION && central != mCentralPosition) {
                    mCentralPosition = central;
                    for (OnScrollListener listener : new ArrayList<>(mOnScrollListeners)) {
                        listener.onCentralPositionChanged(central);
                    }
                }
            }
        });

        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = e.getX();
                        mDownY = e.getY();
                        mTapPending = getScrollState() == SCROLL_STATE_IDLE;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(e.getX() - mDownX) > mTouchSlop
                                || Math.abs(e.getY() - mDownY) > mTouchSlop) {
                            mTapPending = false;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (mTapPending) {
                            mTapPending = false;
                            onTap(e.getX(), e.getY());
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mTapPending = false;
                        break;
                }
                // Only watches: the items and the list keep their own touch handling.
                return false;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setPadding(getPaddingLeft(), h / 2, getPaddingRight(), h / 2);
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mOnScrollListeners.add(listener);
    }

    /** No wrist gesture keys are handled here, so there is nothing to turn on or off. */
    public void setEnableGestureNavigation(boolean enabled) {
    }

    private void onTap(float x, float y) {
        if (mClickListener == null) {
            return;
        }
        View child = findChildViewUnder(x, y);
        if (child != null) {
            mClickListener.onClick((ViewHolder) getChildViewHolder(child));
        }
    }

    /** Returns the child at the list's vertical centre, or the one nearest to it. */
    private View findCentralChild() {
        int center = getHeight() / 2;
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = child.getTop() > center ? child.getTop() - center
                    : child.getBottom() < center ? center - child.getBottom() : 0;
            if (distance < nearestDistance) {
                nearest = child;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    private int findCentralPosition() {
        View central = findCentralChild();
        return central == null ? NO_POSITION : getChildAdapterPosition(central);
    }
}
