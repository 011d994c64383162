/*
 * Lists one student's inspection records, each row showing check time, check kind, inspection type
 * with symptom, medical unit, diagnosis, return date, remark and a grid of attached pictures. A
 * tap on a picture opens PictureBrowseActivity with all pictures of that record and the tapped
 * index. setDatas replaces the records and redraws every row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.MorningInspectCheck;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.List;

/**
 * 学生疾病人次详情：该学生的每条晨午检记录（检查时间、晨午检、类型*症状、就医、诊断、返校、备注、图片）
 */
public class MorningInspectCheckStudentDetailAdapter extends RecyclerView.Adapter<MorningInspectCheckStudentDetailAdapter.MyViewHolder> {

    /**
     * Intent keys under which the picture list and the starting index are sent to the picture
     * screen.
     */
    private final static String EXTRA_IMAGE_URLS = "image_urls";
    private final static String EXTRA_IMAGE_INDEX = "image_index";
    private Context mContext;
    private List<MorningInspectCheck> mDatas;

    public MorningInspectCheckStudentDetailAdapter(Context context, List<MorningInspectCheck> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_morninginspectcheckstudentdetail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MorningInspectCheck check = mDatas.get(position);
        // Timestamps become "yyyy-MM-dd HH:mm" text; tv_checkType is the one field here set
        // without the 暂无 argument.
        TextViewUtils.setText(holder.tv_check_date, TimeUtils.timeStamp2Date(check.check_date, "yyyy-MM-dd HH:mm"), "暂无");
        TextViewUtils.setText(holder.tv_checkType, check.check_type);
        // 此界面的 symptom 存的是症状名称
        if (TextUtils.isEmpty(check.symptom)) {
            // Without a symptom only the type name shows; with one the two are joined by "*", so
            // type "Fever" and symptom "Cough" show "Fever*Cough".
            TextViewUtils.setText(holder.tv_type, check.inspectionTypeName, "暂无");
        } else {
            TextViewUtils.setText(holder.tv_type, check.inspectionTypeName + "*" + check.symptom, "暂无");
        }
        TextViewUtils.setText(holder.tv_unit, check.medical_unit, "暂无");
        TextViewUtils.setText(holder.tv_result, check.diagnostic_result, "暂无");
        TextViewUtils.setText(holder.tv_backDate, TimeUtils.timeStamp2Date(check.return_date, "yyyy-MM-dd HH:mm"), "暂无");
        TextViewUtils.setText(holder.tv_remark, check.remark, "暂无");
        if (!TextUtils.isEmpty(check.enclosure)) {
            // enclosure holds picture addresses separated by commas: "a.jpg,b.jpg" gives two
            // pictures, and a tap on the second sends index 1 along with both.
            final String[] urls = check.enclosure.split(",");
            // A new grid adapter is built on every bind, holding only this record's pictures.
            holder.gridView.setAdapter(new PictureGridViewAdapter(mContext, urls));
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                    intent.putExtra(EXTRA_IMAGE_INDEX, pos);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Clears the grid and its tap handler so a recycled row does not keep the pictures of
            // the record it showed before.
            holder.gridView.setAdapter(null);
            holder.gridView.setOnItemClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<MorningInspectCheck> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_check_date, tv_checkType, tv_type, tv_unit, tv_result, tv_backDate, tv_remark;
        NoScrollGridView gridView;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_check_date = (TextView) itemView.findViewById(R.id.tv_check_date);
            tv_checkType = (TextView) itemView.findViewById(R.id.tv_checkType);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_unit = (TextView) itemView.findViewById(R.id.tv_unit);
            tv_result = (TextView) itemView.findViewById(R.id.tv_result);
            tv_backDate = (TextView) itemView.findViewById(R.id.tv_backDate);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark);
            gridView = (NoScrollGridView) itemView.findViewById(R.id.noScrollgridview);
        }
    }
}
