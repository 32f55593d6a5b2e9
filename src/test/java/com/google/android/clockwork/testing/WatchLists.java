package com.google.android.clockwork.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.google.android.clockwork.views.TitledWearableListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.util.ReflectionHelpers;

/** Lists and text on a watch screen, which shows only a few rows of a list at a time. */
public final class WatchLists {
    private WatchLists() {
    }

    /** Scrolls the list until the row at the adapter position is laid out, and returns it. */
    public static View shownRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of every row of the list from the top, scrolling through it. */
    public static List<String> rowTexts(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(shadowOf(shownRow(list, i)).innerText());
        }
        return rows;
    }

    /** Checks that a list at rest shows its title whole, above its first row. */
    public static void assertTitleShowsAboveTheFirstRow(TitledWearableListView page, String text) {
        View title = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                title = child;
            }
        }
        RecyclerView list = page.getListView();
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(0f, title.getTranslationY(), 0f);
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));
        assertTrue(list.getTop() + list.getChildAt(0).getTop() >= title.getBottom());
    }

    /**
     * Robolectric's paint measures text by its length alone; real glyphs scale with the size. This
     * gives the view a paint whose glyphs are half as wide as the text is tall.
     */
    public static void scaleGlyphsWithTextSize(TextView view) {
        TextPaint paint = new TextPaint(view.getPaint()) {
            @Override
            public float measureText(String text) {
                return text.length() * getTextSize() / 2;
            }
        };
        ReflectionHelpers.setField(TextView.class, view, "mTextPaint", paint);
    }
}
