/*
 * Shows the user's notifications as a paged list that can be filtered by time range and by type.
 * Two ViewRight filter panels sit in an ExpandTabView. Picking an entry stores leftIndex or
 * rightIndex, resets to page 1, clears the list and fetches again. Pulling down reloads from page
 * 1, and pulling up asks for the next page and appends it. getNotifyList turns the token, the page
 * and both indices into query parameters, then fills the notifies list that the adapter shares.
 * Clicking an item opens a screen named by that item, and an event of type 100 later marks the
 * item as read.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.AllNotifyAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.GlobalValue;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DividerItemDecoration;
import com.Garmelix.EZhiXue.widget.ExpandTab.ExpandTabView;
import com.Garmelix.EZhiXue.widget.ExpandTab.ViewRight;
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

/**
 * 我的通知
 */
public class MyNotifyActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener,AllNotifyAdapter.OnRecyclerViewItemClickListener{
    private RelativeLayout rl_back;
    private TextView tv_title;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_notify;
    private AllNotifyAdapter notifyAdapter;
    private   View empty_view;
    // 筛选栏
    private ExpandTabView expandTabView;
    private ViewRight viewLeft,viewRight;//时间筛选、类型筛选
    // 把筛选的两个View加入一个ArrayList
    private ArrayList<View> mViewArray = new ArrayList<>();
    //第一个筛选
    private List<String> listTimes= new ArrayList<>();
    private List<String> listTimeValues= new ArrayList<>();
    /**
     * Starts at 0, so the first request uses the three-day bound, matching the initial "最近三天" tab
     * label.
     */
    private int leftIndex=0;
    //第二个筛选
    private List<String> listTypes= new ArrayList<>();
    private List<String> listTypeValues= new ArrayList<>();
    /**
     * -1 matches no case in getNotifyList's type switch, so no message_type is sent and all types
     * are returned, the same as choosing index 0 "全部".
     */
    private int rightIndex=-1;
    /**
     * This same list instance is handed to the adapter in initView and is cleared and appended to
     * in place, never replaced.
     */
    private List<Rst> notifies=new ArrayList<>();//通知数据集合
    /**
     * pageIndex counts from 1, and every request asks for pageSize items.
     */
    private int pageIndex=1,pageSize=10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mynotify);
        // initView must come first, because initData and initListener use the views and the
        // adapter it creates.
        initView();
        initData();
        initListener();
        registEvent();
    }
    private void initListener() {
        rl_back.setOnClickListener(this);
        // Picking an entry only updates the tab title; the refetch is driven by the index callback
        // registered next.
        viewLeft.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void getValue(String showText ,String value) {
                onRefresh(viewLeft, showText);
            }
        });
        viewLeft.setCallBackRightIndex(new ViewRight.CallBackRightIndex() {
            @Override
            public void getRightIndex(int index) {
                leftIndex=index;
                Log.i("====leftIndex ",leftIndex+"");
                // The page is reset and the list cleared before fetching, so results for the new
                // filter replace the old ones instead of being appended after them.
                pageIndex=1;
                notifies.clear();
                getNotifyList(pageIndex,pageSize);
            }
        });

        viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void getValue(String showText ,String value) {
                onRefresh(viewRight, showText);
            }
        });
        viewRight.setCallBackRightIndex(new ViewRight.CallBackRightIndex() {
            @Override
            public void getRightIndex(int index) {
                rightIndex=index;
                Log.i("====rightIndex ",rightIndex+"");
                pageIndex=1;
                notifies.clear();
                getNotifyList(pageIndex,pageSize);
            }
        });
        notifyAdapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }
    //视图更新
    private void onRefresh(View view, String showText) {
        // Calls onPressBack before anything else, then writes the chosen text onto the tab at the
        // view's position. A view not found in mViewArray gives -1 and leaves every title
        // unchanged.
        expandTabView.onPressBack();
        int position = getPosition(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
    }

    private int getPosition(View tView) {
        // Compares by identity, since mViewArray holds the very view instances: viewLeft gives 0
        // and viewRight gives 1, in the order initData adds them.
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }
    private void initData() {
        tv_title.setText("我的通知");
        // The order of these adds fixes the tab positions 0 and 1 used by setTitle and
        // getPosition.
        mViewArray.add(viewLeft);
        mViewArray.add(viewRight);
        ArrayList<String> mTextArray = new ArrayList<>();//两个筛选条件标题
        mTextArray.add("最近三天");
        mTextArray.add("全部");
        expandTabView.setValue(mTextArray, mViewArray);
        expandTabView.setTitle(viewLeft.getShowText(), 0);
        expandTabView.setTitle(viewRight.getShowText(), 1);

        //添加第一个筛选时间段
        listTimes.add("最近三天");
        listTimes.add("最近一周");
        listTimes.add("最近一个月");
        listTimes.add("最近三个月");
        // These values follow listTimes index for index. getNotifyList does not read them; it
        // switches on the index reported back through leftIndex.
        listTimeValues.add("0");
        listTimeValues.add("1");
        listTimeValues.add("2");
        listTimeValues.add("3");
        viewLeft.init(this, listTimes,listTimeValues,0);
        //添加第二个筛选类型
        listTypes.add("全部");
        listTypes.add("校通知");
        listTypes.add("教师请假");
        listTypes.add("学生请假");
        listTypes.add("报修");
        listTypes.add("会议");
        listTypes.add("教师销假");
        listTypes.add("课堂点名");
        listTypes.add("调课");
        listTypes.add("日程");
        listTypes.add("工作调度");
        listTypes.add("签到申诉");
        listTypes.add("物品采购");
        listTypes.add("临时外出");
        listTypes.add("邮件");
        listTypes.add("隐患排查");
        listTypes.add("资产");
        listTypes.add("晨检午检");
        listTypes.add("网络安全");
        listTypes.add("午餐工程");
        // These values are only positions 0 to 19. The codes sent to the server are chosen by
        // rightIndex in getNotifyList; for example, position 3 "学生请假" sends message_type "10".
        listTypeValues.add("0");
        listTypeValues.add("1");
        listTypeValues.add("2");
        listTypeValues.add("3");
        listTypeValues.add("4");
        listTypeValues.add("5");
        listTypeValues.add("6");
        listTypeValues.add("7");
        listTypeValues.add("8");
        listTypeValues.add("9");
        listTypeValues.add("10");
        listTypeValues.add("11");
        listTypeValues.add("12");
        listTypeValues.add("13");
        listTypeValues.add("14");
        listTypeValues.add("15");
        listTypeValues.add("16");
        listTypeValues.add("17");
        listTypeValues.add("18");
        listTypeValues.add("19");
        viewRight.init(this, listTypes,listTypeValues,1);
        //联网获取后台数据
        getNotifyList(pageIndex,pageSize);
    }

    private void initView() {
        rl_back=(RelativeLayout)findViewById(R.id.left_layout_back);
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        tv_title=(TextView) findViewById(R.id.titleName);

        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        viewLeft = new ViewRight(this);
        viewLeft.setShowText("最近三天");
        viewRight = new ViewRight(this);
        viewRight.setShowText("全部");

        //"上拉加载"、"下托刷新"
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables pull-down and pull-up, and both reach onRefresh(PullToRefreshBase), which
        // tells them apart by whether the header or the footer is shown.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_notify = (NoScrollRecyclerView) findViewById(R.id.rv_notify);
        rv_notify.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(
                this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_notify.setLayoutManager(layoutManager);
        // 添加分割线
        rv_notify.addItemDecoration(new DividerItemDecoration(
                this,1));
        rv_notify.setNestedScrollingEnabled(false);  //  设置不可滚动，让父PullToRefreshScrollView滚动
        // The adapter receives the notifies list itself, so every change made to that list is what
        // the adapter holds.
        notifyAdapter = new AllNotifyAdapter(this,notifies);
        rv_notify.setAdapter(notifyAdapter);
        empty_view =findViewById(R.id.empty_view);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_add:
                Intent intent=new Intent(MyNotifyActivity.this,NotifyAddActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // 更新显示的Label
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        // A visible header means a pull-down: the labels switch to refresh wording and the list
        // reloads from page 1. The footer check below is separate and loads the next page instead.
        if(refreshView.isShownHeader()){
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ","下拉加载数据");
            refreshData();
        }
        if(refreshView.isShownFooter()){
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ","上拉加载数据");
            loadMoreData();
        }

    }
    /**
     * 加载最新数据
     */
    public void refreshData() {
        // The list stays empty until the response arrives, because the response appends to this
        // list rather than replacing it.
        notifies.clear();
        pageIndex=1;
        getNotifyList(pageIndex,pageSize);
    }
    /**
     * 加载更多数据
     */
    public void loadMoreData() {
        // The page is advanced before the request is sent; if the request fails, onFail moves it
        // back.
        pageIndex++;
        getNotifyList(pageIndex,pageSize);
    }
    // 被点击的通知位置
    private int curPosition;
    @Override
    public void onItemClick(View view, int position) {
        // Remembered so that onMessageEvent can mark this item as read once the opened screen
        // posts event type 100.
        curPosition=position;
        try {
            //动态获取Class类
            Intent intent=new Intent(this, Class
                    .forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+notifies.get(position).class_name));
            intent.putExtra("create_by", notifies.get(position).create_user);
            intent.putExtra("pageSign", notifies.get(position).pageSign);
            intent.putExtra("id", notifies.get(position).id);
            intent.putExtra("message_type", notifies.get(position).message_type);
            intent.putExtra("linked_id", notifies.get(position).linked_id);
            intent.putExtra("accept_person", notifies.get(position).accept_person);
            intent.putExtra("flag", notifies.get(position).flag);
            intent.putExtra("message_title", notifies.get(position).message_title);
            intent.putExtra("create_date", notifies.get(position).create_date);
            // 传递一个url地址
            intent.putExtra("url",notifies.get(position).message_content);
            intent.putExtra("title",notifies.get(position).message_title);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * 联网获取通知数据
     * @param pageIndex
     * @param pageSize
     */
    private void getNotifyList(final int pageIndex,int pageSize){
        Map<String,String> map=new HashMap<>();
        map.put("token", SpUtils.readStringValue(MyNotifyActivity.this,"token"));
        map.put("pageIndex",pageIndex+"");
        map.put("pageSize",pageSize+"");
        map.put("notifyFlag","1");
        // Sets the earliest date from leftIndex: 0 gives three days back, 1 one week, 2 one month
        // and 3 three months, using negative offsets in TimeUtils. Any other value sends no date.
        switch (leftIndex){
            case 0:
                map.put("date", TimeUtils.getBeforeDay(-3));
                break;
            case 1:
                map.put("date",TimeUtils.getBeforeWeek(-1));
                break;
            case 2:
                map.put("date",TimeUtils.getBeforeMonth(-1));
                break;
            case 3:
                map.put("date",TimeUtils.getBeforeMonth(-3));
                break;
            default:
                break;
        }
        // Maps a list position to a server message_type code. Position 0 and the initial -1 send
        // none, so all types come back. Position 17 sends four codes joined by commas.
        switch (rightIndex){
            case 0://全部
                break;
            case 1:
                map.put("message_type","0");//校通知
                break;
            case 2:
                map.put("message_type","1");//教师请假
                break;
            case 3:
                map.put("message_type","10");//学生请假
                break;
            case 4:
                map.put("message_type","2");//报修
                break;
            case 5:
                map.put("message_type","3");//会议
                break;
            case 6:
                map.put("message_type","6");//教师销假
                break;
            case 7:
                map.put("message_type","8");//课堂点名
                break;
            case 8:
                map.put("message_type","11");//调课
                break;
            case 9:
                map.put("message_type","14");//日程提醒
                break;
            case 10:
                map.put("message_type","15");//工作调度
                break;
            case 11:
                map.put("message_type","16");//签到申诉
                break;
            case 12:
                map.put("message_type","17");//物品采购
                break;
            case 13:
                map.put("message_type","18");//临时外出
                break;
            case 14:
                map.put("message_type","19");//邮件
                break;
            case 15:
                map.put("message_type","20");//隐患排查
                break;
            case 16:
                map.put("message_type","21");//资产
                break;
            case 17:
                map.put("message_type","23,24,25,27");//晨检午检
                break;
            case 18:
                map.put("message_type","30");//网络安全
                break;
            case 19:
                map.put("message_type","41");//午餐工程
                break;

        }
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                //刷新完成
                mSwipeRefreshLayout.onRefreshComplete();
                MyNotifyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst leaves the list as it was. So a pull-up past the
                        // last page keeps the items already shown, and pageIndex stays advanced.
                        if (model.rst!=null&&model.rst.size()!=0){
                            notifies.addAll(model.rst);
                        }
                        // Shows the list if it holds any items and the empty view otherwise;
                        // setDatas receives the same shared list instance.
                        if(notifies.size() > 0){
                            rv_notify.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                            notifyAdapter.setDatas(notifies);
                        }else{
                            rv_notify.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                MyNotifyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed later page is asked for again on the next pull-up.
                        if (pageIndex > 1 && MyNotifyActivity.this.pageIndex == pageIndex) {
                            // For example, two pull-ups leave the field at 3; if page 3 fails, the
                            // field goes back to 2 and the next pull-up asks for page 3 again. If
                            // a refresh has reset the field to 1 in the meantime, the two values
                            // differ and nothing changes.
                            MyNotifyActivity.this.pageIndex = pageIndex - 1;
                        }
                        if(notifies.size() > 0){
                            rv_notify.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }else{
                            rv_notify.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // Unlike onResponse, this calls setDatas even when the list is empty.
                        notifyAdapter.setDatas(notifies);
                    }
                });
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registEvent in onCreate, so the subscription lasts only as long as the
        // activity.
        unregistEvent();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventEntity event) {
        super.onMessageEvent(event);
        // Event type 100 marks the item at curPosition as read locally: read_flag becomes "1" and
        // pressSign "0", and the adapter redraws without a new fetch.
        if (event.getType() == 100) {
            notifies.get(curPosition).read_flag = "1";//在原数据上直接设置为已读
            notifies.get(curPosition).pressSign = "0";
            notifyAdapter.notifyDataSetChanged();// 刷新数据
        }
    }


}
