/*
 * Backs a popup list of grade/class options, one row per GradeClass. Each row shows the grade name
 * joined directly to the class name, plus a check image that is visible only while the entry's
 * isCheck flag is set. Row views are recycled through a ViewHolder kept in the view's tag.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.GradeClass;

import java.util.ArrayList;
import java.util.List;

public class PopuWindowClassAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	List<GradeClass> list;
	private Context mContext;
	
	/**
	 * A null list is swapped for an empty one, so getCount returns 0 instead of throwing.
	 */
	public PopuWindowClassAdapter(Context mContext,List<GradeClass> list) {
		this.mContext = mContext;
		this.list = list;
		if(this.list==null){
			this.list = new ArrayList<GradeClass>();
		}
		this.inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row is being recycled: inflate one and cache its lookups in
		// the tag; otherwise reuse the cached holder.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.popup_class_option_item, null);
			holder.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		GradeClass gc = list.get(position);
		holder.tv_class.setText(gc.grade_name+gc.class_name);
		// Both branches set visibility, because a recycled row still carries the previous item's
		// state.
		if(gc.isCheck){
			holder.iv_check.setVisibility(View.VISIBLE);
		}else{
			holder.iv_check.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder{
		TextView tv_class;
		ImageView iv_check;
	}
}
