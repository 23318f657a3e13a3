/*
 * Binds a list of recharge records to list rows, one row per record. Inflated rows are reused
 * through a holder stored in the view tag, so each child view is looked up only once. The adapter
 * keeps its list until a caller replaces it with setLstData, which also refreshes the list view.
 * Every text field falls back to a fixed default when its value is empty.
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
import com.v1.vr.entity.MyRechargeListEntity;

import java.util.ArrayList;
import java.util.List;

public class RechargeListAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyRechargeListEntity.MyRechargeListInfo> mLstData;

    public RechargeListAdapter(Context context) {
        mContext = context;
        mLstData = new ArrayList<MyRechargeListEntity.MyRechargeListInfo>();
    }

    /**
     * Returns the backing list itself, so changes made through it appear only after the adapter is
     * told to refresh.
     */
    public List<MyRechargeListEntity.MyRechargeListInfo> getLstData() {
        return mLstData;
    }

    /**
     * A null or empty list is ignored, so the rows already shown stay in place. A non-empty list
     * replaces the reference and triggers a redraw.
     */
    public void setLstData(List<MyRechargeListEntity.MyRechargeListInfo> lstData) {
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
        // The position doubles as the id, so an id follows the slot, not the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A fresh row is inflated and its child views are cached in a Holder tag. A recycled row
        // reuses that tag, so every field below has to be set on each call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.activity_rechargelist_item, null);
            holder = new Holder();
            holder.order = (TextView) convertView.findViewById(R.id.tv_order);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.paystate = (TextView) convertView.findViewById(R.id.tv_paystate);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MyRechargeListEntity.MyRechargeListInfo info = mLstData.get(position);
        // Method codes "1" to "3" each pick one of three payment icons. Any other code, or an
        // empty one, sets no icon, and the image keeps what it last held.
        if (!TextUtils.isEmpty(info.getPay_method())) {
            if ("1".equals(info.getPay_method())) {
                holder.image.setImageResource(R.mipmap.icon_recharge_alipay);
            } else if ("2".equals(info.getPay_method())) {
                holder.image.setImageResource(R.mipmap.icon_recharge_weixin);
            } else if ("3".equals(info.getPay_method())) {
                holder.image.setImageResource(R.mipmap.icon_recharge_apple);
            }
        }
        if (!TextUtils.isEmpty(info.getOrderId())) {
            holder.order.setText("订单号：" + info.getOrderId());
        } else {
            holder.order.setText("订单号：");
        }
        if (!TextUtils.isEmpty(info.getLlCoin())) {
            holder.num.setText("金币X" + info.getLlCoin());
        } else {
            holder.num.setText("金币X0");
        }
        // A price such as "12" shows as "-12" followed by the currency unit. An empty price shows
        // a plain zero without the minus sign.
        if (!TextUtils.isEmpty(info.getPay_price())) {
            holder.money.setText("-" + info.getPay_price() + "元");
        } else {
            holder.money.setText("0元");
        }
        // Status "1" and "2" each set their own color and label. Any other value clears the text
        // but leaves the color as it was.
        if (!TextUtils.isEmpty(info.getPay_status())) {
            if ("1".equals(info.getPay_status())) {
                holder.paystate.setTextColor(mContext.getResources().getColor(R.color.yellow));
                holder.paystate.setText("支付成功");
            } else if ("2".equals(info.getPay_status())) {
                holder.paystate.setTextColor(mContext.getResources().getColor(R.color.color_ff4a00));
                holder.paystate.setText("支付失败");
            } else {
                holder.paystate.setText("");
            }
        } else {
            holder.paystate.setText("");
        }
        if (!TextUtils.isEmpty(info.getAddtime())) {
            holder.time.setText(info.getAddtime());
        } else {
            holder.time.setText("");
        }
        return convertView;
    }

    /**
     * Caches the six child views of one row so getView avoids repeated findViewById calls.
     */
    private class Holder {
        public TextView order;
        public ImageView image;
        public TextView money;
        public TextView num;
        public TextView paystate;
        public TextView time;
    }

}
