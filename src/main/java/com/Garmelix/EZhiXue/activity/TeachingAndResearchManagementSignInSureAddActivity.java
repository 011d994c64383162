/*
 * Loads the sign-in rows for a research topic, lets the user attach or clear a remark on each row,
 * and submits the whole list back to the server. onCreate builds the views, requests the list for
 * the researchId intent extra, and then wires the adapter callbacks. The teachers list is shared
 * with the adapter, so remarks set in the dialog change the same objects that submitSignIn
 * serialises with Gson. Each loaded row starts in state "1"; confirming a remark moves it to "2",
 * and tapping edit again on a "2" row moves it back and drops the remark. A successful submit
 * closes the page and posts an EventEntity carrying 7010.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchManagementSignInAddAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementSignInTeacher;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教研管理 — 签到补录页面
 */
public class TeachingAndResearchManagementSignInSureAddActivity extends BaseActivity implements View.OnClickListener, TeachingAndResearchManagementSignInAddAdapter.OnItemEditListener, TeachingAndResearchManagementSignInAddAdapter.OnItemPreImageListener {

    private RelativeLayout rl_back;
    private RecyclerView rv_signInTeacher;
    private TeachingAndResearchManagementSignInAddAdapter adapter;
    /**
     * Backing list passed by reference to the adapter and serialised as-is on submit;
     * getSignInList appends rows, and the edit toggle and the dialog change them in place.
     */
    private List<TeachingAndResearchManagementSignInTeacher> teachers = new ArrayList<>();
    private View empty_view;
    /**
     * Shown only when at least one row has loaded; it is disabled while a submit request is
     * outstanding so that a second tap cannot post twice.
     */
    private Button btn_submit;

    /**
     * 预览路径
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * 预览索引
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachingandresearchmanagementsigninsureadd);

        // initView must run first, because it creates the adapter that initListener and the load
        // callback both use; the list request is asynchronous, so rows arrive after listeners are
        // set.
        initView();
        initData();
        initListener();

        registEvent(); // 注册EventBus
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        adapter.setOnItemEditClickListener(this);
        adapter.setOnItemPreImageClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initData() {
        // 通过研修课题 id 获取签到列表
        String researchId = getIntent().getStringExtra("researchId");
        // getStringExtra yields null when the extra is absent, and that null is passed on
        // unchanged into the request params.
        getSignInList(researchId);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rv_signInTeacher = (RecyclerView) findViewById(R.id.rv_signInTeacher);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_signInTeacher.setLayoutManager(fullyLinearLayoutManager);
        rv_signInTeacher.setNestedScrollingEnabled(false);
        // The adapter gets the same list instance, so in-place edits show after
        // notifyDataSetChanged without building a new list.
        adapter = new TeachingAndResearchManagementSignInAddAdapter(this, teachers);
        rv_signInTeacher.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back: // 返回
                finish();
                break;
            case R.id.btn_submit: // 提交编辑
                submitSignIn();
                break;
        }
    }

    /**
     * 提交编辑好的签到信息
     */
    private void submitSignIn() {
        // Object-valued map because post2 takes its parameters this way, unlike the String map
        // used for the GET.
        Map<String, Object> params = new HashMap<>();
        // token 校验
        params.put("token", SpUtils.readStringValue(this, "token"));
        // Every row is sent as one JSON array string, including rows never edited (state "1",
        // remark as loaded); field names follow the bean's Gson serialisation.
        params.put("jsonArrStr", new Gson().toJson(teachers));
        Log.i("========= ", String.valueOf(params.get("jsonArrStr")));
        // Disabled before the request goes out; the failure and non-success paths re-enable it,
        // while success finishes the page instead.
        btn_submit.setEnabled(false);
        XutilsHttp.post2(this, GlobalUrl.TEACHING_AND_SEARCH_SIGN_UP_SURE_ADD_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code "1" counts as success; any other code keeps the page open with
                        // the edits intact so the user can tap submit again.
                        if ("1".equals(model.code)) {
                            Toast.makeText(TeachingAndResearchManagementSignInSureAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                            finish();
                            // finish() only schedules teardown, so the activity is still
                            // registered when this event with code 7010 is posted.
                            postEvent(new EventEntity(7010));
                        }else {
                            btn_submit.setEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                btn_submit.setEnabled(true);
            }
        }, "提交中...");
    }

    /**
     * 获取签到列表
     *
     * @param researchId
     */
    private void getSignInList(final String researchId) {
        // Requests the list with flag "1"; the detail page calls the same URL with flag "2".
        Map<String, String> params = new HashMap<>();
        // token 校验
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("researchId", researchId);
        params.put("flag", "1");
        Log.i("======= ", String.valueOf(researchId));
        XutilsHttp.get(this, GlobalUrl.TEACHING_AND_SEARCH_SIGN_UP_SURE_ADD_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each Rst becomes a new row. The state is forced to "1" whatever the
                        // server sent, confirm_back keeps any remark already stored, and
                        // photograph becomes enclosure, a comma-separated path list split by the
                        // preview.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                TeachingAndResearchManagementSignInTeacher signInTeacher = new TeachingAndResearchManagementSignInTeacher();
                                signInTeacher.id = rst.id;
                                signInTeacher.user_name = rst.user_name;
                                signInTeacher.user_photo = rst.user_photo;
                                signInTeacher.create_time = rst.create_time;
                                signInTeacher.state = "1";
                                signInTeacher.confirm_back = rst.confirm_back;

                                signInTeacher.enclosure = rst.photograph;
                                teachers.add(signInTeacher);
                            }
                        }
                        // Visibility is judged on the accumulated list rather than the response,
                        // so a null or empty rst with no earlier rows shows the empty view and
                        // hides submit.
                        if (teachers.size() > 0) {
                            rv_signInTeacher.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);

                            btn_submit.setVisibility(View.VISIBLE);
                        } else {
                            rv_signInTeacher.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);

                            btn_submit.setVisibility(View.GONE);
                        }
                        adapter.setDatas(teachers);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // On failure the list and submit button are hidden and the empty view is shown, so
                // there is nothing to submit.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TeachingAndResearchManagementSignInSureAddActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        rv_signInTeacher.setVisibility(View.GONE);
                        empty_view.setVisibility(View.VISIBLE);

                        btn_submit.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Toggle per row. A row in state "2" reverts to "1" with its remark cleared, and any other
     * state opens the remark dialog. For example, tapping a row holding remark "late" clears it,
     * and tapping again opens an empty dialog.
     */
    @Override
    public void onItemEditClick(TeachingAndResearchManagementSignInAddAdapter.MyViewHolder holder, int position) {
        TeachingAndResearchManagementSignInTeacher teacher = teachers.get(position);
        if ("2".equals(teacher.state)){ // 已编辑提交
            teacher.state = "1";
            teacher.confirm_back = null;
            adapter.notifyDataSetChanged();
        } else { // 未编辑提交
            showRemarkEditDialog(TeachingAndResearchManagementSignInSureAddActivity.this, position);
        }
    }

    /**
     * 图片预览
     *
     * @param holder    ViewHolder
     * @param position  item索引
     * @param thumbPosition 附件图片索引
     */
    @Override
    public void onItemPreImageClick(TeachingAndResearchManagementSignInAddAdapter.MyViewHolder holder, int position, int thumbPosition) {
        // Opens the image browser at the tapped thumbnail. The row's enclosure is split on commas,
        // so "a.jpg,b.jpg" with thumbPosition 1 opens on b.jpg. This assumes the row's enclosure
        // is non-null.
        Intent i = new Intent(this, PictureBrowseActivity.class);
        i.putExtra(EXTRA_IMAGE_INDEX, thumbPosition);
        i.putExtra("storageSite",FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE);
        Bundle b = new Bundle();
        b.putStringArray(EXTRA_IMAGE_URLS, teachers.get(position).enclosure.split(","));
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * 显示编辑对话框
     *
     * @param context
     * @param position
     */
    private void showRemarkEditDialog(Context context, final int position) {
        // Inflated with no parent; its size comes from the params given to setContentView below.
        View v = getLayoutInflater().inflate(R.layout.dialog_teaching_and_research_management_sign_in_remark, null);
        final EmojiEditText et_remark = (EmojiEditText) v.findViewById(R.id.et_remark);
        // Prefills an existing remark and puts the cursor at its end; for example, a remark of 4
        // characters sets the selection to 4.
        if (!TextUtils.isEmpty(teachers.get(position).confirm_back)){
            et_remark.setText(teachers.get(position).confirm_back);
            et_remark.setSelection(teachers.get(position).confirm_back.length());
        }
        final TextView tv_size = (TextView) v.findViewById(R.id.tv_size);
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 50, so 12 characters reads "12/50"; it is only
                // set when the text changes.
                tv_size.setText(s.toString().length() +"/50");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        RelativeLayout rl_cancel = (RelativeLayout) v.findViewById(R.id.rl_cancel);
        RelativeLayout rl_sure = (RelativeLayout) v.findViewById(R.id.rl_sure);

        // A back press or an outside tap dismisses the dialog like cancel, leaving the row
        // untouched.
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(v, lp);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The window wraps its content and is centred, overriding the match-parent content params.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);

        dialog.show();

        // Cancel only closes the dialog and the keyboard; the row's state and remark stay as they
        // were.
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideSoftKeyboard();
            }
        });

        rl_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm stores whatever text is present, even empty. Confirming a blank field
                // still marks the row "2" with confirm_back set to "".
                dialog.dismiss();
                hideSoftKeyboard();

                // position was captured when the dialog opened and indexes the shared list
                // directly.
                TeachingAndResearchManagementSignInTeacher teacher = teachers.get(position);
                teacher.confirm_back = et_remark.getText().toString();
                teacher.state = "2";
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters after super so that it pairs with registEvent in onCreate.
        super.onDestroy();

        unregistEvent(); // 解注册EventBus
    }

}
