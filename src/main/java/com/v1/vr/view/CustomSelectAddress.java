/*
 * Shows a dialog anchored to the bottom of the screen, where the user picks a province, then a
 * city, then a district, each level on its own ViewPager page. The caller supplies the address
 * tree with setAddressData before show(), and the first page is built from its top-level list when
 * the view is created. Every pick goes through selectClickCallBack. A province or city pick
 * rebuilds the shared fragments list up to the next level and moves the pager there. A district
 * pick closes the dialog and hands the joined names to the ResultHandler.
 */
package com.v1.vr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.AddressData;
import com.v1.vr.fragment.SelectaddressFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-argument constructor keeps the context and handler only in fields, so an instance
 * rebuilt by the system through the empty constructor has neither; show() and the final district
 * pick depend on both, so such an instance closes itself.
 */
@SuppressLint("ValidFragment")
public class CustomSelectAddress extends DialogFragment {
    private View mLayout;
    private ViewPager viewPager;
    /**
     * Address tree that seeds the first page; if it is still null when the view is created, the
     * pager gets no adapter and stays empty.
     */
    private AddressData mAddressData;
    private Context mContext;
    private ImageView tv_cancel;
    private TextView tv_province,tv_city,tv_district;
    private List<AddressData.BaseZone> addressData = new ArrayList<>();
    /**
     * Pages currently shown, in level order. The adapter holds this same list object, so it is
     * cleared and refilled rather than replaced.
     */
    private ArrayList<Fragment> fragments;
    private SelectaddressFragment oneSelectaddressFragment;
    private SelectaddressFragment twoSelectaddressFragment;
    private SelectaddressFragment threeSelectaddressFragment;
    private AddressPagerAdapter addressPagerAdapter;
    private ResultHandler handler;


    public CustomSelectAddress(){}
    public CustomSelectAddress(Context context,ResultHandler handler){
        this.mContext=context;
        this.handler=handler;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (handler == null)
            dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The window is configured before the super call. It is anchored to the bottom, stretched
        // to full width and given a height that wraps the content, so the dialog sits along the
        // lower edge of the screen.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.custom_select_address, container);
        // The transparent window background lets the layout's own background show. ADJUST_RESIZE
        // shrinks the window when the soft keyboard opens.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
        return mLayout;
    }

    private void initView(){
        tv_cancel = (ImageView) mLayout.findViewById(R.id.tv_cancel);
        viewPager = (ViewPager)mLayout.findViewById(R.id.select_address_viewpager);
        tv_province=(TextView)mLayout.findViewById(R.id.select_address_province);
        tv_city=(TextView)mLayout.findViewById(R.id.select_address_city);
        tv_district=(TextView)mLayout.findViewById(R.id.select_address_district);
        fragments=new ArrayList<>();
        initAddressFragment();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    private void initAddressFragment(){
        // setAddressData must run before the view is created, that is before show(). Otherwise
        // nothing is set on the pager and no pick can ever reach the callback.
        if (mAddressData==null) return;
        oneSelectaddressFragment=new SelectaddressFragment(selectClickCallBack, mAddressData.getBody().getList());
        fragments.add(oneSelectaddressFragment);
        // Uses the child fragment manager because the pages live inside this dialog fragment.
        addressPagerAdapter = new AddressPagerAdapter(this.getChildFragmentManager(), fragments);
        viewPager.setAdapter(addressPagerAdapter);
    }

    public void setAddressData(AddressData addressData){
        mAddressData=addressData;
    }

    /**
     * The stored context is cast to FragmentActivity to reach its support fragment manager, so any
     * other kind of context throws ClassCastException here.
     */
    public void show(){
        show(((FragmentActivity)mContext).getSupportFragmentManager(),"");
    }
    private SelectaddressFragment.SelectClickCallBack selectClickCallBack=new SelectaddressFragment.SelectClickCallBack() {
        @Override
        public void OnClick(AddressData.BaseZone mBaseZone) {
            if (mBaseZone instanceof AddressData.Province){
                AddressData.Province mProvince=(AddressData.Province)mBaseZone;
                // A province pick drops any district page. The list is rebuilt with only the first
                // two pages, so if three pages were showing, the count falls from 3 to 2.
                fragments.clear();
                fragments.add(oneSelectaddressFragment);
                // FragmentPagerAdapter keeps the fragment it first created for each position. The
                // second page is therefore reused and refilled through setData instead of being
                // swapped for a new instance; the district page below follows the same pattern.
                if (twoSelectaddressFragment==null) {
                    twoSelectaddressFragment = new SelectaddressFragment(selectClickCallBack, mProvince.getCity());
                } else {
                    twoSelectaddressFragment.setData(mProvince.getCity());
                }
                fragments.add(twoSelectaddressFragment);
                addressPagerAdapter.setFragmentsData(fragments);
                viewPager.setCurrentItem(1);
                tv_province.setText(mBaseZone.getName());
                tv_province.setTextColor(getResources().getColor(R.color.color_404040));
                tv_city.setVisibility(View.VISIBLE);
            }else if (mBaseZone instanceof AddressData.City){
                AddressData.City mCity=(AddressData.City)mBaseZone;
                fragments.clear();
                fragments.add(oneSelectaddressFragment);
                // The city page is reused as it is; only the district page is created or refilled.
                fragments.add(twoSelectaddressFragment);
                if (threeSelectaddressFragment==null){
                    threeSelectaddressFragment=new SelectaddressFragment(selectClickCallBack,mCity.getDistrict());
                }else{
                    threeSelectaddressFragment.setData(mCity.getDistrict());
                }
                fragments.add(threeSelectaddressFragment);
                addressPagerAdapter.setFragmentsData(fragments);
                viewPager.setCurrentItem(2);
                tv_city.setText(mBaseZone.getName());
                tv_city.setTextColor(getResources().getColor(R.color.color_404040));
                tv_district.setVisibility(View.VISIBLE);
            }else if (mBaseZone instanceof AddressData.District){
                dismiss();
                // The result joins three names with no separator: the two labels set by earlier
                // picks, then the district itself. For example, labels "Guangdong" and "Shenzhen"
                // with district "Nanshan" give "GuangdongShenzhenNanshan".
                handler.handle(tv_province.getText().toString()+tv_city.getText().toString()+mBaseZone.getName());
            }
        }
    };

    public interface ResultHandler {
        void handle(String result);
    }

    /**
     * Serves pages straight from a list of ready fragment instances, one per position.
     */
    class AddressPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;

        /**
         * notifyDataSetChanged makes the pager re-read getCount after the list grows or shrinks.
         * Positions that already exist keep their fragments, because getItemPosition is not
         * overridden.
         */
        public void setFragmentsData(List<Fragment> newlist){
            this.list=newlist;
            notifyDataSetChanged();
        }
        public AddressPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
