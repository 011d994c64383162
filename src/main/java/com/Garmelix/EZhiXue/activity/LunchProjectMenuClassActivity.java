/*
 * Shows one class's lunch menu for a chosen day, with tabs for last, current and next week, each
 * backed by a week fragment. onCreate builds the views and adapters, then creates the fragments
 * and loads today's menu, then wires listeners; this order matters because each step uses objects
 * the earlier one made. When a day is tapped in any week fragment, the other two fragments clear
 * their selection and getMenuInfo reloads the menu for that date. A successful load refills the
 * shared food, nutrition and shortcut lists that the adapters and dialogs read. Tapping a shortcut
 * opens another screen, and tapping a food or the nutrition label opens a dialog anchored to the
 * bottom.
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

// 午餐工程 -> 查看班级菜单
public class LunchProjectMenuClassActivity extends AppCompatActivity implements View.OnClickListener, LunchProjectWeekFragment.OnItemWeekListener,
        LunchProjectModelAdapter.OnModelClickListener, LunchProjectFoodsAdapter.OnItemListener {

    private ImageView iv_back;
    /**
     * Starts at 1 so it matches the current-week fragment that initData adds and shows first, and
     * the tab that initView marks selected.
     */
    private int currentTabIndex = 1;
    /**
     * Index 0 is last week, 1 is this week and 2 is next week, in the same order as mTabs, so one
     * index selects both a fragment and its button.
     */
    private Fragment[] fragments;
    private Button[] mTabs;
    private LunchProjectWeekFragment lastLunchProjectWeekFragment,curLunchProjectWeekFragment, nextLunchProjectWeekFragment;
    /**
     * Target tab for onTabClicked; an unmatched view id leaves the previous value in place.
     */
    private int index;
    private RecyclerView rv_foods;
    private LunchProjectFoodsAdapter foodAdapter;
    /**
     * Rows of the food list; cleared and refilled on every load and handed to foodAdapter through
     * setDatas.
     */
    private List<LunchProjectFood> foods = new ArrayList<>();
    private TextView tv_nutritionalComponents;
    /**
     * Filled only by a successful load and cleared on failure; its size decides whether tapping
     * the nutrition label opens the dialog or shows a toast.
     */
    private List<LunchProjectNutritionalComponents> lunchProjectNutritionalComponents = new ArrayList<>();
    private Dialog nutritionalComponentsDialog;
    /**
     * Date whose menu is shown: today after initData, then the dateYMD of the last tapped day; it
     * is also passed on to the avoid-food screen.
     */
    private String queryDate;
    private LunchProjectModelAdapter modelAdapter;
    /**
     * The five shortcut tiles, rebuilt from scratch on each successful load.
     */
    private List<LunchProjectModel> lunchProjectModels = new ArrayList<>();
    private NoScrollRecyclerView rv_model;
    private CardView cv;
    private TextView tv_class;
    private ImageView iv_bg;
    /**
     * Holds the most recently built variety dialog so its close button can dismiss it.
     */
    private Dialog VarietyOfDishesDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // 导航栏颜色
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black)
                .init();
        // 设置布局文件
        setContentView(R.layout.activity_lunchprojectmenuclass);
        // initListener must run last: it calls methods on the adapters from initView and the
        // fragments from initData, which would still be null if the order changed.
        initView();
        initData();
        initListener();
    }

    /**
     * 设置全屏
     *
     * @param enable
     */
    private void setFullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);

        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // AND with the complement clears only the fullscreen bit and keeps every other window
            // flag as it was.
            attr.flags &= (~ WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
        }
    }


    private void initListener() {
        iv_back.setOnClickListener(this);
        lastLunchProjectWeekFragment.setOnItemWeekClickListener(this);
        curLunchProjectWeekFragment.setOnItemWeekClickListener(this);
        nextLunchProjectWeekFragment.setOnItemWeekClickListener(this);
        modelAdapter.setOnModelItemClickListener(this);
        foodAdapter.setOnItemClickListener(this);
        tv_nutritionalComponents.setOnClickListener(this);
    }

    private void initData() {
        // The flag string each fragment receives is passed back in onItemWeekClick, which uses it
        // to tell which week sent the click.
        lastLunchProjectWeekFragment = LunchProjectWeekFragment.newInstance("1");
        curLunchProjectWeekFragment = LunchProjectWeekFragment.newInstance("2");
        nextLunchProjectWeekFragment = LunchProjectWeekFragment.newInstance("3");
        fragments = new Fragment[]{lastLunchProjectWeekFragment, curLunchProjectWeekFragment, nextLunchProjectWeekFragment};
        // 添加本周fragment,添加上一周fragment,隐藏上一周fragment
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, curLunchProjectWeekFragment)
                .add(R.id.fragment_container, lastLunchProjectWeekFragment)
                .hide(lastLunchProjectWeekFragment)
                .commit();
        // Loading today's date first means the screen opens on the current day's menu. The
        // next-week fragment is not added here; onTabClicked adds it when its tab is first chosen.
        queryDate = TimeUtils.getCurrentYMDFormatTime();
        getMenuInfo(queryDate);
    }


    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mTabs = new Button[3];
        mTabs[0] = (Button) findViewById(R.id.btn_lastWeek);
        Drawable drawable = getResources().getDrawable(R.drawable.sel_lunch_project_top_button_drawable_last_week);
        // Bounds must be set before setCompoundDrawables or the drawable is not drawn. Width is
        // one third of the screen minus 12dp of margin on each side; for a 1080px screen where
        // 12dp gives 36px, that is (1080 - 72) / 3 = 336px, with a height of 5dp.
        drawable.setBounds(0, 0, (ScreenUtils.getScreenWidth(this)-(DensityUtils.dip2px(this, 12)*2))/3, DensityUtils.dip2px(this,5));//第一0是距左边距离，第二0是距上边距离，后两个分别是宽高
        mTabs[0].setCompoundDrawables(null, drawable,null,null);//只放上面
        mTabs[1] = (Button) findViewById(R.id.btn_curWeek);
        Drawable drawable1 = getResources().getDrawable(R.drawable.sel_lunch_project_top_button_drawable_cur_week);
        drawable1.setBounds(0, 0, (ScreenUtils.getScreenWidth(this)-(DensityUtils.dip2px(this, 12)*2))/3, DensityUtils.dip2px(this,5));//第一0是距左边距离，第二0是距上边距离，后两个分别是宽高
        mTabs[1].setCompoundDrawables(null, drawable1,null,null);//只放上面
        mTabs[2] = (Button) findViewById(R.id.btn_nextWeek);
        Drawable drawable2 = getResources().getDrawable(R.drawable.sel_lunch_project_top_button_drawable_next_week);
        drawable2.setBounds(0, 0, (ScreenUtils.getScreenWidth(this)-(DensityUtils.dip2px(this, 12)*2))/3, DensityUtils.dip2px(this,5));//第一0是距左边距离，第二0是距上边距离，后两个分别是宽高
        mTabs[2].setCompoundDrawables(null, drawable2,null,null);//只放上面
        // 把本周tab设为选中状态
        mTabs[1].setSelected(true);

        rv_foods = (RecyclerView) findViewById(R.id.rv_foods);
        rv_foods.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_foods.setLayoutManager(layoutManager);
        foodAdapter = new LunchProjectFoodsAdapter(this,foods);
        rv_foods.setAdapter(foodAdapter);

        rv_model = (NoScrollRecyclerView) findViewById(R.id.rv_model);
        LinearLayoutManager ll = new LinearLayoutManager(this);
        // Horizontal row that shows the shortcut tiles built in getMenuInfo.
        ll.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_model.setLayoutManager(ll);
        modelAdapter = new LunchProjectModelAdapter(this, lunchProjectModels);
        rv_model.setAdapter(modelAdapter);

        tv_nutritionalComponents = (TextView) findViewById(R.id.tv_nutritionalComponents);

        cv = (CardView) findViewById(R.id.cv);
        tv_class = (TextView) findViewById(R.id.tv_class);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
    }


    /**
     * button点击事件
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
        // Fragments are switched only when the tab really changes. For example, going from index 1
        // to 2 hides the current-week fragment, adds the next-week one on first use, and then
        // shows it. A fragment that is already added is only shown, so its state is kept.
        if (currentTabIndex != index) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                transaction.add(R.id.fragment_container, fragments[index]);
            }
            transaction.show(fragments[index]).commit();
        }
        // Button selection is updated even when the same tab is tapped again; unselecting and then
        // selecting the same button leaves it selected.
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_nutritionalComponents:
                // The list is empty before the first successful load and after any failed one, so
                // in those cases only the toast appears.
                if (lunchProjectNutritionalComponents.size() > 0) {
                    showNutritionalComponentsDialog();
                } else {
                   Toast.makeText(this, "暂无营养成分分析", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    @Override
    public void onItemWeekClick(String fragmentFlag, WeekDate weekDate) {
        // Only one day may be checked across all three weeks, so the two fragments that did not
        // send the click clear their checks. For example, a tap in next week's fragment ("3")
        // clears this week's and last week's. An unknown flag clears nothing but still reloads.
        if ("1".equals(fragmentFlag)) {
            curLunchProjectWeekFragment.cancelCheck();
            nextLunchProjectWeekFragment.cancelCheck();
        } else if ("2".equals(fragmentFlag)) {
            lastLunchProjectWeekFragment.cancelCheck();
            nextLunchProjectWeekFragment.cancelCheck();
        }else if ("3".equals(fragmentFlag)) {
            curLunchProjectWeekFragment.cancelCheck();
            lastLunchProjectWeekFragment.cancelCheck();
        }
        queryDate = weekDate.dateYMD;
        getMenuInfo(queryDate);
    }

    @Override
    public void onModelItemClick(View view, LunchProjectModel lunchProjectModel) {
        // Dispatch is by title, so each string must match exactly the titles added in getMenuInfo;
        // a tile with any other title does nothing. The class id is read from SpUtils on each tap,
        // and the payment screen gets no extras.
        if ("学生缴费".equals(lunchProjectModel.title)) {
            startActivity(new Intent(LunchProjectMenuClassActivity.this, LunchProjectStudentPayActivity.class));
        }else if ("加停餐".equals(lunchProjectModel.title)) {
            Intent intent = new Intent(LunchProjectMenuClassActivity.this, BTLunchProjectAddAndStopMealApply.class);
            intent.putExtra("classId", SpUtils.readStringValue(this, "classId"));
            startActivity(intent);
        }else if ("学生忌口".equals(lunchProjectModel.title)) {
            Intent intent = new Intent(LunchProjectMenuClassActivity.this, LunchProjectStudentAvoidFoodActivity.class);
            intent.putExtra("classId", SpUtils.readStringValue(this, "classId"));
            intent.putExtra("queryDate", queryDate);
            startActivity(intent);
        }else if ("家长反馈".equals(lunchProjectModel.title)) {
            Intent intent = new Intent(LunchProjectMenuClassActivity.this, LunchProjectParentFeedbackActivity.class);
            intent.putExtra("classId", SpUtils.readStringValue(this, "classId"));
            startActivity(intent);
        }else if ("就餐学生".equals(lunchProjectModel.title)) {
            Intent intent = new Intent(LunchProjectMenuClassActivity.this, LunchProjectEatMealStudentActivity.class);
            intent.putExtra("classId", SpUtils.readStringValue(this, "classId"));
            startActivity(intent);
        }
    }

    /**
     * 营养成分分析dialog
     *
     */
    private void showNutritionalComponentsDialog() {
        // A new view, adapter and Dialog are built on every call and the field is overwritten, so
        // the close button always dismisses the dialog that was built in this call.
        View outerView = getLayoutInflater().inflate(R.layout.pop_lunch_project_nutritional_omponents, null);
        ImageView iv_delete = outerView.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nutritionalComponentsDialog.dismiss();
            }
        });
        RecyclerView rv_nutritionalComponents = outerView.findViewById(R.id.rv_nutritionalComponents);
        LinearLayoutManager layou = new LinearLayoutManager(this);
        layou.setOrientation(LinearLayoutManager.VERTICAL);
        rv_nutritionalComponents.setLayoutManager(layou);
        // The adapter is created here from the current list, which is why getMenuInfo refills that
        // list without notifying any adapter.
        LunchProjectNutritionalComponentsAdapter nutritionalAdapter = new LunchProjectNutritionalComponentsAdapter(this, lunchProjectNutritionalComponents);
        rv_nutritionalComponents.setAdapter(nutritionalAdapter);
        nutritionalComponentsDialog = new Dialog(this, R.style.transparentFrameWindowStyle4);
        nutritionalComponentsDialog.setContentView(outerView, new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = nutritionalComponentsDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lps = window.getAttributes();
        lps.x = 0;
        // The dialog fills the screen width, its height follows its content, and the y offset is
        // the full display height, which pushes the window toward the bottom.
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // lps.y 表示y轴方向偏移量，正表示向下，负表示向上
        lps.y = height;
        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
        nutritionalComponentsDialog.onWindowAttributesChanged(lps);
        // Touches outside the dialog do not close it, so the close icon (or the back key) is
        // needed.
        nutritionalComponentsDialog.setCanceledOnTouchOutside(false);
        nutritionalComponentsDialog.show();
    }

    @Override
    public void onItemClick(LunchProjectFoodsAdapter.MyViewHolder holder, int position) {
        // The dialog opens only when the tapped food has at least one variety in listInfo;
        // otherwise a toast says there is no dish information.
        if (foods.get(position).listInfo.size() > 0) {
            showVarietyOfDishesDialog(foods.get(position));
        } else {
            Toast.makeText(this, "暂无菜品信息", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 查看所有品种
     *
     */
    private void showVarietyOfDishesDialog(LunchProjectFood lunchProjectFood) {
        // Like the nutrition dialog, this one is rebuilt on every call and replaces
        // VarietyOfDishesDialog.
        View outerView = getLayoutInflater().inflate(R.layout.pop_lunch_project_variety_of_dishes, null);
        TextView tv_name = outerView.findViewById(R.id.tv_name);
        tv_name.setText(lunchProjectFood.foodName);
        TextView tv_companyName = outerView.findViewById(R.id.tv_companyName);
        tv_companyName.setText(lunchProjectFood.companyName);
        ImageView iv_delete = outerView.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VarietyOfDishesDialog.dismiss();
            }
        });
        RecyclerView rv_varietyOfDishes = outerView.findViewById(R.id.rv_varietyOfDishes);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        rv_varietyOfDishes.setLayoutManager(layout);
        LunchProjectSupplierAdapter suppilerAdapter = new LunchProjectSupplierAdapter(this, lunchProjectFood.listInfo);
        rv_varietyOfDishes.setAdapter(suppilerAdapter);
        // Flag "0" opens the supplier screen for the tapped variety, using its provide,
        // provide_address and providePhoto fields.
        suppilerAdapter.setOnItemClickListener(new LunchProjectSupplierAdapter.OnItemListener() {
            @Override
            public void onItemClick(LunchProjectSupplierAdapter.MyViewHolder holder, int position) {
                Intent intent = new Intent(LunchProjectMenuClassActivity.this, LunchProjectSupplierCompanyActivity.class);
                intent.putExtra("flag", "0");
                intent.putExtra("companyName", lunchProjectFood.listInfo.get(position).provide);
                intent.putExtra("provideAddress", lunchProjectFood.listInfo.get(position).provide_address);
                intent.putExtra("providePhoto", lunchProjectFood.listInfo.get(position).providePhoto);
                startActivity(intent);
            }
        });
        // Flag "1" opens the same supplier screen for the food's company instead, using the
        // companyName, companyAddress and companyPhoto fields.
        LinearLayout ll_foodCompany = outerView.findViewById(R.id.ll_foodCompany);
        ll_foodCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LunchProjectMenuClassActivity.this, LunchProjectSupplierCompanyActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("companyName", lunchProjectFood.companyName);
                intent.putExtra("provideAddress", lunchProjectFood.companyAddress);
                intent.putExtra("providePhoto", lunchProjectFood.companyPhoto);
                startActivity(intent);
            }
        });
        VarietyOfDishesDialog = new Dialog(this, R.style.transparentFrameWindowStyle4);
        VarietyOfDishesDialog.setContentView(outerView, new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = VarietyOfDishesDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lps = window.getAttributes();
        lps.x = 0;
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // lps.y 表示y轴方向偏移量，正表示向下，负表示向上
        lps.y = height;
        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
        VarietyOfDishesDialog.onWindowAttributesChanged(lps);
        VarietyOfDishesDialog.setCanceledOnTouchOutside(false);
        VarietyOfDishesDialog.show();
    }


    /**
     * 获取菜单列表
     */
    private void getMenuInfo(String queryDate) {
        // The request carries the stored user and school ids plus the date; the parameter shadows
        // the field, but every caller passes the field's value.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", SpUtils.readStringValue(this,"user_id"));
        map.put("schoolId", SpUtils.readStringValue(this, "school_id"));
        map.put("queryDate", queryDate);
        Log.i("======== ", new Gson().toJson(map));
        Log.i("======== ", GlobalUrl.LUNCH_PROJECT_DAILY_MENU_LIST_URL);
        // Both callbacks go through runOnUiThread because they change adapters and views, which
        // must only happen on the main thread.
        XutilsHttpLunchModel.get(this, GlobalUrl.LUNCH_PROJECT_DAILY_MENU_LIST_URL,
                map, new XutilsHttpLunchModel.XCallBack() {
                    @Override
                    public void onResponse(ModelLunchProject model) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both lists are cleared before they are refilled, so repeated
                                // loads do not pile up rows or add the five tiles more than once.
                                foods.clear();
                                lunchProjectModels.clear();
                                // A null or empty recipe list leaves foods empty, and setDatas
                                // then shows an empty food list.
                                if (model.lunchRecipesList != null && model.lunchRecipesList.size() > 0) {
                                    for (LunchRecipesList list : model.lunchRecipesList) {
                                        LunchProjectFood lunchProjectFood = new LunchProjectFood();
                                        lunchProjectFood.foodName = list.foodName;
                                        lunchProjectFood.name = list.name;
                                        // The server's photo field becomes the row's cover image,
                                        // and listInfo is kept as it is for the variety dialog.
                                        lunchProjectFood.cover = list.photo;
                                        lunchProjectFood.companyName = list.companyName;
                                        lunchProjectFood.companyAddress = list.companyAddress;
                                        lunchProjectFood.companyPhoto = list.companyPhoto;
                                        lunchProjectFood.listInfo = list.listInfo;
                                        foods.add(lunchProjectFood);
                                    }
                                }
                                foodAdapter.setDatas(foods);
                                lunchProjectNutritionalComponents.clear();
                                // Each component becomes one row, built from its name and value,
                                // for the nutrition dialog.
                                if (model.lunchRecipesComponentList != null && model.lunchRecipesComponentList.size() > 0) {
                                    for (LunchRecipesComponentList list : model.lunchRecipesComponentList) {
                                        lunchProjectNutritionalComponents.add(new LunchProjectNutritionalComponents(list.componentsName, list.component));
                                    }
                                }

                                // The label is set only when both names are stored, with the grade
                                // name first and then the class name; otherwise it keeps its
                                // previous text.
                                if (SpUtils.readStringValue(LunchProjectMenuClassActivity.this, "className") != null
                                        && SpUtils.readStringValue(LunchProjectMenuClassActivity.this, "gradeName") != null) {
                                    tv_class.setText(SpUtils.readStringValue(LunchProjectMenuClassActivity.this, "gradeName") + SpUtils.readStringValue(LunchProjectMenuClassActivity.this, "className"));
                                }
                                // Five tiles share the width inside the 12dp side margins. With a
                                // 1080px screen and 36px margins, each tile is 1008 / 5 = 201px
                                // after integer division.
                                int itemWidth = ScreenUtils.getScreenWidth(LunchProjectMenuClassActivity.this) - (DensityUtils.dip2px(LunchProjectMenuClassActivity.this, 12) * 2);
                                modelAdapter.setItemWidth(itemWidth / 5);
                                lunchProjectModels.add(new LunchProjectModel("学生缴费", R.mipmap.lunch_project_student_pay_icon));
                                lunchProjectModels.add(new LunchProjectModel("加停餐", R.mipmap.lunch_project_add_and_stop_icon));
                                lunchProjectModels.add(new LunchProjectModel("学生忌口", R.mipmap.lunch_project_avoid_food_icon));
                                lunchProjectModels.add(new LunchProjectModel("家长反馈", R.mipmap.lunch_project_parent_feedback_icon));
                                lunchProjectModels.add(new LunchProjectModel("就餐学生", R.mipmap.lunch_project_eat_meal_student_icon));
                                modelAdapter.setDatas(lunchProjectModels);

                                // The card sits 100dp from the top, and the background is 170dp
                                // tall across the full width, so the card covers the lower 70dp of
                                // the background. The cast works only if the card's parent is a
                                // RelativeLayout.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cv.getLayoutParams();
                                params.topMargin = DensityUtils.dip2px(LunchProjectMenuClassActivity.this, (100));
                                cv.setLayoutParams(params);
                                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) iv_bg.getLayoutParams();
                                params1.width = ScreenUtils.getScreenWidth(LunchProjectMenuClassActivity.this);
                                params1.height = DensityUtils.dip2px(LunchProjectMenuClassActivity.this, 170);
                                iv_bg.setLayoutParams(params1);
                            }
                        });

                    }

                    @Override
                    public void onFail(Throwable ex, boolean isOnCallback) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the food and nutrition lists are emptied, so tapping
                                // the nutrition label shows the toast. The shortcut tiles and the
                                // class label keep whatever the last successful load set, and stay
                                // empty if no load has succeeded yet.
                                foods.clear();
                                foodAdapter.setDatas(foods);
                                lunchProjectNutritionalComponents.clear();
                                Toast.makeText(LunchProjectMenuClassActivity.this, "获取菜单失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
        );
    }
}
