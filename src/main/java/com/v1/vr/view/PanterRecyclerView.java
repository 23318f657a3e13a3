/*
 * Wraps a RecyclerView that lays out partner entries in a four-column grid and offers it as the
 * view of an AbsSameHeadView. The PartnerAdapter is wrapped in a
 * HeaderAndFooterRecyclerViewAdapter, and setPartnerList or notifyDataSetChanged refresh both
 * layers after the data changes.
 */
package com.v1.vr.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lajin.recyclerviewlibrary.HeaderAndFooterRecyclerViewAdapter;
import com.v1.vr.R;
import com.v1.vr.adapter.PartnerAdapter;
import com.v1.vr.entity.PartnerEntity;

import java.util.ArrayList;

public class PanterRecyclerView extends AbsSameHeadView {
    private PartnerAdapter mPartnerAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<PartnerEntity> mPartnerList = new ArrayList<PartnerEntity>();
    private View rootView;
    private TextView moreView;
    private RecyclerView mRecyclerView;

    /**
     * The view tree is built at once, so getView can be called right after construction.
     */
    public PanterRecyclerView(Context context, LayoutInflater layoutInflater) {
        mContext = context;
        mLayoutInflater = layoutInflater;
        initView();
    }

    private void initView() {
        // Inflating with a null parent drops the layout root's own layout params, so width and
        // height are set explicitly.
        rootView = mLayoutInflater.inflate(R.layout.full_view_panter_view, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.parnter_recycler);
        mPartnerAdapter = new PartnerAdapter(mContext);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mPartnerAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        mRecyclerView.setLayoutManager(manager);
    }

    /**
     * Keeps the caller's list reference itself and hands it to the inner adapter; the wrapper is
     * notified too because it is the adapter the RecyclerView was given.
     */
    public void setPartnerList(ArrayList<PartnerEntity> partnerList) {
        mPartnerList = partnerList;
        if (mPartnerAdapter != null) {
            mPartnerAdapter.setLstData(mPartnerList);
            mPartnerAdapter.notifyDataSetChanged();
            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mHeaderAndFooterRecyclerViewAdapter != null) {
            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        }
        if (mPartnerAdapter != null) {
            mPartnerAdapter.notifyDataSetChanged();
        }

    }


}
