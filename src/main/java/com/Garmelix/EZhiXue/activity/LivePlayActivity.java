/*
 * Two parallel lists hold the cameras from the server and their names, and the names list backs a
 * simple ArrayAdapter, so a row position indexes the same camera in both. The reply rebuilds both
 * lists, toggles the empty view and the player, and prepares the first camera without starting it.
 * Tapping a row releases any playing video, sets up that camera and starts it. Playback is
 * released whenever the activity pauses, and back first lets the player handle the key.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.MyJZVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jzvd.JZVideoPlayer;

/**
 * 视频监控: lists the campus cameras the server gives (name and stream address) and plays the
 * chosen one's stream on the video player; the first camera is loaded on arrival.
 */
public class LivePlayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private MyJZVideoPlayerStandard player;
    private ListView lv_camera;
    private View empty_view;
    /**
     * Kept in step with cameraNames: same order and size, since both are filled in one loop.
     */
    private List<Rst> cameras = new ArrayList<>();
    private List<String> cameraNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveplay);
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_title.setText("视频监控");
        player = (MyJZVideoPlayerStandard) findViewById(R.id.jz_video);
        lv_camera = (ListView) findViewById(R.id.lv_camera);
        empty_view = findViewById(R.id.empty_view);
        // The adapter is built on the cameraNames list itself, so changes to it show after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cameraNames);
        lv_camera.setAdapter(adapter);
        rl_back.setOnClickListener(this);
        lv_camera.setOnItemClickListener(this);
        getCameraList();
    }

    /**
     * The camera list lives beside the other campus endpoints, under the current area's server.
     */
    private void getCameraList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.ip + "/monitor/cameraList", map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Posted to the main thread because the lists and views are changed here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first, so a repeated reply replaces the rows instead of
                        // appending to them.
                        cameras.clear();
                        cameraNames.clear();
                        if (model.rst != null) {
                            for (Rst rst : model.rst) {
                                cameras.add(rst);
                                cameraNames.add(rst.name);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // With no cameras the empty view takes the place of the hidden player.
                        empty_view.setVisibility(cameras.size() > 0 ? View.GONE : View.VISIBLE);
                        player.setVisibility(cameras.size() > 0 ? View.VISIBLE : View.GONE);
                        if (cameras.size() > 0) {
                            // setUp only prepares the first stream; nothing plays until the user
                            // starts it or taps a row.
                            player.setUp(cameras.get(0).url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, cameras.get(0).name);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stops whatever is playing before switching streams, so only one video runs.
        JZVideoPlayer.releaseAllVideos();
        player.setUp(cameras.get(position).url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, cameras.get(position).name);
        player.startVideo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_layout_back) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback does not go on in the background; coming back shows the player stopped.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the key itself, for instance to leave full screen, the activity
        // stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
