/*
 * Stand-in for the Wear support library's SwipeDismissFrameLayout, which no registry serves: a
 * FrameLayout that, while swipeable, follows a horizontal drag to the right. Let go past half its
 * width with dismissal enabled, it tells each Callback's onDismissed; otherwise it slides back.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class SwipeDismissFrameLayout extends FrameLayout {
    public interface Callback {
        void onDismissed(SwipeDismissFrameLayout layout);
    }

    private final ArrayList<Callback> mCallbacks = new ArrayList<>();
    private final int mTouchSlop;
    private boolean mSwipeable = true;
    private boolean mDismissEnabled = true;
    /** True from the move that starts a swipe until the finger lifts. */
    private boolean mSwiping;
    private float mDownX;
    private float mDownY;

    public SwipeDismissFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeable(boolean swipeable) {
        mSwipeable = swipeable;
    }

    public void setDismissEnabled(boolean dismissEnabled) {
        mDismissEnabled = dismissEnabled;
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSwipeable && trackSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeable) {
            return super.onTouchEvent(ev);
        }
        trackSwipe(ev);
        return true;
    }

    /**
     * Follows the gesture in screen coordinates, since the layout itself moves; returns whether a
     * swipe is under way.
     */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mSwiping = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                if (!mSwiping && dx > mTouchSlop && dx > Math.abs(dy)) {
                    mSwiping = true;
                }
                if (mSwiping) {
                    setTranslationX(Math.max(0, dx));
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    mSwiping = false;
                    if (mDismissEnabled && getTranslationX() > getWidth() / 2f) {
                        for (Callback callback : new ArrayList<>(mCallbacks)) {
                            callback.onDismissed(this);
                        }
                    } else {
                        animate().translationX(0);
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    animate().translationX(0);
                }
                break;
        }
        return mSwiping;
    }
}
