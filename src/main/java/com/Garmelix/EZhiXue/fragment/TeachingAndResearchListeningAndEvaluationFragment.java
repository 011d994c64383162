/*
 * Shows one of two lists of teaching-research evaluation records, chosen by the flag argument. A
 * flag of "0" fetches the to-evaluate list; any other value fetches the already-evaluated list,
 * filtered by semester. onCreateView builds and caches the view once, wires the RecyclerView to
 * the adapter, and calls lazyLoad. lazyLoad issues the first request only when the fragment is
 * prepared, visible and not yet loaded. Each response callback maps the rows into the shared
 * evaluates list on the UI thread, switches between the list and the empty view, and passes the
 * list to the adapter. refreshData reloads from page 1, loadMoreData appends the next page, and an
 * event of type 7020 triggers refreshData.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementCourseFeedbackActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementFeedbackAddActivity;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchManagementEvaluateAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementEvaluate;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeachingAndResearchListeningAndEvaluationFragment extends BaseFragment implements TeachingAndResearchManagementEvaluateAdapter.OnItemListener {

    /**
     * Cached root view; while it is non-null, later onCreateView calls skip all initialization and
     * return this same view.
     */
    private View view;
    // fragment初始化完成是否可见的标志
    private boolean isPrepared;

    //是否已经被加载过一次，第二次就不再去请求数据了
    private boolean mHasLoadedOnce;

    private TeachingAndResearchManagementEvaluateAdapter adapter;
    private RecyclerView rv_evaluate;
    private String flag;
    private View empty_view;

    /**
     * One backing list shared with the adapter. Every response appends to it and only refreshData
     * clears it, so pages accumulate.
     */
    private List<TeachingAndResearchManagementEvaluate> evaluates = new ArrayList<>();

    /**
     * Sent as pageIndex. It starts at 1, refreshData resets it to 1, and loadMoreData increments
     * it.
     */
    private int pageIndex = 1;
    private int pageSize = 100;

    /**
     * Only the evaluated-list request sends this; refreshData(String) replaces it before
     * reloading.
     */
    private String semesterId;


    /**
     * Arguments go into the Bundle here and are read back in onCreateView, so they survive the
     * framework recreating the fragment.
     */
    public static TeachingAndResearchListeningAndEvaluationFragment newInstance(String flag, String semesterId) {
        TeachingAndResearchListeningAndEvaluationFragment fragment = new TeachingAndResearchListeningAndEvaluationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putString("semesterId", semesterId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. flag and semesterId must be read before lazyLoad, which branches on
        // flag. isPrepared must be true before lazyLoad or it returns at once. initView must run
        // before initListener, which uses the adapter.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_teachingandresearchlisteningandevaluation, null);
            isPrepared = true;
            flag = getArguments().getString("flag");
            semesterId = getArguments().getString("semesterId");
            initView(view);
            initData();
            initListener();
            lazyLoad();
            registEvent();
        }
        //缓存的视图找到父容器然后删除掉
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view can have only one parent, so a cached view still attached to its old container
        // must be detached before it is returned.
        if (parent != null) {
            parent.removeView(view);
        }
        return view;

    }

    private void initListener() {
        adapter.setOnItemClickListener(this);
    }

    /**
     * Binds the adapter to the evaluates list itself, so later additions to that list are what the
     * adapter is given.
     */
    private void initView(View view) {
        rv_evaluate = (RecyclerView) view.findViewById(R.id.rv_evaluate);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_evaluate.setLayoutManager(manager);
        adapter = new TeachingAndResearchManagementEvaluateAdapter(getActivity(), evaluates);
        rv_evaluate.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
    }

    private void initData() {
    }

    @Override
    protected void lazyLoad() {
        // mHasLoadedOnce is set only when a response carries at least one row. An empty or failed
        // first load therefore lets a later lazyLoad call try again.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        if ("0".equals(flag)) {
            getEvaluatingList(pageIndex, pageSize);
        } else {
            getEvaluatedList(pageIndex, pageSize);
        }
    }

    /**
     * Clears accumulated rows and restarts at page 1 with the current semesterId.
     */
    public void refreshData() {
        evaluates.clear();
        pageIndex = 1;
        if ("0".equals(flag)) {
            getEvaluatingList(pageIndex, pageSize);
        } else {
            getEvaluatedList(pageIndex, pageSize);
        }
    }

    /**
     * Stores the new semester first so the evaluated-list request sends it; the evaluating-list
     * request does not send semesterId.
     */
    public void refreshData(String semesterId) {
        this.semesterId = semesterId;
        evaluates.clear();
        pageIndex = 1;
        if ("0".equals(flag)) {
            getEvaluatingList(pageIndex, pageSize);
        } else {
            getEvaluatedList(pageIndex, pageSize);
        }
    }

    /**
     * Example: after the first load pageIndex is 1. This call requests page 2 with size 100 and
     * appends the returned rows after the existing ones.
     */
    public void loadMoreData() {
        pageIndex++;
        if ("0".equals(flag)) {
            getEvaluatingList(pageIndex, pageSize);
        } else {
            getEvaluatedList(pageIndex, pageSize);
        }
    }

    /**
     * Query parameters come from the stored token and user id plus the paging values; no semester
     * is sent.
     */
    private void getEvaluatingList(int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getContext(), "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("userId", SpUtils.readStringValue(getContext(), "user_id"));
        // log the request parameters without the token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("======= ", new Gson().toJson(logMap));
        XutilsHttp.get(getActivity(), GlobalUrl.TEACHING_AND_SEARCH_EVALUATEING_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // getActivity is null once the fragment is detached, and the response is then
                // dropped without touching any views.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Switches to the UI thread because the list, the views and the adapter are all
                // changed below.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst adds nothing and leaves mHasLoadedOnce unchanged,
                        // but the visibility is still recomputed below.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst bean : model.rst
                                    ) {
                                TeachingAndResearchManagementEvaluate evaluate = new TeachingAndResearchManagementEvaluate();
                                // Every item is stamped with the fragment's flag.
                                evaluate.flag = flag;
                                evaluate.sectionName = bean.sectionName;
                                evaluate.room_name = bean.room_name;
                                evaluate.gradeName = bean.gradeName;
                                evaluate.class_time = bean.class_time;
                                evaluate.className = bean.className;
                                evaluate.title = bean.title;
                                evaluate.userName = bean.userName;
                                evaluate.researchId = bean.researchId;
                                evaluate.subjectName = bean.subjectName;
                                evaluate.modelName = bean.modelName;
                                evaluate.photo = bean.photo;
                                evaluate.modelId = bean.modelId;
                                evaluates.add(evaluate);
                            }
                            mHasLoadedOnce = true;
                        }
                        // Visibility depends on the accumulated list, not on this page alone.
                        // Example: page 1 gave 5 rows and page 2 gives none, so the list stays
                        // visible.
                        if (evaluates.size() > 0) {
                            rv_evaluate.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_evaluate.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // The same list object is handed back to the adapter after each response.
                        adapter.setDatas(evaluates);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                Log.e("======= ", "evaluating list request failed", ex);
                showLoadFailed();
            }
        });
    }

    /**
     * Same flow as getEvaluatingList, except semesterId is sent and more response fields are
     * mapped.
     */
    private void getEvaluatedList(int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getContext(), "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("userId", SpUtils.readStringValue(getContext(), "user_id"));
        map.put("semesterId", semesterId);
        // log the request parameters without the token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("======= ", new Gson().toJson(logMap));
        XutilsHttp.get(getActivity(), GlobalUrl.TEACHING_AND_SEARCH_EVALUATED_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst bean : model.rst
                                    ) {
                                TeachingAndResearchManagementEvaluate evaluate = new TeachingAndResearchManagementEvaluate();
                                evaluate.flag = flag;
                                evaluate.sectionName = bean.sectionName;
                                evaluate.room_name = bean.room_name;
                                evaluate.gradeName = bean.gradeName;
                                evaluate.class_time = bean.class_time;
                                evaluate.className = bean.className;
                                evaluate.title = bean.title;
                                evaluate.userName = bean.userName;
                                evaluate.researchId = bean.researchId;
                                evaluate.subjectName = bean.subjectName;
                                evaluate.modelName = bean.modelName;
                                // In this mapping the item photo comes from userPhoto, and the
                                // row's photo field becomes enclosure. The evaluating mapping
                                // copies photo to photo instead.
                                evaluate.photo = bean.userPhoto;
                                evaluate.create_time = bean.create_time;
                                evaluate.enclosure = bean.photo;
                                evaluate.content = bean.content;
                                evaluate.modelId = bean.modelId;
                                evaluates.add(evaluate);
                            }
                            mHasLoadedOnce = true;
                        }
                        if (evaluates.size() > 0) {
                            rv_evaluate.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_evaluate.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(evaluates);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                Log.e("======= ", "evaluated list request failed", ex);
                showLoadFailed();
            }
        });
    }

    /**
     * Uses the same detached-fragment check as the response handlers, then posts the toast to the
     * UI thread.
     */
    private void showLoadFailed() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The position indexes evaluates, the list the adapter was given, so row and item line up.
     * With flag "0" only researchId is passed to the add-feedback screen. Otherwise the whole item
     * goes as the "evaluate" extra, which requires the type to be Serializable or Parcelable.
     */
    @Override
    public void onItemClick(TeachingAndResearchManagementEvaluateAdapter.MyViewHolder holder, int postion) {
        if ("0".equals(flag)) {
            Intent intent_addfeedback = new Intent(getActivity(), TeachingAndResearchManagementFeedbackAddActivity.class);
            intent_addfeedback.putExtra("researchId", evaluates.get(postion).researchId);
            startActivity(new Intent(intent_addfeedback));
        } else {
            Intent intent_feedback = new Intent(getActivity(), TeachingAndResearchManagementCourseFeedbackActivity.class);
            intent_feedback.putExtra("evaluate", evaluates.get(postion));
            startActivity(new Intent(intent_feedback));
        }
    }


    /**
     * Unregisters the event subscription made by registEvent in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    /**
     * Delivered on the main thread, so refreshData and its views are used from there. Events with
     * any type other than 7020 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventEntity entity) {
        if (entity.getType() == 7020) {
            refreshData();
        }
    }
}
