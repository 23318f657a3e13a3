/*
 * Takes a keyword from an EditText. When tv_search is tapped, it trims the keyword, hides the soft
 * keyboard, and puts a new SearchFragment into lay_search_content with the keyword as its "title"
 * argument. Tapping lay_result closes the screen.
 */
package com.v1.vr.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.v1.vr.R;
import com.v1.vr.fragment.SearchFragment;

/**
 * 搜索: 输入关键字, 点击搜索后由 SearchFragment (参数 title = 关键字) 请求并显示结果
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    protected String getActivityTitle() {
        return "搜索";
    }

    @Override
    protected void initView() {
        mEtKeyword = (EditText) findViewById(R.id.et_keyword);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lay_result).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_result:
                finish();
                break;
            case R.id.tv_search:
                search();
                break;
            default:
                break;
        }
    }

    private void search() {
        // Because of trim(), input of only spaces counts as empty and gets the prompt toast.
        String keyword = mEtKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast("请输入搜索内容");
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed using the edit field's window token, so the results are not
        // hidden behind it.
        imm.hideSoftInputFromWindow(mEtKeyword.getWindowToken(), 0);
        // 每次搜索换一个新的 SearchFragment, 从第一页开始
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", keyword);
        fragment.setArguments(bundle);
        // replace() removes whatever results fragment was shown before; commit() schedules the
        // transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.lay_search_content, fragment).commit();
    }
}
