/*
 * Shows the steps of one HDInvestigation process as a list of rows, one layout per step, and
 * handles calling, picture viewing and attachment download from those rows. getItemViewType maps
 * each record's state string to a view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it with that step's user name, round avatar, time, finished/unfinished
 * tag and a call button. The call button goes through showCallDialog and then call, which both
 * need mContext to be an Activity. Execute rows also show picture attachments in a grid that opens
 * PictureBrowseActivity, and file attachments in a nested list. A download tap either opens the
 * local copy or runs showDownLoadDialog and then downloadAttachment, which fetches the file with
 * OkGo, records it in the xUtils database and marks the attachment as downloaded.
 */
package com.Garmelix.EZhiXue.adapter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.EnclosurePreviewActivity;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.HDIAttachment;
import com.Garmelix.EZhiXue.bean.HDInvestigation;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FileTypeUtil;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.RingProgressBar;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * ================================================
 * 描    述：隐患排查进度  多类型
 * ================================================
 */
public class HDIProgressMultiAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType from the item's state string.
     */
    public static final int TYPE_PROGRESS_START = 0;
    public static final int TYPE_PROGRESS_SURE = 1;
    public static final int TYPE_PROGRESS_HANDLE = 2;
    public static final int TYPE_PROGRESS_EXECUTED = 3;
    /**
     * Besides state "4", this type is the fallback for any state string that getItemViewType does
     * not match, including null.
     */
    public static final int TYPE_PROGRESS_END = 4;

    /**
     * Backing list, read by position in every bind and type lookup; while it is null, getItemCount
     * reports zero rows, so no bind runs.
     */
    private List<HDInvestigation> mDatas;
    /**
     * Used for Glide, intents, toasts and dialogs; the call button casts it to Activity, so call
     * buttons only work when the adapter is built with an Activity context.
     */
    private Context mContext;

    /**
     * Toggled by setDelete, which also redraws every row.
     */
    private boolean isDelete = false;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnDeleteItemListener onDeleteItemListener = null;
    /**
     * Called from the remind button of an overdue handle row, with that row's holder and its
     * position at bind time.
     */
    private OnRemindItemListener onRemindItemListener = null;

    /**
     * xUtils database taken from the application object; a finished download stores its attachment
     * record here through saveOrUpdate.
     */
    private DbManager db;

    /**
     * This leaves mDatas unset. The list shows no rows until setDatas is called.
     */
    public HDIProgressMultiAdapter(Context context) {
        db = MyApplication.xdb;
        mContext = context;
    }

    /**
     * Both constructors set db, which a successful download writes to.
     */
    public HDIProgressMultiAdapter(Context context, List<HDInvestigation> datas) {
        db = MyApplication.xdb;

        this.mDatas = datas;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // TYPE_PROGRESS_END and any other type inflate the end layout.
        if (itemType == TYPE_PROGRESS_START) {
            // Inflated with a null parent, so layout_ attributes on the layout's root are not
            // applied against the RecyclerView.
            view = View.inflate(parent.getContext(), R.layout.items_hdi_progress_start, null);
            holder = new MyViewHolderStart(view);
        } else if (itemType == TYPE_PROGRESS_SURE) {
            view = View.inflate(parent.getContext(), R.layout.items_hdi_progress_sure, null);
            holder = new MyViewHolderSure(view);
        } else if (itemType == TYPE_PROGRESS_HANDLE) {
            view = View.inflate(parent.getContext(), R.layout.items_hdi_progress_handle, null);
            holder = new MyViewHolderHandle(view);
        } else if (itemType == TYPE_PROGRESS_EXECUTED) {
            view = View.inflate(parent.getContext(), R.layout.items_hdi_progress_execute, null);
            holder = new MyViewHolderExecute(view);
        } else {
            view = View.inflate(parent.getContext(), R.layout.items_hdi_progress_end, null);
            holder = new MyViewHolderEnd(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Tagging the item view with its record lets any code holding the view read the record
        // back.
        viewHolder.itemView.setTag(mDatas.get(position));

        //禁用了缓存
        viewHolder.setIsRecyclable(false);

        // Final so that the click listeners created below keep this row's record.
        final HDInvestigation hdInvestigation = mDatas.get(position);

        // The holder class chosen in onCreateViewHolder decides which branch runs; each branch
        // reads a different user: creator for start, assignor for sure and handle, feedback user
        // for execute, confirmer for end.
        if (viewHolder instanceof MyViewHolderStart) {
            MyViewHolderStart holder = (MyViewHolderStart) viewHolder;

            TextViewUtils.setText(holder.tv_name, hdInvestigation.create_userName);
            // Circle-cropped avatar; the usericon mipmap shows while the image loads and also when
            // loading fails.
            Glide.with(mContext).load(hdInvestigation.create_userPhoto).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).into(holder.iv_photo);
            // The timestamp is turned into text with the pattern yyyy-MM-dd HH:mm:ss; every branch
            // uses this same pattern for its own time field.
            TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(hdInvestigation.create_time, "yyyy-MM-dd HH:mm:ss"));

            // Any flag other than "1", including null, shows the finished tag.
            if ("1".equals(hdInvestigation.flag)) { //未完结
                holder.iv_tag.setImageResource(R.mipmap.hdi_progress_finishing);
            } else {
                holder.iv_tag.setImageResource(R.mipmap.hdi_progress_finished);
            }

            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone of the step's user is passed on; a null phone ends in a toast
                    // instead of a dialog.
                    showCallDialog(hdInvestigation.create_userPhone, (Activity) mContext);
                }
            });
        } else if (viewHolder instanceof MyViewHolderSure) {
            MyViewHolderSure holder = (MyViewHolderSure) viewHolder;

            TextViewUtils.setText(holder.tv_name, hdInvestigation.assignor_userName);
            Glide.with(mContext).load(hdInvestigation.assignor_userPhoto).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).into(holder.iv_photo);
            TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(hdInvestigation.handel_time, "yyyy-MM-dd HH:mm:ss"));
            // Sure rows also show the danger grade name next to the usual fields.
            TextViewUtils.setText(holder.tv_hdi_type, hdInvestigation.danger_gradeName);

            if ("1".equals(hdInvestigation.flag)) { //未完结
                holder.iv_tag.setImageResource(R.mipmap.hdi_progress_finishing);
            } else {
                holder.iv_tag.setImageResource(R.mipmap.hdi_progress_finished);
            }

            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCallDialog(hdInvestigation.assignor_userPhone, (Activity) mContext);
                }
            });
        } else if (viewHolder instanceof MyViewHolderHandle) {
            final MyViewHolderHandle holder = (MyViewHolderHandle) viewHolder;

            TextViewUtils.setText(holder.tv_name, hdInvestigation.assignor_userName);
            Glide.with(mContext).load(hdInvestigation.assignor_userPhoto).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).into(holder.iv_photo);
            TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(hdInvestigation.handel_time, "yyyy-MM-dd HH:mm:ss"));
            TextViewUtils.setText(holder.tv_handleUser, hdInvestigation.handel_userName);
            // handel_date is shown as raw text here and parsed again below for the overdue check.
            TextViewUtils.setText(holder.tv_handleTime, hdInvestigation.handel_date);
            TextViewUtils.setText(holder.tv_remark, hdInvestigation.handel_opinion);

            // The overdue check runs only when this parsed state equals the last list index; for
            // example state "2" in a three-record list (indexes 0 to 2) matches, while the same
            // state in a four-record list does not.
            int curSate = Integer.valueOf(hdInvestigation.state);
            if (curSate == (mDatas.size() - 1)) {
                //超时提醒
                Log.i("======= ", "走啦");
                // timeLong is the day difference TimeUtils computes between the current time and
                // handel_date, parsed with default "0"; a value of 3 shows the remind row with the
                // text 超过处理期限3天.
                int timeLong = TimeUtils.differentDaysByMillisecond(System.currentTimeMillis(), Long.valueOf(TimeUtils.getTime(hdInvestigation.handel_date, "0")));
                if (timeLong > 0) {
                    holder.rl_remind.setVisibility(View.VISIBLE);
                    TextViewUtils.setText(holder.tv_timeLong, "超过处理期限" + timeLong + "天");
                    holder.btn_remind.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the adapter position captured when this row was bound.
                            onRemindItemListener.onRemindItemClick(holder, position);
                        }
                    });
                } else {
                    // A zero or negative day count hides the remind row; when the state check
                    // above does not match, rl_remind keeps the visibility set in its layout.
                    holder.rl_remind.setVisibility(View.GONE);
                }
            }

            if ("1".equals(hdInvestigation.flag)) { //未完结
                holder.iv_tag.setImageResource(R.mipmap.hdi_progress_finishing);
            } else {
                holder.iv_tag.setImageResource(R.mipmap.hdi_progress_finished);
            }

            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCallDialog(hdInvestigation.assignor_userPhone, (Activity) mContext);
                }
            });
        } else if (viewHolder instanceof MyViewHolderExecute) {
            final MyViewHolderExecute holder = (MyViewHolderExecute) viewHolder;

            TextViewUtils.setText(holder.tv_name, hdInvestigation.feedback_userName);
            Glide.with(mContext).load(hdInvestigation.feedback_userPhoto).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).into(holder.iv_photo);
            TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(hdInvestigation.feedback_time, "yyyy-MM-dd HH:mm:ss"));
            TextViewUtils.setText(holder.tv_remark, hdInvestigation.feedback_content);

            if ("1".equals(hdInvestigation.flag)) { //未完结
                holder.iv_tag.setImageResource(R.mipmap.hdi_progress_finishing);
            } else {
                holder.iv_tag.setImageResource(R.mipmap.hdi_progress_finished);
            }

            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCallDialog(hdInvestigation.feedback_userPhone, (Activity) mContext);
                }
            });

            // Picture attachments fill a grid; a null or empty list hides the grid.
            final List<HDIAttachment> picFeedbackAttachments = hdInvestigation.picFeedbackAttachment;
            if (picFeedbackAttachments != null && picFeedbackAttachments.size() > 0) {
                holder.gv_pic_feedback.setVisibility(View.VISIBLE);
                holder.gv_pic_feedback.setAdapter(new HDIPicAttachmentAdapter(mContext, picFeedbackAttachments));

                holder.gv_pic_feedback.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The URL array is built when a cell is tapped, from the captured list, so
                        // the browser gets every picture and can page through them.
                        String[] urlArray = new String[picFeedbackAttachments.size()];

                        for (int i = 0; i < picFeedbackAttachments.size(); i++) {
                            urlArray[i] = picFeedbackAttachments.get(i).url;
                        }

                        Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                        // This position is the tapped grid cell, not the row; tapping the second
                        // of three pictures sends index 1 along with three URLs.
                        intent.putExtra(EXTRA_IMAGE_INDEX, position);

                        Bundle bundle = new Bundle();
                        bundle.putStringArray(EXTRA_IMAGE_URLS, urlArray);
                        intent.putExtras(bundle);

                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.gv_pic_feedback.setVisibility(View.GONE);
            }

            // Video feedback attachments go into a nested list with its own adapter and download
            // and preview callbacks; a null or empty list hides it.
            final List<HDIAttachment> videoFeedbackAttachments = hdInvestigation.videoFeedbackAttachment;
            if (videoFeedbackAttachments != null && videoFeedbackAttachments.size() > 0) {
                holder.rv_feedback_video.setVisibility(View.VISIBLE);

                FullyLinearLayoutManager mlayoutManager = new FullyLinearLayoutManager(mContext);
                mlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_feedback_video.setLayoutManager(mlayoutManager);
                // Nested scrolling is switched off so scroll gestures on the inner list are not
                // dispatched as nested scrolling to the outer list.
                holder.rv_feedback_video.setNestedScrollingEnabled(false);

                // Final so that a later successful download can call notifyDataSetChanged on this
                // same adapter.
                final HDIAttachmentAdapter videoFeedbackAdapter = new HDIAttachmentAdapter(mContext, videoFeedbackAttachments);
                holder.rv_feedback_video.setAdapter(videoFeedbackAdapter);

                videoFeedbackAdapter.setOnDownloadItemClickListener(new HDIAttachmentAdapter.OnDownloadItemClickListener() {
                    @Override
                    public void onDownloadItemClick(View view, int position) {
                        Log.i("========= ", "下载" + position);

                        // position here indexes the video attachment list, not the outer rows.
                        HDIAttachment hdiAttachment = videoFeedbackAttachments.get(position);

                        // isDownload "1" opens the local copy, "0" starts a download, and any
                        // other value, including null, does nothing on tap.
                        if ("1".equals(hdiAttachment.isDownload)) {
                            Log.i("========= ", "已下载");

                            // The path is built from the same stripped file name that FileCallback
                            // saves under, so it points at the downloaded file.
                            File file = new File(FileGlobalUtils.FILE_HDI_ATTACHMENT + File.separator + attachmentFileName(hdiAttachment.name));
                            FileTypeUtil.openFile(file, mContext);

                        } else if ("0".equals(hdiAttachment.isDownload)) {
                            Log.i("========= ", "未下载");

                            showDownLoadDialog(mContext, hdiAttachment, videoFeedbackAdapter);
                        }
                    }
                });

                videoFeedbackAdapter.setOnPreItemClickListener(new HDIAttachmentAdapter.OnPreItemClickListener() {
                    @Override
                    public void onPreItemClick(View view, int position) {
                        Log.i("========= ", "预览" + position);

                        // The preview address is built from the attachment url by GlobalUrl and
                        // passed to EnclosurePreviewActivity under the extra key "url".
                        String url = GlobalUrl.getPreviewUrl(mContext, videoFeedbackAttachments.get(position).url);
                        Intent intent = new Intent(mContext, EnclosurePreviewActivity.class);
                        intent.putExtra("url", url);
                        mContext.startActivity(intent);
                    }
                });

            } else {
                holder.rv_feedback_video.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof MyViewHolderEnd) {
            MyViewHolderEnd holder = (MyViewHolderEnd) viewHolder;

            TextViewUtils.setText(holder.tv_name, hdInvestigation.confirm_userName);
            Glide.with(mContext).load(hdInvestigation.confirm_userPhoto).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).into(holder.iv_photo);
            TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(hdInvestigation.confirm_time, "yyyy-MM-dd HH:mm:ss"));

            if ("1".equals(hdInvestigation.flag)) { //未完结
                holder.iv_tag.setImageResource(R.mipmap.hdi_progress_finishing);
            } else {
                holder.iv_tag.setImageResource(R.mipmap.hdi_progress_finished);
            }

            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCallDialog(hdInvestigation.confirm_userPhone, (Activity) mContext);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a RecyclerView can hold the adapter before setDatas is
        // called.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // State "0" through "3" map to the four step types; null or any other string, such as "4",
        // gives TYPE_PROGRESS_END.
        String state = mDatas.get(position).state;
        if ("0".equals(state)) {
            return TYPE_PROGRESS_START;
        } else if ("1".equals(state)) {
            return TYPE_PROGRESS_SURE;
        } else if ("2".equals(state)) {
            return TYPE_PROGRESS_HANDLE;
        } else if ("3".equals(state)) {
            return TYPE_PROGRESS_EXECUTED;
        } else {
            return TYPE_PROGRESS_END;
        }
    }

    /**
     * Stores the caller's list reference and redraws all rows, so later changes to that list show
     * up after the next notify.
     */
    public void setDatas(List<HDInvestigation> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row after storing the flag.
     */
    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnDeleteItemClickListener(OnDeleteItemListener listener) {
        this.onDeleteItemListener = listener;
    }

    public void setOnRemindItemClickListener(OnRemindItemListener listener) {
        this.onRemindItemListener = listener;
    }

    /**
     * Callback types the host can register through the three setter methods above.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public interface OnDeleteItemListener {
        void onDeleteItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public interface OnRemindItemListener {
        void onRemindItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    /**
     * Holds the start layout's views, looked up once when the holder is built.
     */
    public class MyViewHolderStart extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_state, tv_time;
        private ImageView iv_photo, iv_tag, iv_call;

        public MyViewHolderStart(View view) {
            super(view);

            tv_name = view.findViewById(R.id.tv_name);
            tv_state = view.findViewById(R.id.tv_state);
            tv_time = view.findViewById(R.id.tv_time);
            iv_photo = view.findViewById(R.id.iv_photo);
            iv_tag = view.findViewById(R.id.iv_tag);
            iv_call = view.findViewById(R.id.iv_call);
        }
    }

    /**
     * Same as the start holder plus the danger grade text view.
     */
    public class MyViewHolderSure extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_state, tv_time, tv_hdi_type;
        private ImageView iv_photo, iv_tag, iv_call;

        public MyViewHolderSure(View view) {
            super(view);

            tv_name = view.findViewById(R.id.tv_name);
            tv_state = view.findViewById(R.id.tv_state);
            tv_time = view.findViewById(R.id.tv_time);
            tv_hdi_type = view.findViewById(R.id.tv_hdi_type);
            iv_photo = view.findViewById(R.id.iv_photo);
            iv_tag = view.findViewById(R.id.iv_tag);
            iv_call = view.findViewById(R.id.iv_call);
        }
    }

    /**
     * Adds the handler, deadline and remark fields and the remind row whose visibility the overdue
     * check sets.
     */
    public class MyViewHolderHandle extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_state, tv_time, tv_timeLong, tv_handleUser, tv_remark, tv_handleTime;
        private ImageView iv_photo, iv_tag, iv_call;
        private RelativeLayout rl_remind;
        private Button btn_remind;

        public MyViewHolderHandle(View view) {
            super(view);

            tv_name = view.findViewById(R.id.tv_name);
            tv_state = view.findViewById(R.id.tv_state);
            tv_time = view.findViewById(R.id.tv_time);
            tv_timeLong = view.findViewById(R.id.tv_timeLong);
            tv_handleUser = view.findViewById(R.id.tv_handleUser);
            tv_remark = view.findViewById(R.id.tv_remark);
            tv_handleTime = view.findViewById(R.id.tv_handleTime);
            iv_photo = view.findViewById(R.id.iv_photo);
            iv_tag = view.findViewById(R.id.iv_tag);
            iv_call = view.findViewById(R.id.iv_call);
            rl_remind = view.findViewById(R.id.rl_remind);
            btn_remind = view.findViewById(R.id.btn_remind);
        }
    }

    /**
     * Adds the feedback remark, the picture grid and the nested attachment list.
     */
    public class MyViewHolderExecute extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_state, tv_time, tv_remark;
        private ImageView iv_photo, iv_tag, iv_call;

        NoScrollGridView gv_pic_feedback;
        NoScrollRecyclerView rv_feedback_video;

        public MyViewHolderExecute(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_state = view.findViewById(R.id.tv_state);
            tv_time = view.findViewById(R.id.tv_time);
            tv_remark = view.findViewById(R.id.tv_remark);
            iv_photo = view.findViewById(R.id.iv_photo);
            iv_tag = view.findViewById(R.id.iv_tag);
            iv_call = view.findViewById(R.id.iv_call);
            gv_pic_feedback = view.findViewById(R.id.gv_pic_feedback);
            rv_feedback_video = view.findViewById(R.id.rv_feedback_video);
        }
    }

    public class MyViewHolderEnd extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_state, tv_time;
        private ImageView iv_photo, iv_tag, iv_call;

        public MyViewHolderEnd(View view) {
            super(view);

            tv_name = view.findViewById(R.id.tv_name);
            tv_state = view.findViewById(R.id.tv_state);
            tv_time = view.findViewById(R.id.tv_time);
            iv_photo = view.findViewById(R.id.iv_photo);
            iv_tag = view.findViewById(R.id.iv_tag);
            iv_call = view.findViewById(R.id.iv_call);
        }
    }

    /**
     * 打电话
     */
    private void showCallDialog(final String phone, final Activity context) {
        // Only a null phone is rejected; an empty string still opens the dialog with a blank
        // number.
        if (phone == null) {
            Toast.makeText(context, "暂无手机号!", Toast.LENGTH_SHORT).show();
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_call, null);

            final Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
            final Button btn_sure = (Button) layout.findViewById(R.id.btn_sure);
            final TextView tv_phone = (TextView) layout.findViewById(R.id.tv_phone);
            final RelativeLayout rl_call = (RelativeLayout) layout.findViewById(R.id.rl_call);

            // The content is rl_call, taken from the inflated layout; the window wraps its content
            // and is centred.
            final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final Window window = dialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(wl);

            // 设置显示动画
            window.setWindowAnimations(R.style.PopWindowAnimStyle);
            dialog.show();

            tv_phone.setText(phone);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the permission request, so the number is not
                    // shown again whatever that request returns.
                    dialog.dismiss();

                    // When this returns false, no call is placed from this click; the user has to
                    // tap again after granting.
                    boolean isGranted = PermissionUtils.getInstance(context).requestCallPhonePermissions(context, 0);

                    if (isGranted) {
                        call(phone);
                    }
                }
            });
        }
    }

    /**
     * 打电话
     */
    @TargetApi(23)
    private void call(String phone) {
        // ACTION_CALL dials at once and needs CALL_PHONE, so the permission is checked again
        // against the application context and the method returns without dialling if it is
        // missing.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));

        int checkCallPhonePermission = ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.CALL_PHONE);

        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mContext.startActivity(intent);
    }

    /**
     * 附件在本地目录中的文件名（去掉路径部分）
     */
    private static String attachmentFileName(String name) {
        // Null passes through unchanged; otherwise only the last path segment remains, so
        // "docs/a/report.pdf" becomes "report.pdf".
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    //附件相关
    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";

    /**
     * 文件下载
     */
    private void showDownLoadDialog(Context context, final HDIAttachment hdiAttachment, final HDIAttachmentAdapter videoFeedbackAdapter) {
        // Without a url there is nothing to fetch, so a toast is shown and no dialog is built.
        if (hdiAttachment.url == null) {
            Toast.makeText(context, "附件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        final View layout = inflater.inflate(R.layout.dialog_download, null);

        final RelativeLayout rl = (RelativeLayout) layout.findViewById(R.id.dialog_download_view);
        final RingProgressBar ringProgressBar = (RingProgressBar) layout.findViewById(R.id.ringProgressBar);
        ringProgressBar.setProgress(0);
        final TextView tv_fileName = (TextView) layout.findViewById(R.id.tv_fileName);
        TextViewUtils.setText(tv_fileName, hdiAttachment.name);
        final TextView tv_totalProgress = (TextView) layout.findViewById(R.id.tv_totalProgress);
        final TextView tv_curProgress = (TextView) layout.findViewById(R.id.tv_curProgress);
        final Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);

        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        // Back and outside taps cannot close it, so the cancel button is the user's only way out
        // before the download ends.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(rl, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The download dialog fills the screen, unlike the wrapped call dialog.
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);

        // 设置显示动画
        window.setWindowAnimations(R.style.PopWindowAnimStyle);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the download request is tagged with this adapter
                OkGo.getInstance().cancelTag(HDIProgressMultiAdapter.this);
                dialog.dismiss();
            }
        });

        // The dialog is not shown here; downloadAttachment shows it from onStart once the request
        // begins.
        downloadAttachment(dialog, hdiAttachment, ringProgressBar, tv_totalProgress, tv_curProgress, videoFeedbackAdapter);
    }

    /**
     * 下载附件
     */
    private void downloadAttachment(final Dialog dialog, final HDIAttachment hdiAttachment, final RingProgressBar ringProgressBar, final TextView tv_totalProgress, final TextView tv_curProgress, final HDIAttachmentAdapter videoFeedbackAdapter) {
        // Tagged with this adapter so the cancel button's cancelTag stops it; FileCallback saves
        // into FILE_HDI_ATTACHMENT under the stripped attachment name.
        OkGo.<File>get(hdiAttachment.url)
                .tag(this)
                .execute(new FileCallback(FileGlobalUtils.FILE_HDI_ATTACHMENT, attachmentFileName(hdiAttachment.name)) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);

                        dialog.show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);

                        // Max and progress are both in bytes; with 5,242,880 total and 1,048,576
                        // current the ring is one fifth full, and both numbers are also shown
                        // formatted by FileUtil.
                        ringProgressBar.setMax(progress.totalSize);
                        ringProgressBar.setProgress(progress.currentSize);

                        TextViewUtils.setText(tv_curProgress, FileUtil.FormetFileSize(progress.currentSize));
                        TextViewUtils.setText(tv_totalProgress, FileUtil.FormetFileSize(progress.totalSize));
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        dialog.dismiss();

                        // The body is the file FileCallback has written to disk.
                        File file = response.body();
                        // saveOrUpdate runs first. A DbException is printed, and the file is
                        // still opened and flagged.
                        try {
                            // A new record copies url and name from the tapped attachment and adds
                            // the file's length and last-modified time as strings, marked
                            // downloaded.
                            HDIAttachment attachment = new HDIAttachment();
                            attachment.url = hdiAttachment.url;
                            attachment.name = hdiAttachment.name;
                            attachment.size = String.valueOf(file.length());
                            attachment.createTime = String.valueOf(file.lastModified());
                            attachment.isDownload = "1";
                            db.saveOrUpdate(attachment);

                            //打开文件
                            dialog.dismiss();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not the database write succeeded.
                        FileTypeUtil.openFile(file, mContext);

                        // Flagging the in-memory item makes the next tap on it open the local file
                        // instead of downloading again.
                        hdiAttachment.isDownload = "1";
                        videoFeedbackAdapter.notifyDataSetChanged();

                        Toast.makeText(mContext, "下载成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // Only the dialog and a toast change here; isDownload stays as it was, so
                        // a "0" attachment downloads again on the next tap.
                        super.onError(response);

                        dialog.dismiss();

                        Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
