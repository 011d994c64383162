/*
 * Shows a meeting's QR code for either sign-in ("1") or sign-out ("2"), chosen by the "type"
 * argument. Below it, two tabbed pages list who has and has not signed. lazyLoad fetches the
 * record for "id", guarded by isPrepared, visibility and mHasLoadedOnce, and pull-to-refresh sends
 * the same request. updateUI takes the first record for the QR code, fills the two child
 * MeetingSignDetailFragment pages and rebuilds the tab titles with their counts. Tapping the code
 * opens it enlarged, and tapping ll_signIn posts a sign-in notice.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.QRCodeBrowseActivity;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.MeetingSign;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.bean.Rst3;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.MyViewPager;
import com.Garmelix.EZhiXue.widget.VerticalSwipeRefreshLayout;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingSignFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnTabSelectListener {


    private View view;
    private ImageView iv_code;
    private TextView tv_msg;
    private String type;
    /**
     * Set in onCreateView, so lazyLoad does nothing before the views exist.
     */
    private boolean isPrepared;
    /**
     * Set only after a response with data has been applied. Until then, every lazyLoad call sends
     * the request again.
     */
    private boolean mHasLoadedOnce;
    private LinearLayout ll_signIn;
    private String id;
    /**
     * Holds the first record of the latest response that had data. It stays null until then, which
     * preRQCode checks.
     */
    private Rst rst;

    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private MeetingSignDetailFragment signInFragment;
    private MeetingSignDetailFragment signOutFragment;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private ViewPagerFragmentAdapter adapter;
    private MyViewPager vp;
    private SlidingTabLayout tl;


    public static MeetingSignFragment newInstance(String type, String id) {
        MeetingSignFragment fragment = new MeetingSignFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and cached. initView must run before initData and initListener because
        // both use its views, and lazyLoad runs last, after isPrepared is set.
        if (view == null) {
            view = inflater.inflate(R.layout.fragmentsign, null);
            type = getArguments().getString("type");
            id = getArguments().getString("id");
            isPrepared = true;
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // A view can have only one parent, so the cached view is detached before being returned
        // again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    private void initListener() {
        iv_code.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        ll_signIn.setOnClickListener(this);
    }


    private void initData() {
        titles.add("已签人数");
        titles.add("未签人数");
        //将已签、未签分别显示到各自的ViewPager上
        signInFragment = MeetingSignDetailFragment.newInstance(0);
        // Page 0 holds the signed attendees and page 1 the unsigned ones, matching the order of
        // the titles.
        fragments.add(signInFragment);
        signOutFragment = MeetingSignDetailFragment.newInstance(1);
        fragments.add(signOutFragment);

        adapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), getActivity(), fragments, titles);
        vp.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both children alive while the other tab is
        // shown. This matters because setSignData drops data sent to a child whose view and
        // adapter are gone.
        vp.setOffscreenPageLimit(2);
        tl.setViewPager(vp);
        tl.setOnTabSelectListener(this);
    }


    private void initView(View view) {
        LinearLayout ll_meeting = (LinearLayout) view.findViewById(R.id.ll_meeting);
        ll_meeting.setFocusable(true);
        ll_meeting.setFocusableInTouchMode(true);
        ll_meeting.requestFocus();

        swipeRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        iv_code = (ImageView) view.findViewById(R.id.iv_code);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        vp = (MyViewPager) view.findViewById(R.id.viewPager);
        tl = (SlidingTabLayout) view.findViewById(R.id.slidingTabLayout);
        ll_signIn = (LinearLayout) view.findViewById(R.id.ll_signIn);
    }

    @Override
    protected void lazyLoad() {
        // Loading is skipped before the views are ready, while the inherited isVisible flag is
        // false, and once data has been shown. An empty id sends no request at all.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        if (!TextUtils.isEmpty(id)) {
            getQRCodeRecorde(id);
        }
    }

    /**
     * 获取二维码记录
     */
    private void getQRCodeRecorde(String id) {

        //参数
        Map<String, String> params = new HashMap<>();
        // The stored token and the meeting id are the only two query parameters.
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        params.put("id", id);

        XutilsHttp.get(getActivity(), GlobalUrl.MEETING_SIGN_DETAIL_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The spinner stops on every response, including one without data.
                swipeRefreshLayout.setRefreshing(false);
                // A response with no rst entries, or one that arrives after the fragment has left
                // its activity, changes nothing and leaves mHasLoadedOnce false.
                if (model.rst != null && model.rst.size() != 0 && getActivity() != null) {//表示有数据
                    // updateUI touches views, so it is posted to the UI thread, and the loaded
                    // flag is set there together with the update.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI(model);
                            mHasLoadedOnce = true;
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {
                // A failure only stops the spinner and leaves the previous content in place.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    //更新界面

    private void updateUI(Model model) {


        // Only the first record is used, and it supplies the id encoded in the QR code.
        rst = model.rst.get(0);
        // Titles are rebuilt from scratch. For any type other than "1" or "2" they stay empty, and
        // the tabs receive no titles.
        titles.clear();

        // Sign-in encodes the record id followed by "&sign" in a 300 by 300 code.
        if ("1".equals(type)) {//会议签到

            //生成二维码
            Bitmap bitmap = CodeUtils.createImage(rst.id + "&sign", 300, 300, null);
            iv_code.setImageBitmap(bitmap);
            tv_msg.setText("扫描此二维码签到");
            //已签人数
            List<MeetingSign> meetingSignIns1 = new ArrayList<>();
            // rst2 feeds the signed page. A missing or empty rst2 gives an empty page and a count
            // of 0.
            if (model.rst2 != null && model.rst2.size() != 0) {
                for (Rst2 rst2 : model.rst2) {
                    MeetingSign meetingSignIn = new MeetingSign();
                    meetingSignIn.user_name = rst2.user_name;
                    meetingSignIn.photo = rst2.photo;
                    meetingSignIn.sign_flag = rst2.sign_flag;
                    meetingSignIn.sign_time = rst2.sign_time;
                    meetingSignIn.flag = "1";
                    meetingSignIns1.add(meetingSignIn);
                }
            }
            //给已签页面传递进入时的数据
            signInFragment.setSignData(meetingSignIns1);
            // For example, three entries in rst2 give the title "已签人数(3)".
            titles.add("已签人数(" + meetingSignIns1.size() + ")");

            //未签人数
            List<MeetingSign> meetingSignIns2 = new ArrayList<>();
            // rst3 feeds the unsigned page in the same way, also with flag "1".
            if (model.rst3 != null && model.rst3.size() != 0) {
                for (Rst3 rst3 : model.rst3) {
                    MeetingSign meetingSignIn = new MeetingSign();
                    meetingSignIn.user_name = rst3.user_name;
                    meetingSignIn.photo = rst3.photo;
                    meetingSignIn.sign_flag = rst3.sign_flag;
                    meetingSignIn.sign_time = rst3.sign_time;
                    meetingSignIn.flag = "1";
                    meetingSignIns2.add(meetingSignIn);
                }
            }
            //给未签页面传递进入时的数据
            signOutFragment.setSignData(meetingSignIns2);
            titles.add("未签人数(" + meetingSignIns2.size() + ")");
        } else if ("2".equals(type)) {//会议签退
            //生成二维码
            Bitmap bitmap = CodeUtils.createImage(rst.id + "&sign_out", 300, 300, null);
            // Sign-out uses the "&sign_out" suffix instead.
            iv_code.setImageBitmap(bitmap);
            tv_msg.setText("扫描此二维码签退");
            //已签人数
            List<MeetingSign> meetingSignIns1 = new ArrayList<>();
            // For sign-out, rst5 and rst6 fill the pages. Their sign_out_flag and sign_out_time
            // are copied into sign_flag and sign_time, and flag is "2".
            if (model.rst5 != null && model.rst5.size() != 0) {
                for (Rst3 rst5 : model.rst5) {
                    MeetingSign meetingSignIn = new MeetingSign();
                    meetingSignIn.user_name = rst5.user_name;
                    meetingSignIn.photo = rst5.photo;
                    meetingSignIn.sign_flag = rst5.sign_out_flag;
                    meetingSignIn.sign_time = rst5.sign_out_time;
                    meetingSignIn.flag = "2";
                    meetingSignIns1.add(meetingSignIn);
                }
            }
            //给已签页面传递进入时的数据
            signInFragment.setSignData(meetingSignIns1);
            titles.add("已签人数(" + meetingSignIns1.size() + ")");

            //未签人数
            List<MeetingSign> meetingSignIns2 = new ArrayList<>();
            if (model.rst6 != null && model.rst6.size() != 0) {
                for (Rst3 rst6 : model.rst6) {
                    MeetingSign meetingSignIn = new MeetingSign();
                    meetingSignIn.user_name = rst6.user_name;
                    meetingSignIn.photo = rst6.photo;
                    meetingSignIn.sign_flag = rst6.sign_out_flag;
                    meetingSignIn.sign_time = rst6.sign_out_time;
                    meetingSignIn.flag = "2";
                    meetingSignIns2.add(meetingSignIn);
                }
            }
            //给未签页面传递进入时的数据
            signOutFragment.setSignData(meetingSignIns2);
            titles.add("未签人数(" + meetingSignIns2.size() + ")");
        }
        // The cast holds because titles is created as an ArrayList.
        tl.setTabData((ArrayList<String>) titles);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //放大二维码查看
            case R.id.iv_code:
                // rst is still null before the first successful load, and preRQCode then returns
                // without doing anything.
                preRQCode(rst);
                break;
            //发送开始签到通知
            case R.id.ll_signIn:
                startSignIn();
                break;

        }
    }

    /**
     * 开始签到
     */
    private void startSignIn() {
        //参数

        Map<String, Object> params = new HashMap<>();
        // Sends the same token and id as the fetch, but as a POST that asks for the sign-in notice
        // to go out.
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        params.put("id", id);

        XutilsHttp.post2(getActivity(), GlobalUrl.MEETING_SIGN_NOTICE_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A toast shows the server message only when code is "1" and the fragment is still
                // attached. Other codes and failures show nothing.
                if ("1".equals(model.code) && getActivity() != null) {
                    Toast.makeText(getActivity(), model.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {
            }
        }, "发送中...");
    }

    /**
     * 放大二维码
     */
    private void preRQCode(Rst rst) {
        // 数据尚未加载时没有可显示的二维码
        if (rst == null) {
            // Before any data has loaded, there is no QR code to enlarge.
            return;
        }
        Intent intent = new Intent(getActivity(), QRCodeBrowseActivity.class);
        // The "id" extra carries the full QR content and "flag" carries only the suffix. Any other
        // type starts the activity with no extras.
        if ("1".equals(type)) {
            intent.putExtra("id", rst.id + "&sign");
            intent.putExtra("flag", "&sign");
        } else if ("2".equals(type)) {
            intent.putExtra("id", rst.id + "&sign_out");
            intent.putExtra("flag", "&sign_out");
        }
        startActivity(intent);
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Calls the request directly, so the mHasLoadedOnce and visibility checks in lazyLoad do
        // not block a manual refresh. A refresh that returns data redraws the code, both pages and
        // the titles.
        getQRCodeRecorde(id);
    }


    @Override
    public void onTabSelect(int position) {
        // Keeps the pager's page in step with the selected tab; tl was bound to vp in initData.
        vp.setCurrentItem(position);
    }


    /**
     * Selecting the tab that is already shown does nothing.
     */
    @Override
    public void onTabReselect(int position) {

    }
}
