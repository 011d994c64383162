/*
 * Reuses the add-topic form from its parent to edit an existing research topic. After the parent's
 * setup it retitles the screen and copies the topic id and modelId from the launching Intent into
 * the inherited fields. It then fetches the topic by id and fills the name, model, class-hour and
 * content fields from the first returned record.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;

import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 研学管理-编辑研学课题：与添加同一表单，先按 id 取回课题内容，保存时带上 id
 */
public class TeachingAndResearchManagementResearchEditActivity extends TeachingAndResearchManagementResearchAddActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inherited views and fields used below are touched only after this call, so it stays
        // first.
        super.onCreate(savedInstanceState);
        tv_titleName.setText("编辑研学");
        id = getIntent().getStringExtra("id");
        modelId = getIntent().getStringExtra("modelId");
        getResearchDetail();
    }

    private void getResearchDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", id);
        XutilsHttp.get(this, GlobalUrl.TEACHING_AND_SEARCH_SCHEDULE_DETAIL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The view updates are posted to the main thread because they run inside a network
                // callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first record is used; a null or empty list leaves the form
                        // fields untouched.
                        if (model.rst != null && model.rst.size() > 0) {
                            Rst rst = model.rst.get(0);
                            et_name.setText(rst.name);
                            tv_model.setText(rst.modelName);
                            et_classHour.setText(rst.classHour);
                            et_content.setText(rst.personHtml);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
