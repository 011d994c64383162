/*
 * Builds a two-week grid of class periods from the section list passed in by intent, lets the user
 * tick cells and open cell details, and forwards the ticked cells to the appointment screen.
 * initData prepends an empty header section and sizes the header grid to one column per section.
 * It then creates one MultifunctionalClassroomDate per day for fourteen days, each holding one
 * cell per section. The dates list is shared with the date adapter, which reports taps back
 * through the order and preview listeners. hasCheck and getDates read the isCheck flags on those
 * same cell objects.
 */
package com.Garmelix.EZhiXue.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MultifunctionalClassroomManagementDateAdapter;
import com.Garmelix.EZhiXue.adapter.MultifunctionalClassroomManagementUsageSectionAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomDate;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomDateSection;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomManagementSection;
import com.Garmelix.EZhiXue.bean.WeekDate;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 多功能教室管理使用情况
 */
public class MultifunctionalClassroomManagementUsageActivity extends BaseActivity implements View.OnClickListener, MultifunctionalClassroomManagementDateAdapter.OnItemOrderClickListener, MultifunctionalClassroomManagementDateAdapter.OnItemPreClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_tip;
    private ImageView iv_delete;
    private RecyclerView rv_section;
    private MultifunctionalClassroomManagementUsageSectionAdapter sectionAdapter;
    /**
     * Column headers for the grid; index 0 is an empty section added in initData, so cell index n
     * in each day lines up with section n.
     */
    private List<MultifunctionalClassroomManagementSection> sections = new ArrayList<>();
    /**
     * Holds fourteen entries after initData: today plus the next thirteen days, in order.
     */
    private List<WeekDate> weekDates = new ArrayList<>();
    private RecyclerView rv_date;
    private MultifunctionalClassroomManagementDateAdapter dateAdapter;
    /**
     * One entry per day in weekDates, each with one cell per sections entry; the same instance is
     * given to dateAdapter, so changes made here are what it displays.
     */
    private List<MultifunctionalClassroomDate> dates = new ArrayList<>();
    /**
     * Created with 4 spans in initView; initData resets the span count to the section count once
     * the extra has been read.
     */
    private FullyGridLayoutManager sectionManager;
    private ImageView iv_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multifunctionalclassroommanagementusage);
        // initView must run first because initData calls into sectionManager, sectionAdapter and
        // dateAdapter.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        dateAdapter.setOnItemOrderClickListener(this);
        dateAdapter.setOnItemPreClickListener(this);
        iv_order.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // This local variable shadows the field, which is why the lines below use this.sections
        // for the field.
        List<MultifunctionalClassroomManagementSection> sections = intent.getParcelableArrayListExtra("sections");
        // With a null or empty extra nothing is built, so both grids stay empty and no dates
        // exist.
        if (sections != null && sections.size() > 0) {
            this.sections.add(new MultifunctionalClassroomManagementSection());
            this.sections.addAll(sections);
            // Example: 8 sections in the extra give 9 entries here, so the header row gets 9
            // columns; the layout manager is set again after the span change.
            sectionManager.setSpanCount(this.sections.size());
            rv_section.setLayoutManager(sectionManager);
            sectionAdapter.setDatas(this.sections);

            // Current week first, then next week, so dateIndex 0 is today and dateIndex 13 is
            // thirteen days ahead.
            weekDates.addAll(getCurWeekDate());
            weekDates.addAll(getNextWeekDate());

            for (int dateIndex = 0; dateIndex < weekDates.size(); dateIndex++) {
                MultifunctionalClassroomDate date = new MultifunctionalClassroomDate();
                List<MultifunctionalClassroomDateSection> dateSections = new ArrayList<>();
                for (int secIndex = 0; secIndex < this.sections.size(); secIndex++) {
                    MultifunctionalClassroomDateSection section = new MultifunctionalClassroomDateSection();
                    // Cell 0 of each day has flag "1" and no booking data, matching the empty
                    // header section; every other cell gets flag "2".
                    if (secIndex == 0) {
                        section.flag = "1";
                    } else {
                        section.flag = "2";
                        // state is a digit 0, 1 or 2 drawn at random for each cell.
                        section.state = "" + (int) (Math.random() * 3);
                        section.userName = "彭于晏";
                        section.sectionName = this.sections.get(secIndex).name;
                        section.className = "一年级(1)班";
                        section.subjectName = "语文";
                        // Only cells with odd secIndex get a phone number; cells with even
                        // secIndex keep none, and showPreDialog dims their call row.
                        if (FormatUtils.oddOrEven(secIndex) == 1) {
                            section.phone = "13000000000";
                        }
                        section.photo = "https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=1486417265,2302447757&fm=58&bpow=1200&bpoh=1600";
                    }
                    // Every cell, cell 0 included, carries its day's MM.dd date and weekday text
                    // for the detail dialog.
                    section.date = weekDates.get(dateIndex).dateMD;
                    section.week = weekDates.get(dateIndex).week;
                    dateSections.add(section);
                }
                date.dateSections = dateSections;
                dates.add(date);
            }

            dateAdapter.setDatas(dates);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) this.findViewById(R.id.left_layout_back);
        rl_tip = (RelativeLayout) this.findViewById(R.id.rl_tip);
        iv_delete = (ImageView) this.findViewById(R.id.iv_delete);
        rv_section = (RecyclerView) this.findViewById(R.id.rv_section);
        sectionManager = new FullyGridLayoutManager(this, 4);
        rv_section.setLayoutManager(sectionManager);

        sectionAdapter = new MultifunctionalClassroomManagementUsageSectionAdapter(this, sections);
        rv_section.setAdapter(sectionAdapter);

        rv_date = (RecyclerView) this.findViewById(R.id.rv_date);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        rv_date.setLayoutManager(linearLayoutManager);

        dateAdapter = new MultifunctionalClassroomManagementDateAdapter(this, dates);
        rv_date.setAdapter(dateAdapter);
        iv_order = (ImageView) this.findViewById(R.id.iv_order);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_layout_back) {
            finish();
        } else if (id == R.id.iv_delete) {
            rl_tip.setVisibility(View.GONE);
        }else if (id == R.id.iv_order){
            Intent intent = new Intent(this,MultifunctionalClassroomManagementMakeAnAppointment2Activity.class);
            // Only ticked cells are sent; getDates drops the days that have none.
            List<MultifunctionalClassroomDate> multifunctionalClassroomDates = getDates(this.dates);
            intent.putParcelableArrayListExtra("dates", (ArrayList<? extends Parcelable>) multifunctionalClassroomDates);
            startActivity(intent);
        }
    }

    /**
     * Returns new date objects that hold only the cells with isCheck set, in their original order,
     * and leaves out days with no ticked cell. Example: ticks on cells 2 and 3 of day 0 and none
     * elsewhere give a one-element list holding those two cells. The cell objects are the same
     * references as in the input, not copies.
     */
    private List<MultifunctionalClassroomDate> getDates(List<MultifunctionalClassroomDate> dates) {
        List<MultifunctionalClassroomDate> mDates = new ArrayList<>();
        for (MultifunctionalClassroomDate date : dates) {
            List<MultifunctionalClassroomDateSection> dateSections = new ArrayList<>();
            for (MultifunctionalClassroomDateSection section : date.dateSections) {
                if (section.isCheck){
                    dateSections.add(section);
                }
            }
            if (dateSections.size()>0){
                // The new date object gets only dateSections set; no other field of the source
                // date is carried over.
                MultifunctionalClassroomDate date1 = new MultifunctionalClassroomDate();
                date1.dateSections = dateSections;
                mDates.add(date1);
            }
        }
        return mDates;
    }

    /**
     * 获取本周日期
     *
     * @return
     */
    public List<WeekDate> getCurWeekDate() {
        List<WeekDate> weekDates = new ArrayList<>();
        for (int dateIndex = 0; dateIndex < 7; dateIndex++) {
            // Offset is a whole number of days in milliseconds from now, computed in int
            // arithmetic. The largest product, 86,400,000 × 13 in getNextWeekDate, stays below the
            // int limit.
            long curLong = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * dateIndex;
            String week = TimeUtils.getWeekly2(curLong);
            // Each WeekDate holds the same instant in four formats: day of month, MM.dd for the
            // cells, MM月dd日, and yyyy-MM-dd, all in the default time zone.
            String dateDD = new SimpleDateFormat("dd").format(new Date(curLong));
            String dateMD = new SimpleDateFormat("MM.dd").format(new Date(curLong));
            String dateMonth = new SimpleDateFormat("MM月dd日").format(new Date(curLong));
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(curLong));
            boolean isToday = TimeUtils.isToday(curLong);
            WeekDate weekDate = new WeekDate(week, dateDD, dateMD, dateMonth, date, isToday);
            weekDates.add(weekDate);
        }
        return weekDates;
    }

    /**
     * 获取下周日期
     *
     * @return
     */
    public List<WeekDate> getNextWeekDate() {
        List<WeekDate> weekDates = new ArrayList<>();
        // Same steps as getCurWeekDate with offsets of 7 to 13 days, so the two lists join into
        // fourteen consecutive days.
        for (int dateIndex = 7; dateIndex < 14; dateIndex++) {
            long curLong = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * dateIndex;
            String week = TimeUtils.getWeekly2(curLong);
            String dateDD = new SimpleDateFormat("dd").format(new Date(curLong));
            String dateMD = new SimpleDateFormat("MM.dd").format(new Date(curLong));
            String dateMonth = new SimpleDateFormat("MM月dd日").format(new Date(curLong));
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(curLong));
            boolean isToday = TimeUtils.isToday(curLong);
            WeekDate weekDate = new WeekDate(week, dateDD, dateMD, dateMonth, date, isToday);
            weekDates.add(weekDate);
        }
        return weekDates;
    }

    @Override
    public void onItemOrderClick(RecyclerView.ViewHolder holder, int datePosition, int secPosition) {
        // Shows the order button while any cell of any day is ticked and hides it otherwise; the
        // whole grid is scanned on every reported tap.
        if (hasCheck()){
            iv_order.setVisibility(View.VISIBLE);
        }else {
            iv_order.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemPreClick(RecyclerView.ViewHolder holder, int datePosition, int secPosition) {
        // datePosition and secPosition index directly into dates and its dateSections, so they
        // must match the adapter's layout of this list.
        showPreDialog(this,datePosition,secPosition);
    }
    //判断是否选中
    private boolean hasCheck() {
        // Stops at the first ticked cell; an empty dates list returns false.
        for (MultifunctionalClassroomDate date : dates) {
            for (MultifunctionalClassroomDateSection section : date.dateSections) {
                if (section.isCheck) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showPreDialog(final Activity context, int datePosition, int secPosition) {
        final View view = getLayoutInflater().inflate(R.layout.dialog_teaching_and_research_management_usage_pre, null);
        // The cell is read from the shared list, so the dialog shows what that cell holds at the
        // moment of the tap.
        final MultifunctionalClassroomDateSection section = dates.get(datePosition).dateSections.get(secPosition);
        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        String userName = section.userName + "老师";
        // A state of "1" or an empty string gives 已预约, because "1" ends with either; any other
        // value, such as "0" or "2", gives 使用中.
        String state = "1".endsWith(section.state) ? "已预约" : "使用中";
        // The teacher name is shown in blue and the status in grey through HTML font tags.
        tv_name.setText(Html.fromHtml("<font color=\"#2D94FF\">" + userName + "</font><font color=\"#565656\">" + state + "</font>"));
        LinearLayout ll_phone = (LinearLayout) view.findViewById(R.id.ll_call);
        // An empty or null phone leaves the call row at half opacity; further down, that row also
        // gets no click listener.
        if (!TextUtils.isEmpty(section.phone)){
            ll_phone.setAlpha(1.0f);
        }else {
            ll_phone.setAlpha(0.5f);
        }
        ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        // Loads the photo cropped to a circle and shows usericon while it loads and when loading
        // fails.
        Glide.with(context)
                .load(section.photo)
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(context))
                .into(iv_photo);
        TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        String detail = section.date + " " + section.week + " " + section.sectionName;
        tv_detail.setText(detail);
        TextView tv_detail2 = (TextView) view.findViewById(R.id.tv_detail2);
        String detail2 = section.className + " " + section.subjectName;
        tv_detail2.setText(detail2);

        // The dialog is sized to its content and centred, and it can be dismissed with back or an
        // outside touch.
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The listener is attached only when a phone exists, so tapping the dimmed row does
        // nothing.
        if (!TextUtils.isEmpty(section.phone)){
            ll_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showCallDialog(context,section.phone);
                }
            });
        }
    }

    /**
     * 显示拨打电话dialog
     *
     * @param context
     * @param phone
     */
    private void showCallDialog(final Activity context, final String phone) {
        // A null phone shows a toast and opens nothing; showPreDialog calls this only with a
        // non-empty number.
        if (phone == null) {
            Toast.makeText(this, "暂无手机号!", Toast.LENGTH_SHORT).show();
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_call, null);
        Button btn_cancel = (Button) inflate.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) inflate.findViewById(R.id.btn_sure);
        TextView tv_phone = (TextView) inflate.findViewById(R.id.tv_phone);
        tv_phone.setText(phone);
        RelativeLayout rl_delete = (RelativeLayout) inflate.findViewById(R.id.rl_call);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Only the rl_call view from the inflated layout becomes the dialog content.
        dialog.setContentView(rl_delete, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //android6.0以上系统请求拨打电话权限
                PermissionUtils permissionUtils1 = PermissionUtils.getInstance(context);
                // call runs only when requestCallPhonePermissions returns true; request code 0 is
                // passed through unchanged.
                if (permissionUtils1.requestCallPhonePermissions(context, 0)) {
                    call(phone);
                }
            }
        });
    }

    /**
     * 打电话
     */

    @TargetApi(Build.VERSION_CODES.M)
    private void call(String phone) {
        // ACTION_CALL dials immediately and needs CALL_PHONE, so the permission is checked again
        // here and the call is skipped without notice when it is not granted.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        int checkSelfPermission = ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.CALL_PHONE);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }
}
