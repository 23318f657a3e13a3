/*
 * Holds the item list for a RecyclerView adapter. setDataList replaces the whole list and
 * refreshes everything, addAll appends and reports only the inserted range, and getItemCount
 * follows the list size.
 */
package com.v1.vr.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 持有数据列表的 RecyclerView.Adapter 基类; 子类实现 onCreateViewHolder 与 onBindViewHolder
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mDataList = new ArrayList<T>();

    /**
     * Does nothing here; subclasses override it to bind their rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 替换全部数据并刷新
     */
    public void setDataList(Collection<T> list) {
        mDataList.clear();
        // A null list just clears, leaving zero items.
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加数据, 只通知新增的部分
     */
    public void addAll(Collection<T> list) {
        // Null or empty input changes nothing and sends no notification.
        if (list == null || list.isEmpty()) {
            return;
        }
        int lastIndex = mDataList.size();
        mDataList.addAll(list);
        // Example: 10 existing items plus 5 new ones report an insert of 5 at position 10,
        // covering positions 10 to 14.
        notifyItemRangeInserted(lastIndex, list.size());
    }
}
