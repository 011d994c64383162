/*
 * Binds a list of LunchProjectStudent records to RecyclerView rows, each showing a running number,
 * the name, a photo, the lunch class and the dining site. The list is held by reference and may be
 * null, in which case no rows appear. setDatas replaces the list and refreshes every row. Views
 * are looked up once per row in MyViewHolder and then reused by onBindViewHolder.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.LunchProjectStudent;
import com.Garmelix.EZhiXue.widget.GlideRoundTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class LunchProjectEatMealStudentAdapter extends RecyclerView.Adapter<LunchProjectEatMealStudentAdapter.MyViewHolder> {

    private List<LunchProjectStudent> mDatas;
    private Context mContext;

    public LunchProjectEatMealStudentAdapter(Context mContext, List<LunchProjectStudent> datas) {
        mDatas = datas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the item layout's params apply
        // while RecyclerView does the attaching.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_eat_meal_student, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        myViewHolder.itemView.setTag(position);
        LunchProjectStudent student = mDatas.get(position);
        // The number shown is 1-based: position 0 shows 1 and position 4 shows 5.
        myViewHolder.tv_number.setText(String.valueOf(position + 1));

        // A missing name is set to an empty string explicitly, so a recycled row never shows the
        // previous student's name.
        if (!TextUtils.isEmpty(student.studentName)) {
            myViewHolder.tv_name.setText(student.studentName);
        } else {
            myViewHolder.tv_name.setText("");
        }
        // The rounded photo loads asynchronously; the default student icon shows while it loads
        // and stays if the load fails.
        Glide.with(mContext)
                .load(student.photo)
                .placeholder(R.mipmap.student_icon)
                .error(R.mipmap.student_icon)
                .transform(new GlideRoundTransform(mContext))
                .into(myViewHolder.iv_photo);

        // As with the name, the class text is always overwritten, even when empty, to clear the
        // recycled row.
        if (!TextUtils.isEmpty(student.lunchClassName)) {
            myViewHolder.tv_class.setText(student.lunchClassName);
        } else {
            myViewHolder.tv_class.setText("");
        }
        if (!TextUtils.isEmpty(student.site)) {
            // The site follows a fixed label; with no site, the label is followed by the
            // placeholder text.
            myViewHolder.tv_site.setText("就餐地点：" + student.site);
        } else {
            myViewHolder.tv_site.setText("就餐地点：暂无");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_photo;
        TextView tv_name, tv_number, tv_class, tv_site;

        public MyViewHolder(View view) {
            super(view);
            tv_number = (TextView) view.findViewById(R.id.tv_number);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_class = (TextView) view.findViewById(R.id.tv_class);
            tv_site = (TextView) view.findViewById(R.id.tv_site);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        }
    }

    public void setDatas(List<LunchProjectStudent> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
}
