/*
 * Drives an editable RecyclerView list of CampusNetSafe records, with one extra footer row after
 * the last record that reports add taps through OnAddItemClickListener. Each record row shows the
 * checked entries of its types, schemes and results lists, a count field, and two remark fields
 * that appear only when an "other" choice is checked. Tapping a selector flips its arrow and opens
 * a dialog: types and results take one choice, while schemes take several and are confirmed with a
 * button. Choices, count and remarks are written straight into the CampusNetSafe objects of the
 * list passed in, and each confirmed dialog ends with notifyDataSetChanged so every row is rebound
 * from that state. Delete taps go to OnDeleteItemClickListener with the holder and bound position;
 * the adapter removes nothing itself.
 */
package com.Garmelix.EZhiXue.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.CampusNetSafe;
import com.Garmelix.EZhiXue.bean.NetSafeType;
import com.Garmelix.EZhiXue.widget.EmojiEditText;

import java.util.ArrayList;
import java.util.List;

public class CampusNetSafeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type returned for the footer row; record rows keep the default type from
     * RecyclerView.Adapter, which is 0.
     */
    public static final int TYPE_FOOTER_VIEW = 1;
    private Context mContext;
    private OnDeleteItemClickListener mOnDeleteItemClickListener = null;
    private OnAddItemClickListener mOnAddItemClickListener =  null;
    /**
     * Shared with the caller: the record objects in this list are edited in place by the bindings
     * and dialogs below. A null list gives zero rows, not even the footer.
     */
    private List<CampusNetSafe> mDatas= new ArrayList<>();

    public CampusNetSafeAdapter(Context context, List<CampusNetSafe> data) {
        this.mDatas = data;
        this.mContext = context;
    }

    /**
     * Inflates the add-footer layout for TYPE_FOOTER_VIEW and the record layout for any other view
     * type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //进行判断显示类型，来创建返回不同的View
        if(viewType == TYPE_FOOTER_VIEW) {
            View foot_view = LayoutInflater.from(mContext).inflate(R.layout.items_campusnetsafe_add_footer, parent, false);
            FooterViewHolder  holder = new FooterViewHolder(foot_view);
            return holder;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_campusnetsafe,parent,false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // Holders are kept out of the recycle pool so a holder never moves to another record; the
        // TextWatchers added on each bind capture this row's record and would otherwise travel
        // with the reused view.
        holder.setIsRecyclable(false);
        if(holder instanceof  MyViewHolder){
            handleMyViewHolder((MyViewHolder)holder,position);

        }else if(holder instanceof FooterViewHolder){
            handleFooterView((FooterViewHolder)holder,position);
        }
    }

    //添加按钮
    private void handleFooterView(final FooterViewHolder holder, final int position){
        holder.rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time, which for the footer equals the
                // number of records.
                mOnAddItemClickListener.onAddItemClick(holder,position);                }
        });

    }

    //RecyclerView切换item 异常类型 处理方案 处理结果 的时候刷新页面用
    private  void handleMyViewHolder(final MyViewHolder holder, final int position){

        // Bind order matters: saved values are pushed into the views first and the click handlers
        // and TextWatchers are attached afterwards, so restoring text here does not write back
        // into campusNetSafe through this bind's watchers.
        final CampusNetSafe campusNetSafe = mDatas.get(position);
        final List<NetSafeType> types = campusNetSafe.types;
        final  List<NetSafeType> schemes = campusNetSafe.schemes;
        final List<NetSafeType> results = campusNetSafe.results;

        //重新赋值
        //异常类型
        if(types != null && types.size() > 0){
            // Shows the first checked type in the selected colour; if the list has entries but
            // none is checked, the label text and colour are left as they are.
            for (NetSafeType netSafeType : types) {
                if(netSafeType.isCheck){
                    holder.tv_type.setText(netSafeType.name);
                    holder.tv_type.setTextColor(mContext.getResources().getColor(R.color.net_safe_list_add_select_color));
                    break;
                }
            }
        }else{
            holder.tv_type.setTextColor(mContext.getResources().getColor(R.color.net_safe_list_add_unSelect_color));

        }
        //异常类型备注
        if(types != null && types.size() > 0){
            // The type remark row is shown when any checked type has code "other", and the saved
            // remark is restored into it; otherwise the field is emptied. The emptying runs before
            // the remark watcher is attached, so it does not reach campusNetSafe.remark here.
            boolean isOther = false;
            for (NetSafeType type : types) {
                if(type.isCheck){
                    if("other".equals(type.code)){
                        isOther = true;
                        break;
                    }
                }
            }
            if(isOther){
                holder.ll_type_remark.setVisibility(View.VISIBLE);
                holder.et_type_remark.setText(campusNetSafe.remark);
            }else{
                holder.ll_type_remark.setVisibility(View.GONE);
                holder.et_type_remark.setText("");
            }
        }else{
            holder.ll_type_remark.setVisibility(View.GONE);
            holder.et_type_remark.setText("");
        }

        //异常数量
        if(!TextUtils.isEmpty(campusNetSafe.count)){
            // When count is empty the field keeps whatever text it already holds.
            holder.et_number.setText(campusNetSafe.count);
        }
        //处理方案
        StringBuffer sb = new StringBuffer();
        // Joins every checked scheme name followed by "、", then drops the final separator: checked
        // A and C out of A, B, C give "A、C、" and show "A、C". With nothing checked the label text
        // is untouched and the remark row is hidden.
        if(schemes != null && schemes.size() > 0){
            for (NetSafeType type : schemes) {
                if(type.isCheck){
                    sb.append(type.name+"、");
                }
            }
            if(!TextUtils.isEmpty(sb.toString()) && sb.toString().length() > 0){
                holder.tv_scheme.setText(sb.toString().substring(0,sb.toString().length() - 1));
                holder.tv_scheme.setTextColor(mContext.getResources().getColor(R.color.net_safe_list_add_select_color));
                // The scheme remark depends on the joined display text containing "其他", not on a
                // code as the type remark does.
                if(sb.toString().contains("其他")){
                    holder.ll_scheme_remark.setVisibility(View.VISIBLE);
                    holder.et_scheme_remark.setText(campusNetSafe.programme_remark);
                }else{
                    holder.ll_scheme_remark.setVisibility(View.GONE);
                    holder.et_scheme_remark.setText("");
                }
            }else{
                holder.ll_scheme_remark.setVisibility(View.GONE);
                holder.et_scheme_remark.setText("");
            }
        }else{
            holder.tv_scheme.setTextColor(mContext.getResources().getColor(R.color.net_safe_list_add_unSelect_color));
            holder.ll_scheme_remark.setVisibility(View.GONE);
            holder.et_scheme_remark.setText("");
        }

        //处理结果
        if(results != null && results.size() > 0){
            // Same single-choice display as the type label: the first checked result is shown.
            for (NetSafeType type : results) {
                if(type.isCheck){
                    holder.tv_result.setText(type.name);
                    holder.tv_result.setTextColor(mContext.getResources().getColor(R.color.net_safe_list_add_select_color));
                    break;
                }
            }
        }else{
            holder.tv_result.setTextColor(mContext.getResources().getColor(R.color.net_safe_list_add_unSelect_color));

        }

        // Reports the holder and bind-time position to the listener; nothing is removed here.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDeleteItemClickListener.onDeleteItemClick(holder,position);
            }
        });

        //异常类型
        holder.rl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow turns to -180 degrees before the dialog opens and back when it closes.
                // Flag "1" marks the type dialog, which also decides whether the type remark is
                // kept.
                if(types.size() > 0){
                    rotateIcon(0f,-180f,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f,holder.iv_type_down);
                    showTypeSimpleDialog(mContext,types,holder.tv_type,holder.iv_type_down,"1",position);
                }else{
                    Toast.makeText(mContext,"请设置异常类型",Toast.LENGTH_SHORT).show();
                }

            }
        });

        //处理方案
        holder.rl_scheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Schemes use the multi-choice dialog, which only updates the row when its confirm
                // button is pressed.
                if(schemes.size() > 0){
                    rotateIcon(0f,-180f,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f,holder.iv_scheme_down);
                    showTypeMultiDialog(mContext,schemes,holder.tv_scheme,holder.iv_scheme_down,position);
                }else{
                    Toast.makeText(mContext,"请设置处理方案",Toast.LENGTH_SHORT).show();
                }


            }
        });

        //处理结果
        holder.rl_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag "2" opens the result dialog, which leaves both remarks alone.
                if(results.size() > 0){
                    rotateIcon(0f,-180f,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f,holder.iv_result_down);
                    showTypeSimpleDialog(mContext,results,holder.tv_result,holder.iv_result_down,"2",position);
                }else{
                    Toast.makeText(mContext,"请设置请设置处理结果",Toast.LENGTH_SHORT).show();
                }


            }
        });

        //异常数量
        holder.et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // A value of 0 or less clears the field. The clearing setText fires this method again
            // with empty text, which is skipped, so there is no loop. count is emptied along
            // with the field.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                campusNetSafe.count = "";
                if(!TextUtils.isEmpty(s.toString())){
                    // Integer.valueOf throws NumberFormatException on text that does not parse as
                    // an int, for example a value above 2147483647.
                    if(Integer.valueOf(s.toString()) > 0){
                        campusNetSafe.count = s.toString();
                    }else{
                        holder.et_number.setText("");
                        Toast.makeText(mContext,"异常数量需要大于0",Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //异常类型备注
        holder.et_type_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Deleting the whole remark also empties it in the model.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                campusNetSafe.remark = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //解决方案备注
        holder.et_scheme_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Same rule as the type remark: an emptied field also empties programme_remark.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                campusNetSafe.programme_remark = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




    }

    @Override
    public int getItemCount() {
        // One row per record plus the footer: 3 records give 4 rows, positions 0 to 2 for records
        // and 3 for the footer.
        return mDatas == null?0 : mDatas.size()+1;
    }


    /*****最后一项为底部的添加按钮******/
    @Override
    public int getItemViewType(int position) {
        // position + 1 == size + 1 reduces to position == size, so only the last row, at index
        // mDatas.size(), is the footer.
        if(position + 1 == mDatas.size()+1){
            return TYPE_FOOTER_VIEW;
        }
        return super.getItemViewType(position);
    }

    /**
     * Keeps the given list reference and rebinds every row.
     */
    public void setDatas(List<CampusNetSafe> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }
    
    
    public void setDatas(List<CampusNetSafe> datas, int position,boolean isAdd) {
        // The add path also rebinds every row, so the footer and captured positions follow
        // the grown list.
        setDatas(datas);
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
        ImageView iv_delete;
        EmojiEditText et_type_remark;
        EmojiEditText et_scheme_remark;
        EmojiEditText et_number;
        ImageView iv_type_down;
        ImageView iv_scheme_down;
        ImageView iv_result_down;
        RelativeLayout rl_type;
        RelativeLayout rl_scheme;
        RelativeLayout rl_result;
        LinearLayout ll_type_remark;
        LinearLayout ll_scheme_remark;



        /**
         * Looks up each child view once; handleMyViewHolder and the dialogs then use these fields
         * directly.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_scheme = (TextView) itemView.findViewById(R.id.tv_scheme);
            tv_result = (TextView) itemView.findViewById(R.id.tv_result);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            et_type_remark = (EmojiEditText) itemView.findViewById(R.id.et_type_remark);
            et_scheme_remark = (EmojiEditText) itemView.findViewById(R.id.et_scheme_remark);
            et_number = (EmojiEditText) itemView.findViewById(R.id.et_number);
            iv_type_down = (ImageView) itemView.findViewById(R.id.iv_type_down);
            iv_scheme_down = (ImageView) itemView.findViewById(R.id.iv_scheme_down);
            iv_result_down = (ImageView) itemView.findViewById(R.id.iv_result_down);
            rl_type = (RelativeLayout) itemView.findViewById(R.id.rl_type);
            rl_scheme = (RelativeLayout) itemView.findViewById(R.id.rl_scheme);
            rl_result = (RelativeLayout) itemView.findViewById(R.id.rl_result);
            ll_type_remark = (LinearLayout) itemView.findViewById(R.id.ll_type_remark);
            ll_scheme_remark = (LinearLayout) itemView.findViewById(R.id.ll_scheme_remark);
        }
    }

    /**
     * 底部添加按钮
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * The tappable add area; its click is wired in handleFooterView.
         */
        RelativeLayout rl_add;
        public FooterViewHolder(View foot_view) {
            super(foot_view);
            rl_add = (RelativeLayout) foot_view.findViewById(R.id.rl_add);

        }

    }


    //define interface
    public static interface OnDeleteItemClickListener{
        /**
         * position is the bind-time index of the record row whose delete icon was tapped.
         */
        public void onDeleteItemClick(MyViewHolder holder, int position);
    }

    public void setOnDeleteItemClickListener(OnDeleteItemClickListener listener){
        this.mOnDeleteItemClickListener = listener;
    }

    //define interface
    public static interface OnAddItemClickListener{
        /**
         * position is the footer's bind-time index, equal to the record count at that bind.
         */
        public void onAddItemClick(FooterViewHolder holder, int position);
    }

    public void setOnAddItemClickListener(OnAddItemClickListener listener){
        this.mOnAddItemClickListener = listener;
    }


    /**
     * 异常类型/处理结果
     * @param context
     * @param types
     * @param textView
     */
    private void showTypeSimpleDialog(Context context, final List<NetSafeType> types, final TextView textView, final ImageView iv, final String flag, final int position){
        // Opens a single-choice list over the given NetSafeType objects; picking an entry checks
        // only that entry, writes its name to textView and rebinds the whole adapter. flag picks
        // the title and whether the record's type remark may be emptied, and position is the
        // record index captured when the row was bound.
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_netsafesimpletype, null);
        TextView tv_msg = (TextView) inflate.findViewById(R.id.tv_msg);

        if("1".equals(flag)){
            tv_msg.setText("异常类型");
        }else if("2".equals(flag)){
            tv_msg.setText("处理结果");
        }

        ListView lv_timesection = (ListView) inflate.findViewById(R.id.lv_timesection);
        final NetSafeTypeAdapter netSafeTypeAdapter = new NetSafeTypeAdapter(context, types);
        lv_timesection.setAdapter(netSafeTypeAdapter);



        RelativeLayout rl_timesection = (RelativeLayout) inflate.findViewById(R.id.rl_timesection);
        // Cancelable by the back key and by a touch outside; either way the dismiss listener turns
        // the arrow back.
        final Dialog dialog = new Dialog(context,R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(rl_timesection, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // The window is sized to wrap its content and centred on screen.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.app.ActionBar.LayoutParams.WRAP_CONTENT; // 设置宽度
        lp.height = android.app.ActionBar.LayoutParams.WRAP_CONTENT; // 设置高度
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rotateIcon(-180f,0f,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f,iv);
            }
        });
        lv_timesection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position1, long id) {
                // Dismissing first also fires the dismiss listener, so the arrow is turned back
                // there and again a few lines below; rotateIcon clears the running animation
                // before starting, so both calls end at 0 degrees.
                dialog.dismiss();
                // Clearing every entry before checking the tapped one leaves exactly one checked,
                // matching the row binding that shows the first checked entry.
                for (NetSafeType netSafeType : types) {
                    netSafeType.isCheck = false;
                }
                types.get(position1).isCheck = true;
                textView.setText(types.get(position1).name);
                rotateIcon(-180f,0f,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f,iv);
                // Picking a type whose code is not "other" empties the saved remark; picking
                // "other" keeps any remark already typed. Result picks never touch it.
                if("1".equals(flag) && !"other".equals(types.get(position1).code)){ //说明不需要备注
                    mDatas.get(position).remark = "";
                }
                netSafeTypeAdapter.notifyDataSetChanged();
                // Rebinding every row re-evaluates remark visibility from the new choice, so
                // choosing "other" shows the remark row on that bind.
                notifyDataSetChanged();
                textView.setTextColor(mContext.getResources().getColor(R.color.net_safe_list_add_select_color));
            }
        });

    }

    /**
     * 处理方案
     * @param context
     * @param types
     * @param textView
     */
    private void showTypeMultiDialog(Context context, final List<NetSafeType> types, final TextView textView, final ImageView imageView, final int position){
        // Multi-choice variant for schemes: list taps toggle entries, and only the confirm button
        // rebuilds the label, settles programme_remark and rebinds the adapter.
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_netsafemultitype, null);
        TextView tv_msg = (TextView) inflate.findViewById(R.id.tv_msg);
        tv_msg.setText("处理方案");

        ListView lv_timesection = (ListView) inflate.findViewById(R.id.lv_timesection);
        final NetSafeTypeAdapter netSafeTypeAdapter = new NetSafeTypeAdapter(context, types);
        lv_timesection.setAdapter(netSafeTypeAdapter);

        Button btn_cancel = (Button) inflate.findViewById(R.id.btn_cancel);
        Button btn_sign = (Button) inflate.findViewById(R.id.btn_sign);



        RelativeLayout rl_timesection = (RelativeLayout) inflate.findViewById(R.id.rl_timesection);
        final Dialog dialog = new Dialog(context,R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(rl_timesection, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.app.ActionBar.LayoutParams.WRAP_CONTENT; // 设置宽度
        lp.height = android.app.ActionBar.LayoutParams.WRAP_CONTENT; // 设置高度
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rotateIcon(-180f,0f,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f,imageView);

            }
        });

        // Cancel only closes the dialog; toggles already made stay on the NetSafeType objects, and
        // the next bind of the row shows them.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                rotateIcon(-180f,0f,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f,imageView);


            }
        });

        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Rebuilds the label the same way as the row binding: checked B and C give "B、C".
                // With nothing checked the label keeps its previous text, while programme_remark
                // is emptied because the empty join holds no "其他".
                StringBuffer sb = new StringBuffer();
                if(types != null){
                    for (NetSafeType netSafeType : types) {
                        if(netSafeType.isCheck){
                            sb.append(netSafeType.name+"、");
                        }
                    }
                    if(!TextUtils.isEmpty(sb.toString()) && sb.toString().length() > 0){
                        textView.setText(sb.toString().substring(0,sb.toString().length() - 1));
                    }
                    if(!sb.toString().contains("其他")){ //说明不需要备注
                        mDatas.get(position).programme_remark = "";
                    }
                }else{
                    mDatas.get(position).programme_remark = "";
                }
                rotateIcon(-180f,0f,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f,imageView);
                netSafeTypeAdapter.notifyDataSetChanged();
                notifyDataSetChanged();
                textView.setTextColor(mContext.getResources().getColor(R.color.net_safe_list_add_select_color));
            }
        });

        lv_timesection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // Toggles the tapped entry and refreshes only the dialog list; the row itself is
                // not rebound until confirm.
                if(types.get(position1).isCheck){
                    types.get(position1).isCheck = false;
                }else{
                    types.get(position1).isCheck = true;
                }
                netSafeTypeAdapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * 添加旋转动画，默认是顺时针旋转
     * @param fromDegrees 旋转的开始角度。
     * @param toDegrees 旋转的结束角度。
     * @param pivotXType X轴的伸缩模式，可以取值为ABSOLUTE、RELATIVE_TO_SELF、RELATIVE_TO_PARENT。
     * @param pivotXValue X坐标的伸缩值。
     * @param pivotYType Y轴的伸缩模式，可以取值为ABSOLUTE、RELATIVE_TO_SELF、RELATIVE_TO_PARENT。
     * @param pivotYValue Y坐标的伸缩值。
     */
    private void rotateIcon(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType,float pivotYValue,ImageView targetView){
        // Every caller pivots at the view's centre (RELATIVE_TO_SELF, 0.5 on both axes), so the
        // arrow spins in place.
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees,toDegrees,
                pivotXType, pivotXValue,
                pivotYType,pivotYValue);
        rotateAnimation.setDuration(500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // fillAfter keeps the end angle, so the arrow stays flipped while the dialog is open
        // instead of snapping back after 500 ms.
        rotateAnimation.setFillAfter(true);
        // Clearing first cancels any rotation still running, so a quick reopen starts from the
        // requested angle.
        targetView.clearAnimation();
        targetView.startAnimation(rotateAnimation);
    }
}
