/*
 * Lists morning-inspection records in a BaseAdapter, each with a check box for multiple selection.
 * Tapping a row toggles both the box and the record's isCheck flag. It then scans all records and
 * tells the AllCheckListener whether every one is now checked, so a select-all control can follow
 * along. Rows show name, class, type and remark. The type is shown in yellow when there is no
 * symptom, and in red with the symptom name when there is one.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MorningInspectCheck;

import java.util.List;

/**
 * @describe 晨检
 */

public class MorningInspectCheckAllAdapter extends BaseAdapter {

    /**
     * The records hold the checked state, and getView reads isCheck back into the box, so
     * selections survive view reuse. getCount reads the size without a null check, so the list
     * must be non-null.
     */
    private List<MorningInspectCheck> data;

    private Context context;

    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    private AllCheckListener allCheckListener;

    public MorningInspectCheckAllAdapter(List<MorningInspectCheck> data,Context context) {
        this.data = data;
        this.context = context;
    }

    public void setData(List<MorningInspectCheck> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{
        TextView tv_name,tv_gradeClass,tv_type, tv_reason;
        CheckBox cb;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Builds the views and the holder only for a new row. A reused row already carries its
        // holder in the tag, which is read below in both cases.
        if (convertView==null){
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_morninginspectcheckall,null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_gradeClass = (TextView) convertView.findViewById(R.id.tv_gradeClass);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
            Drawable drawable = context.getResources().getDrawable(R.drawable.sel_cb_mic);
            // setCompoundDrawables uses the bounds set here, so the box image is drawn at 60 by 60
            // pixels on the left side.
            drawable.setBounds(0, 0, 60, 60);
            holder.cb.setCompoundDrawables(drawable, null, null, null);
            convertView.setTag(holder);
        }
        MorningInspectCheck entity = data.get(position);
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tv_name.setText(entity.studentName);
        holder.tv_gradeClass.setText(entity.gradeClass);
        if (TextUtils.isEmpty(entity.symptom)){
            holder.tv_type.setText(entity.inspectionTypeName);
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.google_yellow));
        }else {
            holder.tv_type.setText(entity.inspectionTypeName + "*" + entity.symptomName);
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.google_red));
        }

        if (!TextUtils.isEmpty(entity.remark)){
            holder.tv_reason.setText(entity.remark);
        }else {
            holder.tv_reason.setText("");
        }

        // Sets the box from the record on every call, so a reused row never shows the previous
        // row's state.
        holder.cb.setChecked(data.get(position).isCheck);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox box = holder.cb;
                if (box.isChecked()== true){
                    box.setChecked(false);
                    data.get(position).isCheck = false;
                }else {
                    box.setChecked(true);
                    data.get(position).isCheck = true;
                }
                // Stops at the first unchecked record and reports false. True is reported only
                // when no unchecked record is found, so the listener is called once per tap. For
                // example, with three records of which two are checked, checking the third reports
                // true.
                boolean isAllCheck = true;
                for (MorningInspectCheck curr : data){
                    if (curr.isCheck == false){
                        allCheckListener.onCheckedChanged(false);
                        isAllCheck = false;
                        break;
                    }
                }
                if (isAllCheck == true){
                    allCheckListener.onCheckedChanged(true);
                }
            }
        });

        return convertView;
    }

    public void setAllCheckListener(AllCheckListener allCheckListener){
        this.allCheckListener=allCheckListener;
    }

    public interface AllCheckListener{
        void onCheckedChanged(boolean isChecked);
    }
}
