/*
 * Shows a paged list of campus civilization records in a pull-to-refresh scroll view and opens an
 * add screen from its button. onCreateView builds the view once and wires its listeners, then
 * lazyLoad fetches page 1 when the fragment is prepared and visible. Pulling down reloads page 1
 * and pulling up asks for the page after pageIndex. Each reply is turned from Rst rows into
 * CampusCivilization items in campusCivilizations on the UI thread. An EventBus message with flag
 * "1" triggers the same reload as a pull-down.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.CampusPersonalCivilizationAddActivity;
import com.Garmelix.EZhiXue.adapter.CampusCivilizationPersonalAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.CampusCivilization;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CampusPersonalCivilizationFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener
        ,CampusCivilizationPersonalAdapter.OnRecyclerViewItemClickListener,CampusCivilizationPersonalAdapter.OnDeleteItemListener
        ,CampusCivilizationPersonalAdapter.OnEmptyGridViewClickListener
{

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and the first fetch
     * issued only once per fragment instance.
     */
    private View view;
    /**
     * Set in onCreateView before lazyLoad, so its guard lets a fetch through only once the views
     * exist.
     */
    private boolean isPrepared;
    /**
     * Becomes true after the first reply is applied, even an empty one; a failed request leaves it
     * false, so a later lazyLoad tries again.
     */
    private boolean mHasLoadedOnce;

    private PullToRefreshScrollView mSwipeRefreshLayout;

    /**
     * Read from the "type" argument given to newInstance.
     */
    private String type;
    private NoScrollRecyclerView rv_personal;

    private Button btn_add;

    private CampusCivilizationPersonalAdapter adapter;
    private View empty_view;

    /**
     * Backing list of the adapter; only the response callback adds to it or clears it, and it does
     * so on the UI thread.
     */
    private List<CampusCivilization> campusCivilizations = new ArrayList<>();

    /**
     * Last page received; starts at 1 and is set only when a reply arrives, so a failed request
     * leaves it unchanged.
     */
    private int pageIndex =1;
    private int pageSize = 10;

    /**
     * 创建CampusPersonalCivilizationFragment实例，工厂函数
     */

    public static CampusPersonalCivilizationFragment newInstance(String type){

        // The type is stored in the arguments Bundle rather than a field because the framework
        // restores arguments when it recreates the fragment; onCreateView reads it back.
        CampusPersonalCivilizationFragment fragment = new CampusPersonalCivilizationFragment();
        Bundle args = new Bundle();
        args.putString("type",type);
        fragment.setArguments(args);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only the first call inflates and initializes; initView must run before initListener and
        // lazyLoad, which use the views and adapter it creates.
        if(view==null){
            view = inflater.inflate(R.layout.fragment_campuspersonalcivilization,null);
            type = getArguments().getString("type");

            // Marked prepared before lazyLoad, so its guard does not return early for this reason.
            isPrepared = true;
            initView(view);
            initData();
            initListener();
            lazyLoad();

            // The EventBus subscription is made once here and removed in onDestroy.
            registEvent();

        }

        // A cached view may still be attached to the container of an earlier onCreateView, and
        // Android lets a view have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent!=null){
            parent.removeView(view);
        }
        return view;

    }

    private void initListener() {

        btn_add.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteItemClickListener(this);
        adapter.setOnEmptyGridViewClickListener(this);

    }


    private void initData() {

    }

    private void initView(View view) {

        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        //绑定下拉刷新和上拉加载
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_personal = (NoScrollRecyclerView) view.findViewById(R.id.rv_personal);
        rv_personal.setHasFixedSize(true);

        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_personal.setLayoutManager(manager);
        // Scrolling is left to the surrounding PullToRefreshScrollView rather than the
        // RecyclerView.
        rv_personal.setNestedScrollingEnabled(false);
        // The adapter is built on campusCivilizations, the list the response callback fills.
        adapter = new CampusCivilizationPersonalAdapter(getActivity(),campusCivilizations);
        rv_personal.setAdapter(adapter);

        btn_add = (Button) view.findViewById(R.id.btn_add);
        empty_view = view.findViewById(R.id.empty_view);


    }

    @Override
    protected void lazyLoad() {

        // Fetches only when the views exist, the inherited isVisible flag is set and no reply has
        // been applied yet; the first request uses pageIndex, which is 1 until a reply arrives.
        if(!isPrepared||!isVisible||mHasLoadedOnce){
            return;
        }

        getCampusCivilizationList(pageIndex,pageSize);
    }

    @Override
    public void onClick(View view) {
        // Only btn_add is handled; clicks from any other view fall through the switch.
        switch (view.getId()){
            case R.id.btn_add:
                startActivity(new Intent(getActivity(), CampusPersonalCivilizationAddActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {

        // One timestamp label serves both the header's last-update text and the footer's last-load
        // text.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // With Mode.BOTH, either the header or the footer can be showing; a visible header means
        // pull-down, which reloads page 1.
        if(pullToRefreshBase.isShownHeader()){

            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);

            Log.i("===== ","下拉加载数据");

            refreshData();

        }

        // A visible footer means pull-up, which asks for the next page.
        if(pullToRefreshBase.isShownFooter()){

            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");

            pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ","上拉加载数据");

            loadMoreData();
        }
    }

    public void refreshData(){

        // The shared list is cleared when page 1 arrives, so the response replaces rows
        // instead of appending to them. The adapter holds this same list.
        getCampusCivilizationList(1,pageSize);
    }

    public void loadMoreData(){
        // The page is advanced when its reply arrives. With pageSize 10, the third pull-up asks for
        // pageIndex 4.
        getCampusCivilizationList(pageIndex+1,pageSize);
    }

    private void getCampusCivilizationList(int mPageIndex, int mPageSize) {

        // All parameters are sent as strings: the stored token, the page number and size, and type
        // fixed at "1".
        Map<String,String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getActivity(),"token"));
        params.put("pageIndex",mPageIndex+"");
        params.put("pageSize",mPageSize+"");
        params.put("type","1");

        XutilsHttp.get(getContext(), GlobalUrl.CAMPUS_CIVILIZATION_LIST, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {

                // The indicator is stopped before the detach check, so it stops even when the
                // reply is then dropped.
                mSwipeRefreshLayout.onRefreshComplete();

                Activity activity = getActivity();
                // A detached fragment has no activity; the reply is then dropped, and pageIndex
                // and mHasLoadedOnce stay unchanged.
                if(activity == null){
                    return;
                }
                // The views and the shared list are touched only on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(mPageIndex == 1){
                            campusCivilizations.clear();
                        }
                        // pageIndex follows the page just received even when that page was empty:
                        // after an empty page 3, the next pull-up asks for page 4.
                        pageIndex = mPageIndex;
                        // A null or empty rst adds nothing; for page 1 the list has already been
                        // cleared, so the empty view shows.
                        if(model.rst != null && model.rst.size() != 0){
                            for(Rst rst:model.rst){

                                CampusCivilization campusCivilizationItem = new CampusCivilization();
                                campusCivilizationItem.studentName = rst.studentName;
                                campusCivilizationItem.studentPhoto = rst.studentPhoto;
                                // Grade and class names are joined with no separator, e.g. "Grade
                                // 2" and "Class 5" give "Grade 2Class 5".
                                campusCivilizationItem.gradeClass = rst.gradeName+rst.className;
                                campusCivilizationItem.score = rst.rate_name;
                                campusCivilizationItem.date = rst.create_time;
                                campusCivilizationItem.matter = rst.remark;
                                campusCivilizationItem.pic = rst.enclosure;

                                campusCivilizations.add(campusCivilizationItem);
                            }
                        }

                        // Exactly one of the list and the empty view is visible, chosen by the
                        // total row count rather than this reply's size.
                        if(campusCivilizations.size()>0){
                            rv_personal.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }else{
                            rv_personal.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }

                        adapter.setDatas(campusCivilizations);

                        mHasLoadedOnce = true;
                    }
                });

            }

            @Override
            public void onFail(Throwable throwable, boolean b) {
                // A failure only stops the indicator; rows, pageIndex and mHasLoadedOnce are left
                // as they were, so the next pull-up repeats the same page.
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });

    }

    @Override
    public void onDeleteItemClick(CampusCivilizationPersonalAdapter.MyViewHolder holder, int position) {

    }

    @Override
    public void onEmptyGridViewClickListener(CampusCivilizationPersonalAdapter.MyViewHolder holder, int position) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the subscription made in onCreateView.
        unregistEvent();
    }

    /**
     * Delivered on the main thread; only flag "1" reloads, and comparing from the literal keeps a
     * null flag from throwing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CampusCivilization campusCivilization) {

        if("1".equals(campusCivilization.flag)){
            refreshData();
            Log.i("======= ","个人刷新数据");
        }
    }



}
