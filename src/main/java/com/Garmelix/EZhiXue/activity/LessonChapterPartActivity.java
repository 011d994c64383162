/*
 * Shows the chapters of one teaching material as an expandable list, with each chapter as a group
 * and its parts as the children. The material id and title come from the launching Intent.
 * getChapterPart fetches the tree with the stored token, rebuilds the characters list on the UI
 * thread, hands it to the adapter and expands every group. Pull-to-refresh empties the list and
 * fetches again. Tapping a part opens LessonListActivity with that part's textbook_id and a
 * combined chapter and part title.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LessonChapterPartAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Chapter;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Part;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.RstList;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;
import com.Garmelix.EZhiXue.widget.SwipePinnedHeaderExpandableListViewListener;
import com.Garmelix.EZhiXue.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonChapterPartActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private PinnedHeaderExpandableListView explistview;
    private LessonChapterPartAdapter adapter;
    /**
     * Passed to the adapter at construction and also indexed by onChildClick, so the group and
     * child positions the list reports must line up with this list's order.
     */
    private List<Chapter> characters = new ArrayList<>();
    /**
     * Material id read from the Intent and kept so that onRefresh can repeat exactly the same
     * request.
     */
    private String material;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessonchapterpart);
        // initView must run first, because initData and initListener use the views and the adapter
        // it creates.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        explistview.setOnChildClickListener(this);
        explistview.setOnScrollListener(new SwipePinnedHeaderExpandableListViewListener(explistview, swipeRefreshLayout));
    }

    private void initData() {
        String title = getIntent().getStringExtra("material_name");
        TextViewUtils.setText(tv_title, title);
        material = getIntent().getStringExtra("material");
        getChapterPart(material);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);

        swipeRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
        // Inflated against the list so it gets the right layout params, but not attached, because
        // the list takes it as its pinned header instead.
        View headerView = getLayoutInflater().inflate(R.layout.items_lessonchapterpart_header,
                explistview, false);
        explistview.setHeaderView(headerView);

        explistview.setChildDivider(new ColorDrawable(getResources().getColor(R.color.colorBackGround)));

        adapter = new LessonChapterPartAdapter(this, characters, explistview);
        explistview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Emptying the list and pushing it to the adapter clears the screen before the new request
        // answers.
        characters.clear();
        adapter.setChapterRecords(characters);
        getChapterPart(material);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Log.i("=========== ", "\u67e5\u770b\u8be6\u60c5");
        Intent intent = new Intent(this, LessonListActivity.class);
        // groupPosition picks the chapter and childPosition the part inside it. The part's
        // textbook_id and a title joined with one space, e.g. "Unit 1" + " " + "Lesson 2", become
        // the textbook_id and title extras that LessonListActivity reads.
        intent.putExtra("textbook_id", characters.get(groupPosition).parts.get(childPosition).textbook_id);
        intent.putExtra("title", characters.get(groupPosition).textbook_name + " " + characters.get(groupPosition).parts.get(childPosition).textbook_name);
        startActivity(intent);
        // Returning true marks the child click as handled.
        return true;
    }

    /**
     * 获得章节与学科分类信息
     */
    private void getChapterPart(String material) {
        // The query sends the token saved through SpUtils together with the material id.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("material", material);
        XutilsHttp.get(this, GlobalUrl.LESSON_CHAPTER_PART_LIST, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                swipeRefreshLayout.setRefreshing(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared again here, so a response that arrives without a
                        // prior onRefresh never duplicates chapters.
                        characters.clear();
                        if(model.rst != null && model.rst.size() != 0) {
                            for(Rst rst: model.rst) {
                                // Each Rst becomes a Chapter and each entry of its list becomes a
                                // Part, copying name, parent id, sort and id at both levels.
                                Chapter chapter = new Chapter();
                                chapter.textbook_name = rst.textbook_name;
                                chapter.parentId = rst.parentId;
                                chapter.sort = rst.sort;
                                chapter.textbook_id = rst.textbook_id;

                                List<Part> parts = new ArrayList<>();
                                for (RstList rstList: rst.list) {
                                    Part part = new Part();
                                    part.textbook_name = rstList.textbook_name;
                                    part.parentId = rstList.parentId;
                                    part.sort = rstList.sort;
                                    part.textbook_id = rstList.textbook_id;

                                    parts.add(part);
                                }
                                chapter.parts = parts;

                                characters.add(chapter);
                            }

                            adapter.setChapterRecords(characters);

                            if(characters != null && characters.size() > 0) {
                                // Every group is expanded so that all parts show without tapping a
                                // chapter; three chapters, for example, expand groups 0, 1 and 2.
                                for (int i = 0; i < characters.size(); i++) {
                                    explistview.expandGroup(i);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable arg0, boolean arg1) {
                // The refresh spinner is stopped on failure as well as on success; the list keeps
                // whatever it held.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
