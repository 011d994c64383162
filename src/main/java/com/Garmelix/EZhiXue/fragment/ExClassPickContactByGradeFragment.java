/*
 * Lists the teachers who can be picked for an ExClass at a given weekly, section and class time,
 * grouped by grade name with groups in ascending numeric grade id order. onCreateView reads the
 * arguments once, builds the list and starts the request, and onResponse later swaps the grouped
 * result into both the groups field and the adapter. Clicks go one of two ways: with tag "0" the
 * chosen teacher is written into the ExClass, posted as an event and the host activity closes.
 * With any other tag a single teacher is marked checked, and the host reads it back through
 * getCheckTeacherByGrade or clears it with cancelCheck.
 */
package com.Garmelix.EZhiXue.fragment;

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
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Teacher;
import com.Garmelix.EZhiXue.utils.CommonUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择通讯录——按年级选择老师
 *
 */
public class ExClassPickContactByGradeFragment extends BaseFragment implements ExClassPickUserAdapter.OnRecyclerViewItemClickListener {

    /**
     * Root view cached across onCreateView calls so the list and its loaded data survive the
     * fragment's view being re-requested.
     */
    private View view;
    private NoScrollRecyclerView rv_teachers;
    /**
     * Starts empty so the adapter, cancelCheck and getCheckTeacherByGrade can iterate before the
     * request returns; onResponse replaces the reference rather than filling this list.
     */
    private List<GroupTeacher> groups = new ArrayList<>();
    private ExClassPickUserAdapter adapter;

    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    private ExClass exClass;
    private String tag;
    private String weekly;
    private String section;
    private String classTime;

    /**
     * Only called in the multi-pick branch of onItemClick, when tag is anything but "0"; stays
     * null until the host sets it.
     */
    private OnItemContactGradeListener onItemContactGradeListener = null;

    /**
     * Arguments travel in the Bundle so the fragment can be recreated by the system with the same
     * values; classTime is later passed through TimeUtils.timeStamp2Date with the pattern
     * yyyy-MM-dd before it is sent.
     */
    public static ExClassPickContactByGradeFragment newInstance(ExClass exClass,
                                                                String tag,
                                                                String weekly,
                                                                String section,
                                                                String classTime) {

        ExClassPickContactByGradeFragment fragment = new ExClassPickContactByGradeFragment();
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

        // Only the first call inflates, reads the arguments and fires the request; later calls
        // return the same view without reloading.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_exclasspickcontactbygrade, null);
            exClass = getArguments().getParcelable("exClass");
            tag = getArguments().getString("tag");
            weekly = getArguments().getString("weekly");
            section = getArguments().getString("section");
            classTime = getArguments().getString("classTime");
            isPrepared = true;
            // initView must run before initListener, since it creates the adapter that
            // initListener attaches this fragment to.
            initView(view);
            initData();
            initListener();
            registEvent();
        }

        // A View can have only one parent, so the cached view is detached from its previous
        // container before being handed back; otherwise adding it again would throw.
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
     * 根据时间获取老师列表，按年级分组
     *
     * @param classTime
     */
    private void getTeacherList(String weekly,
                                String section,
                                String classTime) {

        // The query carries the token read through SpUtils plus the three slot values; the same
        // three values decide which teachers the server returns.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("weekly", weekly);
        map.put("section", section);
        // Only the local parameter is reformatted; the classTime field keeps the value from the
        // arguments.
        classTime = TimeUtils.timeStamp2Date(classTime, "yyyy-MM-dd");
        map.put("classTime", classTime);
        Log.i("=======1 ", new Gson().toJson(map));

        XutilsHttp.get(getActivity(), GlobalUrl.EXCLASS_TEACHER_LIST_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(final Model model) {

                // Null or empty results leave the previous list untouched, and a missing activity
                // means the fragment is no longer attached, so nothing is posted.
                if (model.rst != null && model.rst.size() != 0 && getActivity() != null) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The list shown by the adapter and the list onItemClick indexes into
                            // must be the same one, so both are assigned from the same result.
                            groups = sortTeacherByGrade(model.rst);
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
     * 按年级分组
     *
     * @param rst
     * @return
     */
    private List<GroupTeacher> sortTeacherByGrade(List<Rst> rst) {

        // Each server row becomes a fresh Teacher with isChecked false, so a reload drops any
        // earlier selection.
        List<Teacher> tempGroups = new ArrayList<>();
        for (Rst r : rst) {
            Teacher teacher = new Teacher();
            teacher.position_user = r.position_user;
            teacher.userName = r.userName;
            teacher.isChecked = false;
            teacher.grade_id = r.grade_id;
            teacher.gradeName = r.gradeName;
            teacher.grade_id = r.grade_id;
            teacher.photo = r.photo;
            teacher.subject_id = r.subject_id;
            tempGroups.add(teacher);
        }
        // Teachers are bucketed by gradeName; each key becomes one group header.
        Map<String, List<Teacher>> result = CommonUtils.group(tempGroups, new CommonUtils.GroupBy<String>() {
            @Override
            public String groupby(Object obj) {
                Teacher d = (Teacher) obj;
                return d.gradeName;
            }
        });
        List<GroupTeacher> lists = new ArrayList<>();
        for (String key : result.keySet()) {
            GroupTeacher groupTeacher = new GroupTeacher();
            groupTeacher.name = key;
            // The group id is the grade_id of the first teacher in the bucket, so all teachers
            // sharing a grade name are expected to share one grade id.
            groupTeacher.id = result.get(key).get(0).grade_id;
            groupTeacher.teachers = result.get(key);
            lists.add(groupTeacher);
        }
        //按照gradeId大小排序
        Collections.sort(lists, new Comparator<GroupTeacher>() {
            @Override
            public int compare(GroupTeacher lhs, GroupTeacher rhs) {
                // Ids are compared as integers, so a grade with id 9 sorts before one with id 10
                // instead of after it as a text comparison would.
                return Integer.valueOf(lhs.id).compareTo(Integer.valueOf(rhs.id));
            }
        });
        return lists;
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * RecyclerView点击事件
     *
     * @param groupPosition
     * @param childPosition
     */
    @Override
    public void onItemClick(ExClassPickUserAdapter.MyViewHolder holder, int groupPosition, int childPosition) {

        // Tag "0" means pick one receiver and leave: the teacher's id, name and photo go into
        // exClass, the event is posted and the activity finishes.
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
            // The listener fires before the checked flags change, so if it calls
            // getCheckTeacherByGrade it still sees the previous selection.
            if (onItemContactGradeListener != null) {
                onItemContactGradeListener.onItemContactGradeClick(groupPosition, childPosition);
            }
            // Clearing every flag before setting one keeps at most one teacher checked across all
            // groups.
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
        // Balances the registEvent call made on first view creation.
        unregistEvent();
    }

    /**
     * 设置点击事件监听
     */
    public void setOnItemContactGradeClickListener(OnItemContactGradeListener onItemContactGradeClickListener) {

        this.onItemContactGradeListener = onItemContactGradeClickListener;
    }

    /**
     * 取消选择
     */
    public void cancelCheck() {

        // Safe to call before the view exists: groups is then the empty initial list and the
        // adapter null check skips the refresh.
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
    public Teacher getCheckTeacherByGrade() {

        // Returns the first checked teacher in group order, or null when nothing is selected or
        // nothing has loaded.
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
    public interface OnItemContactGradeListener {

        /**
         * Receives indices into the groups list as currently shown: the group, then the teacher
         * within it.
         */
        void onItemContactGradeClick(int groupPosition, int childPosition);
    }
}
