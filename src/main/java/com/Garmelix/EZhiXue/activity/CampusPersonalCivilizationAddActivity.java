/*
 * Records a personal campus-civilization entry: the user picks a grade and class, a student from
 * that class, a date and a rating, types a remark, attaches up to four pictures, and submits
 * everything as a multipart post. The grade and class list is fetched when the screen is created
 * and fills two index-aligned lists; gradeIndex and classIndex point into them. Choosing a
 * student, picking pictures and previewing pictures each open a child activity, and their results
 * come back through onActivityResult. The grid adapter, the picker and the preview all work on
 * allSelectedPicture. On a successful submit an event with flag "1" is posted and the screen
 * closes. The event registration made in onCreate is undone in onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.CampusCivilization;
import com.Garmelix.EZhiXue.bean.Grade;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.ScoreReportCardPoint;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Handles its own clicks, taps on grid items, and the picture adapter's add and delete callbacks,
 * so all user input arrives at this one object.
 */
public class CampusPersonalCivilizationAddActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
        PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack{

    private RelativeLayout rl_back;
    private RelativeLayout rl_gradeClass;
    private TextView tv_gradeClass;

    private RelativeLayout rl_studentName;
    private TextView tv_studentName;

    private RelativeLayout rl_date;
    private TextView tv_date;

    private RelativeLayout rl_rank;
    private TextView tv_rank;

    private EmojiEditText et_remark;

    private NoScrollGridView noScrollGridView;
    private PictureGridAdapter gridAdapter;

    private Button btn_submit;

    /**
     * Request code for the picture selector; onActivityResult matches that result by RESULT_OK
     * rather than by this code.
     */
    private static final int REQUEST_PICK = 0;
    /**
     * Request code for the student list; it is the only request code that onActivityResult
     * compares directly.
     */
    private static final int REQUEST_CODE = 20;
    /**
     * Request code for the picture preview, whose result is recognised by result code 10.
     */
    private static final int REQUEST_PRE = 1;

    //选择器控件
    private OptionsPickerView pvGradeClassOptions; //班级
    /**
     * Grades in server order; entry i belongs with classOptions2Items entry i.
     */
    private ArrayList<Grade> gradeOptions1Items = new ArrayList<>();
    /**
     * Classes for each grade at the same index; a grade without classes gets an empty list, so the
     * two lists always have the same length.
     */
    private ArrayList<ArrayList<GradeClass>> classOptions2Items = new ArrayList<>();
    /**
     * -1 means no class has been picked yet; onClick and submit both check this before they index
     * the lists.
     */
    private int gradeIndex = -1;
    private int classIndex = -1;

    /**
     * Set from the student list result and cleared whenever the class changes.
     */
    private Student student;//选中的学生

    private TimePickerView pvTime; //时间选择器控件
    private OptionsPickerView pvRankOptions; //评级列表
    /**
     * Rating labels; the picker index selects one of them, and that text is sent as rateName.
     */
    private ArrayList<String> rankOptions1Items = new ArrayList<>();

    //当前选择的图片地址
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    /**
     * Holds only the last batch returned by the picture selector; the running total is in
     * allSelectedPicture.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campuspersonalcivilizationadd);

        // Views must be bound first, because the pickers and the network callback write into them.
        initView();
        initData();
        initListener();

        // Registers for events; it is paired with unregistEvent in onDestroy.
        registEvent();
    }

    //初始化监听器
    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_gradeClass.setOnClickListener(this);
        rl_studentName.setOnClickListener(this);
        rl_date.setOnClickListener(this);
        rl_rank.setOnClickListener(this);

        noScrollGridView.setOnItemClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initData() {
        initClassOptionPicker();//初始化班级筛选器
        initDateOptionPicker();//初始化日期选择器
        initRankOptionPicker();//初始化评级筛选器

        // The request runs after the pickers are built, because its response calls setPicker on
        // pvGradeClassOptions.
        getGradeClassList();
    }


    //初始化控件
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        //班级
        rl_gradeClass = (RelativeLayout) findViewById(R.id.rl_gradeClass);
        tv_gradeClass = (TextView) findViewById(R.id.tv_gradeClass);
        //姓名
        rl_studentName = (RelativeLayout) findViewById(R.id.rl_studentName);
        tv_studentName = (TextView) findViewById(R.id.tv_studentName);
        //时间
        rl_date = (RelativeLayout) findViewById(R.id.rl_date);
        tv_date = (TextView) findViewById(R.id.tv_date);

        //评级
        rl_rank = (RelativeLayout) findViewById(R.id.rl_rank);
        tv_rank = (TextView) findViewById(R.id.tv_rank);
        //事项
        et_remark = (EmojiEditText) findViewById(R.id.et_remark);

        //图片
        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        // The adapter is given the shared picture list, and this activity acts as both its delete
        // callback and its add callback.
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        // Four pictures at most, the same limit that addPicture enforces and passes to the
        // selector as max_num.
        gridAdapter.setMaxCount(4); //设置最多显示的图片数量
        noScrollGridView.setAdapter(gridAdapter);
        //按钮
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit: //保存提交
                submit();
                break;
            case R.id.left_layout: //返回
                finish();
                break;
            case R.id.rl_gradeClass: //班级选项
                // Both lists stay empty until the class request succeeds with data, so until then
                // this toast is shown instead of the picker.
                if (gradeOptions1Items.size() == 0 || classOptions2Items.size() ==0){
                    Toast.makeText(this, "暂无班级数据", Toast.LENGTH_SHORT).show();
                }else {
                    if (pvGradeClassOptions != null) {
                        pvGradeClassOptions.show();
                    }
                }
                break;
            case R.id.rl_date: //日期选项
                if (pvTime != null) {
                    pvTime.show();
                }
                break;
            case R.id.rl_studentName: //姓名选项
                // Students can only be listed once a class is known, since its ids are passed to
                // the student screen.
                if (gradeIndex == -1 || classIndex ==-1){
                    Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(this,ClassStudentActivity.class);
                    intent.putExtra("grade_id",gradeOptions1Items.get(gradeIndex).grade_id);
                    intent.putExtra("class_id",classOptions2Items.get(gradeIndex).get(classIndex).class_id);
                    // The display label is the grade name followed directly by the class name,
                    // with no separator.
                    intent.putExtra("class",gradeOptions1Items.get(gradeIndex).grade_name+classOptions2Items.get(gradeIndex).get(classIndex).class_name);
                    startActivityForResult(intent,REQUEST_CODE);
                }
                break;
            case R.id.rl_rank: //评级选项
                if (pvRankOptions != null) {
                    pvRankOptions.show();
                }
                break;
        }
    }

    //接收返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches are tried in order: RESULT_OK with data is treated as a picture selection,
        // result code 10 as a preview result, and any other result for REQUEST_CODE as a student
        // choice.
        if (resultCode == RESULT_OK && data != null) {
            //选择照片回调
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            // Merges without duplicates; if the list holds [a, b] and the selector returns [b, c],
            // the list becomes [a, b, c].
            for (String p : selectedPicture) {
                if (!allSelectedPicture.contains(p)) {
                    allSelectedPicture.add(p);
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }

        } else if (resultCode == 10 && data != null) {
            //照片预览回调
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        }else if (REQUEST_CODE == requestCode && data!=null){
            //选择学生姓名回调
            Bundle bundle = data.getBundleExtra("bundle");
            // A null student leaves the previous name on screen.
            student = bundle.getParcelable("student");
            if (student!=null){
                tv_studentName.setText(student.name);
            }
        }
    }


    //图片点击监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PicturePreActivity.class);
        // The preview opens at the tapped picture and receives the whole list, so its result can
        // replace the list.
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }

    //图片-删除监听
    @Override
    public void deleteImageCallBack(int position) {
        // The position comes from the adapter, which shows the same list, so it indexes
        // allSelectedPicture directly.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    //图片-选择监听
    @Override
    public void addImageCallBack() {
        //权限校验(读写、相机)
        if (PermissionUtils.getInstance(CampusPersonalCivilizationAddActivity.this).requestReadSDCardPermissions(this, 0) &&
                PermissionUtils.getInstance(CampusPersonalCivilizationAddActivity.this).requestCameraPermissions(this, 1)) {
            addPicture();
        }
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 0: //读SD卡
                // An empty result array means the request was interrupted, and it is handled like
                // a denial; a grant only removes the toast and does not reopen the picker, so the
                // user taps add again.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(CampusPersonalCivilizationAddActivity.this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1: //相机
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(CampusPersonalCivilizationAddActivity.this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        // The current list is sent so the selector knows what is already chosen.
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        bundle.putInt("max_num", 4);
        intent.putExtras(bundle);
        // With four pictures already selected, the intent is built but nothing is started.
        if (this.allSelectedPicture.size() < 4) {
            this.startActivityForResult(intent, REQUEST_PICK);
        }
    }

    /*获取班级列表*/
    private void getGradeClassList(){
        Map<String, String> map = new HashMap<>();
        // Every request is authorised with the token kept in shared preferences.
        map.put("token", SpUtils.readStringValue(this,"token"));

        XutilsHttp.get(this, GlobalUrl.GRADE_CLASS_ALL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The list and picker updates are posted to the UI thread so the views change
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result leaves both lists empty, which keeps the class
                        // row showing its no-data toast.
                        if (model.rst!= null && model.rst.size()!=0){
                            for (Rst r : model.rst){
                                gradeOptions1Items.add(new Grade(r.gradeId,r.gradeName));
                                // A missing or empty class list still adds an entry, so grade i
                                // and class list i stay aligned.
                                if (r.classList != null && r.classList.size() != 0){
                                    ArrayList<GradeClass> grades = new ArrayList<>();
                                    for (ScoreReportCardPoint s : r.classList){
                                        grades.add(new GradeClass(s.classId,s.className));
                                    }
                                    classOptions2Items.add(grades);
                                }else {
                                    classOptions2Items.add(new ArrayList<GradeClass>());
                                }
                            }
                            // Two levels: the picker shows the classes of whichever grade is
                            // selected in the first column.
                            pvGradeClassOptions.setPicker(gradeOptions1Items, classOptions2Items);

                        }
                    }
                });
            }
            @Override
            public void onFail(Throwable ex, boolean isCancelled) {

            }
        });
    }

    //初始化班级选择器
    private void initClassOptionPicker() {
        pvGradeClassOptions = new OptionsPickerBuilder(CampusPersonalCivilizationAddActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // A grade with no classes has nothing at options2, so the method returns before
                // any indexing and the previous class choice stays in place.
                if (classOptions2Items.get(options1).isEmpty()) {
                    Toast.makeText(CampusPersonalCivilizationAddActivity.this, "该年级暂无班级", Toast.LENGTH_SHORT).show();
                    return;
                }
                String tx = gradeOptions1Items.get(options1).getPickerViewText() +
                        classOptions2Items.get(options1).get(options2).getPickerViewText();

                tv_gradeClass.setText(tx);
                // These indexes are what submit later reads the grade and class ids from.
                gradeIndex = options1;
                classIndex = options2;

                // Changing the class drops the chosen student, so a student from another class
                // cannot be submitted.
                student = null;
                tv_studentName.setText("请选择学生");
            }
        })
                .setTitleText("班级选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
    }

    //初始化时间选择器
    private void initDateOptionPicker() {
        //时间选择器
        pvTime = new TimePickerBuilder(CampusPersonalCivilizationAddActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Log.i("pvTime", "onTimeSelect");
                // Only the date part is kept, formatted as yyyy-MM-dd, and submit sends this text
                // as-is.
                tv_date.setText(com.Garmelix.EZhiXue.utils.TimeUtils.getDateFormatTime(date, "yyyy-MM-dd"));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setTitleText("日期选择")
                .build();
        // In dialog mode the picker is inside a Dialog; its content is stretched full width with
        // no side margins and the window slides in from the bottom.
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
    }

    //初始化评级选择器
    private void initRankOptionPicker() {
        //评级选择器
        rankOptions1Items.add("优秀");
        // The order of this list fixes the picker index: index 0 is the first label, 1 the second,
        // 2 the third.
        rankOptions1Items.add("良好");
        rankOptions1Items.add("差");

        pvRankOptions = new OptionsPickerBuilder(CampusPersonalCivilizationAddActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = rankOptions1Items.get(options1);
                tv_rank.setText(tx);
            }
        })
                .setTitleText("评分选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        // A single column, so onOptionsSelect only uses options1.
        pvRankOptions.setPicker(rankOptions1Items);
    }

    //提交事件
    private void submit(){
        //校验班级
        if (gradeIndex == -1 || classIndex ==-1){
            Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show();
        }else {
            if (student == null){
                Toast.makeText(this, "请选择学生", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.i("====== ",student.toString());
            // A missing date is detected by comparing the row's text with its prompt string, so
            // the layout's initial text must be exactly this string.
            if ("请选择日期".equals(tv_date.getText().toString())){
                Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show();
                return;
            }
            String remark = et_remark.getText().toString();
            if (TextUtils.isEmpty(remark)){
                Toast.makeText(this, "事项不可为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The same prompt-text comparison is used for the rating row.
            if ("请选择评价".equals(tv_rank.getText().toString())){
                Toast.makeText(this, "请选择评价", Toast.LENGTH_SHORT).show();
                return;
            }

            //如果都满足要求，提交事件
            Map<String,Object> obj = new HashMap<>();
            obj.put("token", SpUtils.readStringValue(this,"token"));

            obj.put("gradeId",gradeOptions1Items.get(gradeIndex).grade_id);
            obj.put("classId",classOptions2Items.get(gradeIndex).get(classIndex).class_id);
            obj.put("studentId",student.id);
            obj.put("date",tv_date.getText().toString());
            obj.put("remark",remark);
            obj.put("rateName",tv_rank.getText().toString());
            obj.put("type","1");

            //日志中不输出token
            Map<String,Object> logMap = new HashMap<>(obj);
            logMap.remove("token");
            Log.i("==========map ",new Gson().toJson(logMap));
            //上传图片
            try {
                if (allSelectedPicture.size() != 0){
                    // One File per picture, in the same order as allSelectedPicture.
                    File [] files = new File[allSelectedPicture.size()];
                    for (int i=0 ; i < allSelectedPicture.size();i++){
                        // Each picture is compressed into a new .jpg under
                        // FileGlobalUtils.FILE_IMAGE with a random UUID name, so repeated submits
                        // never overwrite earlier copies.
                        String filePath = ImageUtils.compressImage(allSelectedPicture.get(i), FileGlobalUtils.FILE_IMAGE + File.separator
                                + UUID.randomUUID().toString() + ".jpg", 100);
                        files[i] = new File(filePath);
                    }
                    // Files are added only after every picture has compressed; if one throws, the
                    // catch below tells the user and the form is not sent.
                    obj.put("files",files);
                }
            } catch (Exception e) {
                Log.e("submit", "compress image failed", e);
                Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
                return;
            }

            XutilsHttp.postMulFile(this, GlobalUrl.CAMPUS_CIVILIZATION_ADD, obj, new XutilsHttp.XCallBack() {
                @Override
                public void onResponse(Model model) {
                    // Only code "1" counts as success; any other code leaves the form open and
                    // shows nothing.
                    if ("1".equals(model.code)){
                        Toast.makeText(CampusPersonalCivilizationAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                        CampusCivilization campusCivilization = new CampusCivilization();
                        campusCivilization.flag = "1";
                        // Posts the event with flag "1" through postEvent before finishing, for
                        // any subscriber registered for it.
                        postEvent(campusCivilization);
                        finish();
                    }
                }

                @Override
                public void onFail(Throwable ex, boolean isCancelled) {

                }
            },"添加中...");


        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the event registration made in onCreate.
        unregistEvent();
    }
}
