/*
 * Shows the logged-in user's income and withdrawal records in a pull-to-refresh list, fetched page
 * by page with POST requests. A pull-down resets pageNum to 0, and its rows replace listData. A
 * pull-up increments pageNum, and its rows are appended. The response handler fills listData, and
 * the inner adapter reads it for the row count and row contents. When offline at start, only the
 * no-network view is shown and no request is sent; an empty first page shows the no-record view
 * instead of the list.
 */
package com.v1.vr.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.ShouZhiData;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.pulltorefresh.PullToRefreshBase;
import com.v1.vr.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的->收支明细  Activity
 */
public class ShouZhiActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private ListViewAdapter listViewAdapter;
    private TextView nocode;
    private TextView nonet;
    /**
     * Incremented before a pull-up request is sent. It is not decremented when a request fails or
     * returns no rows.
     */
    private int pageNum = 0;//页数

    /**
     * Backing list for ListViewAdapter. It is changed only in onSuccess, and notifyDataSetChanged
     * follows each change.
     */
    private List<ShouZhiData.ShouZhiDataItem> listData = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouzhi);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getTitle());
        findViewById(R.id.lay_result).setOnClickListener(this);
        nocode = (TextView) findViewById(R.id.shouzhi_nocode);
        nonet = (TextView) findViewById(R.id.shouzhi_nonet);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.shouzhi_listview);
        listView = pullToRefreshListView.getRefreshableView();
    }

    @Override
    protected void setListener() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 0;

                //目前的刷新pageSize = 0
                requestGetData(pageNum + "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is advanced before sending, so pull-ups go 1, 2, 3 after a
                // refresh at 0.
                pageNum++;


                requestGetData(pageNum + "");
            }

        });

    }

    /**
     * page is passed as a string. The value "0" tells onSuccess that this is a refresh that
     * replaces the list rather than appending to it.
     */
    private void requestGetData(final String page){

        //收支明细URL
        String url = String.format(Constant.SHOUZHI_MINGXI,Constant.PRODUCT_CODE) + Constant.DEVICEID;

        ParamList paramList = new ParamList();
        // The uid comes from the login singleton, and the token comes from preferences under
        // "token", defaulting to an empty string.
        ParamList.Parameter uid = new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid());
        ParamList.Parameter token = new ParamList.Parameter("token", PreferencesUtils.getInstance(this).getString("token", ""));
        ParamList.Parameter ppage = new ParamList.Parameter("page", page);
        // The offset is sent as the constant "15" on every request.
        ParamList.Parameter offset = new ParamList.Parameter("offset", "15");
        paramList.add(uid);
        paramList.add(token);
        paramList.add(ppage);
        paramList.add(offset);



        RequestManager.getInstance().postRequest(this, url, paramList, ShouZhiData.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {

                // Called first, so the indicator stops whatever the response contains.
                pullToRefreshListView.onRefreshComplete();

                if (null != object){
                    ShouZhiData requestData = (ShouZhiData) object;

                    List<ShouZhiData.ShouZhiDataItem> list = requestData.getBody().getList();

                    // Example: page "0" with 10 rows clears listData and adds 10; page "2" with 15
                    // rows appends 15; page "2" with no rows leaves both the list and the views
                    // unchanged.
                    if (list != null && list.size() > 0){

                        if ("0".equals(page)){
                            //是刷新 清除数据,并且添加数据

                            listData.clear();
                            listData.addAll(list);
                        }else {
                            //是加载更多 只需要继续添加数据就OK了
                            listData.addAll(list);
                        }

                        listViewAdapter.notifyDataSetChanged();

                        pullToRefreshListView.setVisibility(View.VISIBLE);
                        nocode.setVisibility(View.GONE);
                    }else if ("0".equals(page)) {
                        pullToRefreshListView.setVisibility(View.GONE);
                        nocode.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // A failure only stops the indicator; no message is shown and listData is kept.
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void initData() {

        // The adapter must be set before the first refresh, because onSuccess calls
        // notifyDataSetChanged on it.
        listViewAdapter = new ListViewAdapter();
        listView.setAdapter(listViewAdapter);

        // While offline the list is hidden and no refresh is triggered, so the no-network view
        // stays until the screen is opened again.
        if (!Utils.checkConnection(this)) {
            nonet.setVisibility(View.VISIBLE);
            nocode.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.GONE);
        }else {

            // Triggers the pull-down listener, which sends the first request for page 0.
            pullToRefreshListView.doPullRefreshing(500);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lay_result://返回键
                finish();
                break;
        }
    }

    /**
     * Reads rows straight from listData by position. getItem returns null and getItemId returns 0,
     * so callers cannot get row objects through the adapter.
     */
    private class ListViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            // A new row view is inflated on every call and convertView is not reused.
            convertView = View.inflate(ShouZhiActivity.this, R.layout.listview_shouzhi_item, null);

            ImageView icon = (ImageView) convertView.findViewById(R.id.shouzhi_item_icon);
            TextView title = (TextView) convertView.findViewById(R.id.shouzhi_item_title);
            TextView playtimes = (TextView) convertView.findViewById(R.id.shouzhi_item_playtimes);
            TextView time = (TextView) convertView.findViewById(R.id.shouzhi_item_time);
            TextView jiner = (TextView) convertView.findViewById(R.id.shouzhi_item_jiner);

            ShouZhiData.ShouZhiDataItem shouZhiDataItem = listData.get(position);

            String strTitle = shouZhiDataItem.getLiveTitle();
            // A null title becomes empty, so the label shows only the type prefix.
            if (strTitle == null){
                strTitle = "";
            }

            // Type "2" is a withdrawal: white amount with a minus sign, and the viewer count
            // hidden. Any other type, including null, is shown as income; for example amount 5
            // gives "+5元".
            if ("2".equals(shouZhiDataItem.getType())){
                //提现
                icon.setImageResource(R.mipmap.shouzhi_mx_tixian);
                jiner.setTextColor(getResources().getColor(R.color.white));

                playtimes.setVisibility(View.GONE);
                jiner.setText("-" + shouZhiDataItem.getAmount() + "元");
                title.setText("[提现]" + strTitle);
            }else {
                //收入
                icon.setImageResource(R.mipmap.shouzhi_mx_shouru);
                jiner.setTextColor(getResources().getColor(R.color.yellow));

                playtimes.setVisibility(View.VISIBLE);
                jiner.setText("+" + shouZhiDataItem.getAmount() + "元");
                title.setText("[收入]" + strTitle);
            }

            // The viewer count is set for every row, but withdrawal rows keep it hidden.
            playtimes.setText(shouZhiDataItem.getPayCount() + "人观看");
            time.setText(shouZhiDataItem.getIncomeDate());


            return convertView;
        }
    }
}
