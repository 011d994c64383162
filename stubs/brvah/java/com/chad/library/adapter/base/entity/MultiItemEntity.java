// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library): MultiItemEntity, an item that says which
// view type (layout) it is shown with.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
