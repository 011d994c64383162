/*
 * Android screen for reporting campus network-safety exceptions. On creation it fetches the option
 * lists for exception types, handling schemes and handling results, plus a reporting time window.
 * When they arrive, it appends one editable entry built from fresh copies of those options. A
 * toggle chooses between two reports: a single empty record posted with is_exception "0", or the
 * list of entries, each checked field by field and posted with is_exception "1". On a response
 * code of "1" it posts event 81 and closes. The submit button stays disabled while a request is in
 * flight.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.CampusNetSafeAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.CampusNetSafe;
import com.Garmelix.EZhiXue.bean.CampusNetSafeChildren;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Model3;
import com.Garmelix.EZhiXue.bean.NetSafeType;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.DensityUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.RecycleViewDivider;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for the back and submit clicks, the exception toggle, and the
 * adapter's footer-add and row-delete callbacks.
 */
public class CampusNetSafeAddActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CampusNetSafeAdapter.OnDeleteItemClickListener, CampusNetSafeAdapter.OnAddItemClickListener {

    private RelativeLayout rl_back;
    private NoScrollRecyclerView rv_exceptions;
    private FullyLinearLayoutManager manager;
    private ToggleButton btn_yesOrNo;
    private Button btn_submit;
    private CampusNetSafeAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initView, so appends here and removals in
     * onDeleteItemClick change the data the adapter was built with.
     */
    private List<CampusNetSafe> campusNetSafes = new ArrayList<>();
    /**
     * Master option lists, filled once by getTypeList. Entries never hold these objects;
     * addCampusNetSafe copies them so that checking an option in one entry leaves the others
     * untouched.
     */
    private List<NetSafeType> types = new ArrayList<>();
    private List<NetSafeType> schemes = new ArrayList<>();
    private List<NetSafeType> results = new ArrayList<>();
    private TextView tv_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campusnetsafeadd);
        // initView must run first: initListener registers on the adapter it creates, and the
        // getTypeList callback writes to tv_msg and the adapter.
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_yesOrNo.setOnCheckedChangeListener(this);
        adapter.setOnAddItemClickListener(this);
        adapter.setOnDeleteItemClickListener(this);
    }

    private void initData() {
        getTypeList();
    }



    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rv_exceptions = (NoScrollRecyclerView) findViewById(R.id.rv_exceptions);
        rv_exceptions.setHasFixedSize(true);
        manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_exceptions.setLayoutManager(manager);
        rv_exceptions.setNestedScrollingEnabled(false);
        rv_exceptions.addItemDecoration(new RecycleViewDivider(
                this, FullyLinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.net_safe_divide_color), DensityUtils.dip2px(this,10), DensityUtils.dip2px(this,10), 0, 0, 2));
        adapter = new CampusNetSafeAdapter(this, campusNetSafes);
        rv_exceptions.setAdapter(adapter);

        btn_yesOrNo = (ToggleButton) findViewById(R.id.btn_yesOrNo);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_msg.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_submit:
                submitNetSafe();
                break;
        }
    }

    private void submitNetSafe() {
        //true 为有异常，提交至提交有异常的接口

        //false为无异常，提交至提交无异常的接口

        if (btn_yesOrNo.isChecked()) {
            // Each entry is converted and validated first; nothing is sent if any entry fails.
            submitYesException();
        } else {

            // The entry list is ignored on this path.
            submitNoException();
        }


    }

    private void submitNoException() {
        Log.i("======== ", "提交无异常");
        // One default-constructed record is sent, so jsonArrStr is a one-element array of its
        // default fields rather than an empty array.
        List<CampusNetSafeChildren> literatures = new ArrayList<>();//上送参数
        CampusNetSafeChildren literature = new CampusNetSafeChildren();
        literatures.add(literature);

        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("jsonArrStr", new Gson().toJson(literatures));
        map.put("is_exception", "0");//是否异常
        Log.i("==========map ", new Gson().toJson(literatures));

        // Disabled before the request to block repeat submissions. Both the non-"1" branch and
        // onFail turn it back on, so the user can retry.
        btn_submit.setEnabled(false);
        XutilsHttp.postMulFile(this, GlobalUrl.NET_SAFE_ADD_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {

                if ("1".equals(result.code)) {
                    Toast.makeText(CampusNetSafeAddActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    // Event 81 is posted before finish so subscribers are told a report was added
                    // while this screen closes.
                    postEvent(new EventEntity(81));
                    finish();
                } else {
                    btn_submit.setEnabled(true);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                btn_submit.setEnabled(true);
            }
        }, "提交中...");
    }

    /**
     * Builds one CampusNetSafeChildren per entry, in list order, from the entry's checked options
     * and typed text. It then validates them all and posts them in one request.
     */
    private void submitYesException() {
        Log.i("======== ", "提交有异常");
        List<CampusNetSafeChildren> literatures = new ArrayList<>();//上送参数
        for (CampusNetSafe safe : campusNetSafes) {
            CampusNetSafeChildren literature = new CampusNetSafeChildren();
            literature.is_exception = "1";
            //筛选异常类型
            List<NetSafeType> tps = safe.types;
            // The exception type is single-choice: the first checked option's code wins. If none
            // is checked, the field is not assigned here.
            for (NetSafeType type : tps) {
                if (type.isCheck) {
                    literature.exception_type = type.code;
                    break;
                }
            }
            literature.remark = safe.remark;
            literature.exception_num = safe.count;
            //筛选并拼接处理方案
            List<NetSafeType> scs = safe.schemes;
            // Handling schemes are multi-choice: the checked codes are joined with commas. For
            // example, checked "a" and "other" give "a,other,", and the trailing comma is cut to
            // "a,other".
            StringBuffer sb1 = new StringBuffer();
            for (NetSafeType sc : scs) {
                if (sc.isCheck) {
                    sb1.append(sc.code + ",");
                }
            }
            if (!TextUtils.isEmpty(sb1.toString())) {
                literature.handle_programme = sb1.substring(0, sb1.length() - 1);
                // This is a substring test on the joined codes, so the scheme remark is copied
                // whenever any checked code contains "other".
                if (sb1.toString().contains("other")) {
                    literature.programme_remark = safe.programme_remark;
                }
            }
            //筛选处理结果
            List<NetSafeType> rs = safe.results;
            // The handling result is single-choice, like the exception type: the first checked
            // option's code is taken.
            for (NetSafeType r : rs) {
                if (r.isCheck) {
                    literature.handle_result = r.code;
                    break;
                }
            }
            literatures.add(literature);
        }

        //对上送的数据的全面检查
        for (CampusNetSafeChildren literature1 : literatures) {
            if (TextUtils.isEmpty(literature1.exception_type)) {
                Toast.makeText(this, "请选择异常类型", Toast.LENGTH_SHORT).show();
                return;
            }
            // An exception type of exactly "other" requires the entry's remark.
            if (!TextUtils.isEmpty(literature1.exception_type) && "other".equals(literature1.exception_type) && TextUtils.isEmpty(literature1.remark)) {
                Toast.makeText(this, "请输入异常类型为其他的备注", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(literature1.exception_num)) {
                Toast.makeText(this, "请输入异常数量", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(literature1.handle_programme)) {
                Toast.makeText(this, "请选择处理方案", Toast.LENGTH_SHORT).show();
                return;
            }
            // Uses the same contains("other") rule that decided whether programme_remark was
            // copied, so the two stay consistent.
            if (!TextUtils.isEmpty(literature1.handle_programme) && literature1.handle_programme.contains("other")&&TextUtils.isEmpty(literature1.programme_remark)) {
                Toast.makeText(this, "请输入处理方案为其他的备注", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(literature1.handle_result)) {
                Toast.makeText(this, "请选择处理结果", Toast.LENGTH_SHORT).show();
                return;
            }

        }


        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("jsonArrStr", new Gson().toJson(literatures));
        map.put("is_exception", "1");//是否异常
        Log.i("==========map ", new Gson().toJson(literatures));

        btn_submit.setEnabled(false);
        // Same success and failure handling as submitNoException, only with the validated entries
        // and is_exception "1".
        XutilsHttp.postMulFile(this, GlobalUrl.NET_SAFE_ADD_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {

                if ("1".equals(result.code)) {
                    Toast.makeText(CampusNetSafeAddActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(81));
                    finish();
                } else {
                    btn_submit.setEnabled(true);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                btn_submit.setEnabled(true);
            }
        }, "提交中...");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the toggle on discards all previous entries and starts over with one fresh
        // entry. Its options are copied from whatever the master lists hold at that moment, so the
        // lists are empty if getTypeList has not returned yet.
        if (isChecked) {
            campusNetSafes.clear();
            addCampusNetSafe();
            rv_exceptions.setVisibility(View.VISIBLE);
            btn_submit.setEnabled(true);
        } else {
            // Turning it off clears the entries and hides the list. submitNoException never reads
            // them.
            campusNetSafes.clear();
            rv_exceptions.setVisibility(View.GONE);
            btn_submit.setEnabled(true);
        }
    }

    @Override
    public void onDeleteItemClick(CampusNetSafeAdapter.MyViewHolder holder, int position) {
        // The adapter is given the position while the item is still in the shared list; the
        // removal follows.
        adapter.setDatas(campusNetSafes, position, false);
        campusNetSafes.remove(position);


    }

    /**
     * Each option is rebuilt from code and name only, so selection state starts as the constructor
     * sets it, not as in the master lists. The new entry goes at the end, and the adapter is told
     * about that single insert. For example, with two entries already present, the list size
     * becomes 3 and position 2 is inserted.
     */
    private void addCampusNetSafe() {
        //异常类型
        List<NetSafeType> newTypes = new ArrayList<>();
        for (NetSafeType type : types) {
            NetSafeType type1 = new NetSafeType(type.code, type.name);
            newTypes.add(type1);
        }
        //处理方案
        List<NetSafeType> newsSchemes = new ArrayList<>();
        for (NetSafeType type12 : schemes) {
            NetSafeType type1 = new NetSafeType(type12.code, type12.name);
            newsSchemes.add(type1);
        }
        //处理结果
        List<NetSafeType> newResults = new ArrayList<>();
        for (NetSafeType type13 : results) {
            NetSafeType type1 = new NetSafeType(type13.code, type13.name);
            newResults.add(type1);
        }

        CampusNetSafe safe = new CampusNetSafe();
        safe.types.addAll(newTypes);
        safe.schemes.addAll(newsSchemes);
        safe.results.addAll(newResults);
        campusNetSafes.add(safe);
        adapter.setDatas(campusNetSafes);
        adapter.notifyItemInserted(campusNetSafes.size() - 1);
    }

    @Override
    public void onAddItemClick(CampusNetSafeAdapter.FooterViewHolder holder, int position) {
        addCampusNetSafe();

    }

    /**
     * Fetches the option lists with the stored token. The lists are appended to rather than
     * replaced, which holds up because this runs once from initData. onFail does nothing, so the
     * lists stay empty and no first entry is added.
     */
    private void getTypeList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));

        XutilsHttp.get6(this, GlobalUrl.NET_SAFE_EXCEPTION_SCHEME_RESULT_LIST_URL, map, new XutilsHttp.XCallBack3() {

            @Override
            public void onResponse(Model3 result) {
                //异常类型集合
                if (result.rst.exceptionType != null && result.rst.exceptionType.size() > 0) {
                    types.addAll(result.rst.exceptionType);
                }
                //处理方案集合
                if (result.rst.handleProgramme != null && result.rst.handleProgramme.size() > 0) {
                    schemes.addAll(result.rst.handleProgramme);
                }
                //处理结果集合
                if (result.rst.handleResult != null && result.rst.handleResult.size() > 0) {
                    results.addAll(result.rst.handleResult);
                }

                // Only the first element of submissionTime is used; its start and end times are
                // put into the reporting-window message.
                if (result.rst.submissionTime != null && result.rst.submissionTime.size() > 0) {
                    NetSafeType sub = result.rst.submissionTime.get(0);
                    tv_msg.setText("上报时间段为" + sub.startTime + "~"+sub.endTime+",在开始时间之前不能上报，在结束时间之后上报为超时上报");

                }
                // Adds the first entry only after the option lists are filled, so that entry gets
                // the fetched options.
                addCampusNetSafe();
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the event registration made in onCreate.
        unregistEvent();
    }
}
