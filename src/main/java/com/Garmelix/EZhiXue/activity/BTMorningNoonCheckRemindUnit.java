/*
 * Shows a disease-alert notification. The intent extras are sent in an xUtils GET to the
 * notify-info endpoint while a loading dialog is shown. A non-empty reply is parsed into Model3
 * and passed to updateUI, which fills a student list and a message with highlighted text. On
 * success the dialog is dismissed and event 100 is posted. On error the dialog is dismissed, the
 * failure is logged, and a toast is shown. The students list is shared with the adapter, and the
 * message text reads its first entry.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MorningInspectCheckStudentDiseaseAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.MICAnalysis;
import com.Garmelix.EZhiXue.bean.Model3;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.DialogUtils;
import com.Garmelix.EZhiXue.utils.JsonUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BTMorningNoonCheckRemindUnit extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private NoScrollRecyclerView rv_student;
    private MorningInspectCheckStudentDiseaseAdapter adapter;
    /**
     * Serves as the adapter's data and is appended to only in updateUI. The message builder reads
     * entry 0 when it names the grade and class.
     */
    private List<Student> students = new ArrayList<>();
    private TextView tv_receiver, tv_content, tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btmorningnooncheckremindunit);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(BTMorningNoonCheckRemindUnit.this);
    }

    private void initData() {
        String pageSign = getIntent().getStringExtra("pageSign");
        String id = getIntent().getStringExtra("id");
        String message_type = getIntent().getStringExtra("message_type");
        String linked_id = getIntent().getStringExtra("linked_id");
        getDiseaseRemindDetail(id, linked_id, pageSign, message_type);
    }

    private void initView() {
        // This id has to match the case in onClick, or the back tap would do nothing.
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_time = (TextView) findViewById(R.id.tv_time);

        rv_student = (NoScrollRecyclerView) findViewById(R.id.rv_student);
        rv_student.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_student.setLayoutManager(layoutManager);
        rv_student.setNestedScrollingEnabled(false);
        adapter = new MorningInspectCheckStudentDiseaseAdapter(this, students);
        rv_student.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    //疾病提醒消息详细情况
    private void getDiseaseRemindDetail(String id, String linked_id, String pageSign, String message_type) {
        RequestParams params = new RequestParams(GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL);
        params.addParameter("token", SpUtils.readStringValue(this, "token"));
        params.addParameter("message_type", message_type);
        params.addParameter("linked_id", linked_id);
        params.addParameter("pageSign", pageSign);
        params.addParameter("id", id);
        // The dialog is created before the request starts. onSuccess and onError each dismiss it,
        // but only when it is still showing.
        final Dialog loadingDialog = DialogUtils.createLoadingDialog(this, "加载中...");
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Event 100 is posted for every successful reply, before the body is checked.
                postEvent(new EventEntity(100));
                // An empty body skips parsing, and the screen stays blank. updateUI reads
                // model.rst directly, so it needs a non-null parsed model and rst.
                if (!TextUtils.isEmpty(result)) {
                    JsonUtils<Model3> jsonUtils = new JsonUtils<>();
                    Model3 model = jsonUtils.getData(result, Model3.class);
                    updateUI(model);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.e("BTMorningNoonCheckRemind", "getDiseaseRemindDetail failed", ex);
                // Besides the log entry, the user sees a fixed retry message.
                Toast.makeText(BTMorningNoonCheckRemindUnit.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });
    }

    private void updateUI(Model3 model) {
        // 异常学生列表
        if (model.rst.studentInfo != null && model.rst.studentInfo.size() > 0 && model.rst.messageInfo != null) {
            for (Student studentInfoBean : model.rst.studentInfo) {
                // Each row copies the alert's warmLevel from messageInfo, so every student in the
                // list shows the same level.
                Student student = new Student(studentInfoBean.studentName, studentInfoBean.sex, studentInfoBean.gradeName, studentInfoBean.className, model.rst.messageInfo.warmLevel);
                students.add(student);
            }
            adapter.setDatas(students);
        }
        if (model.rst.messageInfo != null && model.rst.studentInfo != null && model.rst.studentInfo.size() > 0) {
            MICAnalysis messageInfo = model.rst.messageInfo;
            /**如果有异常信息 则显示此消息**/
            String str1 = "尊敬的" + SpUtils.readStringValue(this, "name") + "领导你好：";
            // The red font tags are later rendered by Html.fromHtml, which highlights the symptom
            // name and the two counts.
            String str2 = "<font color=\"#f50c04\">" + messageInfo.symptomName + "</font>";
            String str3 = "<font color=\"#f50c04\">" + messageInfo.num + "</font>";
            String str4 = "<font color=\"#f50c04\">" + messageInfo.warmNum + "</font>";
            // A warmLevel of "0" names the grade and class of the first student in the list. Any
            // other value names the whole school ("全校"). get(0) cannot fail here, because the
            // enclosing check ensures that at least one student was added.
            String str5 = "<font color=\"#f50c04\">" + ("0".equals(messageInfo.warmLevel) ? (students.get(0).gradeName + students.get(0).className) : "全校") + "</font>";
            // The &nbsp; entities give the first-line indent because Html.fromHtml collapses
            // ordinary spaces.
            String str6 = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;从" + messageInfo.startTime + "截止到" + messageInfo.endTime + "，"
                    + "系统检测到" + str5 + "学生患有" + str2 + "病症的人数为" + str3 + "人，已超过设置的人数"
                    + str4 + "人，特向您通知，请做好疾病防患。";
            /**设置收消息人**/
            TextViewUtils.setText(tv_receiver, str1);
            // Html.fromHtml turns the font tags into colored spans. The time line after this drops
            // the last three characters of createDate, and a null value or one shorter than three
            // characters throws.
            tv_content.setText(Html.fromHtml(str6));
            /**设置时间**/
            TextViewUtils.setText(tv_time, messageInfo.createDate.substring(0, messageInfo.createDate.length() - 3));
        }
    }
}
