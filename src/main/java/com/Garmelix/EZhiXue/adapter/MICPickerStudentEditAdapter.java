/*
 * Binds a list of MorningInspectCheck items to editable rows showing photo, name, class, check
 * type and date, gender, age, inspection type, remark and medical unit. Five picker widgets are
 * built once in the constructor and shared by every row. A row's click listener first records
 * which item and which TextView to update in adapter fields, then shows a picker. The picker's
 * callback writes the choice into that item and its label. The remark and unit fields are copied
 * back into their item by text watchers as the user types.
 */
package com.Garmelix.EZhiXue.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.DiseaseType;
import com.Garmelix.EZhiXue.bean.LeaveType;
import com.Garmelix.EZhiXue.bean.MorningInspectCheck;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One row layout per item. Edits go straight into the objects of the list handed in, so the caller
 * reads results from its own list.
 */
public class MICPickerStudentEditAdapter extends RecyclerView.Adapter<MICPickerStudentEditAdapter.MyViewHolder> {

    private Context mContext;
    private List<MorningInspectCheck> mDatas;

    /**
     * Current target for the shared pickers, reassigned by a row's click listener just before a
     * picker is shown; all picker and dialog callbacks write into whatever item this holds at that
     * moment.
     */
    private MorningInspectCheck morningInspectCheck;

    /**
     * Built in the constructor and kept for the adapter's lifetime rather than per row, so opening
     * a picker costs nothing on bind.
     */
    private TimePickerView pvCheckDate;
    private OptionsPickerView pvCheckType;
    private OptionsPickerView pvInspectionTypeOptions;
    private OptionsPickerView pvSexOptions;
    private OptionsPickerView pvAgeOptions;

    /**
     * TextViews that picker callbacks update, pointed at the clicked row's views together with the
     * target item so label and data change as a pair.
     */
    private TextView tv_checkType;
    private TextView tv_checkDate;

    private TextView tv_inspection_type;
    private TextView tv_studentSex;
    private TextView tv_studentAge;

    /**
     * mContext is assigned before the init calls because every builder reads it. The field
     * initializers for inspectionTypes and symptomTypes run before this body, so the inspection
     * picker starts with an empty list rather than null.
     */
    public MICPickerStudentEditAdapter(Context mContext, List<MorningInspectCheck> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;

        initTypeOptionPicker();
        initDateOptionPicker();
        initInspectionTypeOptionPicker();

        initSexOptionPicker();
        initAgeOptionPicker();
    }

    @Override
    public MICPickerStudentEditAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false so the row gets the RecyclerView's
        // layout params without being added twice.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_mic_picker_student_edit, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MICPickerStudentEditAdapter.MyViewHolder holder, final int position) {
        // The watchers and listeners added below capture this position's item; keeping the holder
        // out of the recycle pool keeps each view tied to that one item.
        holder.setIsRecyclable(false);
        final MorningInspectCheck morningInspectCheck = mDatas.get(position);
        holder.tv_name.setText(morningInspectCheck.studentName);
        holder.tv_checkType.setText(morningInspectCheck.check_typeName);
        holder.tv_checkDate.setText(morningInspectCheck.check_date);
        //加载头像
        Glide.with(mContext).load(morningInspectCheck.studentPhoto).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).into(holder.iv_photo);

        // The helper is given the placeholder prompt to use when gender has no value.
        TextViewUtils.setText(holder.tv_studentSex, morningInspectCheck.gender, "请选择学生性别");

        // Age is stored as a bare number string, so the suffix is added only for display; an empty
        // age shows the prompt instead.
        if (TextUtils.isEmpty(morningInspectCheck.age)) {
            holder.tv_studentAge.setText("请选择学生年龄");
        } else {
            holder.tv_studentAge.setText(morningInspectCheck.age + "岁");

        }

        // Class name is shown only when differentClass is exactly "1"; any other value, null
        // included, hides the line.
        if ("1".equals(morningInspectCheck.differentClass)) {
            holder.tv_class.setVisibility(View.VISIBLE);
            holder.tv_class.setText(morningInspectCheck.grade_name + morningInspectCheck.class_name);
        } else {
            holder.tv_class.setVisibility(View.GONE);
        }


        // With a symptom the label reads type, "*", symptom, matching the format the disease
        // dialog writes. If inspectionTypeName is empty the label is left as inflated from the
        // layout.
        if (TextUtils.isEmpty(morningInspectCheck.symptomName)) {
            if (!TextUtils.isEmpty(morningInspectCheck.inspectionTypeName))
                holder.tv_inspection_type.setText(morningInspectCheck.inspectionTypeName);
        } else {
            if (!TextUtils.isEmpty(morningInspectCheck.inspectionTypeName))
                holder.tv_inspection_type.setText(morningInspectCheck.inspectionTypeName + "*" + morningInspectCheck.symptomName);
        }

        holder.et_remark.setText(morningInspectCheck.remark);


        // Unit text is set only when present, so an empty value leaves the field as the layout
        // defines it.
        if(!TextUtils.isEmpty(morningInspectCheck.medical_unit)){
            holder.et_unit.setText(morningInspectCheck.medical_unit);
        }
        //疾病假
        if ("sick_leave".equals(morningInspectCheck.inspection_type)) {
            holder.rl_unit.setVisibility(View.VISIBLE);
            // The position captured here is the bind-time index that the registered listener
            // receives; with no listener the click does nothing.
            holder.iv_unit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mOnVisitingHospitalItemClickListener) {
                        mOnVisitingHospitalItemClickListener.onVisitingHospitalItemClick(view, position);
                    }
                }
            });
        } else {
            holder.rl_unit.setVisibility(View.GONE);
        }
        holder.rl_studentSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Target item and label are set before show() so the picker callback writes into
                // this row and not the one last clicked.
                MICPickerStudentEditAdapter.this.morningInspectCheck = morningInspectCheck;
                MICPickerStudentEditAdapter.this.tv_studentSex = holder.tv_studentSex;
                if (pvSexOptions != null) {
                    pvSexOptions.show();
                }
            }
        });
        holder.rl_studentAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same target-then-show order as for gender, using the age picker.
                MICPickerStudentEditAdapter.this.morningInspectCheck = morningInspectCheck;
                MICPickerStudentEditAdapter.this.tv_studentAge = holder.tv_studentAge;
                if (pvAgeOptions != null) {
                    pvAgeOptions.show();
                }
            }
        });

        holder.rl_checkType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.rl_checkDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.rl_inspection_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no inspection types loaded the picker would be empty, so a toast is shown
                // and the target fields are left unchanged.
                if (inspectionTypes.size() > 0) {
                    MICPickerStudentEditAdapter.this.morningInspectCheck = morningInspectCheck;
                    MICPickerStudentEditAdapter.this.tv_inspection_type = holder.tv_inspection_type;
                    if (pvInspectionTypeOptions != null) {
                        pvInspectionTypeOptions.show();
                    }
                } else {
                    Toast.makeText(mContext, "请设置类型", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Both watchers are attached after the setText calls above, so filling the fields during
        // bind does not echo back into the item.
        TextWatcher remarkTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The text is copied into the item as it stands, so a cleared field clears the
                // remark too.
                morningInspectCheck.remark = charSequence.toString();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        TextWatcher medical_unitWatch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // As with the remark, an emptied unit field clears medical_unit in the item.
                morningInspectCheck.medical_unit = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // Listeners are added on every bind of this holder.
        holder.et_unit.addTextChangedListener(medical_unitWatch);
        holder.et_remark.addTextChangedListener(remarkTextWatcher);
    }


    @Override
    public int getItemCount() {

        // A null list is treated as empty, so the adapter can be created before data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Holds the row's views looked up once per inflation, so binding does no view searches.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo, iv_unit;
        TextView tv_name, tv_checkType, tv_checkDate, tv_inspection_type, tv_studentSex, tv_studentAge, tv_class;
        EmojiEditText et_remark, et_unit;
        RelativeLayout rl_checkType, rl_checkDate, rl_inspection_type, rl_studentSex, rl_studentAge, rl_unit;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_checkType = (TextView) itemView.findViewById(R.id.tv_checkType);
            tv_checkDate = (TextView) itemView.findViewById(R.id.tv_checkDate);
            tv_inspection_type = (TextView) itemView.findViewById(R.id.tv_inspection_type);
            tv_studentAge = (TextView) itemView.findViewById(R.id.tv_studentAge);
            tv_studentSex = (TextView) itemView.findViewById(R.id.tv_studentSex);

            rl_checkType = (RelativeLayout) itemView.findViewById(R.id.rl_checkType);
            rl_checkDate = (RelativeLayout) itemView.findViewById(R.id.rl_checkDate);
            rl_inspection_type = (RelativeLayout) itemView.findViewById(R.id.rl_inspection_type);
            rl_studentAge = (RelativeLayout) itemView.findViewById(R.id.rl_studentAge);
            rl_studentSex = (RelativeLayout) itemView.findViewById(R.id.rl_studentSex);
            et_remark = (EmojiEditText) itemView.findViewById(R.id.et_remark);
            iv_unit = (ImageView) itemView.findViewById(R.id.iv_unit);
            et_unit = (EmojiEditText) itemView.findViewById(R.id.et_unit);
            rl_unit = (RelativeLayout) itemView.findViewById(R.id.rl_unit);
            tv_class = (TextView) itemView.findViewById(R.id.tv_class);

        }
    }

    /**
     * Replaces the list reference rather than copying it and redraws every row.
     */
    public void setData(List<MorningInspectCheck> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    /**
     * Supplied by the caller; index 0 and index 1 carry fixed meanings in the inspection picker
     * callback.
     */
    private List<LeaveType> inspectionTypes = new ArrayList<>();
    private List<DiseaseType> symptomTypes = new ArrayList<>();

    /**
     * Only stores the list; it is read when the disease dialog is next opened, so no picker needs
     * refreshing here.
     */
    public void setSymptomData(List<DiseaseType> data) {
        symptomTypes = data;
    }

    public void setInspectionData(List<LeaveType> data) {
        // The picker's wheel is reloaded because it was given the previous list when built.
        inspectionTypes = data;
        pvInspectionTypeOptions.setPicker(inspectionTypes);
    }

    //初始化类型选择器
    private void initTypeOptionPicker() {
        // Two fixed entries whose typeId strings "0" and "1" line up with their index, so options1
        // maps directly to both the id and the name.
        final List types = new ArrayList();
        types.add(new LeaveType("0", "晨检"));
        types.add(new LeaveType("1", "午检"));
        //选项选择器
        pvCheckType = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View optionsView) {
                //返回的分别是三个级别的选中位置
                morningInspectCheck.check_type = ((LeaveType) types.get(options1)).typeId;
                morningInspectCheck.check_typeName = ((LeaveType) types.get(options1)).typeName;
                tv_checkType.setText(((LeaveType) types.get(options1)).typeName);
            }
        })
                .setTitleText("晨午检选择")
                .setBgColor(mContext.getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)//默认选中项
                .isRestoreItem(false)
                .isCenterLabel(false)
                .build();

        // Options are loaded after build() because setPicker works on the built view.
        pvCheckType.setPicker(types);

    }

    //初始化日期选择器
    private void initDateOptionPicker() {


        //时间选择器
        pvCheckDate = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Both dates are formatted to fixed-width, zero-padded yyyy-MM-dd strings, so
                // string comparison follows calendar order: today gives 0, any earlier day a
                // positive value, any later day a negative one.
                String selectDate = TimeUtils.getDateFormatTime(date, "yyyy-MM-dd");
                String currentDate = TimeUtils.getDateFormatTime(new Date(), "yyyy-MM-dd");    //获取当前时间
                int i = currentDate.compareTo(selectDate);
                if (i >= 0) {
                    // Once the day is accepted, the stored and shown value keeps hours and
                    // minutes; a later day only shows a toast and leaves item and label unchanged.
                    tv_checkDate.setText(TimeUtils.getDateFormatTime(date, "yyyy-MM-dd HH:mm"));
                    morningInspectCheck.check_date = TimeUtils.getDateFormatTime(date, "yyyy-MM-dd HH:mm");
                } else {
                    Toast.makeText(mContext, "巡检日期不能晚于当天", Toast.LENGTH_SHORT).show();
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true)
                .setTitleText("日期选择")
                .build();

        // A dialog exists only because isDialog(true) was set; the container is stretched to full
        // width and anchored to the bottom before the window is styled.
        Dialog mDialog = pvCheckDate.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCheckDate.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//底部显示
            }
        }
    }

    /**
     * Null until a listener is registered; the click handler checks for null, so unit clicks are
     * ignored until then.
     */
    private OnVisitingHospitalItemListener mOnVisitingHospitalItemClickListener = null;

    //回调接口
    public interface OnVisitingHospitalItemListener {
        void onVisitingHospitalItemClick(View view, int position);
    }

    /**
     * Stores the callback fired by a row's unit icon; passing null turns those clicks off again.
     */
    public void setOnDeleteItemClickListener(OnVisitingHospitalItemListener onVisitingHospitalItemClickListener) {
        this.mOnVisitingHospitalItemClickListener = onVisitingHospitalItemClickListener;
    }

    private void initInspectionTypeOptionPicker() {
        //选项选择器
        pvInspectionTypeOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View optionsView) {
                //返回的分别是三个级别的选中位置
                if (options1 == 0) {
                    morningInspectCheck.inspection_type = inspectionTypes.get(options1).typeId;
                    morningInspectCheck.inspectionTypeName = inspectionTypes.get(options1).typeName;
                    morningInspectCheck.symptom = null;
                    morningInspectCheck.symptomName = null;
                    morningInspectCheck.medical_unit = null;
                    tv_inspection_type.setText(inspectionTypes.get(options1).typeName);
                    notifyDataSetChanged();
                } else if (options1 == 1) {
                    // An empty symptom list would give an empty dialog, so a toast is shown and
                    // the item is left as it was.
                    if (symptomTypes.size() > 0) {
                        showDiseaseTypeDialog(options1);
                    } else {
                        Toast.makeText(mContext, "请设置病假类型", Toast.LENGTH_SHORT).show();
                    }

                }


            }
        })
                .setTitleText("类型选择")
                .setBgColor(mContext.getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)//默认选中项
                .isRestoreItem(false)
                .isCenterLabel(false)
                .build();

        // Loaded with the list as it is at construction, normally still empty; setInspectionData
        // reloads it.
        pvInspectionTypeOptions.setPicker(inspectionTypes);


    }

    //疾病类型dialog
    protected void showDiseaseTypeDialog(int groupPosition) {
        View diseaseView = LayoutInflater.from(mContext).inflate(R.layout.dialog_disease_type, null);
        RecyclerView rv_diseaseType = (RecyclerView) diseaseView.findViewById(R.id.rv_diseaseType);
        RelativeLayout rl_diseaseType = (RelativeLayout) diseaseView.findViewById(R.id.rl_diseaseType);
        // Nested scrolling is off and a fully measuring layout manager is used so the list sizes
        // to its content inside the wrap-content dialog window.
        rv_diseaseType.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(mContext);
        // 设置布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_diseaseType.setLayoutManager(linearLayoutManager);
        rv_diseaseType.setNestedScrollingEnabled(false);
        DiseaseTypeAdapter mDiseaseTypeAdapter = new DiseaseTypeAdapter(mContext, symptomTypes);
        rv_diseaseType.setAdapter(mDiseaseTypeAdapter);


        // Back key and outside taps cannot close the dialog; in this code only picking a symptom
        // dismisses it.
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle2);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The inner layout is used as content, not the inflated root.
        dialog.setContentView(rl_diseaseType, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window wraps its content and is centered rather than filling the screen.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);//设置dialog显示位置
        window.setAttributes(lp);
        //设置弹出动画
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        // The listener is attached after show(); picks are handled only through it.
        mDiseaseTypeAdapter.setOnItemClickListener(new DiseaseTypeAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The dialog closes first, then type and symptom are written together, so the item
                // never holds a symptom without its matching type.
                dialog.dismiss();

                morningInspectCheck.inspection_type = inspectionTypes.get(groupPosition).typeId;
                morningInspectCheck.inspectionTypeName = inspectionTypes.get(groupPosition).typeName;

                morningInspectCheck.symptom = symptomTypes.get(position).diseaseType;
                morningInspectCheck.symptomName = symptomTypes.get(position).name;
                // The label uses the same "type*symptom" format that onBindViewHolder rebuilds,
                // and the full redraw then shows or hides the unit row to match the new type.
                tv_inspection_type.setText(inspectionTypes.get(groupPosition).getPickerViewText() + "*" + symptomTypes.get(position).getPickerViewText());
                notifyDataSetChanged();

            }
        });
    }

    //初始化学生性别选择器
    private void initSexOptionPicker() {
        // Two entries, so options1 is 0 or 1 and the chosen string is stored as is in gender.
        final List sexes = new ArrayList();
        sexes.add("男");
        sexes.add("女");
        //选项选择器
        pvSexOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View optionsView) {
                //返回的分别是三个级别的选中位置
                morningInspectCheck.gender = (String) sexes.get(options1);
                tv_studentSex.setText(String.valueOf(sexes.get(options1)));
            }
        })
                .setTitleText("性别选择")
                .setBgColor(mContext.getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)//默认选中项
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        pvSexOptions.setPicker(sexes);
    }

    //初始化学生年龄选择器
    private void initAgeOptionPicker() {
        // Ages 3 through 25 inclusive, 23 entries; index i maps to age i + 3, so index 5 stores
        // "8" and shows 8 with the suffix.
        final List ages = new ArrayList();
        for (int i = 3; i <= 25; i++) {
            ages.add(i);
        }
        //选项选择器
        pvAgeOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View optionsView) {
                //返回的分别是三个级别的选中位置
                morningInspectCheck.age = String.valueOf(ages.get(options1));
                // The stored age keeps only the number, so onBindViewHolder can add the suffix the
                // same way on redraw.
                tv_studentAge.setText(String.valueOf(ages.get(options1)) + "岁");
            }
        })
                .setTitleText("年龄选择")
                .setBgColor(mContext.getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)//默认选中项
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        // The Integer list is shown through the picker's default text of each entry.
        pvAgeOptions.setPicker(ages);
    }


}
