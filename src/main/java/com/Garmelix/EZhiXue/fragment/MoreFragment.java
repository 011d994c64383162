/*
 * Builds a screen that lists groups of module entries, where each entry opens another screen.
 * onCreateView binds the views and the adapter, then requests the user's module permissions using
 * the stored token. The response is handed to the UI thread, and updateUI turns its first Rst into
 * Module entries: some entries are always added, while others depend on permission names, server
 * flags or stored preferences. The entries are grouped by getFlag() into Modular objects, which
 * are stored in modulars and given to the adapter. Taps come back through onChildrenItemClick,
 * which looks up the tapped entry in modulars, so modulars must hold the same groups the adapter
 * shows.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.AcademicEvaluationFHCActivity;
import com.Garmelix.EZhiXue.activity.EnclosurePreviewActivity;
import com.Garmelix.EZhiXue.activity.PartyBuildingCultureActivity;
import com.Garmelix.EZhiXue.activity.WisdomCampusSafeActivity;
import com.Garmelix.EZhiXue.activity.WorkFlowActivity;
import com.Garmelix.EZhiXue.adapter.ModularGroupAdapter;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.GlobalValue;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Modular;
import com.Garmelix.EZhiXue.bean.Module;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.AppInfoUtils;
import com.Garmelix.EZhiXue.utils.CommonUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the adapter's child-click listener, so the group and item indices the
 * adapter reports are resolved against modulars.
 */
public class MoreFragment extends Fragment implements ModularGroupAdapter.OnChildrenItemClickListener {


    /**
     * Gets its title text in initData, after initView has looked it up.
     */
    private EaseTitleBar mTitleBar;
    /**
     * The list that shows one row per Modular group.
     */
    private NoScrollRecyclerView rv_modularGroup;
    /**
     * Shared with the adapter at construction and read by onChildrenItemClick; each updateUI
     * clears it and refills it.
     */
    private List<Modular> modulars = new ArrayList<>();
    /**
     * Created in initView; initListener and updateUI both dereference it, so it must exist before
     * either runs.
     */
    private ModularGroupAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not applied, so
        // initView sets explicit params on the ll view.
        View view = inflater.inflate(R.layout.fragment_more, null);
        // The order matters: initView creates the adapter that initListener registers on, and
        // initData starts the request whose callback calls updateUI, which also uses the adapter.
        initView(view);
        initData();
        initListener();
        return view;
    }

    /**
     * Hooks item clicks to onChildrenItemClick; this only works after initView has built the
     * adapter.
     */
    private void initListener() {
        adapter.setOnChildrenItemClickListener(this);
    }

    /**
     * Sets the title and starts loading the modules; the list stays empty until a usable response
     * arrives.
     */
    private void initData() {
        mTitleBar.setTitle(getResources().getString(R.string.more));
        // The request is asynchronous, so onCreateView returns before any modules are known.
        getModelPermissionList();
    }

    private void initView(View view) {
        // Gives the ll view RelativeLayout params that fill the parent in both directions.
        LinearLayout llBackground = view.findViewById(R.id.ll);
        llBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mTitleBar = view.findViewById(R.id.title_bar);
        rv_modularGroup = view.findViewById(R.id.rv_modularGroup);
        // Turns off nested scrolling on the list.
        rv_modularGroup.setNestedScrollingEnabled(false);
        // A vertical FullyLinearLayoutManager stacks the Modular groups top to bottom.
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_modularGroup.setLayoutManager(fullyLinearLayoutManager);
        // The adapter starts with the modulars list, which is empty at this point; updateUI later
        // passes it the built groups through setDatas.
        adapter = new ModularGroupAdapter(getActivity(), modulars);
        rv_modularGroup.setAdapter(adapter);
    }

    /**
     * Sends one GET to the module permission endpoint with a single parameter, the token read from
     * preferences under "token".
     */
    private void getModelPermissionList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        XutilsHttp.get(getContext(),
                GlobalUrl.MODEL_PERMISSION_LIST_URL, map, new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(final Model model) {
                        // The response can arrive after the fragment is detached; getActivity() is
                        // then null and the response is dropped, because updateUI needs the
                        // activity for resources.
                        if (getActivity() == null) {
                            return;
                        }
                        // Runs the work on the main thread, because updateUI changes the adapter's
                        // data.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first element of rst is used; a null model, a null rst
                                // or an empty rst leaves the list unchanged.
                                if (model != null&&model.rst!=null&&model.rst.size()!=0){
                                        updateUI(model.rst.get(0));

                                }
                            }
                        });
                    }

                    // On failure nothing changes, so the list keeps whatever it showed before.
                    @Override
                    public void onFail(Throwable ex, boolean isOnCallback) {

                    }
                });
    }

    /**
     * Rebuilds every entry from one permission record. Each Module gets a title from resources, a
     * key string, "0", a fully qualified activity name made by appending a simple class name to
     * GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH, and a category string. The entries are grouped
     * only after all have been added.
     */
    private void updateUI(Rst rst) {
        List<Module> list = new ArrayList<>();
        // modulars is cleared before rebuilding so that a repeated response does not pile up
        // duplicate groups that click indices would then hit.
        modulars.clear();
        // These four office entries are added for every user, whatever the permission list holds.
        list.add(new Module(getActivity().getResources().getString(R.string.leave_for_cancellation),
                "qingjia",
                "0",
                GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "LeaveAskCancelActivity",
                getActivity().getResources().getString(R.string.intelligent_office)));
        list.add(new Module(getActivity().getResources().getString(R.string.repair),
                "baoxiu",
                "0",
                GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "RepairActivity",
                getActivity().getResources().getString(R.string.intelligent_office)));
        // Uses the same MyDiskActivity as the my-cloud-disk entry at the end; the click handler
        // tells the two apart by title and sends a different cloud_disk_type.
        list.add(new Module(getActivity().getResources().getString(R.string.school_cloud_disk),
                "xiaoyuan",
                "0",
                GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "MyDiskActivity",
                getActivity().getResources().getString(R.string.intelligent_office)));
        list.add(new Module(getActivity().getResources().getString(R.string.sign_in),
                "qiandao",
                "0",
                GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "BTSignInUnit",
                getActivity().getResources().getString(R.string.intelligent_office)));
        // A single permission name can unlock more than one entry, as it does here with the notice
        // and exemplary screens.
        if (hasPermission(rst.modularList, "校园通知")) {
            list.add(new Module(getActivity().getResources().getString(R.string.campus_notice),
                    "xiaotongzhi",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "NotifyActivity",
                    getActivity().getResources().getString(R.string.intelligent_office)));
            list.add(new Module(getActivity().getResources().getString(R.string.exemplary),
                    "breakingnews",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "BreakingNewsActivity",
                    getActivity().getResources().getString(R.string.intelligent_office)));
        }
        if (hasPermission(rst.modularList, "会议室管理")) {
            list.add(new Module(getActivity().getResources().getString(R.string.conference_room_management),
                    "huiyi",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "MeetingActivity",
                    getActivity().getResources().getString(R.string.intelligent_office)));
        }

        // Entries gated in the same way can land in different categories; this one is filed under
        // education, not office.
        if (hasPermission(rst.modularList, "功能教室")) {
            list.add(new Module(getActivity().getResources().getString(R.string.multifunctional_classroom),
                    "duogongneng",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "MultiFunctionalUseActivity",
                    getActivity().getResources().getString(R.string.intelligent_education)));

        }
        // The class management, homework, roll call and evaluation entries below are filed under
        // the class category.
        if (hasPermission(rst.modularList, "班级管理")) {
            list.add(new Module(getActivity().getResources().getString(R.string.class_management),
                    "banjiguanli",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "ClassManagerActivity",
                    getActivity().getResources().getString(R.string.intelligent_class)));
        }
        if (hasPermission(rst.modularList, "学生作业")) {
            list.add(new Module(getActivity().getResources().getString(R.string.student_homework),
                    "zuoye",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "HomeworkActivity",
                    getActivity().getResources().getString(R.string.intelligent_class)));
        }
        if (hasPermission(rst.modularList, "课堂点名")) {
            list.add(new Module(getActivity().getResources().getString(R.string.classroom_roll_call),
                    "ketangdianming",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "ClassNameSchoolActivity",
                    getActivity().getResources().getString(R.string.intelligent_class)));
        }

        if (hasPermission(rst.modularList, "学生评价")) {
            list.add(new Module(getActivity().getResources().getString(R.string.student_evaluation),
                    "pingjia",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "AssessmentActivity",
                    getActivity().getResources().getString(R.string.intelligent_class)));
        }
        // Score query and score analysis have separate permission names, so a user can be granted
        // one without the other.
        if (hasPermission(rst.modularList, "成绩查询")) {
            list.add(new Module(getActivity().getResources().getString(R.string.achievement_query),
                    "chengjichaxun",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "ScoreQueryActivity",
                    getActivity().getResources().getString(R.string.intelligent_education)));
        }
        if (hasPermission(rst.modularList, "成绩分析")) {
            list.add(new Module(getActivity().getResources().getString(R.string.achievement_analysis),
                    "chengjifenxi",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "ScoreAnalysisSchoolActivity",
                    getActivity().getResources().getString(R.string.intelligent_education)));
        }
        if (hasPermission(rst.modularList, "物品采购")) {
            list.add(new Module(getActivity().getResources().getString(R.string.goods_purchase),
                    "wupincaigou",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "GoodsPurchaseActivity",
                    getActivity().getResources().getString(R.string.intelligent_office)));
        }
        // This entry is gated by rst.flag rather than modularList; it appears only when flag is
        // non-null and contains "2".
        if (rst.flag != null && rst.flag.contains("2")) {
            list.add(new Module(getActivity().getResources().getString(R.string.video_surveillance),
                    "jiankong",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "LivePlayActivity",
                    getActivity().getResources().getString(R.string.intelligent_education)));
        }
        // Course adjustment goes under education, while micro-class video below goes under
        // teaching.
        if (hasPermission(rst.modularList, "智能调课")) {
            list.add(new Module(getActivity().getResources().getString(R.string.intelligent_course_adjustment),
                    "tiaoke",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "ExClassActivity",
                    getActivity().getResources().getString(R.string.intelligent_education)));
        }
        if (hasPermission(rst.modularList, "微课视频")) {
            list.add(new Module(getActivity().getResources().getString(R.string.micro_class_video),
                    "weike",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "WeClassActivity",
                    getActivity().getResources().getString(R.string.intelligent_teaching)));
        }
        // My timetable is the only permission-gated entry filed under the space category.
        if (hasPermission(rst.modularList, "我的课表")) {
            list.add(new Module(getActivity().getResources().getString(R.string.my_timetable),
                    "kebiao",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "CourseActivity",
                    getActivity().getResources().getString(R.string.intelligent_space)));
        }
        if (hasPermission(rst.modularList, "临时外出")) {
            list.add(new Module(getActivity().getResources().getString(R.string.temporary_outings),
                    "temporaryoutside",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "TemporaryOutActivity",
                    getActivity().getResources().getString(R.string.intelligent_office)));
        }
        // Temporary outings and out-of-office sign-in are separate permissions that open different
        // activities.
        if (hasPermission(rst.modularList, "外出签到")) {
            list.add(new Module(getActivity().getResources().getString(R.string.temporary_go_out_and_check_in),
                    "waichuqiandao",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "SignInOutAddActivity",
                    getActivity().getResources().getString(R.string.intelligent_office)));
        }
        if (hasPermission(rst.modularList, "备课管理")) {
            list.add(new Module(getActivity().getResources().getString(R.string.temporary_lesson_preparation_management),
                    "beikeguanli",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "LessonManageActivity",
                    getActivity().getResources().getString(R.string.intelligent_teaching)));
        }
        if (hasPermission(rst.modularList, "校园文明")) {
            list.add(new Module(getActivity().getResources().getString(R.string.campus_civilization),
                    "wenmingguanli",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "CampusCivilizationActivity",
                    getActivity().getResources().getString(R.string.intelligent_education)));
        }
        // Requires both the permission and a recognised studentAttendanceSign: "2" opens the HS
        // variant and "1" opens the plain variant. Any other value, including null, adds no
        // attendance entry even when the permission is granted.
        if (hasPermission(rst.modularList, "学生考勤")) {
            String studentAttendanceSign = rst.studentAttendanceSign;
            if ("2".equals(studentAttendanceSign)) {
                list.add(new Module(getActivity().getResources().getString(R.string.student_attendance),
                        "xueshengkaoqin",
                        "0",
                        GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "SignInStudentSchoolHSActivity",
                        getActivity().getResources().getString(R.string.intelligent_education)));
            } else if ("1".equals(studentAttendanceSign)) {
                list.add(new Module(getActivity().getResources().getString(R.string.student_attendance),
                        "xueshengkaoqin",
                        "0",
                        GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "SignInStudentSchoolActivity",
                        getActivity().getResources().getString(R.string.intelligent_education)));
            }
        }

        //为1时才显示学业评价
        if ("1".equals(rst.mark)) {
            // The click handler catches this entry by title and by a class name ending in
            // AcademicEvaluationFHCActivity, then opens it with the academic evaluation URL.
            list.add(new Module(getActivity().getResources().getString(R.string.academic_evaluation),
                    "xueyepingjia",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "AcademicEvaluationFHCActivity",
                    getActivity().getResources().getString(R.string.intelligent_education)));
        }
        // This is the school-level morning inspection; a class-level entry with the same title is
        // added later when masterFlag is "1", so both can appear under different categories.
        if (hasPermission(rst.modularList, "晨检巡检")) {
            list.add(new Module(getActivity().getResources().getString(R.string.morning_inspection_and_midday_inspection),
                    "chenjianxunjian",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "MorningInspectCheckSchoolActivity",
                    getActivity().getResources().getString(R.string.intelligent_education)));
        }
        //为1时才显示学业作品和选修课点名
        if ("1".equals(rst.academicWork)) {
            // Academic works goes under education, while its companion elective roll call goes
            // under the class category.
            list.add(new Module(getActivity().getResources().getString(R.string.academic_works),
                    "xueyezuopin",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "SchoolworkWorksDXCSchoolActivity",
                    getActivity().getResources().getString(R.string.intelligent_education)));
            list.add(new Module(getActivity().getResources().getString(R.string.elective_roll_call),
                    "xuanxiukedianming",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "ClassNameDXCSchoolActivity",
                    getActivity().getResources().getString(R.string.intelligent_class)));

        }
        if (hasPermission(rst.modularList, "邮件管理")) {
            list.add(new Module(getActivity().getResources().getString(R.string.mail_management),
                    "emailmanage",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "EmailActivity",
                    getActivity().getResources().getString(R.string.intelligent_office)));
        }
        // A class name is given, but the click handler matches this title first and opens
        // PartyBuildingCultureActivity with a URL it builds.
        if (hasPermission(rst.modularList, "党建文化")) {
            list.add(new Module(getActivity().getResources().getString(R.string.party_building_culture),
                    "partybuildingculture",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "PartyBuildingCultureActivity",
                    getActivity().getResources().getString(R.string.intelligent_office)));
        }
        if (hasPermission(rst.modularList, "隐患管理")) {
            list.add(new Module(getActivity().getResources().getString(R.string.investigation_of_hidden_dangers),
                    "yinhuanfaxian",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "HDIMyAndSchoolActivity",
                    getActivity().getResources().getString(R.string.intelligent_education)));
        }
        if (hasPermission(rst.modularList, "资产管理")) {
            list.add(new Module(getActivity().getResources().getString(R.string.asset_management),
                    "zichanguanli",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "AssetManagementActivity",
                    getActivity().getResources().getString(R.string.intelligent_education)));
        }
        if (hasPermission(rst.modularList, "精准扶贫")) {
            list.add(new Module(getActivity().getResources().getString(R.string.targeted_poverty_alleviation),
                    "helpthepoor",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "HelpThePoorActivity",
                    getActivity().getResources().getString(R.string.intelligent_education)));
        }
        if (hasPermission(rst.modularList, "校园安全")) {
            list.add(new Module(getActivity().getResources().getString(R.string.campus_security),
                    "wisdomcampussafe",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "WisdomCampusSafeActivity",
                    getActivity().getResources().getString(R.string.intelligent_education)));
        }
        // The click handler also intercepts this entry by title and opens WorkFlowActivity with a
        // built URL.
        if (hasPermission(rst.modularList, "工作流程")) {
            list.add(new Module(getActivity().getResources().getString(R.string.Workflow),
                    "workprogress",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "WorkFlowActivity",
                    getActivity().getResources().getString(R.string.intelligent_office)));
        }
        // This entry and the next both carry PartyBuildingCultureActivity as their class name. The
        // click handler checks their titles first and opens EnclosurePreviewActivity with a fixed
        // address. The class name is used only if the resource title differs from the literal
        // being compared.
        if (hasPermission(rst.modularList, "市教育云平台")) {
            list.add(new Module(getActivity().getResources().getString(R.string.city_education_cloud_platform),
                    "yunpingtai",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "PartyBuildingCultureActivity",
                    getActivity().getResources().getString(R.string.intelligent_teaching)));
        }
        if (hasPermission(rst.modularList, "省教育资源平台")) {
            list.add(new Module(getActivity().getResources().getString(R.string.provincial_education_resources_platform),
                    "ziyuanpingtai",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "PartyBuildingCultureActivity",
                    getActivity().getResources().getString(R.string.intelligent_teaching)));
        }
        // Opens a unit class (BTCampusNetSafeUnit) rather than an Activity-suffixed class, through
        // the same reflection path.
        if (hasPermission(rst.modularList, "校园网络安全")) {
            list.add(new Module(getActivity().getResources().getString(R.string.network_security),
                    "net_safe",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "BTCampusNetSafeUnit",
                    getActivity().getResources().getString(R.string.intelligent_education)));
        }
        //是否是班主任
        if("1".equals(SpUtils.readStringValue(getActivity(),"masterFlag"))){
            // masterFlag is read from preferences on every rebuild, not from the server record.
            list.add(new Module(getActivity().getResources().getString(R.string.morning_inspection_and_midday_inspection),
                    "chenjianxunjian",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "BTMorningNoonCheckClassActivity",
                    getActivity().getResources().getString(R.string.intelligent_class)));
        }
        // The lunch project can appear twice: the permission adds the duty-remind unit under
        // education, and masterFlag "1" adds the class menu activity under the class category.
        if(hasPermission(rst.modularList, "午餐工程")){
            list.add(new Module(getActivity().getResources().getString(R.string.Lunch_project),
                    "wucangongcheng",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "BTLunchProjectDutyRemindUnit",
                    getActivity().getResources().getString(R.string.intelligent_education)));
        }
        if ("1".equals(SpUtils.readStringValue(getActivity(), "masterFlag"))) {
            list.add(new Module(getActivity().getResources().getString(R.string.Lunch_project),
                    "wucangongcheng",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "LunchProjectMenuClassActivity",
                    getActivity().getResources().getString(R.string.intelligent_class)));
        }

        // Teaching and research management is the last permission-gated entry.
        if (hasPermission(rst.modularList, "教研管理")) {
            list.add(new Module(getActivity().getResources().getString(R.string.teaching_and_research_management),
                    "teachingandsearch",
                    "0",
                    GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "BTTeachingAndResearchManagementUnit",
                    getActivity().getResources().getString(R.string.intelligent_teaching)));
        }
        // The four personal space entries are always added at the end; this one shares
        // MyDiskActivity with the school cloud disk and is told apart on click.
        list.add(new Module(getActivity().getResources().getString(R.string.my_cloud_disk),
                "wodeyunpan",
                "0",
                GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "MyDiskActivity",
                getActivity().getResources().getString(R.string.intelligent_space)));
        list.add(new Module(getActivity().getResources().getString(R.string.my_notice),
                "wodetongzhi",
                "0",
                GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "MyNotifyActivity",
                getActivity().getResources().getString(R.string.intelligent_space)));
        list.add(new Module(getActivity().getResources().getString(R.string.my_dynamics),
                "wodedongtai",
                "0",
                GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "MyDynamicActivity",
                getActivity().getResources().getString(R.string.intelligent_space)));
        list.add(new Module(getActivity().getResources().getString(R.string.mySchedule),
                "wodericheng",
                "0",
                GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "MyScheduleActivity",
                getActivity().getResources().getString(R.string.intelligent_space)));

        // Splits the flat list into buckets keyed by each Module's getFlag() value, so entries
        // with equal flags form one group.
        Map<String, List<Module>> map = CommonUtils.group(list, new CommonUtils.GroupBy<String>() {
            @Override
            public String groupby(Object obj) {
                // The cast holds because list only contains Module objects.
                Module module = (Module) obj;
                return module.getFlag();
            }
        });

        List<Modular> mList = new ArrayList<>();
        // One Modular is built per key, named by that key, and the group order follows the
        // iteration order of the returned map's keySet.
        for (String type : map.keySet()) {
            Modular modular = new Modular();
            modular.modularName = type;
            modular.models = map.get(type);
            mList.add(modular);
        }
        // modulars and the adapter get the same groups; keeping the two in step lets the indices
        // the adapter reports on click point at the entry that was tapped.
        modulars.addAll(mList);
        adapter.setDatas(mList);
    }

    /**
     * Exact, case-sensitive membership test. For example, with ["A", "B"], type "B" returns true
     * at the second item and type "b" returns false. A null or empty list returns false.
     */
    private boolean hasPermission(List<String> modularList, String type) {
        boolean has = false;
        // With no permission list at all, every gated entry is hidden.
        if (modularList == null || modularList.size() <= 0) {
            has = false;
        } else {
            for (String item : modularList) {
                // Calling equals on type keeps null items in the list from throwing; they simply
                // never match.
                if (type.equals(item)) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }

    /**
     * childrenPostion selects the group in modulars and parentPosition selects the entry in that
     * group's models. Entries with certain titles get extras or built URLs, and every other entry
     * is started by reflection from its class name. Titles are compared with fixed literals, so a
     * branch applies only when the resource title equals that exact text.
     */
    @Override
    public void onChildrenItemClick(ModularGroupAdapter.MyViewHolder holder, int childrenPostion, int parentPosition) {
        // Covers the Class.forName calls; if a class name does not resolve, the stack trace is
        // printed and no screen opens.
        try {
            // Both cloud disk entries open the same class; cloud_disk_type "1" marks the school
            // disk and "3" marks the personal disk.
            if (modulars.get(childrenPostion).models.get(parentPosition).getTitle().equals("校云盘")) {
                Intent intent = new Intent(getActivity(), Class.forName(modulars.get(childrenPostion).models.get(parentPosition).getClass_name()));
                intent.putExtra("cloud_disk_type", "1");
                startActivity(intent);
            } else if (modulars.get(childrenPostion).models.get(parentPosition).getTitle().equals("我的云盘")) {
                Intent intent = new Intent(getActivity(), Class.forName(modulars.get(childrenPostion).models.get(parentPosition).getClass_name()));
                intent.putExtra("cloud_disk_type", "3");
                startActivity(intent);
            } else if (modulars.get(childrenPostion).models.get(parentPosition).getTitle().equals("学业评价") && modulars.get(childrenPostion).models.get(parentPosition).getClass_name() != null && modulars.get(childrenPostion).models.get(parentPosition).getClass_name().endsWith("AcademicEvaluationFHCActivity")) {
                Intent intent = new Intent(getActivity(), AcademicEvaluationFHCActivity.class);
                intent.putExtra("url", GlobalUrl.ACADEMIC_EVALUATION_URL);
                startActivity(intent);
            } else if (modulars.get(childrenPostion).models.get(parentPosition).getTitle().equals("党建文化")) {
                // Builds the address from the stored "ip" value: String.replace swaps every "8088"
                // for "8089", then a fixed path is appended with school_id and user_id as query
                // parameters. If "ip" has no "8088", it is used unchanged.
                String url = SpUtils.readStringValue(getActivity(), "ip").replace("8088", "8089") + "resources/partyApp/jxs/index.html?schoolId=" + SpUtils.readStringValue(getActivity(), "school_id") + "&userId=" + SpUtils.readStringValue(getActivity(), "user_id");
                Intent intent = new Intent(getActivity(), PartyBuildingCultureActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else if (modulars.get(childrenPostion).models.get(parentPosition).getTitle().equals("工作流程")) {
                // Built the same way as the party URL, but "8088" becomes "8012", a different path
                // is used, and the stored name is added as userName.
                String url = SpUtils.readStringValue(getActivity(), "ip").replace("8088", "8012") + "buy/goods/ehome?schoolId=" + SpUtils.readStringValue(getActivity(), "school_id") + "&userId=" + SpUtils.readStringValue(getActivity(), "user_id") + "&userName=" + SpUtils.readStringValue(getActivity(), "name");
                Intent intent = new Intent(getActivity(), WorkFlowActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else if (modulars.get(childrenPostion).models.get(parentPosition).getTitle().equals("校园安全")) {
                openWisdomCampus();
            } else if ("市教育云平台".equals(modulars.get(childrenPostion).models.get(parentPosition).getTitle())) {
                Intent intent = new Intent(getActivity(), EnclosurePreviewActivity.class);
                intent.putExtra("url", "http://www.hfjyyun.net.cn");
                startActivity(intent);
            } else if ("省教育资源平台".equals(modulars.get(childrenPostion).models.get(parentPosition).getTitle())) {
                Intent intent = new Intent(getActivity(), EnclosurePreviewActivity.class);
                intent.putExtra("url", "http://www.ahedu.cn");
                startActivity(intent);
            } else {
                // The default path: the stored fully qualified name is resolved and started with
                // no extras.
                startActivity(new Intent(getActivity(), Class.forName(modulars.get(childrenPostion).models.get(parentPosition).getClass_name())));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * If the external campus app's package is installed, opens it through the package manager's
     * launch intent; otherwise opens WisdomCampusSafeActivity in the app with a fixed web address.
     */
    private void openWisdomCampus() {
        if (AppInfoUtils.isInstall(getActivity(),"com.mx.tianlitai")){
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.mx.tianlitai");
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(),WisdomCampusSafeActivity.class);
            intent.putExtra("url","https://campus-app.example/web/apppath.action?iUpgrade.clienttype=&orgid=");
            startActivity(intent);
        }
    }
}
