/*
 * Shows the file paths passed in the "file_path" argument in a list of transfers in progress, next
 * to a second list set up for finished files. onCreateView builds the views first, because
 * initData needs the empty view and both lists. initData then reads the arguments, makes each list
 * or the empty view visible depending on content, and binds UploadAdapter to the in-progress
 * paths. The finished list gets a layout manager but no adapter, and fileList is never assigned,
 * so only the in-progress list can show rows.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.UploadAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.utils.FileUtils;
import com.Garmelix.EZhiXue.utils.ListUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.io.File;
import java.util.List;

public class UploadFragment extends BaseFragment {

    private TextView tvFileDownPos;//待完成的
    private NoScrollRecyclerView nrvShowUpAndDownList;//显示正在下载或上传的文件列表
    private NoScrollRecyclerView nrvShowFinishList;//显示已经下载或上传的文件列表

    private String parentId = null;//当前位置目录的id
    private String theId = null;//当前位置文件的id

    private UploadAdapter uploadAdapter;

    private View emptyView;
    private TextView tvHeadTitle;

    private List<File> fileList;//已下载或上传好的文件
    /**
     * Paths taken from the "file_path" argument; this list object becomes the adapter's data.
     */
    private List<String> fileStrings;//正在下载或上传的文件

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, since initData changes the visibility of views that
        // initView looks up.
        View view = inflater.inflate(R.layout.fragment_up_and_down, null);
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        tvFileDownPos = (TextView) findView(view, R.id.tv_file_down_pos);
        nrvShowUpAndDownList = (NoScrollRecyclerView) findView(view, R.id.nrv_show_up_and_down_list);
        setRecycleView(nrvShowUpAndDownList);
        nrvShowFinishList = (NoScrollRecyclerView) findView(view, R.id.nrv_show_finish_list);
        setRecycleView(nrvShowFinishList);
        emptyView = findView(view, R.id.empty_view);
        View drawable = LayoutInflater.from(getContext()).inflate(R.layout.disk_down_upload_head, null);
        tvHeadTitle = (TextView) findView(drawable, R.id.tv_head_title);
    }


    /**
     * 初始化数据
     */
    public void initData() {
        // getArgu comes from BaseFragment; parent_id and the_id are stored alongside the path
        // list.
        fileStrings = getArgu().getStringArrayList("file_path");
        parentId = getArgu().getString("parent_id");
        theId = getArgu().getString("the_id");
        Log.e("==>", "UP_fileStrings:" + jsonToString(fileStrings));

        // The empty view is shown only when both lists are empty, and each list is made visible
        // only when it has entries.
        if (ListUtils.isEmpty(fileStrings) && ListUtils.isEmpty(fileList)) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (!ListUtils.isEmpty(fileStrings)) {
            nrvShowUpAndDownList.setVisibility(View.VISIBLE);
        }
        if (!ListUtils.isEmpty(fileList)) {
            nrvShowFinishList.setVisibility(View.VISIBLE);
        }
        uploadAdapter = new UploadAdapter(getContext(), fileStrings);
        nrvShowUpAndDownList.setAdapter(uploadAdapter);
        uploadAdapter.notifyDataSetChanged();
    }

    private void getDownLoadFiles() {
        // Shows a toast when no SD card is found and otherwise does nothing.
        if (!FileUtils.checkSDcard()) {
            showToast("SD卡不存在");
        }
    }

    /**
     * 配置recycleView
     */
    private void setRecycleView(RecyclerView recyclerView) {
        // Both lists get a fixed size, a vertical layout and no nested scrolling, so they move
        // with the surrounding container instead of scrolling on their own.
        recyclerView.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void initListener() {

    }

    @Override
    protected void lazyLoad() {

    }

}
