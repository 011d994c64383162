/*
 * Records one use of a function room: the user picks or scans a room, picks a grade and class, a
 * subject and a duration, types the lesson content, takes time-stamped photos, then submits
 * everything as one multipart post. Room and grade/class lists load once at creation. Subjects
 * load for the chosen class each time the subject row is tapped. Room and subject each have two
 * sources that replace each other: an index into a list filled from the server, or an id from a
 * scanned QR code, and each path resets the other, so the last one set is submitted. Photos go
 * from the camera through a stamped copy into allSelectedPicture, which the grid shows and submit
 * compresses and uploads.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.CodeEntry;
import com.Garmelix.EZhiXue.bean.Grade;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Room;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.ScoreReportCardPoint;
import com.Garmelix.EZhiXue.bean.Subject;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FileStorage;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.dialog.PopBottomDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as its own listener for clicks, spinner selection, grid taps, the add and delete
 * callbacks from PictureGridAdapter, and EasyPermissions results, so all UI events of this screen
 * land in this class.
 */
public class MultiFunctionalUseAddActivity extends BaseActivity implements View.OnClickListener,
        PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack, AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private RelativeLayout rl_submit;
    /**
     * Tapping rl_classroom opens the room list; tv_place and tv_facility show details of whichever
     * room was last chosen or scanned.
     */
    private RelativeLayout rl_classroom;
    private TextView tv_classroom;
    private TextView tv_place;
    private TextView tv_facility;
    private RelativeLayout rl_class;
    private TextView tv_class;
    private RelativeLayout rl_subject;
    private TextView tv_subject;
    private Spinner sp_number;
    private NoScrollGridView noScrollGridView;
    private EmojiEditText et_context;
    private Button btn_submit;
    private PictureGridAdapter gridAdapter;
    /**
     * Room id from a scanned QR code; submit reads it only when roomIndex is -1, and picking a
     * room from the list sets it back to null.
     */
    private String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multifunctionaluseadd);
        // initView must run first because initData fills the title and spinner it looks up.
        initView();
        initData();
        initListener();
        // Subscribes to the event bus so onMessageEvent can receive CodeEntry messages; onDestroy
        // undoes this.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        // The right header button starts the QR scan flow through cameraTask.
        rl_submit.setOnClickListener(this);
        rl_class.setOnClickListener(this);
        rl_subject.setOnClickListener(this);
        rl_classroom.setOnClickListener(this);
        sp_number.setOnItemSelectedListener(this);
        noScrollGridView.setOnItemClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("功能室使用");
        // Must come before getGradeClass, whose callback calls setPicker on pvGradeClassOptions
        // and needs it built.
        initClassOptionPicker();
        // Duration choices; the spinner position is stored in durationIndex and mapped back
        // through this list at submit, so position 0 sends "1".
        classNumbers.add("1");
        classNumbers.add("2");
        classNumbers.add("3");
        classNumbers.add("4");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.multifunctionuse_spinner, classNumbers);
        adapter.setDropDownViewResource(R.layout.multifunctionuse_spinner_dropdown_style);
        sp_number.setAdapter(adapter);

        // Both requests return asynchronously; until their callbacks fill the lists, the room and
        // class rows only show their "no data" toasts.
        getGradeClass();
        getRoom();
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);
        tv_title = findViewById(R.id.titleName);
        rl_submit = findViewById(R.id.right_layout_add);
        rl_classroom = findViewById(R.id.rl_classroom);
        tv_classroom = findViewById(R.id.tv_classroom);
        tv_place = findViewById(R.id.tv_place);
        tv_facility = findViewById(R.id.tv_facility);
        rl_class = findViewById(R.id.rl_class);
        tv_class = findViewById(R.id.tv_class);
        rl_subject = findViewById(R.id.rl_subject);
        tv_subject = findViewById(R.id.tv_subject);
        sp_number = findViewById(R.id.sp_number);
        noScrollGridView = findViewById(R.id.noScrollgridview);
        // The adapter receives the allSelectedPicture list object and this activity as both the
        // delete and the add callback; setMaxCount(4) is passed to the adapter.
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        gridAdapter.setMaxCount(4);
        noScrollGridView.setAdapter(gridAdapter);
        et_context = findViewById(R.id.et_context);
        btn_submit = findViewById(R.id.btn_submit);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_add:
                cameraTask();
                break;
            case R.id.rl_classroom:
                showRoomDialog();
                break;
            case R.id.rl_class:
                // Both lists stay empty until getGradeClass answers, because its callback always
                // appends the trailing "其他" entry; a failed request leaves them empty and this
                // toast shows.
                if (gradeOptions1Items.size() != 0 && classOptions2Items.size() != 0) {
                    if (pvGradeClassOptions != null) {
                        pvGradeClassOptions.show();
                    }
                } else {
                    Toast.makeText(this, "暂无班级数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_subject:
                // Subjects are fetched again on every tap because they depend on the chosen class;
                // getSubject opens the dialog only after the response.
                getSubject();
                break;
            case R.id.btn_submit:
                subMultiFunctionalUse();
                break;
        }
    }

    private void showRoomDialog() {
        if (roomNames.size() == 0) {
            Toast.makeText(this, "暂无教室", Toast.LENGTH_SHORT).show();
            return;
        }
        // roomNames and rooms are appended in the same loop in getRoom, so a dialog position
        // indexes the matching Room directly.
        PopBottomDialog.showBottomDialog(this, roomNames, "教室", tv_classroom, new PopBottomDialog.DataCallBack() {
            @Override
            public void selectDataCallBack(View view, int position, long id) {
                roomIndex = position;
                // An empty place or facility falls back to a bracketed placeholder rather than
                // keeping the previous room's text.
                if (TextUtils.isEmpty(rooms.get(position).roomPlace)) {
                    TextViewUtils.setText(tv_place, "[暂无教室位置]");
                } else {
                    TextViewUtils.setText(tv_place, rooms.get(position).roomPlace);
                }
                if (TextUtils.isEmpty(rooms.get(position).roomFacility)) {
                    tv_facility.setText("[暂无教室设备]");
                } else {
                    tv_facility.setText(rooms.get(position).roomFacility);
                }
                // Clearing the scanned id makes the list choice the one that submit sends.
                roomId = null;
            }
        });
    }

    /**
     * roomNames feeds the dialog and rooms holds the Room objects at the same indexes; roomIndex
     * stays -1 until the dialog picks one and is set back to -1 by a QR scan.
     */
    private List<String> roomNames = new ArrayList<>();
    private List<Room> rooms = new ArrayList<>();
    private int roomIndex = -1;

    private void getRoom() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        // Appends without clearing, so it relies on being called once, from initData; onFail does
        // nothing and leaves the lists empty.
        XutilsHttp.get(this, GlobalUrl.MULTIFUNCTIONAL_ROOM_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A null or empty rst adds nothing, and the room dialog then shows the "no
                        // classroom" toast.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                Room room = new Room();
                                room.id = rst.id;
                                room.roomName = rst.room_name;
                                room.roomPlace = rst.room_place;
                                room.roomFacility = rst.room_facility;
                                rooms.add(room);
                                roomNames.add(rst.room_name);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
            }
        });
    }

    /**
     * Parallel picker data: gradeOptions1Items[i] owns the class list classOptions2Items[i];
     * gradeIndex and classIndex hold the last picker choice, with -1 meaning none yet.
     */
    private ArrayList<Grade> gradeOptions1Items = new ArrayList<>();
    private ArrayList<ArrayList<GradeClass>> classOptions2Items = new ArrayList<>();
    private int gradeIndex = -1;
    private int classIndex = -1;

    /**
     * Paired by index like rooms; getSubject refills them for each class and the class picker
     * clears them when the class changes.
     */
    private List<String> subjectNames = new ArrayList<>();
    private List<Subject> subjects = new ArrayList<>();
    private int subjectIndex = -1;

    private void showSubjectDialog() {
        if (subjectNames.size() == 0) {
            Toast.makeText(this, "暂无科目", Toast.LENGTH_SHORT).show();
            return;
        }

        PopBottomDialog.showBottomDialog(this, subjectNames, "科目", tv_subject, new PopBottomDialog.DataCallBack() {
            @Override
            public void selectDataCallBack(View view, int position, long id) {
                subjectIndex = position;
                // A list pick overrides any subject id that came from a QR scan.
                subject_id = null;
            }
        });
    }

    private void getSubject() {
        // gradeIndex and classIndex are always set together in the picker handler, so checking
        // classIndex is enough for both indexes below to be valid.
        if (classIndex == -1) {
            Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        // For the trailing "其他" class the value put here is null.
        params.put("class_id", classOptions2Items.get(gradeIndex).get(classIndex).class_id);
        // The logged copy drops the token so it does not reach the log.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.i("======= ", new Gson().toJson(logParams));
        XutilsHttp.get(this, GlobalUrl.SUBJECT_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes each response replace the previous class's subjects
                        // instead of adding to them.
                        subjectNames.clear();
                        subjects.clear();
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                Subject subject = new Subject();
                                subject.id = rst.id;
                                subject.subjectName = rst.subjectName;
                                subjects.add(subject);
                                subjectNames.add(rst.subjectName);
                            }
                        }
                        // Always offer an "other" subject without id
                        Subject subject = new Subject();
                        subject.id = null;
                        subject.subjectName = "其他";
                        subjects.add(subject);
                        subjectNames.add("其他");
                        // The dialog is opened only from here, after the list is rebuilt for the
                        // current class.
                        showSubjectDialog();
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
            }
        });
    }

    List<String> classNumbers = new ArrayList<>();

    private void getGradeClass() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get4(this, GlobalUrl.GRADE_CLASS_ALL_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // One Grade per row; a grade without classes still gets an empty list so
                        // the two lists stay index-aligned, and the picker handler rejects such
                        // grades with a toast.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                gradeOptions1Items.add(new Grade(rst.gradeId, rst.gradeName));
                                if (rst.classList != null && rst.classList.size() != 0) {
                                    ArrayList<GradeClass> classList = new ArrayList<>();
                                    for (ScoreReportCardPoint classPoint : rst.classList) {
                                        classList.add(new GradeClass(classPoint.classId, classPoint.className));
                                    }
                                    classOptions2Items.add(classList);
                                } else {
                                    classOptions2Items.add(new ArrayList<GradeClass>());
                                }
                            }
                        }
                        // Trailing "other" grade with a single "other" class, both without id
                        gradeOptions1Items.add(new Grade(null, "其他"));
                        ArrayList<GradeClass> classList = new ArrayList<>();
                        classList.add(new GradeClass(null, "其他"));
                        classOptions2Items.add(classList);
                        // Hands both aligned lists to the picker built in initClassOptionPicker.
                        pvGradeClassOptions.setPicker(gradeOptions1Items, classOptions2Items);
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
            }
        });
    }

    /**
     * Index into classNumbers; starts at 1, which maps to "2", and onItemSelected replaces it with
     * the spinner position.
     */
    private int durationIndex = 1;
    /**
     * Absolute paths of the photos in the grid; preview results replace it wholesale and
     * handleImageResult appends to it.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();

    private void subMultiFunctionalUse() {
        // A room counts as chosen if either source holds a value: a list index or a scanned id.
        if (roomIndex == -1 && TextUtils.isEmpty(roomId)) {
            Toast.makeText(this, "请选择上课教室", Toast.LENGTH_SHORT).show();
            return;
        }
        // Class has only the picker as its source, so a scanned code alone does not satisfy this
        // check.
        if (gradeIndex == -1 || classIndex == -1) {
            Toast.makeText(this, "请选择上课班级", Toast.LENGTH_SHORT).show();
            return;
        }
        if (subjectIndex == -1 && TextUtils.isEmpty(subject_id)) {
            Toast.makeText(this, "请选择上课科目", Toast.LENGTH_SHORT).show();
            return;
        }
        String content = et_context.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "上课内容不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (allSelectedPicture.size() == 0) {
            Toast.makeText(this, "请上传现场拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        // Raw Map because the values mix Strings with the File[] put under "files" below, which
        // postMulFile receives with the text fields.
        Map params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        // The list choice wins when present; after a QR scan roomIndex is -1, so the scanned
        // roomId is sent.
        if (roomIndex != -1) {
            params.put("room_id", rooms.get(roomIndex).id);
        } else {
            params.put("room_id", roomId);
        }
        // Both class_id and grade_id are null when the trailing "其他" grade and class are chosen.
        params.put("class_id", classOptions2Items.get(gradeIndex).get(classIndex).class_id);
        params.put("grade_id", gradeOptions1Items.get(gradeIndex).grade_id);
        if (subjectIndex == -1) {
            params.put("subject_id", subject_id);
        } else {
            params.put("subject_id", subjects.get(subjectIndex).id);
        }
        params.put("class_content", content);
        // Example: spinner position 2 gives classNumbers.get(2), which is "3".
        params.put("duration", classNumbers.get(durationIndex));
        Map logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.i("=========== ", new Gson().toJson(logParams));

        // Upload compressed copies of the selected pictures
        File[] files = new File[allSelectedPicture.size()];
        for (int i = 0; i < allSelectedPicture.size(); i++) {
            // Each picture is compressed into a new UUID-named .jpg under
            // FileGlobalUtils.FILE_IMAGE, passing 100 as the last argument; allSelectedPicture
            // keeps the original paths, so another submit compresses them again.
            String path = ImageUtils.compressImage(allSelectedPicture.get(i), FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg", 100);
            File file = new File(path);
            files[i] = file;
        }
        params.put("files", files);
        XutilsHttp.postMulFile(this, GlobalUrl.MULTIFUNCTIONAL_ADD_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" posts the event and closes the screen; any other code, or onFail,
                // leaves the form filled so it can be sent again.
                if ("1".equals(model.code)) {
                    postEvent(new EventEntity(15));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
            }
        }, "提交中...");
    }


    @Override
    public void deleteImageCallBack(int position) {
        // Removes by the position the adapter reports, then hands the changed list back to the
        // adapter.
        allSelectedPicture.remove(position);
        gridAdapter.setAllSelectedPicture(allSelectedPicture);
    }

    @Override
    public void addImageCallBack() {
        // requestCameraPermissions is given request code 0; when the check does not pass here,
        // case 0 of onRequestPermissionsResult opens the camera after the user grants it. The
        // camera opens only while fewer than 8 paths are held.
        if (PermissionUtils.getInstance(this).requestCameraPermissions(this, 0)) {
            if (allSelectedPicture.size() < 8) {
                goCamera();
            }
        }
    }

    /**
     * Request codes that onActivityResult routes on: REQUEST_CODE for the QR scanner, REQUEST_PRE
     * for the picture preview, and TAKE_PICTURE further down for the camera.
     */
    public static final int REQUEST_CODE = 111;
    /**
     * Path of the latest stamped copy written by handleImageResult.
     */
    private String waterCameraPath = null;
    private static final int REQUEST_PRE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                // Only grantResults[0] is checked; an empty array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (allSelectedPicture.size() < 8) {
                        goCamera();
                    }
                } else {
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted; each branch reacts to requestCode alone, and when the
        // preview returns no data the current list is kept.
        if (requestCode == REQUEST_PRE) {
            if (data != null) {
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
            }
        } else if (requestCode == 10) {
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        } else if (requestCode == REQUEST_CODE) {
            handleQRResult(data);
        } else if (requestCode == TAKE_PICTURE) {
            // A cancelled capture leaves no decodable image at cameraPath, so handleImageResult
            // adds nothing.
            handleImageResult();
        }
    }

    private void handleImageResult() {
        // onActivityResult already runs on the main thread, so runOnUiThread runs this at once,
        // and decoding and writing the JPEG happen on the UI thread.
        MultiFunctionalUseAddActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // cameraPath was set by getOutputMediaFileUri just before the camera started;
                    // decodeFile returns null when that file is missing or cannot be decoded.
                    Bitmap bitmap = BitmapFactory.decodeFile(cameraPath);
                    if (bitmap != null) {
                        FileStorage fileStorage = new FileStorage();
                        File fileDir = fileStorage.getCropIconDir();
                        String timeStamp = new SimpleDateFormat(
                                "yyyyMMdd_HHmmss").format(new Date());
                        // The name has second resolution (IMG_ plus yyyyMMdd_HHmmss), so two shots
                        // in the same second map to one file, and the contains check below keeps
                        // it from being listed twice.
                        File file = new File(fileDir.getPath() + File.separator + "IMG_"
                                + timeStamp + ".jpg");
                        waterCameraPath = file.getAbsolutePath();
                        FileOutputStream outputStream = new FileOutputStream(file);
                        try {
                            // imageAddTimeFlag returns a stamped bitmap, written as JPEG at
                            // quality 100 on Bitmap.compress's 0 to 100 scale; the finally block
                            // closes the stream even when compress or flush throws.
                            ImageUtils.imageAddTimeFlag(bitmap).compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                        if (!allSelectedPicture.contains(waterCameraPath)) {
                            allSelectedPicture.add(waterCameraPath);
                            // Attaching the adapter again makes the grid rebuild its cells with
                            // the new entry.
                            noScrollGridView.setAdapter(gridAdapter);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(MultiFunctionalUseAddActivity.this, "保存照片失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void handleQRResult(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // Result types other than success or failure are ignored silently, as are missing data
            // and extras.
            if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                String result = bundle.getString(CodeUtils.RESULT_STRING);
                Log.i("=======result ", result);
                if (!TextUtils.isEmpty(result)) {
                    // The decoded text is sent as the id for the scan lookup.
                    getQRScanResult(result);
                }
            } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                Toast.makeText(MultiFunctionalUseAddActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    private static final int TAKE_PICTURE = 520;
    private String cameraPath = null;

    protected void goCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Must run before the intent starts: it stores cameraPath, which handleImageResult later
        // decodes.
        Uri uri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    protected Uri getOutputMediaFileUri() {
        FileStorage fileStorage = new FileStorage();
        File fileDir = fileStorage.getIconDir();
        // File name uses the yyyyMMddHHmmss pattern, so it changes once per second.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        File file = new File(fileDir.getPath() + File.separator + timeStamp + ".jpg");
        cameraPath = file.getAbsolutePath();
        return getUriForFile(getApplicationContext(), file);
    }

    public static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            // Fails fast with an explicit NullPointerException when either argument is null.
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.Garmelix.EZhiXue.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate so the bus stops delivering CodeEntry events to a
        // destroyed activity.
        unregistEvent();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position maps straight into classNumbers: 0 to "1" through 3 to "4".
        durationIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PicturePreActivity.class);
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        // The preview's result replaces the picture list.
        startActivityForResult(intent, REQUEST_PRE);
    }

    /**
     * EasyPermissions calls this method again once the REQUEST_CAMERA_PERM request is granted, so
     * the scanner opens without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    public void cameraTask() {
        String[] perms = {android.Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // The result comes back to onActivityResult under REQUEST_CODE and goes to
            // handleQRResult.
            startActivityForResult(new Intent(this, QRScanActivity.class), REQUEST_CODE);
        } else {
            EasyPermissions.requestPermissions(this, "需要请求camera权限", REQUEST_CAMERA_PERM, perms);
        }
    }

    public static final int REQUEST_CAMERA_PERM = 101;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, "执行onPermissionsGranted()...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Only a permanent denial opens the settings prompt under REQUEST_CAMERA_PERM; an ordinary
        // denial does nothing, so the next tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, "当前App需要申请camera权限,需要打开设置页面么?")
                    .setTitle("权限申请")
                    .setPositiveButton("确认")
                    .setNegativeButton("取消", null)
                    .setRequestCode(REQUEST_CAMERA_PERM)
                    .build()
                    .show();
        }

    }

    /**
     * ThreadMode.MAIN makes EventBus deliver this on the main thread; the image at the URI is
     * resolved to a file path and decoded as a QR code, and a result feeds getQRScanResult like a
     * camera scan.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodeEntry codeEntry) {
        Uri uri = codeEntry.uri;
        if (uri != null) {
            try {

                CodeUtils.analyzeBitmap(ImageUtils.getImageAbsolutePath(this, uri), new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                        Log.i("======result ", result);
                        if (!TextUtils.isEmpty(result)) {
                            getQRScanResult(result);
                        }

                    }

                    @Override
                    public void onAnalyzeFailed() {
                        Toast.makeText(MultiFunctionalUseAddActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                // Exceptions from path resolution or analysis show the same toast as a failed
                // decode.
                e.printStackTrace();
                Toast.makeText(MultiFunctionalUseAddActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Built once in initClassOptionPicker and filled later by setPicker in getGradeClass; onClick
     * shows it only when both lists are non-empty.
     */
    private OptionsPickerView pvGradeClassOptions;

    private void initClassOptionPicker() {
        pvGradeClassOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Grades that came without classes have an empty list; choosing one shows a toast
                // and changes no state.
                if (classOptions2Items.get(options1).isEmpty()) {
                    Toast.makeText(MultiFunctionalUseAddActivity.this, "暂无班级数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                String tx = gradeOptions1Items.get(options1).getPickerViewText()
                        + classOptions2Items.get(options1).get(options2).getPickerViewText();
                // The last grade is always the trailing "其他" entry, whose concatenation would read
                // "其他其他", so just "其他" is shown; other choices show the grade text followed by the
                // class text.
                if (options1 == gradeOptions1Items.size() - 1) {
                    tv_class.setText("其他");
                } else {
                    tv_class.setText(tx);
                }
                gradeIndex = options1;
                classIndex = options2;
                // A new class invalidates the subject choice, including one from a QR scan,
                // because subjects are fetched per class_id.
                tv_subject.setText("请选择科目");
                subjectIndex = -1;
                subject_id = null;
                subjectNames.clear();
                subjects.clear();
            }
        }).setTitleText("班级选择").setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false).build();
    }

    /**
     * Subject id from a QR scan; submit reads it only when subjectIndex is -1, and a list pick or
     * a class change clears it.
     */
    private String subject_id;

    /**
     * Looks up the scanned id on the server and fills room and subject from the first returned
     * row; the class selection is left unchanged.
     */
    private void getQRScanResult(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("id", id);
        XutilsHttp.get4(this, GlobalUrl.MULTIFUNCTIONAL_APPLY_SCAN_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // A null or empty answer means nothing matched the code, and it is reported as an
                // illegal code.
                if (model.rst == null || model.rst.size() <= 0) {
                    Toast.makeText(MultiFunctionalUseAddActivity.this, "非法二维码", Toast.LENGTH_SHORT).show();
                    return;
                }
                Rst rst = model.rst.get(0);
                TextViewUtils.setText(tv_classroom, rst.roomName);
                TextViewUtils.setText(tv_place, rst.roomPlace);
                TextViewUtils.setText(tv_facility, rst.roomFacility);
                TextViewUtils.setText(tv_subject, rst.subjectName);
                // Storing the ids and setting both indexes to -1 makes submit send these scanned
                // ids instead of earlier list choices.
                subject_id = rst.subjectId;
                roomId = rst.roomId;
                subjectIndex = -1;
                roomIndex = -1;
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
                // String.valueOf turns a null message into the text "null" for the log.
                Log.i("======ex ", String.valueOf(e.getMessage()));
            }
        });
    }
}
