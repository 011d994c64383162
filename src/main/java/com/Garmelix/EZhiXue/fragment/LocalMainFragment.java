/*
 * Lists every visible file on external storage, grouped by the name of its parent folder, and lets
 * the user pick files for another screen. A background thread walks the storage to a fixed depth
 * and sorts the files newest first. The UI thread then groups them into folderInfos, the list the
 * adapter was built on, and refreshes it. Picks live in FileDao: each pick event from the adapters
 * refreshes the count label, and the send button posts a copy of the picks, clears FileDao and
 * finishes the activity.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.FolderAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.bean.EventCenter;
import com.Garmelix.EZhiXue.bean.FileDao;
import com.Garmelix.EZhiXue.bean.FileInfo;
import com.Garmelix.EZhiXue.bean.FolderInfo;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The phone's files grouped by the folder they are in. Tapping a file picks it (FileDao keeps the
 * picks); "确定" hands the picked files to the screen that asked (a List&lt;FileInfo&gt; event) and
 * closes the chooser.
 */
public class LocalMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Deepest folder level that scan still reads. The storage root is depth 0, so a folder six
     * levels down is listed, while one seven levels down returns at once.
     */
    private static final int MAX_DEPTH = 6;

    private PinnedHeaderExpandableListView listView;
    private TextView tv_selected;
    private Button btn_send;
    private View emptyView;
    private FolderAdapter adapter;
    /**
     * The same list object is handed to the adapter in onCreateView and refilled in place by
     * loadFiles, so it is created once here and never replaced.
     */
    private List<FolderInfo> folderInfos = new ArrayList<>();

    public static LocalMainFragment newInstance(String flag) {
        LocalMainFragment fragment = new LocalMainFragment();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_main, container, false);
        listView = (PinnedHeaderExpandableListView) view.findViewById(R.id.listView);
        tv_selected = (TextView) view.findViewById(R.id.tv_selected);
        btn_send = (Button) view.findViewById(R.id.btn_send);
        emptyView = view.findViewById(R.id.empty_view);
        btn_send.setOnClickListener(this);
        adapter = new FolderAdapter(getActivity(), folderInfos, listView, false);
        listView.setHeaderView(inflater.inflate(R.layout.items_group_folder, listView, false));
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(adapter);
        // Subscribing before the first showSelected lets pick events from the adapter update the
        // count from the start; the matching unsubscribe is in onDestroyView.
        registEvent();
        loadFiles();
        // Shows the count of whatever FileDao already holds before anything is tapped here.
        showSelected();
        return view;
    }

    @Override
    public void onDestroyView() {
        unregistEvent();
        super.onDestroyView();
    }

    /**
     * Reads the storage off the main thread, then shows one group per folder, by folder name.
     */
    private void loadFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<FileInfo> files = scanFiles();
                // A null activity means the fragment was detached while scanning, so the result is
                // dropped instead of touching views.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A TreeMap keeps the groups in ascending string order of folder name.
                        // Files arrive newest first and are appended in that order, so each group
                        // stays newest first too. Two folders with the same name in different
                        // places end up in one group.
                        Map<String, List<FileInfo>> byFolder = new TreeMap<>();
                        for (FileInfo fileInfo : files) {
                            String folder = new File(fileInfo.getFilePath()).getParentFile().getName();
                            List<FileInfo> list = byFolder.get(folder);
                            if (list == null) {
                                list = new ArrayList<>();
                                byFolder.put(folder, list);
                            }
                            list.add(fileInfo);
                        }
                        // Refilled on the UI thread, where the adapter reads the list.
                        folderInfos.clear();
                        for (Map.Entry<String, List<FileInfo>> e : byFolder.entrySet()) {
                            folderInfos.add(new FolderInfo(e.getKey(), e.getValue()));
                        }
                        adapter.setFolderInfos(folderInfos);
                        if (emptyView != null) {
                            // Shown when scanning found no visible file at all, including when the
                            // storage root could not be listed.
                            emptyView.setVisibility(folderInfos.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Every visible file of the phone's storage, newest first; hidden files and folders are left
     * out.
     */
    static List<FileInfo> scanFiles() {
        List<FileInfo> files = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), 0, files);
        Collections.sort(files, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo a, FileInfo b) {
                // The arguments are reversed for a descending order: if a was modified at 100 and
                // b at 200, Long.compare(200, 100) is 1, so b comes before a.
                return Long.compare(new File(b.getFilePath()).lastModified(), new File(a.getFilePath()).lastModified());
            }
        });
        return files;
    }

    private static void scan(File dir, int depth, List<FileInfo> out) {
        File[] children = dir.listFiles();
        // listFiles gives null when dir cannot be read or is not a directory, so such a folder
        // simply adds nothing.
        if (children == null || depth > MAX_DEPTH) {
            return;
        }
        // One formatter per directory call, local to the scanning thread, formatting in the
        // device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (File f : children) {
            // Dot-names are skipped before the directory check, so hidden folders are never
            // entered and nothing inside them is listed, even if it is visible.
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                scan(f, depth + 1, out);
            } else {
                String name = f.getName();
                // Text after the last dot: "a.tar.gz" gives "gz", "notes" gives "", and "draft."
                // also gives "".
                String suffix = name.contains(".") ? name.substring(name.lastIndexOf(".") + 1) : "";
                out.add(new FileInfo(f.getAbsolutePath(), name, f.getAbsolutePath(), f.length(), false,
                        suffix, format.format(new Date(f.lastModified())), false, false));
            }
        }
    }

    /**
     * A file was picked or put back (code 1 from the list adapters).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        // Other event codes pass through unhandled.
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
            send();
        }
    }

    private void send() {
        List<FileInfo> picked = FileDao.queryAll();
        // With nothing picked, the chooser stays open and only a toast appears.
        if (picked.isEmpty()) {
            showToast("请选择文件");
            return;
        }
        // The event carries a new ArrayList, so clearing FileDao next cannot empty the list the
        // receiver gets, whatever list queryAll returned. The picks are cleared after posting and
        // before the activity finishes.
        postEvent(new ArrayList<>(picked));
        FileDao.deleteAll1();
        getActivity().finish();
    }
}
