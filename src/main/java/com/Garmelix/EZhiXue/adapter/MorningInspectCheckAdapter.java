/*
 * Shows morning-inspection records as cards, one per MorningInspectCheck, with student details,
 * dates, unit, result and contact phone. Empty text fields show a fixed placeholder, and timestamp
 * fields are formatted through TimeUtils. When a record has attachments, its comma-separated
 * enclosure string fills a picture grid: tapping an image opens a browser over all the URLs,
 * tapping another file type opens a preview screen, and tapping empty grid space is forwarded to a
 * listener. Phone-number taps are also forwarded to a listener, and setDatas swaps the list and
 * refreshes every row.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.EnclosurePreviewActivity;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.MorningInspectCheck;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 晨检
 */
public class MorningInspectCheckAdapter extends RecyclerView.Adapter<MorningInspectCheckAdapter.MyViewHolder> {
    private Context mContext;
    private List<MorningInspectCheck> mDatas;
    /**
     * Must be set through setOnPhoneItemClickListener before any phone number is tapped, because
     * the click handler calls it without a null check.
     */
    private OnPhoneItemListener onPhoneItemListener = null;
    /**
     * Called when a touch in a grid lands where there is no cell. It must be set before such a
     * touch happens on a card that has attachments.
     */
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener;
    //九宫格  跳转新页面
    private final static String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * These are the intent keys the picture browser reads: the URL array goes in a Bundle under
     * image_urls, and the tapped index goes under image_index.
     */
    private final static String EXTRA_IMAGE_INDEX = "image_index";

    /**
     * Leaves mDatas null, so getItemCount reports 0 rows until setDatas supplies a list.
     */
    public MorningInspectCheckAdapter(Context context) {
        this.mContext = context;
    }
    public MorningInspectCheckAdapter(Context mContext, List<MorningInspectCheck> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_morninginspectcheck, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Holders are never recycled. Because of this, a card for a record without attachments
        // never shows a grid adapter or grid listeners left over from another record.
        holder.setIsRecyclable(false);
        holder.itemView.setTag(mDatas.get(position));
        TextViewUtils.setText(holder.tv_studentName, mDatas.get(position).studentName);
        // Each optional text field below follows the same rule: an empty or null value, per
        // TextUtils.isEmpty, shows a placeholder, and otherwise the value itself is shown.
        if (TextUtils.isEmpty(mDatas.get(position).remark)) {
            TextViewUtils.setText(holder.tv_remark, "暂无");
        } else {
            TextViewUtils.setText(holder.tv_remark, mDatas.get(position).remark);
        }
        Glide.with(mContext).load(mDatas.get(position).studentPhoto)
                .transform(new GlideCircleTransform(mContext))
                .placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar)
                .into(holder.iv_photo);
        TextViewUtils.setText(holder.tv_gradeClass, mDatas.get(position).gradeClass);
        TextViewUtils.setText(holder.tv_checkType, mDatas.get(position).check_type);

        if (TextUtils.isEmpty(mDatas.get(position).gender)) {
            TextViewUtils.setText(holder.tv_studentSex, "无");
        } else {
            TextViewUtils.setText(holder.tv_studentSex, mDatas.get(position).gender);
        }

        if (TextUtils.isEmpty(mDatas.get(position).age)) {
            TextViewUtils.setText(holder.tv_studentAge, "无");
        } else {
            // Age is held as text and gets a suffix, so 7 is shown as 7岁.
            TextViewUtils.setText(holder.tv_studentAge, mDatas.get(position).age + "岁");
        }

        if (TextUtils.isEmpty(mDatas.get(position).create_time)) {
            TextViewUtils.setText(holder.tv_create_date, "暂无");
        } else {
            // create_time, check_date and return_date are timestamp strings that TimeUtils formats
            // with the pattern yyyy-MM-dd HH:mm.
            TextViewUtils.setText(holder.tv_create_date, TimeUtils.timeStamp2Date(mDatas.get(position).create_time, "yyyy-MM-dd HH:mm"));
        }

        if (TextUtils.isEmpty(mDatas.get(position).create_user)) {
            TextViewUtils.setText(holder.tv_create_user, "暂无");
        } else {
            TextViewUtils.setText(holder.tv_create_user, mDatas.get(position).create_user);
        }

        if (TextUtils.isEmpty(mDatas.get(position).check_date)) {
            TextViewUtils.setText(holder.tv_check_date, "暂无");
        } else {
            TextViewUtils.setText(holder.tv_check_date, TimeUtils.timeStamp2Date(mDatas.get(position).check_date, "yyyy-MM-dd HH:mm"));
        }

        if (TextUtils.isEmpty(mDatas.get(position).medical_unit)) {
            TextViewUtils.setText(holder.tv_unit, "暂无");
        } else {
            TextViewUtils.setText(holder.tv_unit, mDatas.get(position).medical_unit);
        }

        if (TextUtils.isEmpty(mDatas.get(position).diagnostic_result)) {
            TextViewUtils.setText(holder.tv_result, "暂无");
        } else {
            TextViewUtils.setText(holder.tv_result, mDatas.get(position).diagnostic_result);
        }

        if (TextUtils.isEmpty(mDatas.get(position).return_date)) {
            TextViewUtils.setText(holder.tv_backDate, "暂无");
        } else {
            TextViewUtils.setText(holder.tv_backDate, TimeUtils.timeStamp2Date(mDatas.get(position).return_date, "yyyy-MM-dd HH:mm"));
        }

        TextViewUtils.setText(holder.tv_phone, mDatas.get(position).contact_phone);
        // With no symptom, the type shows only the inspection type name and the result and unit
        // rows are hidden. With a symptom, it reads name*symptom and both rows are shown.
        if (TextUtils.isEmpty(mDatas.get(position).symptom)){
            TextViewUtils.setText(holder.tv_type , mDatas.get(position).inspectionTypeName , "暂无");
            holder.rl_result.setVisibility(View.GONE);
            holder.rl_unit.setVisibility(View.GONE);
        }else{
            TextViewUtils.setText(holder.tv_type , mDatas.get(position).inspectionTypeName + "*" + mDatas.get(position).symptom , "暂无");
            holder.rl_result.setVisibility(View.VISIBLE);
            holder.rl_unit.setVisibility(View.VISIBLE);
        }

        //拨打电话
        holder.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this card's holder and bound position out, and the listener decides what
                // to do with the number.
                onPhoneItemListener.onPhoneItemClick(holder, position);
            }
        });

        // The grid is set up only when the record has attachments; otherwise no adapter or grid
        // listeners are attached to this card.
        if (!TextUtils.isEmpty(mDatas.get(position).enclosure)) {
            // Splitting on commas turns a,b into two cells. The same urls array backs both the
            // grid adapter and the click handler, so a cell index always maps to its URL.
            final String [] urls = mDatas.get(position).enclosure.split(",");
            holder.gridView.setAdapter(new PictureGridViewAdapter(mContext, urls));
            //gridView填充父级不占位置  监听手指触摸位置
            holder.gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    // Forwards the touch with the card's holder and position, and returning true
                    // reports the touch as handled.
                    onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder, position);
                    return true;
                }
            });
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    // FileUtil.isImageUrl picks the screen. A non-image attachment gets a preview
                    // URL from GlobalUrl and opens on its own in EnclosurePreviewActivity. An
                    // image opens PictureBrowseActivity over the whole array, starting at the
                    // tapped index.
                    if (!FileUtil.isImageUrl(urls[index])) {
                        String url = GlobalUrl.getPreviewUrl(mContext, urls[index]);
                        Intent intent = new Intent(mContext, EnclosurePreviewActivity.class);
                        intent.putExtra("url",url);
                        mContext.startActivity(intent);
                    } else {
                    Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                    intent.putExtra(EXTRA_IMAGE_INDEX, index);
                    // The storage-location constant for these check images is also passed, under
                    // storageSite.
                    intent.putExtra("storageSite", FileGlobalUtils.FILE_MORNING_NOON_CHECH_IMAGE_SAVE);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    }
                }
            });
        }
    }



    @Override
    public int getItemCount() {
        // Null-safe, so an adapter built with the one-argument constructor shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Keeps the given list by reference and redraws every row, with no item-level change notices.
     */
    public void setDatas(List<MorningInspectCheck> currentData) {
        this.mDatas = currentData;
        notifyDataSetChanged();
    }

    /**
     * Holds every view of one card; rl_unit and rl_result are the rows that are hidden when a
     * record has no symptom.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;
        TextView tv_studentName, tv_gradeClass, tv_phone,
                tv_studentSex, tv_studentAge, tv_create_date, tv_create_user, tv_remark, tv_unit,
                tv_result, tv_backDate, tv_type, tv_check_date , tv_checkType;
        RelativeLayout rl_unit;
        RelativeLayout rl_result;
        NoScrollGridView gridView;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            tv_studentName = (TextView) itemView.findViewById(R.id.tv_studentName);
            tv_gradeClass = (TextView) itemView.findViewById(R.id.tv_gradeClass);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_studentSex = (TextView) itemView.findViewById(R.id.tv_studentSex);
            tv_studentAge = (TextView) itemView.findViewById(R.id.tv_studentAge);
            tv_create_date = (TextView) itemView.findViewById(R.id.tv_create_date);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark);
            tv_unit = (TextView) itemView.findViewById(R.id.tv_unit);
            tv_result = (TextView) itemView.findViewById(R.id.tv_result);
            tv_backDate = (TextView) itemView.findViewById(R.id.tv_backDate);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_checkType = (TextView) itemView.findViewById(R.id.tv_checkType);
            tv_check_date = (TextView) itemView.findViewById(R.id.tv_check_date);
            tv_create_user = (TextView) itemView.findViewById(R.id.tv_create_user);
            gridView = (NoScrollGridView) itemView.findViewById(R.id.noScrollgridview);
            rl_unit = (RelativeLayout) itemView.findViewById(R.id.rl_unit);
            rl_result = (RelativeLayout) itemView.findViewById(R.id.rl_result);
        }
    }

    public void setOnPhoneItemClickListener(OnPhoneItemListener onPhoneItemListener) {
        this.onPhoneItemListener = onPhoneItemListener;
    }

    /**
     * Receives phone-number taps along with the tapped card's holder and position.
     */
    public interface OnPhoneItemListener {
        void onPhoneItemClick(MyViewHolder holder, int position);
    }

    public void setOnEmptyGridViewClickListener(OnEmptyGridViewClickListener onEmptyGridViewClickListener){
        this.onEmptyGridViewClickListener = onEmptyGridViewClickListener;
    }

    /**
     * Receives touches on grid space that has no cell, along with the card's holder and position.
     */
    public interface OnEmptyGridViewClickListener {
        void onEmptyGridViewClickListener(MyViewHolder holder, int position);
    }
}
