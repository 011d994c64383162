/*
 * A form for a research topic with a name, a teaching mode picked from a server list, class hours
 * and free content. onCreate builds the picker before getModelList runs; the response then appends
 * to modelItems and rebinds the picker. submit checks the required fields, posts them with the
 * semesterId from preferences, keeps the button disabled while the request runs, and on code "1"
 * finishes and posts an event. Several fields are protected, and id is sent only when non-null;
 * this class never assigns it.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ListItem;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 研学管理-添加研学课题：名称、教研模式（教研课表模板）、课时数和内容，保存在当前学期下，
 * 保存后研学列表刷新（事件 7100）
 */
public class TeachingAndResearchManagementResearchAddActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    protected TextView tv_titleName;
    protected EmojiEditText et_name;
    private RelativeLayout rl_model;
    protected TextView tv_model;
    protected EditText et_classHour;
    protected EmojiEditText et_content;
    private Button btn_submit;

    /**
     * Built once in initModelOptionPicker and backed by modelItems, so picker index options1 maps
     * straight into that list.
     */
    private OptionsPickerView pvModelOptions;
    private ArrayList<ListItem> modelItems = new ArrayList<>();//模式数据源
    protected String modelId;//所选模式id
    /**
     * Lets onClick tell a failed load, which it retries, from a load that returned no modes.
     */
    private boolean modelLoadFailed;//模式数据加载失败
    protected String id;//编辑时的研学课题id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachingandresearchmanagementresearchadd);
        initView();
        initModelOptionPicker();
        getModelList();
        rl_back.setOnClickListener(this);
        rl_model.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_titleName = (TextView) findViewById(R.id.titleName);
        et_name = (EmojiEditText) findViewById(R.id.et_name);
        rl_model = (RelativeLayout) findViewById(R.id.rl_model);
        tv_model = (TextView) findViewById(R.id.tv_model);
        et_classHour = (EditText) findViewById(R.id.et_classHour);
        et_content = (EmojiEditText) findViewById(R.id.et_content);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.rl_model:
                // With modes loaded, the picker opens; after a failed load, tapping retries;
                // otherwise there is no data, or the request is still pending.
                if (modelItems.size() != 0) {
                    pvModelOptions.show();
                } else if (modelLoadFailed) {
                    Toast.makeText(this, "教研模式加载失败，正在重试", Toast.LENGTH_SHORT).show();
                    getModelList();
                } else {
                    Toast.makeText(this, "暂无教研模式数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void initModelOptionPicker() {
        pvModelOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The selected item's id becomes modelId, which submit requires and sends.
                modelId = modelItems.get(options1).id;
                tv_model.setText(modelItems.get(options1).getPickerViewText());
            }
        }).setTitleText("教研模式")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .build();
        pvModelOptions.setPicker(modelItems);
    }

    // 教研课表模板：模式名称和类型（类型即模式id）
    private void getModelList() {
        // The flag is reset at the start, so while a retry is pending, taps show the no-data toast
        // instead of sending another request.
        modelLoadFailed = false;
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get4(this, GlobalUrl.TEACHING_AND_SEARCH_MODEL_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst adds nothing, so later taps show the no-data toast.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                // Items are appended without clearing the list; only a successful
                                // response adds any.
                                modelItems.add(new ListItem(rst.type, rst.modelName));
                            }
                            // Rebinding makes the picker show the items just added.
                            pvModelOptions.setPicker(modelItems);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the UI thread together with the toast, so the next tap on the
                        // mode row retries.
                        modelLoadFailed = true;
                        Toast.makeText(TeachingAndResearchManagementResearchAddActivity.this, "教研模式加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void submit() {
        // Name, mode and class hours are required, checked in that order; the first one missing
        // stops the submit with a toast. The content may be empty.
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            Toast.makeText(this, "请输入课题名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(modelId)) {
            Toast.makeText(this, "请选择教研模式", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et_classHour.getText().toString())) {
            Toast.makeText(this, "请输入课时数", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // The id key is added only when id is non-null.
        if (id != null) {
            map.put("id", id);
        }
        map.put("name", et_name.getText().toString());
        map.put("modelId", modelId);
        // The semester is read from preferences at submit time, not when the screen opens.
        map.put("semesterId", SpUtils.readStringValue(this, "semesterId"));
        map.put("classHour", et_classHour.getText().toString());
        map.put("personHtml", et_content.getText().toString());
        // The button stays disabled while the request runs to block double submits; it is
        // re-enabled on any code other than "1" and on failure.
        btn_submit.setEnabled(false);
        XutilsHttp.post2(this, GlobalUrl.TEACHING_AND_SEARCH_SCHEDULE_ADD_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if ("1".equals(model.code)) {
                    // On success the screen finishes and then posts event 7100.
                    finish();
                    postEvent(new EventEntity(7100));
                } else {
                    btn_submit.setEnabled(true);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                btn_submit.setEnabled(true);
            }
        }, "保存中...");
    }
}
