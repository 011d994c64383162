/*
 * Lists the teachers who can be picked for an ExClass at a given weekly, section and class time,
 * grouped by teaching-and-research group name. It calls the same teacher-list endpoint as the
 * grade picker but reads the rst2 part of the response, and applies no sort to the groups. The
 * view is built once and cached. The request fires on first creation, and a successful response
 * replaces the groups list and the adapter's data together. A click either fills the ExClass
 * receiver, posts it and closes the activity when tag is "0", or marks one teacher checked for the
 * host to read through getCheckTeacherByTeachingAndResearch or clear with cancelCheck.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ExClassPickUserAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ExClass;
import com.Garmelix.EZhiXue.bean.GroupTeacher;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.bean.Teacher;
import com.Garmelix.EZhiXue.utils.CommonUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择通讯录——按教研选择老师
 *
 */
public class ExClassPickContactByTeachingAndResearchFragment extends BaseFragment implements ExClassPickUserAdapter.OnRecyclerViewItemClickListener {

    private View view;
    private NoScrollRecyclerView rv_teachers;

    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    private ExClassPickUserAdapter adapter;
    /**
     * Empty until the first successful response, then replaced by reference; onItemClick,
     * cancelCheck and the getter all walk whatever list is current.
     */
    private List<GroupTeacher> groups = new ArrayList<>();

    private ExClass exClass;
    private String tag;
    private String weekly;
    private String section;
    private String classTime;

    /**
     * Only notified in the branch where tag is not "0".
     */
    private OnItemContactTeachingAndResearchListener onItemContactGradeListener = null;


    /**
     * Values are stored in the Bundle so a system-recreated fragment gets the same slot and
     * ExClass.
     */
    public static ExClassPickContactByTeachingAndResearchFragment newInstance(ExClass exClass,
                                                                              String tag,
                                                                              String weekly,
                                                                              String section,
                                                                              String classTime) {

        ExClassPickContactByTeachingAndResearchFragment fragment = new ExClassPickContactByTeachingAndResearchFragment();
        Bundle args = new Bundle();
        args.putParcelable("exClass", exClass);
        args.putString("weekly", weekly);
        args.putString("section",section);
        args.putString("classTime",classTime);
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // First call only: read arguments, build the list, start the request; later calls reuse
        // the cached view and data.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_exclasspickcontactbyteachingandresearch, null);
            exClass = getArguments().getParcelable("exClass");
            tag = getArguments().getString("tag");
            weekly = getArguments().getString("weekly");
            section = getArguments().getString("section");
            classTime = getArguments().getString("classTime");
            isPrepared = true;
            // initView creates the adapter, so it has to come before initListener.
            initView(view);
            initData();
            initListener();
            lazyLoad();
            registEvent();
        }

        // The cached view may still be attached to an old container; it is removed because a View
        // with a parent cannot be added to another.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {

        adapter.setOnItemClickListener(this);
    }

    private void initData() {

        getTeacherList(weekly,section,classTime);
    }

    private void initView(View view) {

        rv_teachers = (NoScrollRecyclerView) view.findViewById(R.id.rv_teachers);
        rv_teachers.setNestedScrollingEnabled(false);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        rv_teachers.setLayoutManager(manager);
        adapter = new ExClassPickUserAdapter(getActivity(), groups);
        rv_teachers.setAdapter(adapter);
    }


    /**
     * 根据时间获取老师列表，按教研组分组
     *
     * @param classTime
     */
    private void getTeacherList(String weekly,
                                String section,
                                String classTime) {

        // Same parameters as the grade picker: token via SpUtils, weekly, section and the
        // reformatted class time.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("weekly", weekly);
        map.put("section", section);
        // Reformats only the parameter; the field keeps its original value.
        classTime = TimeUtils.timeStamp2Date(classTime, "yyyy-MM-dd");
        map.put("classTime", classTime);
        Log.i("=======2 ", new Gson().toJson(map));

        XutilsHttp.get(getActivity(), GlobalUrl.EXCLASS_TEACHER_LIST_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(final Model model) {

                // A null or empty rst2 leaves the current list as it is.
                if (model.rst2 != null && model.rst2.size() != 0) {

                    // The fragment may have detached while the request was in flight; with no
                    // activity there is no UI thread to post to, so the result is dropped.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // groups and the adapter get the same list so click positions resolve
                            // to the teacher that was tapped.
                            groups = sortTeacherByGrade(model.rst2);
                            if (groups != null) {
                                adapter.setDatas(groups);
                            }
                            mHasLoadedOnce = true;
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable error, boolean isOnCallback) {

            }
        });
    }


    /**
     * 按教研组分组
     *
     * @param rst2
     * @return
     */
    private List<GroupTeacher> sortTeacherByGrade(List<Rst2> rst2) {

        // The userId from each row is stored in position_user, the field onItemClick copies into
        // exClass.receiverId; isChecked starts false so a reload clears the selection.
        List<Teacher> tempGroups = new ArrayList<>();
        for (Rst2 r : rst2) {
            Teacher teacher = new Teacher();
            teacher.groupName = r.groupName;
            teacher.userName = r.userName;
            teacher.position_user = r.userId;
            teacher.isChecked = false;
            teacher.photo = r.photo;
            tempGroups.add(teacher);
        }
        // Teachers are bucketed by groupName; group order then follows the iteration order of the
        // returned map, since no sort is applied.
        Map<String, List<Teacher>> result = CommonUtils.group(tempGroups, new CommonUtils.GroupBy<String>() {
            @Override
            public String groupby(Object obj) {
                Teacher d = (Teacher) obj;
                return d.groupName;
            }
        });
        List<GroupTeacher> lists = new ArrayList<>();
        for (String key : result.keySet()) {
            GroupTeacher groupTeacher = new GroupTeacher();
            groupTeacher.name = key;
            groupTeacher.teachers = result.get(key);
            lists.add(groupTeacher);
        }
        return lists;
    }

    /**
     * RecyclerView点击事件
     *
     * @param groupPosition
     * @param childPosition
     */
    @Override
    public void onItemClick(ExClassPickUserAdapter.MyViewHolder holder, int groupPosition, int childPosition) {

        // Tag "0" is single-pick-and-close: the tapped teacher becomes the ExClass receiver, the
        // event is posted and the activity finishes.
        if ("0".equals(tag)) {
            Teacher teacher = groups.get(groupPosition).teachers.get(childPosition);
            exClass.receiverId = teacher.position_user;
            exClass.receiverName = teacher.userName;
            exClass.receiverPhoto = teacher.photo;
            exClass.isCheck = true;
            //发布事件
            postEvent(exClass);
            getActivity().finish();
        } else {
            // Called before the checked flags are updated, so the listener sees the prior
            // selection if it queries it.
            if (onItemContactGradeListener != null) {
                onItemContactGradeListener.onItemContactTeachingAndResearchClick(groupPosition, childPosition);
            }
            // Unchecks everyone first so only the tapped teacher ends up checked.
            for (GroupTeacher gt : groups) {
                for (Teacher teacher : gt.teachers) {
                    teacher.isChecked = false;
                }
            }
            groups.get(groupPosition).teachers.get(childPosition).isChecked = true;
            adapter.notifyDataSetChanged();
        }
    }

  /**
   * 取消注册的事件
   */

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with registEvent from the first onCreateView.
    unregistEvent();
  }

  /**
     * 设置点击事件监听
     */
    public void setOnItemContactTeachingAndResearchClickListener(OnItemContactTeachingAndResearchListener onItemContactGradeClickListener) {

        this.onItemContactGradeListener = onItemContactGradeClickListener;
    }

    /**
     * 取消选择
     */
    public void cancelCheck() {
        // Can run before the view is built: groups is then empty and the null check skips the
        // adapter refresh.
        for (GroupTeacher gt : groups) {
            for (Teacher teacher : gt.teachers) {
                teacher.isChecked = false;
            }
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 获取选中的老师对象
     *
     * @return
     */
    public Teacher getCheckTeacherByTeachingAndResearch() {

        // First checked teacher in group order, or null when there is no selection.
        for (GroupTeacher gt : groups) {
            for (Teacher teacher2 : gt.teachers) {
                if (teacher2.isChecked) {
                    return teacher2;
                }
            }
        }
        return null;
    }

    /**
     * 点击事件
     */
    public interface OnItemContactTeachingAndResearchListener {

        void onItemContactTeachingAndResearchClick(int groupPosition, int childPosition);
    }

    @Override
    protected void lazyLoad() {
   }
}
