/*
 * Checks the transfer screen for cloud-disk downloads. A ResDisk is passed in the intent under
 * "url". Once the file is found, the screen downloads it into the SD card's download folder, keeps
 * a DownloadEntity keyed by its URL, and counts it in the finished header. When the file is
 * missing, the task ends in ERROR, and tapping the transfer row starts it again. Both tests build
 * the activity while holding store()'s monitor. Both wait on the header text "下载完成(1)", because
 * the download runs outside the test thread.
 */
package com.Garmelix.EZhiXue.helper;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.DownLoadActivity;
import com.Garmelix.EZhiXue.base.GlobalValue;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.DownloadEntity;
import com.Garmelix.EZhiXue.bean.result.ResDisk;
import com.Garmelix.EZhiXue.utils.FileUtils;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/**
 * DISK-05: a cloud-disk file handed to the transfer screen is downloaded into the download folder,
 * recorded, and listed as finished.
 */
public class DownloadScreenTest extends AppTestBase {

    @Test
    public void downloadsTheFileAndListsItAsFinished() throws Exception {
        loginAs("zhanglin");
        // Without a mounted state, external storage would not read as available for the download
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the phone's SD card
        // The stored path matches the path part of fileUrl, which is where the download is served
        // from.
        store().putFile("/upload/7/成绩册.xls", "XLS".getBytes(StandardCharsets.UTF_8));
        ResDisk disk = new ResDisk();
        disk.id = "7";
        disk.name = "成绩册.xls";
        disk.path = "/成绩册.xls";
        disk.type = "1";
        // A fileSize of "3" matches the three bytes of "XLS".
        disk.fileSize = "3";
        disk.fileUrl = "http://campus.example:8080/upload/7/成绩册.xls";
        Intent intent = new Intent(context(), DownLoadActivity.class).putExtra("id", " ").putExtra("url", disk);
        DownLoadActivity activity;
        // The server answers once the screen shows the transfer row, as on a phone, where the
        // download takes longer than drawing the screen.
        synchronized (store()) {
            activity = Robolectric.buildActivity(DownLoadActivity.class, intent).setup().get();
        }

        final TextView finished = (TextView) activity.findViewById(R.id.tv_finish_head_title);
        // "(1)" in the header is the number of finished downloads.
        waitFor(() -> "下载完成(1)".contentEquals(finished.getText()));
        // The file is saved under the disk entry's name, inside DOWNLOAD_PATH on the SD path.
        File file = new File(FileUtils.getSDPath() + File.separator + GlobalValue.DOWNLOAD_PATH, "成绩册.xls");
        assertEquals("XLS", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The record is looked up by the same fileUrl that the download used.
        DownloadEntity saved = MyApplication.xdb.findById(DownloadEntity.class, disk.fileUrl);
        assertEquals("成绩册.xls", saved.name);
    }

    /** DISK-05: a download that failed (the file was not there yet) starts again when its row is tapped. */
    @Test
    public void restartsAFailedDownloadWhenItsRowIsTapped() throws Exception {
        loginAs("zhanglin");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResDisk disk = new ResDisk();
        disk.id = "8";
        disk.name = "课表.xls";
        disk.path = "/课表.xls";
        // Nothing is stored at this path yet, so the first attempt fails.
        disk.fileUrl = "http://campus.example:8080/upload/8/课表.xls";
        Intent intent = new Intent(context(), DownLoadActivity.class).putExtra("id", " ").putExtra("url", disk);
        DownLoadActivity activity;
        DownloadTask task;
        synchronized (store()) {
            activity = Robolectric.buildActivity(DownLoadActivity.class, intent).setup().get();
            // OkDownload keys its tasks by URL, so this is the task the screen started.
            task = OkDownload.getInstance().getTask(disk.fileUrl);
        }
        waitFor(() -> task.progress.status == Progress.ERROR);

        // The file is added only after the failure, so the tap must start a new download instead
        // of reusing the failed one.
        store().putFile("/upload/8/课表.xls", "XLS".getBytes(StandardCharsets.UTF_8));
        activity.findViewById(R.id.rl_up_and_down).performClick();
        final TextView finished = (TextView) activity.findViewById(R.id.tv_finish_head_title);
        waitFor(() -> "下载完成(1)".contentEquals(finished.getText()));
        // Removing the record keeps a later case from finding this URL already downloaded.
        MyApplication.xdb.deleteById(DownloadEntity.class, disk.fileUrl);   // the database outlives the case
    }
}
