/*
 * Shows the "about us" screen: the product version plus a list of contact entries fetched from the
 * server. initView binds the title bar, whose back area finishes the activity, and the version
 * label; initData starts the request. On success the returned item list is stored and a new
 * adapter is attached, and on failure the server message is shown as a toast. Items whose action
 * is "1" show an icon and open the phone dialer when tapped.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.AboutUsEntity;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.view.autoview.MylistView;

import java.util.List;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView VersionCode;
    private AboutUsAdapter aboutUsAdapter;
    private MylistView usitems;
    /**
     * Shared with the adapter, which reads its size and items; it stays null until a successful
     * response arrives.
     */
    private List<AboutUsEntity.UsBody.UsItem> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
    }

    @Override
    protected void initData() {
        RequestData();
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.us_title)
                .findViewById(R.id.tv_title);
        title.setText(getTitle());
        findViewById(R.id.us_title).findViewById(R.id.lay_result)
                .setOnClickListener(AboutUsActivity.this);
        VersionCode = (TextView) findViewById(R.id.Versioncode);
        VersionCode.setText("V" + Constant.PRODUCT_VERSION);
        usitems = (MylistView) findViewById(R.id.usitems);
    }

    public void RequestData() {

        // The URL is the contact endpoint formatted with the product code, then the device id
        // appended directly.
        String url = String.format(Constant.ABOUT_US_CONTACT,
                Constant.PRODUCT_CODE) + Constant.DEVICEID;
        RequestManager.getInstance().getRequest(this, url,
                AboutUsEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object obj, int tag, String msg) {
                AboutUsEntity entity = (AboutUsEntity) obj;
                // Each level is checked for null so an empty or partial response leaves the list
                // without an adapter rather than failing.
                if (entity != null && entity.getBody() != null) {
                    if (entity.getBody().getList() != null) {
                        list = entity.getBody().getList();
                        if (list != null) {
                            // A fresh adapter is created on every successful response, so the view
                            // always reflects the latest list.
                            aboutUsAdapter = new AboutUsAdapter();
                            usitems.setAdapter(aboutUsAdapter);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int error, String msg) {
                showToast(msg);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_result:
                finish();
                break;
        }
    }

    private class AboutUsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View converw, ViewGroup viewGroup) {

            View convertView = null;
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(AboutUsActivity.this,
                        R.layout.about_us_item_layout, null);
                holder = new ViewHolder();
                holder.about_us_title = (TextView) convertView
                        .findViewById(R.id.about_us_title);
                holder.about_us_contact = (TextView) convertView
                        .findViewById(R.id.about_us_contact);
                holder.ivg = (ImageView) convertView.findViewById(R.id.ivg);
                holder.tip = (TextView) convertView.findViewById(R.id.tip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AboutUsEntity.UsBody.UsItem usItem = list.get(i);
            holder.about_us_title.setText(usItem.getTitle());
            holder.about_us_contact.setText(usItem.getContact());


            // Only an action equal to "1" counts as dialable; any other value hides the call icon.
            if (usItem.getAction().equals("1")) {
                holder.ivg.setVisibility(View.VISIBLE);
            } else {
                holder.ivg.setVisibility(View.GONE);
            }

            // The click listener is attached only for dialable items, so other rows do nothing
            // when tapped.
            if (usItem.getAction().equals("1")) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String mTel = usItem.getContact().toString();
                        final String addr = "转";
                        // Everything from the first "转" onward is dropped so only the leading
                        // number is dialed, e.g. "400-123转8" becomes "400-123".
                        if (mTel.contains(addr)) {
                            int pos = mTel.indexOf(addr);
                            mTel = mTel.substring(0, pos);
                        }
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTel));
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }


        /**
         * Caches the row's child views on the row through setTag so a reused row skips
         * findViewById.
         */
        private class ViewHolder {
            TextView about_us_title, about_us_contact, tip;
            ImageView ivg;
        }

    }
}
