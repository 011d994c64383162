/*
 * Builds a form for registering a household in need of aid. It collects village, name, gender,
 * household size, phone, household type, responsible person, poverty reason, optional extra
 * content and pictures, then validates the fields and posts everything as one multipart request.
 * The picture list `allSelectedPicture` is shared by the grid adapter, the picture picker, the
 * preview screen and the upload. It changes through `onActivityResult` and the adapter's delete
 * callback. A `TextWatcher` keeps the `isPhone` flag up to date, and submit checks that flag. When
 * the server answers with code "1", the screen posts `EventEntity(201)` and closes.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The activity handles its own clicks and grid taps, and it is passed twice to
 * `PictureGridAdapter`: once as the delete callback and once as the add-image callback.
 */
public class HelpThePoorAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack {
    private RelativeLayout rl_back, rl_add, rl_sex, rl_type;
    private EmojiEditText  et_phone, et_village, et_name, et_count, et_personLiable, et_reason, et_content;
    private TextView tv_sex, tv_type;
    /**
     * Starts false, so submit is refused until `watcherPhone` sees text of at least 11 characters
     * that passes `FormatUtils.isMobile`.
     */
    private boolean isPhone;
    //    spinner选择
    private OptionsPickerView pvSexOptions, pvTypeOptions;
    //    图片展示
    private NoScrollGridView noScrollGridView;
    private PictureGridAdapter gridAdapter;
    /**
     * The adapter gets this list in `initView`, so adding to or removing from the list and then
     * refreshing the grid is enough to update the display.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    /**
     * Holds only the most recent batch returned by the picture picker, which is merged into
     * `allSelectedPicture` without duplicates.
     */
    private ArrayList<String> selectedPicture    = new ArrayList<>();
    /**
     * These codes serve two purposes: `REQUEST_PICK` is the picker's result code and the
     * storage-permission request code, and `REQUEST_PRE` is the preview's result code and the
     * camera-permission request code.
     */
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_PRE  = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpthepooradd);
        // Must run first, because `initData` and `initListener` use the view fields it assigns.
        initView();
        initData();
        initListener();
        // Pairs with `unregistEvent` in `onDestroy`.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        et_phone.addTextChangedListener(watcherPhone);
        noScrollGridView.setOnItemClickListener(this);

    }

    private void initData() {
        initSexOptionPicker();
        initTypeOptionPicker();

    }

    /**
     * 初始化view
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        rl_add = (RelativeLayout) findViewById(R.id.right_layout);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        et_phone = (EmojiEditText) findViewById(R.id.et_phone);
        et_village = (EmojiEditText) findViewById(R.id.et_village);
        et_name = (EmojiEditText) findViewById(R.id.et_name);
        et_count = (EmojiEditText) findViewById(R.id.et_count);
        et_personLiable = (EmojiEditText) findViewById(R.id.et_personLiable);
        et_reason = (EmojiEditText) findViewById(R.id.et_reason);
        et_content = (EmojiEditText) findViewById(R.id.et_content);

        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        // The cap of 4 matches the `max_num` sent to the picker in `addPicture`.
        gridAdapter.setMaxCount(4);
        noScrollGridView.setAdapter(gridAdapter);

    }


    @Override
    public void onClick(View c) {
        switch (c.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.right_layout:
                // The keyboard is hidden before validation so that error toasts are not covered.
                hideSoftKeyboard();
                addHelpThePoor();
                break;
            case R.id.rl_sex:
                if (pvSexOptions != null)
                    pvSexOptions.show();
                break;
            case R.id.rl_type:
                if (pvTypeOptions != null)
                    pvTypeOptions.show();
                break;
        }
    }

    /**
     * 增加帮扶对象
     */
    private void addHelpThePoor() {
        // Fields are checked in the order shown, and the first failure shows its toast and
        // returns, so each tap gives at most one message.
        final String village = et_village.getText().toString();
        if (TextUtils.isEmpty(village)) {
            Toast.makeText(this, "所属村不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final String name = et_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "姓名不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final String sex = tv_sex.getText().toString();
        // Gender and type come from `TextView`s that show placeholder text until a picker choice
        // is made, so the check compares against that placeholder. The value sent is the label
        // itself, for example "男".
        if ("请选择性别".equals(sex)) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
            return;
        }
        final String count = et_count.getText().toString();
        if (TextUtils.isEmpty(count)) {
            Toast.makeText(this, "家庭人口不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The format flag is checked before the phone text is read.
        if (!isPhone) {
            Toast.makeText(this, "请输入正确联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        final String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "联系电话不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final String type = tv_type.getText().toString();
        if ("请选择贫困户".equals(type)) {
            Toast.makeText(this, "请选择贫困户", Toast.LENGTH_SHORT).show();
            return;
        }
        final String personLiable = et_personLiable.getText().toString();
        if (TextUtils.isEmpty(personLiable)) {
            Toast.makeText(this, "请输入责任人", Toast.LENGTH_SHORT).show();
            return;
        }
        final String reason = et_reason.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(this, "请输入主要致贫原因", Toast.LENGTH_SHORT).show();
            return;
        }

        // The token is read from shared preferences. All other values are the trimmed-free raw
        // texts of the fields.
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("village", village);
        map.put("name", name);
        map.put("gender", sex);
        map.put("population", count);
        map.put("phone", phone);
        map.put("property", type);
        map.put("liable_name", personLiable);
        map.put("poverty_reason", reason);
        // `effective_content` is optional; the key is left out entirely when that field is empty.
        if (!TextUtils.isEmpty(et_content.getText().toString())) {
            map.put("effective_content", et_content.getText().toString());
        }
        // 日志中不输出token
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
            Log.i("==========map ", new Gson().toJson(logMap));

        try {
            // Each picture is recompressed at quality 100 into a new UUID-named jpg under
            // FILE_IMAGE, and files[i] keeps the order of allSelectedPicture. If any compression
            // throws, the user is told and the request is not sent.
            if (allSelectedPicture.size() != 0) {
                File[] files = new File[allSelectedPicture.size()];
                for (int i = 0; i < allSelectedPicture.size(); i++) {
                    String imgUrl = ImageUtils.compressImage(allSelectedPicture.get(i), FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg", 100);
                    files[i] = new File(imgUrl);

                }
                // The key is present only when at least one picture exists, and its value is a
                // `File[]` of the compressed copies, not the original paths.
                map.put("files", files);
            }
        } catch (Exception e) {
            Log.e("======= ", "compressImage failed", e);
            Toast.makeText(this, "图片处理失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }

        // The last argument is the loading text shown while the request runs.
        XutilsHttp.postMulFile(HelpThePoorAddActivity.this, GlobalUrl.HELP_THE_POOR_ADD_URL, map,
                new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(Model model) {
                        // Only code "1" shows the server message and closes the screen. Any other
                        // code leaves the form open with no message.
                        if ("1".equals(model.code)) {
                            Toast.makeText(HelpThePoorAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                            // Posted before `finish` so that screens listening for code 201 can
                            // react to the new entry.
                            postEvent(new EventEntity(201));
                            finish();
                        }

                    }

                    @Override
                    public void onFail(Throwable ex, boolean isOnCallback) {
                        // The form stays filled in, so the user can tap submit again.
                        Toast.makeText(HelpThePoorAddActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                }, "添加中...");
    }

    /**
     * init Wheel Type
     */
    List<String> types = new ArrayList<>();

    private void initTypeOptionPicker() {
        // Items are appended, so the list has three entries only because this method runs once,
        // from `initData`.
        types.add("一般贫困户");
        types.add("低保贫困户");
        types.add("五保贫困户");
        pvTypeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tv_type.setText(types.get(options1));
            }
        }).setTitleText("贫困户属性选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        // A single list makes this a one-level picker, so `option2` and `options3` are ignored.
        pvTypeOptions.setPicker(types);//一级选择器

    }


    /**
     * init Wheel Type
     */
    List<String> sexes = new ArrayList<>();

    private void initSexOptionPicker() {

        // Index 0 is "男" and index 1 is "女", matching `options1` in the callback below.
        sexes.add("男");
        sexes.add("女");
        pvSexOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tv_sex.setText(sexes.get(options1));

            }
        }).setTitleText("性别选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        pvSexOptions.setPicker(sexes);//一级选择器

    }

    TextWatcher watcherPhone = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: after 10 digits, `isPhone` is false and no toast is shown. From the 11th
            // character on, every change runs `isMobile`, and a failing number shows a toast on
            // each keystroke.
            if (!TextUtils.isEmpty(s.toString()) && s.toString().length() >= 11) {
                if (!FormatUtils.isMobile(s.toString())) {
                    isPhone = false;
                    Toast.makeText(HelpThePoorAddActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    isPhone = true;
                }
            } else {
                isPhone = false;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 处理选择返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns paths that are merged without duplicates; for example, [a, b] plus a
        // returned [b, c] becomes [a, b, c]. Resetting the adapter redraws the grid.
        if (resultCode == RESULT_OK && data != null) {
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String pic : selectedPicture) {
                if (!allSelectedPicture.contains(pic)) {
                    allSelectedPicture.add(pic);  //添加选中图片
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        } else if (resultCode == 10 && data != null) {
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        }
    }

    /*---------------------处理图片展示功能------------------------*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview opens at the tapped picture and receives the whole list so it can return an
        // edited copy.
        Intent intent = new Intent(HelpThePoorAddActivity.this, PicturePreActivity.class);
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }

    //删除图片
    @Override
    public void deleteImageCallBack(int position) {
        // `position` from the adapter indexes `allSelectedPicture` directly.
        allSelectedPicture.remove(position); //删除
        gridAdapter.notifyDataSetChanged();
    }

    //检查权限后选择图片
    @Override
    public void addImageCallBack() {
        // The picker opens only if both permission checks return true. After the user grants a
        // permission, the callback below only reports denials, so the user must tap add again.
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(this, REQUEST_PICK) && PermissionUtils.getInstance(this).requestCameraPermissions(this, REQUEST_PRE)) {
            addPicture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PICK:
                // Only the first grant result is checked.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PRE:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        // The current selection and the limit of 4 are sent along, so the picker can show what is
        // already chosen.
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        bundle.putInt("max_num", 4);
        intent.putExtras(bundle);
        // Once four pictures are selected, tapping add does nothing.
        if (allSelectedPicture.size() < 4)
            startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the event registration made in `onCreate`.
        unregistEvent();
    }

}
