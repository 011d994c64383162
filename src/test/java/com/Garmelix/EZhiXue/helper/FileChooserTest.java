/*
 * Checks both ways of picking files. FileSelectActivity lists the phone's folders, and
 * MainFragmentActivity lists files by kind. In both, the chosen file reaches whoever waits on
 * EventBus as a List<FileInfo>, and the screen then closes. Before each test, a three-byte 教案.docx
 * is written to Documents on external storage and a Receiver is registered on the default bus.
 * After each test, the Receiver is unregistered. Both screens are opened with flag "1", then one
 * file is selected and btn_send is clicked. Each test then checks that exactly one file arrived,
 * with the expected path or name.
 */
package com.Garmelix.EZhiXue.helper;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.FileSelectActivity;
import com.Garmelix.EZhiXue.activity.MainFragmentActivity;
import com.Garmelix.EZhiXue.bean.FileInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * HELPER-01 and HELPER-02: the file chooser lists the phone's files, the user picks one and
 * confirms, and the screen that opened it receives the picked files.
 */
public class FileChooserTest extends AppTestBase {

    /** Stands for the mail or disk screen that waits for the picked files. */
    public static class Receiver {
        /**
         * Every post adds to the same list, so the size checks also show that btn_send posts only
         * once.
         */
        final List<FileInfo> received = new ArrayList<>();

        @Subscribe
        public void onMessageEvent(List<FileInfo> files) {
            // @Subscribe's default thread mode delivers on the posting thread, so the files are
            // here as soon as the click returns.
            received.addAll(files);
        }
    }

    private final Receiver receiver = new Receiver();
    private File doc;

    @Before
    public void files() throws Exception {
        loginAs("zhanglin");
        // mkdirs creates Documents if it is missing, so Files.write can create the file inside it.
        File dir = new File(Environment.getExternalStorageDirectory(), "Documents");
        dir.mkdirs();
        doc = new File(dir, "教案.docx");
        Files.write(doc.toPath(), new byte[]{1, 2, 3});
        // The receiver is registered before any screen opens, so no post can be missed.
        EventBus.getDefault().register(receiver);
    }

    @After
    public void unregister() {
        // Without this, the bus would keep this test's receiver and pass files to it in later
        // tests.
        EventBus.getDefault().unregister(receiver);
    }

    @Test
    public void picksALocalFileAsAttachment() {
        Intent intent = new Intent(context(), FileSelectActivity.class).putExtra("flag", "1");
        FileSelectActivity activity = Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();
        final ExpandableListView listView = (ExpandableListView) activity.findViewById(R.id.listView);
        // The folder scan finishes after setup, so the test waits for the first group.
        waitFor(() -> listView.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("Documents", ((com.Garmelix.EZhiXue.bean.FolderInfo) listView.getExpandableListAdapter().getGroup(0)).getName());

        listView.expandGroup(0);
        // Once group 0 is expanded, flat position 1 is its first child, the Documents file.
        listView.performItemClick(null, 1, 0);
        assertEquals("已选1个", ((TextView) activity.findViewById(R.id.tv_selected)).getText().toString());
        ((Button) activity.findViewById(R.id.btn_send)).performClick();

        // Exactly one file arrives, carrying the absolute path that was written before the test.
        assertEquals(1, receiver.received.size());
        assertEquals(doc.getAbsolutePath(), receiver.received.get(0).getFilePath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void picksAFileFromTheKindsPage() {
        Intent intent = new Intent(context(), MainFragmentActivity.class).putExtra("flag", "1");
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The kinds page shows six rows, and the first must be bound before it can be clicked.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();   // 文档
        // Opening the kind rebinds the list, so the test waits again before tapping row 1.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();   // 教案.docx
        // btn_send lies outside the list, so it is found from the list's root view.
        Button send = (Button) list.getRootView().findViewById(R.id.btn_send);
        send.performClick();

        assertEquals(1, receiver.received.size());
        assertEquals("教案.docx", receiver.received.get(0).getFileName());
        assertTrue(activity.isFinishing());
    }
}
