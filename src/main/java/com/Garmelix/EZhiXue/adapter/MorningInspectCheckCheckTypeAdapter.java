/*
 * Binds a list of MorningInspectCheck records into rows that show a student's photo and profile,
 * check and return dates, symptom, result and attachments. Empty text fields fall back to a
 * placeholder word, and timestamp fields are shown as "yyyy-MM-dd HH:mm". The result and unit rows
 * appear only when the record has a symptom. The comma-separated enclosure becomes a grid: a
 * tapped item opens a preview screen for non-image files or a picture browser for images. Taps on
 * blank grid space and on the phone number go to listeners the host registers, and the data comes
 * from the constructor or from setDatas.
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

public class MorningInspectCheckCheckTypeAdapter extends RecyclerView.Adapter<MorningInspectCheckCheckTypeAdapter.MyViewHolder> {
    /**
     * Stays null when the one-argument constructor is used; getItemCount then reports 0 rows until
     * setDatas supplies a list.
     */
    private List<MorningInspectCheck> mDatas;
    private Context mContext;

    /**
     * Intent keys for the picture browser: the url array travels inside a Bundle under
     * EXTRA_IMAGE_URLS, and the start index goes as a plain extra under EXTRA_IMAGE_INDEX.
     */
    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";

    /**
     * The phone click handler calls this listener without a null check, so the host must register
     * one through setOnPhoneItemClickListener before any phone number can be tapped.
     */
    private OnPhoneItemListener onPhoneItemListener = null;

    /**
     * Optional: the blank-grid touch handler checks it for null before calling it.
     */
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener;

    public MorningInspectCheckCheckTypeAdapter(Context mContext, List<MorningInspectCheck> datas) {
        this.mDatas = datas;
        this.mContext = mContext;
    }
    /**
     * Leaves mDatas null, so rows appear only after setDatas is called.
     */
    public MorningInspectCheckCheckTypeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed with attachToRoot false so the row gets layout params from the
        // RecyclerView without being added to it; the RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_morninginspectcheckchecktype, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // With recycling off, each holder is bound once. Views set only in some branches therefore
        // never carry over into another record's row, such as the grid adapter and grid listeners
        // that exist only when there is an enclosure.
        holder.setIsRecyclable(false);
        // The tag holds the record itself rather than its position.
        holder.itemView.setTag(mDatas.get(position));
        // Captured so the click handlers below report the position this row had when it was bound.
        final int myPosition =position;
        MorningInspectCheck morningInspectCheck = mDatas.get(position);

        TextViewUtils.setText(holder.tv_studentName,morningInspectCheck.studentName);
        if(TextUtils.isEmpty(morningInspectCheck.remark)){
            TextViewUtils.setText(holder.tv_remark,"暂无");
        }else {
            TextViewUtils.setText(holder.tv_remark,morningInspectCheck.remark);
        }

        // The photo is cropped to a circle, and the default avatar is shown both while loading and
        // when the load fails.
        Glide.with(mContext).load(morningInspectCheck.studentPhoto).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).into(holder.iv_photo);//展示网络图片

        TextViewUtils.setText(holder.tv_gradeClass,morningInspectCheck.gradeClass);

        if(TextUtils.isEmpty(morningInspectCheck.gender)){
            TextViewUtils.setText(holder.tv_studentSex,"无");
        }else {
            TextViewUtils.setText(holder.tv_studentSex,morningInspectCheck.gender);
        }

        if(TextUtils.isEmpty(morningInspectCheck.age)){
            TextViewUtils.setText(holder.tv_studentAge,"无");
        }else {
            // The age gets a unit suffix, so "8" is shown as "8岁".
            TextViewUtils.setText(holder.tv_studentAge,morningInspectCheck.age+"岁");
        }

        if(TextUtils.isEmpty(morningInspectCheck.create_time)){
            TextViewUtils.setText(holder.tv_create_date,"暂无");
        }else {
            // create_time is handed to TimeUtils.timeStamp2Date as a timestamp string; check_date
            // and return_date below are formatted the same way.
            TextViewUtils.setText(holder.tv_create_date, TimeUtils.timeStamp2Date(morningInspectCheck.create_time, "yyyy-MM-dd HH:mm"));
        }

        if(TextUtils.isEmpty(morningInspectCheck.create_user)){
            TextViewUtils.setText(holder.tv_create_user,"暂无");
        }else {
            TextViewUtils.setText(holder.tv_create_user,morningInspectCheck.create_user);
        }

        if(TextUtils.isEmpty(morningInspectCheck.check_date)){
            TextViewUtils.setText(holder.tv_check_date,"暂无");
        }else {
            TextViewUtils.setText(holder.tv_check_date, TimeUtils.timeStamp2Date(morningInspectCheck.check_date, "yyyy-MM-dd HH:mm"));
        }

        if(TextUtils.isEmpty(morningInspectCheck.medical_unit)){
            TextViewUtils.setText(holder.tv_unit,"暂无");
        }else {
            TextViewUtils.setText(holder.tv_unit,morningInspectCheck.medical_unit);
        }

        if(TextUtils.isEmpty(morningInspectCheck.diagnostic_result)){
            TextViewUtils.setText(holder.tv_result,"暂无");
        }else {
            TextViewUtils.setText(holder.tv_result,morningInspectCheck.diagnostic_result);
        }

        if(TextUtils.isEmpty(morningInspectCheck.return_date)){
            TextViewUtils.setText(holder.tv_backDate,"暂无");
        }else {
            TextViewUtils.setText(holder.tv_backDate, TimeUtils.timeStamp2Date(morningInspectCheck.return_date, "yyyy-MM-dd HH:mm"));
        }

        // The phone number has no fallback text, unlike the fields around it.
        TextViewUtils.setText(holder.tv_phone,morningInspectCheck.contact_phone);

        // Without a symptom, the type line holds only the inspection type name and the result and
        // unit rows are hidden. With a symptom, for example type "A" and symptom "fever", it shows
        // "A*fever" and both rows are made visible again.
        if(TextUtils.isEmpty(morningInspectCheck.symptom)){
            TextViewUtils.setText(holder.tv_type,morningInspectCheck.inspectionTypeName,"暂无");
            holder.rl_result.setVisibility(View.GONE);
            holder.rl_unit.setVisibility(View.GONE);
        }else {
            TextViewUtils.setText(holder.tv_type,morningInspectCheck.inspectionTypeName+"*"+morningInspectCheck.symptom,"暂无");
            holder.rl_result.setVisibility(View.VISIBLE);
            holder.rl_unit.setVisibility(View.VISIBLE);
        }

        // Passes the holder and the bound position to the registered phone listener.
        holder.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhoneItemListener.onPhoneItemClick(holder, myPosition);
            }
        });
        // 设置资料地址
        if(!TextUtils.isEmpty(morningInspectCheck.enclosure)){
            // The split gives one grid cell per entry; for example "a.jpg,b.pdf" yields two. The
            // grid adapter and the click handler share this one array, so a cell's position
            // indexes the same url in both.
            final String[] urls = morningInspectCheck.enclosure.split(",");
            holder.gridView.setAdapter(new PictureGridViewAdapter(mContext,urls));
            //设置监听
            holder.gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    if (onEmptyGridViewClickListener != null) {
                        onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder, myPosition);
                    }
                    return true;
                }
            });
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // FileUtil.isImageUrl picks the screen. A non-image opens the preview screen
                    // with the full url built by GlobalUrl.getPreviewUrl. An image opens the
                    // browser with the whole url array, the tapped index and the morning-check
                    // storage location, so the user can page from the tapped picture.
                    if (!FileUtil.isImageUrl(urls[position])) {
                        String fullUrl = GlobalUrl.getPreviewUrl(mContext,urls[position]);
                        Intent enclosureIntent = new Intent(mContext, EnclosurePreviewActivity.class);
                        enclosureIntent.putExtra("url", fullUrl);
                        mContext.startActivity(enclosureIntent);
                    } else {
                        Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                        intent.putExtra(EXTRA_IMAGE_INDEX, position);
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
        // A null list counts as empty instead of throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Swaps in the new list reference and redraws every row, because no finer change notification
     * is sent.
     */
    public void setDatas(List<MorningInspectCheck> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnPhoneItemClickListener(OnPhoneItemListener listener) {
        this.onPhoneItemListener = listener;
    }

    public void setOnEmptyGridViewClickListener(OnEmptyGridViewClickListener listener) {
        this.onEmptyGridViewClickListener = listener;
    }

    //gridview 的监听
    public interface OnEmptyGridViewClickListener {
        /**
         * Receives the row's holder and bound position when blank space in that row's attachment
         * grid is touched.
         */
        void onEmptyGridViewClickListener(MyViewHolder holder, int position);
    }
    public interface OnPhoneItemListener {
        /**
         * Receives the row's holder and bound position when that row's phone number is tapped.
         */
        void onPhoneItemClick(MyViewHolder holder, int position);
    }
    /**
     * Caches the row's child views so binding does not repeat the findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_photo;
        TextView tv_studentName;
        TextView tv_gradeClass;
        TextView tv_studentSex;
        TextView tv_studentAge;
        TextView tv_create_date;
        TextView tv_create_user;
        TextView tv_check_date;
        TextView tv_unit;
        TextView tv_result;
        TextView tv_backDate;
        TextView tv_phone;
        TextView tv_remark;
        TextView tv_type;
        NoScrollGridView gridView;
        RelativeLayout rl_result;
        RelativeLayout rl_unit;

        public MyViewHolder(View view) {
            super(view);

            // Each view is looked up once, when the holder is created.
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_studentName = (TextView) view.findViewById(R.id.tv_studentName);
            tv_gradeClass = (TextView) view.findViewById(R.id.tv_gradeClass);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_studentSex = (TextView) view.findViewById(R.id.tv_studentSex);
            tv_studentAge = (TextView) view.findViewById(R.id.tv_studentAge);
            tv_create_date = (TextView) view.findViewById(R.id.tv_create_date);
            tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            tv_unit = (TextView) view.findViewById(R.id.tv_unit);
            tv_result = (TextView) view.findViewById(R.id.tv_result);
            tv_backDate = (TextView) view.findViewById(R.id.tv_backDate);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_check_date = (TextView) view.findViewById(R.id.tv_check_date);
            tv_create_user = (TextView) view.findViewById(R.id.tv_create_user);
            gridView = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
            rl_unit = (RelativeLayout) view.findViewById(R.id.rl_unit);
            rl_result = (RelativeLayout) view.findViewById(R.id.rl_result);
        }
    }
}
