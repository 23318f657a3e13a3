/*
 * Binds VrGoods.DataGood items from the inherited mDataList to rows of vr_good_item, showing each
 * good's picture, name and price. A row click opens one of two activities depending on whether the
 * good has a URL. The ViewHolder looks up the row's views once when it is created, and binding
 * writes picture, name and price into them. The click handler reads the item at click time by the
 * holder's current adapter position, and it acts only when a network connection is present.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lajin.recyclerviewlibrary.RecyclerViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.activity.VrGoodInfoActivity;
import com.v1.vr.activity.VrPayActivity;
import com.v1.vr.entity.VrGoods;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;

public class VrgoodAdapter extends ListBaseAdapter<VrGoods.DataGood> {

    private LayoutInflater mInflater;
    private Context mContext;
    private RecyclerView mRecyclerView;

    /**
     * The context is kept both for inflating rows and for starting activities from row clicks. The
     * RecyclerView is kept for position lookups on click.
     */
    public VrgoodAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRecyclerView = recyclerView;
    }

    /**
     * Appends and notifies only the inserted range, starting at the old size. For 2 existing goods
     * plus 3 new ones that range is positions 2 to 4. Nothing is notified when addAll reports no
     * change.
     */
    private void addAll(ArrayList<VrGoods.DataGood> data) {
        int start = mDataList.size();
        if (mDataList.addAll(data)) {
            notifyItemRangeInserted(start, data.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.vr_good_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VrGoods.DataGood info = mDataList.get(position);
        if (info != null && holder != null) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            if(viewHolder!=null){
                // The picture is loaded with the shop image options.
                ImageLoader.getInstance().displayImage(info.getPic(), viewHolder.image, Constant.IMAGE_OPTIONS_FOR_VR_SHOP);
                viewHolder.vrname.setText(info.getName());
                // The price is prefixed with the yuan sign by string concatenation, so a price of
                // "99" shows as ¥99.
                viewHolder.nowprice.setText("¥"+info.getPrice());
            }
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout item;
        private TextView oldprice,nowprice,vrname;
        private ImageView image,return_img;

        public ViewHolder(View itemView) {
            super(itemView);
            item=(RelativeLayout)itemView.findViewById(R.id.item);
            oldprice=(TextView)itemView.findViewById(R.id.oldprice);
            nowprice=(TextView)itemView.findViewById(R.id.nowprice);
            vrname=(TextView)itemView.findViewById(R.id.vr_name);
            image = (ImageView) itemView.findViewById(R.id.img);
            return_img=(ImageView)itemView.findViewById(R.id.return_img);


            // The item is resolved at click time through RecyclerViewUtils and the stored
            // RecyclerView. Offline, only the no-network toast is shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VrGoods.DataGood info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
                    if (!Utils.checkConnection(mContext)) {
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
                    } else {
                         // A good with an empty URL opens VrPayActivity, and one with a URL opens
                         // VrGoodInfoActivity. Both receive the item under the extra key "Vrgood",
                         // so receivers must read that key. putExtra requires DataGood to be
                         // Serializable or Parcelable.
                         if(TextUtils.isEmpty(info.getUrl())){
                             Intent intent =new Intent(mContext, VrPayActivity.class);
                             intent.putExtra("Vrgood",info);
                             mContext.startActivity(intent);
                         }else{
                             Intent intent =new Intent(mContext, VrGoodInfoActivity.class);
                             intent.putExtra("Vrgood",info);
                             mContext.startActivity(intent);
                         }


                    }
                }
            });

        }
    }
}
