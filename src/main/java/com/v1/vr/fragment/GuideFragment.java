/*
 * Shows one page of a guide sequence chosen by the "index" argument that newInstance stores.
 * onCreateView inflates the layout, looks up the views, wires the go view's click and then picks
 * the images for that index. Indexes 0 to 2 set a guide image and a title image, and only index 2
 * makes the go view visible. Every index ends by showing the title with an animation, and tapping
 * the go view opens MainActivity and finishes the host activity.
 */
package com.v1.vr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.v1.vr.R;
import com.v1.vr.activity.MainActivity;

/**
 * @类名:GuideFragment
 * @功能描述:引导页
 */
public class GuideFragment extends BaseFragment {
    private ImageView mIvGuide;
    private View mGo;
    private View mView;
    private ImageView mIvTitle;
    public static GuideFragment newInstance(int index) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        mView = inflater.inflate(R.layout.fragment_guide,container,false);
        // initView must run before setListener and initData, since both use the views it looks up
        // into the fields.
        initView();
        setListener();
        initData();
        return mView;
    }

    @Override
    protected void initView() {
        mIvGuide = (ImageView)mView.findViewById(R.id.iv_guide);
        mGo = mView.findViewById(R.id.v_go);
        mIvTitle = (ImageView)mView.findViewById(R.id.iv_title);
        // Hidden here and made visible again by showTitleAnimation at the end of initData, so the
        // title only appears together with its animation.
        mIvTitle.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        mGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                startActivity(intent);
                // Finishing the host activity means Back from MainActivity does not return to the
                // guide pages.
                getActivity().finish();
            }
        });

    }

    @Override
    protected void initData() {
        // A missing index falls back to 0; any value outside 0..2 keeps the layout's own images
        // but still runs the title animation.
        int position = getArguments().getInt("index",0);
        switch (position) {
        case 0:
            mIvGuide.setImageResource(R.mipmap.guide1);
            mIvTitle.setImageResource(R.mipmap.guide_title1);
            break;
        case 1:
            mIvGuide.setImageResource(R.mipmap.guide2);
            mIvTitle.setImageResource(R.mipmap.guide_title2);
            break;
        case 2:
            mIvGuide.setImageResource(R.mipmap.guide3);
            mIvTitle.setImageResource(R.mipmap.guide_title3);
            // Only the last page reveals the go view; on pages 0 and 1 it keeps whatever
            // visibility the layout gives it.
            mGo.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        showTitleAnimation();
    }

    /**
     * @方法名:showTitleAnimation
     * @功能描述:展示标题动画
     * @参数: void
     */
    private void showTitleAnimation() {
        mIvTitle.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.guide_tilte_anim);
        mIvTitle.startAnimation(anim);
    }
}
