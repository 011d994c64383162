/*
 * Lets the user pick a replacement teacher for one class-swap row received as the "exClass" extra.
 * Two picker fragments, one by grade and one by teaching-research group, sit in a ViewPager kept
 * in step with a segment tab bar, and a check in one fragment clears the check in the other. The
 * confirm button, hidden in mode "0", takes the checked teacher, asks for confirmation in a dialog
 * and then posts the update. A success response posts event 30, which makes ExClassActivity drop
 * the row, and closes this screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ExClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Teacher;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.fragment.ExClassPickContactByGradeFragment;
import com.Garmelix.EZhiXue.fragment.ExClassPickContactByTeachingAndResearchFragment;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.tablayout.SegmentTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExClassPickContactActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener,
        ViewPager.OnPageChangeListener, ExClassPickContactByGradeFragment.OnItemContactGradeListener,
        ExClassPickContactByTeachingAndResearchFragment.OnItemContactTeachingAndResearchListener {

    private ViewPager vPager;
    private SegmentTabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab labels in the same order as the fragments list: index 0 is the grade picker, index 1 the
     * teaching-research picker.
     */
    private String[] titles = new String[]{"全部", "教研组"};

    private ExClassPickContactByGradeFragment exClassPickContactByGradeFragment;
    private ExClassPickContactByTeachingAndResearchFragment exClassPickContactByTeachingAndResearchFragment;
    private RelativeLayout rl_back;
    private Button btn_sure;
    private RelativeLayout rl_notice;
    private ImageView iv_notice_clear;
    private String tag;
    /**
     * The row being swapped; initData reads its fields at once, so the extra must be present, and
     * it is later sent in the update request.
     */
    private ExClass exClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclasspickcontact);

        // initData must run before initView because the pager adapter built there takes the
        // fragments list that initData fills; initListener comes last since it uses both.
        initData();
        initView();
        initListener();
        registEvent();
    }

    private void initData() {
        exClass = getIntent().getParcelableExtra("exClass");
        tag = getIntent().getStringExtra("tag");
        // The weekday, section and class time are read from the row once and handed to both
        // fragments together with the row and mode.
        String weekly = exClass.weekly;
        String section = exClass.section;
        String classTime = exClass.class_time;
        Log.i("========= ", "weekly:"+weekly+"   section:"+section+"   classTime:"+classTime);
        exClassPickContactByGradeFragment = ExClassPickContactByGradeFragment.newInstance(exClass, tag, weekly, section, classTime);
        exClassPickContactByTeachingAndResearchFragment = ExClassPickContactByTeachingAndResearchFragment.newInstance(exClass, tag, weekly, section, classTime);
        fragments.add(exClassPickContactByGradeFragment);
        fragments.add(exClassPickContactByTeachingAndResearchFragment);
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        // In mode "0" no confirm button is shown, so no update request can be sent from this
        // screen.
        if ("0".equals(tag)) {
            btn_sure.setVisibility(View.GONE);
        } else {
            btn_sure.setVisibility(View.VISIBLE);
        }

        iv_notice_clear.setOnClickListener(this);
        tabLayout.setOnTabSelectListener(this);
        vPager.addOnPageChangeListener(this);
        vPager.setCurrentItem(0);
        exClassPickContactByGradeFragment.setOnItemContactGradeClickListener(this);
        exClassPickContactByTeachingAndResearchFragment.setOnItemContactTeachingAndResearchClickListener(this);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
        iv_notice_clear = (ImageView) findViewById(R.id.iv_notice_clear);
        tabLayout = (SegmentTabLayout) findViewById(R.id.segmentTabLayout);
        tabLayout.setTabData(titles);
        vPager = (ViewPager) findViewById(R.id.vp_contain);
        vPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), this,
                fragments, Arrays.asList(titles)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btn_sure:
                // If neither fragment has a checked teacher, only a hint is shown. Otherwise the
                // grade picker's teacher is used when set, else the teaching-research one.
                if ((exClassPickContactByGradeFragment.getCheckTeacherByGrade() == null) &&
                        exClassPickContactByTeachingAndResearchFragment.getCheckTeacherByTeachingAndResearch() == null) {
                    Toast.makeText(ExClassPickContactActivity.this, "请先选择符合条件教师", Toast.LENGTH_SHORT).show();
                } else if ((exClassPickContactByGradeFragment.getCheckTeacherByGrade() == null)) {
                    showPickerUserDialog(ExClassPickContactActivity.this, exClassPickContactByTeachingAndResearchFragment.getCheckTeacherByTeachingAndResearch());
                } else {
                    showPickerUserDialog(ExClassPickContactActivity.this, exClassPickContactByGradeFragment.getCheckTeacherByGrade());
                }
                break;
            case R.id.iv_notice_clear:
                rl_notice.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a centered, wrap-content dialog from dialog_sure_cancel, using its rl_sure_cancel
     * view as content, with the teacher's name in the prompt. Cancel, back or an outside touch
     * just closes it; confirm closes it and then sends the update for the row held in exClass.
     */
    protected void showPickerUserDialog(final Activity context, final Teacher teacher) {
        String msg = "是否选择"+teacher.userName+"老师调课?";
        LayoutInflater inflater = LayoutInflater.from(context);
        View v1 = inflater.inflate(R.layout.dialog_sure_cancel, null);
        TextView tv_msg = (TextView) v1.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        final Button sure_btn = (Button) v1.findViewById(R.id.btn_sure);
        final Button cancel_btn = (Button) v1.findViewById(R.id.btn_cancel);
        final RelativeLayout dialog_content = (RelativeLayout) v1.findViewById(R.id.rl_sure_cancel);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialog_content, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                updateExClass(context, exClass, teacher);
            }
        });
    }

    /**
     * Sends the swap as a POST: the row id, the chosen teacher's position_user as byUserId, status
     * "1", and the row's sender name, class time, grade, class and weekday; sectionName is taken
     * from section_id.
     */
    private void updateExClass(final Activity context, ExClass exClass, Teacher teacher) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(ExClassPickContactActivity.this, "token"));
        params.put("id", exClass.id);
        params.put("byUserId", teacher.position_user);
        params.put("status", "1");
        params.put("classMagerUser", exClass.senderName);
        params.put("classTime", exClass.class_time);
        params.put("gradeName", exClass.gradeName);
        params.put("className", exClass.className);
        params.put("sectionName", exClass.section_id);
        params.put("weekly", exClass.weekly);
        XutilsHttp.post2(context, GlobalUrl.EXCLASS_UPDATE_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model m) {
                // Only code "1" counts as success: it posts event 30 so ExClassActivity drops the
                // row, then closes this screen. Any other code leaves the screen open with no
                // message; a failure shows a message and leaves the screen open.
                if (m.code.equals("1")) {
                    Toast.makeText(context, "调课成功", Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(30));
                    context.finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "调课失败", Toast.LENGTH_SHORT).show();
            }
        }, "调课中...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    /**
     * Tab taps move the pager and page swipes move the tab, keeping both on the same index.
     */
    @Override
    public void onTabSelect(int position) {
        vPager.setCurrentItem(position);
    }

    /**
     * Required by the listener interfaces; reselecting a tab and scroll progress need no action.
     */
    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * A check in the grade picker clears the teaching-research picker's check, so confirm then
     * uses the grade picker's teacher.
     */
    @Override
    public void onItemContactGradeClick(int position, int groupPosition) {
        exClassPickContactByTeachingAndResearchFragment.cancelCheck();
    }

    /**
     * A check in the teaching-research picker clears the grade picker's check, so confirm then
     * falls through to this picker's teacher.
     */
    @Override
    public void onItemContactTeachingAndResearchClick(int position, int childPosition) {
        exClassPickContactByGradeFragment.cancelCheck();
    }
}
