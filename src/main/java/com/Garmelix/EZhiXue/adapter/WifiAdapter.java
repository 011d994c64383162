/*
 * Presents editable Wi-Fi entries (a name and an IP) in RecyclerView rows from items_wifi, and
 * writes each edit straight back into the adapter's list, so the list holds the user's current
 * input. Each bind fills the two EmojiEditText fields and attaches watchers that copy the text
 * into the bound WifiBean after every change. It also wires the delete button to a callback that
 * receives the holder and the position. The owner can read results from the list or row by row
 * through MyViewHolder.getTimeSection, which rebuilds a WifiBean from the field text and the id
 * stored in the row tag.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.TimeSection;
import com.Garmelix.EZhiXue.bean.WifiBean;
import com.Garmelix.EZhiXue.widget.EmojiEditText;

import java.util.ArrayList;
import java.util.List;

public class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * The constructor replaces this empty list with its argument, which may be null; getItemCount
     * handles the null case.
     */
    private List<WifiBean> mDatas = new ArrayList<>();

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnDeleteItemClickListener mOnDeleteItemClickListener = null;

    public WifiAdapter(Context context, List<WifiBean> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_wifi, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final WifiBean wifiBean = mDatas.get(position);


        // The next setTag replaces this value, so the row tag ends up as the WifiBean id, which
        // getTimeSection reads back as a String.
        holder.itemView.setTag(position);
        holder.itemView.setTag(wifiBean.id);// 删除id
        // A holder marked non-recyclable is not reused for another position, so it keeps its own
        // bean, its captured position and the watchers added below.
        holder.setIsRecyclable(false);


        // A null or empty name becomes an empty string, leaving the field blank so its hint can
        // show.
        if (TextUtils.isEmpty(wifiBean.wifi_name)) {
            holder.et_name.setText("");// wifi名称
        } else {
            holder.et_name.setText(wifiBean.wifi_name);// wifi名称
        }

        if (TextUtils.isEmpty(wifiBean.wifi_ip)) {
            holder.et_ip.setText("");
        } else {
            holder.et_ip.setText(wifiBean.wifi_ip);
        }

        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured when this row was bound.
                mOnDeleteItemClickListener.onDeleteItemClick(holder, position);
            }
        });

        holder.et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after each text change and writes into the same WifiBean object that mDatas
            // holds, then stores it again at the captured position.
            @Override
            public void afterTextChanged(Editable s) {
                wifiBean.wifi_name = s.toString();
                mDatas.set(position, wifiBean);
            }
        });

        holder.et_ip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Same write-back as the name watcher, for the IP field.
            @Override
            public void afterTextChanged(Editable s) {
                wifiBean.wifi_ip = s.toString();
                mDatas.set(position, wifiBean);
            }
        });
    }


    @Override
    public int getItemCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    /**
     * Keeps a reference to the caller's list, so later edits from the watchers land in that list;
     * all rows are redrawn.
     */
    public void setDatas(List<WifiBean> newDatas) {

        mDatas = newDatas;

        notifyDataSetChanged();
    }

    /**
     * With payload true, only the row at position is redrawn, with its WifiBean passed as the
     * payload; otherwise every row is redrawn. In the payload case, position must be a valid index
     * in newDatas, or get throws.
     */
    public void setDatas(List<WifiBean> newDatas, int position, boolean payload) {

        mDatas = newDatas;
        if (payload) {
            notifyItemChanged(position, mDatas.get(position));
        } else {
            notifyDataSetChanged();
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        EmojiEditText et_name;
        EmojiEditText et_ip;
        Button btn_delete;

        public MyViewHolder(View view) {
            super(view);

            et_name = (EmojiEditText) view.findViewById(R.id.et_name);

            et_ip = (EmojiEditText) view.findViewById(R.id.et_ip);

            btn_delete = (Button) view.findViewById(R.id.btn_delete);

        }


        // 清除文本并重新设置hint
        public void clearText() {
            // Empty text lets the hints set below appear.
            et_name.setText("");
            et_name.setHint("请输入Wifi名称");

            et_ip.setText("");
            et_ip.setHint("请输入Wifi的IP");
        }

        /**
         * Builds a new WifiBean from what is on screen. The id comes from the row tag written in
         * onBindViewHolder and is left unset when that tag is null.
         */
        public WifiBean getTimeSection() {
            Object id = itemView.getTag();
            WifiBean wifiBean = new WifiBean();
            if (id != null) {
                wifiBean.id = (String) id;
            }
            wifiBean.wifi_name = et_name.getText().toString();
            wifiBean.wifi_ip = et_ip.getText().toString();

            return wifiBean;
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, TimeSection data);
    }

    /**
     * Receives the holder, so the caller can read or clear its fields, plus the position captured
     * at bind time.
     */
    public interface OnDeleteItemClickListener {
        void onDeleteItemClick(MyViewHolder holder, int position);
    }


    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnDeleteItemClickListener(OnDeleteItemClickListener listener) {
        this.mOnDeleteItemClickListener = listener;
    }


}
