/*
 * A scroll view that stacks a status area above a number pad and snaps between two resting
 * positions: scrolled to the top, showing the status, or scrolled to the pad. The scroll position
 * drives a cross-fade between the two. Fling direction or release position chooses the snap
 * target, and a tap on the pane that is mostly out of view scrolls to it instead of acting. Key
 * presses are offered first to the Host; unhandled ones are appended as characters to mDialString
 * and mirrored to the StatusView.
 */
package com.google.android.clockwork.telephony.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.google.android.clockwork.telephony.R;

/**
 * A DialView is a self-contained view that offers both a number keypad (a "dialpad" in telephony
 * parlance) and a read-only view describing the call status or showing the number being dialed.
 *
 * In "in-call" mode the buttons on the number pad are used to send DTMF tones.
 */
public class DialView
        extends ScrollView
        implements
        View.OnScrollChangeListener,
        NumPadView.OnInterceptNumPadClickListener,
        StatusView.OnInterceptPreviewClickListener {
    public static final int MODE_DIALPAD = 0;
    public static final int MODE_IN_CALL = 1;

    /**
     * Lower bound for number pad alpha, so the pad never fades out completely while the status is
     * in view.
     */
    private final float mMinNumAlpha;
    private final GestureDetector mGestureDetector;

    private View mContainer;
    private NumPadView mNumPad;
    private StatusView mStatus;

    private Host mHost;
    private int mMode;

    private String mDialString;

    /**
     * Screen height captured at construction and used as the visible height in the scroll math.
     */
    private final int mDisplayHeight = getResources().getDisplayMetrics().heightPixels;

    private final GestureDetector.SimpleOnGestureListener mForwardingGestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                        float velocityY) {
                    return DialView.this.onFling(e1, e2, velocityX, velocityY);
                }
            };

    /**
     * handleKey returning true stops the default append of the digit to the dial string.
     */
    public interface Host {
        boolean handleKey(int keyCode, boolean longPress);

        void onActionClicked();
    }

    public DialView(Context context) {
        this(context, null);
    }

    public DialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedValue val = new TypedValue();
        getResources().getValue(R.dimen.numpad_min_alpha, val, true);
        mMinNumAlpha = val.getFloat();
        LayoutInflater.from(context).inflate(R.layout.dial_view, this, true);
        mContainer = findViewById(R.id.container);
        mNumPad = findViewById(R.id.dialpad);
        mStatus = findViewById(R.id.status);
        mNumPad.setOnInterceptNumPadClickListener(this);
        mStatus.setOnInterceptPreviewClickListener(this);
        setOnScrollChangeListener(this);
        mGestureDetector = new GestureDetector(context, mForwardingGestureListener);

        // Scroll to bottom when initially laid out.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first call, so the jump to the bottom happens only after
                        // the initial layout.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        fullScroll(FOCUS_DOWN);
                    }
                });
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
            int oldScrollY) {
        float percentDown = getPercentScrolledDown(scrollY);
        // Number pad alpha follows scroll progress but never drops below mMinNumAlpha; status
        // alpha is the complement. Example: maxScrollY 280 and scrollY 70 give 0.25, so the status
        // gets alpha 0.75.
        mNumPad.setAlpha(Math.max(mMinNumAlpha, percentDown));
        mStatus.setAlpha(1 - percentDown);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Flings go to onFling; otherwise, releasing or cancelling a drag snaps to one pane
        // instead of leaving the view between them.
        if (mGestureDetector.onTouchEvent(ev)) {
            return true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP ||
                ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            snapToTopOrBottom();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptNumPadClick(NumPadView v) {
        // When the status fills the view, a pad tap only scrolls to the pad and no key is pressed.
        if (isScrolledToTop()) {
            scroll(2);
            return true;
        }

        return false;
    }

    @Override
    public boolean onInterceptPreviewClick(View v) {
        // When the pad is fully scrolled into view, tapping the preview scrolls back to the status
        // instead of acting on it.
        if (isScrolledToBottom()) {
            scroll(1);
            return true;
        }

        return false;
    }

    private boolean isScrolledToTop() {
        return getScrollY() == 0;
    }

    private boolean isScrolledToBottom() {
        // True when the bottom of the content lines up with the bottom of the visible area.
        return mContainer.getBottom() == getScrollY() + getHeight();
    }

    private void snapToTopOrBottom() {
        // Halfway point of the scrollable distance. Example: range 600 and display height 320 give
        // a middle of 140; scrollY 150 snaps to the pad, and 140 snaps to the top.
        float middle = (computeVerticalScrollRange() - mDisplayHeight) / 2.0f;
        if (getScrollY() > middle) {
            scroll(2);
        } else {
            scroll(1);
        }
    }

    private boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Fling to top or bottom based on direction.
        scroll(velocityY < 0 ? 2 : 1);
        return true;
    }

    public void setMode(int mode) {
        mMode = mode;
        if (mStatus != null) {
            mStatus.setMode(mMode);
        }
    }

    public void setHost(Host host) {
        mHost = host;
    }

    public void setIsEmergency(boolean isEmergency) {
        mStatus.setIsEmergency(isEmergency);
    }

    public void initializeInCallUi() {
        mStatus.initializeInCallUi();
    }

    public void setCustomIcon(int resId) {
        mStatus.setCustomIcon(resId);
    }

    // Direction 1 scrolls to the top, any other value scrolls to the number pad.
    private void scroll(int direction) {
        // Scrolls so the pad's top edge reaches the top of the view.
        smoothScrollTo(0, direction == 1 ? 0 : mNumPad.getTop());
    }

    public void onKeyPressed(int keyCode, boolean longPress) {
        // Allow the host a chance to intercept.
        if (mHost != null && mHost.handleKey(keyCode, longPress)) {
            return;
        }
        // The key code becomes the character it types, e.g. KEYCODE_POUND gives '#'. Only that
        // last character is passed to addText, while mDialString holds the whole number.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        char c = (char) event.getUnicodeChar();
        StringBuilder sb = new StringBuilder();
        if (mDialString != null) {
            sb.append(mDialString);
        }
        sb.append(c);
        mDialString = sb.toString();
        mStatus.addText(mDialString.subSequence(mDialString.length() - 1, mDialString.length()));
    }

    public void onActionClicked() {
        if (mHost != null) {
            mHost.onActionClicked();
        }
    }

    public void onBackspaceClicked() {
        if (!TextUtils.isEmpty(mDialString)) {
            // Deleting the last remaining character goes through onClearClicked, so the string
            // becomes null and the view also scrolls to the pad.
            if (mDialString.length() == 1) {
                onClearClicked();
            } else {
                mDialString = mDialString.substring(0, mDialString.length() - 1);
                mStatus.deleteText(false /* clear */);
            }
        }
    }

    public void onClearClicked() {
        // Clearing an already empty number neither updates the status nor scrolls.
        if (!TextUtils.isEmpty(mDialString)) {
            mDialString = null;
            mStatus.deleteText(true /* clear */);
            scroll(2);
        }
    }

    public void clearText() {
        mStatus.clear();
    }

    public void setText(String number) {
        mDialString = number;
        mStatus.setText(number);
    }

    public String getText() {
        // Null before any key press or setText, and after clearing.
        return mDialString;
    }

    /**
     * @return percentage of scroll that is towards the bottom.
     */
    private float getPercentScrolledDown(int scrollY) {
        int maxScrollY = mContainer.getHeight() - mDisplayHeight;
        // Avoids dividing by zero when the content is exactly one screen tall; the view then
        // counts as fully scrolled to the pad.
        if (maxScrollY == 0) {
            return 1;
        }

        // Clamped to 0..1, which also covers content shorter than the display, where maxScrollY is
        // negative.
        return Math.max(0, Math.min(1, scrollY / (float) maxScrollY));
    }
}
