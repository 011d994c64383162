/*
 * Feeds a BaseAdapter list of classes, each row showing the joined grade and class name and a
 * count with a unit suffix. A flag string given with the data picks the unit: "1" gives "次", and
 * any other value, including the null flag before setDatas, gives "人". Rows reuse convertView and
 * keep their looked-up views in the tag.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MorningInspectCheckGradeClass;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

public class MorningInspectCheckGradeClassAdapter extends BaseAdapter {
    private List<MorningInspectCheckGradeClass> mDatas;
    private Context mContext;
    /**
     * Null until setDatas is called, so rows built from the constructor's list use the "人" suffix.
     */
    private String flag;

    public MorningInspectCheckGradeClassAdapter(Context mContext, List<MorningInspectCheckGradeClass> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    public int getCount() {
        // Calls size() directly, so the list passed in must not be null.
        return mDatas.size();
    }

    public Object getItem(int position) {
        return mDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            // Inflated only when no view is offered for reuse; storing the holder in the tag lets
            // later calls skip the findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.items_morninginspectcheckgradeclass, null);
            holder = new MyViewHolder();
            holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        MorningInspectCheckGradeClass morningInspectCheckGradeClass = mDatas.get(position);
        TextViewUtils.setText(holder.tv_class,morningInspectCheckGradeClass.gradeName + morningInspectCheckGradeClass.className);

        // A null-safe comparison: with a count of 5, flag "1" shows "5次" and any other flag shows
        // "5人".
        if("1".equals(flag)){
            TextViewUtils.setText(holder.tv_count,morningInspectCheckGradeClass.count + "次");
        }else {
            TextViewUtils.setText(holder.tv_count,morningInspectCheckGradeClass.count + "人");
        }
        return convertView;
    }

    /**
     * The data and the flag are set together so the unit suffix always matches the list being
     * shown.
     */
    public void setDatas(List<MorningInspectCheckGradeClass> datas, String flag) {
        this.mDatas = datas;
        this.flag = flag;
        notifyDataSetChanged();
    }

    public class MyViewHolder {
        TextView tv_detail;
        TextView tv_class;
        TextView tv_count;
    }
}
