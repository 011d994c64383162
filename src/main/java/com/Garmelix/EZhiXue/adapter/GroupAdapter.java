/*
 * Lists chat groups with an extra first row for creating a new group. getCount reports one more
 * than the backing list, and getItemViewType marks position 0 as type 0. getView therefore reads
 * groups one position back, so row 1 shows the group at index 0. Both row kinds load a fixed
 * mipmap icon through Glide with a circle transform.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.utils.GlideCircleTransform;

import java.util.List;

public class GroupAdapter extends ArrayAdapter<EMGroup> {

	private LayoutInflater inflater;
	protected List<EMGroup> groups;
	/**
	 * Label for the create row, read from resources once in the constructor.
	 */
	private String newGroup;
	private Context context;
	public GroupAdapter(Context context, int textViewResourceId, List<EMGroup> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
		newGroup = context.getResources().getString(com.Garmelix.EZhiXue.R.string.The_new_group_chat);

		groups = objects;
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With two declared view types, ListView hands back only a convertView of the same type,
		// so a create row's layout is not reused for a group row.
		if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(
                        com.Garmelix.EZhiXue.R.layout.em_row_add_group,
                        parent, false);
            }
            Glide.with(context).load(com.Garmelix.EZhiXue.R.mipmap.group_create)
                    .transform(new GlideCircleTransform(context))
                    .into((ImageView)convertView.findViewById(com.Garmelix.EZhiXue.R.id.avatar));
            ((TextView) convertView.findViewById(com.Garmelix.EZhiXue.R.id.name)).setText(newGroup);
        } else {
			if (convertView == null) {
				convertView = inflater.inflate(
						com.Garmelix.EZhiXue.R.layout.em_row_group, parent, false);
			}
            Glide.with(context).load(com.Garmelix.EZhiXue.R.mipmap.group_list)
                    .transform(new GlideCircleTransform(context))
                    .into((ImageView) convertView.findViewById(com.Garmelix.EZhiXue.R.id.avatar));
			((TextView) convertView.findViewById(com.Garmelix.EZhiXue.R.id.name)).setText(getItem(position - 1)
					.getGroupName());
            ((TextView) convertView.findViewById(com.Garmelix.EZhiXue.R.id.desc)).setText(getItem(position - 1)
                    .getDescription());
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// The extra slot is the create row, so 3 groups show as 4 rows.
		return super.getCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		}else {
			return 1;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, 0 and 1.
		return 2;
	}
}
