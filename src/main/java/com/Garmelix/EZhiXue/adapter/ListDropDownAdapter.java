/*
 * Shows DDMItem names in a drop-down and colours one row, the one at checkItemPosition, as the
 * chosen one. setCheckItem and setDDMItemCheck both move that choice and redraw, while setDDMitems
 * swaps the list without moving it. Recycled rows carry a ViewHolder in their tag, so the text
 * view is looked up only once per row.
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

/**
 * The choices of a drop-down menu (grade, class, year...): each DDMItem's name, the chosen row
 * coloured. The first row starts out chosen.
 */
public class ListDropDownAdapter extends BaseAdapter {

    private Context context;
    private List<DDMItem> list;
    /**
     * Index of the coloured row, not tied to any item; it starts at 0 and is kept when the list is
     * swapped.
     */
    private int checkItemPosition = 0;

    public ListDropDownAdapter(Context context, List<DDMItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    public void setDDMitems(List<DDMItem> list) {
        this.list = list;
        // checkItemPosition is kept: if it was 5 and the new list has 3 items, no row is coloured.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            // Every recycled row got a ViewHolder tag in the else branch, so this cast holds.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_drop_down, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder.mText.setText(list.get(position).name);
        // Both branches set a colour, so a recycled row loses the chosen colour when it comes back
        // at another position.
        if (checkItemPosition == position) {
            viewHolder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
        } else {
            viewHolder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView mText;

        ViewHolder(View view) {
            mText = (TextView) view.findViewById(R.id.text);
        }
    }

    public void setDDMItemCheck(int position) {
        // Same effect as setCheckItem.
        checkItemPosition = position;
        notifyDataSetChanged();
    }
}
