/*
 * Binds one card per student health-check record, showing the avatar, student details, check and
 * return dates, diagnosis, contact phone and attached files. onBindViewHolder fills each field,
 * putting in a placeholder where a value is empty. It also wires taps on the delete and edit
 * buttons, the phone text, the card body and the attachment grid to listener interfaces that the
 * host registers through the setOn methods. The isDelete flag, changed through setDelete, decides
 * whether rows can be swiped, and each change redraws all rows. A tap on an attachment opens a
 * file preview or an image browser, depending on its URL.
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
import android.widget.Button;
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
import com.Garmelix.EZhiXue.widget.SwipeMenuLayout;
import com.bumptech.glide.Glide;

import java.util.List;

public class MorningInspectCheckPersonalAdapter extends RecyclerView.Adapter<MorningInspectCheckPersonalAdapter.MyViewHolder> {
    /**
     * Extra keys under which the tapped image index and the full URL array are put into the
     * image-browser intent.
     */
    private static final String EXTRA_IMAGE_INDEX = "image_index";
    private static final String EXTRA_IMAGE_URLS = "image_urls";

    private List<MorningInspectCheck> mDatas;
    private Context mContext;
    /**
     * When true, each bound row's swipe menu is enabled. It is read on every bind, which is why
     * setDelete rebinds all rows.
     */
    private boolean isDelete = false;   //删除
    /**
     * The delete and card-tap listeners are checked for null before use. The edit, phone and
     * empty-grid listeners are called directly, so they must be registered before those views can
     * be tapped.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnDeleteItemListener onDeleteItemListener = null;
    private OnPhoneItemListener onPhoneItemListener = null;
    private OnEditItemListener onEditItemListener = null;
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener;

    public MorningInspectCheckPersonalAdapter(Context context){
        mContext = context;
    }

    public MorningInspectCheckPersonalAdapter(Context context, List<MorningInspectCheck> datas){
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        // Inflates with the stored context, not the parent's, and attaches to the parent only for
        // layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_morninginspectcheckpersonal, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Rows are kept out of the recycle pool, so a holder keeps the listeners and grid adapter
        // set for its own record while scrolling.
        holder.setIsRecyclable(false);
        holder.itemView.setTag(mDatas.get(position));

        MorningInspectCheck check = mDatas.get(position);

        TextViewUtils.setText(holder.tv_studentName, check.studentName);

        // An empty or null remark shows the "none yet" placeholder; the same empty-check pattern
        // repeats for most fields below.
        if (TextUtils.isEmpty(check.remark)) {
            TextViewUtils.setText(holder.tv_remark, "暂无");
        } else {
            TextViewUtils.setText(holder.tv_remark, check.remark);
        }

        // The avatar is cropped to a circle. The default avatar is shown while it loads and if
        // loading fails.
        Glide.with(mContext).load(check.studentPhoto)

                .transform(new GlideCircleTransform(mContext))
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .into(holder.iv_photo);

        //设置班级
        TextViewUtils.setText(holder.tv_gradeClass, check.gradeClass);
        //设置检查类型
        TextViewUtils.setText(holder.tv_checkType, check.check_type);

        // Gender and age use a shorter "none" placeholder. Age gets the years unit appended, so
        // "7" shows as "7岁".
        if (TextUtils.isEmpty(check.gender)) {
            TextViewUtils.setText(holder.tv_studentSex, "无");
        } else {
            TextViewUtils.setText(holder.tv_studentSex, check.gender);
        }

        if (TextUtils.isEmpty(check.age)) {
            TextViewUtils.setText(holder.tv_studentAge, "无");
        } else {
            TextViewUtils.setText(holder.tv_studentAge, check.age + "岁");
        }

        // Creation, check and return times are timestamps formatted to the minute; only empty
        // values skip the conversion.
        if (TextUtils.isEmpty(check.create_time)) {
            TextViewUtils.setText(holder.tv_create_date, "暂无");
        } else {
            TextViewUtils.setText(holder.tv_create_date, TimeUtils.timeStamp2Date(check.create_time, "yyyy-MM-dd HH:mm"));
        }

        if (TextUtils.isEmpty(check.check_date)) {
            TextViewUtils.setText(holder.tv_check_date, "暂无");
        } else {
            TextViewUtils.setText(holder.tv_check_date, TimeUtils.timeStamp2Date(check.check_date, "yyyy-MM-dd HH:mm"));
        }

        if (TextUtils.isEmpty(check.create_user)) {
            TextViewUtils.setText(holder.tv_create_user, "暂无");
        } else {
            TextViewUtils.setText(holder.tv_create_user, check.create_user);
        }

        if (TextUtils.isEmpty(check.medical_unit)) {
            TextViewUtils.setText(holder.tv_unit, "暂无");
        } else {
            TextViewUtils.setText(holder.tv_unit, check.medical_unit);
        }

        if (TextUtils.isEmpty(check.diagnostic_result)) {
            TextViewUtils.setText(holder.tv_result, "暂无");
        } else {
            TextViewUtils.setText(holder.tv_result, check.diagnostic_result);
        }

        if (TextUtils.isEmpty(check.return_date)) {
            TextViewUtils.setText(holder.tv_backDate, "暂无");
        } else {
            TextViewUtils.setText(holder.tv_backDate, TimeUtils.timeStamp2Date(check.return_date, "yyyy-MM-dd HH:mm"));
        }

        // The phone is set with no placeholder, and the same view is the tap target for the phone
        // listener.
        TextViewUtils.setText(holder.tv_phone, check.contact_phone);

        // The test is on symptom, but the text uses symptomName. Without a symptom, the type line
        // shows only the inspection type and the medical-unit and diagnosis rows are hidden. With
        // one, type "A" and symptom name "B" show as "A*B" and both rows become visible.
        if (TextUtils.isEmpty(check.symptom)) {
            TextViewUtils.setText(holder.tv_type, check.inspectionTypeName, "暂无");
            holder.rl_unit.setVisibility(View.GONE);
            holder.rl_result.setVisibility(View.GONE);
        } else {
            TextViewUtils.setText(holder.tv_type, check.inspectionTypeName + "*" + check.symptomName, "暂无");
            holder.rl_unit.setVisibility(View.VISIBLE);
            holder.rl_result.setVisibility(View.VISIBLE);
        }

        // All three swipe settings follow isDelete, so in normal mode the row cannot be swiped.
        holder.swipeMenuLayout.setIos(isDelete).setLeftSwipe(isDelete);
        holder.swipeMenuLayout.setSwipeEnable(isDelete);
        // Each listener gets the position captured at bind time, together with the holder so the
        // host can reach the row's views.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteItemListener != null) {
                    onDeleteItemListener.onDeleteItemClick(holder, position);
                }
            }
        });

        // A tap on the card body goes to the item listener, along with the tapped view.
        holder.rl_campusCivilization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });

        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditItemListener.onEditItemClick(holder, position);
            }
        });

        holder.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhoneItemListener.onPhoneItemClick(holder, position);
            }
        });

        // 设置图片
        if (!TextUtils.isEmpty(check.enclosure)) {
            // Attachments arrive as one comma-separated string: "a.jpg,b.pdf" gives two URLs, and
            // a grid position indexes this array. When the string is empty no grid adapter is set.
            final String[] urls = check.enclosure.split(",");
            PictureGridViewAdapter gridAdapter = new PictureGridViewAdapter(mContext, urls);
            holder.gridView.setAdapter(gridAdapter);
            // A touch on the grid that does not land on any cell is reported to the empty-grid
            // listener, with this row's holder and position.
            holder.gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder, position);
                    return true;
                }
            });

            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // A non-image URL goes to the preview activity with a preview URL built from
                    // it. An image URL opens the browser at the tapped index. With "a.jpg,b.pdf",
                    // tapping position 1 previews b.pdf, while tapping position 0 opens the
                    // browser at index 0 and passes both URLs.
                    if (!FileUtil.isImageUrl(urls[pos])) {
                        String targetFilePath = GlobalUrl.getPreviewUrl(mContext, urls[pos]);
                        Intent intent = new Intent(mContext, EnclosurePreviewActivity.class);
                        intent.putExtra("url", targetFilePath);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                        intent.putExtra(EXTRA_IMAGE_INDEX, pos);
                        // The storageSite extra carries the save-location constant for check
                        // images alongside the index and URLs.
                        intent.putExtra("storageSite",FileGlobalUtils.FILE_MORNING_NOON_CHECH_IMAGE_SAVE);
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
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<MorningInspectCheck> datas) {
        // Only the reference is stored, so later edits to the caller's list appear after another
        // notify.
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * 删除
     */
    public void setDelete(boolean isDelete) {
        // Redraws all rows so that every bound row picks up the new swipe setting.
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }

    /**
     * 点击
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnDeleteItemClickListener(OnDeleteItemListener listener) {
        this.onDeleteItemListener = listener;
    }

    public void setOnPhoneItemClickListener(OnPhoneItemListener listener) {
        this.onPhoneItemListener = listener;
    }

    public void setOnEditItemClickListener(OnEditItemListener listener) {
        this.onEditItemListener = listener;
    }

    public void setOnEmptyGridViewClickListener(OnEmptyGridViewClickListener listener){
        this.onEmptyGridViewClickListener = listener;
    }

    /**
     * Caches every view the card uses; they are looked up once, when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        ImageView iv_photo;
        TextView tv_studentName,tv_unit,tv_studentSex,tv_studentAge,tv_gradeClass,tv_result,tv_backDate,tv_phone,tv_remark,tv_create_date,tv_check_date,tv_create_user,tv_type,tv_checkType;
        Button btnDelete,btnEdit;
        NoScrollGridView gridView;
        RelativeLayout rl_campusCivilization,rl_unit,rl_result;

        public MyViewHolder(View itemView) {
            super(itemView);
            swipeMenuLayout = itemView.findViewById(R.id.SwipeMenuLayout);
            iv_photo = itemView.findViewById(R.id.iv_photo);
            tv_studentName = itemView.findViewById(R.id.tv_studentName);
            tv_gradeClass = itemView.findViewById(R.id.tv_gradeClass);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_studentSex = itemView.findViewById(R.id.tv_studentSex);
            tv_studentAge = itemView.findViewById(R.id.tv_studentAge);
            tv_create_date = itemView.findViewById(R.id.tv_create_date);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            tv_result = itemView.findViewById(R.id.tv_result);
            tv_backDate = itemView.findViewById(R.id.tv_backDate);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_checkType = itemView.findViewById(R.id.tv_checkType);
            tv_check_date = itemView.findViewById(R.id.tv_check_date);
            tv_create_user = itemView.findViewById(R.id.tv_create_user);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            rl_campusCivilization = itemView.findViewById(R.id.rl_campusCivilization);
            gridView = itemView.findViewById(R.id.noScrollgridview);
            rl_unit = itemView.findViewById(R.id.rl_unit);
            rl_result = itemView.findViewById(R.id.rl_result);
        }
    }

    /**
     * 定义接口
     */
    public interface OnDeleteItemListener {
        /**
         * Called when the delete button is tapped, with the row holder and its bind-time position.
         */
        void onDeleteItemClick(MyViewHolder holder, int position);
    }

    public interface OnEditItemListener {
        /**
         * Called when the edit button is tapped, with the row holder and its bind-time position.
         */
        void onEditItemClick(MyViewHolder holder, int position);
    }

    public interface OnPhoneItemListener {
        /**
         * Called when the phone text is tapped, so the host can act on that record's
         * contact_phone.
         */
        void onPhoneItemClick(MyViewHolder holder, int position);
    }

    public interface OnRecyclerViewItemClickListener {
        /**
         * Called for a tap on the card body, with the tapped view rather than the holder.
         */
        void onItemClick(View v, int position);
    }

    public interface OnEmptyGridViewClickListener {
        /**
         * Called for a touch on the attachment grid that does not land on any cell.
         */
        void onEmptyGridViewClickListener(MyViewHolder holder, int position);
    }
}
