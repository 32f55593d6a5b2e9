/*
 * Hosts a RecyclerView together with an optional loading spinner and empty-message view, showing
 * one of them at a time. Layout manager, adapter and empty text may be set before or after the
 * view exists: they are kept in fields, applied at once if the views are present, and applied
 * again in onViewCreated. A data observer on the adapter recomputes emptiness and toggles the
 * list and the empty view as items change. setListShown switches between the spinner and the
 * list or empty view.
 */
package com.google.android.wearable.libs.contactpicker.view;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.wearable.libs.contactpicker.R;

import java.util.Objects;

/**
 * Similar to {@link android.app.ListFragment}, makes it convenient to create a fragment that
 * wraps a {@link RecyclerView}.
 */
public class RecyclerFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    private View mSpinnerView;
    private View mEmptyView;
    private TextView mEmptyText;
    private CharSequence mEmptyMessage;

    private boolean mEmpty;
    private boolean mListShown = true;

    /**
     * Only whole-set changes, insertions and removals are handled; item updates and moves leave
     * the empty state unchanged.
     */
    private final RecyclerView.AdapterDataObserver mObserver =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    mEmpty = isEmpty(mAdapter);
                    setListVisibility(mListShown && !mEmpty);
                    setEmptyTextVisibility(mEmpty && mListShown);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onChanged();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_view_fragment, container, false /* attachToRoot */);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSpinnerView = view.findViewById(R.id.loading_view);
        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyText = view.findViewById(R.id.empty_text);

        // Only the RecyclerView is required; the spinner and empty views are optional, and every
        // helper null-checks them.
        if (mRecyclerView == null) {
            throw new IllegalStateException("This fragment's layout must include a RecyclerView " +
                    "with id @id/recycler_view");
        }
        if (mLayoutManager != null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
        }
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
        }
        // Unlike setListShown, this makes the list visible even when the adapter is empty.
        setListVisibility(mListShown);
        setSpinnerVisibility(!mListShown);

        mEmpty = isEmpty(mAdapter);
        applyEmptyText();
        setEmptyTextVisibility(mListShown && mEmpty);
    }

    @Nullable
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * May be called before onViewCreated; the stored manager is applied there.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        if (Objects.equals(mLayoutManager, layout)) return;

        mLayoutManager = layout;

        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
        }
    }

    public void setEmptyText(CharSequence message) {
        mEmptyMessage = message;
        applyEmptyText();
    }

    /**
     * Resolves the text through getResources, so the fragment must be attached when this is
     * called.
     */
    public void setEmptyText(@StringRes int messageResId) {
        setEmptyText(getResources().getText(messageResId));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (Objects.equals(mAdapter, adapter)) return;

        // Unregistering from the old adapter stops its later changes from toggling this fragment's
        // empty view.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(mObserver);
        }
        mEmpty = isEmpty(mAdapter);
        setEmptyTextVisibility(mListShown && mEmpty);

        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * For example, shown true with zero items hides the list and spinner and shows the empty view,
     * while shown false hides both list and empty view and shows the spinner.
     */
    public void setListShown(boolean shown) {
        mListShown = shown;

        mEmpty = isEmpty(mAdapter);
        setListVisibility(mListShown && !mEmpty);
        setEmptyTextVisibility(mListShown && mEmpty);
        setSpinnerVisibility(!mListShown);
    }

    private void setSpinnerVisibility(boolean visible) {
        if (mSpinnerView != null) {
            mSpinnerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void applyEmptyText() {
        if (mEmptyText != null) {
            mEmptyText.setText(mEmptyMessage);
        }
    }

    /**
     * Subclasses can override this to change which adapters count as empty; a null adapter always
     * counts as empty.
     */
    protected boolean isEmpty(@Nullable RecyclerView.Adapter<?> adapter) {
        return adapter == null || adapter.getItemCount() == 0;
    }

    private void setListVisibility(boolean visible) {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setEmptyTextVisibility(boolean visible) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mEmptyText != null) {
            mEmptyText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
