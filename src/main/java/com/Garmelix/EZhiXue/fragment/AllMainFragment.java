/*
 * Lists the device files returned by LocalMainFragment.scanFiles, sorted into six fixed groups by
 * the type code FileUtil gives each path, and lets the user send the current selection. The scan
 * runs on a background thread, and the grouping and adapter refresh run back on the UI thread. The
 * selection lives in FileDao, not in this fragment. The counter rereads FileDao whenever an
 * EventCenter with code 1 arrives. The send button posts a copy of FileDao's contents, clears
 * FileDao and then finishes the host activity.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ExpandableItemAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.bean.EventCenter;
import com.Garmelix.EZhiXue.bean.FileDao;
import com.Garmelix.EZhiXue.bean.FileInfo;
import com.Garmelix.EZhiXue.bean.SubItem;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * All the phone's files grouped by kind (documents, pictures, videos, audio, archives, others);
 * tapping a group opens it, tapping a file picks it. "确定" hands the picked files to the screen
 * that asked (a List&lt;FileInfo&gt; event) and closes the chooser.
 */
public class AllMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Group titles. The order must match the indexes kind() returns (0 to 5), and the array length
     * fixes how many groups are built.
     */
    private static final String[] KINDS = {"文档", "图片", "视频", "音频", "压缩包", "其他"};

    private RecyclerView recyclerView;
    private TextView tv_selected;
    private Button btn_send;
    private View emptyView;
    private ExpandableItemAdapter adapter;
    /**
     * This list is shared with the adapter. It is cleared and refilled in place, so the adapter
     * keeps seeing the same reference.
     */
    private List<MultiItemEntity> items = new ArrayList<>();

    public static AllMainFragment newInstance(String flag) {
        AllMainFragment fragment = new AllMainFragment();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_main, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tv_selected = (TextView) view.findViewById(R.id.tv_selected);
        btn_send = (Button) view.findViewById(R.id.btn_send);
        emptyView = view.findViewById(R.id.empty_view);
        btn_send.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ExpandableItemAdapter(items, false);
        recyclerView.setAdapter(adapter);
        // The event bus is registered here and unregistered in onDestroyView, so count updates
        // arrive only while the view exists.
        registEvent();
        loadFiles();
        showSelected();
        return view;
    }

    @Override
    public void onDestroyView() {
        unregistEvent();
        super.onDestroyView();
    }

    private void loadFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<FileInfo> files = LocalMainFragment.scanFiles();
                // The scan can finish after the fragment is detached. With no activity there is no
                // UI thread to post to, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SubItem[] groups = new SubItem[KINDS.length];
                        for (int i = 0; i < KINDS.length; i++) {
                            groups[i] = new SubItem(KINDS[i]);
                            // Every group is created and added below, even one that ends up with
                            // no files.
                            groups[i].setSubItems(new ArrayList<FileInfo>());
                        }
                        for (FileInfo fileInfo : files) {
                            // For example, a path whose type code is 11 lands in groups[4] (压缩包),
                            // and a code the switch does not list lands in groups[5] (其他).
                            groups[kind(fileInfo.getFilePath())].addSubItem(fileInfo);
                        }
                        items.clear();
                        for (SubItem group : groups) {
                            items.add(group);
                        }
                        adapter.notifyDataSetChanged();
                        if (emptyView != null) {
                            // The empty view is driven by the raw scan result, because all six
                            // groups are added even when they hold no files.
                            emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Index into KINDS for a file, by FileUtil's file types.
     */
    private static int kind(String path) {
        // Several codes share a group: 6 to 10 map to 0, 1 and 4 map to 1, and 3 and 5 map to 3.
        // Any unlisted code falls to 5, so the result is always a valid KINDS index.
        switch (FileUtil.getFileType(path)) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return 0;
            case 1:
            case 4:
                return 1;
            case 2:
                return 2;
            case 3:
            case 5:
                return 3;
            case 11:
                return 4;
            default:
                return 5;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        // Only event code 1 updates the counter; other EventCenter codes are ignored here.
        if (eventCenter.getEventCode() == 1) {
            showSelected();
        }
    }

    private void showSelected() {
        tv_selected.setText("已选" + FileDao.queryAll().size() + "个");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            List<FileInfo> picked = FileDao.queryAll();
            if (picked.isEmpty()) {
                showToast("请选择文件");
                return;
            }
            // The posted list is a fresh ArrayList of the picked files, made before FileDao is
            // cleared on the next line.
            postEvent(new ArrayList<>(picked));
            // Clearing the selection before closing means the next chooser session starts from a
            // count of 0.
            FileDao.deleteAll1();
            getActivity().finish();
        }
    }
}
