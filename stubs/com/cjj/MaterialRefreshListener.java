// Stand-in for com.cjj MaterialRefreshListener (library not served).
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public abstract void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout);
}
