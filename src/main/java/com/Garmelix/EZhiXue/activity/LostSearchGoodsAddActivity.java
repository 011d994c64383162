/*
 * Lets the user pick up to four pictures for a lost-or-found item post and shows them in a grid.
 * The grid's adapter and this activity share allSelectedPicture. The adapter's add and delete
 * callbacks come back here. Adding opens PictureSelectActivity after permission checks, and
 * tapping a cell opens PicturePreActivity. onActivityResult either merges the picker's result into
 * the list or replaces the list with what is left after preview.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.ArrayList;

public class LostSearchGoodsAddActivity extends BaseActivity implements View.OnClickListener ,PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack, AdapterView.OnItemClickListener {

    private NoScrollGridView noScrollGridView;
    private PictureGridAdapter gridAdapter;
    /**
     * Backing list for the grid, handed to the adapter in initView and sent to both the picker and
     * the preview screen.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    /**
     * Last list returned by the picker; its items are merged into allSelectedPicture rather than
     * replacing it.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();

    private RelativeLayout rl_back;
    private final static int REQUEST_PICK = 0;
    private final static int REQUEST_PRE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lostsearchgoodsadd);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
    }

    private void initData() {

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);

        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        // The limit of four appears again in addPicture, as max_num and in its size check, so all
        // three must change together.
        gridAdapter.setMaxCount(4);
        noScrollGridView.setAdapter(gridAdapter);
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
        if (resultCode == Activity.RESULT_OK) {
            //最终选择的图片
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String item : selectedPicture) {
                if (!allSelectedPicture.contains(item)) {
                    allSelectedPicture.add(item);
                    noScrollGridView.setAdapter(gridAdapter);

                }
            }
        } else if (resultCode == 10) {
            //预览的移除图片
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        }
    }

    @Override
    public void deleteImageCallBack(int position) {
        // Removes by index from the list the grid displays, then redraws the grid.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }
    @Override
    public void addImageCallBack() {
        // Both permission helpers must return true before the picker opens. Because of &&, the
        // camera request is made only after the storage request returns true.
        if(PermissionUtils.getInstance(this).requestReadSDCardPermissions(this,REQUEST_PICK)
                && PermissionUtils.getInstance(this).requestCameraPermissions(this,REQUEST_PRE)){
            addPicture();
        }
    }

    private void addPicture() {
        Intent i = new Intent();
        i.setClass(LostSearchGoodsAddActivity.this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        bundle.putInt("max_num",4);
        i.putExtras(bundle);
        // With four pictures already chosen nothing starts, so tapping add at the limit has no
        // effect.
        if (allSelectedPicture.size() < 4) {
            startActivityForResult(i, REQUEST_PICK);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(LostSearchGoodsAddActivity.this, PicturePreActivity.class);
        // The tapped position is sent as the starting index along with the full list, so the
        // preview can return a shortened list under result code 10.
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }

}
