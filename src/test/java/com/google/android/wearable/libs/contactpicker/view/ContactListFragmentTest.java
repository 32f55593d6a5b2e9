/*
 * Runs Robolectric tests of the contact picker against FakeContacts, a provider that setUp
 * registers under the contacts authority and that serves the three people in PEOPLE. Most tests
 * show a ContactListFragment through show(), or open DialerActivity's contacts page, then tap rows
 * and dialog items and check the shown rows, dialogs, completions, selections, calls or intents.
 * Other tests build a ContactsAdapter, SectionedCursor or RecyclerFragment directly on query
 * results. closeHost destroys mHost without a null check, so every test sets it through show,
 * contactsAdapter or its own build.
 */
package com.google.android.wearable.libs.contactpicker.view;

import static com.google.android.clockwork.testing.WatchLists.rowTexts;
import static com.google.android.clockwork.testing.WatchLists.shownRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.clockwork.testing.QueryOnlyProvider;
import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.dialer.DialerActivity;
import com.google.android.wearable.libs.contactpicker.model.ContactData;
import com.google.android.wearable.libs.contactpicker.model.ContactsAdapter;
import com.google.android.wearable.libs.contactpicker.model.ContactsLoaderProvider;
import com.google.android.wearable.libs.contactpicker.model.SectionedCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelecomManager;

/** The contact picker, from DialerActivity's contacts page and through its Builder. */
@RunWith(RobolectricTestRunner.class)
public class ContactListFragmentTest {
    /** id, name, starred, then the numbers: the first is mobile, the second work. */
    private static final String[][] PEOPLE = {
            {"1", "Alice", "1", "555-0101", "555-0102"},
            {"2", "Bart", "0", "555-0201"},
            {"3", "Bob", "0", "555-0301"},
    };

    /** Plays the contacts provider: all contacts with their index, strequents, a contact's data. */
    public static class FakeContacts extends QueryOnlyProvider {
        /**
         * Picks a result by the last path segment: "entities" gives one contact's data rows, any
         * other path of two or more segments except strequent gives the single contact whose id is
         * that segment, and the rest give the contact list (starred only for strequent).
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sortOrder) {
            List<String> path = uri.getPathSegments();
            // The cursor takes the caller's projection, so add fills only the columns asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            String last = path.get(path.size() - 1);
            if (last.equals("entities")) {
                String[] person = person(path.get(path.size() - 2));
                // The name row gets data id 0 and each phone its index in the person array, so for
                // Alice the rows carry data ids 0, 3 and 4.
                add(cursor, person, 0, StructuredName.CONTENT_ITEM_TYPE, person[1], null);
                for (int i = 3; i < person.length; i++) {
                    add(cursor, person, i, Phone.CONTENT_ITEM_TYPE, person[i],
                            i == 3 ? Phone.TYPE_MOBILE : Phone.TYPE_WORK);
                }
            } else if (path.size() > 1 && !last.equals("strequent")) {
                // person parses the segment as an id, so a segment that is not a number from 1 to
                // 3 throws instead of giving an empty cursor.
                add(cursor, person(last), 0, null, null, null);
            } else {
                // Builds the address book index as first letters with their counts; a count is
                // only added to the last title, so it relies on PEOPLE being sorted by name. All
                // contacts give titles [A, B] and counts [1, 2]; strequent keeps only Alice and
                // gives [A] and [1].
                List<String> titles = new ArrayList<>();
                List<Integer> counts = new ArrayList<>();
                for (String[] person : PEOPLE) {
                    if (last.equals("strequent") && person[2].equals("0")) {
                        continue;
                    }
                    add(cursor, person, 0, null, null, null);
                    String title = person[1].substring(0, 1);
                    if (!titles.contains(title)) {
                        titles.add(title);
                        counts.add(0);
                    }
                    counts.set(counts.size() - 1, counts.get(counts.size() - 1) + 1);
                }
                // The index extras are only set when the URI asks for them, so a plain strequent
                // query returns a cursor with no index.
                if (uri.getBooleanQueryParameter(
                        ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX, false)) {
                    Bundle extras = new Bundle();
                    extras.putStringArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_TITLES,
                            titles.toArray(new String[0]));
                    extras.putIntArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_COUNTS,
                            counts.stream().mapToInt(Integer::intValue).toArray());
                    cursor.setExtras(extras);
                }
            }
            return cursor;
        }

        /**
         * Ids are 1-based positions in PEOPLE: "2" gives Bart.
         */
        private static String[] person(String id) {
            return PEOPLE[Integer.parseInt(id) - 1];
        }

        private static void add(MatrixCursor cursor, String[] person, int dataId, String mimeType,
                String data1, Integer data2) {
            // _id, contact_id and raw_contact_id all hold the person's id, and the lookup key is
            // "lookup" plus that id.
            Map<String, Object> row = new HashMap<>();
            row.put("_id", person[0]);
            row.put("contact_id", person[0]);
            row.put("raw_contact_id", person[0]);
            row.put("data_id", dataId);
            row.put("display_name", person[1]);
            row.put("lookup", "lookup" + person[0]);
            row.put("mimetype", mimeType);
            row.put("data1", data1);
            row.put("data2", data2);
            // Values are copied in the cursor's column order; a projected column that the map
            // lacks gets null.
            Object[] values = new Object[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = row.get(cursor.getColumnName(i));
            }
            cursor.addRow(values);
        }
    }

    /** The activity that shows the picker; the picker's contact image thread ends with it. */
    private ActivityController<? extends Activity> mHost;
    /** The image loader of an adapter that a test makes itself; its thread ends with the test. */
    private ProviderBitmapLoader mImages;
    /**
     * Counts the OnCompleteListener calls of the fragment that show() installs.
     */
    private int mCompletions;

    @Before
    public void setUp() {
        // Routes every content resolver query on the contacts authority to FakeContacts.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        // Loaders and the contact data task run at once; their results arrive on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void closeHost() {
        // Ending the host's activity also ends the picker's contact image thread.
        mHost.destroy();
        if (mImages != null) {
            mImages.stop();
        }
    }

    /**
     * Grants READ_CONTACTS to the application; tests that skip this see the permission panel
     * instead of contacts.
     */
    private static void grantContacts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS);
    }

    private static void idle() {
        // Runs everything posted to the main looper, which is where loader results, dialogs and
        // taps land.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every builder is given the "phone" loader provider here. commitNow attaches the fragment
     * before idle() delivers its loader results.
     */
    private ContactListFragment show(ContactListFragment.Builder builder) {
        final ContactListFragment fragment = builder.withContactsLoaderProvider("phone").build();
        fragment.setOnCompleteListener(new ContactListFragment.OnCompleteListener() {
            @Override
            public void onComplete() {
                mCompletions++;
            }
        });
        mHost = Robolectric.buildActivity(Activity.class).setup();
        mHost.get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** A contacts adapter as the picker makes one, in a shown activity. */
    private ContactsAdapter contactsAdapter() {
        // Unlike show(), no fragment is added; the activity only gives the adapter and its image
        // loader a context.
        mHost = Robolectric.buildActivity(Activity.class).setup();
        mImages = new ProviderBitmapLoader(mHost.get());
        return new ContactsAdapter(mHost.get(), mImages);
    }

    /** The picker's contact columns from the contacts provider. */
    private Cursor query(Uri uri) {
        // Asks for the picker's own columns, so the cursor has the shape ContactsAdapter expects.
        return mHost.get().getContentResolver().query(uri, ContactsLoaderProvider.CONTACTS_COLUMNS,
                null, null, null);
    }

    /** The rows that a list shows, from the top. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only the children that are laid out count, so rows holds the shown rows and not every
        // adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(shadowOf(list.getChildAt(i)).innerText());
        }
        return rows;
    }

    private static void tap(RecyclerView list, int position) {
        shownRow(list, position).performClick();
        idle();
    }

    /** Taps a row of a WearableListView, which takes taps from the touches on it. */
    private static void tapItem(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        // The touch point is the child's centre in the list's coordinates, because a child's left
        // and top are measured from its parent.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        // The down and up events both land on the same point, so the list takes them as a tap on
        // that row.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static RecyclerView dialogList(Dialog dialog) {
        return (RecyclerView) dialog.findViewById(R.id.list);
    }

    @Test
    public void contactsPageDialsTheNumberPickedForAContactWithTwo() {
        grantContacts();
        mHost = Robolectric.buildActivity(DialerActivity.class).setup();
        DialerActivity dialer = (DialerActivity) mHost.get();
        ((ViewPager) dialer.findViewById(R.id.dialer_pager)).setCurrentItem(2);
        idle();
        ContactListFragment contacts = null;
        // Keeps the last ContactListFragment in the manager; if there is none, contacts stays null
        // and getRecyclerView throws.
        for (Fragment fragment : dialer.getFragmentManager().getFragments()) {
            if (fragment instanceof ContactListFragment) {
                contacts = (ContactListFragment) fragment;
            }
        }
        RecyclerView list = contacts.getRecyclerView();
        // Alice, the only starred contact, is expected at the second shown row.
        assertEquals("Alice", rows(list).get(1));

        tap(list, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView numbers = dialogList(dialog);
        // The entities rows give Alice's numbers in PEOPLE order, labelled by their types: mobile
        // first, then work.
        assertEquals(Arrays.asList("555-0101 Mobile", "555-0102 Work"), rows(numbers));
        // Picks the work number, so the call must go to 555-0102 rather than to the first number.
        tapItem(numbers, 1);

        assertFalse(dialog.isShowing());
        ShadowTelecomManager telecom = shadowOf(dialer.getSystemService(
                android.telecom.TelecomManager.class));
        assertEquals(Uri.parse("tel:555-0102"), telecom.getOnlyOutgoingCall().address);
    }

    @Test
    public void headersPrecedeEachSectionAndTheIndexJumpsToOne() {
        grantContacts();
        RecyclerView list = show(new ContactListFragment.Builder()
                .withContactMethodPresenter("call_phone")).getRecyclerView();
        // Title, the starred contact, the divider, then all contacts under their index headers.
        assertEquals(Arrays.asList("Contacts", "Alice", "", "A", "Alice", "B", "Bart", "Bob"),
                rowTexts(list));

        // Position 5 is header B (Contacts, Alice, divider, A, Alice, B); tapping a header opens
        // the index dialog with one row per title.
        tap(list, 5);
        Dialog index = ShadowDialog.getLatestDialog();
        assertTrue(index.isShowing());
        assertEquals(Arrays.asList("A", "B"), rows(dialogList(index)));
        // Idle again so the adapter's removal of the headers reaches the list before it is read.
        idle();
        // The headers step aside while the index is open.
        assertEquals(Arrays.asList("Contacts", "Alice", "", "Alice", "Bart", "Bob"),
                rowTexts(list));

        // Picks B, the second title; the dialog closes and the list scrolls to that section.
        tapItem(dialogList(index), 1);
        assertFalse(index.isShowing());
        assertTrue(rows(list).contains("B"));
        View header = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (rows(list).get(i).equals("B")) {
                header = list.getChildAt(i);
            }
        }
        // The chosen header should sit a quarter of the way down the list: in a 400 px tall list
        // its top is at 100.
        assertEquals(list.getHeight() / 4, header.getTop());
    }

    @Test
    public void steppingThroughAnIndexedCursorMeetsEachHeaderOnce() {
        mHost = Robolectric.buildActivity(Activity.class).setup();
        // The test reads index extras from this cursor, so it relies on ALL_CONTACTS_URI asking
        // for the address book index.
        Cursor contacts = query(ContactsLoaderProvider.ALL_CONTACTS_URI);
        Bundle index = contacts.getExtras();
        String[] titles =
                index.getStringArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_TITLES);
        // With counts [1, 2], the cursor puts a header before contact 0 and another before contact
        // 1, which makes five steps in all.
        SectionedCursor cursor = new SectionedCursor(contacts,
                index.getIntArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_COUNTS));
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Header steps take their title through the section index; contact steps read column 1
            // of CONTACTS_COLUMNS.
            rows.add(cursor.isSectionHeader() ? titles[cursor.getSectionIndex()]
                    : cursor.getString(1));
        }
        assertEquals(Arrays.asList("A", "Alice", "B", "Bart", "Bob"), rows);
    }

    @Test
    public void headersHiddenStayHiddenWhenFreshContactsArrive() {
        ContactsAdapter adapter = contactsAdapter();
        adapter.swapCursor(query(ContactsLoaderProvider.ALL_CONTACTS_URI));
        adapter.toggleSectionHeadersVisible();
        adapter.swapCursor(query(ContactsLoaderProvider.ALL_CONTACTS_URI));
        // Three contacts without their two headers: a hidden-headers state has to survive the
        // cursor swap.
        assertEquals(3, adapter.getItemCount());

        adapter.toggleSectionHeadersVisible();
        // Showing the headers again gives 3 + 2 = 5 items.
        assertEquals(5, adapter.getItemCount());
    }

    @Test
    public void togglingHeadersOfAnUnindexedCursorLeavesItsRows() {
        ContactsAdapter adapter = contactsAdapter();
        // The second swap replaces an indexed cursor with one that has no index extras.
        adapter.swapCursor(query(ContactsLoaderProvider.ALL_CONTACTS_URI));
        adapter.swapCursor(query(ContactsContract.Contacts.CONTENT_STREQUENT_URI));
        adapter.toggleSectionHeadersVisible();
        // The one starred contact must stay after the toggle, even with no headers to hide.
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void aContactWithNeitherNameNorPhotoIsListed() {
        ContactsAdapter adapter = contactsAdapter();
        MatrixCursor nameless = new MatrixCursor(ContactsLoaderProvider.CONTACTS_COLUMNS);
        // By position in CONTACTS_COLUMNS: id 4, no name, lookup key "lookup4", no photo.
        nameless.addRow(new Object[] {4, null, "lookup4", null});
        adapter.swapCursor(nameless);
        RecyclerView list = new RecyclerView(mHost.get());
        list.setLayoutManager(new LinearLayoutManager(mHost.get()));
        list.setAdapter(adapter);
        mHost.get().setContentView(list);
        idle();
        // A single row with empty text is expected, so the contact is listed rather than dropped.
        assertEquals(Arrays.asList(""), rows(list));
    }

    @Test
    public void listShownEmptyAppearsWhenContactsArrive() {
        ContactsAdapter adapter = contactsAdapter();
        RecyclerFragment fragment = new RecyclerFragment();
        mHost.get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        fragment.setAdapter(adapter);
        // Shown while still empty; the list must stay visible once contacts arrive.
        fragment.setListShown(true);
        adapter.swapCursor(query(ContactsLoaderProvider.ALL_CONTACTS_URI));
        assertEquals(View.VISIBLE, fragment.getRecyclerView().getVisibility());
    }

    @Test
    public void withoutContactsPermissionAPanelAsksForIt() {
        // READ_CONTACTS is not granted, so the permission panel shows instead of the empty-content
        // view.
        show(new ContactListFragment.Builder().withContactMethodPresenter("call_phone"));
        Activity activity = mHost.get();
        View panel = activity.findViewById(R.id.permission_disabled);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_content).getVisibility());

        activity.findViewById(R.id.permission_request).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        grantContacts();
        // After the grant, pausing and resuming makes the fragment check the permission again and
        // load contacts.
        mHost.pause().resume();
        idle();

        assertEquals(View.GONE, panel.getVisibility());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Eight items: title, Alice, divider, A, Alice, B, Bart and Bob, as in the headers test.
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void smsPresenterOffersNumbersToTextAndTakesASingleOneAtOnce() {
        grantContacts();
        ContactListFragment fragment =
                show(new ContactListFragment.Builder().withContactMethodPresenter("sms_phone"));
        RecyclerView list = fragment.getRecyclerView();

        // Position 4 is Alice under header A; with two numbers she opens a dialog of numbers to
        // text.
        tap(list, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Alice", ((TextView) dialog.findViewById(R.id.title_view)).getText());
        ImageView icon = (ImageView) dialogList(dialog).getChildAt(0).findViewById(R.id.icon);
        assertEquals(R.drawable.quantum_ic_textsms_white_24,
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        dialog.dismiss();
        idle();
        // Dismissing the dialog without a pick leaves the picker incomplete.
        assertEquals(0, mCompletions);

        // Position 7 is Bob, who has one number, so no new dialog opens and the pick completes at
        // once.
        tap(list, 7);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(1, mCompletions);
        ContactData[] picked = fragment.getSelections();
        assertEquals(1, picked.length);
        assertEquals("555-0301", picked[0].getString(Phone.NUMBER));
    }

    @Test
    public void customItemShowsAboveTheDividerAndStartsItsIntent() {
        grantContacts();
        Intent voicemail = new Intent("test.VOICEMAIL");
        RecyclerView list = show(new ContactListFragment.Builder()
                .withContactMethodPresenter("call_phone")
                .addCustomItem(R.drawable.quantum_ic_call_white_24, "Voicemail", voicemail))
                .getRecyclerView();
        // The custom item sits between the starred contacts and the divider, ahead of all
        // contacts.
        assertEquals(Arrays.asList("Contacts", "Alice", "Voicemail", ""),
                rowTexts(list).subList(0, 4));

        // Tapping position 2, the custom item, starts its intent rather than picking a contact.
        tap(list, 2);
        Intent started = shadowOf(mHost.get()).getNextStartedActivity();
        assertEquals("test.VOICEMAIL", started.getAction());
    }
}
