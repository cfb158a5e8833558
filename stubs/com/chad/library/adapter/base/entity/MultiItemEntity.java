// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library, no served version fits): the members this app calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
