/*
 * Loads one homework record, identified by the id extra in the launching intent, and fills in its
 * class, subject, content and release time along with a grid of attachments. The request callback
 * posts updateUI to the UI thread. updateUI splits the comma-separated files string into urls and
 * builds the grid adapter from that array. onItemClick later indexes the same array by grid
 * position, opening an image browser for image URLs and a file preview screen for anything else.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.FileUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.HashMap;
import java.util.Map;

public class HomeWorkDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private RelativeLayout rl_class;
    private TextView tv_class;
    private TextView tv_subject;
    private TextView tv_time;
    private TextView tv_content;
    private NoScrollGridView gv_images;
    // 传入的图片网址集
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    // 当前点击的图片所在GridView中的位置
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    private RelativeLayout rl_submit;
    private String id;
    /**
     * Stays null until a response arrives with a non-empty files string. The grid adapter is built
     * from this same array, so grid positions match its indexes.
     */
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_homeworkdetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_class.setOnClickListener(this);

        gv_images.setOnItemClickListener(this);
    }

    private void initData() {
        tv_title.setText("详情");
        // This local id shadows the field. The value comes from the intent extra "id" and is sent
        // as the request's id parameter.
        String id = getIntent().getStringExtra("id");
        getHomeworkDetail(id);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        // Hides the right-hand part of the title bar on this screen.
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);

        rl_class = (RelativeLayout) findViewById(R.id.rl_class);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            default:
                break;
        }
    }

    private void getHomeworkDetail(String id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", id);
        XutilsHttp.get(this, GlobalUrl.HOMEWORK_DETAIL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A null or empty result leaves the screen unfilled. Only the first record is shown.
                if (model.rst != null && model.rst.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI(model.rst.get(0));
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void updateUI(Rst rst) {
        // The grade name and class name are joined with no separator between them.
        TextViewUtils.setText(tv_class, rst.gradeName + rst.className);
        TextViewUtils.setText(tv_subject, rst.subjectName);
        TextViewUtils.setText(tv_content, rst.content);
        // The releaseTime value is formatted by TimeUtils into the "yyyy-MM-dd HH:mm" pattern.
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.releaseTime, "yyyy-MM-dd HH:mm"));
        this.id = rst.id;
        //有图片时
        if (rst.files != null && rst.files.length() != 0) {
            // Example: "a.jpg,b.pdf" becomes two entries, shown at grid positions 0 and 1.
            urls = rst.files.split(",");
            PictureGridViewAdapter adapter = new PictureGridViewAdapter(this, urls);
            gv_images.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        //首先判断是否是图片，若是图片则跳转到图片浏览，若不是，则需要转化成文件下载浏览
        if (FileUtils.isImageUrl(urls[position])) {
            Intent intent = new Intent(HomeWorkDetailActivity.this,
                    PictureBrowseActivity.class);
            intent.putExtra(EXTRA_IMAGE_INDEX, position);
            Bundle bundle = new Bundle();
            // The browser reads the URLs and the index under the two public key constants declared
            // above.
            bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FJPreFileActivity.class);
            intent.putExtra("url", this.urls[position]);
            startActivity(intent);
        }
    }
}
