/*
 * A keypad button shows either a digit with an optional secondary label or, when a special
 * drawable is given, only an image. XML attributes choose between these at construction:
 * special_char tints the digit, and special_drawable switches to the image. setText later fills
 * both labels and hides the secondary one when it is empty.
 */
package com.google.android.clockwork.telephony.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.clockwork.telephony.R;

/**
 * A NumPadButton is a single button of the keypad that shows two lines of text, one primary,
 * the other secondary, or a drawable in their place.
 */
public class NumPadButton extends PercentRelativeLayout {
    private TextView mMainText;
    private TextView mSecondaryText;
    private ImageView mImageView;
    /**
     * Read once from the special_char attribute; it only changes the digit colour in text mode.
     */
    private boolean mHasSpecialChar;

    public NumPadButton(Context context) {
        this(context, null);
    }

    public NumPadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumPadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each TypedArray is recycled as soon as its single value is read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumPadButton);
        mHasSpecialChar = a.getBoolean(R.styleable.NumPadButton_special_char, false);
        a.recycle();
        a = context.obtainStyledAttributes(attrs, R.styleable.NumPadButton);
        final Drawable specialDrawable = a.getDrawable(R.styleable.NumPadButton_special_drawable);
        a.recycle();
        // Inflation must come before the view lookups and before setSpecialDrawable, which touches
        // all three child views.
        inflate(context, R.layout.numpad_button_view, this);
        mMainText = findViewById(R.id.numpad_digit);
        mSecondaryText = findViewById(R.id.numpad_special);
        mImageView = findViewById(R.id.numpad_image);
        setSpecialDrawable(specialDrawable);
    }

    /**
     * Displays both pieces of text: the "main text" (for example, "2") and
     * the secondary "special" text. The secondary text is hidden when empty.
     *
     * @param text The text to display, such as "2".
     * @param specialText The special text to display.
     */
    public void setText(String text, String specialText) {
        mMainText.setText(text);
        mSecondaryText.setText(specialText);
        // Checks the text as the view holds it, so a null specialText also hides the secondary
        // line.
        mSecondaryText.setVisibility(
                TextUtils.isEmpty(mSecondaryText.getText()) ? GONE : VISIBLE);
    }

    public void setSpecialDrawable(Drawable specialDrawable) {
        // A non-null drawable hides both text views and shows only the image.
        if (specialDrawable != null) {
            mMainText.setVisibility(GONE);
            mSecondaryText.setVisibility(GONE);
            mImageView.setVisibility(VISIBLE);
            mImageView.setImageDrawable(specialDrawable);
        } else {
            mMainText.setVisibility(VISIBLE);
            mSecondaryText.setVisibility(VISIBLE);
            mImageView.setVisibility(GONE);
            // Buttons marked with special_char get the special colour; others keep the colour from
            // the layout.
            if (mHasSpecialChar) {
                mMainText.setTextColor(
                        getContext().getColor(R.color.num_pad_button_special));
            }
            // In text mode, the backgrounds of both text views are cleared.
            mMainText.setBackground(null);
            mSecondaryText.setBackground(null);
        }
    }
}
