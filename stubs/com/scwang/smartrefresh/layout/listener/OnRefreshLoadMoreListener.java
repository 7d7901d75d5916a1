// Replacement for SmartRefreshLayout 1.x (not served at the version the code uses).
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
