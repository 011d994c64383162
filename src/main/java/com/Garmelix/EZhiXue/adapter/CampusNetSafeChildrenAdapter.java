/*
 * Shows a read-only RecyclerView list of CampusNetSafeChildren records, one row each with type
 * name, count, scheme and result. The type and scheme labels get the matching remark appended in
 * brackets when their codes call for it, and there is no footer or editing.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.CampusNetSafeChildren;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CampusNetSafeChildrenAdapter extends RecyclerView.Adapter<CampusNetSafeChildrenAdapter.MyViewHolder> {
    private Context mContext;
    private List<CampusNetSafeChildren> mDatas= new ArrayList<>();


    public CampusNetSafeChildrenAdapter(Context context, List<CampusNetSafeChildren> data) {
        this.mDatas = data;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.items_campusnetsafe_children,parent,false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final CampusNetSafeChildren child = mDatas.get(position);
        holder.itemView.setTag(position);
        // Kept out of the recycle pool, so each holder stays bound to one record.
        holder.setIsRecyclable(false);

        //异常类型
        String typeName ="";
        // Only the exact code "other" adds the remark: name N with remark R gives "N(R)"; any
        // other code shows the name alone.
        if("other".equals(child.exception_type)){
            typeName = child.exception_typeName + "(" + child.remark + ")";
        }else{
            typeName = child.exception_typeName;
        }
        // The label goes through Html.fromHtml, so markup in the name or remark is rendered rather
        // than shown as text.
        holder.tv_type.setText(Html.fromHtml(typeName));

        //异常数量
        TextViewUtils.setText(holder.tv_count,child.exception_num);

        //处理方案
        if(child.handle_programme.contains("other")){
            // Unlike the type, handle_programme only has to contain "other" somewhere, so a
            // combined code that includes it also gets the remark in brackets.
            TextViewUtils.setText(holder.tv_scheme,child.handle_programmeName + "(" + child.programme_remark + ")");
        }else{
            TextViewUtils.setText(holder.tv_scheme,child.handle_programmeName);
        }

        //处理结果
        TextViewUtils.setText(holder.tv_result,child.handle_resultName);
    }

    @Override
    public int getItemCount() {
        // No footer here: the row count equals the record count, and a null list gives 0.
        return mDatas == null?0 : mDatas.size();
    }

    public void setDatas(List<CampusNetSafeChildren> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * 展示位类
     * 目的在于，载入数据时，把数据和视图分离，不需要写在整个适配器里，而是单独独立出来，在构造函数里传入适配器
     *
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        TextView tv_scheme;
        TextView tv_result;
        TextView tv_count;



        public MyViewHolder(View itemView) {
            super(itemView);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_scheme = (TextView) itemView.findViewById(R.id.tv_scheme);
            tv_result = (TextView) itemView.findViewById(R.id.tv_result);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }


}
