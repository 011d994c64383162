/*
 * Shows the detail of one attendance record: initData reads id, grade_id and class_id from the
 * launching Intent and requests the detail endpoint with the stored token. Each returned record is
 * copied into a Student in the shared students list, which the adapter shows in a four-column
 * grid. Tapping a row's remark calls back into onRemarkItemClick, which opens a centered dialog
 * with that student's remark, titled by attendance status. onCreate must run initView, initData
 * and initListener in that order, since initListener uses the adapter built in initView and the
 * hintDialog built in initData.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ClassNameStudentInfoAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.dialog.HintDialog;
import com.Garmelix.EZhiXue.widget.dialog.IDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassNameDetailActivity extends BaseActivity implements View.OnClickListener, ClassNameStudentInfoAdapter.OnRecyclerViewItemClickListener, ClassNameStudentInfoAdapter.OnRemarkItemClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_right;
    private TextView tv_title;
    private ClassNameStudentInfoAdapter adapter;
    /**
     * Handed to the adapter in initView and refilled in place from each detail response, so the
     * adapter and this activity share one list object.
     */
    private List<Student> students = new ArrayList<>();
    private NoScrollRecyclerView rv_className;
    private HintDialog hintDialog;
    /**
     * These three ids come from Intent extras set by the list screen and are sent unchanged as
     * query parameters of the detail request.
     */
    private String id;
    private String grade_id;
    private String class_id;
    private int[] images = new int[]{R.mipmap.check_in_unarrive, R.mipmap.check_in_arrive,
            R.mipmap.check_in_leave, R.mipmap.check_in_early, R.mipmap.check_in_late};
    private String flag;
    private Student student;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classnamedetail);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hintDialog = null;
        student = null;
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_right.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnRemarkItemClickListener(this);
        // Both dialog buttons only close the hint dialog; the confirm path checks isShowing first,
        // so a second confirm on a closed dialog does nothing.
        hintDialog.setiDialog(new IDialog() {

            @Override
            public void btnCancel() {
                hintDialog.dismiss();
            }

            @Override
            public void btnSure(Object object) {
                if (hintDialog.isShowing()) {
                    hintDialog.dismiss();
                }
            }
        });
    }

    private void initData() {
        tv_title.setText("详情");
        // getStringExtra returns null when the caller did not set the key, and that null is then
        // put into the request parameters.
        id = getIntent().getStringExtra("id");
        grade_id = getIntent().getStringExtra("grade_id");
        class_id = getIntent().getStringExtra("class_id");
        getAttendDetail(id);

        hintDialog = new HintDialog(ClassNameDetailActivity.this);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_right = (RelativeLayout) findViewById(R.id.rightlayout);
        rl_right.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);

        rv_className = (NoScrollRecyclerView) findViewById(R.id.rv_className);
        // The grid manager lays out four students per row, so, for example, 10 students fill three
        // rows (4, 4, 2).
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(ClassNameDetailActivity.this, 4);
        rv_className.setLayoutManager(fullyGridLayoutManager);
        adapter = new ClassNameStudentInfoAdapter(ClassNameDetailActivity.this, students);
        rv_className.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
        }
    }

    /**
     * 获取考勤详情
     */
    private void getAttendDetail(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("id", id);
        params.put("grade_id", grade_id);
        params.put("class_id", class_id);
        XutilsHttp.get(this, GlobalUrl.ATTEND_DETAIL_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A null or empty rst leaves the current list untouched, so an empty response does
                // not clear students already shown.
                if (model.rst != null) {
                    if (model.rst.size() != 0) {
                        // The list is cleared and rebuilt on the main thread, so a repeated
                        // response replaces rows instead of adding duplicates; student_name from
                        // the server fills Student.name.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                flag = model.flag;
                                students.clear();
                                for (int i = 0; i < model.rst.size(); i++) {
                                    Student student = new Student();
                                    student.id = model.rst.get(i).id;
                                    student.student_id = model.rst.get(i).student_id;
                                    student.name = model.rst.get(i).student_name;
                                    student.status = model.rst.get(i).status;
                                    student.flag = model.rst.get(i).flag;
                                    student.photo = model.rst.get(i).photo;
                                    student.remark = model.rst.get(i).remark;
                                    students.add(student);
                                }

                            }
                        });
                    }
                }
                // Passes the same shared list object the runnable above refills.
                adapter.setDatas(students);
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // The toast is posted to the main thread because the failure callback is not
                // assumed to run there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ClassNameDetailActivity.this, "获取考勤详情失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.i("======= ", "子项的点击" + position);
    }

    /**
     * Sets the whole window's alpha (for example 0.5f for half-transparent, 1f for opaque) and
     * adds FLAG_DIM_BEHIND, then reapplies the attributes so the change takes effect.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void onRemarkItemClick(ClassNameStudentInfoAdapter.MyViewHolder holder, int position) {
        Log.i("======= ", "备注的点击" + position);
        // The adapter position is used directly as an index into students, which relies on the
        // adapter showing that same list in the same order.
        showRemarkDialog(students.get(position));

    }

    private void showRemarkDialog(Student student) {
        View view = LayoutInflater.from(ClassNameDetailActivity.this).inflate(R.layout.dialog_attend_remark, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        // The title depends on status: "0" gives the absent remark, "1" the arrived remark and "4"
        // the late remark; any other status keeps the title text from the layout.
        if ("0".equals(student.status)) {
            tv_title.setText(student.name + "未到的备注：");
        } else if ("1".equals(student.status)) {
            tv_title.setText(student.name + "已到的备注：");
        } else if ("4".equals(student.status)) {
            tv_title.setText(student.name + "迟到的备注：");
        }
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        TextViewUtils.setText(tv_msg, student.remark);
        final Button btn = (Button) view.findViewById(R.id.btn_know);
        final RelativeLayout rl_msg = (RelativeLayout) view.findViewById(R.id.rl_msg);
        final Dialog dialog = new Dialog(ClassNameDetailActivity.this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Only the rl_msg container from the inflated layout becomes the dialog content.
        dialog.setContentView(rl_msg, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Wrap-content size plus center gravity keeps the dialog a compact box in the middle of
        // the screen instead of full width.
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        // Besides this button, back and a touch outside also close the dialog because it is
        // cancelable.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
