/*
 * Shows two contribution lists, a "this" page and a "total" page, in a ViewPager under two tab
 * headers whose text color and underline mark the selected page. Tab clicks and page swipes both
 * go through showThisFragment or showTotalFragment, which restyle the tabs and set the pager's
 * page. The screen opens on the total page, and lid and toastmasterId from the Intent are exposed
 * through public getters.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.adapter.FragAdapter;
import com.v1.vr.fragment.ContributionThisFragment;
import com.v1.vr.fragment.ContributionTotalFragment;

import java.util.ArrayList;

public class ContributionActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layoutThis;
    private RelativeLayout layoutTotal;
    private TextView textThis;
    private TextView textTotal;
    private View lineThis;
    private View lineTotal;
    private ViewPager mViewPager;
    /**
     * Order matters: index 0 is the "this" page and index 1 the "total" page, matching the
     * positions used in onPageSelected and setCurrentItem.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragAdapter mFragAdapter;
    /**
     * Both are null when the Intent lacks the extras.
     */
    private String lid, toastmasterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contribution_activity_layout);
    }

    @Override
    protected void initView() {
        super.initView();
        layoutThis = (RelativeLayout) findViewById(R.id.contribution_layout1);
        layoutTotal = (RelativeLayout) findViewById(R.id.contribution_layout2);
        textThis = (TextView) findViewById(R.id.contribution_this_text);
        textTotal = (TextView) findViewById(R.id.contribution_total_text);
        lineThis = (View) findViewById(R.id.contribution_this_line);
        lineTotal = (View) findViewById(R.id.contribution_total_line);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (null != intent) {
            lid = intent.getStringExtra("lid");
            toastmasterId = intent.getStringExtra("toastmasterId");
        }

        fragments.add(new ContributionThisFragment());
        fragments.add(new ContributionTotalFragment());

        mFragAdapter = new FragAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mFragAdapter);
        // A swipe restyles the tabs through the same show methods a tab click uses, so the headers
        // match the visible page either way.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    showThisFragment();
                } else if (position == 1) {
                    showTotalFragment();
                }
            }
        });
        // The screen starts on the total page, position 1.
        showTotalFragment();
    }

    @Override
    protected void setListener() {
        super.setListener();
        ((TextView) findViewById(R.id.contribution_title).findViewById(R.id.tv_title)).setText(getTitle());
        findViewById(R.id.contribution_title).findViewById(R.id.lay_result).setOnClickListener(this);
        layoutThis.setOnClickListener(this);
        layoutTotal.setOnClickListener(this);
    }

    /**
     * Highlights the first tab, hides the second underline and moves the pager to page 0;
     * showTotalFragment is its mirror for page 1.
     */
    private void showThisFragment() {
        textThis.setTextColor(getResources().getColor(R.color.color_ffc600));
        textTotal.setTextColor(getResources().getColor(R.color.color_666666));
        lineThis.setVisibility(View.VISIBLE);
        lineTotal.setVisibility(View.GONE);
        mViewPager.setCurrentItem(0);
    }

    private void showTotalFragment() {
        textTotal.setTextColor(getResources().getColor(R.color.color_ffc600));
        textThis.setTextColor(getResources().getColor(R.color.color_666666));
        lineTotal.setVisibility(View.VISIBLE);
        lineThis.setVisibility(View.GONE);
        mViewPager.setCurrentItem(1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contribution_layout1:
                showThisFragment();
                break;
            case R.id.contribution_layout2:

                showTotalFragment();
                break;
            case R.id.lay_result:
                finish();
                break;
        }
    }

    /**
     * lid and toastmasterId are read from the Intent in initData and are null before that runs.
     */
    public String getLid() {
        return lid;
    }

    public String getToastmasterId() {
        return toastmasterId;
    }
}
