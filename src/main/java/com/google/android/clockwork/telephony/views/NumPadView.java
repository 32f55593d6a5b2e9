/*
 * Drives a numeric keypad for the dialer: it inflates the button layout, labels the ten digit keys
 * and the star and pound keys, and turns presses into Android key codes for the enclosing
 * DialView. Every click first goes to the optional intercept listener. After that, the symbols
 * button swaps the digit buttons for the star/pound buttons, backspace goes straight to DialView,
 * and every other button goes through handleKeyPress. A short press sends the digit's key code and
 * a long press sends the code from the long-press table, so long-pressing 0 sends PLUS. The
 * button-id and key-code arrays are matched by index, so a button's position in its id array picks
 * its code.
 */
package com.google.android.clockwork.telephony.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Vibrator;
import android.support.percent.PercentFrameLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.clockwork.telephony.R;
import com.google.android.clockwork.telephony.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Numeric keypad for the dialer.
 */
public class NumPadView extends PercentFrameLayout implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Lets a caller take over a click before the keypad handles it. Returning true drops the click
     * entirely, including symbol toggling and backspace; long presses never reach this listener.
     */
    public interface OnInterceptNumPadClickListener {

        boolean onInterceptNumPadClick(NumPadView view);

    }

    private OnInterceptNumPadClickListener onInterceptNumPadClickListener = null;

    /**
     * Entry i here pairs with entry i in mSymbolKeyCodes, so star maps to KEYCODE_STAR and pound
     * to KEYCODE_POUND.
     */
    private final int mSymbolButtonIds[] = { R.id.button_star,
            R.id.button_pound };

    private final int mSymbolKeyCodes[] =
            { KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_POUND };

    /**
     * Entry i is the button for digit i, and it must line up with entry i of both key-code tables
     * below.
     */
    private final int mNumericButtonIds[] = { R.id.button_0, R.id.button_1,
            R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5,
            R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9 };

    private final int mNumericKeyCodes[] = { KeyEvent.KEYCODE_0,
            KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6,
            KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9 };

    /**
     * Only entry 0 differs from mNumericKeyCodes, so 0 is the only key with a distinct long-press
     * code and a sub-label.
     */
    private final int mNumericLongKeyCodes[] = { KeyEvent.KEYCODE_PLUS,
            KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6,
            KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9 };

    private final Vibrator mVibrator;

    private final int mVibrationDurationMS;

    private ColorStateList mTouchColor;

    /**
     * Button to switch input mode
     */
    private final NumPadButton mSymbolButton;

    /**
     * Enclosing dial view, looked up lazily.
     */
    private DialView mDialView;

    public NumPadView(Context context) {
        this(context, null);
    }

    public NumPadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumPadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout must be inflated before any findViewById call below, or those lookups find no
        // buttons.
        inflate(context, R.layout.numpad_view, this);

        mSymbolButton = findViewById(R.id.button_symbols);

        final Resources r = getResources();

        mTouchColor =
                context.getColorStateList(R.color.num_pad_touch_tint);

        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrationDurationMS = r.getInteger(R.integer.dialpad_vibrate_ms);

        // setupNumbers also registers the click listener on mSymbolButton, so mSymbolButton has to
        // be assigned first.
        setupNumbers(r);
        setupSymbols(r);
    }

    private void setupSymbols(final Resources r) {
        NumPadButton lKeyStar = findViewById(R.id.button_star);
        lKeyStar.setText(r.getString(R.string.dialpad_star_number), null);
        lKeyStar.setOnClickListener(this);
        NumPadButton lKeyPound =
                findViewById(R.id.button_pound);
        lKeyPound.setText(r.getString(R.string.dialpad_pound_number), null);
        lKeyPound.setOnClickListener(this);
    }

    private void setupNumbers(final Resources r) {
        NumberFormat nf;

        // For the Persian language the labels use that locale's own digit formatting. Every other
        // locale formats with English, so the keys show 0 to 9 there.
        if ("fa".equals(r.getConfiguration().locale.getLanguage())) {
            nf = DecimalFormat.getInstance(r.getConfiguration().locale);
        } else {
            nf = DecimalFormat.getInstance(Locale.ENGLISH);
        }

        final int lButtonCount = mNumericButtonIds.length;

        for (int i = 0; i < lButtonCount; i++) {
            NumPadButton lKey =
                    findViewById(mNumericButtonIds[i]);
            String lSubText = null;
            String lMainText = nf.format(i);
            // The tables differ only for i = 0, so only that key gets a KeyEvent for KEYCODE_PLUS,
            // and its Unicode character becomes the sub-text. Keys 1 to 9 keep a null sub-text.
            if (mNumericKeyCodes[i] != mNumericLongKeyCodes[i]) {
                KeyEvent lEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                        mNumericLongKeyCodes[i]);
                char lSubChar = (char) lEvent.getUnicodeChar();
                lSubText = String.valueOf(lSubChar);
            }
            lKey.setText(lMainText, lSubText);
            lKey.setOnLongClickListener(this);
            lKey.setOnClickListener(this);

            // Don't bother for other than the numeric keys.
            final Drawable lOriginalDrawable = lKey.getBackground();
            // The touch tint is applied only when the background is a RippleDrawable; any other
            // background is left unchanged.
            if (lOriginalDrawable instanceof RippleDrawable) {
                ((RippleDrawable) lOriginalDrawable).setColor(mTouchColor);
            }
        }

        // Add listeners for special keys.
        mSymbolButton.setOnClickListener(this);
        findViewById(R.id.button_backspace).setOnClickListener(this);
    }

    public void setOnInterceptNumPadClickListener(
            OnInterceptNumPadClickListener onInterceptNumPadClickListener) {
        this.onInterceptNumPadClickListener = onInterceptNumPadClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onInterceptNumPadClickListener != null) {
            if (onInterceptNumPadClickListener.onInterceptNumPadClick(this)) {
                return;
            }
        }

        final int id = v.getId();

        if (id == R.id.button_symbols) {
            // Toggle the input keys.
            final View firstNumericButton = findViewById(R.id.button_0);
            // The flag is true while the digit buttons are visible, so a tap then passes 1 and
            // shows the symbols. When the digits are hidden it passes 0 and shows them again.
            final boolean showSymbols =
                    firstNumericButton.getVisibility() == View.VISIBLE;

            // Change the input mode.
            setInputMode(showSymbols ? 1 : 0);
        } else if (id == R.id.button_backspace) {
            getDialView().onBackspaceClicked();
        } else {
            handleKeyPress(v, false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only digit keys register a long-click listener, so this returns true for them and
        // consumes the long press before a normal click follows.
        return handleKeyPress(v, true);
    }

    /**
     * Mode 1, or any value other than 0, hides the digits and shows the symbols. Only 0 and 1 also
     * update the toggle icon and its content description.
     */
    private void setInputMode(int mode) {
        // Mode 0: number keys shown, 1: symbol keys shown
        final int numbersVisibility = mode == 0 ? View.VISIBLE : View.GONE;

        int lButtonCount = mNumericButtonIds.length;
        for (int i = 0; i < lButtonCount; i++) {
            findViewById(mNumericButtonIds[i]).setVisibility(numbersVisibility);
        }

        final int symbolsVisibility =
                numbersVisibility == View.VISIBLE ? View.GONE : View.VISIBLE;

        lButtonCount = mSymbolButtonIds.length;
        for (int i = 0; i < lButtonCount; i++) {
            findViewById(mSymbolButtonIds[i]).setVisibility(symbolsVisibility);
        }

        Context c = getContext();

        if (mode == 0) {
            mSymbolButton.setSpecialDrawable(c
                    .getDrawable(R.drawable.ic_dialer_starpound));
            mSymbolButton.setContentDescription(c.getString(R.string.symbols));
        } else if (mode == 1) {
            mSymbolButton.setSpecialDrawable(c
                    .getDrawable(R.drawable.ic_dialer_123));
            mSymbolButton.setContentDescription(c.getString(R.string.numbers));
        }
    }

    /**
     * Ids not in either table return false without vibrating. For example, a long press on
     * button_0 gives index 0 and KEYCODE_PLUS, and the call becomes onKeyPressed(KEYCODE_PLUS,
     * true). Symbol keys always send their single code but still pass the long-press flag on.
     */
    private boolean handleKeyPress(View v, boolean longPress) {
        final int id = v.getId();
        final int indexNumeric = getKeyIndex(mNumericButtonIds, id);
        final int indexSymbol = getKeyIndex(mSymbolButtonIds, id);

        // Not a valid key code
        if (indexNumeric < 0 && indexSymbol < 0) {
            return false;
        }

        mVibrator.vibrate(mVibrationDurationMS);
        int keyCode = -1;

        if (indexNumeric >= 0) {
            keyCode =
                    longPress ? mNumericLongKeyCodes[indexNumeric]
                            : mNumericKeyCodes[indexNumeric];
        } else {
            keyCode = mSymbolKeyCodes[indexSymbol];
        }

        getDialView().onKeyPressed(keyCode, longPress);

        return true;
    }

    /**
     * Linear search that returns the first matching index, or -1 when the id is absent.
     */
    private int getKeyIndex(int aKeys[], int aGivenKey) {
        int lButtonCount = aKeys.length;

        for (int i = 0; i < lButtonCount; i++) {
            if (aKeys[i] == aGivenKey) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Get DialView by inspecting the parent
     */
    private DialView getDialView() {
        // The lookup result is cached; a null result is not, so the parent search repeats on the
        // next call.
        if (mDialView != null) {
            return mDialView;
        }

        mDialView = Utils.getParentByType(this, DialView.class);

        return mDialView;
    }
}
