/*
 * Shows the classes to patrol before a meal on one date and lets the user attach photos, swap in
 * replacement teachers and submit the result. The class list is fetched once the view exists and
 * the page is visible, then turned into LunchProjectTeacherPatrolClass rows that the adapter
 * draws. Taps from the adapter open a picture picker, a preview screen or a teacher picker, and
 * the class and teacher indexes are saved first. When those screens report back (activity results,
 * an upload callback or a posted LunchProjectContact event), the change is applied at the saved
 * indexes. Submitting sends every class as one JSON string and is allowed only on the query date
 * itself.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.LunchProjectClassLeaderActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectTeacherPatrolActivity;
import com.Garmelix.EZhiXue.activity.PicturePreActivity;
import com.Garmelix.EZhiXue.activity.PictureSelectWorksActivity;
import com.Garmelix.EZhiXue.adapter.LunchProjectTeacherPatrolContactAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ListInfo;
import com.Garmelix.EZhiXue.bean.LunchClassListInfo;
import com.Garmelix.EZhiXue.bean.LunchProjectContact;
import com.Garmelix.EZhiXue.bean.LunchProjectTeacherPatrolClass;
import com.Garmelix.EZhiXue.bean.MealClass;
import com.Garmelix.EZhiXue.bean.MealTeacher;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.bean.ModelLunchProjectMeal;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter reports taps only as positions through these four callbacks; this fragment makes
 * every change to the shared list and then calls notifyDataSetChanged.
 */
public class LunchProjectBeforeMealFragment extends BaseFragment implements View.OnClickListener,
        LunchProjectTeacherPatrolContactAdapter.OnAddImageCallback,
        LunchProjectTeacherPatrolContactAdapter.OnDeleteImageCallback,
        LunchProjectTeacherPatrolContactAdapter.OnPreImageCallback,
        LunchProjectTeacherPatrolContactAdapter.OnSelectItemClickListener {
    /**
     * Set once the view is inflated. Together with isVisible from the base class and
     * mHasLoadedOnce, it gates lazyLoad so the list is fetched only when views exist, the page is
     * shown and nothing has loaded yet.
     */
    private boolean isPrepared;
    /**
     * Becomes true only after a non-empty class list is built, so an empty, hidden or failed
     * response lets a later lazyLoad call fetch again.
     */
    private boolean mHasLoadedOnce;

    /**
     * Cached root view, reused by onCreateView so inflation and setup run once per fragment
     * instance.
     */
    private View view;

    /**
     * flag is copied from the server response and stays null until one arrives; submitBeforeMeal
     * treats null like "0". queryDate starts from the arguments and is replaced by refreshData.
     */
    private String queryDate, flag;//flag 0 未提交，1已提交

    /**
     * The same list instance is handed to the adapter's constructor and to setDatas, so it is
     * changed in place and never reassigned.
     */
    private List<LunchProjectTeacherPatrolClass> lunchProjectTeacherPatrolClasses = new ArrayList<>();
    private NoScrollRecyclerView rv_class;
    private LunchProjectTeacherPatrolContactAdapter adapter;
    private static final int REQUEST_PICK = 0;   //选择照片返回码
    private static final int REQUEST_PRE = 1;   //预览照片返回码
    /**
     * Index of the class, and of the teacher within it, that a child screen was opened for.
     * Picker, preview and replacement results are applied there, and -1 means no row is targeted.
     */
    private int classPosition, contactPosition;
    private Button btn_submit;
    /**
     * When "1", the submit button is hidden. Unless the server reports the patrol as submitted,
     * the empty view is shown instead of the list.
     */
    private String type;
    private View empty_view;

    public LunchProjectBeforeMealFragment() {

    }

    /**
     * onCreateView reads both values back from the arguments, so instances have to be created
     * through this method.
     */
    public static LunchProjectBeforeMealFragment newInstance(String queryDate, String type) {
        LunchProjectBeforeMealFragment lunchProjectBeforeMealFragment = new LunchProjectBeforeMealFragment();
        Bundle args = new Bundle();
        args.putString("queryDate", queryDate);
        args.putString("type", type);
        lunchProjectBeforeMealFragment.setArguments(args);
        return lunchProjectBeforeMealFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pairs with unregistEvent in onDestroy, so onMessageEvent receives events from activity
        // creation until the fragment is destroyed.
        registEvent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on the first call. initView must come first because initData and
        // initListener use the button and adapter it creates, and lazyLoad comes last because it
        // needs isPrepared and the adapter.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lunchprojectbeforemeal, null);
            isPrepared = true;
            queryDate = getArguments().getString("queryDate");
            type = getArguments().getString("type");
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // The cached view may still be attached to the container of an earlier creation. A view
        // can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        btn_submit.setOnClickListener(this);
        adapter.setOnAddImageCallback(this);
        adapter.setOnDeleteImageCallback(this);
        adapter.setOnPreImageCallback(this);
        adapter.setOnSelectItemClickListener(this);
    }

    private void initData() {
        // Hiding the button is what makes type "1" read-only, since submitBeforeMeal is reached
        // only through its click.
        if ("1".equals(type)) {
            btn_submit.setVisibility(View.GONE);
        }
    }

    private void initView(View view) {
        rv_class = (NoScrollRecyclerView) view.findViewById(R.id.rv_class);
        rv_class.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_class.setLayoutManager(linearLayoutManager);
        rv_class.setNestedScrollingEnabled(false);
        adapter = new LunchProjectTeacherPatrolContactAdapter(getActivity(), lunchProjectTeacherPatrolClasses);
        rv_class.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
    }

    @Override
    protected void lazyLoad() {
        // Any failed condition returns silently. Once a non-empty list has loaded, only
        // refreshData fetches again.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getPatrolClassList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 0 and 1 are the storage and camera request codes passed in onAddImage. A denial or
        // an empty result only shows a toast, and granting permission here does not open the
        // picker, so the user taps again.
        switch (requestCode) {
            case 0:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: //提交
                submitBeforeMeal();
                break;
        }
    }

    private void submitBeforeMeal() {
        if ("1".equals(flag)) {
            Toast.makeText(getActivity(), "餐前巡检已提交", Toast.LENGTH_LONG).show();
            return;
        } else {
            // Today and queryDate are both converted with TimeUtils.getTime(..., "0"), and
            // submission continues only when the two longs are equal. For example, a queryDate of
            // tomorrow gives currentTime < queryTiem and stops with the same toast as a past date.
            long currentTime = Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(), "0"));
            long queryTiem = Long.valueOf(TimeUtils.getTime(queryDate, "0"));
            if (currentTime < queryTiem) {
                Toast.makeText(getActivity(), "只可当天进行教师巡查", Toast.LENGTH_LONG).show();
                return;
            } else if (currentTime > queryTiem) {
                Toast.makeText(getActivity(), "只可当天进行教师巡查", Toast.LENGTH_LONG).show();
                return;
            } else {
                // An empty list would post an empty array, so it is stopped here with a toast.
                if (lunchProjectTeacherPatrolClasses.size() == 0) {
                    Toast.makeText(getActivity(), "暂无就餐班级", Toast.LENGTH_LONG).show();
                    return;
                }
                // One MealClass per row carries the school and user ids from SpUtils, the remark,
                // the score and the row's photos joined by getAddr.
                List<MealClass> classes = new ArrayList<>();

                for (LunchProjectTeacherPatrolClass lunchProjectTeacherPatrolClass : lunchProjectTeacherPatrolClasses) {
                    MealClass mealClass = new MealClass();
                    mealClass.schoolId = SpUtils.readStringValue(getActivity(), "school_id");
                    mealClass.userId = SpUtils.readStringValue(getActivity(), "user_id");
                    mealClass.content = lunchProjectTeacherPatrolClass.remark;
                    mealClass.queryDate = queryDate;
                    mealClass.lunchClassId = lunchProjectTeacherPatrolClass.classId;
                    mealClass.addr = getAddr(lunchProjectTeacherPatrolClass.enclosure);
                    mealClass.score = lunchProjectTeacherPatrolClass.score;

                    List<MealTeacher> teachers = new ArrayList<>();
                    for (LunchProjectContact projectContact : lunchProjectTeacherPatrolClass.lunchProjectContactList) {
                        MealTeacher mealTeacher = new MealTeacher();
                        // shouldTeacherUser is always the assigned teacher. teacherUser is the
                        // same id when flag is "1" and replaceUserId for any other flag, as set
                        // either when loading or by onMessageEvent.
                        mealTeacher.shouldTeacherUser = projectContact.userId;
                        if ("1".equals(projectContact.flag)) {
                            mealTeacher.teacherUser = projectContact.userId;
                        } else {
                            mealTeacher.teacherUser = projectContact.replaceUserId;
                        }
                        mealTeacher.checkFlag = projectContact.flag;
                        teachers.add(mealTeacher);
                    }
                    mealClass.userStr = teachers;
                    classes.add(mealClass);
                }

                Log.i("======== ", new Gson().toJson(classes));

                Map<String, Object> params = new HashMap<>();
                // The whole array is sent as one JSON string under the single key "str".
                params.put("str", new Gson().toJson(classes));
                // Disabled to block repeat taps while the request runs. It is re-enabled on a
                // non-"1" code or a failure; on success the host activity finishes instead.
                btn_submit.setEnabled(false);
                XutilsHttpLunchModel.post2(getActivity(), GlobalUrl.LUNCH_PROJECT_PATROL_ARRIVE_URL, params, new XutilsHttpLunchModel.XCallBack() {
                    @Override
                    public void onResponse(ModelLunchProject data) {
                        if ("1".equals(data.code)) {
                            Toast.makeText(getActivity(), data.msg, Toast.LENGTH_SHORT).show();
                            // After success, LunchProjectTeacherPatrolActivity is opened with type
                            // and flag "1" and the current activity is closed.
                            Intent intent = new Intent(getActivity(), LunchProjectTeacherPatrolActivity.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("flag", "1");
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            btn_submit.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFail(Throwable ex, boolean isOnCallback) {
                        btn_submit.setEnabled(true);
                    }
                }, "提交中...");
            }

        }
    }

    /**
     * Joins with commas, then cuts the trailing one, so ["a.jpg","b.jpg"] gives "a.jpg,b.jpg," and
     * then "a.jpg,b.jpg". A null or empty list returns null, and that null becomes addr for a
     * class without photos. It is the reverse of the split(",") used when loading.
     */
    private String getAddr(List<String> list) {
        if (list != null && list.size() > 0) {
            StringBuffer enclousure = new StringBuffer();
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                enclousure.append(iterator.next() + ",");
            }
            return enclousure.toString().substring(0, enclousure.toString().length() - 1);
        }
        return null;
    }

    /**
     * Requests the classes for the stored school_id and queryDate with peg "1". Rows are appended
     * to the list, never replacing it, so refreshData clears first.
     */
    private void getPatrolClassList() {
        Map<String, Object> params = new HashMap<>();
        params.put("schoolId", SpUtils.readStringValue(getActivity(), "school_id"));
        params.put("queryDate", queryDate);
        params.put("peg", "1");
        Log.i("======= ", new Gson().toJson(params));
        XutilsHttpLunchModel.getObject(getActivity(), GlobalUrl.LUNCH_PROJECT_PATROL_CLASS_LIST_URL, params, new XutilsHttpLunchModel.XCallBackMeal() {
            @Override
            public void onResponse(final ModelLunchProjectMeal model) {
                // A response arriving after the fragment has left its activity is dropped, since
                // getActivity() is null then.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rv_class.setVisibility(View.VISIBLE);
                        empty_view.setVisibility(View.GONE);
                        // flag is stored before the branches because the type check below and
                        // later submissions read it.
                        flag = model.flag;
                        if ("1".equals(model.flag)) {
                            btn_submit.setText("已提交");
                            btn_submit.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_lunch_project_button_submit_finish));
                        }

                        // In read-only mode a not-yet-submitted patrol shows only the empty view.
                        // The list is cleared and the indexes reset so no stale row can be
                        // targeted, and mHasLoadedOnce stays false.
                        if ("1".equals(type) && !"1".equals(flag)) {
                            lunchProjectTeacherPatrolClasses.clear();
                            adapter.notifyDataSetChanged();
                            classPosition = -1;
                            contactPosition = -1;

                            rv_class.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                            return;
                        }

                        if (model.lunchClassListInfo != null && model.lunchClassListInfo.size() > 0) {
                            for (LunchClassListInfo classListInfo : model.lunchClassListInfo) {
                                LunchProjectTeacherPatrolClass lunchProjectTeacherPatrolClass = new LunchProjectTeacherPatrolClass();
                                lunchProjectTeacherPatrolClass.classId = classListInfo.lunchClassId;
                                lunchProjectTeacherPatrolClass.className = classListInfo.lunchClassName;
                                // A fresh ArrayList is always used because addPicture and
                                // onPreImage cast enclosure to ArrayList and handleUploadResult
                                // appends to it. A photo value of "x,y" becomes two entries.
                                lunchProjectTeacherPatrolClass.enclosure = new ArrayList<>();
                                if (!TextUtils.isEmpty(classListInfo.photo)) {
                                    lunchProjectTeacherPatrolClass.enclosure.addAll(Arrays.asList(classListInfo.photo.split(",")));
                                }
                                lunchProjectTeacherPatrolClass.remark = classListInfo.content;
                                if ("1".equals(model.flag)) {
                                    lunchProjectTeacherPatrolClass.flag = "1";
                                }

                                List<LunchProjectContact> projectContacts = new ArrayList<>();
                                if (classListInfo.listInfo != null && classListInfo.listInfo.size() > 0) {
                                    // Already submitted: each teacher with a non-null
                                    // shouldTeacherUserName is shown with statu "0" as flag "0"
                                    // and "1" as "1". Any other statu becomes "2", with
                                    // teacherUserName as the replacement. No user ids are set,
                                    // since submission is refused once flag is "1".
                                    if ("1".equals(flag)) {
                                        for (ListInfo listInfo : classListInfo.listInfo) {
                                            if (listInfo.shouldTeacherUserName != null) {
                                                LunchProjectContact contact = new LunchProjectContact();
                                                contact.userName = listInfo.shouldTeacherUserName;
                                                contact.type = "1";
                                                if ("0".equals(listInfo.statu)) {
                                                    contact.flag = "0";
                                                } else if ("1".equals(listInfo.statu)) {
                                                    contact.flag = "1";
                                                } else {
                                                    contact.flag = "2";
                                                    contact.replaceUserName = listInfo.teacherUserName;
                                                }
                                                projectContacts.add(contact);
                                            }
                                        }
                                        lunchProjectTeacherPatrolClass.lunchProjectContactList = projectContacts;
                                    } else {
                                        // Not submitted: each teacher with both positionUser and
                                        // postionUserName starts at flag "1". If the first
                                        // listReplaceInfo entry has both an id and a name, the
                                        // flag becomes "2" with that replacement; later entries
                                        // are ignored.
                                        for (ListInfo listInfo : classListInfo.listInfo) {
                                            if (listInfo.positionUser != null && listInfo.postionUserName != null) {
                                                LunchProjectContact projectContact = new LunchProjectContact();
                                                projectContact.userId = listInfo.positionUser;
                                                projectContact.userName = listInfo.postionUserName;
                                                projectContact.flag = "1";
                                                if (listInfo.listReplaceInfo != null && listInfo.listReplaceInfo.size() > 0) {
                                                    if (listInfo.listReplaceInfo.get(0).teacherUser != null && listInfo.listReplaceInfo.get(0).teacherUserName != null) {
                                                        projectContact.flag = "2";
                                                        projectContact.replaceUserId = listInfo.listReplaceInfo.get(0).teacherUser;
                                                        projectContact.replaceUserName = listInfo.listReplaceInfo.get(0).teacherUserName;
                                                    }
                                                }
                                                projectContacts.add(projectContact);
                                            }
                                        }
                                        lunchProjectTeacherPatrolClass.lunchProjectContactList = projectContacts;
                                    }
                                } else {
                                    // Classes without teacher data get an empty list, never null,
                                    // so the submit loop can iterate every row.
                                    lunchProjectTeacherPatrolClass.lunchProjectContactList = projectContacts;
                                }

                                lunchProjectTeacherPatrolClasses.add(lunchProjectTeacherPatrolClass);
                            }
                            // The only place mHasLoadedOnce becomes true, so only a non-empty list
                            // ends lazy loading.
                            adapter.setDatas(lunchProjectTeacherPatrolClasses);
                            mHasLoadedOnce = true;
                        } else {
                            // Rows added by an earlier load are not cleared here; they are only
                            // hidden behind the empty view.
                            rv_class.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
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
    public void onAddImage(LunchProjectTeacherPatrolContactAdapter.MyViewHolder holder, int position) {
        // classPosition is saved before the permission checks so the later upload result lands on
        // this class. Because of &&, the camera request runs only if the storage check returns
        // true.
        classPosition = position;
        Log.i("========== ", position + "组增加图片");
        if (PermissionUtils.getInstance(getActivity()).requestReadSDCardPermissions(getActivity(), 0)
                && PermissionUtils.getInstance(getActivity()).requestCameraPermissions(getActivity(), 1)) {
            addPicture(holder, position);
        }
    }

    /**
     * 添加图片
     *
     * @param holder
     * @param position
     */
    private void addPicture(LunchProjectTeacherPatrolContactAdapter.MyViewHolder holder, int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PictureSelectWorksActivity.class);
        // The current photos are passed as the preselection, with max_num 2 and a studentId of
        // classId, "_" and the current millis.
        ArrayList<String> urlss = (ArrayList<String>) (lunchProjectTeacherPatrolClasses.get(position).enclosure);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", urlss);
        bundle.putInt("max_num", 2);
        bundle.putString("studentId", lunchProjectTeacherPatrolClasses.get(position).classId + "_" + System.currentTimeMillis());
        intent.putExtras(bundle);
        // The picker's answer arrives in onActivityResult as RESULT_OK carrying
        // intent_selected_picture.
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onDeleteImage(LunchProjectTeacherPatrolContactAdapter.MyViewHolder holder, int classPosition, int enclosurePosition) {
        // Removes by index using the adapter's positions, which must match the current list.
        lunchProjectTeacherPatrolClasses.get(classPosition).enclosure.remove(enclosurePosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPreImage(LunchProjectTeacherPatrolContactAdapter.MyViewHolder holder, int classPosition, int imagePosition) {
        // The preview returns result code 10 with the edited url list, which replaces the photos
        // of this saved class.
        this.classPosition = classPosition;
        Intent intent = new Intent(getActivity(), PicturePreActivity.class);
        ArrayList<String> urls = (ArrayList<String>) (lunchProjectTeacherPatrolClasses.get(classPosition).enclosure);
        intent.putExtra("index", imagePosition);
        intent.putStringArrayListExtra("urls", urls);
        startActivityForResult(intent, REQUEST_PRE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Any RESULT_OK is treated as a picker result whatever the requestCode; the pictures are
        // uploaded and appended later. Code 10 replaces the saved class's photos with the
        // preview's list, and other codes, such as a cancel, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            List<String> selectedPicPath = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            if (selectedPicPath != null && selectedPicPath.size() > 0) {
                handleImage(selectedPicPath);
            }
        } else if (resultCode == 10) {
            //预览页面返回过来的值
            List<String> enclosures = lunchProjectTeacherPatrolClasses.get(classPosition).enclosure;
            ArrayList<String> datas = data.getStringArrayListExtra("urls");
            if (enclosures != null) {
                enclosures.clear();
                enclosures.addAll(datas);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void handleImage(List<String> selectedPicPath) {
        Map<String, Object> params = new HashMap<>();

        // Each picked path is compressed at quality 100 into FILE_IMAGE under a random UUID name.
        // All files then go in one multipart upload under "files", and the server answers with
        // comma-separated addresses.
        File[] files = new File[selectedPicPath.size()];
        for (int i = 0; i < selectedPicPath.size(); i++) {
            String fileName = ImageUtils.compressImage(selectedPicPath.get(i), FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg", 100);
            files[i] = new File(fileName);
        }
        params.put("files", files);
        XutilsHttpLunchModel.postMulFile(getActivity(), GlobalUrl.LUNCH_PROJECT_PATROL_FILE_UPLOAD_URL,
                params, new XutilsHttpLunchModel.XCallBack() {
                    @Override
                    public void onResponse(final ModelLunchProject model) {
                        // Only a "1" code with a non-empty addr changes the list; any other
                        // response or a failure leaves the enclosures as they were.
                        if ("1".equals(model.code) && !TextUtils.isEmpty(model.addr) && getActivity() != null) {
                            // The list and adapter are touched only on the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleUploadResult(model.addr);
                                }
                            });

                        }
                    }

                    @Override
                    public void onFail(Throwable ex, boolean isOnCallback) {
                        // A failure shows a toast only while the fragment is attached.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    private void handleUploadResult(String addr) {
        // The result is dropped when classPosition is -1 after refreshData or out of range because
        // the list shrank during the upload.
        if (classPosition < 0 || classPosition >= lunchProjectTeacherPatrolClasses.size()) {
            return;
        }
        // A reply of "p1,p2" appends two entries after the existing ones, so old photos keep their
        // order ahead of new ones.
        List<String> stringList = Arrays.asList(addr.split(","));
        List<String> enclosures = lunchProjectTeacherPatrolClasses.get(classPosition).enclosure;
        enclosures.addAll(stringList);
        lunchProjectTeacherPatrolClasses.get(classPosition).enclosure = enclosures;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectItemClick(View view, int position, int subPosition) {
        // The indexes are saved for onMessageEvent. The teacher picker is started without a result
        // code, so its choice comes back as a posted LunchProjectContact.
        classPosition = position;
        contactPosition = subPosition;
        Intent intent = new Intent(getActivity(), LunchProjectClassLeaderActivity.class);
        intent.putExtra("flag", "0");
        intent.putExtra("queryDate", queryDate);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)    // 必须加
    public void onMessageEvent(LunchProjectContact contact) {
        // On the main thread, the chosen replacement's id and name are copied into the teacher at
        // the saved indexes and flag "2" is set. submitBeforeMeal then sends replaceUserId as
        // teacherUser.
        super.onMessageEvent(contact);
        if (contact != null) {
            LunchProjectContact projectContact = lunchProjectTeacherPatrolClasses.get(classPosition).lunchProjectContactList.get(contactPosition);
            projectContact.replaceUserId = contact.replaceUserId;
            projectContact.replaceUserName = contact.replaceUserName;
            projectContact.flag = "2";

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the list and resets both indexes, so handleUploadResult's range check ignores a late
     * upload. It reloads for the new date whatever mHasLoadedOnce says.
     */
    public void refreshData(String queryDate) {
        this.queryDate = queryDate;
        lunchProjectTeacherPatrolClasses.clear();
        adapter.notifyDataSetChanged();
        classPosition = -1;
        contactPosition = -1;
        getPatrolClassList();
    }
}
