/*
 * Shows one level of a cloud disk and runs the file actions on it. The listing comes from a GET
 * whose URL and parameters depend on share mode. Every create, rename, delete and share goes
 * through submit, which posts and then lists the level again. Navigation is handed to the host
 * activity, cast to IMyDiskFragment in onAttach. Uploads arrive as an EventFileList after the
 * picker closes: the level whose num matches stores the files, and uploads them once it is
 * resumed, showing an UploadFragment until the server answers.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.DownLoadActivity;
import com.Garmelix.EZhiXue.activity.FileSelectActivity;
import com.Garmelix.EZhiXue.adapter.MyDiskAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.FileInfo;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.UploadRsp;
import com.Garmelix.EZhiXue.bean.result.ResDisk;
import com.Garmelix.EZhiXue.eventbus.EventFileList;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.dialog.HintDialog;
import com.Garmelix.EZhiXue.widget.dialog.IDialog;
import com.Garmelix.EZhiXue.widget.dialog.NewDiskDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云盘的一层目录：列出文件夹与文件，可新建文件夹、上传、下载、重命名、删除和分享。
 * 参数：cloud_disk_type（1校园 2班级 3我的）、dirName、the_id（所在文件夹，根目录为空）、num（层级）、
 * haveShare（"100" 为分享网盘，只读）。打开文件夹和返回由 MyDiskActivity 通过 IMyDiskFragment 完成。
 */
public class MyDiskFragment extends BaseFragment implements View.OnClickListener, MyDiskAdapter.OnDiskItemListener {

    /**
     * 由宿主 MyDiskActivity 实现：打开下一层目录、打开分享网盘、返回上一层。
     */
    public interface IMyDiskFragment {
        /**
         * Opens a child level. This fragment passes the tapped folder's id, its parent_id and
         * name, and its own disk type and share marker.
         */
        void loadMyDisk(String parentId, String id, String dirName, String cloudDiskType, String haveShare);

        void loadShareDisk();

        void finishAndBack();

        /** 上传中的文件列表，像一层目录一样入栈。 */
        void loadUpload(Fragment upload);
    }

    /**
     * Set in onAttach from the host activity, which therefore has to implement IMyDiskFragment or
     * the cast throws ClassCastException.
     */
    private IMyDiskFragment iMyDiskFragment;
    private TextView tv_title;
    private TextView tv_space;
    private View empty_view;
    private NoScrollRecyclerView rv_disk;
    private MyDiskAdapter adapter;
    private List<Rst> disks = new ArrayList<>();

    private String cloudDiskType;
    private String dirName;
    private String haveShare;
    /**
     * Id of the folder this level shows. It is null at the root, and is then sent as an empty
     * parent_id.
     */
    private String theId;
    /**
     * Depth of this level, 0 at the root. It must equal EventFileList.getNum() for this level to
     * take an upload.
     */
    private int num;

    private NewDiskDialog newDiskDialog;
    /**
     * Files waiting to be uploaded. Non-null only between a matching event arriving and upload()
     * running.
     */
    private List<FileInfo> picked;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iMyDiskFragment = (IMyDiskFragment) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_disk, container, false);
        cloudDiskType = getArgu().getString("cloud_disk_type");
        dirName = getArgu().getString("dirName");
        haveShare = getArgu().getString("haveShare");
        theId = getArgu().getString("the_id");
        num = getArgu().getInt("num");
        initView(view);
        getDiskList();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and released in onDestroy rather than with the view, so the
        // fragment still receives the file list while FileSelectActivity covers it.
        registEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    private boolean isShare() {
        // "100" marks the read-only share disk; null or any other value means the normal disk.
        return "100".equals(haveShare);
    }

    private void initView(View view) {
        view.findViewById(R.id.left_layout_back).setOnClickListener(this);
        tv_title = (TextView) view.findViewById(R.id.titleName);
        tv_title.setText(dirName);
        TextView tv_right = (TextView) view.findViewById(R.id.titleright);
        tv_right.setText("新建");
        tv_space = (TextView) view.findViewById(R.id.tv_space);
        Button btn_upload = (Button) view.findViewById(R.id.btn_upload);
        Button btn_transfer = (Button) view.findViewById(R.id.btn_transfer);
        View rl_share = view.findViewById(R.id.rl_share);
        btn_upload.setOnClickListener(this);
        btn_transfer.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        if (isShare()) {
            // 分享网盘只能浏览和下载
            view.findViewById(R.id.right_layout_add).setVisibility(View.GONE);
            btn_upload.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.right_layout_add).setOnClickListener(this);
        }
        // 分享网盘的入口只在我的云盘根目录
        rl_share.setVisibility(num == 0 && "3".equals(cloudDiskType) ? View.VISIBLE : View.GONE);
        empty_view = view.findViewById(R.id.empty_view);
        rv_disk = (NoScrollRecyclerView) view.findViewById(R.id.rv_disk);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_disk.setLayoutManager(manager);
        rv_disk.setNestedScrollingEnabled(false);
        adapter = new MyDiskAdapter(getActivity(), disks);
        adapter.setOnDiskItemListener(this);
        rv_disk.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                iMyDiskFragment.finishAndBack();
                break;
            case R.id.right_layout_add:
                showNameDialog("新建文件夹", null, null);
                break;
            case R.id.btn_upload:
                // 选中的文件经 MyDiskActivity 以 EventFileList 回到当前层级
                startActivity(new Intent(getActivity(), FileSelectActivity.class));
                break;
            case R.id.btn_transfer:
                // Opens the transfer list with id " " and no ResDisk extra, unlike download(), so
                // no file is handed over.
                startActivity(new Intent(getActivity(), DownLoadActivity.class).putExtra("id", " "));
                break;
            case R.id.rl_share:
                iMyDiskFragment.loadShareDisk();
                break;
        }
    }

    private void getDiskList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("parent_id", theId == null ? "" : theId);
        // The share list uses its own URL and sends no cloud_disk_type; a normal level switches
        // the URL and adds its type.
        String url = GlobalUrl.DISK_SHARE_LIST_PATH;
        if (!isShare()) {
            map.put("cloud_disk_type", cloudDiskType);
            url = GlobalUrl.DISK_LIST_PATH;
        }
        XutilsHttp.get(getActivity(), url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // A detached fragment, or any code other than "1", leaves the previous list on
                // screen unchanged.
                if (getActivity() == null || !"1".equals(model.code)) {
                    return;
                }
                disks.clear();
                if (model.rst != null) {
                    disks.addAll(model.rst);
                }
                adapter.notifyDataSetChanged();
                empty_view.setVisibility(disks.size() == 0 ? View.VISIBLE : View.GONE);
                // Space is shown only when the server reports a total; otherwise the label keeps
                // its previous text.
                if (!TextUtils.isEmpty(model.totalSpace)) {
                    tv_space.setText("剩余空间：" + model.surSpace + " / " + model.totalSpace);
                }
            }

            // A failed request leaves the list as it was, without notice.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Override
    public void onDiskClick(Rst disk) {
        // Type "0" is a folder and opens the next level through the host; every other type is
        // treated as a file and downloaded.
        if ("0".equals(disk.type)) {
            iMyDiskFragment.loadMyDisk(disk.id, disk.parent_id, disk.name, cloudDiskType, haveShare);
        } else {
            download(disk);
        }
    }

    @Override
    public void onDiskLongClick(final Rst disk) {
        // Menu entries depend on mode. In a share disk a file gets only download, and a folder
        // gets nothing, so no dialog shows. On the user's own disk a folder gets rename and
        // delete, and a file also gets download and share.
        final List<String> items = new ArrayList<>();
        boolean isFile = !"0".equals(disk.type);
        if (isFile) {
            items.add("下载");
        }
        if (!isShare()) {
            items.add("重命名");
            items.add("删除");
            if (isFile) {
                items.add("分享");
            }
        }
        if (items.size() == 0) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(disk.name)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the items list built above, so matching on the label keeps
                        // each choice correct whatever entries were left out.
                        String item = items.get(which);
                        if ("下载".equals(item)) {
                            download(disk);
                        } else if ("重命名".equals(item)) {
                            showNameDialog("重命名", disk.id, disk.name);
                        } else if ("删除".equals(item)) {
                            showDeleteDialog(disk);
                        } else if ("分享".equals(item)) {
                            submit(GlobalUrl.DISK_SHARE_PATH, idMap(disk.id), "分享中...");
                        }
                    }
                }).show();
    }

    /**
     * 交给传输列表下载：id 为 " " 且带 ResDisk 时 DownLoadActivity 开始下载这个文件。
     */
    private void download(Rst disk) {
        // Copies the listing's fields into a ResDisk, which goes to DownLoadActivity as the "url"
        // extra.
        ResDisk resDisk = new ResDisk();
        resDisk.id = disk.id;
        resDisk.name = disk.name;
        resDisk.type = disk.type;
        resDisk.create_time = disk.create_time;
        resDisk.fileSize = disk.fileSize;
        resDisk.fileUrl = disk.fileUrl;
        resDisk.path = disk.path;
        Intent intent = new Intent(getActivity(), DownLoadActivity.class);
        intent.putExtra("id", " ");
        intent.putExtra("url", resDisk);
        startActivity(intent);
    }

    /**
     * 新建文件夹（id 为空）或重命名。
     */
    private void showNameDialog(String title, final String id, String name) {
        newDiskDialog = new NewDiskDialog(getActivity());
        newDiskDialog.setiNewDiskDialog(new NewDiskDialog.INewDiskDialog() {
            @Override
            public void btnCancel() {
                newDiskDialog.dismiss();
            }

            @Override
            public void btnSure(String diskName) {
                // A blank or space-only name shows a toast and keeps the dialog open for another
                // try.
                if (TextUtils.isEmpty(diskName.trim())) {
                    showToast("名称不可为空");
                    return;
                }
                newDiskDialog.dismiss();
                Map<String, Object> map;
                // A null id means create, and the new folder gets this level's parent_id and disk
                // type. Otherwise the existing item is renamed by id.
                if (id == null) {
                    map = idMap(null);
                    map.put("parent_id", theId == null ? "" : theId);
                    map.put("cloud_disk_type", cloudDiskType);
                    map.put("name", diskName.trim());
                    submit(GlobalUrl.NEW_DISK_PATH, map, "新建中...");
                } else {
                    map = idMap(id);
                    map.put("name", diskName.trim());
                    submit(GlobalUrl.DISK_MODIFY_PATH, map, "修改中...");
                }
            }
        });
        newDiskDialog.show();
        newDiskDialog.setTextTitle(title);
        newDiskDialog.setClearEdit();
        newDiskDialog.setEditName(name);
    }

    private void showDeleteDialog(final Rst disk) {
        final HintDialog hintDialog = new HintDialog(getActivity());
        hintDialog.setiDialog(new IDialog() {
            @Override
            public void btnCancel() {
                hintDialog.dismiss();
            }

            @Override
            public void btnSure(Object obj) {
                hintDialog.dismiss();
                submit(GlobalUrl.DELETE_DISK_PATH, idMap(disk.id), "删除中...");
            }
        });
        hintDialog.show();
        hintDialog.setTvHintTitle("删除");
        hintDialog.setTvHintContent("确定删除“" + disk.name + "”吗？");
    }

    /**
     * Every request carries the stored token. id is added only when given, so create and upload
     * calls leave it out.
     */
    private Map<String, Object> idMap(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        if (id != null) {
            map.put("id", id);
        }
        return map;
    }

    private void submit(String url, Map<String, Object> map, String msg) {
        XutilsHttp.post2(getActivity(), url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The server's message is shown and the level listed again whatever the response
                // code, so the screen follows the server after every action.
                showToast(model.msg);
                getDiskList();
            }

            // Failures are silent and the list is not refreshed.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, msg);
    }

    /**
     * 选好的文件只由选择时所在层级的页面上传到本目录；选择页还在前面时，等本目录回到前台再上传。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventFileList event) {
        // Every MyDiskFragment that has been created and not yet destroyed is subscribed, so the
        // num check makes only the level where the picker was opened take the files. A null or
        // empty list is ignored.
        if (event.getNum() != num || event.getFileInfos() == null || event.getFileInfos().size() == 0) {
            return;
        }
        picked = event.getFileInfos();
        // When this level is not in front, the files wait in picked and onResume uploads them.
        if (isResumed()) {
            upload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the upload held back by onMessageEvent once this level is back in front.
        if (picked != null) {
            upload();
        }
    }

    private void upload() {
        List<File> files = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (FileInfo info : picked) {
            files.add(new File(info.getFilePath()));
            paths.add(info.getFilePath());
        }
        // Cleared before the request so a later onResume cannot upload the same files again.
        picked = null;
        Map<String, Object> map = idMap(null);
        map.put("parent_id", theId == null ? "" : theId);
        map.put("cloud_disk_type", cloudDiskType);
        map.put("file", files);
        // 上传时显示上传列表；saveCloud 答复后回到本目录，本目录重建时重新列出
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("file_path", paths);
        bundle.putString("the_id", theId);
        final UploadFragment upload = new UploadFragment();
        upload.setArguments(bundle);
        // The upload list is pushed before the request starts, so it is on screen while the files
        // are sent.
        iMyDiskFragment.loadUpload(upload);
        XutilsHttp.postFile(getActivity(), GlobalUrl.SAVE_CLOUD_PATH, map, new XutilsHttp.XCallBackProgress() {
            @Override
            public void onResponse(UploadRsp model) {
                // Success and failure both leave the upload list the same way; neither the
                // response body nor the progress values are used.
                backFrom(upload);
            }

            @Override
            public void uploadProgress(long total, long current) {
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                backFrom(upload);
            }
        });
    }

    /** 上传列表仍在前台时才回到本目录（已按返回离开、或应用在后台时不动）。 */
    private void backFrom(Fragment upload) {
        if (upload.isResumed()) {
            iMyDiskFragment.finishAndBack();
        }
    }
}
