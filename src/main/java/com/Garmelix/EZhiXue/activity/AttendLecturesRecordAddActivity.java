/*
 * Lets the user gather up to four picture paths in a grid. The add cell checks storage and camera
 * permissions, opens PictureSelectActivity with the current list, and merges the returned
 * selection without duplicates. Tapping a cell opens PicturePreActivity, and its result code 10
 * replaces the whole list with the returned one. Deleting removes a picture by its position in
 * allSelectedPicture, the list the grid adapter is built with.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.ArrayList;

//出席记录 添加
public class AttendLecturesRecordAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PictureGridAdapter.addImageCallBack, PictureGridAdapter.DeleteImageCallBack {
    private RelativeLayout rl_back;
    private NoScrollGridView noScrollGridView;
    private PictureGridAdapter gridAdapter;
    private ArrayList<String> allSelectedPicture = new ArrayList<String>();
    private ArrayList<String> selectedPicture = new ArrayList<String>();
    private Button btn_sure;
    /**
     * Also passed as the request code of the storage permission request in addImageCallBack.
     */
    private static final int REQUEST_PICK = 0;
    /**
     * Also passed as the request code of the camera permission request in addImageCallBack.
     */
    private static final int REQUEST_PRE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendlecturesrecordadd);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        // The limit of four is also sent as max_num in addPicture and checked there with size < 4;
        // keep all three the same.
        gridAdapter.setMaxCount(4);
        noScrollGridView.setAdapter(gridAdapter);

        btn_sure = (Button) findViewById(R.id.btn_sure);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by resultCode, not requestCode. Example: with [a, b] already in
        // the list and [b, c] returned, the list becomes [a, b, c].
        if (resultCode == RESULT_OK) {
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String url : selectedPicture) {
                if (!allSelectedPicture.contains(url)) {
                    allSelectedPicture.add(url);
                    // Setting the adapter again makes the grid redraw with the appended path.
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        } else if (resultCode == 10) {

            // The field now points to the list returned by the preview screen, and setData hands
            // that same list to the adapter, so later deletes and adds act on it.
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        }
    }

    @Override
    public void deleteImageCallBack(int position) {
        // The position is the grid cell's index, which matches the index in allSelectedPicture.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImageCallBack() {
        // addPicture runs only when both checks return true; because of &&, the camera check is
        // skipped when the storage check returns false.
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(this, REQUEST_PICK) && PermissionUtils.getInstance(this).requestCameraPermissions(this, REQUEST_PRE)) {
            addPicture();
        }

    }

    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        bundle.putInt("max_num", 4);
        intent.putExtras(bundle);
        // With four pictures already chosen, the picker is not opened and nothing is shown.
        if (allSelectedPicture.size() < 4) {
            startActivityForResult(intent, REQUEST_PICK);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PicturePreActivity.class);
        // The tapped index and the full list let the preview screen start at that picture and send
        // back an edited list with result code 10.
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }
}
