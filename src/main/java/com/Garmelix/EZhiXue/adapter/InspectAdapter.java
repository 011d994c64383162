/*
 * Lists Rst inspection records as RecyclerView rows showing title, area and upload time. The click
 * handler is attached once per row view in onCreateViewHolder. Each bind stores the current Rst in
 * itemView's tag, so a click passes the record the view currently shows to the registered
 * listener. setDatas swaps the list reference and redraws every row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Rst;

import java.util.List;

public class InspectAdapter extends RecyclerView.Adapter<InspectAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Optional: the row click handler checks for null and does nothing until a listener is set.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //类似于ListView adapter内部的数据
    private List<Rst> mDatas;
    //构造函数必须传入该数据
    public InspectAdapter(Context context,List<Rst> list){
        // A null list is accepted, and getItemCount then reports 0.
        mDatas = list;
        mContext = context;
    }
    //方法②
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //给item赋局创建并布属ViewHolder
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_inspect,parent,false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        //注册点击事件监听
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //此处进行监听判断。当mOnItemClickListener不为空才能执行。点击后回调，将此View和携带的数据传递。
                if(mOnItemClickListener!=null){
                    // The tag is read when the click happens, so it matches the record most
                    // recently bound to this reused view.
                    mOnItemClickListener.onItemClick(v,(Rst)v.getTag());
                }
            }
        });
        return viewHolder;
    }
    //方法③
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        //绑定数据之前，把数据集传递到holder里面，即点击item就能获取到数据
        holder.itemView.setTag(mDatas.get(position));
        //绑定数据

        Rst rst = mDatas.get(position);

        // Unlike the homework rows, the values are set as stored: upload_time is shown without
        // date formatting.
        holder.tv_content.setText(rst.title);
        holder.tv_class.setText(rst.area);
        holder.tv_time.setText(rst.upload_time);

    }
    //方法①
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas== null ? 0 : mDatas.size();
    }
    //自定义方法。
    public void setDatas(List<Rst> datas){
        mDatas = datas;
        notifyDataSetChanged();
    }

    //自定义方法，设置条目点击监听。
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener = listener;
    }


    /**
     * Caches the three text views of an inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_content;
        TextView tv_class;
        TextView tv_time;

        public MyViewHolder(View view) {
            super(view);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_class = (TextView) view.findViewById(R.id.tv_class);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }

    }

    /**
     * Receives the tapped row's view and its Rst record.
     */
    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view,Rst data);
    }


}
