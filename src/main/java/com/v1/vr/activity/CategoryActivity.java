/*
 * Shows a ClassifyFragment for one top-level category, with the title and category id taken from
 * the launching Intent. The title bar's back area finishes the activity.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.fragment.ClassifyFragment;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

    private ClassifyFragment classifyFragment;//选择具体的某一大类
    private String title;
    private String cid;//大类id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        if (null!=intent){
            // Both stay null if the extras are missing; cid is passed to
            // ClassifyFragment.newInstance as it is.
            title=intent.getStringExtra("title");
            cid=intent.getStringExtra("cid");
        }
        setContentView(R.layout.category_layout);
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.category_title).findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.category_title).findViewById(R.id.lay_result).setOnClickListener(this);

        // Reuses a fragment already in the container, for example one restored after the activity
        // is recreated, so a second copy is not added. A new one is created and committed only
        // when none exists.
        classifyFragment = (ClassifyFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (classifyFragment == null) {
            classifyFragment = ClassifyFragment.newInstance(cid);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment, classifyFragment);
            ft.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lay_result:
                finish();
                break;
        }
    }
}
