/*
 * Shows a paged list of morning inspection records that can be filtered by date, grade, class and
 * student name. Each filter choice or search tap goes through refreshData, which clears the list,
 * resets to page 1 and bumps requestSeq before getMorningInspectCheckList builds the query from
 * the current indexes and tab text. Pulling the footer calls loadMoreData, which appends the next
 * page to the same list. Grade and class options load asynchronously into shared lists that back
 * the drop-down adapters. A response whose sequence number is older than requestSeq is dropped, so
 * results from a superseded filter never mix into the list.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ListDropDownAdapter;
import com.Garmelix.EZhiXue.adapter.MorningInspectCheckPersonalAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MorningInspectCheck;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DropDownMenu;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.MaxHeightListView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MorningInspectCheckSearchActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener{
	private DropDownMenu mDropDownMenu;
	private RelativeLayout rl_back;
	private EmojiEditText et_studentName;
	private TextView tv_search;
	/**
	 * Tab order here must match the order of popupViews and the tab positions 0, 1 and 2 handled
	 * in handTabClick.
	 */
	private String headers[] = { "日期", "年级", "班级" };
	private List<View> popupViews = new ArrayList<>();
	private ListDropDownAdapter gradeAdapter;
	private List<DDMItem> dates = new ArrayList<>();
	private List<DDMItem> grades = new ArrayList<>();
	private List<DDMItem> classes = new ArrayList<>();
	private ListDropDownAdapter dateAdapter;
	private ListDropDownAdapter classAdapter;
	/**
	 * Starts on position 1 ("按日"), so the first request sends the tab text, today's date, with
	 * queryType 2.
	 */
	private int dateIndex = 1;
	/**
	 * Index 0 is the "全部" entry put first in grades, and it means no gradeId is sent.
	 */
	private int gradeIndex = 0;
	/**
	 * Index 0 is the "全部" entry in classes, and it means no classId is sent.
	 */
	private int classIndex = 0;
	private PullToRefreshScrollView mSwipeRefreshLayout;
	private View empty_view;
	private NoScrollRecyclerView rv_morninginspectcheck;
	private MorningInspectCheckPersonalAdapter adapter;
	private List<MorningInspectCheck> morningInspectChecks = new ArrayList<>();
	/**
	 * One-based page number: refreshData resets it to 1 and loadMoreData increments it before
	 * requesting.
	 */
	private int pageIndex = 1;//当前页码
	private int pageSize = 10;//页面大小
	/**
	 * Bumped only by refreshData; each list request captures it, and a response is applied only if
	 * it still matches.
	 */
	private int requestSeq = 0;
	/**
	 * Rebuilt on every showTimeDialog call rather than reused.
	 */
	private TimePickerView pvTime;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morninginspectchecksearch);
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);

		mSwipeRefreshLayout.setOnRefreshListener(this);
	}

	/**
	 * Builds one list view per tab on the shared date, grade and class lists, hosts the record
	 * list inside the drop-down content, wires item clicks, then starts the grade fetch and the
	 * first page request.
	 */
	private void initData() {
		final MaxHeightListView dateListView = new MaxHeightListView(this);
		dateListView.setDividerHeight(0);
		dateListView.setListViewHeight(600);
		dateAdapter = new ListDropDownAdapter(this,dates);
		dateListView.setAdapter(dateAdapter);

		final MaxHeightListView gradeListView = new MaxHeightListView(this);
		gradeListView.setDividerHeight(0);
		gradeListView.setListViewHeight(600);
		gradeAdapter = new ListDropDownAdapter(this,grades);
		gradeListView.setAdapter(gradeAdapter);

		final MaxHeightListView classListView = new MaxHeightListView(this);
		classListView.setDividerHeight(0);
		classListView.setListViewHeight(600);
		classAdapter = new ListDropDownAdapter(this,classes);
		classListView.setAdapter(classAdapter);

		popupViews.add(dateListView);
		popupViews.add(gradeListView);
		popupViews.add(classListView);

		View contentView = getLayoutInflater().inflate(R.layout.morninginspectchecksearch_dropdownmenu_contain, null);
		mSwipeRefreshLayout = (PullToRefreshScrollView) contentView.findViewById(R.id.swipeRefreshLayout);
		// BOTH turns on header pull (refresh) and footer pull (load more), and onRefresh tells
		// them apart.
		mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
		empty_view = contentView.findViewById(R.id.empty_view);
		rv_morninginspectcheck = (NoScrollRecyclerView)contentView.findViewById(R.id.rv_morninginspectcheck);
		rv_morninginspectcheck.setHasFixedSize(true);
		FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayout.VERTICAL);
		rv_morninginspectcheck.setLayoutManager(layoutManager);
		rv_morninginspectcheck.setNestedScrollingEnabled(false);
		adapter = new MorningInspectCheckPersonalAdapter(this,morningInspectChecks);
		rv_morninginspectcheck.setAdapter(adapter);

		mDropDownMenu.setDropDownMenu(this,Arrays.asList(headers), popupViews, contentView);

		dateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Position 0 refreshes at once; positions 1 and 2 refresh only after a time is
				// picked in the dialog's onTimeSelect.
				dateAdapter.setCheckItem(position);
				dateIndex = position;
				mDropDownMenu.closeMenu();
				switch (position){
					case 0:
						mDropDownMenu.getTab(MorningInspectCheckSearchActivity.this,0).setText("全部");
						refreshData();
						break;
					case 1:
						Log.i("======== ", "按天选择");
						showTimeDialog(mDropDownMenu.getTab(MorningInspectCheckSearchActivity.this,0),"按日",0);
						break;
					case 2:
						Log.i("======== ", "按月选择");
						showTimeDialog(mDropDownMenu.getTab(MorningInspectCheckSearchActivity.this,0),"按月",1);
						break;
				}

			}
		});
		gradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gradeAdapter.setCheckItem(position);
				gradeIndex = position;
				mDropDownMenu.setTabText(grades.get(position).name);
				mDropDownMenu.closeMenu();
				// A real grade defers the refresh to getClassList's response, because the class
				// list must be rebuilt for that grade first.
				if (grades.size() > 0 && gradeIndex != -1 && gradeIndex != 0){
					Log.i("======= ", "获取班级数据");
					getClassList(grades.get(gradeIndex).id);
				}else{
					// Choosing "全部" drops the class options and resets classIndex to 0 so no stale
					// classId goes into the query.
					classes.clear();
					classAdapter.setDDMitems(classes);
					classIndex = 0;
					mDropDownMenu.setTabText("全部",4);
					refreshData();
				}
			}
		});

		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				classAdapter.setCheckItem(position);
				classIndex = position;
				// The class id is read from classes at classIndex when the query is built, so the
				// list must not change between this click and refreshData.
				mDropDownMenu.setTabText(classes.get(position).name);
				mDropDownMenu.closeMenu();
				refreshData();
			}
		});

		mDropDownMenu.setOnTabClick(new DropDownMenu.OnTabClick() {
			@Override
			public void onTabClick(View tabView, int tabPosition, String tabText) {
				Log.i("======= ", tabPosition + " " + tabText);
				handTabClick(tabView,tabPosition);
			}
		});

		// Tab 0 text is the date source for the query: with dateIndex 1,
		// getMorningInspectCheckList sends this text as queryDate.
		mDropDownMenu.setTabText(TimeUtils.getCurStartTime("yyyy-MM-dd"),0);


		initDate();
		getGradeList();

		// This first request runs with requestSeq still 0, so its response is accepted unless a
		// refresh starts first.
		getMorningInspectCheckList(pageIndex,pageSize);
	}

	private void initView() {
		rl_back = (RelativeLayout)findViewById(R.id.left_layout);
		tv_search = (TextView)findViewById(R.id.tv_search);
		et_studentName = (EmojiEditText)findViewById(R.id.et_studentName);
		mDropDownMenu = (DropDownMenu)findViewById(R.id.dropDownMenu);
		et_studentName = (EmojiEditText)findViewById(R.id.et_studentName);
		tv_search = (TextView)findViewById(R.id.tv_search);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_layout:
				hideSoftKeyboard();
				finish();
				break;
			case R.id.tv_search:
				refreshData();
				break;
			default:
				break;
		}
	}

	/**
	 * Tab positions 0, 1 and 2 open the date, grade and class menus.
	 */
	private void handTabClick(View tabView, int tabPosition) {
		switch (tabPosition){
			case 0:
				handleDateClick(dates,tabView);
				break;
			case 1:
				Log.i("========== ","年级选择");
				handleGradeClick(grades,tabView);
				break;
			case 2:
				Log.i("========== ","班级选择");
				handleClassClick(classes,tabView);
				break;
		}
	}

	/**
	 * Positions 0, 1 and 2 here must match the switch in the date item click and the dateIndex
	 * checks in getMorningInspectCheckList.
	 */
	private void initDate() {
		dates.clear();
		DDMItem item = new DDMItem();
		item.id = "0";
		item.name = "全部";
		dates.add(item);

		DDMItem item1 = new DDMItem();
		item1.id = "1";
		item1.name = "按日";
		dates.add(item1);

		DDMItem item2 = new DDMItem();
		item2.id = "2";
		item2.name = "按月";
		dates.add(item2);

		dateAdapter.setDDMitems(dates);
	}

	/**
	 * On success, rebuilds classes with a "全部" entry at index 0 and the grade's classes after it,
	 * then refreshes the list. Because the entry is always added, the size check always passes. On
	 * failure, classes is left empty and classIndex reset, so the class tab shows the "no data"
	 * toast.
	 */
	private void getClassList(String gradeId){
		Map<String, String> map = new HashMap<>();
		map.put("token", SpUtils.readStringValue(this,"token"));
		map.put("gradeId", gradeId);
		// the token is left out of the log
		Map<String, String> logMap = new HashMap<>(map);
		logMap.remove("token");
		Log.i("=======map ", new Gson().toJson(logMap));
		XutilsHttp.get4(this, GlobalUrl.CLASS_LIST_URL, map, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(final Model model) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						classes.clear();
						DDMItem item = new DDMItem();
						item.id = "-1";
						item.name = "全部";
						classes.add(item);
						// A null or empty rst leaves only the "全部" entry.
						if (model.rst != null && model.rst.size() != 0) {
							for (Rst rst : model.rst){
								DDMItem item2 = new DDMItem();
								item2.id = rst.classId;
								item2.name = rst.className;
								classes.add(item2);
							}

						}
						if (classes.size() > 0){
							classAdapter.setDDMitems(classes);
							mDropDownMenu.setTabText("班级",4);
							classIndex = 0;
							refreshData();
						}
					}
				});
			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						classes.clear();
						classAdapter.setDDMitems(classes);
						classIndex = 0;
						mDropDownMenu.setTabText("班级",4);
					}
				});
			}
		});
	}

	/**
	 * Fills grades with a "全部" entry at index 0, then each returned grade. On failure nothing
	 * changes, so grades stays empty and tapping the grade tab shows a toast instead of opening.
	 */
	private void getGradeList(){
		Map<String, String> map = new HashMap<>();
		map.put("token", SpUtils.readStringValue(this,"token"));
		XutilsHttp.get3(this, GlobalUrl.GRADE_SUBJECT_LIST, map, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(final Model model) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						grades.clear();
						DDMItem item = new DDMItem();
						item.id = "-1";
						item.name = "全部";
						grades.add(item);
						if (model.rst != null && model.rst.size() != 0) {
							for (Rst rst : model.rst){
								DDMItem item2 = new DDMItem();
								item2.id = rst.gradeId;
								item2.name = rst.gradeName;
								grades.add(item2);
							}

						}
						if (grades.size() > 0){
							gradeAdapter.setDDMitems(grades);
						}
					}
				});
			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
			}
		});
	}

	/**
	 * Opens the menu only when there are options, otherwise it toasts; the grade and class
	 * handlers follow the same pattern.
	 */
	private void handleDateClick(List<DDMItem> date, final View tabView) {
		if (date != null && date.size() > 0) {
			mDropDownMenu.switchMenu(tabView);
		} else {
			Toast.makeText(this,"暂无日期数据",Toast.LENGTH_SHORT).show();
		}
	}

	private void handleGradeClick(List<DDMItem> grades, final View tabView) {
		if (grades != null && grades.size() > 0) {
			mDropDownMenu.switchMenu(tabView);
		} else {
			Toast.makeText(this,"暂无年级数据",Toast.LENGTH_SHORT).show();
		}
	}

	private void handleClassClick(List<DDMItem> classes, final View tabView) {
		// The class menu opens only once a real grade is selected, since classes are fetched per
		// grade.
		if (gradeIndex == -1 || gradeIndex == 0){
			Toast.makeText(this,"请先选择年级",Toast.LENGTH_SHORT).show();
		}else{
			if (classes != null && classes.size() > 0) {
				mDropDownMenu.switchMenu(tabView);
			} else {
				Toast.makeText(this,"暂无班级数据",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A header pull reloads from page 1 and a footer pull appends the next page; each sets the
	 * loading labels and stamps the current time into the last-updated label.
	 */
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(this,System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
		if (refreshView.isShownHeader()){
			mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+label);
			Log.i("===== ","下拉加载数据");
			refreshData();
		}
		if (refreshView.isShownFooter()){
			mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
			mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+label);
			Log.i("===== ","上拉加载数据");
			loadMoreData();
		}
	}

	/**
	 * Clearing the list and bumping requestSeq makes any response still in flight from the old
	 * filter be ignored, so the new page 1 starts from an empty list.
	 */
	public void refreshData(){
		morningInspectChecks.clear();
		pageIndex = 1;
		requestSeq++;
		getMorningInspectCheckList(pageIndex,pageSize);
	}

	/**
	 * Does not bump requestSeq, so the page is appended to the current list; if it fails, onFail
	 * steps pageIndex back.
	 */
	public void loadMoreData(){
		pageIndex++;
		getMorningInspectCheckList(pageIndex,pageSize);
	}

	/**
	 * The first parameter carries the page number despite its name; page keeps it for the failure
	 * rollback.
	 */
	private void getMorningInspectCheckList(int pageSizes,int pageSize){
		final int seq = requestSeq;
		final int page = pageSizes;
		Map<String,String> map = new HashMap<>();
		map.put("token", SpUtils.readStringValue(this,"token"));
		map.put("pageIndex", pageSizes+"");
		map.put("pageSize", pageSize+"");
		// An empty name field adds no studentName filter.
		if (!TextUtils.isEmpty(et_studentName.getText().toString())){
			map.put("studentName", et_studentName.getText().toString());
		}
		// Day mode sends a yyyy-MM-dd text with queryType 2, month mode sends a yyyy-MM text with
		// queryType 1, and "全部" (index 0) sends neither, e.g. month mode with tab text 2024-05
		// sends queryDate=2024-05, queryType=1.
		if (dateIndex == 1){
			map.put("queryDate", mDropDownMenu.getTab(this,0).getText().toString());
			map.put("queryType", "2");
		}else if (dateIndex == 2){
			map.put("queryDate", mDropDownMenu.getTab(this,0).getText().toString());
			map.put("queryType", "1");
		}
		// Ids come from the "全部"-led lists, so index 0 is skipped and any other index picks a real
		// grade or class.
		if (gradeIndex != 0){
			map.put("gradeId", grades.get(gradeIndex).id);
		}
		if (classIndex != 0){
			map.put("classId", classes.get(classIndex).id);
		}
		// the token is left out of the log
		Map<String,String> logMap = new HashMap<>(map);
		logMap.remove("token");
		Log.i("=========== ",new Gson().toJson(logMap));

		XutilsHttp.get(this, GlobalUrl.MORNING_INSPECT_CHECK_LIST_URL, map, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(final Model model) {
				// The spinner is stopped on both response and failure. On failure the list stays
				// as it was and a failed later page steps pageIndex back.
				mSwipeRefreshLayout.onRefreshComplete();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Drops a response from before the latest refreshData, e.g. requestSeq 3
						// with a late reply captured at 2 is ignored.
						if (seq != requestSeq){
							return;
						}

						// Records are appended, not replaced, so the list builds up across pages
						// until the next refreshData clears it.
						if (model.rst != null && model.rst.size() != 0) {
							for (Rst rst : model.rst) {
								MorningInspectCheck morningInspectCheck = new MorningInspectCheck();
								morningInspectCheck.id = rst.id;
								morningInspectCheck.enclosure = rst.enclosure;
								morningInspectCheck.studentName = rst.studentName;
								morningInspectCheck.gender = rst.sex;
								morningInspectCheck.age = rst.age;
								morningInspectCheck.studentPhoto = rst.studentPhoto;
								// Grade and class names are joined with no separator into one
								// display field.
								morningInspectCheck.gradeClass = rst.gradeName+rst.className;
								morningInspectCheck.symptom = rst.symptom;
								morningInspectCheck.symptomName = rst.symptomName;
								morningInspectCheck.check_date = rst.check_date;
								morningInspectCheck.create_time = rst.create_time;
								morningInspectCheck.return_date = rst.return_date;
								morningInspectCheck.diagnostic_result = rst.diagnostic_result;
								morningInspectCheck.medical_unit = rst.medical_unit;
								morningInspectCheck.inspectionTypeName = rst.inspection_typeName;
								morningInspectCheck.contact_phone = rst.contact_phone;
								morningInspectCheck.check_type = rst.check_type;
								morningInspectCheck.remark = rst.remark;
								morningInspectCheck.create_user = rst.create_userName;
								morningInspectChecks.add(morningInspectCheck);
							}
						}
						// The empty view shows only when no records have been collected for the
						// current filter, counting all loaded pages.
						if (morningInspectChecks.size() > 0){
							rv_morninginspectcheck.setVisibility(View.VISIBLE);
							empty_view.setVisibility(View.GONE);
						}else{
							rv_morninginspectcheck.setVisibility(View.GONE);
							empty_view.setVisibility(View.VISIBLE);
						}
						// The adapter gets the same list instance that this method appends to.
						adapter.setDatas(morningInspectChecks);
					}
				});
			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				mSwipeRefreshLayout.onRefreshComplete();
				// Steps back only if this request is still current, was a later page, and no newer
				// page request has moved pageIndex. Example: page 3 fails while pageIndex is 3, so
				// it drops to 2 and the next footer pull asks for page 3 again.
				if (seq == requestSeq && page > 1 && pageIndex == page){
					pageIndex--;
				}
			}
		});
	}

	/**
	 * Type 0 picks a day and writes yyyy-MM-dd into the tab; type 1 picks a month and writes
	 * yyyy-MM. Either way refreshData follows, so the query reads the new text.
	 */
	private void showTimeDialog(final TextView tv_time, String title, final int type){
		pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				if (type == 0){
					tv_time.setText(TimeUtils.getDateFormatTime(date, "yyyy-MM-dd"));
				}else if (type == 1){
					tv_time.setText(TimeUtils.getDateFormatTime(date, "yyyy-MM"));
				}
				refreshData();
			}
		})
				.setType(type == 0 ? new boolean[]{true, true, true, false, false, false } : new boolean[]{true, true, false, false, false, false})
				.isDialog(true)
				.setTitleText(title)
				.build();

		// Shows the picker as a dialog pinned full width to the bottom of the screen with a slide
		// animation; the window tweaks are skipped if there is no dialog or window.
		Dialog mDialog = pvTime.getDialog();
		if (mDialog != null) {

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM);

			params.leftMargin = 0;
			params.rightMargin = 0;
			pvTime.getDialogContainerLayout().setLayoutParams(params);

			Window dialogWindow = mDialog.getWindow();
			if (dialogWindow != null) {
				dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
				dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
			}
		}
		pvTime.show();
	}
}
