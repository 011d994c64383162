/*
 * Hosts a stack of cloud-disk folder fragments and keeps num as the count of levels opened above
 * the starting folder. initData reads the disk type from the intent and shows the root fragment at
 * depth 0. loadMyDisk, loadShareDisk and loadUpload each push a level and raise num, while
 * finishAndBack and the back key lower it and finish the activity once it falls past the root.
 * File lists that arrive as events are posted again, tagged with the current depth and folder id.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.FileInfo;
import com.Garmelix.EZhiXue.eventbus.EventFileList;
import com.Garmelix.EZhiXue.fragment.MyDiskFragment;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDiskActivity extends BaseActivity implements MyDiskFragment.IMyDiskFragment{
    /**
     * Depth above the root fragment; each push raises it and each pop lowers it, so it must stay
     * in step with the fragment back stack.
     */
    private int num = 0;
    private FragmentManager fm;
    /**
     * parentId and theId are both set from loadMyDisk's parentId; theId tags the file-list events.
     */
    private String parentId = null;
    private String theId = null;
    private String cloud_disk_type = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_disk);

        initData();
        registEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    //接收传回的信息
    public void onMessageEvent(List<FileInfo> list) {
        if (list != null) {
            EventFileList fileList = new EventFileList(num, theId, list);
            postEvent(fileList);
        }
    }

    @Override
    public void loadMyDisk(String parentId, String id, String dirName, String cloudDiskType, String haveShare) {
        // Raised before showFragment, so the new fragment's "num" argument matches its own depth:
        // the first folder opened from the root gets 1.
        num += 1;
        this.parentId = parentId;
        theId = parentId;
        Bundle bundle = new Bundle();
        bundle.putString("haveShare", haveShare);
        bundle.putString("dirName", dirName);
        // Both "the_id" and "id" carry parentId; the id parameter is not put in the bundle.
        bundle.putString("the_id", parentId);
        bundle.putInt("num", num);
        bundle.putString("cloud_disk_type", cloudDiskType);
        bundle.putString("id", parentId);
        showFragment(bundle);

    }

    @Override
    public void loadShareDisk() {
        num = num + 1;
        Bundle bundle = new Bundle();
        // The share view gets haveShare "100" and no cloud_disk_type.
        bundle.putString("haveShare", "100");
        bundle.putInt("num", num);
        bundle.putString("dirName", "分享网盘");
        showFragment(bundle);
    }

    @Override
    public void finishAndBack() {

        // At depth 0 only the root is showing, so the activity closes. Otherwise the top fragment
        // is popped at once and num follows, e.g. depth 2 goes to 1 and then 0, and the next call
        // finishes.
        if(num == 0){
            finish();
        }else{
            fm.popBackStackImmediate();
            num--;
        }
    }

    /**
     * The upload list goes one level up, as an opened folder does, so back and finishAndBack
     * return to the folder.
     */
    @Override
    public void loadUpload(Fragment upload) {
        num += 1;
        // Added to the back stack like a folder, so popping it returns to the folder it was opened
        // from.
        fm.beginTransaction().replace(R.id.rl_fragment, upload).addToBackStack(null).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On back, num is lowered before the check. At depth 0 it becomes -1 and the activity
        // finishes. Deeper, the default key handling takes over.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        num--;
        if (num < 0) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }



    private void initData() {
        fm = getSupportFragmentManager();
        // The intent must carry cloud_disk_type; without it the equals calls below would fail on
        // null.
        cloud_disk_type = getIntent().getStringExtra("cloud_disk_type");

        Bundle bundle = new Bundle();

        // "1" is the campus disk, "2" a class disk named from the intent's "class" extra, and any
        // other value the user's own disk.
        if(cloud_disk_type.equals("1")){
            bundle.putString("cloud_disk_type", cloud_disk_type);//校园云盘
            bundle.putString("dirName", "校园云盘");
        }else if(cloud_disk_type.equals("2")){
            bundle.putString("cloud_disk_type", cloud_disk_type);//班级云盘
            bundle.putString("dirName", getIntent().getStringExtra("class")+"云盘");
        }else{
            bundle.putString("cloud_disk_type", cloud_disk_type);//我的云盘
            bundle  .putString("dirName", "我的云盘");
        }
        showFragment(bundle);
    }

    public void showFragment(Bundle bundle) {
        // Each call builds a new MyDiskFragment from the bundle; callers raise num first, apart
        // from initData, which shows the root at depth 0.
        FragmentTransaction transaction = this.fm.beginTransaction();
        MyDiskFragment fragment = new MyDiskFragment();
        fragment.setArguments(bundle);
        transaction.replace(R.id.rl_fragment, fragment);
        // 把当前的Fragment加入到栈中
        transaction.addToBackStack(null);

        transaction.commit();
    }

}
