/*
 * Lists the user's redeem codes page by page on top of AbsRecycleViewActivity, whose requestData
 * hook routes every refresh and load-more into requestGetData. That method signs a GET request
 * with an MD5 of device id, uid and timestamp, appends each returned page to listData and advances
 * pageNum. It also drives the empty view and the load-more footer through emptyView and mHandler.
 * The adapter gets rows from listData through updateRedeemCodeListData, and the right toolbar
 * button opens ExchangeCodeActivity, whose result code of 1 reloads the list from page 0 along
 * with the user info.
 */
package com.v1.vr.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lajin.recyclerviewlibrary.RecyclerViewUtils;
import com.v1.vr.R;
import com.v1.vr.adapter.ListBaseAdapter;
import com.v1.vr.entity.ExchangeCodeData;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.MD5;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的兑换码列表
 */
public class MyRedeemCodeActivity extends AbsRecycleViewActivity implements View.OnClickListener{
    private List<ExchangeCodeData.ExchangeCode> listData = new ArrayList<ExchangeCodeData.ExchangeCode>();
    /**
     * Index of the next page to request, sent as p. It is rewritten from each non-empty response
     * and ignored when refreshing.
     */
    private int pageNum = 0;
    private ListViewAdapter listViewAdapter;
    private LinearLayout backResult;
    private TextView exchange;

    @Override
    protected String getActivityTitle() {
        return "我的兑换码";
    }

    /**
     * Wires the back area and the exchange button in the shared title bar. It runs from
     * initRedeemCodeList each time initMainData is called.
     */
    protected void initRedeemCodeView(){
        backResult = (LinearLayout) findViewById(R.id.lay_result);
        exchange = (TextView) findViewById(R.id.tv_right);
        exchange.setText("兑换");
        exchange.setTextSize(16);
        exchange.setTextColor(getResources().getColor(R.color.color_404040));
        exchange.setVisibility(View.VISIBLE);
        backResult.setOnClickListener(this);
        exchange.setOnClickListener(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.partner_activity_layout;
    }

    /* (non-Javadoc)
     * @see com.v1.vr.activity.AbsRecycleViewActivity#requestData(boolean, boolean)
     */
    @Override
    protected void requestData(boolean isRefresh, boolean isLoadMore) {
        requestGetData(isRefresh, isLoadMore);
    }

    @Override
    protected void initMainData() {
        initRedeemCodeList();
    }
    private void initRedeemCodeList(){
        // 初始化列表数据
        if (listViewAdapter == null) {
            // The adapter is built only once. listData is usually still empty at this point, so
            // rows arrive later through updateRedeemCodeListData.
            listViewAdapter = new ListViewAdapter(this, mRecyclerView);
            listViewAdapter.addAll(listData);
            setAdapter(listViewAdapter);
        }
        setRecyclerViewLayoutManager(getLayoutManager());
        initRedeemCodeView();
    }
    /* (non-Javadoc)
     * @see com.v1.vr.activity.AbsRecycleViewActivity#getLayoutManager()
     */
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }



    private void requestGetData(final boolean isRefresh, final boolean isLoaderMore) {
        int start = pageNum;
        if(isRefresh){
            // A refresh always restarts from page 0, whatever page was last loaded.
            start = 0;
        }
        // key = MD5(设备号_uid_时间戳_密钥)
        long tm = System.currentTimeMillis();
        // The same tm goes into both the hashed string and the tm parameter, so the key in the URL
        // matches the time sent with it.
        String devid_uid_tm_key = Constant.DEVICEID + "_" + VrLogininfo.getInstance().getUid() + "_" + tm + "_" + "EXCHANGE_CODE_KEY_PLACEHOLDER";
        devid_uid_tm_key = MD5.getMessageDigest(devid_uid_tm_key);
        String url = String.format(Constant.MY_EXCHANGECODE_DATA,
                Constant.PRODUCT_CODE) + Constant.DEVICEID
                + "&uid=" + VrLogininfo.getInstance().getUid()
                + "&tm=" + tm
                + "&p=" + start
                + "&key=" + devid_uid_tm_key;

        RequestManager.getInstance().getRequest(this, url, ExchangeCodeData.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                // The loading view is set back to normal as soon as any response arrives, before
                // the body is checked.
                emptyView.setLoadingState(TAG, EmptyView.LoadingState.NORMAL);
                if (object != null) {
                    ExchangeCodeData exchangeCodeData = (ExchangeCodeData) object;
                    if (exchangeCodeData != null && exchangeCodeData.getBody()!= null
                            && exchangeCodeData.getBody().getData() != null && exchangeCodeData.getBody().getData().size() > 0) {
                        isNoMoreData = false;

                        // Example: a response with page 2 and page count 3 gives 2 + 1 >= 3, so
                        // isNoMoreData becomes true and pageNum ends at 3.
                        pageNum = exchangeCodeData.getBody().getPage();
                        if (isRefresh) {
                            // A refresh drops the old rows before the new page is appended, while
                            // a load-more tells the footer it finished normally.
                            listData.clear();
                        }else if(isLoaderMore){
                            mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_NORMAL);
                        }

                        listData.addAll(exchangeCodeData.getBody().getData());
                        if ((pageNum + 1) >= exchangeCodeData.getBody().getPageNum()) {
                            isNoMoreData = true;
                        }
                        pageNum = pageNum + 1;
                        updateRedeemCodeListData();
                    } else {
                        // An empty or missing page ends a load-more. For an initial load or a
                        // refresh it shows the empty state and leaves listData unchanged.
                        if(isLoaderMore){
                            isNoMoreData = true;
                            mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_END);
                        }else {
                            emptyView.setLoadingState(TAG, EmptyView.LoadingState.EMPTY);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // An initial load shows the error view and a load-more shows the footer error,
                // while a refresh gets only the toast below.
                if (!isRefresh && !isLoaderMore) {
                    emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING_ERROR);
                } else if(isLoaderMore){
                    mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_ERROR);
                }

                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            }
        });
    }

    private void updateRedeemCodeListData() {
        // Pushes the whole accumulated list into the adapter and redraws through the header/footer
        // adapter held by the base class.
        listViewAdapter.setDataList(listData);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on the result code, not the request code. ExchangeCodeActivity returning 1
        // reloads the list from page 0 and fetches the user info again to update the coin count.
        switch (resultCode) {
            case 1:
                // 更新列表
                requestData(true, false);
                // 更新界面金币数
                RequestEngine engine = new RequestEngine();
                engine.getUserInfoByToken(this);
                break;
        }
    }

    /**
     * Request code for ExchangeCodeActivity. onActivityResult does not check it.
     */
    private final int CONFIRM_EXCHANGE_CODE = 0;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_result:
                MyRedeemCodeActivity.this.finish();
                break;
            case R.id.tv_right:
                Intent intent = new Intent(MyRedeemCodeActivity.this,ExchangeCodeActivity.class);
                this.startActivityForResult(intent, CONFIRM_EXCHANGE_CODE);
                break;
        }
    }

    public class ListViewAdapter extends ListBaseAdapter<ExchangeCodeData.ExchangeCode> {
        private Context mContext;
        private LayoutInflater mInflater;
        private RecyclerView mRecyclerView;

        public ListViewAdapter(Context context, RecyclerView recyclerView) {

            mContext = context;
            mInflater = LayoutInflater.from(context);
            mRecyclerView = recyclerView;
        }

        private void addAll(List<ExchangeCodeData.ExchangeCode> listData) {
            // Inserts at the old end and notifies only that range, and only when addAll reports
            // that the list changed.
            final int lastIndex = mDataList.size();

            if (mDataList.addAll(listData)) {
                notifyItemRangeInserted(lastIndex, listData.size());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.listview_exchangecode_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


            // Rows are read by position from the activity's listData.
            ExchangeCodeData.ExchangeCode exchangeCode = listData.get(position);

            if (exchangeCode == null || holder == null) {
                return;
            }

            ViewHolder viewHolder = (ViewHolder) holder;

            if (viewHolder == null) {
                return;
            }

            viewHolder.title.setText(exchangeCode.getTitle());
            viewHolder.code.setText("兑换码:"+exchangeCode.getCode());
            viewHolder.time.setText("兑换码有效期至:"+exchangeCode.getEndTime());
            // Status "0", "1" and "2" map to unused, used and expired. Any other value leaves the
            // text and colour this recycled holder showed before.
            if("0".equals(exchangeCode.getStatus())){
                viewHolder.status.setText("未使用");
                viewHolder.status.setTextColor(getResources().getColor(R.color.yellow));
            }else if("1".equals(exchangeCode.getStatus())){
                viewHolder.status.setText("已使用");
                viewHolder.status.setTextColor(getResources().getColor(R.color.white));
            }else if("2".equals(exchangeCode.getStatus())){
                viewHolder.status.setText("已过期");
                viewHolder.status.setTextColor(getResources().getColor(R.color.color_4f5f7f));
            }


        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView title, code, time, status;

            public ViewHolder(View itemView) {
                super(itemView);

                title = (TextView) itemView.findViewById(R.id.exchangecode_title);
                code = (TextView) itemView.findViewById(R.id.exchangecode_code);
                time = (TextView) itemView.findViewById(R.id.exchangecode_time);
                status = (TextView) itemView.findViewById(R.id.exchangecode_status);


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resolves the clicked row through RecyclerViewUtils.getAdapterPosition
                        // and shows a no-network toast when offline.
                        final ExchangeCodeData.ExchangeCode auction = mDataList.get(RecyclerViewUtils
                                .getAdapterPosition(mRecyclerView, ViewHolder.this));
                        if (!Utils.checkConnection(mContext)) {
                            //without network
                            Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

}
