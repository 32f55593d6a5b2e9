/*
 * Builds each custom view from a Robolectric attribute set, as layout inflation would, and checks
 * its layout, drawing, text size or saved state on a 320 px wide screen. Some views are placed in
 * an activity and settled by idling the main looper; others are measured and laid out by hand.
 */
package com.google.android.clockwork.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.WearableListView;
import android.util.SparseArray;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowInsets;
import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.testing.WatchLists;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

/** Each control built from the attributes that a layout sets on it. */
@RunWith(RobolectricTestRunner.class)
public class ViewsFromXmlTest {
    /**
     * EXACTLY_320 fixes the width of a round 320 px screen, and UNSPECIFIED lets the height grow
     * to what the view asks.
     */
    private static final int EXACTLY_320 = MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY);
    private static final int UNSPECIFIED = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    @Test
    public void titledListSlidesItsTitleAwayAsTheFirstItemScrollsUnderIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The title is inflated from the framework's simple_list_item_1, whose TextView has the id
        // text1 read below.
        TitledWearableListView view = new TitledWearableListView(activity,
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.title_layout, "@android:layout/simple_list_item_1")
                        .build());
        activity.setContentView(view, new ViewGroup.LayoutParams(320, 320));
        WearableListView list = view.getListView();
        // Ten items, each full width and 100 px tall, are enough for the scrolls below.
        list.setAdapter(new WearableListView.Adapter() {
            @Override
            public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                return new WearableListView.ViewHolder(item);
            }

            @Override
            public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        ShadowLooper.idleMainLooper();
        View title = view.findViewById(android.R.id.text1);
        int titleHeight = title.getMeasuredHeight();
        // A range rather than an exact value for the height of the one-line framework layout.
        assertTrue(titleHeight > 20 && titleHeight < 90);

        // At rest the first item starts at the list's vertical centre, below the title.
        assertEquals(160, list.getChildAt(0).getTop());
        assertEquals(0f, title.getTranslationY(), 0f);
        // After 140 px the first item's top is at 160 - 140 = 20, and the title moves up by its
        // height less 20, so a 48 px title ends 28 px up.
        list.scrollBy(0, 140);
        assertEquals(20 - titleHeight, title.getTranslationY(), 0f);
        // At 340 px in all the title is moved up by its full height and no further.
        list.scrollBy(0, 200);
        assertEquals(-titleHeight, title.getTranslationY(), 0f);
    }

    @Test
    public void pageIndicatorShowsDotsOnlyForSeveralPagesInItsColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPagerPageIndicator indicator = new ViewPagerPageIndicator(activity,
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.indicatorDotColor, "#FFFF0000")
                        .addAttribute(R.attr.autoShowDots, "true")
                        .build());
        activity.setContentView(indicator);

        indicator.setPageCount(1);
        // A second of looper time lets the indicator's posted visibility changes finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A single page shows no dots, so the indicator is gone.
        assertEquals(View.GONE, indicator.getVisibility());

        indicator.setPageCount(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // Drawn onto a 100 x 20 bitmap; two pages give two circles, and the one at index 1 is
        // painted with the colour from indicatorDotColor.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888));
        indicator.draw(canvas);
        ShadowCanvas shadowCanvas = shadowOf(canvas);
        assertEquals(2, shadowCanvas.getCirclePaintHistoryCount());
        assertEquals(0xFFFF0000, shadowCanvas.getDrawnCircle(1).paint.getColor());

        indicator.setPageCount(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void pageIndicatorShowsDotsWhenItsFirstCountIsSeveralPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPagerPageIndicator indicator = new ViewPagerPageIndicator(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.autoShowDots, "true").build());
        activity.setContentView(indicator);

        // Without an earlier single-page count, the first count of two already shows the
        // indicator.
        indicator.setPageCount(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, indicator.getVisibility());
    }

    @Test
    public void dynamicEditTextShrinksLongTextAndGrowsBackToItsDefaultSize() {
        DynamicEditTextView view = new DynamicEditTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.default_text_size, "40px").build());
        // At width = length × size / 2, the 18 characters of the number need 360 px at 40 px, more
        // than 300, so the size must fall to at most about 33 px.
        WatchLists.scaleGlyphsWithTextSize(view);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        int width = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);

        view.setText("+1 650 555 0100 99");
        view.measure(width, UNSPECIFIED);
        assertTrue(view.getTextSize() < 40);
        assertTrue(view.getPaint().measureText("+1 650 555 0100 99") <= 300);

        // "911" needs only 3 × 20 = 60 px at 40 px, so the size returns to the default.
        view.setText("911");
        view.measure(width, UNSPECIFIED);
        assertEquals(40f, view.getTextSize(), 0f);
    }

    @Test
    public void dynamicEditTextWithoutADefaultSizeMeasuresAnEmptyField() throws Exception {
        DynamicEditTextView view = new DynamicEditTextView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        float size = view.getTextSize();
        // On a thread of its own, so that a measure that never ends fails the case.
        Thread measure = new Thread(() -> view.measure(EXACTLY_320, UNSPECIFIED));
        measure.setDaemon(true);
        measure.start();
        measure.join(10000);
        assertFalse(measure.isAlive());
        // With no default size, measuring the empty field leaves the text size unchanged.
        assertEquals(size, view.getTextSize(), 0f);
    }

    @Test
    public void dynamicEditTextGetsItsTextBackFromItsSavedState() {
        SparseArray<Parcelable> state = new SparseArray<>();
        DynamicEditTextView view = new DynamicEditTextView(RuntimeEnvironment.getApplication());
        // Saved state is keyed by view id, so the restored view must carry the same id 1 to
        // receive it.
        view.setId(1);
        view.setText("5550123");
        view.saveHierarchyState(state);

        DynamicEditTextView restored = new DynamicEditTextView(RuntimeEnvironment.getApplication());
        restored.setId(1);
        restored.restoreHierarchyState(state);
        assertEquals("5550123", restored.getText().toString());
    }

    @Test
    public void circularStackedLayoutNarrowsEachChildToTheCircle() {
        CircularStackedLayout layout = new CircularStackedLayout(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.circle_offset_percent, "10%").build());
        for (int i = 0; i < 2; i++) {
            View child = new View(layout.getContext());
            child.setMinimumHeight(40);
            layout.addView(child);
        }
        // Round insets make the layout fit its children to the circle instead of the square.
        layout.dispatchApplyWindowInsets(new WindowInsets.Builder().setRound(true).build());

        layout.measure(EXACTLY_320, UNSPECIFIED);
        layout.layout(0, 0, 320, layout.getMeasuredHeight());

        // Radius 160, the first child 32 px (10%) below the top of the circle, the second 40 lower.
        assertEquals(192, layout.getChildAt(0).getWidth());
        // A chord of the 160 px radius circle at 32 px below its top has half-width sqrt(160² −
        // 128²) = 96, so the width is 192 and the left edge is (320 − 192) / 2 = 64.
        assertEquals(64, layout.getChildAt(0).getLeft());
        // At 72 px below the top, 88 px from the centre, the half-width is sqrt(160² − 88²) ≈
        // 133.6, so the width is 267.
        assertEquals(267, layout.getChildAt(1).getWidth());
        assertEquals(40, layout.getChildAt(1).getTop());
        // The children stack without gaps, so the layout is 2 × 40 px tall.
        assertEquals(80, layout.getMeasuredHeight());
    }
}
