/*
 * Shows a list of teaching-and-research courses whose source depends on the "flag" argument: "3"
 * loads the sign-up list, "1" and "2" load the related list, and "4" loads the personal list.
 * newInstance stores flag and semesterId as arguments, and onCreateView reads them once and binds
 * the adapter to the shared courses list. It then calls lazyLoad, which sends the first request
 * when the fragment is visible. refreshData restarts at page 1 under a new requestGeneration so
 * that replies to older requests are dropped, and loadMoreData appends the next page. Each reply
 * maps server rows into courses and switches between the list and the empty view, and a tap opens
 * a detail screen chosen by flag.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementSignUpTeacherActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementToMeEvaluateActivity;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchManagementRelevantToMeAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchCourse;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeachingAndResearchSendFragment extends BaseFragment implements TeachingAndResearchManagementRelevantToMeAdapter.OnItemListener {
    private RecyclerView rv_course;
    private TeachingAndResearchManagementRelevantToMeAdapter adapter;
    /**
     * The single list the adapter was built with; replies append to it, refreshData clears it, and
     * onItemClick positions index into it.
     */
    private List<TeachingAndResearchCourse> courses = new ArrayList<>();
    /**
     * Page to request next; starts at 1, is raised by loadMoreData and is stepped back by onFail
     * when that page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 100;
    /**
     * Kept across onCreateView calls so the list and its rows survive the view being requested
     * again.
     */
    private View view;
    /**
     * Set once the view is built; lazyLoad sends nothing before that.
     */
    private boolean isPrepared;
    private String flag;
    private View empty_view;
    /**
     * Set only when a reply brings at least one row, so an empty or failed first load lets
     * lazyLoad try again the next time it runs.
     */
    private boolean mHasLoadedOnce;

    private String semesterId;

    /**
     * Bumped by refreshData; each request captures it, and a reply or failure carrying an older
     * number is ignored. Example: a request captures 0, refreshData makes it 1, and the reply
     * tagged 0 is discarded.
     */
    private int requestGeneration;

    /**
     * 获取实例
     */
    public static TeachingAndResearchSendFragment newInstance(String flag, String semesterId) {
        // Both values go into the arguments Bundle, which onCreateView reads later.
        TeachingAndResearchSendFragment teachingAndResearchSendFragment = new TeachingAndResearchSendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putString("semesterId", semesterId);
        teachingAndResearchSendFragment.setArguments(bundle);
        return teachingAndResearchSendFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, setup and the first load run only for the first view; later calls return the
        // cached one.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_teachingandresearchsend, null);
            isPrepared = true;
            // Needs arguments set by newInstance; a fragment built without them gets null here and
            // fails.
            flag = getArguments().getString("flag");
            semesterId = getArguments().getString("semesterId");
            initView(view);
            initData();
            initListener();
            // Covers the case where the fragment is already visible when its view is first built.
            lazyLoad();
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned for re-adding.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    private void initListener() {
        adapter.setOnItemClickListener(this);
    }

    private void initView(View view) {
        rv_course = (RecyclerView) view.findViewById(R.id.rv_course);

        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_course.setLayoutManager(manager);
        adapter = new TeachingAndResearchManagementRelevantToMeAdapter(getActivity(), courses);
        rv_course.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the view exists, the fragment is visible (isVisible comes from
        // BaseFragment), and no load has yet returned rows.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }

        // A flag other than "1" to "4" sends no request.
        if ("3".equals(flag)) {
//            我要报名
            getMySignInList(pageIndex, pageSize);
        } else if ("1".equals(flag) || "2".equals(flag)) {
            getMyCourseAndEvaluateList(pageIndex, pageSize);
        } else if ("4".equals(flag)) {
            getMyCourseList(pageIndex, pageSize);
        }
    }

    /**
     * The generation is bumped before the list is cleared so that in-flight replies for the old
     * semester cannot append to the emptied list. This runs regardless of visibility or
     * mHasLoadedOnce. For flag "3" the new semesterId is stored but not sent.
     */
    public void refreshData(String semesterId) {
        this.semesterId = semesterId;
        requestGeneration++;
        courses.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        if ("3".equals(flag)) {
            getMySignInList(pageIndex, pageSize);
        } else if ("1".equals(flag) || "2".equals(flag)) {
            getMyCourseAndEvaluateList(pageIndex, pageSize);
        } else if ("4".equals(flag)) {
            getMyCourseList(pageIndex, pageSize);
        }
    }

    public void loadMoreData() {
        // The page is raised before the request; if it fails, onFail lowers it back. Example: page
        // 2 fails, pageIndex returns to 1, and the next call asks for page 2 again.
        pageIndex++;
        if ("3".equals(flag)) {
//            我要报名
            getMySignInList(pageIndex, pageSize);
        } else if ("1".equals(flag) || "2".equals(flag)) {
            getMyCourseAndEvaluateList(pageIndex, pageSize);
        } else if ("4".equals(flag)) {
            getMyCourseList(pageIndex, pageSize);
        }
    }

    /**
     * 我的报名
     *
     * @param pageIndex
     * @param pageSize
     */
    private void getMySignInList(int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // The token and user id come from stored preferences; the sign-up list sends no semester
        // or flag.
        params.put("token", SpUtils.readStringValue(getContext(), "token"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("userId", SpUtils.readStringValue(getContext(), "user_id"));
        Log.i("======= ", new Gson().toJson(params));
        // The generation is captured now so the callbacks can tell whether refreshData ran in the
        // meantime.
        final int generation = requestGeneration;
        XutilsHttp.get(getActivity(), GlobalUrl.TEACHING_AND_SEARCH_SIGN_UP_MY_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // A detached fragment has no activity, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The list and views are touched on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != requestGeneration) {
                            return;
                        }
                        // A null or empty rst adds nothing and leaves mHasLoadedOnce unchanged.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                TeachingAndResearchCourse teachingAndResearchCourse = new TeachingAndResearchCourse();
                                teachingAndResearchCourse.model_name = rst.modelName;
                                teachingAndResearchCourse.title = rst.title;
                                teachingAndResearchCourse.flag = flag;
                                teachingAndResearchCourse.sectionName = rst.sectionName;
                                teachingAndResearchCourse.room_name = rst.room_name;
                                // Only this list fills signInFlag, photo and confirm_back, and its
                                // rows carry no id.
                                teachingAndResearchCourse.signInFlag = rst.state;
                                teachingAndResearchCourse.gradeName = rst.gradeName;
                                teachingAndResearchCourse.groupUserPhoto = rst.groupUserPhoto;
                                teachingAndResearchCourse.className = rst.className;
                                teachingAndResearchCourse.class_time = rst.class_time;
                                teachingAndResearchCourse.photo = rst.photo;
                                teachingAndResearchCourse.teacherName = rst.userName;
                                teachingAndResearchCourse.subjectName = rst.subjectName;
                                teachingAndResearchCourse.model_id = rst.modelId;
                                teachingAndResearchCourse.confirm_back = rst.confirm_back;
                                courses.add(teachingAndResearchCourse);
                            }
                            mHasLoadedOnce = true;
                        }
                        // The check uses the whole accumulated list, so an empty later page keeps
                        // earlier rows shown.
                        if (courses.size() > 0) {
                            rv_course.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_course.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // Hands the adapter the same list object it was created with.
                        adapter.setDatas(courses);
                    }
                });

            }

            // A failure leaves rows and visibility as they were; a failed later page is stepped back
            // so it can be requested again.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // Here pageIndex is the page this request asked for, which shadows the field. The
                // field is lowered only if no refresh happened, the page is beyond 1, and no later
                // loadMoreData has moved the field. Example: page 3 fails while the field is 3, so
                // the field becomes 2.
                if (generation == requestGeneration && pageIndex > 1 && pageIndex == TeachingAndResearchSendFragment.this.pageIndex) {
                    TeachingAndResearchSendFragment.this.pageIndex--;
                }
            }
        });
    }

    /**
     * 与我相关
     *
     * @param pageIndex
     * @param pageSize
     */
    private void getMyCourseAndEvaluateList(int pageIndex, int pageSize) {
        // Unlike the sign-up list, this request sends flag and semesterId. Its rows carry id and
        // groupUserName but not signInFlag, photo or confirm_back.
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getContext(), "token"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("flag", flag);
        params.put("userId", SpUtils.readStringValue(getContext(), "user_id"));
        params.put("semesterId", semesterId);
        Log.i("======= ", new Gson().toJson(params));
        final int generation = requestGeneration;
        XutilsHttp.get(getActivity(), GlobalUrl.TEACHING_AND_SEARCH_RELEVANT_TO_MY_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != requestGeneration) {
                            return;
                        }
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                TeachingAndResearchCourse teachingAndResearchCourse = new TeachingAndResearchCourse();
                                teachingAndResearchCourse.id = rst.id;
                                teachingAndResearchCourse.sectionName = rst.sectionName;
                                teachingAndResearchCourse.gradeName = rst.gradeName;
                                teachingAndResearchCourse.room_name = rst.room_name;
                                teachingAndResearchCourse.model_name = rst.modelName;
                                teachingAndResearchCourse.class_time = rst.class_time;
                                teachingAndResearchCourse.groupUserPhoto = rst.groupUserPhoto;
                                teachingAndResearchCourse.groupUserName = rst.groupUserName;
                                teachingAndResearchCourse.className = rst.className;
                                teachingAndResearchCourse.title = rst.title;
                                teachingAndResearchCourse.subjectName = rst.subjectName;
                                teachingAndResearchCourse.flag = flag;
                                teachingAndResearchCourse.teacherName = rst.userName;
                                teachingAndResearchCourse.model_id = rst.modelId;
                                courses.add(teachingAndResearchCourse);
                            }
                            mHasLoadedOnce = true;
                        }
                        if (courses.size() > 0) {
                            rv_course.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_course.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(courses);
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // Same step-back rule as the sign-up list: only the latest page of the current
                // generation, and never page 1.
                if (generation == requestGeneration && pageIndex > 1 && pageIndex == TeachingAndResearchSendFragment.this.pageIndex) {
                    TeachingAndResearchSendFragment.this.pageIndex--;
                }
            }
        });
    }

    /**
     * 个人发起列表
     *
     * @param pageIndex
     * @param pageSize
     */
    private void getMyCourseList(int pageIndex, int pageSize) {
        // This request sends neither userId nor flag, only the semester and paging, and it maps
        // rows the same way as the related list.
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getContext(), "token"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("semesterId", semesterId);
        Log.i("======= ", new Gson().toJson(params));
        final int generation = requestGeneration;
        XutilsHttp.get(getActivity(), GlobalUrl.TEACHING_AND_SEARCH_PERSONAL_SEND_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != requestGeneration) {
                            return;
                        }
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                TeachingAndResearchCourse teachingAndResearchCourse = new TeachingAndResearchCourse();
                                teachingAndResearchCourse.id = rst.id;
                                teachingAndResearchCourse.sectionName = rst.sectionName;
                                teachingAndResearchCourse.gradeName = rst.gradeName;
                                teachingAndResearchCourse.room_name = rst.room_name;
                                teachingAndResearchCourse.model_name = rst.modelName;
                                teachingAndResearchCourse.class_time = rst.class_time;
                                teachingAndResearchCourse.groupUserPhoto = rst.groupUserPhoto;
                                teachingAndResearchCourse.groupUserName = rst.groupUserName;
                                teachingAndResearchCourse.className = rst.className;
                                teachingAndResearchCourse.title = rst.title;
                                teachingAndResearchCourse.subjectName = rst.subjectName;
                                teachingAndResearchCourse.flag = flag;
                                teachingAndResearchCourse.teacherName = rst.userName;
                                teachingAndResearchCourse.model_id = rst.modelId;
                                courses.add(teachingAndResearchCourse);
                            }
                            mHasLoadedOnce = true;
                        }
                        if (courses.size() > 0) {
                            rv_course.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_course.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(courses);
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // Same step-back rule as the other two lists.
                if (generation == requestGeneration && pageIndex > 1 && pageIndex == TeachingAndResearchSendFragment.this.pageIndex) {
                    TeachingAndResearchSendFragment.this.pageIndex--;
                }
            }
        });
    }

    /**
     * Runs between initView and initListener and does nothing.
     */
    private void initData(){

    }

    @Override
    public void onItemClick(TeachingAndResearchManagementRelevantToMeAdapter.MyViewHolder holder, int position) {
        // Flag "1" passes only the row's id, while "2" and "4" pass the whole course object; taps
        // under flag "3" open nothing.
        if ("1".equals(flag)) {//点击某一个报名项目
            Intent intent = new Intent(getActivity(), TeachingAndResearchManagementSignUpTeacherActivity.class);
            intent.putExtra("researchId", courses.get(position).id);
            startActivity(intent);
        } else if ("2".equals(flag) || "4".equals(flag)){
            Intent intent = new Intent(getActivity(), TeachingAndResearchManagementToMeEvaluateActivity.class);
            intent.putExtra("course", courses.get(position));
            startActivity(intent);
        }
    }
}
