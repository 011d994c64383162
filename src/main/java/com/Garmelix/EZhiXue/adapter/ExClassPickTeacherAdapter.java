/*
 * Supplies teacher cells for a grid, each showing the teacher's name and circular photo. Each cell
 * reuses a holder kept in the view's tag. The cell background reflects the teacher's isChecked
 * flag, so a caller marks a choice by changing that flag and notifying the adapter. Tapping the
 * photo opens ContactDetailActivity for that teacher, separate from any item click the grid itself
 * handles.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.ContactDetailActivity;
import com.Garmelix.EZhiXue.bean.Teacher;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class ExClassPickTeacherAdapter extends BaseAdapter{

    private List<Teacher> mDatas;
    private Context mContext;

    /**
     * The list is kept by reference and must be non-null, since getCount and getView read it
     * without a check.
     */
    public ExClassPickTeacherAdapter(Context context, List<Teacher> mDatas){
        this.mDatas = mDatas;
        this.mContext = context;
    }

    /**
     * Replaces the list reference and redraws all cells.
     */
    public void setDatas(List<Teacher> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyViewHolder holder;
        if(view == null){
            holder = new MyViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.items_exclasspickteacher,null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            holder.rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);
            view.setTag(holder);
        }else{
            holder = (MyViewHolder)view.getTag();
        }

        final Teacher teacher = mDatas.get(i);
        TextViewUtils.setText(holder.tv_name,teacher.userName);
        Glide.with(mContext)
                .load(teacher.photo)
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.iv_photo);
        // Both branches set a background, so a recycled cell never keeps the selection look of the
        // teacher it showed before.
        if (teacher.isChecked){
            holder.rl_select.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_relative_select));
        }else {
            holder.rl_select.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_relative_unselect));
        }
        // The photo has its own click listener, so the photo shows contact details, while the rest
        // of the cell is left to the grid's item click.
        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ContactDetailActivity.class);
                // position_user is passed under the userId extra that ContactDetailActivity reads.
                intent.putExtra("userId",teacher.position_user);
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    class MyViewHolder{
        ImageView iv_photo;
        RelativeLayout rl_select;
        TextView tv_name;
    }
}
