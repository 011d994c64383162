/*
 * Shows one past lunch issue, read-only. The Parcelable issue from the intent fills the header:
 * serving and registration ranges, name and formatted total. Its publishId, together with the
 * classId and school_id stored in preferences, then queries the server for this class's students.
 * Each returned student gets type "2", is counted when payFlag is "1" and is appended to the list
 * the adapter was built on, and a colored summary line is drawn. A failed query only logs and
 * shows a toast.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LunchProjectStudentCurrentIssueAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.LunchProjectStudentCurrentIssue;
import com.Garmelix.EZhiXue.bean.LunchProjectStudentPassIssue;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 午餐工程 -> 学生缴费 -> 往期：一期的报名、供餐时间和金额，以及本班学生在这一期的缴费情况（只看不改）
 */
public class LunchProjectPassIssuePayActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_eatSectionTime, tv_payMoney, tv_registerSectionTime, tv_userName, tv_count;
    private RecyclerView rv_studentPay;
    private LunchProjectStudentCurrentIssueAdapter adapter;
    /**
     * Backing list for the adapter, handed over at construction and filled later by the network
     * callback; it starts empty, so the list shows nothing until the reply arrives.
     */
    private List<LunchProjectStudentCurrentIssue> students = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunchprojectpassissuepay);
        rl_back = findViewById(R.id.rl_back);
        tv_eatSectionTime = findViewById(R.id.tv_eatSectionTime);
        tv_payMoney = findViewById(R.id.tv_payMoney);
        tv_registerSectionTime = findViewById(R.id.tv_registerSectionTime);
        tv_userName = findViewById(R.id.tv_userName);
        tv_count = findViewById(R.id.tv_count);
        rv_studentPay = findViewById(R.id.rv_studentPay);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_studentPay.setLayoutManager(layoutManager);
        // The adapter gets the same list object that the callback later appends to.
        adapter = new LunchProjectStudentCurrentIssueAdapter(this, students);
        rv_studentPay.setAdapter(adapter);
        rl_back.setOnClickListener(this);

        // The caller must put a LunchProjectStudentPassIssue under this key, because the header
        // lines below read its fields directly.
        LunchProjectStudentPassIssue issue = getIntent().getParcelableExtra("lunchProjectStudentPassIssue");
        // Each range reads start 至 end, joining the two stored values into one label.
        tv_eatSectionTime.setText(issue.eatStartTime + "至" + issue.eatEndTime);
        tv_registerSectionTime.setText(issue.registerStartTime + "至" + issue.registerEndTime);
        tv_userName.setText(issue.userName);
        tv_payMoney.setText(FormatUtils.getFormatMoney(issue.totalMoney) + "元");
        // The header is already filled; only the student list waits on this asynchronous request,
        // which is keyed by the issue's publishId.
        getPassIssueStudent(issue.publishId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    //获取往期缴费学生
    private void getPassIssueStudent(String publishId) {
        // The request names one issue by publishId and narrows it to the class and school saved in
        // preferences under "classId" and "school_id".
        Map<String, String> map = new HashMap<>();
        map.put("publishId", publishId);
        map.put("classId", SpUtils.readStringValue(this, "classId"));
        map.put("schoolId", SpUtils.readStringValue(this, "school_id"));
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttpLunchModel.get(this, GlobalUrl.LUNCH_PROJECT_PASS_PAY_STUDENT_LIST_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // The views and the adapter are touched here, so the work is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int payCount = 0;
                        // A null studentList adds nothing, and the summary then reports the
                        // current list size with 0 paid.
                        if (model.studentList != null) {
                            for (LunchProjectStudentCurrentIssue student : model.studentList) {
                                // 往期只看不改，按已过期的样式显示
                                student.type = "2";
                                // Only payFlag "1" counts as paid; any other value, including
                                // null, is not counted.
                                if ("1".equals(student.payFlag)) {
                                    payCount++;
                                }
                                students.add(student);
                            }
                        }
                        // Builds 共{total}人已缴费{paid}人 with grey labels, the total in orange and the
                        // paid count in blue; for example, 30 students with 28 flagged "1" gives
                        // 共30人已缴费28人. The total is the list size after appending.
                        String info = "<font color=\"#8093A7\">共</font><font color=\"#FF7C0A\">" + students.size() + "</font><font color=\"#8093A7\">人已缴费</font><font color=\"#2483FF\">" + payCount + "</font><font color=\"#8093A7\">人</font>";
                        tv_count.setText(Html.fromHtml(info));
                        // Passes the filled list to the adapter to display it.
                        adapter.setDatas(students);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // The throwable is logged before the failure toast is posted to the UI thread.
                Log.e("LunchProjectPassIssuePay", "获取往期缴费学生失败", ex);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LunchProjectPassIssuePayActivity.this, "获取往期缴费学生失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
