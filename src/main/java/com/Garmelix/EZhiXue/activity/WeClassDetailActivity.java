/*
 * Displays one micro-lesson taken from the launching Intent's "weClass" extra. The video player,
 * thumbnail, author name, circular avatar, title and expandable topic text are all filled from
 * that lesson. Opening the screen also posts the lesson id and the stored token to a browse-count
 * endpoint. Tapping the avatar opens the author's contact page using the user id kept from the
 * lesson. Playback is released whenever the activity pauses, and the back key first goes to the
 * player.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.WeClass;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.ExpandableTextView;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.Garmelix.EZhiXue.widget.MyJZVideoPlayerStandard;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

public class WeClassDetailActivity extends AppCompatActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private MyJZVideoPlayerStandard player;
    private ImageView iv_photo;
    private TextView tv_name,tv_title;
    private Button btn_focus;
    private ExpandableTextView expandableTextView;
    /**
     * Copied from the lesson in initData and sent as "userId" when the avatar is tapped; it stays
     * null when the Intent carried no lesson.
     */
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weclassdetail);

        // The order matters: initData and initListener both dereference the view fields that
        // initView assigns, so calling either one first would throw a NullPointerException.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_focus.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
    }

    private void initData() {
        WeClass bean = getIntent().getParcelableExtra("weClass");
        // Without a lesson extra, every view keeps its layout defaults and no browse count is
        // sent.
        if (bean != null){
            user_id = bean.user_id;

            player.setUp(bean.videos_addr, 0,
                    bean.title);

            // The lesson image goes into the player's own thumbnail view, so it shows before
            // playback starts.
            Glide.with(this).load(bean.image).into(player.thumbImageView);

            TextViewUtils.setText(tv_name, bean.create_userName);

            // The default user icon is used both while the avatar loads and when it fails, and the
            // result is cropped to a circle.
            Glide.with(this).load(bean.create_userPhoto).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).
                    transform(new GlideCircleTransform(this)).into(iv_photo);

            TextViewUtils.setText(tv_title, bean.title);

            expandableTextView.setText(bean.topic);

            // Runs on every onCreate, so each time the activity is created it adds one more
            // browse.
            submitBrowser(bean.id);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        player = (MyJZVideoPlayerStandard) findViewById(R.id.jz_video);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView)findViewById(R.id.tv_name);
        btn_focus = (Button)findViewById(R.id.btn_focus);
        tv_title = (TextView)findViewById(R.id.tv_title);
        expandableTextView = (ExpandableTextView)findViewById(R.id.expand_text_view);
    }

    @Override
    public void onClick(View v) {
        // The follow button only writes a log entry; it has no other effect.
        switch (v.getId()) {
            case R.id.left_layout_back:
                back();
                break;
            case R.id.iv_photo:
                //点击头像,跳转到联系人
                Intent intent = new Intent(this, ContactDetailActivity.class);
                intent.putExtra("userId", user_id);
                startActivity(intent);
                break;
            case R.id.btn_focus:
                Log.i("====== ","关注");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every JZVideoPlayer instance, so audio does not continue after the
        // screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    private void back(){
        finish();
    }

    @Override
    public void onBackPressed() {
        // JZVideoPlayer.backPress returns true when the player handles the key itself, for example
        // to leave fullscreen. In that case the activity must not also close.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    //浏览次加
    private void submitBrowser(String microClass) {
        // The token comes from stored preferences through SpUtils. Both callbacks are empty, so
        // the count is fire-and-forget and neither success nor failure reaches the UI.
        String url = GlobalUrl.WECLASS_BROWSER_COUNT_URL;
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("microClass", microClass);

        XutilsHttp.post2(this, url, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {

            }

            @Override
            public void onFail(Throwable arg0, boolean arg1) {
            }
        }, "请求中");
    }
}
