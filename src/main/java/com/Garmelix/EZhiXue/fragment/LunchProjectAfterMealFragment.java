/*
 * Shows the after-meal hygiene patrol for one query date as a list of lunch classes, lets the user
 * attach, delete and preview photos per class, and submits every class in one request.
 * getPatrolClassList turns the server's class list into LunchProjectTeacherPatrolClass rows held
 * in lunchProjectTeacherPatrolClasses, the same list instance the adapter renders, so the code
 * changes it in place and then notifies the adapter. Photo flows go through the adapter callbacks,
 * then an activity result, and end by editing the enclosure list of the row at classPosition. The
 * server flag "2" marks the patrol as already submitted; type "1" hides the submit button and
 * shows rows only once the patrol has been submitted.
 */
package com.Garmelix.EZhiXue.fragment;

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
import com.Garmelix.EZhiXue.activity.LunchProjectTeacherPatrolActivity;
import com.Garmelix.EZhiXue.activity.PicturePreActivity;
import com.Garmelix.EZhiXue.activity.PictureSelectWorksActivity;
import com.Garmelix.EZhiXue.adapter.LunchProjectTeacherPatrolHygieneAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ListInfo;
import com.Garmelix.EZhiXue.bean.LunchClassListInfo;
import com.Garmelix.EZhiXue.bean.LunchProjectContact;
import com.Garmelix.EZhiXue.bean.LunchProjectTeacherPatrolClass;
import com.Garmelix.EZhiXue.bean.MealClass;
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
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements the adapter's add, delete and preview image callbacks, so each photo action on a row
 * arrives here with the row's adapter position.
 */
public class LunchProjectAfterMealFragment extends BaseFragment implements View.OnClickListener, LunchProjectTeacherPatrolHygieneAdapter.OnAddImageCallback, LunchProjectTeacherPatrolHygieneAdapter.OnDeleteImageCallback, LunchProjectTeacherPatrolHygieneAdapter.OnPreImageCallback{
    /**
     * Set once the view has been inflated; lazyLoad refuses to load before that.
     */
    private boolean isPrepared;
    /**
     * Set only after a non-empty class list has been shown, so later lazyLoad calls skip the
     * request; refreshData ignores it and reloads directly.
     */
    private boolean mHasLoadedOnce;
    private View view;
    private NoScrollRecyclerView rv_class;
    private List<LunchProjectTeacherPatrolClass> lunchProjectTeacherPatrolClasses = new ArrayList<>();
    private LunchProjectTeacherPatrolHygieneAdapter adapter;
    private View empty_view;
    /**
     * Index of the row that the next picker, upload or preview result is applied to; set by
     * onAddImage and onPreImage and reset to -1 whenever the list is cleared.
     */
    private int classPosition;
    /**
     * Serves both as the permission request code for SD card access and as the activity request
     * code for the picture picker.
     */
    private static final int REQUEST_PICK = 0;
    /**
     * Serves both as the permission request code for the camera and as the activity request code
     * for the preview screen.
     */
    private static final int REQUEST_PRE = 1;
    private Button btn_submit;
    private String queryDate;
    private String type;
    /**
     * Submission state copied from the last list response; "2" means the patrol for this date is
     * already submitted.
     */
    private String flag;
    /**
     * The arguments are read back in onCreateView, so the query date and type survive the fragment
     * being recreated by the system.
     */
    public static LunchProjectAfterMealFragment newInstance(String queryDate, String type){
        LunchProjectAfterMealFragment fragment = new LunchProjectAfterMealFragment();
        Bundle bundle = new Bundle();
        bundle.putString("queryDate",queryDate);
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registEvent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initialisation and the first lazyLoad run only once per
        // fragment instance, even when onCreateView is called again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lunchprojectaftermeal, null);

            isPrepared = true;

            queryDate = getArguments().getString("queryDate");
            type = getArguments().getString("type");

            initView(view);
            initData();
            initListener();
            lazyLoad();
        }

        // A cached view may still be attached to its previous container, and returning a view that
        // already has a parent would make the framework throw when it adds the view again.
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
    }

    private void initData() {
        // Type "1" opens the patrol read-only, so there is nothing to submit.
        if("1".equals(type)){
            btn_submit.setVisibility(View.GONE);
        }
    }

    private void initView(View view) {
        rv_class = (NoScrollRecyclerView) view.findViewById(R.id.rv_class);
        rv_class.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_class.setLayoutManager(manager);
        rv_class.setNestedScrollingEnabled(false);
        // The adapter is given the fragment's own list, so later clear, add and remove calls on
        // that list show up after a notify call without passing the list again.
        adapter = new LunchProjectTeacherPatrolHygieneAdapter(getActivity(), lunchProjectTeacherPatrolClasses);
        rv_class.setAdapter(adapter);

        empty_view = view.findViewById(R.id.empty_view);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the view exists, the fragment is visible and no class list has been
        // loaded yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getPatrolClassList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_PICK:
                // grantResults can be empty when the permission request is interrupted, so an
                // empty array is treated the same as a denial.
                if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(getActivity(), "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PRE:
                if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(getActivity(), "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit:
                submitBeforeMeal();
                break;
        }
    }

    private void submitBeforeMeal(){
        // Stops a second submission once the server has reported the patrol as submitted.
        if("2".equals(flag)){
            Toast.makeText(getActivity(), "餐后巡检已提交", Toast.LENGTH_LONG).show();
            return;
        }

        // The current day and queryDate go through TimeUtils.getTime with the same arguments, and
        // the two checks below let the submission go on only when the two values are equal, so
        // only the query date's own day can be submitted.
        long currentSecond = Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(), "0"));
        long queryTime = Long.valueOf(TimeUtils.getTime(queryDate,"0"));
        if(currentSecond < queryTime){
            Toast.makeText(getActivity(), "只可当天进行教师巡查", Toast.LENGTH_LONG).show();
            return;
        }

        if(currentSecond > queryTime){
            Toast.makeText(getActivity(), "只可当天进行教师巡查", Toast.LENGTH_LONG).show();
            return;
        }

        // With no classes there would be nothing to send, so the user is told there are no dining
        // classes.
        if(lunchProjectTeacherPatrolClasses.size() == 0){
            Toast.makeText(getActivity(), "暂无就餐班级", Toast.LENGTH_LONG).show();
            return;
        }

        // Builds one MealClass per row, each carrying the school and user ids from SpUtils along
        // with the row's remark, photos, score and teachers.
        List<MealClass> mealClasses = new ArrayList<>();
        MealClass mealClass = null;
        for(LunchProjectTeacherPatrolClass teacherPatrolClass : lunchProjectTeacherPatrolClasses){
            mealClass = new MealClass();
            mealClass.schoolId = SpUtils.readStringValue(getActivity(), "school_id");
            mealClass.userId = SpUtils.readStringValue(getActivity(), "user_id");
            mealClass.content = teacherPatrolClass.remark;
            mealClass.queryDate = queryDate;
            mealClass.lunchClassId = teacherPatrolClass.classId;
            mealClass.addr = getAddr(teacherPatrolClass.enclosure);
            // Scores are sent as whole numbers: "4.5" becomes 4.5, then 4, then "4", and "5" stays
            // "5". Double.valueOf throws on a null or non-numeric score.
            mealClass.score = String.valueOf(Double.valueOf(teacherPatrolClass.score).intValue());
            // shouldTeacherUser lists the assigned teachers' names, while teacherUser swaps in the
            // substitute's name wherever a row contact has one.
            mealClass.shouldTeacherUser = getShouldTeacherUser(teacherPatrolClass.lunchProjectContactList);
            mealClass.teacherUser = getTeacherUser(teacherPatrolClass.lunchProjectContactList);
            mealClasses.add(mealClass);
        }

        Log.i("======== ", new Gson().toJson(mealClasses));
        Map<String, Object> param = new HashMap<>();
        param.put("str", new Gson().toJson(mealClasses));
        // The button stays disabled while the request runs, so repeated taps cannot send duplicate
        // submissions; it is enabled again on failure or on any code other than "1".
        btn_submit.setEnabled(false);
        XutilsHttpLunchModel.post2(getActivity(), GlobalUrl.LUNCH_PROJECT_PATROL_HYGIENE_URL, param, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(ModelLunchProject model) {
                // On success the patrol activity is opened again with type "1" and flag "2", and
                // this host activity is finished, so the patrol reappears in its read-only,
                // submitted state.
                if("1".equals(model.code)){
                    Toast.makeText(getActivity(), model.msg, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LunchProjectTeacherPatrolActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("flag", "2");
                    startActivity(intent);
                    getActivity().finish();

                }else{
                    btn_submit.setEnabled(true);
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {
                btn_submit.setEnabled(true);
            }
        }, "提交中...");
    }

    /**
     * Joins every contact's userName with commas and drops the trailing comma, so names A and B
     * give "A,B". A null or empty list gives null rather than an empty string.
     */
    private String getShouldTeacherUser(List<LunchProjectContact> lunchProjectContacts){
        if(lunchProjectContacts == null || lunchProjectContacts.size() <= 0){
            return null;
        }

        StringBuffer stringBuilder = new StringBuffer();
        for(LunchProjectContact lunchProjectContact : lunchProjectContacts){
            stringBuilder.append(lunchProjectContact.userName  + ",");
        }
        return stringBuilder.toString().substring(0, stringBuilder.toString().length() -1);
    }

    /**
     * Same join as getShouldTeacherUser, except that a non-null replaceUserName takes the place of
     * userName, so A replaced by C plus B gives "C,B".
     */
    private String getTeacherUser(List<LunchProjectContact> lunchProjectContacts){
        if(lunchProjectContacts == null || lunchProjectContacts.size() <= 0){
            return null;
        }

        StringBuffer stringBuilder = new StringBuffer();
        for(LunchProjectContact lunchProjectContact : lunchProjectContacts){
            if(lunchProjectContact.replaceUserName != null){
                stringBuilder.append(lunchProjectContact.replaceUserName  + ",");
            }else{
                stringBuilder.append(lunchProjectContact.userName  + ",");
            }
        }
        return stringBuilder.toString().substring(0, stringBuilder.toString().length() -1);
    }

    /**
     * Joins the photo addresses with commas, so [u1, u2] gives "u1,u2". Returns null when there
     * are no photos.
     */
    private String getAddr(List<String> enclosures){
        if(enclosures == null || enclosures.size() <= 0){
            return null;
        }

        StringBuffer stringBuilder = new StringBuffer();
        for(String enclosure : enclosures){
            stringBuilder.append(enclosure + ",");
        }
        return stringBuilder.toString().substring(0, stringBuilder.toString().length() -1);
    }

    private void getPatrolClassList(){
        Map<String, Object> param = new HashMap<>();
        param.put("schoolId", SpUtils.readStringValue(getActivity(), "school_id"));
        param.put("queryDate", this.queryDate);
        param.put("peg", "2");
        Log.i("======= ", new Gson().toJson(param));
        XutilsHttpLunchModel.getObject(getActivity(), GlobalUrl.LUNCH_PROJECT_PATROL_CLASS_LIST_URL, param, new XutilsHttpLunchModel.XCallBackMeal() {
            @Override
            public void onResponse(final ModelLunchProjectMeal model) {
                // The response can arrive after the fragment has been detached, when getActivity()
                // is null and there is no UI left to update.
                if (getActivity() == null) {
                    return;
                }
                // View updates are posted through runOnUiThread so that they run on the main
                // thread, whichever thread delivers the callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rv_class.setVisibility(View.VISIBLE);
                        empty_view.setVisibility(View.GONE);

                        // The flag is kept in a field because submitBeforeMeal checks it later to
                        // block resubmission.
                        flag = model.flag;

                        if("2".equals(flag)){
                            btn_submit.setText("已提交");
                            btn_submit.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_lunch_project_button_submit_finish));
                        }

                        // In read-only mode an unsubmitted patrol has nothing to show, so the rows
                        // are cleared and the empty view is shown.
                        if("1".equals(type) && !"2".equals(flag)){
                            lunchProjectTeacherPatrolClasses.clear();
                            adapter.notifyDataSetChanged();
                            classPosition = -1;
                            rv_class.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                            return;
                        }

                        // Rows are appended to the existing list, so callers that reload
                        // (refreshData) clear the list first to avoid duplicates.
                        if(model.lunchClassListInfo != null && model.lunchClassListInfo.size() > 0){

                            for(LunchClassListInfo lunchClassListInfo : model.lunchClassListInfo){
                                LunchProjectTeacherPatrolClass m = new LunchProjectTeacherPatrolClass();
                                m.classId = lunchClassListInfo.lunchClassId;
                                m.className = lunchClassListInfo.lunchClassName;
                                // A submitted patrol keeps the server's score and marks the row
                                // with flag "2"; otherwise every class starts at the default score
                                // "5".
                                if("2".equals(model.flag)){
                                    m.score = lunchClassListInfo.score;
                                    m.flag = "2";
                                }else{
                                    m.score = "5";
                                }
                                m.remark = lunchClassListInfo.content;
                                // enclosure is always a java.util.ArrayList, because addPicture
                                // and onPreImage cast it to ArrayList. The fixed-size list from
                                // Arrays.asList is only copied into it, so later adds and removes
                                // work. For example, "a.jpg,b.jpg" becomes two entries.
                                m.enclosure = new ArrayList<>();
                                if(!TextUtils.isEmpty(lunchClassListInfo.photo)){
                                    m.enclosure.addAll(Arrays.asList(lunchClassListInfo.photo.split(",")));
                                }
                                List<LunchProjectContact> lunchProjectContacts = new ArrayList<>();
                                if(lunchClassListInfo.listInfo != null && lunchClassListInfo.listInfo.size() > 0){
                                    for(ListInfo info : lunchClassListInfo.listInfo){
                                        // A contact is created only when both the position user id
                                        // and name are present; it gets flag "2" and the
                                        // substitute's id and name when the first replacement
                                        // entry has both, and flag "1" otherwise. Only the first
                                        // replacement entry is read.
                                        if(info.positionUser != null && info.postionUserName != null){

                                            LunchProjectContact contact = new LunchProjectContact();
                                            contact.userId = info.positionUser;
                                            contact.userName = info.postionUserName;
                                            contact.flag = "1";
                                            if(info.listReplaceInfo != null && info.listReplaceInfo.size() > 0){
                                                if(info.listReplaceInfo.get(0).teacherUser != null && info.listReplaceInfo.get(0).teacherUserName != null){
                                                    contact.flag = "2";
                                                    contact.replaceUserId = info.listReplaceInfo.get(0).teacherUser;
                                                    contact.replaceUserName = info.listReplaceInfo.get(0).teacherUserName;
                                                }
                                            }
                                            lunchProjectContacts.add(contact);
                                        }
                                    }
                                    m.lunchProjectContactList = lunchProjectContacts;
                                }else{
                                    m.lunchProjectContactList = lunchProjectContacts;
                                }
                                lunchProjectTeacherPatrolClasses.add(m);
                            }
                            // The adapter receives the same list instance it already holds, and
                            // mHasLoadedOnce is set only on this non-empty path, so an empty
                            // result can still be loaded again by lazyLoad.
                            adapter.setDatas(lunchProjectTeacherPatrolClasses);
                            mHasLoadedOnce = true;
                        }else{
                            rv_class.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        });
    }

    /**
     * For contacts flagged "0" this takes replaceUserId; for any other contact it takes userId,
     * skipping null and the literal text "null". Ids are comma-joined with the trailing comma
     * removed, and the result is an empty string when nothing was appended.
     */
    private String getUserIds(List<LunchProjectContact> lunchProjectContacts){
        StringBuffer stringBuffer = new StringBuffer();
        for(LunchProjectContact contact : lunchProjectContacts){
            if("0".equals(contact.flag)){
                stringBuffer.append(contact.replaceUserId + ",");
            }else{
                if(contact.userId != null && !"null".equals(contact.userId))
                stringBuffer.append(contact.userId + ",");
            }
        }
        String userIds = stringBuffer.toString();
        if(stringBuffer.toString().length() > 0){
            userIds = stringBuffer.substring(0, stringBuffer.length() -1);
        }
        return userIds;
    }

    /**
     * Builds the display form of the contacts: a contact flagged "0" shows its substitute's name
     * with the "(代班)" suffix, and the names are joined with "、". For example, substitute C for one
     * contact plus B gives "C(代班)、B". The result is empty when no name was appended.
     */
    private String getUserNames(List<LunchProjectContact> lunchProjectContacts){
        StringBuffer stringBuffer = new StringBuffer();
        for(LunchProjectContact contact : lunchProjectContacts){
            if("0".equals(contact.flag)){
                stringBuffer.append(contact.replaceUserName + "(代班)、");
            }else{
                if(contact.userName != null && !"null".equals(contact.userName))
                stringBuffer.append(contact.userName + "、");
            }
        }
        String userNames = stringBuffer.toString();
        if(stringBuffer.toString().length() > 0){
            userNames = stringBuffer.substring(0, stringBuffer.length() -1);
        }
        Log.i("======= ", userNames);
        return userNames;
    }

    @Override
    public void onAddImage(LunchProjectTeacherPatrolHygieneAdapter.MyViewHolder hodler1, int position) {
        // The row is recorded before the permission checks, so a later picker result knows which
        // row to update.
        this.classPosition = position;
        Log.i("========== ", position + "组增加图片");
        // The picker opens only when both PermissionUtils calls return true; because of the
        // short-circuit &&, the camera check is not reached if the SD card check returns false.
        if(PermissionUtils.getInstance(getActivity()).requestReadSDCardPermissions(getActivity(), REQUEST_PICK) && PermissionUtils.getInstance(getActivity()).requestCameraPermissions(getActivity(), REQUEST_PRE)){
            addPicture(hodler1, position);
        }
    }

    private void addPicture(LunchProjectTeacherPatrolHygieneAdapter.MyViewHolder hodler1, int position) {
        //筛选图片
        Intent intent = new Intent();
        intent.setClass(getActivity(), PictureSelectWorksActivity.class);
        // The row's current photos are passed along as already selected, and max_num is set to 2.
        // The studentId value combines the class id with the current time, so each launch gets a
        // different value.
        ArrayList<String> datas = (ArrayList<String>) lunchProjectTeacherPatrolClasses.get(position).enclosure;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", datas);
        bundle.putInt("max_num", 2);
        bundle.putString("studentId", lunchProjectTeacherPatrolClasses.get(position).classId + "_" + System.currentTimeMillis());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onDeleteImage(LunchProjectTeacherPatrolHygieneAdapter.MyViewHolder hodler1, int hodler1position, int imagePosition) {
        Log.i("========== ", "删除" + hodler1position + "组" + imagePosition + "张图片");
        // Removes the photo from the row's enclosure by its index within the row, then redraws the
        // whole list.
        lunchProjectTeacherPatrolClasses.get(hodler1position).enclosure.remove(imagePosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPreImage(LunchProjectTeacherPatrolHygieneAdapter.MyViewHolder hodler1, int hodler1position, int imagePosition) {
        Log.i("========== ", "预览" + hodler1position + "组" + imagePosition + "张图片");
        // the preview result is applied to the group at classPosition
        this.classPosition = hodler1position;
        Intent intent = new Intent(getActivity(), PicturePreActivity.class);
        ArrayList<String> urls = (ArrayList<String>) lunchProjectTeacherPatrolClasses.get(hodler1position).enclosure;
        intent.putExtra("index",imagePosition);
        intent.putStringArrayListExtra("urls",urls);
        startActivityForResult(intent, REQUEST_PRE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        getActivity();
        // Results are told apart by resultCode, not requestCode: RESULT_OK carries picked local
        // paths under "intent_selected_picture", and code 10 carries the preview's remaining photo
        // list under "urls".
        if (resultCode == getActivity().RESULT_OK) {
            //处理图片
            List<String> paths = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");

            if(paths != null && paths.size() > 0){
                handleImage(paths);
            }

        } else if(resultCode == 10) {
            // The row's list is cleared and refilled instead of being replaced, so the same list
            // instance the row holds stays in use; the row at classPosition ends up with exactly
            // the urls the preview returned.
            List<String> enclosureNetUrls = lunchProjectTeacherPatrolClasses.get(classPosition).enclosure;
            ArrayList<String> urls = data.getStringArrayListExtra("urls");
            if (enclosureNetUrls != null){
                enclosureNetUrls.clear();
                enclosureNetUrls.addAll(urls);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void handleImage(List<String> paths){
        Map<String, Object> param = new HashMap<>();
        File[] files = new File[paths.size()];
        for(int index = 0; index < paths.size(); ++index){
            // Each picked image is compressed into a new file named by a random UUID under
            // FileGlobalUtils.FILE_IMAGE, so uploads never overwrite one another; files[index]
            // lines up with paths[index].
            String filePath = ImageUtils.compressImage(paths.get(index),FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString()+".jpg",100);
            files[index] = new File(filePath);
        }

        param.put("files", files);
        XutilsHttpLunchModel.postMulFile(getActivity(), GlobalUrl.LUNCH_PROJECT_PATROL_FILE_UPLOAD_URL, param, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(ModelLunchProject response) {
                // Only a response with code "1" and a non-empty addr changes the row; other
                // successful responses are dropped without a message.
                if("1".equals(response.code)){
                    if(!TextUtils.isEmpty(response.addr)){
                        handleUploadResult(response.addr);
                    }
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean isFinish) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void handleUploadResult(String addr){
        // classPosition is -1 after a refresh, and the list may have shrunk while the upload ran,
        // so an out-of-range index drops the result.
        if (classPosition < 0 || classPosition >= lunchProjectTeacherPatrolClasses.size()) {
            return;
        }
        // The returned address string is split on commas and appended to the row's existing
        // photos, so "u1,u2" adds two photos; the list is changed in place and the assignment
        // below stores the same reference back.
        List<String> addrs = Arrays.asList(addr.split(","));
        //显示图片
        List<String> newEnclosure;
        newEnclosure = lunchProjectTeacherPatrolClasses.get(classPosition).enclosure;
        newEnclosure.addAll(addrs);
        lunchProjectTeacherPatrolClasses.get(classPosition).enclosure = newEnclosure;
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches to another date by clearing the rows, forgetting the target row and requesting the
     * list straight away, without the lazyLoad checks.
     */
    public void refreshData(String currentDate) {
        this.queryDate = currentDate;
        lunchProjectTeacherPatrolClasses.clear();
        adapter.notifyDataSetChanged();
        classPosition = -1;
        getPatrolClassList();
    }
}
