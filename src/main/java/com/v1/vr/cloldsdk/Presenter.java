package com.v1.vr.cloldsdk;

/**
 * 所有 Presenter 的基类，用于统一函数接口
 */

public abstract class Presenter {

    /**
     * 释放资源
     */
    public abstract void onDestory();

}
