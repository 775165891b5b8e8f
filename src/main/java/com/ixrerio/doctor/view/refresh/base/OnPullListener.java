package com.ixrerio.doctor.view.refresh.base;

/**
 * Told when a pull down asks for a refresh or a pull up for more; the caller ends either with
 * onLoadFinished or onLoadAll.
 */
public interface OnPullListener {
    void onRefresh(AbsRefreshLayout refreshLayout);

    void onLoading(AbsRefreshLayout refreshLayout);
}
