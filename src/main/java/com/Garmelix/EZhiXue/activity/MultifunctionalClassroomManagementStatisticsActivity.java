/*
 * Shows a vertical list of multifunctional classrooms, and for each row a popup that opens either
 * a usage screen or a frequency screen. onCreate binds the views and creates the adapter first,
 * then fills the classroom list synchronously and starts an asynchronous request for the section
 * list, then wires the listeners. The sections field is shared: the network callback appends to it
 * on the UI thread, and the usage option later hands it to the usage activity as a parcelable list
 * extra. It therefore holds data only once that response has arrived.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MultifunctionalClassroomManagementUseClassroomAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroom;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomManagementSection;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.DensityUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多功能教室管理统计
 */
public class MultifunctionalClassroomManagementStatisticsActivity extends BaseActivity implements View.OnClickListener, MultifunctionalClassroomManagementUseClassroomAdapter.OnItemMoreListener {

    private RelativeLayout rl_back;
    private View empty_view;
    private RecyclerView rv_multifunctionalClassroom;
    private MultifunctionalClassroomManagementUseClassroomAdapter adapter;
    /**
     * Backing list given to the adapter in initView; getUseClassrooms appends to this same
     * instance and then passes it to setDatas.
     */
    private List<MultifunctionalClassroom> multifunctionalClassrooms = new ArrayList<>();
    /**
     * Declared as an ArrayList so the cast in showMoreDialog succeeds; it stays empty if the
     * section request fails or has not returned yet.
     */
    private List<MultifunctionalClassroomManagementSection> sections = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multifunctionalclassroommanagementstatistics);
        // Order matters: initData and initListener both use the adapter created here and would
        // meet a null adapter if run earlier.
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy; both come from BaseActivity.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        adapter.setOnItemMoreClickListener(this);
    }

    private void initData() {
        getUseClassrooms();
        getSectionList();
    }

    private void initView() {
        rl_back = (RelativeLayout) this.findViewById(R.id.left_layout_back);
        rv_multifunctionalClassroom = (RecyclerView) this.findViewById(R.id.rv_multifunctionalClassroom);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        rv_multifunctionalClassroom.setLayoutManager(manager);
        adapter = new MultifunctionalClassroomManagementUseClassroomAdapter(this, multifunctionalClassrooms);
        rv_multifunctionalClassroom.setAdapter(adapter);
        empty_view = this.findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_layout_back) {
            finish();
        }
    }

    /**
     * 多功能专用教室统计
     */
    private void getUseClassrooms() {
        Map<String, String> parames = new HashMap<>();
        Gson gson = new Gson();
        String json = gson.toJson(parames);
        Log.i("======= ", json);

        // Builds ten rows, roomName 机房0 through 机房9, each with type "2" and the same equipment
        // text.
        for (int index = 0; index < 10; index++) {
            MultifunctionalClassroom classroom = new MultifunctionalClassroom();
            classroom.roomName = "机房" + index;
            classroom.equipment = "电脑 投影仪 电脑 投影仪 平板 电脑 投影仪 平板";
            classroom.type = "2";
            multifunctionalClassrooms.add(classroom);
        }
        adapter.setDatas(multifunctionalClassrooms);
    }

    @Override
    public void onItemMoreClick(MultifunctionalClassroomManagementUseClassroomAdapter.MyViewHolder holder, int pos) {
        showMoreDialog(this, pos, (TextView) holder.itemView.findViewById(R.id.tv_more));
    }

    /**
     * 显示更多
     *
     * @param context
     * @param pos
     * @param tv_more
     */
    private void showMoreDialog(final Activity context, int pos, TextView tv_more) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_multifunction_classroom_management_statistics_more, null);
        RelativeLayout rl_situation = (RelativeLayout) inflate.findViewById(R.id.rl_situation);
        RelativeLayout rl_frequency = (RelativeLayout) inflate.findViewById(R.id.rl_frequency);
        // The popup is a fixed 120 by 104 dp, converted to pixels for the screen density, and
        // focusable so it takes key and touch focus while shown.
        final PopupWindow popupWindow = new PopupWindow(inflate, DensityUtils.dip2px(context, 120), DensityUtils.dip2px(context, 104), true);
        popupWindow.setFocusable(true);// 取得焦点
        //点击外部消失
        popupWindow.setOutsideTouchable(true);

        // A background drawable is set so that outside touches can dismiss the popup on older
        // platform versions, where a PopupWindow without a background ignores them.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_all_corner_4dp_bg));

        rl_situation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(context, MultifunctionalClassroomManagementUsageActivity.class);
                // Passes the current sections list; if the section request has not completed, this
                // list is empty and the usage screen builds no grid.
                intent.putParcelableArrayListExtra("sections", (ArrayList<? extends Parcelable>) sections);
                startActivity(intent);
            }
        });

        rl_frequency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(context, MultifunctionalClassroomManagementFrequencyOfUseActivity.class);
                startActivity(intent);
            }
        });

        // Shows the popup below tv_more with no offset; Gravity.RIGHT aligns its right edge with
        // the anchor's right edge.
        popupWindow.showAsDropDown(tv_more,0, 0,Gravity.TOP | Gravity.RIGHT);
    }

    /**
     * 获取节次列表
     */
    private void getSectionList() {
        Map<String, String> parames = new HashMap<>();
        // The request carries the token stored in shared preferences and a flag of "2".
        parames.put("token", SpUtils.readStringValue(this, "token"));
        parames.put("flag", "2");
        XutilsHttp.get4(this, GlobalUrl.ALL_SECTION_LIST_URL, parames, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Appends are posted with runOnUiThread so sections is changed only on the UI
                // thread, the same thread that reads it when the popup option is tapped.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<Rst> rst = model.rst;
                        // A null or empty rst leaves sections unchanged; each Rst becomes a
                        // section built from its id and name, with the third argument false.
                        if (rst != null && rst.size() != 0) {
                            for (Rst rst1 : rst) {
                                sections.add(new MultifunctionalClassroomManagementSection(rst1.id, rst1.name, false));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable t, boolean isOnCallback) {
                // On failure sections stays as it was; the error is logged and a short toast is
                // shown on the UI thread.
                Log.e("getSectionList", "section list request failed", t);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MultifunctionalClassroomManagementStatisticsActivity.this, "获取节次列表失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }
}
