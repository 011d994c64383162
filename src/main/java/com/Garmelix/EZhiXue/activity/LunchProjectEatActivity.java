/*
 * Requests the lunch classes for the school id saved in preferences and lists their names; tapping
 * a row opens the attendance screen with that class's lunchClassId. lunchClasses and names are
 * filled together in one loop, so a list position indexes the same class in both. Until the reply
 * arrives, the list and the empty view keep the visibility the layout gives them.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.LunchClass;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 午餐工程 -> 就餐情况：学校的午餐班列表，点开一个午餐班看它每天的点名（到、缺、事假、病假）情况
 */
public class LunchProjectEatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout rl_back;
    private ListView lv_class;
    private View empty_view;
    /**
     * Parallel to names; onItemClick reads the class id from here using the tapped position.
     */
    private List<LunchClass> lunchClasses = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunchprojecteat);
        rl_back = findViewById(R.id.rl_back);
        lv_class = findViewById(R.id.lv_class);
        empty_view = findViewById(R.id.empty_view);
        // Built directly on names, so additions show once the adapter is notified.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        lv_class.setAdapter(adapter);
        rl_back.setOnClickListener(this);
        lv_class.setOnItemClickListener(this);
        getLunchClassList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the lunch class id is passed; the attendance screen loads its own data.
        Intent intent = new Intent(this, LunchProjectStudentAttendanceActivity.class);
        intent.putExtra("lunchClassId", lunchClasses.get(position).lunchClassId);
        startActivity(intent);
    }

    //获取午餐班列表
    private void getLunchClassList() {
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", SpUtils.readStringValue(this, "school_id"));
        // Logs the request parameters as JSON.
        Log.i("======= ", new Gson().toJson(params));
        XutilsHttpLunchModel.get(this, GlobalUrl.LUNCH_PROJECT_CLASS_LIST_URL, params, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // Runs on the main thread because it changes the lists the adapter reads and the
                // views' visibility.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null class list adds nothing, so the empty view shows if no classes
                        // were held.
                        if (model.lunchClassList != null) {
                            for (LunchClass lunchClass : model.lunchClassList) {
                                lunchClasses.add(lunchClass);
                                names.add(lunchClass.lunchClassName);
                            }
                        }
                        if (lunchClasses.size() > 0) {
                            lv_class.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            lv_class.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // Notified after both lists are filled, so rows appear in the order of the
                        // reply.
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }
}
