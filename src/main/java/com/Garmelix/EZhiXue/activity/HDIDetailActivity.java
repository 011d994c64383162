/*
 * Shows the details of one hazard investigation record that arrives as a parcelable Intent extra,
 * and lets the user act on it. Startup runs in a fixed order: views and adapters are built first,
 * then the record is copied into the widgets, then listeners are attached to those adapters.
 * updateUI builds a descending list of progress steps from the record's numeric state and fills
 * the picture grid and the video list. From there the user can call the creator, browse pictures,
 * preview videos, send a reminder for a progress step, or download a video. A downloaded video is
 * saved under FileGlobalUtils.FILE_HDI_ATTACHMENT, recorded in the xUtils database and opened at
 * once.
 */
package com.Garmelix.EZhiXue.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.HDIAttachmentAdapter;
import com.Garmelix.EZhiXue.adapter.HDIPicAttachmentAdapter;
import com.Garmelix.EZhiXue.adapter.HDIProgressMultiAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.HDIAttachment;
import com.Garmelix.EZhiXue.bean.HDInvestigation;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FileTypeUtil;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.RingProgressBar;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Serves as the click listener for the back and call views and as the remind callback for the
 * progress adapter, so the list rows report back here.
 */
public class HDIDetailActivity extends BaseActivity implements View.OnClickListener, HDIProgressMultiAdapter.OnRemindItemListener {
    private RelativeLayout rl_back;
    private TextView tv_create_user, tv_state, tv_create_time, tv_hdi_level, tv_hdi_type, tv_danger_describe, tv_confirm_user, tv_confirm_time, tv_reason_type;
    private ImageView iv_photo, iv_call;
    private LinearLayout ll_confirm;
    private NoScrollRecyclerView rv_progress;
    private NoScrollGridView gv_pic_create;
    private NoScrollRecyclerView rv_create_video;

    /**
     * Record taken from the launching Intent; it stays null if the extra is absent, and onClick
     * checks for that before reading its phone.
     */
    private HDInvestigation hdInvestigation;
    /**
     * Shared application database, used only to store a record for each downloaded attachment.
     */
    private DbManager db;

    /**
     * Initially empty lists that the adapters are built with; updateUI later points the two
     * attachment fields at the record's own lists, so the click handlers index the same lists the
     * adapters display.
     */
    private List<HDIAttachment> picHDICreateAttachments = new ArrayList<>();
    private List<HDIAttachment> videoHDICreateAttachments = new ArrayList<>();
    /**
     * Progress rows shown by progressAdapter; updateUI appends to it without clearing, and it is
     * filled only once, from initData.
     */
    private List<HDInvestigation> hdiProgresses = new ArrayList<>();
    private HDIProgressMultiAdapter progressAdapter;
    private HDIPicAttachmentAdapter picCreateAdapter;
    private HDIAttachmentAdapter videoCreateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdidetail);
        // initView must run before initData because updateUI writes into the views and adapters,
        // and initListener must run last because it registers on adapters that initView creates.
        initView();
        initData();
        initListener();
    }

    /**
     * Attaches handlers for back, call, picture taps, video download and preview, and progress
     * reminders.
     */
    private void initListener() {
        rl_back.setOnClickListener(this);
        iv_call.setOnClickListener(this);
        // 图片点击查看
        gv_pic_create.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Collects every picture URL so the browser can page through all of them, starting
                // at the tapped position.
                String[] urls = new String[picHDICreateAttachments.size()];
                for (int i = 0; i < picHDICreateAttachments.size(); i++) {
                    urls[i] = picHDICreateAttachments.get(i).url;
                }
                Intent intent = new Intent(HDIDetailActivity.this, PictureBrowseActivity.class);
                intent.putExtra("image_index", position);
                Bundle bundle = new Bundle();
                bundle.putStringArray("image_urls", urls);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Opens an already downloaded video from disk, or offers to download it, based on the
        // attachment's isDownload flag.
        videoCreateAdapter.setOnDownloadItemClickListener(new HDIAttachmentAdapter.OnDownloadItemClickListener() {
            @Override
            public void onDownloadItemClick(View v, int position) {
                Log.i("========= ", "下载" + position);
                HDIAttachment attachment = videoHDICreateAttachments.get(position);
                // Only "1" and "0" are handled; any other value, including null, makes the tap do
                // nothing.
                if ("1".equals(attachment.isDownload)) {  // 已下载
                    Log.i("========= ", "已下载");
                    // Opens the file path that downloadAttachment writes to, because both sides
                    // build the name with attachmentFileName.
                    FileTypeUtil.openFile(new File(FileGlobalUtils.FILE_HDI_ATTACHMENT + File.separator + attachmentFileName(attachment.name)), HDIDetailActivity.this);
                } else if ("0".equals(attachment.isDownload)) {   // 未下载
                    Log.i("========= ", "未下载");
                    HDIDetailActivity.this.showDownLoadDialog(HDIDetailActivity.this, attachment);
                }
            }
        });

        videoCreateAdapter.setOnPreItemClickListener(new HDIAttachmentAdapter.OnPreItemClickListener() {
            @Override
            public void onPreItemClick(View v, int position) {
                Log.i("========= ", "预览" + position);
                // The attachment URL goes through GlobalUrl.getPreviewUrl before
                // EnclosurePreviewActivity gets it, so the preview screen receives the converted
                // address rather than the raw one.
                String url = GlobalUrl.getPreviewUrl(HDIDetailActivity.this, videoHDICreateAttachments.get(position).url);
                Intent intent = new Intent(HDIDetailActivity.this, EnclosurePreviewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        // Reminder taps from progress rows come back to onRemindItemClick in this activity.
        progressAdapter.setOnRemindItemClickListener(this);
    }

    private void initData() {
        db = MyApplication.xdb;

        Intent intent = getIntent();
        // With no "hdInvestigation" extra the screen keeps its layout defaults and no progress or
        // attachment lists are filled.
        hdInvestigation = intent.getParcelableExtra("hdInvestigation");
        if (hdInvestigation != null) {
            Log.i("========= ", hdInvestigation.toString());
            updateUI(hdInvestigation);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_back.setFocusable(true);
        rl_back.setFocusableInTouchMode(true);
        // The back layout is made focusable and takes focus when the screen is built.
        rl_back.requestFocus();
        tv_create_user = (TextView) findViewById(R.id.tv_create_user);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_hdi_level = (TextView) findViewById(R.id.tv_hdi_level);
        tv_hdi_type = (TextView) findViewById(R.id.tv_hdi_type);
        tv_danger_describe = (TextView) findViewById(R.id.tv_danger_describe);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_call = (ImageView) findViewById(R.id.iv_call);
        ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);
        tv_confirm_user = (TextView) findViewById(R.id.tv_confirm_user);
        tv_confirm_time = (TextView) findViewById(R.id.tv_confirm_time);
        tv_reason_type = (TextView) findViewById(R.id.tv_reason_type);

        // 进度反馈
        rv_progress = (NoScrollRecyclerView) findViewById(R.id.rv_progress);
        // Both lists use FullyLinearLayoutManager with nested scrolling off, so the lists do not
        // run nested scrolling themselves.
        rv_progress.setHasFixedSize(true);
        FullyLinearLayoutManager progressManager = new FullyLinearLayoutManager(this);
        progressManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_progress.setLayoutManager(progressManager);
        rv_progress.setNestedScrollingEnabled(false);

        // The adapter starts on the still empty hdiProgresses list; updateUI fills it and passes
        // it to setDatas.
        progressAdapter = new HDIProgressMultiAdapter(this, hdiProgresses);
        rv_progress.setAdapter(progressAdapter);

        // 图片
        gv_pic_create = (NoScrollGridView) findViewById(R.id.gv_pic_create);
        // Pictures and videos get separate adapters that start on the empty placeholder lists and
        // are refilled in updateUI.
        picCreateAdapter = new HDIPicAttachmentAdapter(this, picHDICreateAttachments);
        gv_pic_create.setAdapter(picCreateAdapter);
        // 视频
        rv_create_video = (NoScrollRecyclerView) findViewById(R.id.rv_create_video);
        rv_create_video.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_create_video.setLayoutManager(manager);
        rv_create_video.setNestedScrollingEnabled(false);
        videoCreateAdapter = new HDIAttachmentAdapter(this, videoHDICreateAttachments);
        rv_create_video.setAdapter(videoCreateAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.iv_call:
                // A missing record is passed on as a null phone, which showCallDialog answers with
                // a toast instead of a dialog.
                showCallDialog(hdInvestigation == null ? null : hdInvestigation.create_userPhone);
                break;
        }
    }

    /**
     * Shows a centred confirmation dialog with the number, and places the call only after the user
     * confirms and the permission check passes.
     */
    private void showCallDialog(final String phone) {
        // 数据处理
        if (phone == null) {
            Toast.makeText(this, "暂无手机号!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The layout is inflated without a parent, and its rl_call child becomes the dialog's
        // content view.
        View contentView = LayoutInflater.from(HDIDetailActivity.this).inflate(R.layout.dialog_call, null);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
        TextView tv_phone = (TextView) contentView.findViewById(R.id.tv_phone);
        tv_phone.setText(phone);

        RelativeLayout rl_call = (RelativeLayout) contentView.findViewById(R.id.rl_call);
        final Dialog dialog = new Dialog(HDIDetailActivity.this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The content fills the dialog, while the window is sized to wrap content and centred in
        // the next lines.
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is dismissed first, and the call starts only when requestCallPhonePermissions
        // returns true.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionUtils permissionUtils = PermissionUtils.getInstance(HDIDetailActivity.this);
                if (permissionUtils.requestCallPhonePermissions(HDIDetailActivity.this, 0)) {
                    HDIDetailActivity.this.call(phone);
                }
            }
        });
    }


    /**
     * Starts a direct call with ACTION_CALL, which needs the CALL_PHONE permission instead of
     * showing the dialer.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // The permission is checked again here, and the method returns silently when it is not
        // granted.
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Fills the header, state label, grade, type, description, confirmation block, progress rows
     * and attachments from one record.
     */
    private void updateUI(HDInvestigation hdInvestigation) {
        TextViewUtils.setText(tv_create_user, hdInvestigation.create_userName);
        Glide.with(this)
                .load(hdInvestigation.create_userPhoto)
                .transform(new GlideCircleTransform(this))
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .into(iv_photo);
        // danger_grade takes priority: "non_danger" shows 非隐患 whatever the state is, and otherwise
        // states 1, 2 and 3/4 map to 待处理, 处理中 and 已处理.
        String danger_grade = hdInvestigation.danger_grade;
        String state = hdInvestigation.state;
        // With no grade yet, the label comes from state alone; state 5 or any other value leaves
        // the label text unchanged.
        if (TextUtils.isEmpty(danger_grade)) {
            // 1 录入
            if ("1".equals(state)) {
                tv_state.setText("待处理");
            } else if ("2".equals(state)) {
                // 2 处理中
                tv_state.setText("处理中");
            } else if ("3".equals(state) || "4".equals(state)) {
                // 3 待确认 4关闭
                tv_state.setText("已处理");
            }
        } else {
            if ("non_danger".equals(danger_grade)) {
                // 非隐患
                tv_state.setText("非隐患");
            } else {
                if ("1".equals(state)) {
                    // 1 录入
                    tv_state.setText("待处理");
                } else if ("2".equals(state)) {
                    // 2 处理中
                    tv_state.setText("处理中");
                } else if ("3".equals(state) || "4".equals(state)) {
                    // 3 待确认 4关闭
                    tv_state.setText("已处理");
                }
            }
        }

        // create_time is passed to TimeUtils.timeStamp2Date and shown as yyyy-MM-dd HH:mm:ss.
        TextViewUtils.setText(tv_create_time, TimeUtils.timeStamp2Date(hdInvestigation.create_time, "yyyy-MM-dd HH:mm:ss"));
        // When no grade name exists, the placeholder [暂未确认] is shown instead of an empty field.
        if (!TextUtils.isEmpty(hdInvestigation.danger_gradeName)) {
            TextViewUtils.setText(tv_hdi_level, hdInvestigation.danger_gradeName);
        } else {
            TextViewUtils.setText(tv_hdi_level, "[暂未确认]");
        }
        TextViewUtils.setText(tv_hdi_type, hdInvestigation.danger_typeName);
        TextViewUtils.setText(tv_danger_describe, hdInvestigation.danger_describe);

        // The confirmer, confirm time and reason are shown only for state "4"; every other state
        // hides the block.
        if ("4".equals(state)) {
            // 已关闭
            ll_confirm.setVisibility(View.VISIBLE);
            TextViewUtils.setText(tv_confirm_user, hdInvestigation.confirm_userName);
            TextViewUtils.setText(tv_confirm_time, TimeUtils.timeStamp2Date(hdInvestigation.confirm_time, "yyyy-MM-dd HH:mm:ss"));
            TextViewUtils.setText(tv_reason_type, hdInvestigation.confirm_reasonTypeName);
        } else {
            ll_confirm.setVisibility(View.GONE);
        }

        //动态的加载每条状态的说明
        int i = Integer.valueOf(state);
        // state must be a numeric string to reach here. It picks the top step: 1→0, 2→2, 3→3, 4→4,
        // 5→1, and any other number adds no rows. For example, state 3 gives rows with states 3,
        // 2, 1, 0.
        if (i == 1) {
            hdiProgresses.addAll(getHDIProgressList(hdInvestigation, 0));
        } else if (i == 2) {
            hdiProgresses.addAll(getHDIProgressList(hdInvestigation, 2));
        } else if (i == 3) {
            hdiProgresses.addAll(getHDIProgressList(hdInvestigation, 3));
        } else if (4 == i) {
            hdiProgresses.addAll(getHDIProgressList(hdInvestigation, 4));
        } else if (5 == i) {
            hdiProgresses.addAll(getHDIProgressList(hdInvestigation, 1));
        }
        // setDatas gets the same list object the adapter was built with.
        progressAdapter.setDatas(hdiProgresses);

        // The field is replaced by the record's list so that the grid tap handler reads the same
        // URLs the adapter shows; if the list is null or empty the grid is hidden, so taps cannot
        // reach it.
        picHDICreateAttachments = hdInvestigation.picAttachment;
        if (picHDICreateAttachments != null && picHDICreateAttachments.size() > 0) {
            gv_pic_create.setVisibility(View.VISIBLE);
            picCreateAdapter.setDatas(picHDICreateAttachments);
        } else {
            gv_pic_create.setVisibility(View.GONE);
        }

        // Replaced the same way so that the download and preview handlers index the list the video
        // adapter displays.
        videoHDICreateAttachments = hdInvestigation.videoAttachment;
        if (videoHDICreateAttachments != null && videoHDICreateAttachments.size() > 0) {
            rv_create_video.setVisibility(View.VISIBLE);
            videoCreateAdapter.setData(videoHDICreateAttachments);
        } else {
            rv_create_video.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row for each step from size down to 0. Every row copies the record's fields and
     * differs only in state and flag. For example, size 2 gives states "2", "1", "0" with flags
     * "1", "0", "0", and size 0 gives a single row with state "0" and flag "1".
     */
    private List<HDInvestigation> getHDIProgressList(HDInvestigation hdInvestigation, int size) {
        List<HDInvestigation> list = new ArrayList<>();
        for (int i = size; i >= 0; i--) {
            HDInvestigation hdi = new HDInvestigation();
            hdi.id = hdInvestigation.id;
            hdi.state = String.valueOf(i);
            hdi.danger_describe = hdInvestigation.danger_describe;
            hdi.create_time = hdInvestigation.create_time;
            hdi.create_userName = hdInvestigation.create_userName;
            hdi.create_userPhoto = hdInvestigation.create_userPhoto;
            hdi.create_userPhone = hdInvestigation.create_userPhone;
            hdi.danger_typeName = hdInvestigation.danger_typeName;
            hdi.assignor_user = hdInvestigation.assignor_user;
            hdi.assignor_userName = hdInvestigation.assignor_userName;
            hdi.assignor_userPhone = hdInvestigation.assignor_userPhone;
            hdi.assignor_userPhoto = hdInvestigation.assignor_userPhoto;
            hdi.danger_grade = hdInvestigation.danger_grade;
            hdi.danger_gradeName = hdInvestigation.danger_gradeName;
            hdi.handel_time = hdInvestigation.handel_time;
            hdi.handel_userName = hdInvestigation.handel_userName;
            hdi.handel_date = hdInvestigation.handel_date;
            hdi.handel_opinion = hdInvestigation.handel_opinion;
            hdi.feedback_content = hdInvestigation.feedback_content;
            hdi.feedback_userName = hdInvestigation.feedback_userName;
            hdi.feedback_time = hdInvestigation.feedback_time;
            hdi.feedback_userPhoto = hdInvestigation.feedback_userPhoto;
            hdi.assignor_userPhone = hdInvestigation.assignor_userPhone;
            hdi.confirm_userName = hdInvestigation.confirm_userName;
            hdi.confirm_time = hdInvestigation.confirm_time;
            hdi.confirm_reason_type = hdInvestigation.confirm_reason_type;
            hdi.confirm_reasonTypeName = hdInvestigation.confirm_reasonTypeName;
            hdi.confirm_userPhoto = hdInvestigation.confirm_userPhoto;
            hdi.confirm_userPhone = hdInvestigation.confirm_userPhone;
            hdi.picAttachment = hdInvestigation.picAttachment;
            hdi.videoAttachment = hdInvestigation.videoAttachment;
            hdi.picFeedbackAttachment = hdInvestigation.picFeedbackAttachment;
            hdi.videoFeedbackAttachment = hdInvestigation.videoFeedbackAttachment;
            // Only the first row, which holds the highest step, is marked with flag "1".
            if (i == size) {
                hdi.flag = "1";
            } else {
                hdi.flag = "0";
            }
            list.add(hdi);
        }
        return list;
    }

    /**
     * Posts a reminder for the tapped progress row; the request carries the saved token and the
     * row's id.
     */
    @Override
    public void onRemindItemClick(final RecyclerView.ViewHolder holder, final int position) {
        // 请求网络提醒
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        // Every row copies the parent record's id, so each row of the list sends the same id.
        params.put("id", hdiProgresses.get(position).id);
        params.put("className", "BTHDIHandleUnit");
        // A toast with the server message appears only when code is "1"; failures and other codes
        // produce nothing visible.
        XutilsHttp.post2(this, GlobalUrl.HIDDEN_TROUBLE_INVESTIGATION_REMIND_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model Model) {
                if (Model.code.equals("1")) {
                    Toast.makeText(HDIDetailActivity.this, Model.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "提醒中...");
    }

    /**
     * 下载提示
     */
    private void showDownLoadDialog(Context context, final HDIAttachment hdiAttachment) {
        // A null URL stops here with a toast, so downloadAttachment never receives a null address.
        if (hdiAttachment.url == null) {
            Toast.makeText(context, "附件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        // Builds a full-screen download dialog whose ring and labels downloadAttachment updates;
        // it is not cancelable by back press or outside touch, so the cancel button is the user's
        // only way out.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
        RelativeLayout dialog_download_view = (RelativeLayout) contentView.findViewById(R.id.dialog_download_view);
        RingProgressBar ringProgressBar = (RingProgressBar) contentView.findViewById(R.id.ringProgressBar);
        ringProgressBar.setProgress(0);
        TextView tv_fileName = (TextView) contentView.findViewById(R.id.tv_fileName);
        TextViewUtils.setText(tv_fileName, hdiAttachment.name);
        final TextView tv_curProgress = (TextView) contentView.findViewById(R.id.tv_curProgress);
        final TextView tv_totalProgress = (TextView) contentView.findViewById(R.id.tv_totalProgress);
        final Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);

        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialog_download_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        // The only shown caller passes this activity as context, which is also the tag
        // downloadAttachment puts on the request, so this cancels that download.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 移除所有注册了tag=context的回调
                OkGo.getInstance().cancelTag(context);
                dialog.dismiss();
            }
        });

        // The dialog is not shown here; downloadAttachment shows it when the request starts.
        downloadAttachment(dialog, hdiAttachment, ringProgressBar, tv_totalProgress, tv_curProgress);
    }

    /**
     * Keeps only the last path segment of an attachment name, so the file lands directly in the
     * attachment folder. For example, "docs/a.mp4" gives "a.mp4" and "../b.mp4" gives "b.mp4".
     */
    private static String attachmentFileName(String name) {
        if (name == null) {
            return null;
        }
        String fileName = new File(name).getName();
        // Names that reduce to nothing, ".", or ".." return null, as a null name does.
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            return null;
        }
        return fileName;
    }

    /**
     * 下载附件
     */
    private void downloadAttachment(final Dialog dialog, final HDIAttachment hdiAttachment, final RingProgressBar ringProgressBar, final TextView tv_totalProgress, final TextView tv_curProgress) {
        // The request is tagged with this activity so that the dialog's cancel button can abort it
        // through OkGo.cancelTag.
        OkGo.<File>get(hdiAttachment.url)
                .tag(this)
                .execute(new FileCallback(FileGlobalUtils.FILE_HDI_ATTACHMENT, attachmentFileName(hdiAttachment.name)) {  //需要指定下载的路径和文件名
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // The dialog appears only once OkGo reports the request has started.
                        dialog.show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        //这里回调下载进度(该回调在主线程,可以直接更新ui)
                        ringProgressBar.setMax(progress.totalSize);
                        // The ring's max is reset on every callback from totalSize, and both
                        // labels are reformatted through FileUtil.FormetFileSize.
                        ringProgressBar.setProgress(progress.currentSize);
                        TextViewUtils.setText(tv_curProgress, FileUtil.FormetFileSize(progress.currentSize));
                        TextViewUtils.setText(tv_totalProgress, FileUtil.FormetFileSize(progress.totalSize));
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                        //该文件已存在SDCard中,使用response.body()获取文件位置
                        dialog.dismiss();
                        // response.body() is the saved file whose location OkGo reports.
                        File file = response.body();
                        try {
                            HDIAttachment attachment = new HDIAttachment();
                            attachment.url = hdiAttachment.url;
                            attachment.name = hdiAttachment.name;
                            // The stored record takes its size from the file's length in bytes and
                            // its createTime from lastModified, both as decimal strings.
                            attachment.size = String.valueOf(file.length());
                            attachment.createTime = String.valueOf(file.lastModified());
                            attachment.isDownload = "1";
                            // The saved record marks the file as downloaded. If saving throws, the
                            // error is printed and the downloaded file is still opened and flagged
                            // in memory.
                            db.saveOrUpdate(attachment);
                            dialog.dismiss();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        // The file is opened and the in-memory attachment is marked downloaded
                        // whether or not the database save succeeded.
                        FileTypeUtil.openFile(file, HDIDetailActivity.this);
                        hdiAttachment.isDownload = "1";
                        // Refreshing the adapter lets it show the new isDownload value, and the
                        // next tap on this item opens the file instead of downloading again.
                        videoCreateAdapter.notifyDataSetChanged();
                        Toast.makeText(HDIDetailActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<File> response) {
                        super.onError(response);
                        // On failure the dialog closes with a toast; isDownload stays unchanged,
                        // so the user can tap again to retry.
                        dialog.dismiss();
                        Toast.makeText(HDIDetailActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
