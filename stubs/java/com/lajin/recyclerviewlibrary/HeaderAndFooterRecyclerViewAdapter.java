// Stand-in for the RecyclerView helper library com.lajin.recyclerviewlibrary (a header/footer RecyclerView
// wrapper, not served anywhere): an adapter that shows header views, then the items of an inner adapter, then
// footer views. Changes the inner adapter announces are passed on at the shifted positions. In a staggered grid,
// headers and footers (or whatever the ExStaggeredGridLayoutManager's span lookup says) take the full width.
package com.lajin.recyclerviewlibrary;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types [FIXED_TYPE_MIN, FIXED_TYPE_MIN + FIXED_TYPE_COUNT) are the header and footer views, one each. */
    private static final int FIXED_TYPE_MIN = Integer.MIN_VALUE;
    private static final int FIXED_TYPE_COUNT = 1 << 20;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private final ArrayList<View> mHeaderViews = new ArrayList<View>();
    private final ArrayList<View> mFooterViews = new ArrayList<View>();
    /** The headers set together through RecyclerViewUtils.setSameHeaderView; they follow the main header. */
    private final ArrayList<View> mSameHeaderViews = new ArrayList<View>();
    private final IdentityHashMap<View, Integer> mFixedTypes = new IdentityHashMap<View, Integer>();
    private int mNextFixedType = FIXED_TYPE_MIN;
    private RecyclerView mRecyclerView;

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (itemCount == 1) {
                notifyItemMoved(fromPosition + getHeaderViewsCount(), toPosition + getHeaderViewsCount());
            } else {
                notifyDataSetChanged();
            }
        }
    };

    /** Holds one header or footer view. */
    static final class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        if (innerAdapter == null) {
            throw new IllegalArgumentException("the inner adapter must not be null");
        }
        mInnerAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) innerAdapter;
        setHasStableIds(mInnerAdapter.hasStableIds());
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    /** Puts {@code header} at {@code index} among the headers; a view already there stays where it is. */
    void addHeaderView(int index, View header) {
        if (header == null) {
            throw new IllegalArgumentException("header is null");
        }
        if (mHeaderViews.contains(header)) {
            return;
        }
        mHeaderViews.add(Math.max(0, Math.min(index, mHeaderViews.size())), header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footer == null) {
            throw new IllegalArgumentException("footer is null");
        }
        if (mFooterViews.contains(footer)) {
            return;
        }
        mFooterViews.add(footer);
        notifyDataSetChanged();
    }

    /** The first footer view, or null. */
    public View getFooterView() {
        return mFooterViews.isEmpty() ? null : mFooterViews.get(0);
    }

    public void removeHeaderView(View view) {
        mSameHeaderViews.remove(view);
        if (mHeaderViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < getHeaderViewsCount();
    }

    public boolean isFooter(int position) {
        int firstFooter = getHeaderViewsCount() + innerCount();
        return position >= firstFooter && position < firstFooter + getFooterViewsCount();
    }

    /** The header that is not one of the "same" headers, or null. */
    View getMainHeaderView() {
        for (View v : mHeaderViews) {
            if (!mSameHeaderViews.contains(v)) {
                return v;
            }
        }
        return null;
    }

    /** Makes {@code views} the "same" headers, placed after the main header. */
    void setSameHeaderViews(List<View> views) {
        for (View old : new ArrayList<View>(mSameHeaderViews)) {
            if (!views.contains(old)) {
                mSameHeaderViews.remove(old);
                mHeaderViews.remove(old);
            }
        }
        for (View v : views) {
            if (v != null && !mSameHeaderViews.contains(v)) {
                mHeaderViews.remove(v);
                mHeaderViews.add(v);
                mSameHeaderViews.add(v);
            }
        }
        notifyDataSetChanged();
    }

    void removeSameHeaderViews() {
        mHeaderViews.removeAll(mSameHeaderViews);
        mSameHeaderViews.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + innerCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderViewsCount();
        int inner = innerCount();
        if (position < headers) {
            return fixedType(mHeaderViews.get(position));
        }
        if (position < headers + inner) {
            int type = mInnerAdapter.getItemViewType(position - headers);
            if (isFixedType(type)) {
                throw new IllegalArgumentException("inner adapter view type " + type + " is reserved for headers and footers");
            }
            return type;
        }
        return fixedType(mFooterViews.get(position - headers - inner));
    }

    @Override
    public long getItemId(int position) {
        int headers = getHeaderViewsCount();
        if (position >= headers && position < headers + innerCount()) {
            return mInnerAdapter.getItemId(position - headers);
        }
        return getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isFixedType(viewType)) {
            View view = viewOfType(viewType);
            if (view == null) {
                throw new IllegalStateException("no header or footer of view type " + viewType);
            }
            if (view.getParent() instanceof ViewGroup && view.getParent() != parent) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new FixedViewHolder(view);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        applySpan(holder, position);
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewsCount());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        applySpan(holder, position);
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewsCount(), payloads);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            return mInnerAdapter.onFailedToRecycleView(holder);
        }
        return false;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        if (mInnerAdapter != null) {
            mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
        if (mInnerAdapter != null) {
            mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    private int innerCount() {
        return mInnerAdapter == null ? 0 : mInnerAdapter.getItemCount();
    }

    private static boolean isFixedType(int type) {
        return type >= FIXED_TYPE_MIN && type < FIXED_TYPE_MIN + FIXED_TYPE_COUNT;
    }

    /** One view type per header or footer view, kept while the adapter lives. */
    private int fixedType(View view) {
        Integer type = mFixedTypes.get(view);
        if (type == null) {
            if (mNextFixedType >= FIXED_TYPE_MIN + FIXED_TYPE_COUNT) {
                throw new IllegalStateException("too many header and footer views");
            }
            type = mNextFixedType++;
            mFixedTypes.put(view, type);
        }
        return type;
    }

    private View viewOfType(int type) {
        for (View v : mHeaderViews) {
            if (mFixedTypes.get(v) != null && mFixedTypes.get(v) == type) {
                return v;
            }
        }
        for (View v : mFooterViews) {
            if (mFixedTypes.get(v) != null && mFixedTypes.get(v) == type) {
                return v;
            }
        }
        return null;
    }

    /** In a staggered grid, gives the item the full width when it is a header or footer or the span lookup says so. */
    private void applySpan(RecyclerView.ViewHolder holder, int position) {
        RecyclerView.LayoutManager lm = mRecyclerView == null ? null : mRecyclerView.getLayoutManager();
        if (!(lm instanceof StaggeredGridLayoutManager)) {
            return;
        }
        boolean full;
        if (lm instanceof ExStaggeredGridLayoutManager && ((ExStaggeredGridLayoutManager) lm).getSpanSizeLookup() != null) {
            full = ((ExStaggeredGridLayoutManager) lm).getSpanSizeLookup().getSpanSize(position) > 1;
        } else {
            full = isHeader(position) || isFooter(position);
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams slp;
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            slp = (StaggeredGridLayoutManager.LayoutParams) lp;
            if (slp.isFullSpan() == full) {
                return;
            }
        } else if (lp == null) {
            slp = (StaggeredGridLayoutManager.LayoutParams) lm.generateDefaultLayoutParams();
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            slp = new StaggeredGridLayoutManager.LayoutParams((ViewGroup.MarginLayoutParams) lp);
        } else {
            slp = new StaggeredGridLayoutManager.LayoutParams(lp);
        }
        slp.setFullSpan(full);
        holder.itemView.setLayoutParams(slp);
    }
}
