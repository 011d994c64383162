/*
 * Binds a list of LunchProjectContact beans to rows that show a name, a yes/no radio pair and a
 * replacement-selection text. The bean's flag decides which radio is checked and whether the
 * selection text is enabled. A type of "1" makes the row read-only. Any other type attaches
 * listeners that write the user's choice back into the same bean objects held in the list, and
 * that forward taps on the selection text to an OnSelectItemClickListener together with the row
 * position.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.LunchProjectContact;

import java.util.List;

public class LunchProjectTeacherPatrolContactPresentAdapter extends RecyclerView.Adapter<LunchProjectTeacherPatrolContactPresentAdapter.MyViewHolder> {

    /**
     * Held by reference rather than copied, so radio changes edit the caller's beans in place. A
     * null list yields zero rows.
     */
    private List<LunchProjectContact> mDatas;
    private Context mContext;

    public LunchProjectTeacherPatrolContactPresentAdapter(Context context, List<LunchProjectContact> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public LunchProjectTeacherPatrolContactPresentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LunchProjectTeacherPatrolContactPresentAdapter.MyViewHolder holder = null;

        // Inflating with attachToRoot false uses the parent's layout params without attaching;
        // RecyclerView adds the view itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_teacher_patrol_contact_present, parent, false);
        holder = new LunchProjectTeacherPatrolContactPresentAdapter.MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final LunchProjectTeacherPatrolContactPresentAdapter.MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // Keeps this holder out of the recycle pool, so the listeners attached below stay tied to
        // the bean captured in this bind.
        holder.setIsRecyclable(false);

        final LunchProjectContact lunchProjectContact = mDatas.get(position);
        holder.tv_name.setText(lunchProjectContact.userName);

        // Type "1" rows are display-only: radios are disabled, and neither the radios nor the
        // selection text get listeners in this branch.
        if("1".equals(lunchProjectContact.type)){
            // A flag of "1" checks yes and greys out and disables the selection text. Any other
            // value, including null, checks no and enables it in blue.
            if("1".equals(lunchProjectContact.flag)){
                holder.rb_yes.setChecked(true);
                holder.rb_no.setChecked(false);
                holder.tv_select.setEnabled(false);
                holder.tv_select.setTextColor(mContext.getResources().getColor(R.color.lunch_project_contact_gray_color));
            }else{
                holder.rb_yes.setChecked(false);
                holder.rb_no.setChecked(true);
                holder.tv_select.setEnabled(true);
                holder.tv_select.setTextColor(mContext.getResources().getColor(R.color.lunch_project_contact_blue_color));
            }

            // A null or empty replacement name shows "无" in read-only rows, while editable rows
            // show "选择" instead.
            if (TextUtils.isEmpty(lunchProjectContact.replaceUserName)) {
                holder.tv_select.setText("无");
            }else{
                holder.tv_select.setText(lunchProjectContact.replaceUserName);
            }

            // setCompoundDrawables draws nothing unless bounds are set, so each icon is sized
            // explicitly to a 40 by 40 pixel square.
            Drawable drawable=mContext.getResources().getDrawable(R.drawable.sel_rb_email);
            drawable.setBounds(0,0,40,40);
            holder.rb_yes.setCompoundDrawables(drawable,null,null,null);
            // A separate Drawable object is fetched so that each button's bounds and selector
            // state are set separately.
            Drawable drawableRight=mContext.getResources().getDrawable(R.drawable.sel_rb_email);
            drawableRight.setBounds(0,0,40,40);
            holder.rb_no.setCompoundDrawables(drawableRight,null,null,null);
            holder.rb_yes.setEnabled(false);
            holder.rb_no.setEnabled(false);
        }else{
            // Same flag rule as the read-only branch. These checked states are applied before this
            // bind's listeners are attached, so binding itself doesn't rewrite the bean.
            if("1".equals(lunchProjectContact.flag)){
                holder.rb_yes.setChecked(true);
                holder.rb_no.setChecked(false);
                holder.tv_select.setEnabled(false);
                holder.tv_select.setTextColor(mContext.getResources().getColor(R.color.lunch_project_contact_gray_color));
            }else{
                holder.rb_yes.setChecked(false);
                holder.rb_no.setChecked(true);
                holder.tv_select.setEnabled(true);
                holder.tv_select.setTextColor(mContext.getResources().getColor(R.color.lunch_project_contact_blue_color));
            }

            if (TextUtils.isEmpty(lunchProjectContact.replaceUserName)) {
                holder.tv_select.setText("选择");
            }else{
                holder.tv_select.setText(lunchProjectContact.replaceUserName);
            }

            Drawable drawable=mContext.getResources().getDrawable(R.drawable.sel_rb_email);
            drawable.setBounds(0,0,40,40);
            holder.rb_yes.setCompoundDrawables(drawable,null,null,null);
            Drawable drawableRight=mContext.getResources().getDrawable(R.drawable.sel_rb_email);
            drawableRight.setBounds(0,0,40,40);
            holder.rb_no.setCompoundDrawables(drawableRight,null,null,null);

            // Only the isChecked == true call acts, because checking one button in the group also
            // unchecks the other and fires its listener with false. Choosing yes clears any
            // replacement, sets flag to "1" and locks the selection text.
            holder.rb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        holder.tv_select.setTextColor(mContext.getResources().getColor(R.color.lunch_project_contact_gray_color));
                        holder.tv_select.setEnabled(false);
                        holder.tv_select.setText("选择");
                        lunchProjectContact.replaceUserId = null;
                        lunchProjectContact.replaceUserName = null;
                        lunchProjectContact.flag = "1";
                    }
                }
            });

            // Choosing no also clears the replacement and resets the text to "选择", but sets flag
            // to "0" and unlocks the selection text so a replacement can be picked.
            holder.rb_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        holder.tv_select.setTextColor(mContext.getResources().getColor(R.color.lunch_project_contact_blue_color));
                        holder.tv_select.setEnabled(true);
                        holder.tv_select.setText("选择");
                        lunchProjectContact.replaceUserId = null;
                        lunchProjectContact.replaceUserName = null;
                        lunchProjectContact.flag = "0";
                    }
                }
            });

            // Passes the position captured at bind time, which indexes the same list the bean came
            // from.
            holder.tv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onSelectItemClickListener) {
                        onSelectItemClickListener.onSelectItemClick(view, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Swaps the list reference and redraws every row.
     */
    public void setDatas(List<LunchProjectContact> datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Stays null until set; taps on the selection text are ignored while it is unset.
     */
    private OnSelectItemClickListener onSelectItemClickListener = null;

    public void setOnSelectItemClickListener(OnSelectItemClickListener l) {
        onSelectItemClickListener = l;
    }

    public interface OnSelectItemClickListener {
        public void onSelectItemClick(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        RadioGroup rg_options;
        RadioButton rb_yes;
        RadioButton rb_no;
        TextView tv_select;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            rg_options = (RadioGroup) itemView.findViewById(R.id.rg_options);
            rb_yes = (RadioButton) itemView.findViewById(R.id.rb_yes);
            rb_no = (RadioButton) itemView.findViewById(R.id.rb_no);
            tv_select = (TextView) itemView.findViewById(R.id.tv_select);
        }
    }
}
