/*
 * Lists ListInfo records as supplier rows showing material name, date and provider, and forwards
 * taps on the provider area to an OnItemListener. All three texts are set through
 * TextViewUtils.setText. Only the provider call also passes "暂无" as an extra argument. setDatas
 * replaces the list and redraws every row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.ListInfo;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

public class LunchProjectSupplierAdapter extends RecyclerView.Adapter<LunchProjectSupplierAdapter.MyViewHolder> {

    /**
     * May be null; getItemCount then reports 0 rows.
     */
    private List<ListInfo>mDatas;
    private Context mContext;

    public LunchProjectSupplierAdapter(Context context, List<ListInfo>data){
        mDatas = data;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_supplier,
                parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The position is stored as an Integer tag on the row view.
        holder.itemView.setTag(position);
        ListInfo listInfo = mDatas.get(position);
        TextViewUtils.setText(holder.tv_food,listInfo.material_name);
        TextViewUtils.setText(holder.tv_date,listInfo.date);
        // This is the only field that gets the extra "暂无" argument; material name and date use the
        // two-argument form.
        TextViewUtils.setText(holder.tv_foodCompany,listInfo.provide,"暂无");
        // Only ll_foodCompany is clickable. It passes the holder and the bind-time position, and
        // checks for a listener when clicked.
        holder.ll_foodCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemListener != null){
                    onItemListener.onItemClick(holder,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas==null?0:mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_food;
        TextView tv_date;
        TextView tv_foodCompany;
        LinearLayout ll_foodCompany;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_food = (TextView)itemView.findViewById(R.id.tv_food);
            tv_date = (TextView)itemView.findViewById(R.id.tv_date);
            tv_foodCompany = (TextView)itemView.findViewById(R.id.tv_foodCompany);
            ll_foodCompany = (LinearLayout)itemView.findViewById(R.id.ll_foodCompany);
        }
    }

    /**
     * Accepts null, which getItemCount treats as an empty list; notifyDataSetChanged rebinds every
     * row.
     */
    public void setDatas(List<ListInfo>newDatas){
        mDatas = newDatas;
        notifyDataSetChanged();
    }

    public interface OnItemListener{
        void onItemClick(MyViewHolder holder,int position);
    }

    /**
     * Stays null until setOnItemClickListener is called, so taps before that are ignored.
     */
    private OnItemListener onItemListener = null;

    public void setOnItemClickListener(OnItemListener listener){
        onItemListener = listener;
    }

}
