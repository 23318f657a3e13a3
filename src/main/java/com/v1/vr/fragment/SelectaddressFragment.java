/*
 * Lists address zones by name and reports the tapped zone to a callback. The zones and callback
 * come through the two-argument constructor, and the zones can also come later through setData.
 * The list adapter reads addressData directly, so replacing that field and notifying the adapter
 * is all a refresh needs.
 */
package com.v1.vr.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.AddressData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SelectaddressFragment extends BaseFragment {
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;

    private ListView listView;
    private ArrayList<String> address = new ArrayList<>();
    private MyListAdapter myListAdapter;

    public SelectaddressFragment() {
    }

    /**
     * The callback and zones are kept in plain fields, not arguments, so a fragment the system
     * recreates through the empty constructor has neither.
     */
    public SelectaddressFragment(SelectClickCallBack selectClickCallBack,List<? extends AddressData.BaseZone> addressData) {
        this.selectClickCallBack = selectClickCallBack;
        this.addressData = addressData;
    }

    public SelectClickCallBack selectClickCallBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selectaddress_list, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        myListAdapter = new MyListAdapter();
        listView.setAdapter(myListAdapter);

        return view;
    }

    private List<? extends AddressData.BaseZone> addressData;

    /**
     * Must be called after onCreateView, because myListAdapter is created there and notified here.
     */
    public void setData(List<? extends AddressData.BaseZone> addressData){
        this.addressData = addressData;

        myListAdapter.notifyDataSetChanged();
    }


    public class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // addressData is null after recreation until setData is called, so the list is empty then.
            return addressData == null ? 0 : addressData.size();
        }

        /**
         * getItem and getItemId carry no data; getView builds rows by reading addressData by
         * index.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated for every position and the recycled view is not reused; each
            // row gets its own click listener holding its zone.
            view = View.inflate(getActivity(), R.layout.listview_text_item, null);
            TextView textView = (TextView) view.findViewById(R.id.select_address_item_text);
            final AddressData.BaseZone baseZone = addressData.get(i);
            textView.setText(baseZone.getName());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Without a callback the tap does nothing.
                   if (selectClickCallBack != null) {
                       selectClickCallBack.OnClick(baseZone);
                   }
                }
            });

            return view;
        }
    }

    /**
     * Receives the zone of the row the user tapped.
     */
    public interface SelectClickCallBack {
        public void OnClick(AddressData.BaseZone baseZone);
    }
}
