/*
 * Checks that files handed to the cloud-disk screen show in its upload list while they are being
 * sent, and that the folder lists them once saveCloud has answered. A 2048-byte file is written to
 * external storage. The disk opens with type "3" and goes into its first folder. The picker is
 * imitated by stopping the activity, posting the file on EventBus, and resuming it. The item
 * helper lays a list out so its rows have views.
 */
package com.Garmelix.EZhiXue.helper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.MyDiskActivity;
import com.Garmelix.EZhiXue.bean.FileInfo;
import com.Garmelix.EZhiXue.fragment.MyDiskFragment;
import com.Garmelix.EZhiXue.fragment.UploadFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * DISK-06: while the picked files upload, the disk shows them in its upload list; when saveCloud
 * has answered, the folder is back and lists them.
 */
public class DiskTransferTest extends AppTestBase {

    @Test
    public void uploadListShowsThePickedFilesThenTheFolderListsThem() throws Exception {
        loginAs("zhanglin");
        File file = new File(Environment.getExternalStorageDirectory(), "周计划.xlsx");
        Files.write(file.toPath(), new byte[2048]);
        ActivityController<MyDiskActivity> controller = Robolectric.buildActivity(MyDiskActivity.class,
                new Intent().putExtra("cloud_disk_type", "3")).setup();
        MyDiskActivity disk = controller.get();
        settle();
        // Row 0 of the disk list is the folder that the rest of the test works in.
        item(disk.findViewById(R.id.rv_disk), 0).performClick();   // the folder 备课
        settle();

        // the file picker is in front when it hands the picked file over; the disk comes back after it
        controller.pause().saveInstanceState(new Bundle()).stop();
        FileInfo info = new FileInfo();
        info.setFilePath(file.getAbsolutePath());
        EventBus.getDefault().post(Collections.singletonList(info));
        controller.restart().resume();
        // Running pending transactions attaches UploadFragment so it can be inspected before the
        // upload's answer replaces it.
        disk.getSupportFragmentManager().executePendingTransactions();   // saveCloud's answer not yet taken

        Fragment upload = disk.getSupportFragmentManager().findFragmentById(R.id.rl_fragment);
        assertEquals(UploadFragment.class, upload.getClass());
        View list = upload.getView().findViewById(R.id.nrv_show_up_and_down_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = item(list, 0);
        assertEquals("周计划.xlsx", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // 2048 bytes divided by 1024 is shown as 2.00KB.
        assertEquals("2.00KB", ((TextView) row.findViewById(R.id.tv_size)).getText().toString());

        // The upload fragment gives way to MyDiskFragment once the answer is handled.
        waitFor(() -> disk.getSupportFragmentManager().findFragmentById(R.id.rl_fragment) instanceof MyDiskFragment);
        settle();
        assertEquals("备课", ((TextView) disk.findViewById(R.id.titleName)).getText().toString());
        // The store files the upload under parent_id "3".
        assertEquals("3", store().find("diskFiles", "name", "周计划.xlsx").get("parent_id"));
        View uploaded = item(disk.findViewById(R.id.rv_disk), 0);
        assertEquals("周计划.xlsx", ((TextView) uploaded.findViewById(R.id.tv_name)).getText().toString());
    }

    /** The laid-out row of a list. */
    private static View item(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        // A spec of 0 means UNSPECIFIED with size 0, so the list measures freely. The fixed
        // 1000×5000 layout then binds the first rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
