/*
 * Binds extract records to rows of the recharge list item layout, showing order number, coin
 * count, amount, status text and apply date. The adapter starts with an empty list, so it can be
 * attached before data arrives, and setLstData swaps in a new list and redraws. Every text view is
 * set on every bind, falling back to a fixed text when the value is empty, so recycled rows never
 * keep an older row's text.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.MyExtractListEntity;

import java.util.ArrayList;
import java.util.List;

public class ExtractListAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyExtractListEntity.MyExtractListInfo> mLstData;

    private class Holder {
        public TextView order;
        public ImageView image;
        public TextView money;
        public TextView num;
        public TextView paystate;
        public TextView time;
    }

    public ExtractListAdapter(Context context) {
        mContext = context;
        // Starting empty makes getCount return 0 until data is set.
        mLstData = new ArrayList<MyExtractListEntity.MyExtractListInfo>();
    }

    /**
     * Returns the list the adapter reads, not a copy, so changes made through it show after the
     * next notifyDataSetChanged.
     */
    public List<MyExtractListEntity.MyExtractListInfo> getLstData() {
        return mLstData;
    }

    public void setLstData(
            List<MyExtractListEntity.MyExtractListInfo> mLstData) {
        // A null or empty list is ignored and the current rows stay, so the adapter cannot be
        // cleared through this method.
        if (mLstData == null || mLstData.size() <= 0) {
            return;
        }
        this.mLstData = mLstData;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.activity_rechargelist_item, null);
            holder = new Holder();
            holder.order = (TextView) convertView.findViewById(R.id.tv_order);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.paystate = (TextView) convertView
                    .findViewById(R.id.tv_paystate);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MyExtractListEntity.MyExtractListInfo bill = mLstData.get(position);

        if (!TextUtils.isEmpty(bill.getSerialNumber())) {
            holder.order.setText("订单号：" + bill.getSerialNumber());

        } else {
            holder.order.setText("订单号：");
        }
        // The coin count is appended as given, e.g. "50" shows "金币X50", and an empty value shows
        // "金币X0".
        if (!TextUtils.isEmpty(bill.getLlCoin())) {
            holder.num.setText("金币X" + bill.getLlCoin());
        }
        else
        {
            holder.num.setText("金币X0");
        }
        if(!TextUtils.isEmpty(bill.getAmount()))
        {
            // A present amount gets a leading "+", e.g. "12.5" becomes "+12.5元", while an empty
            // one shows "0元" without the sign.
            holder.money.setText("+"+bill.getAmount()+"元");
        }
        else
        {
            holder.money.setText("0元");
        }

        // Status codes "0" and "1" share the in-progress text, "3" and "4" share the failure text
        // and "2" is success; any other value or an empty one clears the text and leaves the
        // colour as it was.
        if (!TextUtils.isEmpty(bill.getStatus())) {
            if ("0".equals(bill.getStatus()) || "1".equals(bill.getStatus())) {
                holder.paystate.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.paystate.setText("处理中");
            } else if ("2".equals(bill.getStatus())) {
                holder.paystate.setTextColor(mContext.getResources().getColor(R.color.yellow));
                holder.paystate.setText("提现成功");
            } else if ("3".equals(bill.getStatus()) || "4".equals(bill.getStatus())) {
                holder.paystate.setTextColor(mContext.getResources().getColor(R.color.color_ff4a00));
                holder.paystate.setText("提现失败");
            }
            else
            {
                holder.paystate.setText("");
            }
        }
        else
        {
            holder.paystate.setText("");
        }
        if(!TextUtils.isEmpty(bill.getApplyDate())) {
            holder.time.setText(bill.getApplyDate());
        }
        else
        {
            holder.time.setText("");
        }
        return convertView;
    }
}
