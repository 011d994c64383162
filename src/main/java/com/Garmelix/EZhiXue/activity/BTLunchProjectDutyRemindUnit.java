/*
 * Shows one day's school lunch menu and a set of function tiles chosen by the user's role. Three
 * week fragments report a picked day through onItemWeekClick, which stores the date in queryDate
 * and calls getMenuInfo. The response handler refills the food rows and the nutrition list, and it
 * rebuilds the tiles and header layout from roleFlag. Tile clicks open other screens, passing
 * lunchClassId from dutyClassInfo and the current queryDate. Food rows and the nutrition label
 * open bottom dialogs built on demand, and queryDate lets each response check whether it is still
 * the newest request.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LunchProjectFoodsAdapter;
import com.Garmelix.EZhiXue.adapter.LunchProjectModelAdapter;
import com.Garmelix.EZhiXue.adapter.LunchProjectNutritionalComponentsAdapter;
import com.Garmelix.EZhiXue.adapter.LunchProjectSupplierAdapter;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DutyClassInfo;
import com.Garmelix.EZhiXue.bean.LunchProjectFood;
import com.Garmelix.EZhiXue.bean.LunchProjectModel;
import com.Garmelix.EZhiXue.bean.LunchProjectNutritionalComponents;
import com.Garmelix.EZhiXue.bean.LunchRecipesComponentList;
import com.Garmelix.EZhiXue.bean.LunchRecipesList;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.bean.WeekDate;
import com.Garmelix.EZhiXue.fragment.LunchProjectWeekFragment;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.utils.AppManager;
import com.Garmelix.EZhiXue.utils.DensityUtils;
import com.Garmelix.EZhiXue.utils.ScreenUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One activity serves as the listener for its own views, the three week fragments, the tile
 * adapter and the food adapter, so every user action is handled in this class.
 */
public class BTLunchProjectDutyRemindUnit extends AppCompatActivity implements View.OnClickListener,
        LunchProjectWeekFragment.OnItemWeekListener, LunchProjectModelAdapter.OnModelClickListener,
        LunchProjectFoodsAdapter.OnItemListener {

    private ImageView iv_back;
    /**
     * Holds the last, current and next week buttons at indexes 0, 1 and 2, the same order as the
     * fragments array, so onTabClicked can use one index for both.
     */
    private Button[] mTabs;
    /**
     * Starts at 1 because initData shows the current-week fragment first and initView marks
     * mTabs[1] as selected, so all three agree at start.
     */
    private int currentTabIndex = 1;
    /**
     * The three week fragments are created in initData with flags "1", "2" and "3", and each
     * passes its flag back through onItemWeekClick to identify itself.
     */
    private LunchProjectWeekFragment lastLunchProjectWeekFragment;
    private LunchProjectWeekFragment curLunchProjectWeekFragment;
    private LunchProjectWeekFragment nextLunchProjectWeekFragment;
    /**
     * Same order as mTabs: last week, current week, next week.
     */
    private Fragment[] fragments;
    /**
     * Holds the tab chosen in onTabClicked; if the view id matches none of the three buttons, it
     * keeps its previous value.
     */
    private int index;
    private RecyclerView rv_foods;
    private LunchProjectFoodsAdapter foodAdapter;

    private NoScrollRecyclerView rv_model;
    private LunchProjectModelAdapter modelAdapter;
    private TextView tv_nutritionalComponents;
    private CardView cv;
    private ImageView iv_qrcode;
    private ImageView iv_site;
    private TextView tv_class;
    private TextView tv_site;
    private ImageView iv_bg;
    /**
     * The food adapter is built with this list and is refreshed with it, so it is cleared and
     * refilled in place on each response, and onItemClick positions index into it directly.
     */
    private List<LunchProjectFood> foods = new ArrayList<>();
    /**
     * Tile data, cleared on each response and refilled only by the roleFlag branches that add
     * tiles.
     */
    private List<LunchProjectModel> lunchProjectModels = new ArrayList<>();
    /**
     * Filled from the menu response and read by onClick to choose between the dialog and a toast;
     * the nutrition dialog builds its adapter from this list each time it opens.
     */
    private List<LunchProjectNutritionalComponents> lunchProjectNutritionalComponents = new ArrayList<>();
    /**
     * Each show method creates a new Dialog and overwrites its field, so onDestroy can only
     * dismiss the most recently created one of each kind.
     */
    private Dialog nutritionalComponentsDialog;
    private Dialog VarietyOfDishesDialog;
    /**
     * Set to the first duty class entry when roleFlag is "2" to "5", and read by the tile clicks
     * for lunchClassId.
     */
    private DutyClassInfo dutyClassInfo;
    /**
     * Date of the newest menu request; both callbacks compare their own date with it and drop
     * results that a later day pick has replaced.
     */
    private String queryDate;
    /**
     * Role flag from the last successful response; it picks the tile set and header sizes, the
     * extras sent to parent feedback, and the screen the "代班申请" tile opens.
     */
    private String roleFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means the framework restores no saved fragments, so after recreation the
        // only fragments in the container are the ones initData adds again.
        super.onCreate(null);
        // Registers with AppManager; onDestroy removes it again with finishActivity.
        AppManager.getAppManager().addActivity(this);
        ImmersionBar.with(this).navigationBarColor(R.color.black).init(); //初始化导航栏颜色为黑色
        setContentView(R.layout.activity_lunchprojectmenuschool);
        // Order matters: initView creates the adapters and view references, and initData creates
        // the fragments and sends the first request.
        initView();
        initData();

        // Runs last because it calls methods on the fragments from initData and the adapters from
        // initView; either would still be null if this ran earlier.
        initListener();

    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        // All three fragments report to the same listener, and the weekFlag argument tells them
        // apart.
        lastLunchProjectWeekFragment.setOnItemWeekClickListener(this);
        curLunchProjectWeekFragment.setOnItemWeekClickListener(this);
        nextLunchProjectWeekFragment.setOnItemWeekClickListener(this);
        modelAdapter.setOnModelItemClickListener(this);
        foodAdapter.setOnItemClickListener(this);
        tv_nutritionalComponents.setOnClickListener(this);
    }

    private void initData() {
        lastLunchProjectWeekFragment = LunchProjectWeekFragment.newInstance("1");
        curLunchProjectWeekFragment = LunchProjectWeekFragment.newInstance("2");
        nextLunchProjectWeekFragment = LunchProjectWeekFragment.newInstance("3");

        fragments = new Fragment[]{lastLunchProjectWeekFragment, curLunchProjectWeekFragment, nextLunchProjectWeekFragment};
        // Only the current and last week fragments are added here, with last week hidden; the
        // next-week fragment is added the first time its tab is chosen in onTabClicked.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, curLunchProjectWeekFragment)
                .add(R.id.fragment_container, lastLunchProjectWeekFragment)
                .hide(lastLunchProjectWeekFragment).commit();
        // The first load uses today's date; later loads use the date of the picked day.
        queryDate = TimeUtils.getCurrentYMDFormatTime();
        getMenuInfo(queryDate);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mTabs = new Button[3];
        mTabs[0] = (Button) findViewById(R.id.btn_lastWeek);
        Drawable left = getResources().getDrawable(R.drawable.sel_lunch_project_top_button_drawable_last_week);
        // Each tab's top drawable is one third of the screen width after a 12dp margin on each
        // side, and 5dp tall. For example, on a 1080 px screen where dip2px turns 12dp into 36 px,
        // the width is (1080 - 72) / 3 = 336 px.
        left.setBounds(0, 0, (ScreenUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 12f) * 2) / 3,
                DensityUtils.dip2px(this, 5f));
        // setCompoundDrawables uses the bounds set just above, so the indicator in the top slot
        // keeps that one-third width.
        mTabs[0].setCompoundDrawables(null, left, null, null);
        mTabs[1] = (Button) findViewById(R.id.btn_curWeek);
        Drawable middle = getResources().getDrawable(R.drawable.sel_lunch_project_top_button_drawable_cur_week);
        middle.setBounds(0, 0, (ScreenUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 12f) * 2) / 3,
                DensityUtils.dip2px(this, 5f));
        mTabs[1].setCompoundDrawables(null, middle, null, null);
        mTabs[2] = (Button) findViewById(R.id.btn_nextWeek);
        Drawable right = getResources().getDrawable(R.drawable.sel_lunch_project_top_button_drawable_next_week);
        right.setBounds(0, 0, (ScreenUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 12f) * 2) / 3,
                DensityUtils.dip2px(this, 5f));
        mTabs[2].setCompoundDrawables(null, right, null, null);
        // Matches currentTabIndex = 1 so the current week shows as selected at start.
        mTabs[1].setSelected(true);

        rv_foods = (RecyclerView) findViewById(R.id.rv_foods);
        // 确定尺寸不变
        rv_foods.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        //设置为垂直排列
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_foods.setLayoutManager(layoutManager);
        // Rows come from the shared foods list; getMenuInfo pushes each rebuilt list through
        // setDatas.
        foodAdapter = new LunchProjectFoodsAdapter(this, foods);
        rv_foods.setAdapter(foodAdapter);
        rv_model = (NoScrollRecyclerView) findViewById(R.id.rv_model);
        LinearLayoutManager modelLayoutManager = new LinearLayoutManager(this);
        //设置为横向排列
        modelLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_model.setLayoutManager(modelLayoutManager);
        modelAdapter = new LunchProjectModelAdapter(this, lunchProjectModels);
        rv_model.setAdapter(modelAdapter);
        tv_nutritionalComponents = (TextView) findViewById(R.id.tv_nutritionalComponents);
        cv = (CardView) findViewById(R.id.cv);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        iv_site = (ImageView) findViewById(R.id.iv_site);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_site = (TextView) findViewById(R.id.tv_site);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
    }

    /**
     * Maps the clicked week button to 0, 1 or 2, hides the fragment that was showing, shows the
     * chosen one, and moves the selected state from the old button to the new one.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_lastWeek:
                index = 0;
                break;
            case R.id.btn_curWeek:
                index = 1;
                break;
            case R.id.btn_nextWeek:
                index = 2;
                break;
        }
        // Clicking the tab already showing skips the fragment transaction entirely.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // The next-week fragment is not added in initData, so it is added on its first visit;
            // the isAdded check keeps a fragment from being added twice, which FragmentManager
            // rejects with an exception.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        // The old button is deselected before the new one is selected, so when both indexes are
        // equal the button still ends up selected.
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still open so its window does not outlive the activity; only the
        // latest dialog of each kind is held.
        if (nutritionalComponentsDialog != null) {
            nutritionalComponentsDialog.dismiss();
        }
        if (VarietyOfDishesDialog != null) {
            VarietyOfDishesDialog.dismiss();
        }
        super.onDestroy();
        // Removes the activity from the AppManager list it joined in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: //退出当前页面
                finish();
                break;
            case R.id.tv_nutritionalComponents:
                // The list holds what the newest successful response for the current date
                // returned, and a failed load empties it, so a toast appears instead of an empty
                // dialog.
                if (lunchProjectNutritionalComponents.size() > 0) {
                    showNutritionalComponentsDialog();
                } else {
                    Toast.makeText(BTLunchProjectDutyRemindUnit.this,
                            "暂无营养成分分析", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onItemWeekClick(String weekFlag, WeekDate date) {
        if ("1".equals(weekFlag)) {
            curLunchProjectWeekFragment.cancelCheck();
            nextLunchProjectWeekFragment.cancelCheck();
        } else if ("2".equals(weekFlag)) {
            lastLunchProjectWeekFragment.cancelCheck();
            nextLunchProjectWeekFragment.cancelCheck();
        } else if ("3".equals(weekFlag)) {
            curLunchProjectWeekFragment.cancelCheck();
            lastLunchProjectWeekFragment.cancelCheck();
        }
        // The field is updated before the request, so any response still pending for an earlier
        // date fails the staleness check in getMenuInfo.
        queryDate = date.dateYMD;
        getMenuInfo(queryDate);
    }

    @Override
    public void onModelItemClick(View view, LunchProjectModel model) {
        if ("午餐点名".equals(model.title)) {
            Intent intent = new Intent(BTLunchProjectDutyRemindUnit.this, LunchProjectStudentAttendanceAddActivity.class);
            intent.putExtra("lunchClassId", dutyClassInfo.lunchClassId);
            intent.putExtra("queryDate", queryDate);
            startActivity(intent);
        } else if ("现场拍照".equals(model.title)) {
            Intent intent = new Intent(BTLunchProjectDutyRemindUnit.this, LunchProjectLiveAddActivity.class);
            intent.putExtra("lunchClassId", dutyClassInfo.lunchClassId);
            intent.putExtra("queryDate", queryDate);
            startActivity(intent);
        } else if ("学生忌口".equals(model.title)) {
            Intent intent = new Intent(BTLunchProjectDutyRemindUnit.this, LunchProjectStudentAvoidFoodActivity.class);
            intent.putExtra("lunchClassId", dutyClassInfo.lunchClassId);
            intent.putExtra("queryDate", queryDate);
            startActivity(intent);
        } else if ("家长反馈".equals(model.title)) {
            Intent intent = new Intent(BTLunchProjectDutyRemindUnit.this, LunchProjectParentFeedbackActivity.class);
            // The target receives the role; roles "2" and "5" identify the class with
            // lunchClassId, while "3" and "4" send the school id kept in SpUtils.
            intent.putExtra("roleFlag", roleFlag);
            if ("2".equals(roleFlag)) {
                intent.putExtra("lunchClassId", dutyClassInfo.lunchClassId);
            } else if ("3".equals(roleFlag)) {
                intent.putExtra("schoolId", SpUtils.readStringValue(BTLunchProjectDutyRemindUnit.this, "school_id"));
            } else if ("4".equals(roleFlag)) {
                intent.putExtra("schoolId", SpUtils.readStringValue(BTLunchProjectDutyRemindUnit.this, "school_id"));
            } else if ("5".equals(roleFlag)) {
                intent.putExtra("lunchClassId", dutyClassInfo.lunchClassId);
            }
            startActivity(intent);
        } else if ("代班申请".equals(model.title)) {
            // Role "5" opens BTLunchProjectSelinaRecord with no extras; any other role with this
            // tile opens the class leader screen with the class id and date.
            if ("5".equals(roleFlag)) {
                startActivity(new Intent(BTLunchProjectDutyRemindUnit.this, BTLunchProjectSelinaRecord.class));
            } else {
                Intent intent = new Intent(BTLunchProjectDutyRemindUnit.this, LunchProjectClassLeaderActivity.class);
                intent.putExtra("lunchClassId", dutyClassInfo.lunchClassId);
                intent.putExtra("queryDate", queryDate);
                startActivity(intent);
            }
        } else if ("教师巡查".equals(model.title)) {
            Intent intent = new Intent(BTLunchProjectDutyRemindUnit.this, LunchProjectBeforeAndAfterMealActivity.class);
            intent.putExtra("lunchClassId", dutyClassInfo.lunchClassId);
            intent.putExtra("queryDate", queryDate);
            startActivity(intent);
        } else if ("就餐情况".equals(model.title)) {
            // The "就餐情况" and "加停餐" screens receive no extras from here.
            startActivity(new Intent(BTLunchProjectDutyRemindUnit.this, LunchProjectEatActivity.class));
        } else if ("加停餐".equals(model.title)) {
            startActivity(new Intent(BTLunchProjectDutyRemindUnit.this, LunchProjectAddAndStopMealApplyRecordActivity.class));
        }
    }

    /**
     * 显示营养成分分析
     */
    private void showNutritionalComponentsDialog() {
        // A new view, adapter and Dialog are built on every open, so the dialog always lists the
        // components loaded for the current date.
        View view = getLayoutInflater().inflate(R.layout.pop_lunch_project_nutritional_omponents, null);
        ImageView iv_delete = view.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at click time; the field is assigned before show, so it refers
                // to the dialog holding this button unless a newer one has replaced it.
                nutritionalComponentsDialog.dismiss();
            }
        });
        RecyclerView rv_nutritionalComponents = view.findViewById(R.id.rv_nutritionalComponents);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BTLunchProjectDutyRemindUnit.this);
        //设置为垂直排列
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_nutritionalComponents.setLayoutManager(layoutManager);
        LunchProjectNutritionalComponentsAdapter adapter = new LunchProjectNutritionalComponentsAdapter(BTLunchProjectDutyRemindUnit.this,
                lunchProjectNutritionalComponents);
        rv_nutritionalComponents.setAdapter(adapter);
        //dialog参数设置
        nutritionalComponentsDialog = new Dialog(BTLunchProjectDutyRemindUnit.this, R.style.transparentFrameWindowStyle4);
        nutritionalComponentsDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = nutritionalComponentsDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // 设置窗口的位置及大小
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets x to 0, y to the display height, full width and content height, then applies them
        // through onWindowAttributesChanged; together with the style and animation set above, this
        // controls where the dialog appears.
        lp.x = 0;
        lp.y = getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        nutritionalComponentsDialog.onWindowAttributesChanged(lp);
        // Touching outside does not close it, so the delete icon is the on-screen way to close it.
        nutritionalComponentsDialog.setCanceledOnTouchOutside(false);
        nutritionalComponentsDialog.show();
    }

    @Override
    public void onItemClick(LunchProjectFoodsAdapter.MyViewHolder holder, int position) {
        // The position indexes the same foods list the adapter shows; a food whose supplier list
        // is empty gets a toast instead of a dialog.
        if (foods.get(position).listInfo.size() > 0) {
            showVarietyOfDishesDialog(foods.get(position));
        } else {
            Toast.makeText(BTLunchProjectDutyRemindUnit.this,
                    "暂无菜品信息", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示菜品多样性
     *
     * @param lunchProjectFood 当前要显示的菜品数据
     */
    private void showVarietyOfDishesDialog(LunchProjectFood lunchProjectFood) {
        // The header shows the food name and its company, and the list below shows the entries of
        // listInfo. Both click paths open the supplier company screen, with flag "0" for a row's
        // supplier and "1" for the food's own company.
        View view = getLayoutInflater().inflate(R.layout.pop_lunch_project_variety_of_dishes, null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(lunchProjectFood.foodName);
        TextView tv_companyName = view.findViewById(R.id.tv_companyName);
        tv_companyName.setText(lunchProjectFood.companyName);
        ImageView iv_delete = view.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VarietyOfDishesDialog.dismiss();

            }
        });
        RecyclerView rv_varietyOfDishes = view.findViewById(R.id.rv_varietyOfDishes);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BTLunchProjectDutyRemindUnit.this);
        //设置为垂直排列
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_varietyOfDishes.setLayoutManager(layoutManager);
        LunchProjectSupplierAdapter adapter = new LunchProjectSupplierAdapter(BTLunchProjectDutyRemindUnit.this,
                lunchProjectFood.listInfo);
        rv_varietyOfDishes.setAdapter(adapter);
        // The position refers to lunchProjectFood.listInfo, the same list this adapter was built
        // with, so the row and the extras always come from the same entry.
        adapter.setOnItemClickListener(new LunchProjectSupplierAdapter.OnItemListener() {
            @Override
            public void onItemClick(LunchProjectSupplierAdapter.MyViewHolder holder, int position) {
                Intent intent = new Intent(BTLunchProjectDutyRemindUnit.this, LunchProjectSupplierCompanyActivity.class);
                intent.putExtra("flag", "0");
                intent.putExtra("companyName", lunchProjectFood.listInfo.get(position).provide);
                intent.putExtra("provideAddress", lunchProjectFood.listInfo.get(position).provide_address);
                intent.putExtra("providePhoto", lunchProjectFood.listInfo.get(position).providePhoto);
                startActivity(intent);
            }
        });
        LinearLayout ll_foodCompany = view.findViewById(R.id.ll_foodCompany);
        // Tapping the company header sends the food's companyName, companyAddress and companyPhoto
        // instead of a row's provide fields.
        ll_foodCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BTLunchProjectDutyRemindUnit.this, LunchProjectSupplierCompanyActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("companyName", lunchProjectFood.companyName);
                intent.putExtra("provideAddress", lunchProjectFood.companyAddress);
                intent.putExtra("providePhoto", lunchProjectFood.companyPhoto);
                startActivity(intent);
            }
        });
        //dialog参数设置
        VarietyOfDishesDialog = new Dialog(BTLunchProjectDutyRemindUnit.this, R.style.transparentFrameWindowStyle4);
        VarietyOfDishesDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = VarietyOfDishesDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // 设置窗口的位置及大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        VarietyOfDishesDialog.onWindowAttributesChanged(lp);
        VarietyOfDishesDialog.setCanceledOnTouchOutside(false);
        VarietyOfDishesDialog.show();
    }

    /**
     * 菜单信息
     *
     * @param queryDate 查询日期
     */
    private void getMenuInfo(String queryDate) {
        // The parameter shadows the field on purpose: callbacks capture the date of this request
        // and compare it with the field, which holds the newest one. For example, if Monday is
        // picked and then Tuesday, the field becomes Tuesday, and Monday's late reply fails the
        // equals check and is dropped.
        Map<String, String> values = new HashMap<>();
        values.put("userId", SpUtils.readStringValue(BTLunchProjectDutyRemindUnit.this, "user_id"));
        values.put("schoolId", SpUtils.readStringValue(BTLunchProjectDutyRemindUnit.this, "school_id"));
        values.put("queryDate", queryDate);

        // Logs the request parameters as JSON and the endpoint for debugging.
        Log.i("======== ", new Gson().toJson(values));
        Log.i("======== ", GlobalUrl.LUNCH_PROJECT_DAILY_MENU_LIST_URL);

        XutilsHttpLunchModel.get(BTLunchProjectDutyRemindUnit.this, GlobalUrl.LUNCH_PROJECT_DAILY_MENU_LIST_URL,
                values,
                new XutilsHttpLunchModel.XCallBack() {
                    @Override
                    public void onResponse(ModelLunchProject model) {
                        // The results are applied inside runOnUiThread because they change
                        // adapters and view layout parameters.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stale-result guard: only a response for the date that is still
                                // current may change the screen.
                                if (!queryDate.equals(BTLunchProjectDutyRemindUnit.this.queryDate)) {
                                    return;
                                }
                                // Both lists are cleared before rebuilding; the tile list is
                                // refilled only in the role branches below.
                                foods.clear();
                                lunchProjectModels.clear();
                                // A null or empty recipe list leaves foods empty, and setDatas
                                // below still runs, so the old rows disappear.
                                if (model.lunchRecipesList != null) {
                                    if (model.lunchRecipesList.size() > 0) {
                                        for (LunchRecipesList lunchRecipesList : model.lunchRecipesList) {
                                            // Copies each recipe into a row model; photo becomes
                                            // cover, and listInfo is the same list object, later
                                            // used by the supplier dialog.
                                            LunchProjectFood food = new LunchProjectFood();
                                            food.foodName = lunchRecipesList.foodName;
                                            food.name = lunchRecipesList.name;
                                            food.cover = lunchRecipesList.photo;
                                            food.companyName = lunchRecipesList.companyName;
                                            food.companyAddress = lunchRecipesList.companyAddress;
                                            food.companyPhoto = lunchRecipesList.companyPhoto;
                                            food.listInfo = lunchRecipesList.listInfo;
                                            foods.add(food);
                                        }
                                    }
                                }
                                foodAdapter.setDatas(foods);
                                // No adapter is notified here; the nutrition dialog reads this
                                // list when it is opened.
                                lunchProjectNutritionalComponents.clear();
                                if (model.lunchRecipesComponentList != null) {
                                    if (model.lunchRecipesComponentList.size() > 0) {
                                        for (LunchRecipesComponentList lunchRecipesComponentList :
                                                model.lunchRecipesComponentList) {
                                            lunchProjectNutritionalComponents.add(
                                                    new LunchProjectNutritionalComponents(
                                                            lunchRecipesComponentList.componentsName,
                                                            lunchRecipesComponentList.component
                                                    )
                                            );
                                        }
                                    }
                                }
                                // The role flag in the response picks one of five layouts; a flag
                                // outside "1" to "5" changes no tiles or header views.
                                roleFlag = model.dutyClassInfo.roleFlag;
                                if ("2".equals(roleFlag)) {
                                    // The first duty class entry supplies the class id for tile
                                    // clicks; its name goes to tv_class and its className to
                                    // tv_site.
                                    dutyClassInfo = model.dutyClassInfo.dutyClassInfo.get(0);
                                    tv_class.setText(dutyClassInfo.name);
                                    tv_site.setText(dutyClassInfo.className);
                                    rv_model.setVisibility(View.VISIBLE);
                                    iv_qrcode.setVisibility(View.VISIBLE);
                                    iv_site.setVisibility(View.VISIBLE);
                                    tv_class.setVisibility(View.VISIBLE);
                                    tv_site.setVisibility(View.VISIBLE);
                                    // Each tile is one fifth of the screen width after a 12dp
                                    // margin on each side, so the five tiles in this branch fill
                                    // the row.
                                    int width = (ScreenUtils.getScreenWidth(BTLunchProjectDutyRemindUnit.this) -
                                            DensityUtils.dip2px(BTLunchProjectDutyRemindUnit.this, 12f) * 2) / 5;
                                    modelAdapter.setItemWidth(width);
                                    lunchProjectModels.add(new LunchProjectModel("午餐点名",
                                            R.mipmap.lunch_project_attendance_icon));
                                    lunchProjectModels.add(new LunchProjectModel("现场拍照",
                                            R.mipmap.lunch_project_live_icon));
                                    lunchProjectModels.add(new LunchProjectModel("学生忌口",
                                            R.mipmap.lunch_project_avoid_food_icon));
                                    lunchProjectModels.add(new LunchProjectModel("家长反馈",
                                            R.mipmap.lunch_project_parent_feedback_icon));
                                    lunchProjectModels.add(new LunchProjectModel("代班申请",
                                            R.mipmap.lunch_project_class_leader_icon));
                                    modelAdapter.setDatas(lunchProjectModels);
                                    // With tiles shown, the card sits 100dp from the top and the
                                    // background image is full width and 170dp tall; role "1" uses
                                    // 80dp and 140dp.
                                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) cv.getLayoutParams();
                                    lp1.topMargin = DensityUtils.dip2px(BTLunchProjectDutyRemindUnit.this, 100f);
                                    cv.setLayoutParams(lp1);
                                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) iv_bg.getLayoutParams();
                                    lp2.width = ScreenUtils.getScreenWidth(BTLunchProjectDutyRemindUnit.this);
                                    lp2.height = DensityUtils.dip2px(BTLunchProjectDutyRemindUnit.this, 170f);
                                    iv_bg.setLayoutParams(lp2);
                                } else if ("1".equals(roleFlag)) {
                                    // Role "1" hides the class, site, tiles, QR code and site
                                    // icon, and sends the empty tile list to the adapter;
                                    // dutyClassInfo is not set in this branch.
                                    tv_class.setVisibility(View.GONE);
                                    tv_site.setVisibility(View.GONE);
                                    rv_model.setVisibility(View.GONE);
                                    iv_qrcode.setVisibility(View.GONE);
                                    iv_site.setVisibility(View.GONE);
                                    tv_class.setVisibility(View.GONE);
                                    tv_site.setVisibility(View.GONE);
                                    modelAdapter.setDatas(lunchProjectModels);
                                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) cv.getLayoutParams();
                                    lp1.topMargin = DensityUtils.dip2px(BTLunchProjectDutyRemindUnit.this, 80f);
                                    cv.setLayoutParams(lp1);
                                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) iv_bg.getLayoutParams();
                                    lp2.width = ScreenUtils.getScreenWidth(BTLunchProjectDutyRemindUnit.this);
                                    lp2.height = DensityUtils.dip2px(BTLunchProjectDutyRemindUnit.this, 140f);
                                    iv_bg.setLayoutParams(lp2);
                                } else if ("3".equals(roleFlag)) {
                                    dutyClassInfo = model.dutyClassInfo.dutyClassInfo.get(0);
                                    tv_class.setText(dutyClassInfo.name);
                                    tv_site.setText(dutyClassInfo.className);
                                    rv_model.setVisibility(View.VISIBLE);
                                    // Role "3" has four tiles, so the width is a quarter of the
                                    // content width; this branch does not change the visibility of
                                    // the QR code, site icon or text views, so they keep their
                                    // current state.
                                    int width = (ScreenUtils.getScreenWidth(BTLunchProjectDutyRemindUnit.this) -
                                            DensityUtils.dip2px(BTLunchProjectDutyRemindUnit.this, 12f) * 2) / 4;
                                    modelAdapter.setItemWidth(width);
                                    lunchProjectModels.add(new LunchProjectModel("教师巡查",
                                            R.mipmap.lunch_project_teacher_patrol_icon));
                                    lunchProjectModels.add(new LunchProjectModel("就餐情况",
                                            R.mipmap.lunch_project_eat_situation_icon));
                                    lunchProjectModels.add(new LunchProjectModel("加停餐",
                                            R.mipmap.lunch_project_add_and_stop_icon));
                                    lunchProjectModels.add(new LunchProjectModel("家长反馈",
                                            R.mipmap.lunch_project_parent_feedback_icon));
                                    modelAdapter.setDatas(lunchProjectModels);
                                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) cv.getLayoutParams();
                                    lp1.topMargin = DensityUtils.dip2px(BTLunchProjectDutyRemindUnit.this, 100f);
                                    cv.setLayoutParams(lp1);
                                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) iv_bg.getLayoutParams();
                                    lp2.width = ScreenUtils.getScreenWidth(BTLunchProjectDutyRemindUnit.this);
                                    lp2.height = DensityUtils.dip2px(BTLunchProjectDutyRemindUnit.this, 170f);
                                    iv_bg.setLayoutParams(lp2);
                                } else if ("4".equals(roleFlag)) {
                                    dutyClassInfo = model.dutyClassInfo.dutyClassInfo.get(0);
                                    tv_class.setText(dutyClassInfo.name);
                                    tv_site.setText(dutyClassInfo.className);
                                    rv_model.setVisibility(View.VISIBLE);
                                    iv_qrcode.setVisibility(View.VISIBLE);
                                    iv_site.setVisibility(View.VISIBLE);
                                    tv_class.setVisibility(View.VISIBLE);
                                    tv_site.setVisibility(View.VISIBLE);
                                    // Role "4" gets the five tiles of role "2" plus three of role
                                    // "3", all one fifth wide, so the row adds up to 8/5 of the
                                    // content width.
                                    int width = (ScreenUtils.getScreenWidth(BTLunchProjectDutyRemindUnit.this) -
                                            DensityUtils.dip2px(BTLunchProjectDutyRemindUnit.this, 12f) * 2) / 5;
                                    modelAdapter.setItemWidth(width);
                                    lunchProjectModels.add(new LunchProjectModel("午餐点名",
                                            R.mipmap.lunch_project_attendance_icon));
                                    lunchProjectModels.add(new LunchProjectModel("现场拍照",
                                            R.mipmap.lunch_project_live_icon));
                                    lunchProjectModels.add(new LunchProjectModel("学生忌口",
                                            R.mipmap.lunch_project_avoid_food_icon));
                                    lunchProjectModels.add(new LunchProjectModel("家长反馈",
                                            R.mipmap.lunch_project_parent_feedback_icon));
                                    lunchProjectModels.add(new LunchProjectModel("代班申请",
                                            R.mipmap.lunch_project_class_leader_icon));
                                    lunchProjectModels.add(new LunchProjectModel("教师巡查",
                                            R.mipmap.lunch_project_teacher_patrol_icon));
                                    lunchProjectModels.add(new LunchProjectModel("就餐情况",
                                            R.mipmap.lunch_project_eat_situation_icon));
                                    lunchProjectModels.add(new LunchProjectModel("加停餐",
                                            R.mipmap.lunch_project_add_and_stop_icon));
                                    modelAdapter.setDatas(lunchProjectModels);
                                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) cv.getLayoutParams();
                                    lp1.topMargin = DensityUtils.dip2px(BTLunchProjectDutyRemindUnit.this, 100f);
                                    cv.setLayoutParams(lp1);
                                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) iv_bg.getLayoutParams();
                                    lp2.width = ScreenUtils.getScreenWidth(BTLunchProjectDutyRemindUnit.this);
                                    lp2.height = DensityUtils.dip2px(BTLunchProjectDutyRemindUnit.this, 170f);
                                    iv_bg.setLayoutParams(lp2);
                                } else if ("5".equals(roleFlag)) {
                                    // Role "5" shows the same tiles and header as role "2"; it
                                    // differs only in how onModelItemClick handles "代班申请".
                                    dutyClassInfo = model.dutyClassInfo.dutyClassInfo.get(0);
                                    tv_class.setText(dutyClassInfo.name);
                                    tv_site.setText(dutyClassInfo.className);
                                    rv_model.setVisibility(View.VISIBLE);
                                    iv_qrcode.setVisibility(View.VISIBLE);
                                    iv_site.setVisibility(View.VISIBLE);
                                    tv_class.setVisibility(View.VISIBLE);
                                    tv_site.setVisibility(View.VISIBLE);
                                    int width = (ScreenUtils.getScreenWidth(BTLunchProjectDutyRemindUnit.this) -
                                            DensityUtils.dip2px(BTLunchProjectDutyRemindUnit.this, 12f) * 2) / 5;
                                    modelAdapter.setItemWidth(width);
                                    lunchProjectModels.add(new LunchProjectModel("午餐点名",
                                            R.mipmap.lunch_project_attendance_icon));
                                    lunchProjectModels.add(new LunchProjectModel("现场拍照",
                                            R.mipmap.lunch_project_live_icon));
                                    lunchProjectModels.add(new LunchProjectModel("学生忌口",
                                            R.mipmap.lunch_project_avoid_food_icon));
                                    lunchProjectModels.add(new LunchProjectModel("家长反馈",
                                            R.mipmap.lunch_project_parent_feedback_icon));
                                    lunchProjectModels.add(new LunchProjectModel("代班申请",
                                            R.mipmap.lunch_project_class_leader_icon));
                                    modelAdapter.setDatas(lunchProjectModels);
                                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) cv.getLayoutParams();
                                    lp1.topMargin = DensityUtils.dip2px(BTLunchProjectDutyRemindUnit.this, 100f);
                                    cv.setLayoutParams(lp1);
                                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) iv_bg.getLayoutParams();
                                    lp2.width = ScreenUtils.getScreenWidth(BTLunchProjectDutyRemindUnit.this);
                                    lp2.height = DensityUtils.dip2px(BTLunchProjectDutyRemindUnit.this, 170f);
                                    iv_bg.setLayoutParams(lp2);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(Throwable ex, boolean isOnCallback) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same staleness check as on success, so a failure for an older
                                // date does not clear the menu for a newer one.
                                if (!queryDate.equals(BTLunchProjectDutyRemindUnit.this.queryDate)) {
                                    return;
                                }
                                foods.clear();
                                foodAdapter.setDatas(foods);
                                lunchProjectNutritionalComponents.clear();
                                Toast.makeText(BTLunchProjectDutyRemindUnit.this, "获取菜单失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
    }
}
