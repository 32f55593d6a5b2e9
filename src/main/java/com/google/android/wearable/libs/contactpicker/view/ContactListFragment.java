/*
 * Shows a selectable contact list built from one merged RecyclerView adapter: a title row, a
 * strequents section, optional custom item rows, a divider and the full contact list, with each
 * contact section filled from its own cursor loader. Configuration travels only through the
 * arguments Bundle, which the Builder writes and initFromArguments reads in onCreate. finishCreate
 * then builds the adapters, which must exist before onResume starts the loaders. Tapping a contact
 * loads its data rows on a background AsyncTask and filters them through the
 * ContactMethodPresenter; the fragment then either selects them or, when more than one remains,
 * asks the user to pick one in a dialog. Single selection completes at once, while multi-selection
 * shows a floating complete action that docks while the list scrolls, and a section index dialog
 * lets the user jump between sections.
 */
package com.google.android.wearable.libs.contactpicker.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.RecyclerViewMergeAdapter;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.wearable.libs.contactpicker.R;
import com.google.android.wearable.libs.contactpicker.model.CallPhoneNumberPresenter;
import com.google.android.wearable.libs.contactpicker.model.ContactData;
import com.google.android.wearable.libs.contactpicker.model.ContactDataDisambiguationAdapter;
import com.google.android.wearable.libs.contactpicker.model.ContactMethodPresenter;
import com.google.android.wearable.libs.contactpicker.model.ContactUtil;
import com.google.android.wearable.libs.contactpicker.model.ContactsAdapter;
import com.google.android.wearable.libs.contactpicker.model.ContactsLoaderProvider;
import com.google.android.wearable.libs.contactpicker.model.CustomItemAdapter;
import com.google.android.wearable.libs.contactpicker.model.IndexTitlesAdapter;
import com.google.android.wearable.libs.contactpicker.model.PhoneContactsLoaderProvider;
import com.google.android.wearable.libs.contactpicker.model.SelectedContacts;
import com.google.android.wearable.libs.contactpicker.model.SmsPhoneNumberPresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Displays a list of contacts, allowing the user to select a single contact or multiple contacts.
 * Using the {@link Builder}, the client can configure the properties of this picker, such as the
 * {@link ContactMethodPresenter contact method} and the theme.
 */

@SuppressLint("AsyncTaskUsage")
public class ContactListFragment extends RecyclerFragment {
    /**
     * Defaults used by initFromArguments when the Bundle lacks the matching keys; the Builder also
     * starts from DEFAULT_THEME_ID.
     */
    private static final int DEFAULT_THEME_ID     = R.style.Theme_Contacts;
    private static final int DEFAULT_TITLE_RES    = R.string.contacts;
    private static final int DEFAULT_SELECTION_LIMIT_MESSAGE_RES
                                                  = R.string.too_many_selections;

    /**
     * Bundle keys shared by createArguments, which writes them, and initFromArguments, which reads
     * them back; both sides must use the same key, or the reader silently falls back to its
     * default.
     */
    private static final String ARG_CONTACT_METHOD_PRESENTER = "contact_method_presenter";
    private static final String ARG_CONTACT_METHOD_SELECTION = "contact_method_selection";
    private static final String ARG_CUSTOM_ITEMS             = "custom_items";
    private static final String ARG_LOADER_PROVIDER          = "loader_provider";
    private static final String ARG_MULTIPLE_SELECTIONS      = "multiple_selections";
    private static final String ARG_SELECTION_LIMIT          = "selection_limit";
    private static final String ARG_SELECTION_LIMIT_MESSAGE  = "selection_limit_message";
    private static final String ARG_SELECTION_LIMIT_MESSAGE_RES = "selection_limit_message_res";
    private static final String ARG_THEME                    = "theme";
    private static final String ARG_TITLE                    = "title";
    private static final String ARG_TITLE_RES                = "title_resource";

    /**
     * Accepted values for ARG_LOADER_PROVIDER; any other string makes initFromArguments throw
     * IllegalArgumentException.
     */
    private static final String LOADER_PROVIDER_PHONE        = "phone";
    private static final String LOADER_PROVIDER_CUSTOM       = "custom_loader";
    
    /**
     * Accepted values for ARG_CONTACT_METHOD_PRESENTER; the custom value requires
     * mContactMethodPresenter to be assigned before onCreate runs.
     */
    private static final String PRESENTER_TYPE_CUSTOM        = "custom_presenter";
    private static final String PRESENTER_TYPE_CALL          = "call_phone";
    private static final String PRESENTER_TYPE_SMS           = "sms_phone";

    /**
     * Loader ids that the switch statements in mLoaderCallbacks use to route each cursor to its
     * ContactsAdapter.
     */
    private static final int STREQUENTS_LOADER_ID            = 1;
    private static final int ALL_CONTACTS_LOADER_ID          = 2;
    
    private static final String TAG = "ContactListFragment";

    /**
     * Debug logging is switched on at runtime through Log.isLoggable for TAG, so every log call
     * below is guarded and skipped when the tag is not loggable.
     */
    private static boolean debug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    private @StyleRes int mThemeId = DEFAULT_THEME_ID; 
    /**
     * Maximum number of contact data items across all selections; it is Integer.MAX_VALUE when no
     * limit was given, so the check in onContactDataSelected then never rejects a realistic batch.
     */
    private int mSelectionLimit;
    private CharSequence mSelectionLimitMessage;
    private boolean mMultiSelect;
    private CharSequence mTitle;
    private LayoutInflater mInflater;
    /**
     * When true and a tapped contact has more than one included data row, the user picks one in a
     * dialog; when false, all included rows are selected together.
     */
    private boolean mContactMethodSelection;

    private LinearLayoutManager mLayoutManager;
    private RecyclerViewMergeAdapter mAdapter;
    /**
     * Bottom action view, used only in multi-select mode. It stays null otherwise, which is why
     * every method that animates it first checks mCompleteActionViewEnabled, a flag that only
     * enableCompleteAction sets to true.
     */
    private View mCompleteActionView;
    private boolean mCompleteActionViewEnabled;
    /**
     * Docked means pushed down until only a sliver shows; force-docked pins it there while the
     * index dialog is open, so undockCompleteAction does nothing.
     */
    private boolean mCompleteActionViewDocked;
    private boolean mCompleteActionViewForceDocked;
    private ContactMethodPresenter mContactMethodPresenter;
    private ContextThemeWrapper mThemeContext;
    private ContactDataLoaderTask mContactLoaderTask;
    /**
     * Both contact adapters share one SelectedContacts and one ProviderBitmapLoader, so selection
     * state and photo loading stay consistent between the two sections.
     */
    private ContactsAdapter mStrequentsAdapter;
    private ContactsAdapter mAllContactsAdapter;
    /**
     * Divider row, kept out of the merge adapter until configureExtras finds both the top section
     * and the full list non-empty.
     */
    private RecyclerView.Adapter mStrequentsDivider;
    private SelectedContacts mSelectedContacts;
    private ProviderBitmapLoader mProviderBitmapLoader;
    private ContactsLoaderProvider mContactsLoaderProvider;
    /**
     * Custom rows from the Builder; null when none were supplied, in which case mCustomItemAdapter
     * is never created.
     */
    private ArrayList<CustomItem> mCustomItems;
    private CustomItemAdapter mCustomItemAdapter;

    /**
     * Gate for contact taps: false from the moment a contact starts loading until its data is
     * selected or its dialog is dismissed, and set true again in onStart.
     */
    private boolean mReady;
    private OnCompleteListener mOnCompleteListener;

    /**
     * Routes both loaders through one callback object; the loader id decides which adapter
     * receives the cursor.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (debug()) Log.d(TAG, "onCreateLoader: " + id);
            switch (id) {
                case STREQUENTS_LOADER_ID:
                    return mContactsLoaderProvider.createStrequentContactsLoader(mThemeContext);

                case ALL_CONTACTS_LOADER_ID:
                    return mContactsLoaderProvider.createAllContactsLoader(mThemeContext);
            }
            // Unknown ids produce no loader; onResume only ever requests the two ids above.
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (debug()) {
                Log.d(TAG, "onLoadFinished: " + loader + " count: " + data.getCount());
            }
            // Each finished load can change which sections are non-empty, so configureExtras
            // re-places the custom items and the divider before the list is shown.
            switch (loader.getId()) {
                case STREQUENTS_LOADER_ID:
                    mStrequentsAdapter.swapCursor(data);
                    configureExtras();
                    setListShown(true);
                    break;

                case ALL_CONTACTS_LOADER_ID:
                    mAllContactsAdapter.swapCursor(data);
                    configureExtras();
                    setListShown(true);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if (debug()) {
                Log.d(TAG, "onLoaderReset: " + loader);
            }
            // Holds the cursor handed back by swapCursor so it can be closed below; it stays null
            // for an unknown id.
            Cursor cursor = null;
            switch (loader.getId()) {
                case STREQUENTS_LOADER_ID:
                    cursor = mStrequentsAdapter.swapCursor(null);
                    break;

                case ALL_CONTACTS_LOADER_ID:
                    cursor = mAllContactsAdapter.swapCursor(null);
                    break;
            }
            // Closing explicitly since swapCursor won't close them.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
    };

    // Pads the last item so it can be scrolled to the middle of the screen.
    RecyclerView.ItemDecoration mLastItemPadding = new RecyclerView.ItemDecoration() {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Extra bottom space goes only to the last row of the merged list, and only when at
            // least one contact section has rows, so a list holding just the title gets no
            // padding.
            int pos = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();
            if (pos == count - 1
                    && ((mAllContactsAdapter != null && mAllContactsAdapter.getItemCount() > 0) || (mStrequentsAdapter != null && mStrequentsAdapter
                            .getItemCount() > 0))) {
                // Half the list height minus half the row height lets the row's centre reach the
                // list's centre; for example, a 320px list and an 80px row give 160 - 40 = 120px
                // of padding.
                int bottomOffset = (parent.getHeight() / 2) - (view.getHeight() / 2);
                outRect.bottom += bottomOffset;
            }
        }
    };

    /**
     * Tapping the complete action button only notifies the OnCompleteListener; it does not clear
     * the selections.
     */
    private final View.OnClickListener mCompleteAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dispatchComplete();
        }
    };

    /**
     * Handles taps in both contact adapters: section title rows open the index dialog, and contact
     * rows toggle selection.
     */
    private final OnAdapterClickListener<ContactsViewHolder> mClickListener =
            new OnAdapterClickListener<ContactsViewHolder>() {
                @UiThread
                @Override
                public void onClick(RecyclerView.Adapter adapter, ContactsViewHolder holder) {
                    if (debug()) {
                        Log.d(TAG, "onClick " + holder);
                    }
                    // Taps that arrive while a contact's data is still loading or a disambiguation
                    // dialog is pending are dropped, so a new ContactDataLoaderTask is not started
                    // while one is in flight.
                    if (!mReady) {
                        if (debug()) {
                            Log.w(TAG, "onClick ignored while not ready");
                        }
                        return;
                    }

                    if (holder instanceof IndexTitleViewHolder) {
                        int index = ((IndexTitleViewHolder) holder).getSectionIndex();
                        createAndShowTitleIndexDialog(index);
                    } else {
                        // A holder can lose its position while the adapter is being updated; such
                        // taps are ignored.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            Log.w(TAG, "contact clicked with no adapter position: " + holder);
                            return;
                        }

                        // The merged position is mapped to the child adapter that owns it and to
                        // the row inside that adapter; that row's item id is the contact id used
                        // as the selection key.
                        long contactId = mAdapter.getChildItemId(adapterPosition);
                        boolean toggleOn = !mSelectedContacts.isSelected(contactId);
                        // Deselecting takes effect at once, while selecting first has to fetch the
                        // contact's data rows.
                        if (!toggleOn) {
                            mSelectedContacts.removeSelection(contactId);
                            notifyIdChanged(contactId);
                            // With selections still left, the complete action is docked briefly
                            // and undocked after 500 ms as feedback; removing the last selection
                            // hides it.
                            if (!mSelectedContacts.isEmpty()) {
                                dockCompleteAction();
                                scheduleUndockCompleteAction(500);
                            } else {
                                disableCompleteAction();
                            }
                        } else {
                            Uri contactUri = ContentUris.withAppendedId(
                                    ContactsContract.Contacts.CONTENT_URI, contactId);
                            // Cleared before the load starts so further taps are ignored until
                            // ContactDataLoaderTask or the disambiguation dialog sets it back.
                            mReady = false;
                            loadContactDataAsync(contactUri, adapterPosition);
                        }
                    }
                }
            };

    /**
     * Index dialog taps record the chosen section and dismiss the dialog; the dismiss listener set
     * in createAndShowTitleIndexDialog then scrolls the list using mTitleIndexSection.
     */
    WearableListView.ClickListener mIndexClickListener = new WearableListView.ClickListener() {
        @Override
        public void onClick(WearableListView.ViewHolder holder) {
            mTitleIndexSection = ((IndexTitleViewHolder) holder).getSectionIndex();
            mTitleIndexDialog.dismiss();
        }

        @Override
        public void onTopEmptyRegionClick() {
        }
    };

    /**
     * Every way of closing the dialog, including back or cancel, goes through
     * onDisambiguationDismissed, so mReady does not stay false after the dialog closes.
     */
    private DialogInterface.OnDismissListener mDisambigDismissedListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (debug()) {
                Log.d(TAG, "mDisambigDismissedListener onDismiss");
            }
            onDisambiguationDismissed();
        }
    };

    private Dialog mTitleIndexDialog;
    /**
     * Last section chosen or centred in the index dialog; it is read when that dialog is
     * dismissed.
     */
    private int mTitleIndexSection;
    /**
     * Posted with a delay by the scroll listener and by scheduleUndockCompleteAction, which first
     * removes any pending copy.
     */
    private final Runnable mUndockRunnable = new Runnable() {
        @Override
        public void run() {
            if (debug()) {
                Log.d(TAG, "mUndockRunnable.run()");
            }
            undockCompleteAction();
        }

    };
    /**
     * Current disambiguation dialog; the click handler from createDisambigHandler dismisses it.
     */
    protected Dialog mDisambigDialog;
    /**
     * Attached only in multi-select mode. While the list moves, the complete action docks out of
     * the way, and it returns 500 ms after scrolling stops unless a new scroll removes the pending
     * undock.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_SETTLING:
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    dockCompleteAction();
                    getRecyclerView().getHandler().removeCallbacks(mUndockRunnable);
                    break;

                case RecyclerView.SCROLL_STATE_IDLE:
                    getRecyclerView().getHandler()
                            .postDelayed(mUndockRunnable, 500);
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Extends the base behaviour with a permission check: showing the list without READ_CONTACTS
     * swaps the content for a permission panel.
     */
    @Override
    public void setListShown(boolean shown) {
        View root = getView();
        // With no view yet, the method returns before even the base call, so calls made before
        // onCreateView have no effect.
        if (root == null) {
            return;
        }

        View list = root.findViewById(R.id.no_content);
        View disabled = root.findViewById(R.id.permission_disabled);
        // Hiding the list, or showing it with permission granted, keeps the normal content; only
        // showing it without permission switches to the permission panel.
        if (!shown || ContactUtil.hasContactsPermissions(mThemeContext)) {
            list.setVisibility(View.VISIBLE);
            disabled.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            disabled.setVisibility(View.VISIBLE);
            View btn = getView().findViewById(R.id.permission_request);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both loaders are destroyed and the list is hidden before the permission
                    // request, so the next initLoader calls in onResume create fresh loaders
                    // instead of reusing the ones that ran without access.
                    getLoaderManager().destroyLoader(ALL_CONTACTS_LOADER_ID);
                    getLoaderManager().destroyLoader(STREQUENTS_LOADER_ID);
                    setListShown(false);
                    getActivity().requestPermissions(
                            new String[] { Manifest.permission.READ_CONTACTS },
                            1001);
                }
            });

        }
        super.setListShown(shown);
    }

    /**
     * Keeps the merge adapter in the order title, strequents, custom items, divider, all contacts;
     * it runs after every load because the item counts change.
     */
    private void configureExtras() {
        int strequentCount = mStrequentsAdapter.getItemCount();

        if (mCustomItemAdapter != null && mCustomItemAdapter.getItemCount() > 0) {
            int strequentsIndex = mAdapter.getAdapterPosition(mStrequentsAdapter);
            int itemIndex = mAdapter.getAdapterPosition(mCustomItemAdapter);

            // Example: from [title, strequents, all], the custom items go to index 2, giving
            // [title, strequents, custom, all]; the divider then takes index 3, the all-contacts
            // index, giving [title, strequents, custom, divider, all].
            if (itemIndex < 0) {
                mAdapter.addAdapter(strequentsIndex + 1, mCustomItemAdapter);
            } else {
                mAdapter.moveAdapter(strequentsIndex + 1, mCustomItemAdapter);
            }
            // Custom rows count as part of the top section, so the divider also appears when
            // strequents is empty but custom items exist.
            strequentCount += mCustomItemAdapter.getItemCount();
        }

        if (strequentCount > 0 && mAllContactsAdapter.getItemCount() > 0) {
            int dividerIndex = mAdapter.getAdapterPosition(mStrequentsDivider);
            int allContactsIndex = mAdapter.getAdapterPosition(mAllContactsAdapter);

            if (dividerIndex < 0) {
                mAdapter.addAdapter(allContactsIndex, mStrequentsDivider);
            } else {
                mAdapter.moveAdapter(allContactsIndex, mStrequentsDivider);
            }
        } else {
            // When the top section or the full list is empty, the divider is removed so no line
            // stands alone.
            mAdapter.removeAdapter(mStrequentsDivider);
        }
    }

    /**
     * The argument is ignored: the list counts as empty only when both contact adapters have no
     * rows, so the title and custom rows do not count.
     */
    @Override
    protected boolean isEmpty(@Nullable RecyclerView.Adapter<?> adapter) {
        return (mStrequentsAdapter == null || mStrequentsAdapter.getItemCount() == 0)
                && (mAllContactsAdapter == null || mAllContactsAdapter.getItemCount() == 0);
    }

    /**
     * Rebinds the rows of one contact so their selected state redraws. Only views currently
     * attached to the RecyclerView are checked, and one contact can appear in both sections, so
     * more than one row may be notified.
     */
    private void notifyIdChanged(long id) {
        int count = getRecyclerView().getChildCount();
        RecyclerView rv = getRecyclerView();
        for (int i = 0; i < count; i++) {
            View child = rv.getChildAt(i);
            int adapterPosition = rv.getChildAdapterPosition(child);
            if (adapterPosition == RecyclerView.NO_POSITION) {
                continue;
            }
            if (mAdapter.getChildItemId(adapterPosition) == id) {
                if (debug()) {
                    Log.d(TAG, "notifyIdChanged(" + id + ") --> notifyItemChanged( "
                            + adapterPosition + ")");
                }
                mAdapter.notifyItemChanged(adapterPosition);
            }
        }
    }

    /**
     * Opens a full-screen list of section titles, positioned at the tapped section. While it is
     * shown, the main list's section headers are toggled and the complete action is pinned docked.
     */
    @SuppressLint("InflateParams")
    private void createAndShowTitleIndexDialog(final int sectionIndex) {
        if (debug()) {
            Log.d(TAG, "createAndShowTitleIndexDialog sectionIndex=" + sectionIndex);
        }

        WearableListView indexListView;
        // A reused view keeps the scroll listener it was given when it was new.
        final boolean reused = mTitleIndexDialog != null;

        // The dialog and its view are reused across openings until closeDialogs drops them.
        if (mTitleIndexDialog != null) {
            // Don't bother loading the view again
            indexListView = mTitleIndexDialog.findViewById(R.id.list);
        } else {
            mTitleIndexDialog =
                    new Dialog(mThemeContext, R.style.Theme_Dialog_FullScreen_Transparent);
            View dialogContent = mInflater.inflate(R.layout.index_titles_layout, null);
            indexListView = dialogContent.findViewById(R.id.list);
            mTitleIndexDialog.setContentView(dialogContent);
        }

        // A new adapter is built on every opening, so the titles always match the current cursor.
        String[] titles = mAllContactsAdapter.getSectionTitles();

        IndexTitlesAdapter adapter = new IndexTitlesAdapter(titles);
        indexListView.setAdapter(adapter);
        indexListView.scrollToPosition(sectionIndex);

        indexListView.setClickListener(mIndexClickListener);

        if (!reused) indexListView.addOnScrollListener(new WearableListView.OnScrollListener() {
            @Override
            public void onScroll(int scroll) {
            }

            @Override
            public void onAbsoluteScrollChange(int scroll) {
            }

            @Override
            public void onScrollStateChanged(int scrollState) {
            }

            // Scrolling the index moves the main list to the centred section as it goes.
            @Override
            public void onCentralPositionChanged(int centralPosition) {
                scrollToSection(centralPosition);
                // Save it in case the user dismisses the dialog while we're
                // scrolling.
                mTitleIndexSection = centralPosition;
            }
        });

        mTitleIndexDialog.setCancelable(true);
        mTitleIndexDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                onIndexDismissed(mTitleIndexSection);
            }
        });
        mTitleIndexDialog.show();
        // Paired with the toggle in onIndexDismissed, which runs when this dialog closes.
        mAllContactsAdapter.toggleSectionHeadersVisible();
        dockCompleteAction();
        mCompleteActionViewForceDocked = true;
    }

    /**
     * Maps a section index to the row where that section starts in the all-contacts adapter, then
     * to that row's position in the merged list, and scrolls it a quarter of the list height from
     * the top; for example, a 320px tall layout places the row 80px down.
     */
    private void scrollToSection(int sectionIndex) {
        int sectionStartPosition = mAllContactsAdapter.getSectionStartPosition(sectionIndex);
        int mergedAdapterPosition = mAdapter.getParentPosition(mAllContactsAdapter,
                sectionStartPosition);
        mLayoutManager.scrollToPositionWithOffset(mergedAdapterPosition, mLayoutManager.getHeight()
                / 4);
    }

    /**
     * Restores the section headers, then scrolls to the chosen section on a later turn of the UI
     * thread's message loop, lifts the forced dock and schedules an undock after 500 ms. Without a
     * handler, for example when the view is detached, nothing after the header toggle runs.
     */
    protected void onIndexDismissed(final int titleIndexSection) {
        mAllContactsAdapter.toggleSectionHeadersVisible();
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null && recyclerView.getHandler() != null) {
            recyclerView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    scrollToSection(titleIndexSection);

                    mCompleteActionViewForceDocked = false;
                    scheduleUndockCompleteAction(500);
                }
            });
        }
    }

    /**
     * Slides the action into full view after a 200 ms delay; the view is made visible when the
     * animation starts because disableCompleteAction leaves it invisible. Repeat calls while it is
     * enabled do nothing.
     */
    private void enableCompleteAction() {
        if (!mCompleteActionViewEnabled) {
            mCompleteActionViewEnabled = true;
            mCompleteActionViewDocked = false;
            mCompleteActionView.animate().withStartAction(new Runnable() {
                @Override
                public void run() {
                    mCompleteActionView.setVisibility(View.VISIBLE);
                }
            })
                    .translationY(0)
                    .withLayer()
                    .setStartDelay(200);
        }
    }

    /**
     * Slides the view down by its own height and hides it at the end; the docked flag is reset so
     * a later enable starts undocked.
     */
    private void disableCompleteAction() {
        if (mCompleteActionViewEnabled) {
            mCompleteActionViewEnabled = false;
            mCompleteActionViewDocked = false;
            mCompleteActionView.animate()
                    .translationY(mCompleteActionView.getHeight())
                    .withLayer()
                    .setStartDelay(0)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mCompleteActionView.setVisibility(View.INVISIBLE);
                        }
                    });
        }
    }

    /**
     * Docking moves the view down by 90% of its height, leaving a tenth visible; for example, a
     * 60px view is translated 54px.
     */
    private void dockCompleteAction() {
        if (mCompleteActionViewEnabled && !mCompleteActionViewDocked) {
            mCompleteActionViewDocked = true;
            mCompleteActionView.animate().translationY(mCompleteActionView.getHeight() * .9f)
                    .withLayer()
                    .setStartDelay(0);
        }
    }

    /**
     * Never undocks while the index dialog forces the dock, or while the action is disabled.
     */
    private void undockCompleteAction() {
        if ((mCompleteActionViewEnabled && mCompleteActionViewDocked)
                && !mCompleteActionViewForceDocked) {
            mCompleteActionViewDocked = false;
            mCompleteActionView.animate().translationY(0).withLayer().setStartDelay(0);
        }
    }

    /**
     * Removing first keeps a single pending undock, so repeated calls restart the delay instead of
     * stacking.
     */
    private void scheduleUndockCompleteAction(long delayMillis) {
        getRecyclerView().getHandler().removeCallbacks(mUndockRunnable);
        getRecyclerView().getHandler().postDelayed(mUndockRunnable, delayMillis);
    }

    /**
     * Writes optional values only when they are set (non-zero resource ids, non-null texts, a
     * positive limit, a non-empty item list), so initFromArguments applies its defaults for
     * everything else; a limit of zero or less therefore means no limit.
     */
    @NonNull
    private static Bundle createArguments(boolean multiSelect, String loaderProviderType,
            String contactMethodPresenterType, boolean contactMethodSelection, @StringRes int titleRes,
            CharSequence title, int selectionLimit, CharSequence selectionLimitMessage,
            @StringRes int selectionLimitMessageRes, ArrayList<CustomItem> customItems,
            @StyleRes int themeId) {
        Bundle args = new Bundle();

        if (titleRes != 0) {
            args.putInt(ARG_TITLE_RES, titleRes);
        }

        if (title != null) {
            args.putCharSequence(ARG_TITLE, title);
        }

        if (selectionLimit > 0) {
            args.putInt(ARG_SELECTION_LIMIT, selectionLimit);
        }

        if (selectionLimitMessageRes != 0) {
            args.putInt(ARG_SELECTION_LIMIT_MESSAGE_RES, selectionLimitMessageRes);
        }

        if (selectionLimitMessage != null) {
            args.putCharSequence(ARG_SELECTION_LIMIT_MESSAGE, selectionLimitMessage);
        }

        args.putBoolean(ARG_MULTIPLE_SELECTIONS, multiSelect);
        args.putString(ARG_LOADER_PROVIDER, loaderProviderType);
        args.putString(ARG_CONTACT_METHOD_PRESENTER, contactMethodPresenterType);
        args.putBoolean(ARG_CONTACT_METHOD_SELECTION, contactMethodSelection);
        args.putInt(ARG_THEME, themeId);

        if (customItems != null && !customItems.isEmpty()) {
            args.putParcelableArrayList(ARG_CUSTOM_ITEMS, customItems);
        }
        return args;
    }

    /**
     * Starts one background load of the contact's data rows; the task is kept so onStop can cancel
     * it.
     */
    protected final void loadContactDataAsync(Uri uri, int position) {
        if (debug()) {
            Log.d(TAG, "loadContactDataAsync uri=" + uri + " position=" + position);
        }
        mContactLoaderTask = new ContactDataLoaderTask(uri, position);
        mContactLoaderTask.execute();
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mOnCompleteListener = listener;
    }

    /**
     * Queries the tapped contact's data rows off the UI thread and hands them to the selection
     * flow on the UI thread, carrying the merged list position along.
     */
    private final class ContactDataLoaderTask extends AsyncTask<Void, Void, List<ContactData>> {
        private final Uri mUri;
        private final int mPosition;
        /**
         * Lets cancelTask abort a query that is already running inside ContactUtil.queryData.
         */
        private final CancellationSignal mCancelSignal;

        protected ContactDataLoaderTask(Uri uri, int position) {
            mUri = uri;
            mPosition = position;
            mCancelSignal = new CancellationSignal();
        }

        /**
         * Returns an empty list when the fragment is detached, which onPostExecute treats as
         * nothing to select.
         */
        @Override
        protected List<ContactData> doInBackground(Void... params) {
            Activity a = getActivity();
            if (a == null) {
                return Collections.emptyList();
            }
            return ContactUtil.queryData(a.getContentResolver(), mThemeContext.getResources(),
                    mUri, mCancelSignal);
        }

        /**
         * cancel(false) never interrupts the worker thread; the CancellationSignal is raised only
         * when that call returns false.
         */
        public void cancelTask() {
            if (!cancel(false)) {
                mCancelSignal.cancel();
            }
        }

        /**
         * Runs on the UI thread. AsyncTask skips this method after a cancel, so mReady then stays
         * false until onStart sets it again.
         */
        @UiThread
        @Override
        protected void onPostExecute(List<ContactData> data) {
            Activity a = getActivity();
            if (a != null) {
                String displayName = null;
                List<ContactData> contactData = new ArrayList<>(3);
                // Every row is offered to shouldIncludeContactData, but the display name is taken
                // from the structured name row whether or not that row is included.
                for (ContactData item : data) {
                    if (shouldIncludeContactData(item)) {
                        contactData.add(item);
                    }

                    if (item.getType().equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                        displayName = item.getString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
                    }
                }
                // Example: a contact with two included phone numbers opens the dialog when
                // selection is on, and has both numbers selected at once when it is off. With no
                // included rows, nothing is selected and the fragment simply becomes ready again.
                if (mContactMethodSelection && contactData.size() > 1) {
                    // Stays not ready until the disambiguation dialog is handled.
                    createAndShowDisambiguationDialog(contactData, displayName, mPosition);
                    return;
                } else if(!contactData.isEmpty()) {
                    onContactDataSelected(contactData, mPosition);
                }
            }
            mReady = true;
            mContactLoaderTask = null;
        }

    }

    /**
     * Builds a new dialog each time, titled with the contact's display name and listing the
     * included data rows; tapping a row selects that row alone.
     */
    @SuppressLint("InflateParams")
    private void createAndShowDisambiguationDialog(final List<ContactData> contactData, String displayName, final int position) {
        if (debug()) {
            Log.d(TAG, "createAndShowDisambiguationDialog contactData" + contactData
                    + " displayName=" + displayName + " position=" + position);
        }
        mDisambigDialog = new Dialog(mThemeContext);
        View dialogContent = mInflater.inflate(R.layout.disambig_list_layout,
                null);
        final TextView title = dialogContent.findViewById(R.id.title_view);
        title.setText(displayName);
        WearableListView wlv = dialogContent.findViewById(R.id.list);
        mDisambigDialog.setContentView(dialogContent);
        wlv.setClickListener(createDisambigHandler(contactData, position));
        wlv.setAdapter(onCreateDisambiguationAdapter(mThemeContext, contactData));

        // Moves the title up as the list scrolls.
        wlv.addOnScrollListener(new WearableListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(int scrollState) {
            }

            @Override
            public void onScroll(int scroll) {
            }

            @Override
            public void onCentralPositionChanged(int centralPosition) {
            }

            // Example: after a 40px scroll the title is shifted up 40px, while overscroll at or
            // above the top leaves it in place.
            @Override
            public void onAbsoluteScrollChange(int scroll) {
                if (scroll <= 0) {
                    title.setTranslationY(0);
                } else {
                    title.setTranslationY(-scroll);
                }
            }
        });
        mDisambigDialog.setCancelable(true);
        mDisambigDialog.setOnDismissListener(mDisambigDismissedListener );
        mDisambigDialog.show();

    }

    /**
     * The returned handler selects only the tapped row; for example, with three numbers, tapping
     * row 1 passes subList(1, 2), the second number.
     */
    private WearableListView.ClickListener createDisambigHandler(final List<ContactData> phoneData,
            final int contactPosition) {
        if (debug()) {
            Log.d(TAG, "createDisambigHandler phoneData" + phoneData + " contactPosition="
                    + contactPosition);
        }
        return new WearableListView.ClickListener() {

            @Override
            public void onTopEmptyRegionClick() {
            }

            @Override
            public void onClick(WearableListView.ViewHolder holder) {
                int disambigPosition = holder.getAdapterPosition();
                if (mDisambigDialog.isShowing()) {
                    mDisambigDialog.dismiss();
                }
                // Dismissing above also reaches onDisambiguationDismissed; setting the flag here
                // as well keeps the fragment ready even if the dialog had already closed.
                mReady = true;
                onContactDataSelected(phoneData.subList(disambigPosition, disambigPosition + 1), contactPosition);
            }
        };
    }

    /**
     * Override point for a different disambiguation row adapter; the default renders the rows
     * through mContactMethodPresenter.
     */
    protected WearableListView.Adapter onCreateDisambiguationAdapter(Context themedContext,
            List<ContactData> contactData) {
        return new ContactDataDisambiguationAdapter(themedContext, mContactMethodPresenter,
                contactData);
    }

    /**
     * An override must still set mReady, or contact taps stay blocked after the dialog closes.
     */
    protected void onDisambiguationDismissed() {
        mReady = true;
    }

    /**
     * Without a presenter, every data row is included.
     */
    protected boolean shouldIncludeContactData(ContactData contactData) {
        return mContactMethodPresenter == null
                || mContactMethodPresenter.shouldInclude(contactData);
    }

    /**
     * Adds the chosen data rows under their contact id, redraws the affected rows and updates the
     * complete action. Single-select replaces the previous choice and completes at once, while
     * multi-select keeps collecting.
     */
    protected void onContactDataSelected(Collection<ContactData> contactData, int position) {
        if (debug()) {
            Log.d(TAG, "onContactDataSelected contactData" + contactData + " position=" + position);
        }

        if (!mMultiSelect) {
            mSelectedContacts.clearSelections();
        }

        Set<Long> changedIds = new HashSet<>();
        
        // Rejects the whole batch if it would exceed the limit; for example, with a limit of 3 and
        // 2 items already selected, a batch of 2 gives 2 + 2 = 4 > 3, so only the toast appears.
        if (mSelectedContacts.getDataItemCount() + contactData.size() > mSelectionLimit) {
            Toast.makeText(mThemeContext, mSelectionLimitMessage, Toast.LENGTH_SHORT).show();
        } else {
            for (ContactData item : contactData) {
                mSelectedContacts.addSelection(item.getContactId(), item);
                changedIds.add(item.getContactId());
            }
        }

        for (Long id : changedIds) {
            notifyIdChanged(id);
        }
        
        if (mMultiSelect) {
            // The first selected contact reveals the action; later changes give it a brief dock
            // and undock.
            if (mSelectedContacts.getCount() != 1) {
                dockCompleteAction();
                scheduleUndockCompleteAction(500);
            } else {
                enableCompleteAction();
            }

        } else {
            dispatchComplete();
        }
    }

    /**
     * Returns the accumulated selections; in single-select mode these are cleared before each
     * accepted batch.
     */
    public ContactData[] getSelections() {
        return mSelectedContacts.getSelections();
    }

    /**
     * Arguments are parsed before finishCreate, which reads mThemeId, mTitle and mCustomItems.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromArguments(getArguments());
        finishCreate();
    }

    /**
     * Stops the photo loading that serves this fragment's adapters.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProviderBitmapLoader != null) {
            mProviderBitmapLoader.stop();
            mProviderBitmapLoader = null;
        }
    }

    /**
     * Throws when the arguments are missing or name an unknown loader or presenter type.
     */
    protected void initFromArguments(Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("No arguments provided!");
        }
        mThemeId = args.getInt(ARG_THEME, DEFAULT_THEME_ID);

        // A title string takes priority over a title resource; with neither, the default contacts
        // string is used.
        mTitle = args.getString(ARG_TITLE);
        if (mTitle == null) {
            final int titleRes = args.getInt(ARG_TITLE_RES, DEFAULT_TITLE_RES);
            mTitle = getString(titleRes);
        }

        mSelectionLimit = args.getInt(ARG_SELECTION_LIMIT, Integer.MAX_VALUE);
        
        mSelectionLimitMessage = args.getString(ARG_SELECTION_LIMIT_MESSAGE);
        if (mSelectionLimitMessage == null) {
            final int selectionLimitMessageRes
                = args.getInt(ARG_SELECTION_LIMIT_MESSAGE_RES, DEFAULT_SELECTION_LIMIT_MESSAGE_RES);
            mSelectionLimitMessage = getString(selectionLimitMessageRes);
        }
        
        mMultiSelect = args.getBoolean(ARG_MULTIPLE_SELECTIONS, false);

        // Defaults to the phone provider when the key is absent. The custom types keep whatever
        // provider or presenter was assigned before onCreate, and throw if none was.
        @NonNull String loaderProviderType = args.getString(ARG_LOADER_PROVIDER,
                LOADER_PROVIDER_PHONE);
        switch (loaderProviderType) {
            case LOADER_PROVIDER_PHONE:
                mContactsLoaderProvider = new PhoneContactsLoaderProvider();
                break;
            case LOADER_PROVIDER_CUSTOM:
                if (mContactsLoaderProvider == null) {
                    throw new IllegalStateException("Using CUSTOM_LOADER but no ContactsLoaderProvider "
                            + "was set before onCreate().");
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown value for ARG_LOADER_PROVIDER");
        }

        @NonNull String contactMethodPresenterType =
                args.getString(ARG_CONTACT_METHOD_PRESENTER, PRESENTER_TYPE_CALL);
        switch (contactMethodPresenterType) {
            case PRESENTER_TYPE_CALL:
                mContactMethodPresenter = new CallPhoneNumberPresenter();
                break;
            case PRESENTER_TYPE_SMS:
                mContactMethodPresenter = new SmsPhoneNumberPresenter();
                break;
            case PRESENTER_TYPE_CUSTOM:
                if (mContactMethodPresenter == null) {
                    throw new IllegalStateException("Using CUSTOM_PRESENTER but no ContactMethodPresenter "
                            + "was set before onCreate().");
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown value for ARG_DISAMBIG_PRESENTER");
        }

        // A missing key defaults to true, the same default the Builder uses.
        mContactMethodSelection = args.getBoolean(ARG_CONTACT_METHOD_SELECTION, true);
        mCustomItems = args.getParcelableArrayList(ARG_CUSTOM_ITEMS);
    }

    /**
     * Builds the theme context first because the adapters, the bitmap loader and the inflater all
     * take it. The merge adapter starts as title, strequents, all contacts; configureExtras places
     * the custom items and the divider later.
     */
    protected final void finishCreate() {
        mThemeContext = new ContextThemeWrapper(getActivity(), mThemeId);
        mSelectedContacts = new SelectedContacts();
        mProviderBitmapLoader = new ProviderBitmapLoader(mThemeContext);

        mStrequentsAdapter = new ContactsAdapter(mThemeContext, mProviderBitmapLoader);
        mStrequentsAdapter.setHasStableIds(true);
        mStrequentsAdapter.setSelectedContacts(mSelectedContacts);

        mAllContactsAdapter = new ContactsAdapter(mThemeContext, mProviderBitmapLoader);
        mAllContactsAdapter.setHasStableIds(true);
        mAllContactsAdapter.setSelectedContacts(mSelectedContacts);

        // Stable ids are enabled on the merge adapter as well as both contact adapters, so rows
        // keep their identity across cursor swaps.
        mAdapter = new RecyclerViewMergeAdapter();
        mAdapter.setHasStableIds(true);

        SingleTextViewAdapter titleAdapter = new SingleTextViewAdapter(R.layout.contacts_list_title);
        if (mTitle == null) {
            titleAdapter.setText(R.string.contacts);
        } else {
            titleAdapter.setText(mTitle);
        }
        mAdapter.addAdapter(titleAdapter);

        mAdapter.addAdapter(mStrequentsAdapter);

        mStrequentsDivider = new SingleViewAdapter(R.layout.dividing_line);

        if (mCustomItems != null) {
            mCustomItemAdapter = new CustomItemAdapter(mThemeContext, mCustomItems);
            mCustomItemAdapter.setOnAdapterClickListener(new OnAdapterClickListener<CustomItemViewHolder>() {
                @Override
                public void onClick(RecyclerView.Adapter adapter, CustomItemViewHolder holder) {
                    // The merged position is converted to a position inside the custom item
                    // adapter before its intent is looked up.
                    int itemPosition = mAdapter.getChildPosition(holder.getAdapterPosition());
                    Intent intent = mCustomItemAdapter.getAction(itemPosition);
                    startActivity(intent);
                }
            });
        }

        mAdapter.addAdapter(mAllContactsAdapter);

        mInflater = LayoutInflater.from(mThemeContext);
        setAdapter(mAdapter);

        mLayoutManager = new LinearLayoutManager(mThemeContext,
                LinearLayoutManager.VERTICAL, false);
        setLayoutManager(mLayoutManager);

        setListShown(false);
        setEmptyText(R.string.no_contacts);
    }

    /**
     * Inflates from the themed context instead of the given inflater, so the layout uses the
     * configured theme.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return LayoutInflater.from(mThemeContext).inflate(R.layout.contacts_list_layout, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The complete action is wired only for multi-select; single-select finishes on the first
        // selection.
        if (mMultiSelect) {
            mCompleteActionView = view.findViewById(R.id.complete_action_container);
            View completeActionButton = mCompleteActionView.findViewById(R.id.complete_action);
            completeActionButton.setOnClickListener(mCompleteAction);

            // The height is known only after layout; the view is then pushed down by its full
            // height, out of sight, and the listener removes itself so it runs only once.
            mCompleteActionView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mCompleteActionView.setTranslationY(mCompleteActionView.getHeight());
                    mCompleteActionView.removeOnLayoutChangeListener(this);
                }
            });

            getRecyclerView().addOnScrollListener(mOnScrollListener);
        }

        // The last-item padding is added in both selection modes.
        getRecyclerView().addItemDecoration(mLastItemPadding);
    }

    /**
     * Click listeners are attached only between onStart and onStop, and mReady is reset so a load
     * cancelled in onStop cannot leave taps blocked.
     */
    @Override
    public void onStart() {
        super.onStart();
        mStrequentsAdapter.setOnAdapterClickListener(mClickListener);
        mAllContactsAdapter.setOnAdapterClickListener(mClickListener);
        mReady = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // initLoader reuses a loader that already exists for the id, so returning to the fragment
        // does not restart the queries unless the loaders were destroyed.
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.initLoader(STREQUENTS_LOADER_ID, null, mLoaderCallbacks);
        loaderManager.initLoader(ALL_CONTACTS_LOADER_ID, null, mLoaderCallbacks);
    }

    /**
     * Dismisses and forgets whichever dialog is showing; a dialog that is not showing is kept.
     */
    protected final void closeDialogs() {
        if (mDisambigDialog != null && mDisambigDialog.isShowing()) {
            mDisambigDialog.dismiss();
            mDisambigDialog = null;
        }
        if (mTitleIndexDialog != null && mTitleIndexDialog.isShowing()) {
            mTitleIndexDialog.dismiss();
            mTitleIndexDialog = null;
        }
    }

    /**
     * Leaving the screen closes the dialogs, detaches contact tap handling and cancels any pending
     * contact data load.
     */
    @Override
    public void onStop() {
        super.onStop();
        closeDialogs();
        mStrequentsAdapter.setOnAdapterClickListener(null);
        mAllContactsAdapter.setOnAdapterClickListener(null);
        if (mContactLoaderTask != null) {
            mContactLoaderTask.cancelTask();
            mContactLoaderTask = null;
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    protected final void dispatchComplete() {
        if (mOnCompleteListener != null) {
            mOnCompleteListener.onComplete();
        }
    }

    public interface OnCompleteListener {
        public void onComplete();
    }

    /**
     * Collects picker options and packs them into the fragment's arguments. The loader and
     * presenter types have no default here and must be set, using the string values that
     * initFromArguments accepts.
     */
    public static final class Builder {

        private @StyleRes int themeId = DEFAULT_THEME_ID;
        private @StringRes int titleRes = 0;
        private CharSequence title;
        private int selectionLimit = Integer.MAX_VALUE;
        private CharSequence selectionLimitMessage;
        private int selectionLimitMessageRes = 0;
        private boolean multipleSelections;
        private ArrayList<CustomItem> customItems = new ArrayList<>();
        private String loaderType;
        private String presenterType;
        private boolean contactMethodSelection = true;

        public Builder withTheme(@StyleRes int themeResId) {
            this.themeId = themeResId;
            return this;
        }

        public Builder withContactsLoaderProvider(@NonNull String loaderProviderType) {
            this.loaderType = loaderProviderType;
            return this;
        }

        public Builder withContactMethodPresenter(@NonNull String contactMethodPresenterType) {
            this.presenterType = contactMethodPresenterType;
            return this;
        }

        public Builder addCustomItem(@DrawableRes int iconResourceId, String value, Intent intent) {
            customItems.add(new CustomItem(iconResourceId, value, intent));
            return this;
        }

        /**
         * customItems is never null here, and createArguments leaves it out of the Bundle when it
         * is empty.
         */
        public ContactListFragment build() {
            if (loaderType == null || presenterType == null) {
                throw new IllegalArgumentException("The properties 'contactsLoaderProvider' and "
                        + "'contactMethodPresenter' are required");
            }
            Bundle args = createArguments(multipleSelections, loaderType, presenterType, contactMethodSelection,
                    titleRes, title, selectionLimit, selectionLimitMessage, selectionLimitMessageRes, customItems,
                    themeId);
            ContactListFragment fragment = new ContactListFragment();
            fragment.setArguments(args);
            return fragment;
        }

    }

    /**
     * A row with an icon, a label and the Intent started when it is tapped; it is Parcelable so
     * the list can travel in the arguments Bundle.
     */
    public static class CustomItem implements Parcelable {
        public final @DrawableRes int iconResource;
        public final @StringRes int labelResource;
        public final String labelValue;
        public final Intent targetIntent;

        public CustomItem(int iconResource, @NonNull String labelValue, @NonNull Intent targetIntent) {
            this.iconResource = iconResource;
            // Items built with this constructor carry -1 as labelResource and keep their text in
            // labelValue.
            this.labelResource = -1;
            this.labelValue = labelValue;
            this.targetIntent = targetIntent;
        }

        /**
         * Fields are read in the same order writeToParcel writes them (icon, label resource, label
         * text, intent); changing the order on one side only corrupts every later field.
         */
        public CustomItem(Parcel in) {
            iconResource = in.readInt();
            labelResource = in.readInt();
            labelValue = in.readString();
            targetIntent = in.readParcelable(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(iconResource);
            dest.writeInt(labelResource);
            dest.writeString(labelValue);
            dest.writeParcelable(targetIntent, 0);
        }

        public static final Parcelable.Creator<CustomItem> CREATOR = new Parcelable.Creator<CustomItem>() {

            @Override
            public CustomItem createFromParcel(Parcel source) {
                return new CustomItem(source);
            }

            @Override
            public CustomItem[] newArray(int size) {
                return new CustomItem[size];
            }
        };
    }
  

}
