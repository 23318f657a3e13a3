/*
 * Shows recharge amounts as selectable rows, with the chosen row drawn on the pressed background.
 * Selection lives in each MoneyEntity's isselect flag. A tap sets the flag on that entry alone,
 * redraws the list and hands the entry to the hosting MyRechargeActivity.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.activity.MyRechargeActivity;
import com.v1.vr.entity.MoneyEntity;

import java.util.ArrayList;
import java.util.List;

public class MyRechargeAdapter extends BaseAdapter {

    private Context mContext;
    private List<MoneyEntity> mLstData;

    public MyRechargeAdapter(Context context) {
        mContext = context;
        mLstData = new ArrayList<MoneyEntity>();
    }

    /**
     * Returns the adapter's live list, so callers see, and can change, the entries and their
     * selection flags.
     */
    public List<MoneyEntity> getLstData() {
        return mLstData;
    }

    /**
     * Keeps the given list itself; null or empty input is ignored and the old rows stay.
     */
    public void setLstData(List<MoneyEntity> lstData) {
        if (lstData != null && lstData.size() > 0) {
            mLstData = lstData;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mLstData.size();
    }

    @Override
    public Object getItem(int position) {
        return mLstData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.activity_myrecharge_item, null);
            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final MoneyEntity info = mLstData.get(position);
        if (!TextUtils.isEmpty(info.getAmount())) {
            // The amount is followed by a 元 suffix, e.g. 30 shows as 30元; an empty amount clears
            // the text.
            holder.title.setText(info.getAmount() + "元");
        } else {
            holder.title.setText("");
        }
        if (info.isselect()) {
            holder.title.setBackgroundResource(R.mipmap.icon_myrecharge_item_bg_press);
        } else {
            holder.title.setBackgroundResource(R.mipmap.icon_myrecharge_item_bg_default);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is set before the redraw so getView picks up the new backgrounds. The
                // context must be a MyRechargeActivity or the cast below fails.
                setCurSelectItem(position);
                notifyDataSetChanged();
                ((MyRechargeActivity) mContext).updateDurianCoinNum(info);
            }
        });
        return convertView;
    }

    /**
     * Marks the entry at position and clears every other one, e.g. three entries and position 1
     * give false, true, false. An empty list is left as is.
     */
    private void setCurSelectItem(int position) {
        if (mLstData != null && mLstData.size() > 0) {
            for (int i = 0; i < mLstData.size(); i++) {
                MoneyEntity info = mLstData.get(i);
                if (i == position) {
                    info.setIsselect(true);
                } else {
                    info.setIsselect(false);
                }
            }
        }
    }

    private class Holder {
        public TextView title;
    }
}
