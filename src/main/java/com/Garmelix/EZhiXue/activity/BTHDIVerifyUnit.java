/*
 * Shows one hidden-danger record so the user can confirm its grade and assign it, and lets them
 * open the record's attachments. initData starts three independent network loads: grade levels,
 * contact groups and the record detail. updateUI then sets `state` from the detail, and only
 * `state` "1" leaves the inputs editable and lets btn_sure submit through sureAssign. The grade
 * picker, the contact picker result and the date picker fill the shared fields `levelIndex`, `ids`
 * and `tv_handle_time`, and sureAssign reads them back. Non-image attachments are downloaded with
 * OkGo into FileGlobalUtils.FILE_HDI_ATTACHMENT and recorded in the xUtils database, and
 * isDownload checks both the record and the file to mark them as downloaded.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.HDIAttachmentAdapter;
import com.Garmelix.EZhiXue.adapter.HDIPicAttachmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.FileAttachment;
import com.Garmelix.EZhiXue.bean.HDIAttachment;
import com.Garmelix.EZhiXue.bean.HDILevel;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Rst1;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FileTypeUtil;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.PinyinUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.RingProgressBar;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 功能描述:隐患确认和指派页面
 */

public class BTHDIVerifyUnit extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout rl_back, rl_level, rl_handleUser, rl_handleTime, rl_handleRemark;
	private TextView tv_create_user, tv_create_time, tv_hdi_type, tv_describe, tv_hdi_level, tv_handle_user, tv_handle_time;
	private NoScrollGridView gv_pic_create;
	private NoScrollRecyclerView rv_create_video;
	private Button btn_sure;
	private EmojiEditText et_handleRemark;
	private HDIPicAttachmentAdapter picCreateAdapter;
	private HDIAttachmentAdapter videoCreateAdapter;
	/**
	 * linked_id is sent as "linked_id" in the detail request and as "id" in the submit request;
	 * ids holds the selected handler user ids joined by commas, or null when none is chosen; state
	 * is copied from the detail, and "1" means the record can still be confirmed.
	 */
	private String linked_id, ids, state;
	private OptionsPickerView pvLevelOptions;
	private TimePickerView pvTime;
	/**
	 * Filled by getHDILevel; the grade picker's options1 index and levelIndex both point into this
	 * list.
	 */
	private ArrayList<HDILevel> levelOptions1Items = new ArrayList<>();
	/**
	 * Stays -1 until the user picks a grade, and sureAssign refuses to submit while it is -1.
	 */
	private int levelIndex = -1;
	/**
	 * Used both as the request code and as the result code that onActivityResult expects, so a
	 * result is only read when both equal 0.
	 */
	private static final int REQUEST_SELECT_BY_CONTACT = 0; // 选择联系人回传标识
	/**
	 * Built by saveContacts, replaced by the list the contact picker returns, and has its checked
	 * flags cleared when a non_danger grade is picked, so the picker reopens with the current
	 * selection.
	 */
	private List<ContactGroup> contactGroups = new ArrayList<>();
	/**
	 * The adapters are created with these same list objects in initView, and click positions from
	 * the grid and recycler index straight into them.
	 */
	private List<HDIAttachment> picHDICreateAttachments = new ArrayList<>();
	private List<HDIAttachment> videoHDICreateAttachments = new ArrayList<>();
	private DbManager db;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bthdiverifyunit);
		// initView must run first because initData's pickers and initListener's adapter listeners
		// use the views and adapters it creates.
		initView();
		initData();
		initListener();
		// Paired with unregistEvent in onDestroy.
		registEvent();
	}

	private void initListener()
	{
		rl_back.setOnClickListener(this);
		rl_level.setOnClickListener(this);
		rl_handleUser.setOnClickListener(this);
		rl_handleTime.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		// Collects the URLs of every image so the browser can page through all of them, starting
		// at the tapped position.
		gv_pic_create.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String[] image_urls = new String[picHDICreateAttachments.size()];
				for (int i = 0; i < picHDICreateAttachments.size(); i++)
				{
					image_urls[i] = picHDICreateAttachments.get(i).url;
				}
				Intent intent = new Intent(BTHDIVerifyUnit.this, PictureBrowseActivity.class);
				intent.putExtra("image_index", position);
				Bundle mapbundle = new Bundle();
				mapbundle.putStringArray("image_urls", image_urls);
				intent.putExtras(mapbundle);
				startActivity(intent);
			}
		});

		// A "1" flag opens the local copy, found by rebuilding the same path the download writes
		// to; a "0" flag starts a download; any other value does nothing.
		videoCreateAdapter.setOnDownloadItemClickListener(new HDIAttachmentAdapter.OnDownloadItemClickListener()
		{
			@Override
			public void onDownloadItemClick(View view, final int position)
			{
				Log.i("========= ", "下载" + position);
				HDIAttachment attachment = videoHDICreateAttachments.get(position);
				if ("1".equals(attachment.isDownload))
				{
					Log.i("========= ", "已下载");
					File file = new File(FileGlobalUtils.FILE_HDI_ATTACHMENT + File.separator + localFileName(attachment.name));
					FileTypeUtil.openFile(file, BTHDIVerifyUnit.this);
				} else if ("0".equals(attachment.isDownload))
				{
					Log.i("========= ", "未下载");
					showDownLoadDialog(BTHDIVerifyUnit.this, attachment);
				}
			}
		});

		// Preview always uses the remote URL through GlobalUrl.getPreviewUrl, whether or not the
		// file was downloaded.
		videoCreateAdapter.setOnPreItemClickListener(new HDIAttachmentAdapter.OnPreItemClickListener()
		{
			@Override
			public void onPreItemClick(View view, int position)
			{
				Log.i("========= ", "预览" + position);
				HDIAttachment attachment = videoHDICreateAttachments.get(position);
				String url = GlobalUrl.getPreviewUrl(BTHDIVerifyUnit.this, attachment.url);
				Intent intent = new Intent(BTHDIVerifyUnit.this, EnclosurePreviewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
	}

	private void initData()
	{
		// Assigned before the detail request, because updateUI calls isDownload, which reads db.
		db = MyApplication.xdb;
		// The pickers are built before getHDILevel starts, because its callback calls
		// pvLevelOptions.setPicker.
		initLevelOptionPicker();
		initDateOptionPicker();
		getHDILevel();
		getContactGroup();
		// Missing extras come back as null and are put into the request parameters unchanged.
		String id = getIntent().getStringExtra("id");
		String pageSign = getIntent().getStringExtra("pageSign");
		String message_type = getIntent().getStringExtra("message_type");
		linked_id = getIntent().getStringExtra("linked_id");
		getHiddenDangerDetail(id, linked_id, pageSign, message_type);//隐患详情
	}

	private void initView()
	{
		rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
		tv_create_user = (TextView) findViewById(R.id.tv_create_user);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_hdi_type = (TextView) findViewById(R.id.tv_hdi_type);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		rl_level = (RelativeLayout) findViewById(R.id.rl_level);
		tv_hdi_level = (TextView) findViewById(R.id.tv_hdi_level);
		rl_handleUser = (RelativeLayout) findViewById(R.id.rl_handleUser);
		tv_handle_user = (TextView) findViewById(R.id.tv_handle_user);
		rl_handleTime = (RelativeLayout) findViewById(R.id.rl_handleTime);
		tv_handle_time = (TextView) findViewById(R.id.tv_handle_time);

		gv_pic_create = (NoScrollGridView) findViewById(R.id.gv_pic_create);
		picCreateAdapter = new HDIPicAttachmentAdapter(this, picHDICreateAttachments);
		gv_pic_create.setAdapter(picCreateAdapter);

		rv_create_video = (NoScrollRecyclerView) findViewById(R.id.rv_create_video);
		// The fully measuring layout manager and disabled nested scrolling let the list lay out at
		// full height inside the page instead of scrolling on its own.
		rv_create_video.setHasFixedSize(true);
		FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
		manager.setOrientation(LinearLayout.VERTICAL);
		rv_create_video.setLayoutManager(manager);
		rv_create_video.setNestedScrollingEnabled(false);
		videoCreateAdapter = new HDIAttachmentAdapter(this, videoHDICreateAttachments);
		rv_create_video.setAdapter(videoCreateAdapter);

		btn_sure = (Button) findViewById(R.id.btn_sure);
		et_handleRemark = (EmojiEditText) findViewById(R.id.et_handleRemark);
		rl_handleRemark = (RelativeLayout) findViewById(R.id.rl_handleRemark);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.left_layout_back:
				finish();
				break;
			case R.id.rl_level:
				// If the levels have not loaded, or the server returned none, the list is empty
				// and a toast is shown instead of an empty picker.
				if (pvLevelOptions != null)
				{
					if (levelOptions1Items.size() > 0)
					{
						pvLevelOptions.show();
					} else
					{
						Toast.makeText(BTHDIVerifyUnit.this, "暂无隐患级别", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.rl_handleUser:
				Intent intent = new Intent(BTHDIVerifyUnit.this, SelectContactShowActivity.class);
				// Passes the groups with their current checked flags so the picker shows the
				// earlier selection; both assignments to contactGroups shown here store an
				// ArrayList, which the cast relies on.
				intent.putParcelableArrayListExtra("contactGroups", (ArrayList<? extends Parcelable>) contactGroups);
				startActivityForResult(intent, REQUEST_SELECT_BY_CONTACT);
				break;
			case R.id.rl_handleTime:
				if (pvTime != null)
				{
					pvTime.show();
				}
				break;
			case R.id.btn_sure:
				// Before the detail has loaded, state is null, so tapping shows the "already
				// confirmed" toast rather than submitting.
				if ("1".equals(state))
				{
					sureAssign();
				} else
				{
					Toast.makeText(BTHDIVerifyUnit.this, "已确认和指派", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	private void sureAssign()
	{
		// Checks run in a fixed order and stop at the first missing field: grade, then handler,
		// deadline and opinion.
		if (levelIndex == -1)
		{
			Toast.makeText(BTHDIVerifyUnit.this, "请选择隐患级别", Toast.LENGTH_SHORT).show();
			return;
		}
		final String dangerGrade = levelOptions1Items.get(levelIndex).dangerGrade;
		final String handleRemark = et_handleRemark.getText().toString();
		// The non_danger grade needs nothing beyond the grade itself; every other grade needs
		// handlers, a deadline and an opinion.
		if (!"non_danger".equals(dangerGrade))
		{
			if (TextUtils.isEmpty(ids))
			{
				Toast.makeText(BTHDIVerifyUnit.this, "请选择隐患处理人", Toast.LENGTH_SHORT).show();
				return;
			}
			// The deadline counts as unset while the label still shows the placeholder that the
			// date picker and the grade reset write back.
			if ("请选择隐患处理期限".equals(tv_handle_time.getText().toString()))
			{
				Toast.makeText(BTHDIVerifyUnit.this, "请选择隐患处理期限", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(handleRemark))
			{
				Toast.makeText(BTHDIVerifyUnit.this, "处理意见不可为空", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		Map<String, Object> params = new HashMap<>();
		params.put("token", SpUtils.readStringValue(this, "token"));
		params.put("id", linked_id);
		params.put("dangerGrade", dangerGrade);
		// With a non_danger grade, the request carries only the token, the id and the grade.
		if (!"non_danger".equals(dangerGrade))
		{
			params.put("handelUser", ids);
			params.put("handelDate", tv_handle_time.getText().toString());
			params.put("handelOpinion", handleRemark);
		}
		// 日志中不输出token
		Map<String, Object> logParams = new HashMap<>(params);
		logParams.remove("token");
		Log.i("=======map ", new Gson().toJson(logParams));
		// Only code "1" shows the message, posts EventEntity(100) and closes the screen; other
		// codes and failures leave the screen open with the input kept.
		XutilsHttp.post2(this, GlobalUrl.HIDDEN_TROUBLE_INVESTIGATION_SURE_ASSIGN_URL, params, new XutilsHttp.XCallBack()
		{
			@Override
			public void onResponse(Model model)
			{
				if ("1".equals(model.code))
				{
					Toast.makeText(BTHDIVerifyUnit.this, model.msg, Toast.LENGTH_SHORT).show();
					postEvent(new EventEntity(100));
					finish();
				}
			}

			@Override
			public void onFail(Throwable e, boolean b)
			{

			}
		}, "确认中...");
	}

	/**
	 * Loads the record behind the notification identified by id, linked_id, pageSign and
	 * message_type.
	 */
	private void getHiddenDangerDetail(String id, String linked_id, String pageSign, String message_type)
	{
		Map<String, String> params = new HashMap<>();
		params.put("token", SpUtils.readStringValue(this, "token"));
		params.put("message_type", message_type);
		params.put("linked_id", linked_id);
		params.put("pageSign", pageSign);
		params.put("id", id);
		XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, params, new XutilsHttp.XCallBack()
		{
			@Override
			public void onResponse(final Model model)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// EventEntity(100) is posted on every response, even when rst is empty,
						// before the UI is filled.
						postEvent(new EventEntity(100));
						if (model.rst != null && model.rst.size() > 0)
						{
							// Only the first entry of rst is shown.
							updateUI(model.rst.get(0));
						}
					}
				});
			}

			@Override
			public void onFail(Throwable e, boolean b)
			{

			}
		});
	}

	/**
	 * Each returned row becomes an HDILevel that keeps dangerGrade and name; the rows are appended
	 * to levelOptions1Items, and setPicker refreshes the already built picker.
	 */
	private void getHDILevel()
	{
		Map<String, String> params = new HashMap<>();
		params.put("token", SpUtils.readStringValue(this, "token"));
		XutilsHttp.get4(this, GlobalUrl.HIDDEN_TROUBLE_INVESTIGATION_RANK_LIST_URL, params, new XutilsHttp.XCallBack()
		{
			@Override
			public void onResponse(final Model model)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (model.rst != null && model.rst.size() > 0)
						{
							for (Rst rst : model.rst)
							{
								HDILevel level = new HDILevel();
								level.dangerGrade = rst.dangerGrade;
								level.name = rst.name;
								levelOptions1Items.add(level);
							}
							pvLevelOptions.setPicker(levelOptions1Items);
						}
					}
				});
			}

			@Override
			public void onFail(Throwable e, boolean b)
			{

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("======== ", "走吗2");
		// Ids and names are rebuilt from scratch on every return from the picker, so the result
		// replaces the earlier selection instead of adding to it.
		StringBuffer userNames = new StringBuffer();
		StringBuffer userIds = new StringBuffer();
		if (requestCode == REQUEST_SELECT_BY_CONTACT && resultCode == REQUEST_SELECT_BY_CONTACT && data != null)
		{
			contactGroups = data.getParcelableArrayListExtra("contactGroups");
			for (ContactGroup group : contactGroups)
			{
				for (InnerRst rst : group.list)
				{
					if (rst.checked)
					{
						// Wrapping both sides in commas matches whole ids only: with userIds
						// "5,12,", the text searched is ",5,12,", which contains ",12," but not
						// ",2,", so a user id 2 is still added and a second 12 is skipped.
						if (!("," + userIds.toString()).contains("," + rst.user_id + ","))
						{
							userIds.append(rst.user_id + ",");
							userNames.append(rst.name + "、");
						}
					}

				}
			}
			if (userIds.toString().length() > 0)
			{
				// Drops the trailing comma, so "5,12," becomes "5,12"; the names lose their
				// trailing "、" the same way.
				ids = userIds.substring(0, userIds.length() - 1);
			}
			if (userNames.toString().length() > 0)
			{
				TextViewUtils.setText(tv_handle_user, userNames.substring(0, userNames.length() - 1));
			} else
			{
				// When nothing is checked, the placeholder returns and ids is cleared, so
				// sureAssign asks for a handler again.
				TextViewUtils.setText(tv_handle_user, "请选择隐患处理人");
				ids = null;
			}
		}
	}

	/**
	 * Builds the grade picker once; its data source is the shared levelOptions1Items, which starts
	 * empty and is filled later by getHDILevel.
	 */
	private void initLevelOptionPicker()
	{
		pvLevelOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener()
		{
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v)
			{
				// Stores the index rather than the object, so sureAssign looks the grade up again
				// in levelOptions1Items.
				levelIndex = options1;
				String levelName = levelOptions1Items.get(options1).getPickerViewText();
				tv_hdi_level.setText(levelName);
				//处理隐患期限、处理人、处理意见控件显隐
				if ("non_danger".equals(levelOptions1Items.get(options1).dangerGrade))
				{
					// Besides hiding the rows, the reset clears ids, the labels, the opinion and
					// every checked flag, so a later switch back to a real grade starts with no
					// stale handler or deadline.
					rl_handleUser.setVisibility(View.GONE);
					rl_handleTime.setVisibility(View.GONE);
					rl_handleRemark.setVisibility(View.GONE);
					tv_handle_user.setText("请选择隐患处理人");
					tv_handle_time.setText("请选择隐患处理期限");
					et_handleRemark.setText("");
					ids = null;
					for (ContactGroup group : contactGroups)
					{
						if (group.checked)
						{
							group.checked = false;
						}
						for (InnerRst rst : group.list)
						{
							if (rst.checked)
							{
								rst.checked = false;
							}
						}
					}
				} else
				{
					rl_handleUser.setVisibility(View.VISIBLE);
					rl_handleTime.setVisibility(View.VISIBLE);
					rl_handleRemark.setVisibility(View.VISIBLE);
				}
			}
		})
				.setTitleText("隐患级别")
				.setBgColor(getResources().getColor(R.color.colorBackGround))
				.setContentTextSize(16)
				.setDividerColor(0xFFCCCCCC)
				.setSelectOptions(0, 0)//设置默认选中项
				.isRestoreItem(true)  //切换时是否还原，设置默认选中第一项。
				.isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
				.build();
		pvLevelOptions.setPicker(levelOptions1Items);//添加数据源
	}

	private void initDateOptionPicker()
	{
		// A chosen date is accepted only if its time is not earlier than
		// TimeUtils.getStartTimeOfDay(); an earlier date writes the placeholder back, which
		// sureAssign treats as no deadline.
		pvTime = new TimePickerBuilder(this, new OnTimeSelectListener()
		{
			@Override
			public void onTimeSelect(Date date, View v)
			{//选中事件回调
				if (date.getTime() >= TimeUtils.getStartTimeOfDay())
				{
					tv_handle_time.setText(TimeUtils.getDateFormatTime(date, "yyyy-MM-dd"));
				} else
				{
					Toast.makeText(BTHDIVerifyUnit.this, "处理期限要大于当前时间", Toast.LENGTH_SHORT).show();
					tv_handle_time.setText("请选择隐患处理期限");
				}
			}
		})
				.setType(new boolean[]{true, true, true, false, false, false})
				.isDialog(true)
				.setTitleText("处理期限")
				.build();
		// In dialog mode the picker would float centred, so its container is stretched to full
		// width and the window is pinned to the bottom with a slide animation.
		Dialog mDialog = pvTime.getDialog();
		if (mDialog != null)
		{
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM);
			params.leftMargin = 0;
			params.rightMargin = 0;
			pvTime.getDialogContainerLayout().setLayoutParams(params);
			Window dialogWindow = mDialog.getWindow();
			if (dialogWindow != null)
			{
				dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
				dialogWindow.setGravity(Gravity.BOTTOM);
			}
		}
	}

	/**
	 * Fills the common detail fields, then decides editability from state and sorts the
	 * attachments into the two lists.
	 */
	private void updateUI(Rst rst)
	{
		TextViewUtils.setText(tv_create_user, rst.create_userName);
		TextViewUtils.setText(tv_create_time, TimeUtils.timeStamp2Date(rst.create_time, "yyyy-MM-dd HH:mm:ss"));
		TextViewUtils.setText(tv_hdi_type, rst.danger_typeName);
		TextViewUtils.setText(tv_describe, rst.danger_describe);
		state = rst.state;
		// Any state other than "1" disables all inputs and shows the stored grade, opinion and,
		// except for non_danger, the stored handlers and deadline; with "1", the inputs stay empty
		// and editable.
		if (!"1".equals(state))
		{
			rl_level.setEnabled(false);
			rl_handleUser.setEnabled(false);
			rl_handleTime.setEnabled(false);
			et_handleRemark.setEnabled(false);
			et_handleRemark.setText(rst.handel_opinion);
			TextViewUtils.setText(tv_hdi_level, rst.danger_gradeName);
			if (!"non_danger".equals(rst.danger_grade))
			{
				TextViewUtils.setText(tv_handle_user, rst.handel_userName);
				TextViewUtils.setText(tv_handle_time, rst.handel_date);
			} else
			{
				rl_handleUser.setVisibility(View.GONE);
				rl_handleTime.setVisibility(View.GONE);
			}
		}
		// FileUtil.isImageUrl on the file name decides the list: images go to the grid, everything
		// else goes to the download list with a "1" or "0" flag from isDownload.
		if (rst.enclosureList != null && rst.enclosureList.size() > 0)
		{
			for (FileAttachment attachment : rst.enclosureList)
			{
				if (FileUtil.isImageUrl(attachment.fileName))
				{
					HDIAttachment HDIAttachment = new HDIAttachment();
					HDIAttachment.size = attachment.fileSize;
					HDIAttachment.name = attachment.fileName;
					HDIAttachment.url = attachment.fileAddr;
					picHDICreateAttachments.add(HDIAttachment);
				} else
				{
					HDIAttachment attachmentEntity = new HDIAttachment();
					attachmentEntity.size = attachment.fileSize;
					attachmentEntity.name = attachment.fileName;
					attachmentEntity.url = attachment.fileAddr;
					if (isDownload(attachment.fileAddr))
					{
						attachmentEntity.isDownload = "1";
					} else
					{
						attachmentEntity.isDownload = "0";
					}
					videoHDICreateAttachments.add(attachmentEntity);
				}
			}
		}
		// Each list is shown only when it has entries, so a record without attachments shows
		// neither block.
		if (picHDICreateAttachments != null && picHDICreateAttachments.size() > 0)
		{
			gv_pic_create.setVisibility(View.VISIBLE);
			picCreateAdapter.setDatas(picHDICreateAttachments);
		} else
		{
			gv_pic_create.setVisibility(View.GONE);
		}
		if (videoHDICreateAttachments != null && videoHDICreateAttachments.size() > 0)
		{
			rv_create_video.setVisibility(View.VISIBLE);
			videoCreateAdapter.setData(videoHDICreateAttachments);
		} else
		{
			rv_create_video.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示下载框
	 */
	private void showDownLoadDialog(final Context context, final HDIAttachment attachment)
	{
		// A null URL stops here, before any dialog or request is created.
		if (attachment.url == null)
		{
			Toast.makeText(context, "附件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
		RelativeLayout rl_dialog = (RelativeLayout) view.findViewById(R.id.dialog_download_view);
		RingProgressBar ringProgressBar = (RingProgressBar) view.findViewById(R.id.ringProgressBar);
		ringProgressBar.setProgress(0);
		TextView tv_fileName = (TextView) view.findViewById(R.id.tv_fileName);
		TextViewUtils.setText(tv_fileName, attachment.name);
		final TextView tv_curProgress = (TextView) view.findViewById(R.id.tv_curProgress);
		final TextView tv_totalProgress = (TextView) view.findViewById(R.id.tv_totalProgress);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		// The dialog cannot be dismissed by back or by an outside touch, so only the cancel button
		// or the download callbacks close it.
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(rl_dialog, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.PopWindowAnimStyle);
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancels by the context tag; the only caller passes this activity, which is also
				// the tag downloadAttachment puts on the request.
				OkGo.getInstance().cancelTag(context);
				dialog.dismiss();
			}
		});
		// The dialog is not shown here; the request's onStart shows it once the download begins.
		downloadAttachment(dialog, attachment,
				ringProgressBar, tv_totalProgress, tv_curProgress);
	}

	/**
	 * 下载附件
	 */
	private void downloadAttachment(final Dialog dialog, final HDIAttachment HDIAttachment,
									final RingProgressBar ringProgressBar, final TextView tv_totalProgress, final TextView tv_curProgress)
	{
		((GetRequest) OkGo.<File>get(HDIAttachment.url)
				.tag(this))
				.execute(new FileCallback(FileGlobalUtils.FILE_HDI_ATTACHMENT, localFileName(HDIAttachment.name))
				{
					@Override
					public void onStart(Request<File, ? extends Request> request)
					{
						super.onStart(request);
						dialog.show();
					}

					@Override
					public void downloadProgress(Progress progress)
					{
						super.downloadProgress(progress);
						// The ring's maximum is reset on every progress callback to the total size
						// reported so far, and both labels show sizes formatted by
						// FileUtil.FormetFileSize.
						ringProgressBar.setMax(progress.totalSize);
						ringProgressBar.setProgress(progress.currentSize);
						//下载进度
						TextViewUtils.setText(tv_curProgress, FileUtil.FormetFileSize(progress.currentSize));
						//下载总进度
						TextViewUtils.setText(tv_totalProgress, FileUtil.FormetFileSize(progress.totalSize));
					}

					@Override
					public void onSuccess(Response<File> response)
					{
						dialog.dismiss();
						File file = response.body();
						try
						{
							// The stored record keeps the remote URL and name that isDownload
							// matches later, plus the size and modified time of the saved file.
							HDIAttachment attachmentEntity = new HDIAttachment();
							attachmentEntity.url = HDIAttachment.url;
							attachmentEntity.name = HDIAttachment.name;
							attachmentEntity.size = String.valueOf(file.length());
							attachmentEntity.createTime = String.valueOf(file.lastModified());
							attachmentEntity.isDownload = "1";
							// If saving the record throws, the error is printed and the file is
							// still opened and flagged below.
							db.saveOrUpdate(attachmentEntity);
							dialog.dismiss();
						} catch (DbException e)
						{
							e.printStackTrace();
						}
						// Opening the file and flipping the item's flag to "1" make the next tap
						// on that item open the file instead of downloading it again.
						FileTypeUtil.openFile(file, BTHDIVerifyUnit.this);
						HDIAttachment.isDownload = "1";
						videoCreateAdapter.notifyDataSetChanged();
						Toast.makeText(BTHDIVerifyUnit.this, "下载成功", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(Response<File> response)
					{
						super.onError(response);
						dialog.dismiss();
						Toast.makeText(BTHDIVerifyUnit.this, "下载失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 判断附件是否存在
	 */
	private boolean isDownload(String url)
	{
		// Returns true only when a stored record has this exact URL and its file still exists in
		// the attachment folder; a null URL, a missing file or a database error all give false.
		Boolean flag = false;
		try
		{
			// Reads every stored attachment record on each call, and updateUI makes one call per
			// non-image attachment.
			List<HDIAttachment> list = db.findAll(HDIAttachment.class);
			if (list != null)
			{
				Log.i("========= ", list.toString());
				// 只看第一条地址相同的记录
				for (HDIAttachment attachment : list)
				{
					if (url != null && url.equals(attachment.url))
					{
						if (new File(FileGlobalUtils.FILE_HDI_ATTACHMENT + File.separator + localFileName(attachment.name)).exists())
						{
							flag = true;
						}
						break;
					}
				}
			} else
			{
				flag = false;
			}
		} catch (DbException e)
		{
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 附件在本地目录中的文件名(去掉路径部分)
	 */
	private static String localFileName(String name)
	{
		// Strips any directory part, so "docs/2/report.pdf" becomes "report.pdf" and the file
		// stays directly in the attachment folder; null passes through unchanged.
		if (name == null)
		{
			return null;
		}
		return new File(name).getName();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregistEvent();
	}

	/**
	 * Fetches the department contact list with flag "2" and hands both result lists to
	 * saveContacts on the UI thread.
	 */
	private void getContactGroup()
	{
		String url = GlobalUrl.CONTACT_DEPARTMENT_LIST_URL;
		Map<String, String> params = new HashMap<>();
		params.put("token", SpUtils.readStringValue(this, "token"));
		params.put("flag", "2");
		XutilsHttp.get(this, url, params, new XutilsHttp.XCallBack()
		{
			@Override
			public void onResponse(final Model model)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						saveContacts(model.rst1, model.rst2);
					}
				});
			}

			@Override
			public void onFail(Throwable e, boolean b)
			{

			}
		});
	}

	/**
	 * Appends one ContactGroup per rst1 entry, then one per rst2 entry, to contactGroups in that
	 * order; groups whose members are all filtered out are still added with an empty list.
	 */
	private void saveContacts(List<Rst1> rsts, List<Rst2> rst2s)
	{
		if (rsts != null && rsts.size() != 0)
		{
			for (int i = 0; i < rsts.size(); i++)
			{
				ContactGroup group = new ContactGroup();
				group.name = rsts.get(i).name;
				List<InnerRst> innerRsts = new ArrayList<>();
				for (InnerRst rst : rsts.get(i).list)
				{
					//去掉自己
					if (!SpUtils.readStringValue(this, "user_id").equals(rst.user_id))
					{
						// Copies each member into a new InnerRst with a pinyin form of the name;
						// checked is not copied, so every member starts unselected.
						InnerRst innerRst = new InnerRst();
						innerRst.user_id = rst.user_id;
						innerRst.photo = rst.photo;
						innerRst.name = rst.name;
						innerRst.namePY = PinyinUtils.getPingYin(rst.name);
						innerRsts.add(innerRst);
					}
				}
				group.list = innerRsts;
				contactGroups.add(group);
			}
		}
		if (rst2s != null && rst2s.size() != 0)
		{
			for (int i = 0; i < rst2s.size(); i++)
			{
				ContactGroup group = new ContactGroup();
				group.name = rst2s.get(i).name;
				List<InnerRst> innerRsts = new ArrayList<>();
				for (InnerRst rst : rst2s.get(i).list)
				{
					//去掉自己
					if (!SpUtils.readStringValue(this, "user_id").equals(rst.user_id))
					{
						// Same filtering and copying as the first loop, applied to the rst2
						// groups.
						InnerRst innerRst = new InnerRst();
						innerRst.user_id = rst.user_id;
						innerRst.photo = rst.photo;
						innerRst.name = rst.name;
						innerRst.namePY = PinyinUtils.getPingYin(rst.name);
						innerRsts.add(innerRst);
					}
				}
				group.list = innerRsts;
				contactGroups.add(group);
			}
		}
	}
}
