/*
 * Backs a drop-down list of DDMItem rows, showing each item's name and colouring the row at
 * checkItemPosition with the selected colour and every other row with the unselected colour. Rows
 * are inflated once and reused through a ViewHolder kept in the view tag. Changing the list or the
 * checked position calls notifyDataSetChanged, so the visible rows are redrawn with the new
 * colours.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.DDMItem;

import java.util.List;

public class ListDropDownAndSureAdapter extends BaseAdapter {
    private Context mContext;
    private List<DDMItem> mDDMItems;
    /**
     * Position of the highlighted row, starting at the first row; -1 turns colouring off entirely,
     * so rows keep whatever text colour they already had.
     */
    private int checkItemPosition = 0;

    public ListDropDownAndSureAdapter(Context context, List<DDMItem> mDDMItems) {
        this.mContext = context;
        this.mDDMItems = mDDMItems;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is ever requested from it.
        return (mDDMItems != null && mDDMItems.size() != 0) ? mDDMItems.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Always null; fillValue reads the DDMItem straight from mDDMItems by position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_batch_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        fillValue(i, viewHolder);
        return view;
    }

    private void fillValue(int position, ViewHolder viewHolder) {
        DDMItem ddmItem = mDDMItems.get(position);
        viewHolder.mText.setText(ddmItem.name);
        if (checkItemPosition != -1) {
            if (checkItemPosition == position) {
                viewHolder.mText.setTextColor(mContext.getResources().getColor(R.color.drop_down_selected));
            } else {
                viewHolder.mText.setTextColor(mContext.getResources().getColor(R.color.drop_down_unselected));
            }
        }
    }

    public void setDDMItems(List<DDMItem> mDDMItems) {
        this.mDDMItems = mDDMItems;
        notifyDataSetChanged();
    }


    /**
     * Does the same work as setCheckItem: stores the position and redraws.
     */
    public void setDDMItemCheck(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }


    static class ViewHolder {
        TextView mText;

        ViewHolder(View view) {
            mText = (TextView) view.findViewById(R.id.text);
        }
    }
}
