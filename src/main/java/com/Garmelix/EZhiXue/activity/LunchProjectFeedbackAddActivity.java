/*
 * Lets the user write a lunch-project feedback and attach up to four pictures. The picture paths
 * live in allSelectedPicture, which the grid adapter displays. The adapter's add callback checks
 * storage and camera permission and then opens the picker. Its delete callback removes a path from
 * the same list. The picker and preview screens report back through onActivityResult, which either
 * merges into that list or replaces it. The header link opens the feedback record screen, and the
 * submit button calls submitFeedback.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 午餐项目反馈添加
 */
public class LunchProjectFeedbackAddActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack {

    /**
     * Request code for the picker. onActivityResult never checks request codes and tells the two
     * result sources apart by resultCode alone.
     */
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_PRE = 1;

    private RelativeLayout rl_back;
    private RelativeLayout rl_record;
    private Button btn_submit;

    private NoScrollGridView noScrollGridView;
    private PictureGridAdapter gridAdapter;
    /**
     * Shared with the grid adapter, so in-place adds and removes show once the grid is refreshed.
     * Adding, deleting and previewing all read this list.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    /**
     * Holds only the latest batch returned by the picker.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunchprojectfeedbackadd);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
    }

    private void initData() {

    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);
        rl_record = findViewById(R.id.right_layout_record);
        btn_submit = findViewById(R.id.btn_submit);

        noScrollGridView = findViewById(R.id.noScrollgridview);
        // The adapter receives this same list instance, so reassigning the field later must be
        // followed by setData.
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        // Matches the max_num extra and the size check in addPicture.
        gridAdapter.setMaxCount(4);
        noScrollGridView.setAdapter(gridAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_record: // 反馈记录
                startActivity(new Intent(this, LunchProjectFeedbackActivity.class));
                break;
            case R.id.btn_submit:
                submitFeedback();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the picker returns its selection under this key.
            Serializable serializable = data.getSerializableExtra("intent_selected_picture");
            selectedPicture = (ArrayList<String>) serializable;
            for (String picture : selectedPicture) {
                // Skips duplicates. For example, a list of [a, b] merged with a returned [b, c]
                // becomes [a, b, c].
                if (!allSelectedPicture.contains(picture)) {
                    allSelectedPicture.add(picture);
                    // Resetting the adapter redraws the grid. It runs once per newly added
                    // picture.
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        } else if (resultCode == 10) {
            // Result code 10 carries the list back from the preview screen. The field now points
            // to a new list, and setData hands that list to the adapter so later deletes stay in
            // sync.
            allSelectedPicture   = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        }

    }

    @Override
    public void deleteImageCallBack(int position) {
        // The position is the adapter's index into the same shared list.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImageCallBack() {
        // The codes 0 and 1 match the cases in onRequestPermissionsResult. addPicture runs only
        // when both calls return true, and the permission result handler below only shows a toast,
        // so the picker never opens from there.
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(this, 0)) {
            if (PermissionUtils.getInstance(this).requestCameraPermissions(this, 1)) {
                addPicture();
            }
        }
    }

    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        // Passes the current selection so the picker can show it.
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        bundle.putInt("max_num", 4);
        intent.putExtras(bundle);
        // With four pictures already chosen, the picker is not opened.
        if (allSelectedPicture.size() < 4) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview gets the tapped index and the full list, and may answer with result code 10
        // and an edited list.
        Intent intent = new Intent(LunchProjectFeedbackAddActivity.this, PicturePreActivity.class);
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 0: // 打开SD卡权限
                // The length check skips an empty grantResults array, so a request that came back
                // with no results shows no toast.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1: // 打开相机权限
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void submitFeedback() {

    }
}
