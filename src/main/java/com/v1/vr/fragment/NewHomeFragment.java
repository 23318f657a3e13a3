/*
 * Hosts three child fragments in a CustomViewPager under a three-tab header plus a search icon.
 * All setup happens in onCreateView through findView. A tap on a tab and a swipe both end in the
 * matching show method, which colours that tab's text, shows its indicator and moves the pager if
 * it is not already on that page. The pager opens on the live page, and the search icon opens
 * SearchActivity.
 */
package com.v1.vr.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.activity.SearchActivity;
import com.v1.vr.adapter.FragAdapter;
import com.v1.vr.view.CustomViewPager;

import java.util.ArrayList;

public class NewHomeFragment extends BaseFragment implements View.OnClickListener{
    private RelativeLayout fullViewLayout;
    private RelativeLayout liveLayout;
    private RelativeLayout vipLayout;
    private TextView fullViewTv;
    private TextView liveTv;
    private TextView vipTv;
    private View fullViewIv;
    private View liveIv;
    private View vipIv;
    private ImageView searchView;
    private CustomViewPager mCustomViewPager;
    private FragAdapter mFragAdapter;
    /**
     * Kept as a field and filled only once, so a recreated view reuses the same three fragment
     * instances.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData is empty, so findView does all the wiring and the page setup.
        rootView = inflater.inflate(R.layout.new_home_fragment,null);
        findView();
        return rootView;
    }

    @Override
    protected void initData() {

    }

    private void findView() {
        fullViewLayout = (RelativeLayout) rootView.findViewById(R.id.full_view_layout);
        liveLayout = (RelativeLayout) rootView.findViewById(R.id.live_layout);
        vipLayout = (RelativeLayout) rootView.findViewById(R.id.vip_layout);

        fullViewTv = (TextView)rootView.findViewById(R.id.full_view);
        liveTv = (TextView) rootView.findViewById(R.id.live);
        vipTv = (TextView) rootView.findViewById(R.id.vip);

        fullViewIv = rootView.findViewById(R.id.full_view_iv);
        liveIv = rootView.findViewById(R.id.live_iv);
        vipIv = rootView.findViewById(R.id.vip_iv);

        searchView = (ImageView) rootView.findViewById(R.id.search);

        fullViewLayout.setOnClickListener(this);
        liveLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        searchView.setOnClickListener(this);

        mCustomViewPager = (CustomViewPager) rootView.findViewById(R.id.home_vierpager);
        // Without the isEmpty guard, a second onCreateView on the same instance would grow the
        // list to six pages. The add order fixes the indices used everywhere: 0 full view, 1 live,
        // 2 VIP.
        if (fragmentList.isEmpty()) {
            fragmentList.add(new FullViewFragment());
            fragmentList.add(new HomeLiveFragment());
            fragmentList.add(new HomeVipFragment());
        }
        // The child fragment manager nests the pages inside this fragment.
        mFragAdapter = new FragAdapter(getChildFragmentManager(), fragmentList);
        mCustomViewPager.setAdapter(mFragAdapter);
        // With three pages, a limit of 2 keeps both other pages alive from any position.
        mCustomViewPager.setOffscreenPageLimit(2);
        // The live page is opened before the listener is attached, so this first selection does
        // not call showLiveFragment; the initial header look comes from the layout.
        mCustomViewPager.setCurrentItem(1);

        mCustomViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header in step with swipes; the show method then finds the pager
                // already on that page and skips setCurrentItem.
                if (position == 0) {
                    showFullViewFragment();
                } else if (position == 1) {
                    showLiveFragment();
                } else if (position == 2) {
                    showVipFragment();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_layout:
                showLiveFragment();
                break;
            case R.id.full_view_layout:
                showFullViewFragment();
                break;
            case R.id.vip_layout:
                showVipFragment();
                break;
            case R.id.search:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                // Started through the host activity, not through this fragment's startActivity.
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Tapping the full-view tab while on page 1 calls setCurrentItem(0), which fires
     * onPageSelected(0) and calls this method again; on that second call getCurrentItem() is 0, so
     * the guard ends the cycle. showLiveFragment and showVipFragment work the same way.
     */
    public void showFullViewFragment() {
        fullViewTv.setTextColor(getActivity().getResources().getColor(R.color.color_ffc600));
        liveTv.setTextColor(getActivity().getResources().getColor(R.color.color_404040));
        vipTv.setTextColor(getActivity().getResources().getColor(R.color.color_404040));

        fullViewIv.setVisibility(View.VISIBLE);
        liveIv.setVisibility(View.GONE);
        vipIv.setVisibility(View.GONE);
        if (mCustomViewPager.getCurrentItem() != 0) {
            mCustomViewPager.setCurrentItem(0);
        }
    }

    /**
     * Highlights tab index 1 and moves the pager there only when it is elsewhere.
     */
    public void showLiveFragment() {
        liveTv.setTextColor(getActivity().getResources().getColor(R.color.color_ffc600));
        fullViewTv.setTextColor(getActivity().getResources().getColor(R.color.color_404040));
        vipTv.setTextColor(getActivity().getResources().getColor(R.color.color_404040));

        liveIv.setVisibility(View.VISIBLE);
        fullViewIv.setVisibility(View.GONE);
        vipIv.setVisibility(View.GONE);
        if (mCustomViewPager.getCurrentItem() != 1) {
            mCustomViewPager.setCurrentItem(1);
        }
    }

    /**
     * Highlights tab index 2, with the same guard against moving to the page already shown.
     */
    public void showVipFragment() {
        vipTv.setTextColor(getActivity().getResources().getColor(R.color.color_ffc600));
        fullViewTv.setTextColor(getActivity().getResources().getColor(R.color.color_404040));
        liveTv.setTextColor(getActivity().getResources().getColor(R.color.color_404040));

        vipIv.setVisibility(View.VISIBLE);
        fullViewIv.setVisibility(View.GONE);
        liveIv.setVisibility(View.GONE);
        if (mCustomViewPager.getCurrentItem() != 2) {
            mCustomViewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
