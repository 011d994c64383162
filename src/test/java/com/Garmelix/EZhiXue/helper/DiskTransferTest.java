package com.Garmelix.EZhiXue.helper;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.fragment.UploadFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * DISK-06: the upload page lists the files waiting to be uploaded.
 */
public class DiskTransferTest extends AppTestBase {

    @Test
    public void uploadPageListsTheWaitingFiles() throws Exception {
        loginAs("zhanglin");
        File file = new File(Environment.getExternalStorageDirectory(), "周计划.xlsx");
        Files.write(file.toPath(), new byte[2048]);
        Bundle args = new Bundle();
        args.putStringArrayList("file_path", new ArrayList<>(Arrays.asList(file.getAbsolutePath())));
        args.putString("parent_id", "0");
        args.putString("the_id", "5");
        UploadFragment fragment = new UploadFragment();
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();

        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.nrv_show_up_and_down_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("周计划.xlsx", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2.00KB", ((TextView) row.findViewById(R.id.tv_size)).getText().toString());
    }
}
