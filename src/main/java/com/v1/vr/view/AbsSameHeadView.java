/*
 * Contract for a shared header: subclasses supply its View and refresh it on data change.
 */
package com.v1.vr.view;

import android.view.View;

/**
 * 用在相同布局时，头部使用的布局
 */

public abstract class AbsSameHeadView {
    public abstract View getView();
    public abstract void notifyDataSetChanged();
}
