/*
 * Registration form for using one function room. It shows the room's sections passed in from the
 * list screen, counts characters in a note, and keeps up to four attached pictures. The pictures
 * live in allSelectedPicture, which the grid adapter displays. The picker screen adds to that list
 * and the preview screen can replace it, both returning through onActivityResult. Adding a picture
 * first goes through the storage and camera permission checks, and denied requests are reported in
 * onRequestPermissionsResult.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MultifunctionalClassroomManagementSectionAdapter;
import com.Garmelix.EZhiXue.adapter.PictureGrid4Adapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroom;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomManagementSection;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe: 多功能教室管理使用添加activity
 */
public class MultifunctionalClassroomManagementUseAddActivity extends BaseActivity implements View.OnClickListener, PictureGrid4Adapter.DeleteImageCallBack, PictureGrid4Adapter.addImageCallBack, AdapterView.OnItemClickListener {
    private RelativeLayout rl_back;
    private EmojiEditText et_content;
    private TextView tv_number;
    private NoScrollGridView noScrollGridView;
    private PictureGrid4Adapter gridAdapter;
    /**
     * Shown by gridAdapter; every add, delete and replace goes through this field.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();// 全部已选图片
    /**
     * Latest batch returned by the picker, which is merged into allSelectedPicture.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();
    /**
     * Serves as both an activity request code and a permission request code. REQUEST_PRE does the
     * same for the preview screen and the camera permission.
     */
    private static final int REQUEST_PICK = 0x00;
    private static final int REQUEST_PRE = 0x01;
    private RecyclerView rv_section;
    /**
     * The same list instance is given to sectionAdapter and filled in initData.
     */
    private List<MultifunctionalClassroomManagementSection> sections = new ArrayList<>();
    private Button btn_submit;

    private MultifunctionalClassroom multifunctionalClassroom;
    private MultifunctionalClassroomManagementSectionAdapter sectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multifunctionalclassroommanagementuseadd);
        // initView must come before initData, because initData feeds sectionAdapter, which
        // initView creates.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
        et_content.addTextChangedListener(watcher);
    }

    private void initData() {
        // Extra put by the list screen's useClassroom. A missing room or empty sections leave the
        // section grid empty.
        multifunctionalClassroom = getIntent().getParcelableExtra("multifunctionalClassroom");
        if (multifunctionalClassroom != null && multifunctionalClassroom.sections != null && multifunctionalClassroom.sections.size() > 0) {
            sections.addAll(multifunctionalClassroom.sections);
            sectionAdapter.setDatas(sections);
        }
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);
        et_content = findViewById(R.id.et_content);
        tv_number = findViewById(R.id.tv_number);
        noScrollGridView = findViewById(R.id.noScrollgridview);
        // The adapter gets this activity as both the delete and the add callback, plus the camera
        // icon for the add cell.
        gridAdapter = new PictureGrid4Adapter(MultifunctionalClassroomManagementUseAddActivity.this, allSelectedPicture, MultifunctionalClassroomManagementUseAddActivity.this, MultifunctionalClassroomManagementUseAddActivity.this,
                R.mipmap.lunch_project_camera);
        // Matches the max_num of 4 sent to the picker and the size check in addPicture.
        gridAdapter.setMaxCount(4);

        noScrollGridView.setAdapter(gridAdapter);
        rv_section = findViewById(R.id.rv_section);
        // Sections are laid out four per row.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(MultifunctionalClassroomManagementUseAddActivity.this, 4);
        rv_section.setLayoutManager(layoutManager);
        sectionAdapter = new MultifunctionalClassroomManagementSectionAdapter(MultifunctionalClassroomManagementUseAddActivity.this, sections);
        rv_section.setAdapter(sectionAdapter);
        btn_submit = findViewById(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_submit:
                submitUse();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by resultCode, not requestCode: RESULT_OK comes from the picker,
        // and 10 comes from the preview.
        if (resultCode == RESULT_OK) {
            selectedPicture = (ArrayList) data.getSerializableExtra("intent_selected_picture");
            // Merges without duplicates: for example, current [a, b] and returned [b, c] give [a,
            // b, c]. Setting the adapter again redraws the grid.
            for (String url : selectedPicture) {
                if (!allSelectedPicture.contains(url)) {
                    allSelectedPicture.add(url);
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        } else if (resultCode == 10) {
            // The preview returns the whole list, so the field is replaced and the adapter is
            // given the new instance to keep both in step.
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        }
    }

    @Override
    public void deleteImageCallBack(int i) {
        // Removes by index from the same list the adapter shows, then redraws.
        allSelectedPicture.remove(i);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImageCallBack() {
        // && short-circuits, so the camera permission is only requested after the storage check
        // returns true, and the picker opens only when both do.
        if (PermissionUtils.getInstance(MultifunctionalClassroomManagementUseAddActivity.this).requestReadSDCardPermissions(MultifunctionalClassroomManagementUseAddActivity.this, REQUEST_PICK) &&
                PermissionUtils.getInstance(MultifunctionalClassroomManagementUseAddActivity.this).requestCameraPermissions(MultifunctionalClassroomManagementUseAddActivity.this, REQUEST_PRE)) {
            addPicture();
        }
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The counter shows characters typed out of 240; for example, "abc" gives 3/240.
            if (charSequence.toString().length() >= 0)
                tv_number.setText(charSequence.toString().length() + "/240");

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * 添加图片
     */
    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(MultifunctionalClassroomManagementUseAddActivity.this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        // The picker receives the current picks and the cap of 4.
        bundle.putInt("max_num", 4);
        intent.putExtras(bundle);
        // With four pictures already chosen, the picker is not opened.
        if (allSelectedPicture.size() < 4) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Opens the preview at the tapped position with the full list; its result, code 10,
        // replaces the list.
        Intent intent = new Intent(MultifunctionalClassroomManagementUseAddActivity.this, PicturePreActivity.class);
        intent.putExtra("index", i);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PICK:
                // Only a denied first result triggers the toast; an empty grantResults array shows
                // nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MultifunctionalClassroomManagementUseAddActivity.this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PRE:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MultifunctionalClassroomManagementUseAddActivity.this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 提交使用
     */
    private void submitUse() {

    }
}
