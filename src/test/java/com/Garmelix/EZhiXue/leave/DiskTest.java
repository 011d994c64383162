/*
 * Drives the cloud disk screens against the fake server's `diskFiles` table. `disk` opens the
 * screen for a disk type, `menu` works a row's long-press dialog, and `file` seeds a top-level
 * file together with its served bytes. The tests browse folders, switch to shared files, create,
 * rename, delete, upload and share entries, checking both the list count and the stored rows. The
 * download test follows the started intent into the transfer screen and waits until the app's
 * database records the finished download.
 */
package com.Garmelix.EZhiXue.leave;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.DownLoadActivity;
import com.Garmelix.EZhiXue.activity.MyDiskActivity;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.DownloadEntity;
import com.Garmelix.EZhiXue.bean.FileInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.xutils.ex.DbException;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiskTest extends LeaveTestBase {

    /**
     * Logs in first, because the screen loads the user's disk as it starts; the type string
     * selects which disk it opens.
     */
    private Activity disk(String type) throws Exception {
        loginAs("zhanglin");
        return start(MyDiskActivity.class, "cloud_disk_type", type);
    }

    /** Picks an action of the long-press menu of a row. */
    private void menu(Activity a, int row, int item) {
        // Long-pressing a row opens an `AlertDialog` list; item positions depend on the menu order
        // (in these tests 0 renames, 1 deletes, 3 shares).
        item(a.findViewById(R.id.rv_disk), row).performLongClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, item, item);
        // Lets the request the menu action started reach the fake server and its reply update the
        // list before the caller asserts.
        settle();
    }

    /**
     * Seeds a file of type "1" at the top level (empty `parent_id`) of disk type "3", owned by
     * `owner`, and serves five bytes at its url, which matches the stated size `5B`. `path`
     * repeats `fileUrl`. Returns the stored row.
     */
    private Map<String, Object> file(String owner, String name) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("name", name);
        f.put("type", "1");
        f.put("parent_id", "");
        f.put("cloud_disk_type", "3");
        f.put("create_user", owner);
        f.put("fileUrl", "http://campus.example:8080/upload/9/" + name);
        f.put("fileSize", "5B");
        f.put("path", f.get("fileUrl"));
        store().putFile("/upload/9/" + name, "hello".getBytes());
        return store().insert("diskFiles", f);
    }

    // DISK-01, DISK-02
    @Test
    public void browsesTheSchoolDiskAndItsFolders() throws Exception {
        Activity a = disk("1");
        assertEquals("校园云盘", text(a, R.id.titleName));
        // Disk type "1" starts with one seeded folder; opening it retitles the screen with the
        // folder's name and shows it empty, and back returns to the root title.
        assertEquals(1, count(a, R.id.rv_disk));
        tap(item(a.findViewById(R.id.rv_disk), 0));
        assertEquals("教学资料", text(a, R.id.titleName));
        assertEquals(0, count(a, R.id.rv_disk));
        tap(a, R.id.left_layout_back);
        assertEquals("校园云盘", text(a, R.id.titleName));
    }

    // DISK-03
    @Test
    public void opensTheSharedDisk() throws Exception {
        Map<String, Object> f = file("102", "课件.ppt");
        // These fields are set after `insert`, on the returned map; the test relies on that map
        // being the stored row, so the server sees them.
        f.put("shared", "1");
        f.put("share_user", "王强");
        Activity a = disk("3");
        tap(a, R.id.rl_share);
        assertEquals("分享网盘", text(a, R.id.titleName));
        assertEquals(1, count(a, R.id.rv_disk));
    }

    // DISK-04: new folder
    @Test
    public void makesAFolder() throws Exception {
        Activity a = disk("3");
        assertTrue(text(a, R.id.tv_space).startsWith("剩余空间"));
        tap(a, R.id.right_layout_add);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_disk_name)).setText("期末复习");
        tap(d.findViewById(R.id.btn_disk_sure));
        assertEquals("期末复习", store().find("diskFiles", "name", "期末复习").get("name"));
        // Two rows: the seeded folder plus the new one.
        assertEquals(2, count(a, R.id.rv_disk));
    }

    // DISK-04: rename and delete
    @Test
    public void renamesAndDeletesAFolder() throws Exception {
        Activity a = disk("3");
        // Row 0 is the seeded folder whose stored id is "3"; the rename is read back under that id
        // and the delete removes it.
        menu(a, 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_disk_name)).setText("备课资料");
        tap(d.findViewById(R.id.btn_disk_sure));
        assertEquals("备课资料", store().get("diskFiles", "3").get("name"));
        menu(a, 0, 1);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_hint_sure));
        assertNull(store().get("diskFiles", "3"));
    }

    // DISK-04: upload the files picked, then share one
    @Test
    public void uploadsPickedFilesAndSharesOne() throws Exception {
        Activity a = disk("3");
        File local = File.createTempFile("lesson", ".txt");
        Files.write(local.toPath(), "第一课".getBytes("UTF-8"));
        FileInfo info = new FileInfo();
        info.setFilePath(local.getPath());
        // Posting a list of `FileInfo` on the default `EventBus` stands for the file picker's
        // answer; the disk screen takes it and uploads each file.
        EventBus.getDefault().post(Collections.singletonList(info));
        settle();
        Map<String, Object> up = store().find("diskFiles", "name", local.getName());
        // The uploaded row is owned by the logged-in user, id 101.
        assertEquals("101", up.get("create_user"));
        assertEquals(2, count(a, R.id.rv_disk));
        menu(a, 1, 3);
        // `up` was fetched before the share, so this check also depends on `find` handing back the
        // live stored row.
        assertEquals("1", up.get("shared"));
    }

    // DISK-05
    @Test
    public void downloadsAFileToTheTransferList() throws Exception {
        // Downloads need mounted external storage; it is set before the screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        file("101", "notice.txt");
        Activity a = disk("3");
        // Row 0 is the seeded folder and row 1 the new file; tapping the file starts the transfer
        // screen.
        tap(item(a.findViewById(R.id.rv_disk), 1));
        // Only `create()` is run at first, so the list row can be bound before `start` and
        // `resume`.
        ActivityController<DownLoadActivity> c = Robolectric.buildActivity(DownLoadActivity.class,
                shadowOf(a).getNextStartedActivity()).create();
        // the row of the running download binds (and follows its task) as in the screen's first frame
        item(c.get().findViewById(R.id.nrv_show_up_and_down_list), 0);
        Activity load = c.start().resume().visible().get();
        // finished: recorded in the app's database (which other tests' downloads may share) and listed
        waitFor(() -> {
            try {
                return MyApplication.xdb.findById(DownloadEntity.class, "http://campus.example:8080/upload/9/notice.txt") != null;
            } catch (DbException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(text(load, R.id.tv_finish_head_title).startsWith("下载完成("));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "EZhiXue/download/notice.txt").exists());
        // The transfer screen is taken down through its lifecycle so it stops following the
        // download after the test.
        c.pause().stop().destroy();
    }
}
