/*
 * Tests DialerActivity's call history page under Robolectric against FakeCallLog, registered for
 * CallLog.AUTHORITY. Each test fills FakeCallLog.ROWS through log, then historyPage builds the
 * activity, turns the pager to the history page and idles the main looper so the list holds its
 * rows. AsyncTask work runs inline, and closeDialer destroys any open activity before each new
 * build and after each test. The tests cover grouping, row descriptions and dialing on tap, and
 * the no-history message for an unreadable or empty log.
 */
package com.google.android.clockwork.phone.dialer;

import static com.google.android.clockwork.testing.WatchLists.assertTitleShowsAboveTheFirstRow;
import static com.google.android.clockwork.testing.WatchLists.rowTexts;
import static com.google.android.clockwork.testing.WatchLists.shownRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.support.v4.view.ViewPager;
import android.support.wearable.view.WearableListView;
import android.telecom.TelecomManager;

import com.google.android.clockwork.testing.QueryOnlyProvider;
import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.views.TitledWearableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The call history page of DialerActivity, read from a call log that the test plays. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {
    /**
     * Milliseconds in a minute, 60 * 1000 = 60000, used by log to turn minutes into a call date.
     */
    private static final long MINUTE = 60 * 1000;

    /** Plays the call log: its rows, oldest first, sorted as the query asks. */
    public static class FakeCallLog extends QueryOnlyProvider {
        /**
         * Static, so it is shared with the provider instance Robolectric creates; setUp clears it,
         * and each test logs rows before historyPage opens the dialer.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sortOrder) {
            // Copies ROWS so reversing never reorders it; as rows are logged oldest first, only
            // the exact sort order Calls.DATE + " DESC" yields newest first, and any other order
            // keeps logging order.
            List<Object[]> rows = new ArrayList<>(ROWS);
            if ((Calls.DATE + " DESC").equals(sortOrder)) {
                Collections.reverse(rows);
            }
            // Column order must match the arrays log builds: number, cached name, date, type.
            MatrixCursor cursor = new MatrixCursor(
                    new String[] {Calls.NUMBER, Calls.CACHED_NAME, Calls.DATE, Calls.TYPE});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();
    private ActivityController<DialerActivity> mDialer;

    @Before
    public void setUp() {
        FakeCallLog.ROWS.clear();
        Robolectric.setupContentProvider(FakeCallLog.class, CallLog.AUTHORITY);
        // AsyncTask work then runs at once on the calling thread, so no background executor has to
        // be awaited.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Dates are relative to now, so the shown ages stay stable: minutesAgo 120 gives a date
     * 7,200,000 ms back, shown as "2 hr. ago".
     */
    private static void log(String number, String name, long minutesAgo, int type) {
        FakeCallLog.ROWS.add(new Object[] {
                number, name, System.currentTimeMillis() - minutesAgo * MINUTE, type});
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the dialer on its history page; the page beside it starts a contact image thread. */
    private TitledWearableListView historyPage() {
        // Each call builds a new activity, so the page queries the current ROWS and the
        // permissions granted so far.
        closeDialer();
        mDialer = Robolectric.buildActivity(DialerActivity.class).setup();
        ((ViewPager) mDialer.get().findViewById(R.id.dialer_pager)).setCurrentItem(1);
        idle();
        return (TitledWearableListView) mDialer.get().findViewById(R.id.call_history_list);
    }

    /** Stops that thread. */
    @After
    public void closeDialer() {
        if (mDialer != null) {
            mDialer.destroy();
            mDialer = null;
        }
    }

    @Test
    public void historyGroupsConsecutiveCallsOfANumberAndATapDialsIt() {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // Logged oldest first; newest first they are Alice at 5 and 30 minutes, 5550202 at 120,
        // Alice at 3000. The two recent Alice calls are consecutive and merge into one row, while
        // the older Alice call stays separate, giving three rows.
        log("5550101", "Alice", 3000, Calls.INCOMING_TYPE);
        log("5550202", null, 120, Calls.MISSED_TYPE);
        log("5550101", "Alice", 30, Calls.OUTGOING_TYPE);
        log("5550101", "Alice", 5, Calls.INCOMING_TYPE);

        TitledWearableListView page = historyPage();
        assertTitleShowsAboveTheFirstRow(page, mApp.getString(R.string.call_history_title));
        WearableListView list = page.getListView();
        // The call with no cached name shows its number instead.
        assertEquals(Arrays.asList("Alice", "5550202", "Alice"), rowTexts(list));
        assertEquals("1 incoming call, 1 outgoing call, 5 min. ago", shownRow(list, 0)
                .findViewById(R.id.call_history_details).getContentDescription().toString());
        assertEquals("1 missed call, 2 hr. ago", shownRow(list, 1)
                .findViewById(R.id.call_history_details).getContentDescription().toString());

        // Tapping the missed-call row places a call to its number, which the TelecomManager shadow
        // records.
        shownRow(list, 1).performClick();
        TelecomManager telecom = mApp.getSystemService(TelecomManager.class);
        assertEquals(Uri.parse("tel:5550202"), shadowOf(telecom).getOnlyOutgoingCall().address);
    }

    @Test
    public void anEmptyOrUnreadableLogShowsTheNoHistoryMessage() {
        String message = mApp.getString(R.string.message_no_call_history);
        // READ_CALL_LOG is not granted yet, so the logged call can't be read and no row appears.
        log("5550101", "Alice", 5, Calls.INCOMING_TYPE);
        TitledWearableListView page = historyPage();
        assertEquals(0, page.getListView().getChildCount());
        assertTrue(shadowOf(page).innerText().contains(message));

        // With the permission granted but an empty log, the page still shows the message.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CALL_LOG);
        FakeCallLog.ROWS.clear();
        page = historyPage();
        assertTrue(shadowOf(page).innerText().contains(message));
    }
}
