// Stand-in for com.aspsine:swipetoloadlayout (not served): the members this app calls.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
