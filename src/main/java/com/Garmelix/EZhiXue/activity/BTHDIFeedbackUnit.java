/*
 * Shows the detail of one handled hidden-danger message and lets the user confirm its
 * investigation with a chosen possible reason. onCreate binds the views and adapters, then
 * initData builds the reason picker and sends two requests. The detail response fills the text
 * fields and splits the creation and feedback attachments into picture lists and other-file lists.
 * The reason-list response fills the picker's items. Non-picture files are checked against the
 * xUtils database and the local attachment folder; tapping one either opens the local copy or
 * shows a progress dialog that downloads it with OkGo, records it and refreshes the matching list.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.HDIAttachmentAdapter;
import com.Garmelix.EZhiXue.adapter.HDIPicAttachmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.FileAttachment;
import com.Garmelix.EZhiXue.bean.HDIAttachment;
import com.Garmelix.EZhiXue.bean.HDIReason;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FileTypeUtil;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.RingProgressBar;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/*
 * 已办消息 - 隐患反馈单位详情
 */

public class BTHDIFeedbackUnit extends BaseActivity implements View.OnClickListener {
	/**
	 * Shared xUtils database taken from MyApplication in initData, before the detail request is
	 * sent, so isDownload and the download callback can use it.
	 */
	private DbManager db;
	private RelativeLayout rl_back;
	private TextView tv_create_user;
	private TextView tv_create_time;
	private TextView tv_hdi_type;
	private TextView tv_danger_describe;
	private TextView tv_hdi_level;
	private TextView tv_handle_user;
	private TextView tv_handle_time, tv_handleRemark;
	private TextView tv_finish_time;
	private TextView tv_reason_type;
	private TextView tv_feedback_describe;
	private Button btn_sure_finish;
	/**
	 * Comes from the intent; it is forwarded to the detail request and sent again as "id" when
	 * confirming.
	 */
	private String linked_id;
	private RelativeLayout rl_reason_type;

	/**
	 * Built once in initReasonOptionPicker over reasonOptions1Items; the picker is given the list
	 * again when the reason request returns.
	 */
	private OptionsPickerView pvReasonOptions;
	private ArrayList<HDIReason> reasonOptions1Items = new ArrayList<>();
	/**
	 * Position in reasonOptions1Items picked in the picker; -1 means nothing picked yet, and
	 * sureFinish refuses to send in that case.
	 */
	private int reasonIndex = -1;

	private NoScrollGridView gv_pic_create;
	private NoScrollRecyclerView rv_create_video;
	private HDIPicAttachmentAdapter picCreateAdapter;
	private HDIAttachmentAdapter videoCreateAdapter;
	private List<HDIAttachment> picHDICreateAttachments = new ArrayList<HDIAttachment>();// 创建传的图片附件
	private List<HDIAttachment> videoHDICreateAttachments = new ArrayList<HDIAttachment>();// 创建传的视频附件

	private NoScrollGridView gv_pic_feedback;
	private NoScrollRecyclerView rv_feedback_video;
	private HDIPicAttachmentAdapter picfeedbackAdapter;
	private HDIAttachmentAdapter videofeedbackAdapter;
	private List<HDIAttachment> picHDIfeedbackAttachments = new ArrayList<HDIAttachment>();// 反馈传的图片附件
	private List<HDIAttachment> videoHDIfeedbackAttachments = new ArrayList<HDIAttachment>();// 反馈传的视频附件

	/**
	 * Copied from the detail response and null until it arrives, so the confirm button only shows
	 * the "已排查完成" toast before then; only "3" enables the reason row and lets confirmation be
	 * sent.
	 */
	private String state;

	/**
	 * initView must run first because initData and initListener use the views and adapters it
	 * creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bthdifeedbackunit);
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
		rl_reason_type.setOnClickListener(this);
		btn_sure_finish.setOnClickListener(this);

		gv_pic_create.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every picture's url is passed, not just the tapped one, so the browser can page
				// through all of them starting at image_index; tapping the second of three
				// pictures sends index 1 with three urls.
				String[] urls = new String[picHDICreateAttachments.size()];
				for (int i = 0; i < picHDICreateAttachments.size(); i++) {
					urls[i] = picHDICreateAttachments.get(i).url;
				}

				Intent intent = new Intent(BTHDIFeedbackUnit.this, PictureBrowseActivity.class);
				intent.putExtra("image_index", position);
				Bundle bundle = new Bundle();
				bundle.putStringArray("image_urls", urls);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 下载
		videoCreateAdapter.setOnDownloadItemClickListener(new HDIAttachmentAdapter.OnDownloadItemClickListener() {
			@Override
			public void onDownloadItemClick(View view, int position) {
				Log.i("========= ", "下载" + position);
				// position indexes the same list the adapter was built over, so the two stay
				// aligned.
				HDIAttachment hdiAttachment = videoHDICreateAttachments.get(position);
				// isDownload is set to "1" or "0" in updateUI; a "1" opens the copy in the
				// attachment folder by its base name, and any other value does nothing.
				if ("1".equals(hdiAttachment.isDownload)) {
					Log.i("========= ", "已下载");
					FileTypeUtil.openFile(new File(FileGlobalUtils.FILE_HDI_ATTACHMENT + File.separator + localFileName(hdiAttachment.name)), BTHDIFeedbackUnit.this);
				} else if ("0".equals(hdiAttachment.isDownload)) {
					Log.i("========= ", "未下载");
					// Flag "0" tells downloadAttachment to refresh videoCreateAdapter once the
					// download succeeds.
					showDownLoadDialog(BTHDIFeedbackUnit.this, hdiAttachment, "0");
				}
			}
		});

		// 预览
		videoCreateAdapter.setOnPreItemClickListener(new HDIAttachmentAdapter.OnPreItemClickListener() {
			@Override
			public void onPreItemClick(View view, int position) {
				Log.i("========= ", "预览" + position);
				HDIAttachment hdiAttachment = videoHDICreateAttachments.get(position);
				// The attachment url is passed through GlobalUrl.getPreviewUrl before it is handed
				// to the preview screen.
				String mURL = GlobalUrl.getPreviewUrl(BTHDIFeedbackUnit.this, hdiAttachment.url);
				Intent it = new Intent(BTHDIFeedbackUnit.this, EnclosurePreviewActivity.class);
				it.putExtra("url", mURL);
				startActivity(it);
			}
		});

		// Same as the creation grid, but over the feedback pictures.
		gv_pic_feedback.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] urls = new String[picHDIfeedbackAttachments.size()];
				for (int i = 0; i < picHDIfeedbackAttachments.size(); i++) {
					urls[i] = picHDIfeedbackAttachments.get(i).url;
				}

				Intent intent = new Intent(BTHDIFeedbackUnit.this, PictureBrowseActivity.class);
				intent.putExtra("image_index", position);
				Bundle bundle = new Bundle();
				bundle.putStringArray("image_urls", urls);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 下载
		videofeedbackAdapter.setOnDownloadItemClickListener(new HDIAttachmentAdapter.OnDownloadItemClickListener() {
			@Override
			public void onDownloadItemClick(View view, int position) {
				Log.i("========= ", "下载" + position);
				HDIAttachment hdiAttachment = videoHDIfeedbackAttachments.get(position);
				if ("1".equals(hdiAttachment.isDownload)) {
					Log.i("========= ", "已下载");
					FileTypeUtil.openFile(new File(FileGlobalUtils.FILE_HDI_ATTACHMENT + File.separator + localFileName(hdiAttachment.name)), BTHDIFeedbackUnit.this);
				} else if ("0".equals(hdiAttachment.isDownload)) {
					Log.i("========= ", "未下载");
					// Flag "1" makes downloadAttachment refresh videofeedbackAdapter instead.
					showDownLoadDialog(BTHDIFeedbackUnit.this, hdiAttachment, "1");
				}
			}
		});

		// 预览
		videofeedbackAdapter.setOnPreItemClickListener(new HDIAttachmentAdapter.OnPreItemClickListener() {
			@Override
			public void onPreItemClick(View view, int position) {
				Log.i("========= ", "预览" + position);
				HDIAttachment hdiAttachment = videoHDIfeedbackAttachments.get(position);
				String mURL = GlobalUrl.getPreviewUrl(BTHDIFeedbackUnit.this, hdiAttachment.url);
				Intent it = new Intent(BTHDIFeedbackUnit.this, EnclosurePreviewActivity.class);
				it.putExtra("url", mURL);
				startActivity(it);
			}
		});
	}

	/**
	 * The picker is built before any request is sent, so the reason-list callback always finds
	 * pvReasonOptions non-null when it calls setPicker.
	 */
	private void initData() {
		db = MyApplication.xdb;

		initReasonOptionPicker();

		// These extras are passed through unchanged as query parameters of the detail request.
		String id = getIntent().getStringExtra("id");
		String pageSign = getIntent().getStringExtra("pageSign");
		String messageType = getIntent().getStringExtra("message_type");
		linked_id = getIntent().getStringExtra("linked_id");
		getHiddenDangerDetail(id, linked_id, pageSign, messageType);

		getReasonList();
	}

	/**
	 * Each grid and list gets an adapter over its field list; updateUI later fills those same
	 * lists and hands them back through setDatas or setData.
	 */
	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
		tv_create_user = (TextView) findViewById(R.id.tv_create_user);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_hdi_type = (TextView) findViewById(R.id.tv_hdi_type);
		tv_danger_describe = (TextView) findViewById(R.id.tv_danger_describe);
		tv_hdi_level = (TextView) findViewById(R.id.tv_hdi_level);
		tv_handle_user = (TextView) findViewById(R.id.tv_handle_user);
		tv_handle_time = (TextView) findViewById(R.id.tv_handle_time);
		tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
		tv_reason_type = (TextView) findViewById(R.id.tv_reason_type);
		tv_feedback_describe = (TextView) findViewById(R.id.tv_feedback_describe);
		tv_handleRemark = (TextView) findViewById(R.id.tv_handleRemark);
		rl_reason_type = (RelativeLayout) findViewById(R.id.rl_reason_type);
		tv_reason_type = (TextView) findViewById(R.id.tv_reason_type);
		btn_sure_finish = (Button) findViewById(R.id.btn_sure_finish);

		gv_pic_create = (NoScrollGridView) findViewById(R.id.gv_pic_create);
		picCreateAdapter = new HDIPicAttachmentAdapter(this, picHDICreateAttachments);
		gv_pic_create.setAdapter(picCreateAdapter);

		rv_create_video = (NoScrollRecyclerView) findViewById(R.id.rv_create_video);
		rv_create_video.setHasFixedSize(true);
		FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
		manager.setOrientation(FullyLinearLayoutManager.VERTICAL);// 纵向
		rv_create_video.setLayoutManager(manager);
		rv_create_video.setNestedScrollingEnabled(false);
		videoCreateAdapter = new HDIAttachmentAdapter(this, videoHDICreateAttachments);
		rv_create_video.setAdapter(videoCreateAdapter);

		gv_pic_feedback = (NoScrollGridView) findViewById(R.id.gv_pic_feedback);
		picfeedbackAdapter = new HDIPicAttachmentAdapter(this, picHDIfeedbackAttachments);
		gv_pic_feedback.setAdapter(picfeedbackAdapter);

		rv_feedback_video = (NoScrollRecyclerView) findViewById(R.id.rv_feedback_video);
		rv_feedback_video.setHasFixedSize(true);
		FullyLinearLayoutManager manager1 = new FullyLinearLayoutManager(this);
		manager1.setOrientation(FullyLinearLayoutManager.VERTICAL);// 纵向
		rv_feedback_video.setLayoutManager(manager1);
		rv_feedback_video.setNestedScrollingEnabled(false);
		videofeedbackAdapter = new HDIAttachmentAdapter(this, videoHDIfeedbackAttachments);
		rv_feedback_video.setAdapter(videofeedbackAdapter);
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the view id of the three views registered in initListener.
		int id = view.getId();
		switch (id) {
		case R.id.left_layout_back:
			finish();
			break;

		case R.id.rl_reason_type:
			// An empty list means the reason request has not returned yet or returned no rows, so
			// a toast is shown instead of an empty picker.
			if (pvReasonOptions != null) {
				if (reasonOptions1Items.size() > 0) {
					pvReasonOptions.show();
				} else {
					Toast.makeText(BTHDIFeedbackUnit.this, "暂无可能原因", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.btn_sure_finish:
			if ("3".equals(state)) {
				sureFinish();
			} else {
				Toast.makeText(BTHDIFeedbackUnit.this, "已排查完成", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	// 隐患排查确认
	private void sureFinish() {
		// -1 is the starting value of reasonIndex and stays until the picker reports a selection.
		if (reasonIndex == -1) {
			Toast.makeText(BTHDIFeedbackUnit.this, "请选择隐可能原因", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> params = new HashMap<>();
		params.put("token", SpUtils.readStringValue(this, "token"));
		params.put("id", linked_id);
		// The chosen HDIReason's id is sent, not the text shown in tv_reason_type.
		params.put("reasonType", reasonOptions1Items.get(reasonIndex).id);

		Log.i("=======map ", new Gson().toJson(params));

		// post2 shows the "确认中..." loading text; on code "1" it shows the server message, posts
		// EventEntity(100) and closes the screen, while this callback does nothing for other codes
		// or for failures.
		XutilsHttp.post2(this, GlobalUrl.HIDDEN_TROUBLE_INVESTIGATION_CONFIRM_URL, params, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(final Model model) {
				if ("1".equals(model.code)) {
					Toast.makeText(BTHDIFeedbackUnit.this, model.msg, Toast.LENGTH_SHORT).show();
					postEvent(new EventEntity(100));
					finish();
				}
			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {

			}
		}, "确认中...");
	}

	// 获取已办详情
	private void getHiddenDangerDetail(String id, String linked_id, String pageSign, String messageType) {
		Map<String, String> params = new HashMap<>();
		params.put("token", SpUtils.readStringValue(this, "token"));
		params.put("message_type", messageType);
		params.put("linked_id", linked_id);
		params.put("pageSign", pageSign);
		params.put("id", id);

		// The callback switches to the UI thread because it changes views; EventEntity(100) is
		// posted on every response, even one with no rows, and only the first row is shown.
		XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, params, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(final Model model) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						postEvent(new EventEntity(100));
						if (model.rst != null && model.rst.size() > 0) {
							updateUI(model.rst.get(0));
						}
					}
				});
			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {

			}
		});
	}

	// 界面更新
	private void updateUI(Rst rst) {
		// Creation time is shown as full date and time, while the finish time keeps only the date.
		TextViewUtils.setText(tv_create_user, rst.create_userName);
		TextViewUtils.setText(tv_create_time, TimeUtils.timeStamp2Date(rst.create_time, "yyyy-MM-dd HH:mm:ss"));
		TextViewUtils.setText(tv_hdi_type, rst.danger_typeName);
		TextViewUtils.setText(tv_danger_describe, rst.danger_describe);
		TextViewUtils.setText(tv_hdi_level, rst.danger_gradeName);
		TextViewUtils.setText(tv_handle_user, rst.feedback_userName);
		TextViewUtils.setText(tv_handle_time, rst.handel_date);
		TextViewUtils.setText(tv_handleRemark, rst.handel_opinion);
		TextViewUtils.setText(tv_finish_time, TimeUtils.timeStamp2Date(rst.feedback_time, "yyyy-MM-dd"));
		TextViewUtils.setText(tv_reason_type, rst.confirm_reasonTypeName);
		TextViewUtils.setText(tv_feedback_describe, rst.feedback_content);

		// Kept in the field so onClick can check it later; the reason row is disabled for every
		// state except "3".
		state = rst.state;
		if ("3".equals(state)) {
			rl_reason_type.setEnabled(true);
		} else {
			rl_reason_type.setEnabled(false);
		}

		// 创建附件
		if (rst.enclosureList != null && rst.enclosureList.size() > 0) {
			// Files whose names look like images go to the picture list; everything else goes to
			// the other-file list with a download flag, and items are appended to the field lists.
			for (FileAttachment fileAttachment : rst.enclosureList) {
				if (FileUtil.isImageUrl(fileAttachment.fileName)) {
					HDIAttachment hdiAttachment = new HDIAttachment();
					hdiAttachment.size = fileAttachment.fileSize;
					hdiAttachment.name = fileAttachment.fileName;
					hdiAttachment.url = fileAttachment.fileAddr;
					picHDICreateAttachments.add(hdiAttachment);
				} else {
					HDIAttachment hdiAttachment = new HDIAttachment();
					hdiAttachment.size = fileAttachment.fileSize;
					hdiAttachment.name = fileAttachment.fileName;
					hdiAttachment.url = fileAttachment.fileAddr;
					// The lookup is by the server address, the same value downloadAttachment
					// stores as url in its database row.
					if (isDownload(fileAttachment.fileAddr)) {
						hdiAttachment.isDownload = "1";
					} else {
						hdiAttachment.isDownload = "0";
					}
					videoHDICreateAttachments.add(hdiAttachment);
				}
			}
		}
		// An empty section is set to GONE so it takes no space on the page.
		if (picHDICreateAttachments != null && picHDICreateAttachments.size() > 0) {
			gv_pic_create.setVisibility(View.VISIBLE);
			picCreateAdapter.setDatas(picHDICreateAttachments);
		} else {
			gv_pic_create.setVisibility(View.GONE);
		}

		if (videoHDICreateAttachments != null && videoHDICreateAttachments.size() > 0) {
			rv_create_video.setVisibility(View.VISIBLE);
			videoCreateAdapter.setData(videoHDICreateAttachments);
		} else {
			rv_create_video.setVisibility(View.GONE);
		}

		// 隐患反馈单位
		if (rst.feedback_enclosureList != null && rst.feedback_enclosureList.size() > 0) {
			// Feedback attachments are split by the same rule as creation attachments, into their
			// own two lists.
			for (FileAttachment fileAttachment : rst.feedback_enclosureList) {
				if (FileUtil.isImageUrl(fileAttachment.fileName)) {
					HDIAttachment hdiAttachment = new HDIAttachment();
					hdiAttachment.size = fileAttachment.fileSize;
					hdiAttachment.name = fileAttachment.fileName;
					hdiAttachment.url = fileAttachment.fileAddr;
					picHDIfeedbackAttachments.add(hdiAttachment);
				} else {
					HDIAttachment hdiAttachment = new HDIAttachment();
					hdiAttachment.size = fileAttachment.fileSize;
					hdiAttachment.name = fileAttachment.fileName;
					hdiAttachment.url = fileAttachment.fileAddr;
					if (isDownload(fileAttachment.fileAddr)) {
						hdiAttachment.isDownload = "1";
					} else {
						hdiAttachment.isDownload = "0";
					}
					videoHDIfeedbackAttachments.add(hdiAttachment);
				}
			}
		}
		if (picHDIfeedbackAttachments != null && picHDIfeedbackAttachments.size() > 0) {
			gv_pic_feedback.setVisibility(View.VISIBLE);
			picfeedbackAdapter.setDatas(picHDIfeedbackAttachments);
		} else {
			gv_pic_feedback.setVisibility(View.GONE);
		}

		if (videoHDIfeedbackAttachments != null && videoHDIfeedbackAttachments.size() > 0) {
			rv_feedback_video.setVisibility(View.VISIBLE);
			videofeedbackAdapter.setData(videoHDIfeedbackAttachments);
		} else {
			rv_feedback_video.setVisibility(View.GONE);
		}

	}

	// 可能原因
	private void initReasonOptionPicker() {
		// 条件选择器
		pvReasonOptions = new OptionsPickerBuilder(BTHDIFeedbackUnit.this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// Only the first column is used; storing its index lets sureFinish find the reason
				// later, and the chosen name replaces the confirm_reasonTypeName that updateUI
				// showed.
				reasonIndex = options1;
				String tx = reasonOptions1Items.get(options1).getPickerViewText();
				tv_reason_type.setText(tx);
			}
		}).setTitleText("可能原因").setBgColor(getResources().getColor(R.color.colorBackGround)).setContentTextSize(16).setDividerColor(Color.LTGRAY)
				.setSelectOptions(0, 0).isRestoreItem(true).isCenterLabel(false).build();
		pvReasonOptions.setPicker(reasonOptions1Items);

	}

	// 隐患整改原因
	private void getReasonList() {
		Map<String, String> params = new HashMap<>();
		params.put("token", SpUtils.readStringValue(this, "token"));
		// Each returned row becomes an HDIReason built from reasonType and name and is appended;
		// setPicker is called again so the picker shows the new items.
		XutilsHttp.get4(this, GlobalUrl.HIDDEN_TROUBLE_INVESTIGATION_REASON_LIST_URL, params, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(final Model model) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (model.rst != null && model.rst.size() > 0) {
							for (Rst rst : model.rst) {
								HDIReason reason = new HDIReason(rst.reasonType, rst.name);
								reasonOptions1Items.add(reason);
							}
							pvReasonOptions.setPicker(reasonOptions1Items);
						}
					}
				});
			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {

			}
		});
	}

	// 下载对话框
	private void showDownLoadDialog(final Context mContext, final HDIAttachment attachment, final String flag) {
		// With no url there is nothing to download, so a toast is shown and no dialog is built.
		if (attachment.url == null) {
			Toast.makeText(mContext, "附件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// 视图
		View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_download, null);
		// 视图容器
		RelativeLayout dialog_download_view = (RelativeLayout) mView.findViewById(R.id.dialog_download_view);
		// 进度条
		RingProgressBar ringProgressBar = (RingProgressBar) mView.findViewById(R.id.ringProgressBar);
		ringProgressBar.setProgress(0);
		// 附件名称
		TextView tv_fileName = (TextView) mView.findViewById(R.id.tv_fileName);
		TextViewUtils.setText(tv_fileName, attachment.name);
		// 当前进度
		final TextView tv_curProgress = (TextView) mView.findViewById(R.id.tv_curProgress);
		// 总进度
		final TextView tv_totalProgress = (TextView) mView.findViewById(R.id.tv_totalProgress);
		// 取消下载
		final Button btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
		final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
		// The dialog cannot be dismissed by back or by touching outside it; the cancel button and
		// the download callbacks are the only ways it closes.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(dialog_download_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);

		// 取消下载
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels requests tagged with mContext; downloadAttachment tags its request with
				// this activity, and both callers pass BTHDIFeedbackUnit.this, so the tags match.
				OkGo.getInstance().cancelTag(mContext);
				dialog.dismiss();
			}
		});

		// The dialog is not shown here; it appears in onStart once the download begins.
		downloadAttachment(dialog, attachment, ringProgressBar, tv_totalProgress, tv_curProgress, flag);
	}

	private void downloadAttachment(final Dialog dialog, final HDIAttachment hdiAttachment, final RingProgressBar ringProgressBar, final TextView tv_totalProgress,
			final TextView tv_curProgress, final String flag) {
		// The file is saved in the attachment folder under its base name, which is the same path
		// that isDownload and the open branch in the click listeners check.
		OkGo.<File>get(hdiAttachment.url).tag(this).execute(new FileCallback(FileGlobalUtils.FILE_HDI_ATTACHMENT, localFileName(hdiAttachment.name)) {
			@Override
			public void onStart(Request<File, ? extends Request> request) {
				super.onStart(request);
				dialog.show();
			}

			@Override
			public void downloadProgress(Progress progress) {
				super.downloadProgress(progress);
				// The maximum is reset on every progress callback, so the ring shows the
				// downloaded share; 2,048,000 of 4,096,000 bytes fills half of it.
				ringProgressBar.setMax(progress.totalSize);
				ringProgressBar.setProgress(progress.currentSize);
				TextViewUtils.setText(tv_curProgress, FileUtil.FormetFileSize(progress.currentSize));
				TextViewUtils.setText(tv_totalProgress, FileUtil.FormetFileSize(progress.totalSize));
			}

			@Override
			public void onSuccess(Response<File> response) {
				dialog.dismiss();
				File file = response.body();

				// 保存该附件信息到数据库
				try {
					// The row keeps the server url so isDownload can match it later, and it takes
					// its size and time from the saved file rather than from the attachment.
					HDIAttachment addDownloadFile = new HDIAttachment();
					addDownloadFile.url = hdiAttachment.url;
					addDownloadFile.name = hdiAttachment.name;
					addDownloadFile.size = String.valueOf(file.length());
					addDownloadFile.createTime = String.valueOf(file.lastModified());
					addDownloadFile.isDownload = "1";
					db.saveOrUpdate(addDownloadFile);

					dialog.dismiss();
				} catch (DbException e) {
					// If saving the row fails, the file is still opened and marked below.
					e.printStackTrace();
				}
				// The file is opened whether or not the database row was saved.
				FileTypeUtil.openFile(file, BTHDIFeedbackUnit.this);

				// Changing the in-memory flag makes the next tap open the file instead of
				// downloading it again; flag selects which list is refreshed.
				hdiAttachment.isDownload = "1";
				if ("0".equals(flag))
					videoCreateAdapter.notifyDataSetChanged();
				else if ("1".equals(flag))
					videofeedbackAdapter.notifyDataSetChanged();

				Toast.makeText(BTHDIFeedbackUnit.this, "下载成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Response<File> response) {
				// On failure no database row is written and the flag stays "0", so the next tap
				// tries the download again.
				super.onError(response);
				dialog.dismiss();
				Toast.makeText(BTHDIFeedbackUnit.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 查看该附件是否下载到本地
	 *
	 * @param uriStr
	 *            附件的地址
	 * @return 已下载到本地返回 true
	 */
	private boolean isDownload(String uriStr) {
		// Returns true only when a stored row has the same url and its file exists under the base
		// name. A match whose file is missing, a null uriStr or a database error all give false,
		// and only the first matching row is checked.
		Boolean isDownload = false;
		try {
			List<HDIAttachment> locAttachments = db.findAll(HDIAttachment.class);
			if (locAttachments != null) {
				for (HDIAttachment attachment : locAttachments) {
					if (uriStr != null && uriStr.equals(attachment.url)) {
						// 数据库中存储需要保存filename
						File file = new File(FileGlobalUtils.FILE_HDI_ATTACHMENT + File.separator + localFileName(attachment.name));
						if (file.exists()) {
							isDownload = true;
						}
						break;
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return isDownload;
	}

	// 附件在本地目录中的文件名（去掉目录部分）
	private static String localFileName(String name) {
		// Strips the directory parts, so "docs/a/report.pdf" becomes "report.pdf"; null stays
		// null.
		return name == null ? null : new File(name).getName();
	}
}
