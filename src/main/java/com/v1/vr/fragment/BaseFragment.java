/*
 * Empty hooks a fragment subclass may override, plus two showToast overloads that show a short
 * toast through the host activity.
 */
package com.v1.vr.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Fragment 基类, 与 BaseActivity 相同的钩子; 子类在 onCreateView 中自行调用
 * initView / setListener / initData
 */
public abstract class BaseFragment extends Fragment {

    protected void initView() {

    }

    protected void setListener() {

    }

    protected void initData() {

    }

    /**
     * 刷新数据, 由宿主调用
     */
    public void refresh(Object tag) {

    }

    protected void showToast(String msg) {
        // getActivity() is null once the fragment is detached, so the toast is skipped instead of
        // being built with no Context.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
