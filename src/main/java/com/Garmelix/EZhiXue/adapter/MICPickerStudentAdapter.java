/*
 * Lists students for a picking screen, each row with a circular photo, a name, a status label and
 * a checkbox. The label and the checkbox depend on string flags in each MorningInspectCheck
 * (inspectionFlag, leaveFlag and check_type), which are compared against "0" and "1". Rows whose
 * inspectionFlag is "1" hide the checkbox. Other rows show it ticked from the record's isCheck
 * field, which this adapter only reads.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MorningInspectCheck;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class MICPickerStudentAdapter extends BaseAdapter {
    private List<MorningInspectCheck> data;
    private Context context;

    public MICPickerStudentAdapter(Context context, List<MorningInspectCheck> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Swaps the list and redraws. A null list is allowed and shows no rows.
     */
    public void setData(List<MorningInspectCheck> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        if (convertView == null) {
            holder = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_mic_picker_student, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_flag = convertView.findViewById(R.id.tv_flag);
            holder.cb = convertView.findViewById(R.id.cb);
            holder.iv_photo = convertView.findViewById(R.id.iv_photo);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        MorningInspectCheck morningInspectCheck = data.get(position);
        TextViewUtils.setText(holder.tv_name, morningInspectCheck.studentName);
        // Glide crops the photo to a circle and uses the default user icon as placeholder and on
        // error, so a recycled row shows that icon rather than the previous student's photo while
        // loading.
        Glide.with(context).load(morningInspectCheck.studentPhoto).transform(new GlideCircleTransform(context)).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).into(holder.iv_photo);
        // When both flags are "0" the label is hidden. Otherwise it is shown and its text is
        // chosen by the flags. For example, inspectionFlag "0" with leaveFlag "1" gives the leave
        // text, and inspectionFlag "1" with check_type "0" gives the morning-check text.
        if ("0".equals(morningInspectCheck.inspectionFlag) && "0".equals(morningInspectCheck.leaveFlag)) {//没有考勤信息
            holder.tv_flag.setVisibility(View.GONE);
        } else {
            holder.tv_flag.setVisibility(View.VISIBLE);
            // With no inspection record the label reports leave: the leave prefix plus the
            // inspection type, and the symptom after an asterisk only when it is non-empty.
            if ("0".equals(morningInspectCheck.inspectionFlag)) {
                if ("1".equals(morningInspectCheck.leaveFlag)) {//有考勤信息
                    if (!TextUtils.isEmpty(morningInspectCheck.symptomName)) {
                        holder.tv_flag.setText("已请假：" + morningInspectCheck.inspectionTypeName + "*" + morningInspectCheck.symptomName);
                    } else {
                        holder.tv_flag.setText("已请假：" + morningInspectCheck.inspectionTypeName);
                    }
                }
            } else {
                // check_type "0" and "1" pick the morning (晨检) and noon (午检) prefixes. As with
                // leave, the symptom is appended after an asterisk only when present.
                if ("0".equals(morningInspectCheck.check_type)) {
                    if (!TextUtils.isEmpty(morningInspectCheck.symptomName)) {
                        holder.tv_flag.setText("已添加：晨检*" + morningInspectCheck.inspectionTypeName + "*" + morningInspectCheck.symptomName);
                    } else {
                        holder.tv_flag.setText("已添加：晨检*" + morningInspectCheck.inspectionTypeName);
                    }
                } else if ("1".equals(morningInspectCheck.check_type)) {
                    if (!TextUtils.isEmpty(morningInspectCheck.symptomName)) {
                        holder.tv_flag.setText("已添加：午检*" + morningInspectCheck.inspectionTypeName + "*" + morningInspectCheck.symptomName);
                    } else {
                        holder.tv_flag.setText("已添加：午检*" + morningInspectCheck.inspectionTypeName);
                    }
                }
            }
        }
        // Records with inspectionFlag "1" cannot be picked, so their checkbox is hidden. Every
        // other row sets the checked state explicitly from isCheck, so a recycled checkbox does
        // not keep the previous row's tick.
        if ("1".equals(morningInspectCheck.inspectionFlag)) {//有就诊信息
            holder.cb.setVisibility(View.GONE);
        } else {
            holder.cb.setVisibility(View.VISIBLE);
            if (morningInspectCheck.isCheck) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }
        }
        return convertView;
    }

    class MyViewHolder {
        TextView tv_name, tv_flag;
        CheckBox cb;
        ImageView iv_photo;
    }
}
