/*
 * Shrinks or grows the text size of an editable field in half-pixel steps during measuring so its
 * text fits on one line within the width the parent offers. A resize runs only while mResize is
 * set, which happens on construction, on a width change in onMeasure and on every text change; one
 * pass clears it until the next change. An optional default size caps how far text may grow, is
 * applied immediately when set, and is saved and restored with the view state through SavedState.
 */
package com.google.android.clockwork.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

/**
 * EditTextView that grows and shrinks the size of its text so that the text fits into the width
 * given to it by its parent.
 */
public class DynamicEditTextView extends EditText {

    /**
     * Parcels the optional default size as an int presence flag followed, only when present, by a
     * float, since a null Float cannot be written directly; the reading constructor must consume
     * fields in the same order as writeToParcel.
     */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private final boolean defaultSizePresent;
        public Float defaultTextSize;

        /**
         * Constructor called from {@link DynamicEditTextView#onSaveInstanceState()}
         */
        public SavedState(Parcelable superState, Float defaultSize) {
            super(superState);
            this.defaultSizePresent = defaultSize != null;
            if (this.defaultSizePresent)
                this.defaultTextSize = defaultSize;
        }

        /**
         * Constructor used to read from a parcel. Reads the state of the superclass.
         */
        private SavedState(Parcel source) {
            super(source);
            defaultSizePresent = source.readInt() == 1;
            if (defaultSizePresent)
                defaultTextSize = source.readFloat();
        }

        @Override
        public void writeToParcel(Parcel destination, int flags) {
            super.writeToParcel(destination, flags);
            destination.writeInt(this.defaultSizePresent ? 1 : 0);
            if (this.defaultSizePresent)
                destination.writeFloat(this.defaultTextSize);
        }
    }

    /** Flag that determines if the text will be resized with the next layout pass */
    private boolean mResize = true;

    /** Max width of the TextView depending on the size of the screen */
    private int mMaxWidth;

    private boolean mDynamicResizingEnabled = true;

    /**
     * Desired default size to shrink text back to (before any dynamic resizing); if not set, will
     * resize to max text size necessary to fit into one line
     */
    private Float mDefaultTextSize;

    /**
     * Creates a TextView that only resizes if the input to the TextView results in the text changing
     *  its size.
     * @param context The Context the view is running in, through which it can access the current theme,
     *                resources, etc.
     */
    public DynamicEditTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicEditTextView,
                defStyle, 0);
        // Get the provided attributes or set up defaults
        if (typedArray.hasValue(R.styleable.DynamicEditTextView_default_text_size)) {
            // The dimension is truncated to whole pixels and boxed, so a default size from XML is
            // always an integral pixel value.
            mDefaultTextSize = (float) typedArray.getDimensionPixelOffset(
                    R.styleable.DynamicEditTextView_default_text_size,
                    context.getResources().getDimensionPixelSize(
                            R.dimen.dynamic_edit_text_view_default_text_size));

            // Applies the size to the view at once instead of waiting for a resize pass.
            setDefaultTextSize(mDefaultTextSize);
        }
        typedArray.recycle();

        mResize = true;

        setTextIsSelectable(false);
        setLongClickable(false);
        setClickable(false);
    }

    public DynamicEditTextView(Context context) {
        this(context,null);
    }

    public DynamicEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicEditTextView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the default size is saved; the size chosen by the last resize is recomputed on a
        // later measure pass.
        return new SavedState(superState, mDefaultTextSize);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(
                state instanceof SavedState ? ((SavedState) state).getSuperState() : state);
        if (!(state instanceof SavedState)) {
            return;
        }
        SavedState ss = (SavedState) state;
        // Restores only the cap; the text size itself is not reapplied here.
        mDefaultTextSize = ss.defaultTextSize;
    }

    /**
     * Sets the default text size to be used, independent of dynamic resizing. Applies the size
     * immediately.
     * @param textSize font size in pixels
     */
    public void setDefaultTextSize(float textSize) {
        mDefaultTextSize = textSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Enable or Disable dynamic resizing of text. If disabling dynamic resizing, keep the same size as
     * the last time it was resized by dynamic resizing, unless {@link #setDefaultTextSize(float)}
     * was also called, which can override the size.
     * @param enabled Set to false if you do NOT want dynamic resizing enabled.
     */
    public void setDynamicResizingEnabled(boolean enabled) {
        // Does nothing when unchanged; otherwise the default size, if set, replaces any size a
        // resize pass chose.
        if (mDynamicResizingEnabled != enabled) {
            mDynamicResizingEnabled = enabled;
            if (mDefaultTextSize != null) {
                setDefaultTextSize(mDefaultTextSize); // Apply default text size independent of resize
            }
            requestLayout(); // Kick a layout pass if it's needed
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Only resize the text if the new max width is different than the old max width
        if (width != mMaxWidth) {
            mResize = true;
        }

        // Recorded before the check below so the next call compares against this width.
        mMaxWidth = width;

        // mResize stays set while resizing is disabled, so re-enabling triggers a pass even
        // without a text or width change.
        if ((getEditableText() != null) && mDynamicResizingEnabled && mResize) {
            // Compute the proper font size to resize to
            TextPaint textPaint = getPaint();
            String textString = getEditableText().toString();
            boolean resizing = true;
            // The loop changes the view's own paint in place, so super.onMeasure below measures
            // with the adjusted size. Example with no default and width 200: text 250 wide at 20px
            // shrinks by 0.5 until it fits, then the grow branch adds 0.5; if that overshoots it
            // steps back and stops, leaving the largest half-pixel size that fits.
            while (resizing) {

                // Shrinking is clamped at zero so the size never goes negative.
                if (mMaxWidth < getPaint().measureText(textString)) {
                    // width is still too big: decrease to best fit font size
                    textPaint.setTextSize(Math.max(0, textPaint.getTextSize() - 0.5f));

                } else if (mDefaultTextSize != null && mDefaultTextSize == textPaint.getTextSize()) {
                    // width is small enough, however already at max allowable size, so just exit
                    resizing = false;
                } else {
                    // width less than max width: increase to best fit font size
                    // if default size specified, don't exceed that size
                    if (mDefaultTextSize == null) {
                        // Without a default nothing caps growth; the loop stops only when a larger
                        // size overflows or fits exactly, or the text has no width to grow.
                        textPaint.setTextSize(textPaint.getTextSize() + 0.5f);
                    } else { // if default specified, then don't exceed default font size!
                        // With a default the size never rises above it, and the equality test in
                        // the branch above then ends the loop once it is reached and the text
                        // fits.
                        textPaint.setTextSize(
                                Math.min(mDefaultTextSize, textPaint.getTextSize() + 0.5f));
                    }
                    /**
                     * Since for a small enough EditTextView we want to auto-expand to fit the text
                     * but for a large enough EditTextView we fit the text into one line, this
                     * bit of code handles that change in font size within this one statement.
                     */
                    float newWidth = textPaint.measureText(textString);
                    if (newWidth > mMaxWidth || (newWidth == 0 && mDefaultTextSize == null)) {
                        // the font size is set too large, or no size makes the text (an empty
                        // field) any wider, so subtract back half a pixel here
                        textPaint.setTextSize(textPaint.getTextSize() - 0.5f);
                        resizing = false;
                    } else if (newWidth == mMaxWidth) {
                        // the font size fits perfectly. Done!
                        resizing = false;
                    }
                }
            }
            // Cleared so later measure passes keep the chosen size until the text or width
            // changes.
            mResize = false; // Done resizing
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        mResize = true; // We need to resize when text changes
        requestLayout(); // Trigger a re-layout for our TextView
    }
}
