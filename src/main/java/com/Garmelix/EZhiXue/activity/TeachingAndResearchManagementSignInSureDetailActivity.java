/*
 * Read-only view of the sign-in list. It fetches rows for the researchId intent extra from the
 * same endpoint as the add page but with flag "2", shows them through the detail adapter, and
 * opens the image browser when a thumbnail is tapped. Unlike the add page, each row keeps the
 * state the server sent, nothing is submitted, and a failed request changes nothing on screen.
 * onCreate creates the views first, then starts the request, then wires the back button and the
 * preview callback.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchManagementSignInDetailAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementSignInTeacher;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教研管理 — 签到详情页面
 */
public class TeachingAndResearchManagementSignInSureDetailActivity extends BaseActivity implements View.OnClickListener, TeachingAndResearchManagementSignInDetailAdapter.OnItemPreImageListener {

    private RelativeLayout rl_back;
    private RecyclerView rv_signInTeacher;
    private TeachingAndResearchManagementSignInDetailAdapter adapter;
    /**
     * List shared by reference with the adapter; only the load callback appends to it.
     */
    private List<TeachingAndResearchManagementSignInTeacher> teachers = new ArrayList<>();
    private View empty_view;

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
        setContentView(R.layout.activity_teachingandresearchmanagementsigninsuredetail);

        // initView must precede initListener, because it constructs the adapter whose preview
        // listener is set there.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        adapter.setOnItemPreImageClickListener(this);
    }

    private void initData() {
        // 通过研修课题 id 获取签到列表
        String researchId = getIntent().getStringExtra("researchId");
        // A missing extra yields null, which is put into the params unchanged.
        getSignInList(researchId);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rv_signInTeacher = (RecyclerView) findViewById(R.id.rv_signInTeacher);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_signInTeacher.setLayoutManager(fullyLinearLayoutManager);
        adapter = new TeachingAndResearchManagementSignInDetailAdapter(this, teachers);
        rv_signInTeacher.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back: // 返回
                finish();
                break;
        }
    }

    /**
     * 获取签到列表
     *
     * @param researchId
     */
    private void getSignInList(final String researchId) {
        Map<String, String> params = new HashMap<>();
        // token 校验
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("researchId", researchId);
        // Flag "2" selects this page's variant of the shared list URL; the add page sends "1".
        params.put("flag", "2");
        Log.i("======= ", String.valueOf(researchId));
        XutilsHttp.get(this, GlobalUrl.TEACHING_AND_SEARCH_SIGN_UP_SURE_ADD_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are copied from Rst. Here state comes from the server rather than
                        // being reset, so the adapter can show each row's recorded status;
                        // photograph becomes the comma-separated enclosure.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                TeachingAndResearchManagementSignInTeacher signInTeacher = new TeachingAndResearchManagementSignInTeacher();
                                signInTeacher.id = rst.id;
                                signInTeacher.user_name = rst.user_name;
                                signInTeacher.user_photo = rst.user_photo;
                                signInTeacher.create_time = rst.create_time;
                                signInTeacher.state = rst.state;
                                signInTeacher.confirm_back = rst.confirm_back;

                                signInTeacher.enclosure = rst.photograph;
                                teachers.add(signInTeacher);
                            }
                        }
                        // Judged on the accumulated list, so a null or empty response with no
                        // earlier rows leaves only the empty view visible.
                        if (teachers.size() > 0) {
                            rv_signInTeacher.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_signInTeacher.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);;
                        }
                        // Hands the same list back to the adapter so it redraws after the rows
                        // were appended.
                        adapter.setDatas(teachers);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * 图片预览
     *
     * @param holder    ViewHolder
     * @param position  item索引
     * @param thumbPosition 附件图片索引
     */
    @Override
    public void onItemPreImageClick(TeachingAndResearchManagementSignInDetailAdapter.MyViewHolder holder, int position, int thumbPosition) {
        // Same preview path as the add page: the browser opens at thumbPosition over the row's
        // enclosure split on commas, so the row needs a non-null enclosure.
        Intent i = new Intent(this, PictureBrowseActivity.class);
        i.putExtra(EXTRA_IMAGE_INDEX, thumbPosition);
        i.putExtra("storageSite",FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE);
        Bundle b = new Bundle();
        b.putStringArray(EXTRA_IMAGE_URLS, teachers.get(position).enclosure.split(","));
        i.putExtras(b);
        startActivity(i);
    }

}
