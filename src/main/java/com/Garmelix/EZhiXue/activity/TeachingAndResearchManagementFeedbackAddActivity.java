/*
 * Collects a teaching-and-research feedback text, an open/closed toggle and up to four images,
 * then posts them as a multipart request for the researchId passed in the starting Intent.
 * allSelectedPicture is the shared state: the grid adapter displays it, the picker merges new
 * paths into it, the preview screen can replace it, and submission compresses each entry into a
 * new jpg. The submit button stays disabled from submission until a failure response or error, so
 * duplicate taps are blocked. On a success code the screen posts event 7020 and closes.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGrid4Adapter;
import com.Garmelix.EZhiXue.base.BaseActivity3;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * describe：教研反馈添加页面
 */

public class TeachingAndResearchManagementFeedbackAddActivity extends BaseActivity3 implements View.OnClickListener, AdapterView.OnItemClickListener, PictureGrid4Adapter.DeleteImageCallBack, PictureGrid4Adapter.addImageCallBack {
    private RelativeLayout rl_back;
    private EmojiEditText et_feedback;
    private NoScrollGridView noScrollGridView;
    /**
     * Paths of all chosen images, shown by the grid. Result code 10 swaps in a new list object,
     * which is why the adapter is then given it through setData.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    private ArrayList<String> selectedPicture = new ArrayList<>();
    private PictureGrid4Adapter gridAdapter;
    /**
     * These request codes are used both for activity results and for permission requests.
     * REQUEST_PRE doubles as the camera-permission code and the preview request.
     */
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_PRE = 1;//预览
    private ToggleButton tb_open;
    private Button btn_submit;
    private TextView tv_number;
    private String researchId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachingandresearchmanagementfeedbackadd);

        // Views are looked up first, because initListener attaches listeners to them.
        initView();

        initData();

        initListener();

        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
        btn_submit.setOnClickListener(this);
        et_feedback.addTextChangedListener(watcher);
    }

    private void initData() {
        Intent intent = getIntent();
        // Null when the extra is absent; that value is then put into the request map unchanged.
        researchId = intent.getStringExtra("researchId");
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        et_feedback = (EmojiEditText) findViewById(R.id.et_feedback);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        // This activity serves as both the delete and the add callback, and the camera icon is the
        // add cell. The limit of 4 matches the max_num given to the picker.
        gridAdapter = new PictureGrid4Adapter(this, allSelectedPicture, this,this, R.mipmap.lunch_project_camera);
        gridAdapter.setMaxCount(4);
        noScrollGridView.setAdapter(gridAdapter);
        tb_open = (ToggleButton) findViewById(R.id.tb_open);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_number = (TextView) findViewById(R.id.tv_number);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout_back://返回
                finish();
                break;

            case R.id.btn_submit://提交
                submitFeedback();
                break;
        }
    }

    //提交反馈
    public void submitFeedback() {
        // Only an empty string is rejected; text made only of spaces still passes.
        if (TextUtils.isEmpty(et_feedback.getText().toString())) {
            Toast.makeText(this, "请填写教研反馈", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> maps = new HashMap<>();
        maps.put("token", SpUtils.readStringValue(this, "token"));
        maps.put("content", et_feedback.getText().toString());
        maps.put("researchId", researchId);
        if (tb_open.isChecked()) {
            maps.put("flag", "1");
        } else {
            maps.put("flag", "0");
        }

        // token is left out of the log
        Map<String, Object> logMaps = new HashMap<>(maps);
        logMaps.remove("token");
        Log.i("==========map ", new Gson().toJson(logMaps));

        // Each failure path below turns the button back on: compression error, non-success code
        // and onFail.
        btn_submit.setEnabled(false);
        // If any compression throws, the user is told and nothing is sent.
        try {
            // With no pictures, the files key is simply left out of the request.
            if (allSelectedPicture.size() != 0) {
                File[] picture = new File[allSelectedPicture.size()];
                for (int i = 0; i < allSelectedPicture.size(); i++) {
                    String source = allSelectedPicture.get(i);
                    // A random UUID name gives each compressed copy its own file. For example,
                    // three selected images produce three distinct jpgs under FILE_IMAGE instead
                    // of overwriting one another.
                    String dist = FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg";
                    // The returned path, not dist, is what gets uploaded.
                    String temp = ImageUtils.compressImage(source, dist, 100);
                    picture[i] = new File(temp);
                }

                maps.put("files", picture);
            }
        } catch (Exception e) {
            Log.i("======= ", String.valueOf(e.getMessage()));
            Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
            btn_submit.setEnabled(true);
            return;
        }

        XutilsHttp.postMulFile(this, GlobalUrl.TEACHING_AND_SEARCH_EVALUATED_ADD_URL, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success. Any other code just re-enables the button, with
                // no message shown.
                if ("1".equals(model.code)) {
                    Toast.makeText(TeachingAndResearchManagementFeedbackAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    TeachingAndResearchManagementFeedbackAddActivity.this.postEvent(new EventEntity(7020));
                    finish();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker's result is merged without duplicates. For example, current [a, b] plus a
        // returned [b, c] gives [a, b, c], and the grid adapter is reset after each added path.
        if (resultCode == Activity.RESULT_OK) {
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String photoPath : selectedPicture) {
                if (!allSelectedPicture.contains(photoPath)) {
                    allSelectedPicture.add(photoPath);
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        } else if (resultCode == 10) {
            allSelectedPicture = (ArrayList) data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        }
    }

    @Override
    public void deleteImageCallBack(int position) {
        // position is the grid index, which matches the list index because the adapter displays
        // this list.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImageCallBack() {
        // Storage permission is checked first (code REQUEST_PICK), then camera (code REQUEST_PRE).
        // The picker opens only when both calls return true.
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(this, REQUEST_PICK)) {
            if (PermissionUtils.getInstance(this).requestCameraPermissions(this, REQUEST_PRE)) {
                addPicture();
            }
        }
    }

    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        bundle.putInt("max_num", 4);
        intent.putExtras(bundle);
        // With four images already chosen, nothing opens.
        if (allSelectedPicture.size() < 4) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The preview starts at the tapped index with the full list, and its answer arrives in
        // onActivityResult as result code 10.
        Intent intent = new Intent(this, PicturePreActivity.class);
        intent.putExtra("index", i);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PICK:
                // An empty grantResults array, as from a cancelled prompt, is treated as a denial;
                // only the first result is checked.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                break;
            case REQUEST_PRE:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A length is never negative, so the counter updates on every edit. For example, 12
            // characters shows "12/240".
            if (s.toString().length() >= 0) {
                tv_number.setText(s.toString().length() + "/240");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
    };
}
