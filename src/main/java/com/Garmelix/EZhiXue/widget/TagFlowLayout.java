/*
 * Rebuilds its children from a TagAdapter: setAdapter registers this layout as the adapter's
 * change listener and fills it, and each onChanged removes all children and adds the view getView
 * returns for each item, in item order.
 */
package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.Garmelix.EZhiXue.adapter.TagAdapter;

/**
 * FlowLayout filled from a TagAdapter: one view per item, rebuilt whenever the adapter reports a
 * change (notifyDataChanged, setDatas).
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter tagAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        // The adapter is used at once, so setAdapter needs a non-null adapter; a later call with
        // another adapter makes that one the source.
        tagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            addView(tagAdapter.getView(this, i, tagAdapter.getItem(i)));
        }
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }
}
