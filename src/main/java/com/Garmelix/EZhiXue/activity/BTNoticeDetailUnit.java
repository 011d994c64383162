/*
 * Shows a notice's title, content, author, time and attachments, plus read and unread lists when
 * the current user wrote it. initData takes the request values from the intent, and
 * getNotifyDetail sends them with the token to the notify-info endpoint. A response with a
 * non-null first record is passed to updateUI on the UI thread. updateUI stores the split
 * attachment URLs for the grid's click handler. For the notice's author, it also builds two
 * NotifyReadFragment tabs whose titles carry the read and unread counts.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.UnRead;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.fragment.NotifyReadFragment;
import com.Garmelix.EZhiXue.utils.FileUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.MyViewPager;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:通知公告-详情
 */
public class BTNoticeDetailUnit extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnTabSelectListener {


    private RelativeLayout rl_right;
    private TextView tv_topTitle ,tv_title, tv_content, tv_create, tv_time;
    private NoScrollGridView gv_images;
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private String id;
    private String pageSign;
    private String message_type;
    private String linked_id;
    /**
     * Both fragments are created only when the logged-in user authored the notice. newInstance(1)
     * is the read list and newInstance(0) the unread list.
     */
    private NotifyReadFragment readFragment,unreadFragment;
    private MyViewPager vp;
    private SlidingTabLayout tl;
    private ViewPagerFragmentAdapter adapter;
    /**
     * The fragments and titles lists go to ViewPagerFragmentAdapter, and titles is later rewritten
     * in place with the counts.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private RelativeLayout rl_save;
    /**
     * Null until updateUI finds image data. The grid receives its adapter at the same time, so
     * onItemClick only runs after urls is set.
     */
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifydetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_save.setOnClickListener(this);
        gv_images.setOnItemClickListener(this);
    }

    private void initData() {
        tv_topTitle.setText("详情");
        // Extras are stored here because getNotifyDetail, called next, reads them from the fields.
        pageSign = getIntent().getStringExtra("pageSign");
        id = getIntent().getStringExtra("id");
        message_type = getIntent().getStringExtra("message_type");
        linked_id = getIntent().getStringExtra("linked_id");

        getNotifyDetail();
    }

    private void initView() {
        // The left header layout acts as the back button, and onClick finishes the activity when
        // it is tapped. The right header layout is hidden.
        rl_save = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_right = (RelativeLayout) findViewById(R.id.rightlayout);
        rl_right.setVisibility(View.GONE);
        tv_topTitle = (TextView) findViewById(R.id.titleName);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_create = (TextView) findViewById(R.id.tv_create);
        tv_time = (TextView) findViewById(R.id.tv_time);
        gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        LinearLayout ll_notify = (LinearLayout) findViewById(R.id.ll_notify);
        ll_notify.setFocusable(true);//请求焦点
        ll_notify.setFocusableInTouchMode(true);
        ll_notify.requestFocus();
        vp = (MyViewPager) findViewById(R.id.viewPager);
        tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftlayout:
                finish();
                break;
        }
    }

    /**
     * item的点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Image URLs open the picture browser at the tapped index over the whole urls array. Any
        // other URL opens FJPreFileActivity with that single URL.
        if (FileUtils.isImageUrl(urls[position])) {
            Intent intent = new Intent(this, PictureBrowseActivity.class);
            intent.putExtra(EXTRA_IMAGE_INDEX, position);
            Bundle bundle = new Bundle();
            bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FJPreFileActivity.class);
            intent.putExtra("url", urls[position]);
            startActivity(intent);
        }
    }

    /**
     * 解析数据
     *
     * @param rst
     */
    private void updateUI(Rst rst) {
        TextViewUtils.setText(tv_title, rst.title);
        TextViewUtils.setText(tv_content, rst.content);
        TextViewUtils.setText(tv_create, rst.createName);
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.create_date,"yyyy-MM-dd HH:mm"));
        if (rst.img != null && rst.img.length() != 0) {
            // Comma-separated image field, so "a.png,b.doc" fills the grid with two entries.
            urls = rst.img.split(",");
            gv_images.setAdapter(new PictureGridViewAdapter(this, urls));
        }

        // Tabs and pager are built only when the stored user_id equals the notice's create_user.
        if (SpUtils.readStringValue(this, "user_id").equals(rst.create_user)) {//只有自己发的通告可以看到下面的已读和未读人数
            titles.add("已读人数");
            titles.add("未读人数");
            readFragment = NotifyReadFragment.newInstance(1);//已读
            fragments.add(readFragment);
            unreadFragment = NotifyReadFragment.newInstance(0);//未读
            fragments.add(unreadFragment);
            adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles);
            vp.setAdapter(adapter);
            // With two pages, an offscreen limit of 2 keeps both fragments alive while switching
            // tabs.
            vp.setOffscreenPageLimit(2);
            tl.setViewPager(vp);
            tl.setOnTabSelectListener(this);

            List<UnRead> readRts = rst.readList;
            // Both readList and unreadList must be present, because size() is called on each to
            // label the tabs.
            readFragment.setReadData(readRts);
            // Each placeholder title is replaced with its count. For example, three readers turn
            // "已读人数" into "已读人数(3)".
            Collections.replaceAll(titles,"已读人数","已读人数("+readRts.size()+")");//修改已读人数

            List<UnRead> undeadRts = rst.unreadList;
            unreadFragment.setReadData(undeadRts);
            Collections.replaceAll(titles,"未读人数","未读人数("+undeadRts.size()+")");//修改未读人数

            // Tab data is set after both replacements so the tabs show the counts. The cast relies
            // on titles having been created as an ArrayList.
            tl.setTabData((ArrayList<String>) titles);
        } else {
            // For notices written by others, the read/unread section is hidden entirely.
            tl.setVisibility(View.GONE);
            vp.setVisibility(View.GONE);
        }

    }
    /**
     * 通知公告详情
     */
    private void getNotifyDetail() {
        // Query parameters are the saved token plus the four values stored by initData.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("message_type", message_type);
        map.put("linked_id", linked_id);
        map.put("pageSign", pageSign);
        map.put("id", id);
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Event code 100 is posted from the callback on every response, before the record
                // check. Only a non-null first record leads to updateUI, which runs on the UI
                // thread.
                postEvent(new EventEntity(100));
                if (model.rst != null && model.rst.size() > 0 && model.rst.get(0) != null) {
                    BTNoticeDetailUnit.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI(model.rst.get(0));
                        }
                    });
                }
            }

            // Failures are ignored, and the screen keeps only the header title set in initData.
            @Override
            public void onFail(Throwable ex, boolean isHttpStatus) {

            }
        });
    }


    @Override
    public void onTabSelect(int position) {

    }

    /**
     * 连续点击时触发
     *
     * @param position
     */
    @Override
    public void onTabReselect(int position) {

    }
}
