/*
 * Custom view that draws up to three call-type icons followed by a relative-time label for one
 * call history item. setCallHistoryItem builds the label and the accessibility description, then
 * requests layout. onMeasure derives the height from the text bounds and scales each icon to that
 * height. onDraw repeats the same icon sizing and advances the canvas after each icon, so the
 * icons and the text line up left to right. The paint and drawables are static and shared by all
 * instances.
 */
package com.google.android.clockwork.phone.dialer.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.dialer.CallHistoryItem;

public class CallHistoryDetailsView extends View {
    /**
     * Set by the first constructor to run, so the paint and drawables are built once from
     * application resources and reused by every instance. The text size, however, comes from this
     * view's own resources.
     */
    private static boolean sInitialized;
    private static TextPaint sTextPaint;
    private static Drawable sOutgoingDrawable;
    private static Drawable sIncomingDrawable;
    private static Drawable sMissedDrawable;

    /**
     * Caps the number of icons drawn; longer histories switch the label to the count format.
     */
    private static final int MAX_EVENTS = 3;

    private Rect mTextRect = new Rect();
    private CallHistoryItem mItem;
    private String mText;

    public CallHistoryDetailsView(Context context) {
        this(context, null);
    }

    public CallHistoryDetailsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallHistoryDetailsView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public CallHistoryDetailsView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        if (!sInitialized) {
            Resources resources = context.getApplicationContext().getResources();

            sTextPaint = new TextPaint();
            sTextPaint.setColor(resources.getColor(R.color.history_details_text));
            sTextPaint.setAntiAlias(true);
            sTextPaint.setTextAlign(Paint.Align.LEFT);
            sTextPaint.setTextSize(getResources().getDimensionPixelOffset(
                    R.dimen.history_item_details_text_size));
            sTextPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

            sMissedDrawable = resources.getDrawable(R.drawable.ic_call_missed, null);
            sOutgoingDrawable = resources.getDrawable(R.drawable.ic_call_made, null);
            sIncomingDrawable = resources.getDrawable(R.drawable.ic_call_received, null);

            sInitialized = true;
        }
    }

    public void setCallHistoryItem(final CallHistoryItem item) {
        mItem = item;

        // Produces an abbreviated relative time at minute granularity, measured from the item's
        // last call time to now.
        CharSequence time = DateUtils.getRelativeTimeSpanString(
                mItem.lastTime, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE);

        // With 5 events the label becomes last_call_format filled with 5 and the time. With 3 or
        // fewer events it is the time alone, since every event already has an icon.
        if (mItem.events.size() > MAX_EVENTS) {
            mText = getResources().getString(
                    R.string.last_call_format, mItem.events.size(), time.toString());
        } else {
            mText = time.toString();
        }

        // The description gets the plain time, not the count label. requestLayout is needed
        // because the measured size depends on mText and mItem.
        setCallHistoryContentDescription(time.toString());
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The result from super.onMeasure is overwritten. The width is the text width plus every
        // icon width, and the height is only the text-bounds height.
        int width = 0;
        int height = 0;
        if (!TextUtils.isEmpty(mText)) {
            sTextPaint.getTextBounds(mText, 0, mText.length(), mTextRect);

            width += mTextRect.width();
            height += mTextRect.height();
        }

        if (mItem != null) {
            int count = Math.min(MAX_EVENTS, mItem.events.size());

            for (int i = 0; i < count; ++i) {
                int type = mItem.events.get(i);
                Drawable drawable = getDrawable(type);
                // Each icon's width is scaled to the text height, so an empty label gives a height
                // of 0 and zero-width icons.
                width += getDrawableWidth(drawable, height);
            }
        }
        setMeasuredDimension(width, height);
    }

    private Drawable getDrawable(int type) {
        // Any type that is not incoming or outgoing uses the missed icon.
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                return sIncomingDrawable;
            case CallLog.Calls.OUTGOING_TYPE:
                return sOutgoingDrawable;
            case CallLog.Calls.MISSED_TYPE:
            default:
                return sMissedDrawable;
        }
    }

    private int getDrawableWidth(Drawable drawable, int height) {
        // Use getIntrinsic* to preserve aspect ratios
        return height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The icons take the canvas height here, not the measured height, so they must come out
        // the same size as in onMeasure for the text to fit.
        int height = canvas.getHeight();

        if (mItem != null) {
            int count = Math.min(MAX_EVENTS, mItem.events.size());
            for (int i = 0; i < count; ++i) {
                int type = mItem.events.get(i);
                Drawable drawable = getDrawable(type);
                int width = getDrawableWidth(drawable, height);
                // Each icon is drawn at the origin, and the translate then shifts the origin
                // right, so the next icon and finally the text start after it.
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
                canvas.translate(width, 0);
            }
        }

        if (!TextUtils.isEmpty(mText)) {
            // Offsetting by the negated bounds places the text's bounding box at the current
            // origin. Because mTextRect.top is negative, the baseline moves down by the ascent.
            // mTextRect is filled in onMeasure.
            canvas.drawText(mText, -mTextRect.left, -mTextRect.top, sTextPaint);
        }
    }

    private void setCallHistoryContentDescription(String timestamp) {
        // Counts every event, not just the first MAX_EVENTS, so the spoken totals can exceed the
        // icons shown.
        int outgoing = 0, incoming = 0, missed = 0;
        String contentDescription = "";
        int count = mItem.events.size();

        for (int i = 0; i < count; ++i) {
            int type = mItem.events.get(i);
            switch (type) {
                case CallLog.Calls.INCOMING_TYPE:
                    incoming++;
                    break;

                case CallLog.Calls.OUTGOING_TYPE:
                    outgoing++;
                    break;

                case CallLog.Calls.MISSED_TYPE:
                default:
                    missed++;
                    break;
            }
        }

        // Each nonzero category adds its plural phrase and a comma, in the order incoming,
        // outgoing, missed, and the timestamp comes last. For example, 2 incoming and 1 missed
        // give the incoming phrase, the missed phrase, then the time.
        if (incoming > 0) {
            contentDescription += getResources().getQuantityString(R.plurals.incoming_call_content,
                    incoming, incoming);
            contentDescription += ", ";
        }
        if (outgoing > 0) {
            contentDescription += getResources().getQuantityString(R.plurals.outgoing_call_content,
                    outgoing, outgoing);
            contentDescription += ", ";
        }
        if (missed > 0) {
            contentDescription += getResources().getQuantityString(R.plurals.missed_call_content,
                    missed, missed);
            contentDescription += ", ";
        }

        contentDescription += timestamp;
        setContentDescription(contentDescription);
    }
}
