/*
 * Lets a teacher pick a subject, attach pictures to each of that subject's students, and upload
 * them all in one multipart POST. getSubjectList loads subjects, each with its own student list,
 * into the drop-down menu. Choosing a subject copies references to its students into the list the
 * adapter shows, so both lists share the same Student objects and their urls. The adapter's add
 * and preview callbacks store the tapped row in studentIndex before starting the picker or
 * preview, and onActivityResult writes the returned paths into that student's urls. Submitting
 * checks that every student has a picture, prepares the files and hands them to
 * postAsyncmultiFile, whose OkHttp callback re-enables the button and finishes the screen on
 * success.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ListDropDownAdapter;
import com.Garmelix.EZhiXue.adapter.SchoolworkWorksStudentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.DialogUtils;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DropDownMenuCenter;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学科作业
 */
public class SchoolworkWorksDXCAddActivity extends BaseActivity implements View.OnClickListener,
        SchoolworkWorksStudentAdapter.OnAddImageCallback,
        SchoolworkWorksStudentAdapter.OnDeleteImageCallback,
        SchoolworkWorksStudentAdapter.OnPreImageCallback {
    /**
     * Each code serves twice: as a permission request code (storage for REQUEST_PICK, camera for
     * REQUEST_PRE) and as an activity request code (the picker is started with REQUEST_PICK, the
     * preview with REQUEST_PRE). onActivityResult branches on the result code, not on these.
     */
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_PRE = 1;

    private RelativeLayout rl_back;
    private TextView tv_title;
    private RelativeLayout rl_submit;
    private DropDownMenuCenter mDropDownMenu;
    /**
     * A single tab, so 0 is the only index handTabClick reacts to.
     */
    private String[] headers = {"学科"};
    /**
     * Holds one popup per entry in headers, in the same order, as setDropDownMenu pairs them by
     * index.
     */
    private List<View> popupViews = new ArrayList<>();
    private ListDropDownAdapter subjectAdapter;

    /**
     * Built from the server response, one item per subject, each carrying id, name and its student
     * list; this is where picture paths are read and written.
     */
    private List<DDMItem> subjects = new ArrayList<>();
    /**
     * Index into subjects of the subject now shown; every successful load resets it to 0.
     */
    private int subjectIndex = 0;
    //数据
    private RecyclerView rv_schoolworkworks;
    private FullyLinearLayoutManager manager;

    private SchoolworkWorksStudentAdapter adapter;
    /**
     * The list object handed to the adapter; it is cleared and refilled rather than replaced, and
     * it holds the same Student references as the chosen subject.
     */
    private List<Student> students = new ArrayList<>();
    /**
     * Stays -1 until an add or preview is tapped; onActivityResult uses it to pick the student
     * that receives the result.
     */
    private int studentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolworkworksdxcadd);
        // initView must run first because initData uses mDropDownMenu, and initData must come
        // before initListener because it creates the adapter that initListener registers callbacks
        // on.
        initView();

        initData();

        initListener();

        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        adapter.setOnAddImageCallback(this);
        adapter.setOnDeleteImageCallback(this);
        adapter.setOnPreImageCallback(this);
    }

    private void initData() {
        // init filterView
        final ListView subjectsView = new ListView(this);
        subjectAdapter = new ListDropDownAdapter(this, subjects);
        subjectsView.setDividerHeight(0);
        subjectsView.setAdapter(subjectAdapter);
        popupViews.add(subjectsView);
        subjectsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used as an index into subjects, the list the drop-down
                // adapter was built from.
                subjectAdapter.setCheckItem(position);
                subjectIndex = position;
                mDropDownMenu.setTabText(subjects.get(position).name);
                mDropDownMenu.closeMenu();
                // 联动学生刷新
                students.clear();
                students.addAll(subjects.get(subjectIndex).students);
                adapter.setDatas(students);
            }
        });

        // This view becomes the area under the tab and hosts the student list.
        View contentView = getLayoutInflater().inflate(R.layout.schoolworkworks_dropdownmenu_contain_school, null);
        rv_schoolworkworks = (RecyclerView) contentView.findViewById(R.id.rv_schoolworkworks);
        manager = new FullyLinearLayoutManager(this);
        rv_schoolworkworks.setLayoutManager(manager);

        adapter = new SchoolworkWorksStudentAdapter(this, students);
        rv_schoolworkworks.setAdapter(adapter);

        mDropDownMenu.setDropDownMenu(this, Arrays.asList(headers), popupViews, contentView);
        mDropDownMenu.setOnTabClick(new DropDownMenuCenter.OnTabClick() {
            @Override
            public void onTabClick(View tabView, int index, String tabText) {
                Log.i("======= ", index + " " + tabText);
                handTabClick(tabView, index);
            }
        });

        // Passes 0 as the tab position for setTabText once the subjects arrive.
        getSubjectList(0);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        tv_title = (TextView) findViewById(R.id.titleName);
        rl_submit = (RelativeLayout) findViewById(R.id.right_layout);

        mDropDownMenu = (DropDownMenuCenter) findViewById(R.id.dropDownMenu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.right_layout:
                submitSchoolworkWorks();
                break;
        }
    }

    /**
     * Tab indexes other than 0 fall through the switch and do nothing.
     */
    private void handTabClick(View tabView, int position) {
        switch (position) {
            case 0:
                handleSubjectClick(subjects, tabView);
                break;
        }
    }

    /**
     * 处理学科的点击
     */
    private void handleSubjectClick(List<DDMItem> subjects, View tabView) {
        // Opens the menu only once subjects are loaded; before the response arrives or when it
        // held no subjects, a toast is shown instead.
        if (subjects != null && subjects.size() > 0) {
            mDropDownMenu.switchMenu(tabView);
        } else {
            Toast.makeText(this, "暂无科目数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取科目列表
     */
    private void getSubjectList(final int position) {
        // The teacher id comes from the stored user_id value and is the only query parameter.
        Map<String, String> map = new HashMap<>();
        map.put("teacherId", SpUtils.readStringValue(SchoolworkWorksDXCAddActivity.this, "user_id"));
        Log.i("======== ", new Gson().toJson(map));
        XutilsHttp.get(this, GlobalUrl.SUBJECT_STUDENT_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Moved onto the UI thread because the block changes views and adapter data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so a repeated load replaces subjects instead of appending;
                        // a null or empty rst leaves subjects empty and the tab and student list
                        // unchanged.
                        subjects.clear();
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                DDMItem item = new DDMItem();
                                item.id = rst.id;
                                item.name = rst.subjectName;
                                // Stores the response's student list directly, so later edits to
                                // urls land in those objects.
                                item.students = rst.studentList;
                                subjects.add(item);
                            }
                        }

                        if (subjects.size() > 0) {
                            // 初始化科目
                            subjectAdapter.setDDMitems(subjects);
                            mDropDownMenu.setTabText(subjects.get(0).name, position);
                            subjectIndex = 0;
                            subjectAdapter.setCheckItem(0);
                            // 联动学生刷新
                            students.clear();
                            students.addAll(subjects.get(0).students);
                            adapter.setDatas(students);
                        }
                    }
                });
            }

            // A failed request changes nothing; with no earlier load subjects stays empty and the
            // tab only shows the no-subject toast.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PICK:
                // An empty grantResults, as for a cancelled request, counts as denied; a grant
                // only removes the toast, the picker is not opened until add is tapped again.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PRE:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onAddImage(SchoolworkWorksStudentAdapter.MyViewHolder holder, int position) {
        // Saved before the permission checks so onActivityResult knows which student the pick
        // belongs to.
        studentIndex = position;
        Log.i("========== ", position + "组增加图片");
        /**
         * 查看图片任开图库和相机授权是否打开
         */
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(this, REQUEST_PICK) &&
                PermissionUtils.getInstance(this).requestCameraPermissions(this, REQUEST_PRE)) {
            // Reached only when both helpers return true; because of &&, the camera request is not
            // made when the storage helper returns false.
            addPicture(holder, position);
        }
    }

    /**
     * 增加图片
     *
     * @param holder
     * @param position
     */
    private void addPicture(SchoolworkWorksStudentAdapter.MyViewHolder holder, int position) {
        Intent intent = new Intent();
        intent.setClass(SchoolworkWorksDXCAddActivity.this, PictureSelectWorksActivity.class);
        // The student's urls must be an ArrayList or null at runtime for this cast; it is sent as
        // the already-selected pictures, with max_num limiting the pick to one.
        ArrayList<String> allSelectedPicture = (ArrayList<String>) subjects.get(subjectIndex).students.get(position).urls;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        bundle.putInt("max_num", 1);
        bundle.putString("studentId", subjects.get(subjectIndex).students.get(position).StudentNO);
        intent.putExtras(bundle);
        // A successful pick returns RESULT_OK with intent_selected_picture.
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * 删除指定组的指定图片
     *
     * @param holder   viewholder
     * @param position 第几组
     * @param index    第几个图片
     */
    @Override
    public void onDeleteImage(SchoolworkWorksStudentAdapter.MyViewHolder holder, int position, int index) {
        Log.i("========== ", "删除" + position + "组" + index + "张图片");
        // Removes by index, so index must lie within the student's urls; the Student is shared
        // with the adapter's list, so notifyDataSetChanged shows the change.
        subjects.get(subjectIndex).students.get(position).urls.remove(index);
        adapter.notifyDataSetChanged();
    }

    /**
     * 预览指定组的指定图片
     *
     * @param holder
     * @param position 第几组
     * @param index    第几个图片
     */
    @Override
    public void onPreImage(SchoolworkWorksStudentAdapter.MyViewHolder holder, int position, int index) {
        // Recorded so that the preview's result, returned with result code 10, updates this
        // student.
        studentIndex = position;
        Log.i("========== ", "预览" + position + "组" + index + "张图片");
        /**
         * 预览
         */
        Intent intent = new Intent(this, PicturePreActivity.class);
        ArrayList<String> urls = (ArrayList<String>) subjects.get(subjectIndex).students.get(position).urls;
        intent.putExtra("index", index);
        intent.putStringArrayListExtra("urls", urls);
        startActivityForResult(intent, REQUEST_PRE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is the picker's answer and 10 the preview's; any other result code, such as a
        // cancel, leaves every list untouched.
        if (resultCode == RESULT_OK) {
            List<String> localSelectedPicture = subjects.get(subjectIndex).students.get(studentIndex).urls;
            List<String> allSelectPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            if (localSelectedPicture != null && localSelectedPicture.size() > 0) {
                // Returned paths already present are skipped, so existing [a, b] and returned [b,
                // c] give [a, b, c] with old paths first.
                for (String path : allSelectPicture) {
                    if (!localSelectedPicture.contains(path)) {
                        localSelectedPicture.add(path);
                    }
                }
            } else if (localSelectedPicture != null) {
                localSelectedPicture.addAll(allSelectPicture);
            } else {
                // A student with null urls gets a new list here that is not yet stored on the
                // student; the copy below stores it.
                localSelectedPicture = new ArrayList<>();
                localSelectedPicture.addAll(allSelectPicture);
            }

            // Copied before the student's list is cleared, because localSelectedPicture is usually
            // that same list and clearing it would also empty the merged paths.
            List<String> arr = new ArrayList<>();
            arr.addAll(localSelectedPicture);

            // 储存到指定组
            if (subjects.get(subjectIndex).students.get(studentIndex).urls != null) {
                subjects.get(subjectIndex).students.get(studentIndex).urls.clear();
            } else {
                subjects.get(subjectIndex).students.get(studentIndex).urls = new ArrayList<>();
            }
            // The student's list is filled in place, or freshly created when it was null, so the
            // adapter's shared reference sees the new paths.
            subjects.get(subjectIndex).students.get(studentIndex).urls.addAll(arr);

            adapter.setDatas(subjects.get(subjectIndex).students);
        } else if (resultCode == 10) {
            // The preview returns the urls still kept, which replace the student's list wholesale;
            // a student whose urls is null gets nothing stored.
            List<String> localSelectedPicture = subjects.get(subjectIndex).students.get(studentIndex).urls;
            ArrayList<String> need = data.getStringArrayListExtra("urls");
            if (localSelectedPicture != null) {
                localSelectedPicture.clear();
                localSelectedPicture.addAll(need);
            }
            adapter.setDatas(subjects.get(subjectIndex).students);
        }
    }

    /**
     * 上传服务器
     */
    private void submitSchoolworkWorks() {
        // Stops when no subjects have loaded.
        if (subjects.size() == 0 || subjectIndex == -1) {
            Toast.makeText(this, "暂无科目", Toast.LENGTH_SHORT).show();
            return;
        }

        List<Student> students = subjects.get(subjectIndex).students;

        if (students == null || students.size() == 0) {
            Toast.makeText(this, "暂无学生", Toast.LENGTH_SHORT).show();
            return;
        }

        // The first student with no picture stops the submit and is named in the toast, so a
        // request is only sent when every student has at least one.
        for (Student student : students) {
            if (student.urls == null || student.urls.size() == 0) {
                Toast.makeText(this, "请添加" + student.student_name + "的作品", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Disabled before the files are prepared so the request is not sent twice; both callback
        // paths enable it again.
        rl_submit.setEnabled(false);

        /**
         * 开始上传
         */
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        List<File> fileList = new ArrayList<>();
        StringBuffer stringBuffer = new StringBuffer();
        final Dialog loadingDialog = DialogUtils.createLoadingDialog(this, "上传中...");
        for (Student student : students) {
            List<String> urls = student.urls;
            // One remark per student in list order, each followed by a comma, so remarks good and
            // ok give "good,ok," before trimming; a null remark appends the text null.
            stringBuffer.append(student.remark + ",");
            for (int i = 0; i < urls.size(); i++) {
                /**
                 * 压缩图片，并返回一个新文件
                 */
                String path = ImageUtils.compressImage(urls.get(i),
                        FileGlobalUtils.FILE_IMAGE + File.separator + student.StudentNO + "_" + i +"_"+ UUID.randomUUID().toString() + ".jpg",
                        100);

                // Each file is named by student number, picture position and a random UUID, so
                // names do not repeat across submissions; the .jpg ending sends it down the image
                // branch of postAsyncmultiFile.
                fileList.add(new File(path));
            }
        }

        // A LinkedHashMap keeps insertion order, so the text parts go out as teacherId, courseId,
        // remarkList before the files.
        map.put("teacherId", SpUtils.readStringValue(this, "user_id"));
        map.put("courseId", subjects.get(subjectIndex).id);
        // Drops the trailing comma; the student check above ensures at least one remark was
        // appended, so the buffer is never empty here.
        map.put("remarkList", stringBuffer.substring(0, stringBuffer.length() - 1));

        uploadServer(fileList, GlobalUrl.SCHOOLWORK_WORKS_DXC_ADD_URL, map, loadingDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate.
        unregistEvent();
    }

    /**
     * 上传到服务器
     *
     * @param fileList   上传图片集合
     * @param uploadurl  上传路径
     * @param loadingDialog
     */
    private void uploadServer(List<File> fileList, String uploadurl, LinkedHashMap<String, String> map, final Dialog loadingDialog) {
        // A new client is built for each upload.
        OkHttpClient client = new OkHttpClient();
        postAsyncmultiFile(client, uploadurl, fileList, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a background thread, so button, dialog and toast work is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rl_submit.setEnabled(true);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(SchoolworkWorksDXCAddActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any HTTP response, whatever its status, re-enables the submit button.
                        rl_submit.setEnabled(true);
                    }
                });
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The body can be read only once, so it is kept as a string for parsing.
                String strResponse = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(strResponse);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Success needs code 1 and a msg containing 成功; code 0 shows a failure toast,
                    // while any other code, or code 1 without that text, shows nothing.
                    if (code == 1 && msg.contains("成功")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SchoolworkWorksDXCAddActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                // Posts an EventEntity with code 61 and then closes the screen.
                                postEvent(new EventEntity(61));
                                SchoolworkWorksDXCAddActivity.this.finish();
                            }
                        });
                    } else if (code == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SchoolworkWorksDXCAddActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or lacks code or msg, is logged and reported as a failure.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SchoolworkWorksDXCAddActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Files whose names contain none of .png, .jpg or .gif are sent with this type.
     */
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Used for every file whose name contains .png, .jpg or .gif, including jpg and gif files.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Builds a form-data body with every param as a text part, in the map's iteration order, then
     * one part named file per entry in multifiles, and enqueues the POST so callback gets the
     * result asynchronously.
     */
    public static void postAsyncmultiFile(OkHttpClient client, String url, List<File> multifiles, Map<String, String> params, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (params != null) {
            // map 里面是请求中所需要的 key 和 value
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, params.get(key));
            }
        }

        // The two branches differ only in the non-image header, which gets a filesize value when
        // params is present.
        if (params == null) {
            for (int i = 0; i < multifiles.size(); i++) {

                // Matched with contains, so a name such as a.jpg.bak also takes the image branch.
                if (multifiles.get(i).getName().contains(".png")
                        || multifiles.get(i).getName().contains(".jpg") || multifiles.get(i).getName().contains(".gif")) {
                    Headers headers = Headers.of("Content-Disposition", "form-data; name=\"file\";filename=\"" + multifiles.get(i).getName() + "\"");
                    // 创建 RequestBody 传递图片文件
                    RequestBody fileBody = RequestBody.create(MEDIA_TYPE_PNG, multifiles.get(i));
                    builder.addPart(headers, fileBody).build();

                } else {
                    Headers header = Headers.of("Content-Disposition", "form-data; name=\"file\";filename=\"" + multifiles.get(i).getName() + "\"");
                    RequestBody fileBody = RequestBody.create(MEDIA_TYPE_STREAM, multifiles.get(i));
                    builder.addPart(header, fileBody).build();
                }

            }
        } else {
            for (int i = 0; i < multifiles.size(); i++) {
                // The length is used only for the filesize value in the non-image header.
                long l = multifiles.get(i).length();
                if (multifiles.get(i).getName().contains(".png")
                        || multifiles.get(i).getName().contains(".jpg") || multifiles.get(i).getName().contains(".gif")) {
                    Headers headers = Headers.of("Content-Disposition", "form-data; name=\"file\";filename=\"" + multifiles.get(i).getName() + "\"");
                    // 创建 RequestBody 传递图片文件
                    RequestBody fileBody = RequestBody.create(MEDIA_TYPE_PNG, multifiles.get(i));
                    builder.addPart(headers, fileBody);

                } else {
                    Headers header = Headers.of("Content-Disposition", "form-data; name=\"file\";filename=\"" + multifiles.get(i).getName() + "\";filesize=" + l);
                    RequestBody fileBody = RequestBody.create(MEDIA_TYPE_STREAM, multifiles.get(i));
                    builder.addPart(header, fileBody);
                }

            }
        }

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // enqueue returns at once; the client runs the call and calls callback on completion or
        // failure.
        client.newCall(request).enqueue(callback);

    }

}
