/*
 * Lists the lesson preparations for one textbook in a recycler view inside a pull-to-refresh
 * scroll view, ten items per page. initData reads textbook_id and title from the Intent and loads
 * page 1. Pulling down clears the list and reloads page 1, while pulling up requests the next page
 * and appends it. The filter menu sets flag to the chosen position and refreshes, so flag,
 * pageIndex and lessonPrepares are the state that every request shares. Tapping an item opens
 * EnclosurePreviewActivity with its converted address, and the favorite button toggles collection
 * on the server and updates that row in place.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LessonListAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.LessonPrepare;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TRMenuItem;
import com.Garmelix.EZhiXue.utils.EscapeUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.TopRightMenu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;

public class LessonListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, LessonListAdapter.OnItemClickListener, LessonListAdapter.OnFavoriteItemClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private RelativeLayout rl_filter;
    /**
     * Built lazily on the first filter click; later clicks only show it again.
     */
    private TopRightMenu mTopRightMenu;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_lessonPrepare;
    /**
     * Accumulates every page loaded so far; the adapter is handed this same list after each
     * response.
     */
    private List<LessonPrepare> lessonPrepares = new ArrayList<>();
    /**
     * pageIndex is the last page requested, while pageSize stays at 10 and is sent with every
     * request.
     */
    private int pageIndex = 1, pageSize = 10;
    private String textbook_id;//教材ID
    private LessonListAdapter adapter;
    /**
     * Set from the filter menu position, so positions 0 to 3 map directly onto these modes.
     */
    private String flag = "0";//模式 0:全部备课,1:我的备课,2:协同备课,3:收藏备课

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessonlist);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_filter.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnFavoriteItemClickListener(this);
    }

    private void initData() {
        String title = getIntent().getStringExtra("title");
        TextViewUtils.setText(tv_title, title);

        textbook_id = getIntent().getStringExtra("textbook_id");
        getPartInfoList(textbook_id, pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_filter = (RelativeLayout) findViewById(R.id.right_layout);

        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the pull-down refresh and the pull-up load-more, which onRefresh tells
        // apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_lessonPrepare = (NoScrollRecyclerView) findViewById(R.id.rv_lessonPrepare);
        rv_lessonPrepare.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_lessonPrepare.setLayoutManager(layoutManager);
        // The recycler sits inside the pull-to-refresh scroll view, so its own nested scrolling is
        // switched off.
        rv_lessonPrepare.setNestedScrollingEnabled(false);

        adapter = new LessonListAdapter(this, lessonPrepares);
        rv_lessonPrepare.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                this.finish();
                break;
            case R.id.right_layout:
                // The first click only builds the menu, because initTopRightMenu shows it itself.
                // Later clicks reuse the existing menu with the same -170, 0 offset.
                if (mTopRightMenu == null) {
                    initTopRightMenu();
                } else {
                    mTopRightMenu.showAsDropDown(rl_filter, -170, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(final PullToRefreshBase refreshView) {
        // One timestamp label serves both directions and is shown as the last refresh or last load
        // time.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // Header and footer are checked separately. A pull from the top sets the refresh labels
        // and reloads, and a pull from the bottom sets the load labels and fetches the next page.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("\u6b63\u5728\u5237\u65b0");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("\u4e0b\u62c9\u5237\u65b0");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("\u91ca\u653e\u5f00\u59cb\u5237\u65b0");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\u6700\u540e\u66f4\u65b0\u65f6\u95f4:" + label);
            Log.i("===== ", "\u4e0b\u62c9\u52a0\u8f7d\u6570\u636e");
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("\u91ca\u653e\u5f00\u59cb\u52a0\u8f7d");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\u6700\u540e\u52a0\u8f7d\u65f6\u95f4:" + label);
            Log.i("===== ", "\u4e0a\u62c9\u52a0\u8f7d\u6570\u636e");
            loadMoreData();
        }
    }

    /**
     * Clears the accumulated items and restarts at page 1. It is used both by pull-down and by a
     * filter change.
     */
    public void refreshData() {
        lessonPrepares.clear();
        pageIndex = 1;
        getPartInfoList(textbook_id, pageIndex, pageSize);
    }

    public void loadMoreData() {
        // Advances the page before the request; if the request fails, onFail in getPartInfoList
        // steps it back.
        ++pageIndex;
        getPartInfoList(textbook_id, pageIndex, pageSize);
    }

    @Override
    public void onFavoriteItemClick(LessonListAdapter.MyViewHolder holder, int position) {
        Log.i("=============== ", "\u6536\u85cf");
        // The views come from the tapped row's holder, so the toggle can update that row directly
        // without the adapter rebinding it.
        ImageView iv_favorite = (ImageView) holder.itemView.findViewById(R.id.iv_favorite);
        TextView tv_favorite = (TextView) holder.itemView.findViewById(R.id.tv_favorite);
        TextView tv_collectCount = (TextView) holder.itemView.findViewById(R.id.tv_collectCount);
        subCollection(lessonPrepares.get(position), iv_favorite, tv_favorite, tv_collectCount, position);
    }

    @Override
    public void onItemClick(LessonListAdapter.MyViewHolder holder, int position) {
        Log.i("====== ", "\u70b9\u51fb\u5566");
        Log.i("======url ", String.valueOf(lessonPrepares.get(position).browseAddr));
        Intent intent = new Intent(this, EnclosurePreviewActivity.class);
        intent.putExtra("url", lessonPrepares.get(position).browseAddr);
        startActivity(intent);
    }

    /**
     * 收藏
     */
    private void subCollection(final LessonPrepare lessonPrepare, final ImageView iv_favorite, final TextView tv_favorite, final TextView tv_collectCount, final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // flag 2 asks the server to remove the collection and flag 1 to add it, chosen from the
        // item's state before the request.
        if(lessonPrepare.isCollection) {
            map.put("flag", "2");
        }else {
            map.put("flag", "1");
        }
        map.put("courseware_id", lessonPrepare.courseware_id);

        XutilsHttp.post(this, GlobalUrl.LESSON_PART_INFO_LIST_FAVORITE, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The branch reads the pre-request state, so a not-yet-collected item means the
                // request just added it.
                if(!lessonPrepare.isCollection) {// 已收藏
                    // 改变图标
                    iv_favorite.setImageResource(R.mipmap.lesson_favorited);
                    tv_favorite.setText("\u5df2\u6536\u85cf");

                    String string = lessonPrepare.collectCount;
                    // collectCount is kept as a numeric string, e.g. "5" becomes "6". The same
                    // value is shown in the row and stored back on the item, so a later rebind
                    // shows it too.
                    tv_collectCount.setText(String.valueOf(Integer.valueOf(string) + 1));

                    // 更新数据集合中收藏量的信息
                    lessonPrepare.collectCount = String.valueOf(Integer.valueOf(string) + 1);
                    lessonPrepare.isCollection = true;
                }else {// 取消收藏
                    // 改变图标
                    iv_favorite.setImageResource(R.mipmap.lesson_unfavorite);
                    tv_favorite.setText("\u6536\u85cf");

                    // 收藏量减
                    String string = lessonPrepare.collectCount;
                    // The reverse of the collect branch, e.g. "6" becomes "5", and the item is
                    // marked as not collected.
                    tv_collectCount.setText(String.valueOf(Integer.valueOf(string) - 1));

                    // 更新数据集合中收藏量的信息
                    lessonPrepare.collectCount = String.valueOf(Integer.valueOf(string) - 1);
                    lessonPrepare.isCollection = false;
                }
            }

            // A failed request leaves the icon, label, count and isCollection unchanged.
            @Override
            public void onFail(Throwable arg0, boolean arg1) {
            }
        });
    }

    /**
     * 教材对应的备课列表查询
     */
    private void getPartInfoList(String textbook_id, final int index, int size) {
        // All values travel as strings: token, textbook id, page number and size, plus the current
        // filter flag.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("textbook_id", textbook_id);
        map.put("pageIndex", "" + index);
        map.put("pageSize", "" + size);
        map.put("flag", flag);

        XutilsHttp.get(this, GlobalUrl.LESSON_PART_INFO_LIST, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Stops the pull animation before the rows are built.
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // New rows are appended to those from earlier pages; only refreshData
                        // clears the list.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                LessonPrepare lessonPrepare = new LessonPrepare();

                                lessonPrepare.user_name = rst.user_name;
                                lessonPrepare.user_photo = rst.photo;
                                lessonPrepare.collectCount = rst.collectCount;
                                lessonPrepare.browseCount = rst.browseCount;
                                lessonPrepare.downloadCount = rst.downloadCount;
                                lessonPrepare.lessonNum = rst.lessonNum;
                                lessonPrepare.courseware_id = rst.courseware_id;
                                lessonPrepare.create_time = rst.create_time;
                                lessonPrepare.file_name = rst.file_name;
                                lessonPrepare.introduce = rst.introduce;
                                lessonPrepare.isCollection = rst.isCollection;
                                // browseAddr is split at "edit&". The text before the first
                                // occurrence is kept, and the text after it is escaped with
                                // EscapeUtils to become the code parameter. Only when both sides
                                // are non-empty are the edit and preview addresses built;
                                // otherwise both stay unset.
                                if (!TextUtils.isEmpty(rst.browseAddr)) {
                                    String[] strArray1 = rst.browseAddr.split("edit&");
                                    if (strArray1.length > 1 && !TextUtils.isEmpty(strArray1[0]) && !TextUtils.isEmpty(strArray1[1])) {
                                        // 编辑地址
                                        String element = strArray1[0] + "edit&code=" + EscapeUtils.escape(strArray1[1]);
                                        // Every percent sign produced by the escaping becomes %25,
                                        // so the code value still reads as escaped after one round
                                        // of URL decoding.
                                        element = element.replace("%", "%25");

                                        String[] strArray3 = element.split("/EditorServlet");
                                        element = strArray3[0] + "/onlyoffice/EditorServlet" + strArray3[1];
                                        lessonPrepare.browseAddr = element;

                                        // 预览地址
                                        String element1 = strArray1[0] + "view&code=" + EscapeUtils.escape(strArray1[1]);
                                        // The preview address uses "view&code=" where the edit
                                        // address used "edit&code=", then gets the same %25 and
                                        // path treatment. onItemClick opens browseAddr, which is
                                        // the edit form.
                                        element1 = element1.replace("%", "%25");

                                        String[] strArray2 = element1.split("/EditorServlet");
                                        element1 = strArray2[0] + "/onlyoffice/EditorServlet" + strArray2[1];
                                        lessonPrepare.preAddr = element1;
                                    }
                                }
                                lessonPrepares.add(lessonPrepare);
                            }
                        }
                        // The adapter gets the list even when the response is empty, so a list
                        // cleared by refresh shows as empty.
                        adapter.setDatas(lessonPrepares);
                    }
                });
            }

            @Override
            public void onFail(Throwable arg0, boolean arg1) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Rolls back a failed load-more so the next pull-up asks for the same page again:
                // if page 3 fails, pageIndex goes back to 2. A failed page 1 never rolls back. A
                // failure for a page that is no longer current, for instance after a refresh reset
                // pageIndex to 1, leaves pageIndex alone.
                if (index > 1 && index == pageIndex) {
                    pageIndex--;
                }
            }
        });
    }

    /**
     * 初始化右上角筛选菜单
     */
    private void initTopRightMenu() {
        mTopRightMenu = new TopRightMenu(this);
        // Four entries in the same order as the flag modes; the first starts checked to match the
        // default flag "0".
        final List<TRMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new TRMenuItem(R.mipmap.multichat, "\u5168\u90e8\u5907\u8bfe", true));
        menuItems.add(new TRMenuItem(R.mipmap.multichat, "\u6211\u7684\u5907\u8bfe", false));
        menuItems.add(new TRMenuItem(R.mipmap.multichat, "\u534f\u540c\u5907\u8bfe", false));
        menuItems.add(new TRMenuItem(R.mipmap.multichat, "\u6536\u85cf\u5907\u8bfe", false));

        // The chain ends by showing the menu, which is why the first filter click opens it without
        // reaching onClick's else branch.
        mTopRightMenu
                .setHeight(DensityUtil.dip2px(180))
                .setWidth(DensityUtil.dip2px(100))
                .showIcon(false)
                .dimBackground(true)
                .needAnimationStyle(true)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        // Only the tapped item stays checked, and its position becomes the flag.
                        // Tapping the third item, for example, sends flag "2" and reloads from
                        // page 1.
                        for (TRMenuItem item : menuItems) {
                            item.isCheck = false;
                        }
                        menuItems.get(position).isCheck = true;
                        mTopRightMenu.setMenuItems(menuItems);
                        flag = position + "";
                        refreshData();
                    }
                })
                .showAsDropDown(rl_filter, -170, 0);//带偏移量的显示
    }
}
