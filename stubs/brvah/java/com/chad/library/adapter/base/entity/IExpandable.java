// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library): IExpandable, an item whose sub items the
// adapter's expand/collapse show and hide below it.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
