/*
 * Shows one announcement's detail screen from a BreakingNews parcel passed in the launching
 * Intent, with a heading chosen by the "flag" extra. onCreate looks up the views, fills them from
 * the parcel, then attaches click handlers. The back area closes the screen. The attachment row
 * opens EnclosurePreviewActivity with a preview URL built from the item's enclosure. The parcel is
 * kept in a field so the click handler can read it after updateUI has run.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.BreakingNews;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

public class BreakingNewsDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView titleName;
    private ImageView iv_photo;
    private TextView tv_title;
    private TextView tv_createUser;
    private TextView tv_createTime;
    private TextView tv_content;
    private TextView tv_fileName;
    private LinearLayout ll_pre;


    private BreakingNews breakingNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breakingnewsdetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        ll_pre.setOnClickListener(this);
    }

    private void initData() {
        // This is null when the extra is absent; the views then keep their layout defaults and
        // only the heading text is set.
        breakingNews= getIntent().getParcelableExtra("breakingNews");

        // Only the exact string "1" selects the weekly heading; a missing flag or any other value
        // falls through to the semester heading.
        if ("1".equals(getIntent().getStringExtra("flag")))
            titleName.setText("一周行事例详情");
        else
            titleName.setText("学期行事例详情");


        if (breakingNews != null){
            updateUI(breakingNews);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        titleName = (TextView) findViewById(R.id.titleName);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_createUser = (TextView) findViewById(R.id.tv_createUser);
        tv_createTime = (TextView) findViewById(R.id.tv_createTime);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_fileName = (TextView) findViewById(R.id.tv_fileName);
        ll_pre = (LinearLayout) findViewById(R.id.ll_pre);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.ll_pre:
                previewEnclosure();
                break;
        }
    }

    private void previewEnclosure() {
        // GlobalUrl turns the stored enclosure value into a preview address, which
        // EnclosurePreviewActivity receives under the "url" extra.
        String url = GlobalUrl.getPreviewUrl(BreakingNewsDetailActivity.this, breakingNews.enclosure);
        Intent intent = new Intent(BreakingNewsDetailActivity.this, EnclosurePreviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void updateUI(BreakingNews breakingNews) {

        // create_time is passed to TimeUtils as a timestamp and shown as year-month-day followed
        // by hour and minute.
        TextViewUtils.setText(tv_createTime, TimeUtils.timeStamp2Date(breakingNews.create_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_title, breakingNews.title);
        TextViewUtils.setText(tv_createUser, breakingNews.create_userName);
        TextViewUtils.setText(tv_content, breakingNews.content);

        // A null or empty enclosure hides the whole attachment row, so the preview click cannot be
        // reached for items without a file.
        if (TextUtils.isEmpty(breakingNews.enclosure)) {
            ll_pre.setVisibility(View.GONE);
        } else {
            ll_pre.setVisibility(View.VISIBLE);
            TextViewUtils.setText(tv_fileName, breakingNews.fileName);
        }

        // FileUtil picks an icon from fileName, and the icon is drawn to the right of the file
        // name. setCompoundDrawables needs explicit bounds, so the bounds are set to the
        // drawable's minimum size first.
        int resourceId = FileUtil.getImageResourceId(BreakingNewsDetailActivity.this, breakingNews.fileName);
        Drawable drawable = getResources().getDrawable(resourceId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_fileName.setCompoundDrawables(null, null, drawable, null);


        // The creator photo is cropped to a circle; the default user icon shows while it loads and
        // when the load fails.
        Glide.with(BreakingNewsDetailActivity.this)
                .load(breakingNews.create_userPhoto)
                .transform(new GlideCircleTransform(BreakingNewsDetailActivity.this))
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .into(iv_photo);
    }
}
