/*
 * Backs a list view of lunch classes with one row per LunchProjectEatClass, showing the class name
 * and the teacher name. getView reuses rows through a ViewHolder stored as the row's tag, then
 * hands binding to fillValue. fillValue styles each row from the item's isCheck flag and expands
 * or collapses the teacher line from its isOpen flag. Tapping a row's query area flips isOpen on
 * the item itself as well as on the views, so the state survives scrolling because the next bind
 * reads it back. setData swaps in a new list and redraws.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.LunchProjectEatClass;

import java.util.List;

public class LunchProjectEatClassAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so the isOpen changes made by clicks land on the caller's objects; may be
     * null, which getCount treats as empty.
     */
    private List<LunchProjectEatClass> ddmItems;

    public LunchProjectEatClassAdapter(Context context, List<LunchProjectEatClass> ddmItems) {
        this.context = context;
        this.ddmItems = ddmItems;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so the list shows nothing instead
        // of reading a missing list.
        if (ddmItems == null || ddmItems.size() == 0) {
            return 0;
        } else {
            return ddmItems.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return ddmItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than items after
        // setData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag; only new rows are inflated and
        // tagged, which avoids repeating the findViewById lookups.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with a null parent, so the layout params on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.items_lunch_project_eat_class, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        fillValue(position, holder);
        return convertView;
    }

    private void fillValue(int position, final ViewHolder holder) {

        final LunchProjectEatClass lunchProjectEatClass = ddmItems.get(position);
        holder.tv_class.setText(lunchProjectEatClass.lunchClassName);
        // A null or empty teacher name shows the fixed placeholder text instead.
        if (TextUtils.isEmpty(lunchProjectEatClass.teacherName)) {
            holder.tv_name.setText("暂无");
        } else {
            holder.tv_name.setText(lunchProjectEatClass.teacherName);
        }
        // Both branches set the background and both text colors, so a recycled row never keeps the
        // selected styling of the item it showed before.
        if (lunchProjectEatClass.isCheck) {
            holder.ll_class.setBackground(context.getResources().getDrawable(R.drawable.shape_lunch_project_eat_class_selected));
            holder.tv_class.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.ll_class.setBackground(context.getResources().getDrawable(R.drawable.shape_lunch_project_eat_class_unselected));
            holder.tv_class.setTextColor(context.getResources().getColor(R.color.lunch_project_eat_class_color));
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.lunch_project_eat_class_color));
        }
        // Expanded items show the up arrow plus the teacher name and tv_line; collapsed items use
        // GONE so those views take no space.
        if (lunchProjectEatClass.isOpen) {
            holder.iv_next.setImageResource(R.mipmap.lunch_project_up_icon);
            holder.tv_name.setVisibility(View.VISIBLE);
            holder.tv_line.setVisibility(View.VISIBLE);
        } else {
            holder.iv_next.setImageResource(R.mipmap.lunch_project_down_icon);
            holder.tv_name.setVisibility(View.GONE);
            holder.tv_line.setVisibility(View.GONE);
        }
        // A new listener is set on each bind and replaces the previous item's listener, so a click
        // always acts on the item bound now.
        holder.rl_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is written back to the item as well as applied to the views; otherwise
                // the row would revert when rebound after scrolling. Example: a collapsed item
                // (isOpen false) is clicked, so isOpen becomes true, the arrow turns up and the
                // name and line appear.
                if (lunchProjectEatClass.isOpen) {
                    lunchProjectEatClass.isOpen = false;
                    holder.iv_next.setImageResource(R.mipmap.lunch_project_down_icon);
                    holder.tv_name.setVisibility(View.GONE);
                    holder.tv_line.setVisibility(View.GONE);
                } else {
                    lunchProjectEatClass.isOpen = true;
                    holder.iv_next.setImageResource(R.mipmap.lunch_project_up_icon);
                    holder.tv_name.setVisibility(View.VISIBLE);
                    holder.tv_line.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Replaces the list reference and asks the list view to redraw every row from it.
     */
    public void setData(List<LunchProjectEatClass> ddmItems) {
        this.ddmItems = ddmItems;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views once per inflated row; tv_line always shares the visibility of
     * tv_name.
     */
    static class ViewHolder {
        TextView tv_class, tv_name, tv_line;
        LinearLayout ll_class;
        RelativeLayout rl_query;
        ImageView iv_next;

        ViewHolder(View view) {
            tv_class = (TextView) view.findViewById(R.id.tv_class);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            ll_class = (LinearLayout) view.findViewById(R.id.ll_class);
            rl_query = (RelativeLayout) view.findViewById(R.id.rl_query);
            iv_next = (ImageView) view.findViewById(R.id.iv_next);
            tv_line = (TextView) view.findViewById(R.id.tv_line);
        }
    }

}
