/*
 * Stand-in for the Wear support library's RecyclerViewMergeAdapter, which no registry serves: a
 * RecyclerView adapter (the served recyclerview-v7) that shows its child adapters one after
 * another. Each child's view types get merged types of their own, its change notifications are
 * passed on at its offset, and its holders are created, bound and recycled by it. Stable ids join
 * a number kept per child adapter with the child's own id, so equal ids of two children stay apart.
 */
package android.support.wearable.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "rawtypes"})
public class RecyclerViewMergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<Child> mChildren = new ArrayList<>();
    /** Every adapter ever added; its index here is the high part of its rows' merged ids. */
    private final ArrayList<RecyclerView.Adapter> mKnownAdapters = new ArrayList<>();
    /** Indexed by merged view type: the adapter and its own view type. */
    private final ArrayList<ViewType> mViewTypes = new ArrayList<>();
    private RecyclerView mRecyclerView;

    private static final class ViewType {
        final RecyclerView.Adapter mAdapter;
        final int mChildType;

        ViewType(RecyclerView.Adapter adapter, int childType) {
            mAdapter = adapter;
            mChildType = childType;
        }
    }

    /** A child adapter in the list, which observes it and passes its changes on. */
    private final class Child extends RecyclerView.AdapterDataObserver {
        final RecyclerView.Adapter mAdapter;

        Child(RecyclerView.Adapter adapter) {
            mAdapter = adapter;
        }

        private int offset() {
            return getOffset(mChildren.indexOf(this));
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(offset() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(offset() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(offset() + positionStart, itemCount);
        }
    }

    /** Appends the adapter after the others. */
    public void addAdapter(RecyclerView.Adapter adapter) {
        addAdapter(mChildren.size(), adapter);
    }

    /** Inserts the adapter before the one now at index. */
    public void addAdapter(int index, RecyclerView.Adapter adapter) {
        Child child = new Child(adapter);
        mChildren.add(index, child);
        if (!mKnownAdapters.contains(adapter)) {
            mKnownAdapters.add(adapter);
        }
        adapter.registerAdapterDataObserver(child);
        if (mRecyclerView != null) {
            adapter.onAttachedToRecyclerView(mRecyclerView);
        }
        notifyItemRangeInserted(getOffset(index), adapter.getItemCount());
    }

    /** Moves the adapter before the one now at index, or to the end when index is the count. */
    public void moveAdapter(int index, RecyclerView.Adapter adapter) {
        int from = getAdapterPosition(adapter);
        int to = from < index ? index - 1 : index;
        if (to == from) {
            return;
        }
        int count = adapter.getItemCount();
        int oldStart = getOffset(from);
        Child child = mChildren.remove(from);
        notifyItemRangeRemoved(oldStart, count);
        mChildren.add(to, child);
        notifyItemRangeInserted(getOffset(to), count);
    }

    /** Takes the adapter out of the list; does nothing when it is not there. */
    public void removeAdapter(RecyclerView.Adapter adapter) {
        int index = getAdapterPosition(adapter);
        if (index < 0) {
            return;
        }
        int start = getOffset(index);
        Child child = mChildren.remove(index);
        adapter.unregisterAdapterDataObserver(child);
        notifyItemRangeRemoved(start, adapter.getItemCount());
        if (mRecyclerView != null) {
            adapter.onDetachedFromRecyclerView(mRecyclerView);
        }
    }

    /** Returns the adapter's index among the children, or -1 when it is not one. */
    public int getAdapterPosition(RecyclerView.Adapter adapter) {
        for (int i = 0; i < mChildren.size(); i++) {
            if (mChildren.get(i).mAdapter == adapter) {
                return i;
            }
        }
        return -1;
    }

    /** Returns the child adapter that shows the merged position. */
    public RecyclerView.Adapter getAdapterForPosition(int position) {
        return mChildren.get(findChild(position)).mAdapter;
    }

    /** Returns the merged position's position inside its child adapter. */
    public int getChildPosition(int position) {
        return position - getOffset(findChild(position));
    }

    /** Returns the merged position of a child adapter's position. */
    public int getParentPosition(RecyclerView.Adapter adapter, int childPosition) {
        return getOffset(getAdapterPosition(adapter)) + childPosition;
    }

    /** Returns the child adapter's own item id for the merged position. */
    public long getChildItemId(int position) {
        return getAdapterForPosition(position).getItemId(getChildPosition(position));
    }

    /** Returns the merged position of the first row of the child at index. */
    private int getOffset(int index) {
        int offset = 0;
        for (int i = 0; i < index; i++) {
            offset += mChildren.get(i).mAdapter.getItemCount();
        }
        return offset;
    }

    /** Returns the index of the child that shows the merged position. */
    private int findChild(int position) {
        int start = 0;
        for (int i = 0; i < mChildren.size(); i++) {
            start += mChildren.get(i).mAdapter.getItemCount();
            if (position < start) {
                return i;
            }
        }
        throw new IndexOutOfBoundsException("No child adapter shows position " + position);
    }

    @Override
    public int getItemCount() {
        return getOffset(mChildren.size());
    }

    @Override
    public long getItemId(int position) {
        RecyclerView.Adapter adapter = getAdapterForPosition(position);
        int childPosition = getChildPosition(position);
        long childId = adapter.hasStableIds() ? adapter.getItemId(childPosition) : childPosition;
        return ((long) mKnownAdapters.indexOf(adapter) << 48) ^ childId;
    }

    @Override
    public int getItemViewType(int position) {
        RecyclerView.Adapter adapter = getAdapterForPosition(position);
        int childType = adapter.getItemViewType(getChildPosition(position));
        for (int i = 0; i < mViewTypes.size(); i++) {
            ViewType type = mViewTypes.get(i);
            if (type.mAdapter == adapter && type.mChildType == childType) {
                return i;
            }
        }
        mViewTypes.add(new ViewType(adapter, childType));
        return mViewTypes.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewType type = mViewTypes.get(viewType);
        return type.mAdapter.onCreateViewHolder(parent, type.mChildType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getAdapterForPosition(position).onBindViewHolder(holder, getChildPosition(position));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        mViewTypes.get(holder.getItemViewType()).mAdapter.onViewRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        for (Child child : mChildren) {
            child.mAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        for (Child child : mChildren) {
            child.mAdapter.onDetachedFromRecyclerView(recyclerView);
        }
        mRecyclerView = null;
    }
}
