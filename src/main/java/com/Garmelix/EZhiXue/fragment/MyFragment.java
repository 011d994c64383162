/*
 * Shows the user's profile page: name, position and photo read from saved preferences, plus rows
 * that each open a related screen. onCreateView binds the views, fills them, attaches click
 * handling and registers for events, and onDestroy unregisters. A type-12 event makes it fetch
 * personal info from the server. On the UI thread it then shows the new photo and name and saves
 * both back to preferences, so the next initData reads them. Logout goes through DemoHelper behind
 * a progress dialog and, on success, closes the main screen and opens the login screen.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.DemoHelper;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.AccountSwiftActivity;
import com.Garmelix.EZhiXue.activity.LoginActivity;
import com.Garmelix.EZhiXue.activity.MainActivity;
import com.Garmelix.EZhiXue.activity.MyConsumeActivity;
import com.Garmelix.EZhiXue.activity.MyDiskActivity;
import com.Garmelix.EZhiXue.activity.MyDynamicActivity;
import com.Garmelix.EZhiXue.activity.MyExamActivity;
import com.Garmelix.EZhiXue.activity.MyNotifyActivity;
import com.Garmelix.EZhiXue.activity.MyScheduleActivity;
import com.Garmelix.EZhiXue.activity.MySettingActivity;
import com.Garmelix.EZhiXue.activity.PersonalInfoActivity;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.lzy.okgo.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我
 */

public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Title-bar back and right slots; initView hides both.
     */
    private RelativeLayout rl_back;
    private RelativeLayout rl_right;
    private TextView tv_title;
    private ImageView iv_photo;
    private TextView tv_name;
    private TextView tv_position;
    private RelativeLayout rl_info;
    private RelativeLayout rl_consume;
    private RelativeLayout rl_disk;
    private RelativeLayout rl_notify;
    private RelativeLayout rl_dynamic;
    private RelativeLayout rl_exam;
    private RelativeLayout rl_schedule;
    private RelativeLayout rl_setting;
    private RelativeLayout rl_account;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated anew on every call. initView must run first because initData and initListener
        // use the fields it assigns.
        View view = inflater.inflate(R.layout.fragment_my, null);
        initView(view);
        initData();
        initListener();
        // Registers this fragment for events so onMessageEvent receives them; onDestroy balances
        // this with unregistEvent.
        registEvent();
        return view;
    }

    private void initListener() {
        rl_right.setOnClickListener(this);
        rl_info.setOnClickListener(this);
        rl_consume.setOnClickListener(this);
        rl_disk.setOnClickListener(this);
        rl_notify.setOnClickListener(this);
        rl_dynamic.setOnClickListener(this);
        rl_exam.setOnClickListener(this);
        rl_schedule.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_account.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("我");
        // Name and position come from values saved in preferences, so they show whatever an
        // earlier save, such as updateUI, stored.
        TextViewUtils.setText(tv_name, SpUtils.readStringValue(getActivity(), "name"));
        TextViewUtils.setText(tv_position, SpUtils.readStringValue(getActivity(), "position"));
        // The photo load is posted to the UI thread; Glide shows the usericon image while loading
        // and when loading fails.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(getActivity()).load(SpUtils.readStringValue(getActivity(), "photo"))
                        .placeholder(R.mipmap.usericon).error(R.mipmap.usericon).into(iv_photo);
            }
        });
    }

    private void initView(View view) {
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        // The container is stretched to fill its RelativeLayout parent in both directions.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(layoutParams);

        rl_back = (RelativeLayout) view.findViewById(R.id.leftlayout);
        // This page has no back or right action, so both title-bar slots are hidden.
        rl_back.setVisibility(View.GONE);
        rl_right = (RelativeLayout) view.findViewById(R.id.rightlayout);
        rl_right.setVisibility(View.GONE);
        tv_title = (TextView) view.findViewById(R.id.titleName);
        iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_position = (TextView) view.findViewById(R.id.tv_position);
        rl_info = (RelativeLayout) view.findViewById(R.id.rl_info);
        rl_consume = (RelativeLayout) view.findViewById(R.id.rl_consume);
        rl_disk = (RelativeLayout) view.findViewById(R.id.rl_disk);
        rl_notify = (RelativeLayout) view.findViewById(R.id.rl_notify);
        rl_dynamic = (RelativeLayout) view.findViewById(R.id.rl_dynamic);
        rl_exam = (RelativeLayout) view.findViewById(R.id.rl_exam);
        rl_schedule = (RelativeLayout) view.findViewById(R.id.rl_schedule);
        rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        rl_account = (RelativeLayout) view.findViewById(R.id.rl_account);

    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one screen; only the disk row adds an extra, cloud_disk_type "3".
        switch (v.getId()){
            case R.id.rightlayout://跳转积分界面
                Toast.makeText(getActivity(),"跳转积分界面",Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_info://个人信息
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.rl_consume://我的消费
                startActivity(new Intent(getActivity(), MyConsumeActivity.class));
                break;
            case R.id.rl_disk://云盘
                startActivity(new Intent(getActivity(), MyDiskActivity.class).putExtra("cloud_disk_type","3"));
                break;
            case R.id.rl_notify://校务通知
                startActivity(new Intent(getActivity(), MyNotifyActivity.class));
                break;
            case R.id.rl_dynamic://学校动态
                startActivity(new Intent(getActivity(), MyDynamicActivity.class));
                break;
            case R.id.rl_exam://我的考试
                startActivity(new Intent(getActivity(), MyExamActivity.class));
                break;
            case R.id.rl_schedule://待办事宜
                startActivity(new Intent(getActivity(), MyScheduleActivity.class));
                break;
            case R.id.rl_setting://系统设置
                startActivity(new Intent(getActivity(), MySettingActivity.class));
                break;
            case R.id.rl_account://切换账号
                startActivity(new Intent(getActivity(), AccountSwiftActivity.class));
                break;
            case R.id.btn_logout://退出登录
                logout();
                break;
        }
    }

    /**
     * logout
     */
    private void logout() {
        // The dialog stays up until a callback dismisses it, and touches outside it do not close
        // it, so the user cannot act while the logout runs.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getResources().getString(R.string.Are_logged_out));
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // Each callback posts its UI work with runOnUiThread, because dialogs, toasts and activity
        // changes must run on the main thread.
        DemoHelper.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        // show login screen
                        ((MainActivity) getActivity()).finish();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                });

            }

            @Override
            public void onError(int code, String message) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        // On failure the dialog is closed and the user stays on this screen with a
                        // short message.
                        Toast.makeText(getActivity(), "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity eventEntity) {
        // The base handler runs first, then type 12 triggers a personal-info reload;
        // ThreadMode.MAIN delivers the event on the main thread.
        super.onMessageEvent(eventEntity);
        if (eventEntity.getType() == 12) {//刷新个人信息
            getPersonalInfo();
        }
    }

    /**
     * 获取个人信息接口
     */
    private void getPersonalInfo() {
        Map<String, String> params = new HashMap<>();
        // The saved token is the only request parameter; the address comes from GlobalUrl.
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        XutilsHttp.get3(getActivity(), GlobalUrl.PERSONAL_INFO_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // A null or empty rst list means there is no profile to show, so the response is
                // dropped; otherwise only the first entry is used.
                if (model.rst == null || model.rst.size() == 0) return;

                // updateUI touches views, so it is posted to the UI thread.
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI(model.rst.get(0));
                    }
                });
            }

            @Override
            public void onFail(Throwable t, boolean b) {
            }
        });
    }

    /**
     * Updates only the photo and name; tv_position keeps the value initData read.
     */
    private void updateUI(Rst personalInfo) {
        Glide.with(getActivity()).load(personalInfo.photo)
                .placeholder(R.mipmap.usericon).error(R.mipmap.usericon).into(iv_photo);
        // The photo URL is saved, so initData shows the new picture next time. The name is
        // saved too, so initData reads the new "name".
        SpUtils.saveStringValue(getActivity(), "photo", personalInfo.photo);
        SpUtils.saveStringValue(getActivity(), "name", personalInfo.user_name);
        TextViewUtils.setText(tv_name, personalInfo.user_name);
    }
}
