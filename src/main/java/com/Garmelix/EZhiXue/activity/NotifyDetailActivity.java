/*
 * Shows one notification's detail. The screen is built as views first, then data, then listeners.
 * initData sets up a two-page pager of reader lists and then requests the notification named by
 * the "id" intent extra. When the request returns at least one record, the first record fills the
 * title, body, author, time and attachment grid, passes the read and unread lists to the two
 * pages, and relabels the tabs with their counts. Tapping an attachment opens either an image
 * browser over all attachment URLs or a single-file preview.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for the back button, attachment taps and tab selection; both tab
 * callbacks do nothing.
 */
public class NotifyDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnTabSelectListener {
    private RelativeLayout rl_save;
    private TextView tv_topTitle;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_create;
    private TextView tv_time;
    private NoScrollGridView gv_images;

    private MyViewPager vp;
    private SlidingTabLayout tl;

    /**
     * Pages and tab labels are index-aligned: index 0 is the read list and index 1 the unread
     * list, and updateUI rewrites the labels in the same order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private ViewPagerFragmentAdapter adapter;
    private NotifyReadFragment readFragment;
    private NotifyReadFragment unreadFragment;

    /**
     * Attachment URLs of the loaded record, split on commas; null until a record with a non-empty
     * img arrives.
     */
    private String[] urls;

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifydetail);
        // initData and initListener use the views looked up here, so this order must hold.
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

        String id = getIntent().getStringExtra("id");

        titles.add("已读人数");
        titles.add("未读人数");

        // The read page gets 1 and the unread page 0; these two instances are kept in fields
        // because updateUI fills them later.
        readFragment = NotifyReadFragment.newInstance(1);
        fragments.add(readFragment);

        unreadFragment = NotifyReadFragment.newInstance(0);
        fragments.add(unreadFragment);

        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles);
        vp.setAdapter(adapter);
        // A limit of 2 keeps both pages alive, so either fragment can take its list while the
        // other is shown.
        vp.setOffscreenPageLimit(2);
        tl.setViewPager(vp);
        tl.setOnTabSelectListener(this);
        // Sent last, once both fragments exist, because the response is pushed into them.
        getNotifyDetail(id);
    }

    private void initView() {
        rl_save = (RelativeLayout) findViewById(R.id.leftlayout);
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_topTitle = (TextView) findViewById(R.id.titleName);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_create = (TextView) findViewById(R.id.tv_create);
        tv_time = (TextView) findViewById(R.id.tv_time);
        gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        LinearLayout ll_notify = (LinearLayout) findViewById(R.id.ll_notify);
        ll_notify.setFocusable(true);
        ll_notify.setFocusableInTouchMode(true);
        ll_notify.requestFocus();

        vp = (MyViewPager) findViewById(R.id.viewPager);
        tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
    }

    private void getNotifyDetail(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("id", id);
        XutilsHttp.get(this, GlobalUrl.NOTIFY_DETAIL_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A null or empty rst list is ignored, leaving the plain tab labels; only the
                // first record is shown.
                if (model.rst != null && !model.rst.isEmpty()) {
                    // View updates are posted to the main thread, where Android requires them to
                    // run.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Rst rst = model.rst.get(0);
                            updateUI(rst);
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable e, boolean isRetry) {
            }
        });
    }

    private void updateUI(Rst rst) {
        TextViewUtils.setText(tv_title, rst.title);
        TextViewUtils.setText(tv_content, rst.content);
        TextViewUtils.setText(tv_create, rst.createName);
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.create_date, "yyyy-MM-dd HH:mm"));
        // With no attachments the grid gets no adapter and urls keeps its previous value.
        if (rst.img != null && rst.img.length() != 0) {
            // For example, "a.jpg,b.pdf" gives two entries, one per grid cell.
            urls = rst.img.split(",");
            gv_images.setAdapter(new PictureGridViewAdapter(this, urls));

        }
        // Labels are rebuilt in read/unread order; 3 readers and 5 non-readers give "已读人数(3)" and
        // "未读人数(5)".
        titles.clear();
        List<UnRead> readList = rst.readList;
        readFragment.setReadData(readList);
        titles.add("已读人数(" + readList.size() + ")");

        List<UnRead> unReadList = rst.unreadList;
        unreadFragment.setReadData(unReadList);
        titles.add("未读人数(" + unReadList.size() + ")");

        // The cast holds because titles is created as an ArrayList.
        tl.setTabData((ArrayList<String>) titles);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftlayout:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The grid position indexes urls, the array the adapter was built from. Image URLs open
        // the browser at that position with the whole array; any other URL opens a preview of that
        // one file.
        if (FileUtils.isImageUrl(urls[i])) {
            Intent intent = new Intent(this, PictureBrowseActivity.class);
            intent.putExtra(EXTRA_IMAGE_INDEX, i);
            Bundle bundle = new Bundle();
            bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FJPreFileActivity.class);
            intent.putExtra("url", urls[i]);
            startActivity(intent);
        }

    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }
}
