/*
 * Exercises the mailbox screen's write, inbox and sent views against the test store and its
 * routes. Each test logs in, opens the screen through open(), and acts through taps and typing. It
 * then checks both the list rows and the records kept in "mails" and "pushes". Two tests stage
 * races. One reloads the sent box under an open delete dialog. The other makes one inbox page
 * request throw, then puts the normal routes back in a finally block before retrying.
 */
package com.Garmelix.EZhiXue.email;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.EmailActivity;
import com.Garmelix.EZhiXue.activity.FileSelectActivity;
import com.Garmelix.EZhiXue.activity.SelectContactActivity;
import com.Garmelix.EZhiXue.activity.SelectContactShowActivity;
import com.Garmelix.EZhiXue.bean.EmailSend;
import com.Garmelix.EZhiXue.fragment.EmailReceiveFragment;
import com.Garmelix.EZhiXue.server.MailRoutes;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MAIL-01..05: writing a mail with an attachment, the inbox (read/unread, delete) and the sent box. */
public class MailboxTest extends EmailTestBase {

    /**
     * Returns only after settle(), so tests begin once the screen's startup work has run.
     */
    private EmailActivity open() {
        EmailActivity a = start(EmailActivity.class, new Intent());
        settle();
        return a;
    }

    /**
     * Full compose flow. A three-byte file is written under external storage for the file picker
     * to list. The receiver is chosen through two nested pickers whose results are passed back by
     * hand. The send must store the mail with parentId "0" and the attachment, push a notice to
     * the receiver, and add a second row to the sent box.
     */
    @Test
    public void writesAMailWithAnAttachmentToAColleague() throws Exception {
        loginAs("zhanglin");
        File dir = new File(Environment.getExternalStorageDirectory(), "Documents");
        dir.mkdirs();
        // Written before the screen opens, so the picker has it when it lists the folder.
        Files.write(new File(dir, "教案.docx").toPath(), new byte[]{1, 2, 3});
        EmailActivity a = open();
        tap(a, R.id.tv_email_write);
        // write is the root view of the window that holds the send button. The compose taps and
        // typing below look their fields up from it.
        View write = a.findViewById(R.id.btn_send).getRootView();

        tap(write, R.id.rl_addContact);
        SelectContactShowActivity picked = answer(a, SelectContactShowActivity.class);
        tap(picked, R.id.rl_contact);
        SelectContactActivity departments = answer(picked, SelectContactActivity.class);
        ExpandableListView lv = departments.findViewById(R.id.phxListView);
        lv.expandGroup(0);
        // Flat position 1 is the first child once group 0 is expanded, because the group header
        // itself takes position 0. The same holds for the file list below.
        lv.performItemClick(null, 1, 0);
        tap(departments, R.id.rightlayout);
        // Results are handed back innermost first: the department picker to the contact list, then
        // the contact list to the mailbox.
        returnResult(picked, departments);
        tap(picked, R.id.rightlayout);
        returnResult(a, picked);
        assertEquals("王强", text(a, R.id.tv_receiver));

        tap(write, R.id.rl_addAttachment);
        FileSelectActivity files = start(FileSelectActivity.class, next(a));
        ExpandableListView fl = files.findViewById(R.id.listView);
        waitFor(() -> fl.getExpandableListAdapter().getGroupCount() > 0);
        fl.expandGroup(0);
        fl.performItemClick(null, 1, 0);
        tap(files, R.id.btn_send);
        // The attachment label shows the count of chosen files.
        assertEquals("1", text(a, R.id.tv_addAttachment));

        type(write, R.id.et_theme, "教案请查收");
        type(write, R.id.et_content, "附件是下周的教案。");
        ((android.widget.RadioButton) a.findViewById(R.id.rb_options3)).setChecked(true);
        tap(write, R.id.btn_send);
        // The bar title changes when the send finishes, which is the signal that the store now has
        // the mail.
        waitFor(() -> "已发送".equals(text(a, R.id.tv_email_bar)));

        Map<String, Object> mail = last("mails");
        assertEquals("102", mail.get("accept_person"));
        assertEquals("3", mail.get("mode"));
        // parentId "0" marks a mail that answers nothing, unlike the replies in MailThreadTest.
        assertEquals("0", mail.get("parentId"));
        assertEquals("教案.docx", ((List<Map<String, Object>>) mail.get("enclosureList")).get(0).get("fileName"));
        Map<String, Object> push = last("pushes");
        assertEquals("102", push.get("accept_person"));
        // The push names the screen class that opens it, the one MailThreadTest starts from a feed
        // intent.
        assertEquals("BTEmailDetailUnit", push.get("class_name"));
        RecyclerView sent = a.findViewById(R.id.rv_emailSend);
        // Two rows: the one sent before and the new mail, which comes first.
        waitFor(() -> count(sent) == 2);
        assertTrue(texts(row(sent, 0)).contains("教案请查收"));
    }

    /**
     * An empty compose form stops at the first check, the receiver, and writes nothing, so the
     * mails collection keeps its three records.
     */
    @Test
    public void aMailNeedsAReceiverAThemeAndAText() throws Exception {
        loginAs("zhanglin");
        EmailActivity a = open();
        tap(a, R.id.tv_email_write);
        tap(a, R.id.btn_send);
        assertEquals("请选择收件人", toast());
        assertEquals(3, store().all("mails").size());
    }

    @Test
    public void theInboxMarksAThreadReadAndDeletesOne() throws Exception {
        loginAs("zhanglin");
        EmailActivity a = open();
        assertEquals("收件箱", text(a, R.id.tv_email_bar));
        RecyclerView rv = a.findViewById(R.id.rv_emailReceive);
        waitFor(() -> count(rv) == 2);
        assertTrue(texts(row(rv, 0)).containsAll(List.of("刘芳", "教研活动通知", "紧急", "标为已读")));
        assertTrue(texts(row(rv, 1)).containsAll(List.of("王强", "期末监考安排", "2")));

        // Marking read writes readBy at once and flips the button's label.
        tap(row(rv, 0), R.id.btn_read);
        assertEquals(List.of("101"), store().get("mails", "9003").get("readBy"));
        assertEquals("标为未读", text(a, R.id.btn_read));

        // Delete needs confirmation. The mail record stays, but deletedBy gains the reader's id
        // and the row leaves the list.
        tap(row(rv, 1), R.id.btn_delete);
        tap(dialog(), R.id.btn_sure);
        assertEquals(List.of("101"), store().get("mails", "9001").get("deletedBy"));
        assertEquals(1, count(rv));
    }

    @Test
    public void theSentBoxListsAndDeletesMyMails() throws Exception {
        loginAs("zhanglin");
        EmailActivity a = open();
        tap(a, R.id.tv_email_send);
        RecyclerView rv = a.findViewById(R.id.rv_emailSend);
        waitFor(() -> count(rv) == 1);
        assertTrue(texts(row(rv, 0)).containsAll(List.of("王强", "回复：期末监考安排", "收到，按时到岗。")));

        // From the sent box, delete sets send_state to "1" on the record instead of removing it.
        tap(row(rv, 0), R.id.btn_delete);
        tap(dialog(), R.id.btn_sure);
        assertEquals("1", store().get("mails", "9002").get("send_state"));
        assertEquals(0, count(rv));
    }

    /**
     * Guards delete against a list that changed under the dialog. A copy of 9002 is inserted as a
     * newer mail and an EmailSend event reloads the box, so the copy now takes row 0. Confirming
     * must still act on 9002, the row that was tapped, and leave the copy's send_state at "0".
     */
    @Test
    public void aSentMailDeletedWhileTheBoxReloadsIsTheOneTapped() throws Exception {
        loginAs("zhanglin");
        EmailActivity a = open();
        tap(a, R.id.tv_email_send);
        RecyclerView rv = a.findViewById(R.id.rv_emailSend);
        waitFor(() -> count(rv) == 1);
        tap(row(rv, 0), R.id.btn_delete);
        View confirm = dialog();

        // a mail sent meanwhile comes first when the box reloads under the open dialog
        Map<String, Object> newer = new HashMap<>(store().get("mails", "9002"));
        // Dropping the id lets insert give the copy a new one.
        newer.remove("id");
        newer.put("theme", "补充：监考时间");
        store().insert("mails", newer);
        EventBus.getDefault().post(new EmailSend());
        settle();
        waitFor(() -> count(rv) == 2);

        tap(confirm, R.id.btn_sure);
        assertEquals("1", store().get("mails", "9002").get("send_state"));
        assertEquals("0", newer.get("send_state"));
        assertEquals(1, count(rv));
    }

    /**
     * Ten copies of 9003 are added, each its own unread, undeleted thread. The first load shows
     * only ten rows of the twelve, so a page holds ten. One failing next-page request must leave
     * the ten rows and not skip a page. The following pull-up then fetches the last two, for 12.
     */
    @Test
    public void aFailedNextPageOfTheInboxLoadsOnTheNextPullUp() throws Exception {
        loginAs("zhanglin");
        for (int i = 0; i < 10; i++) {
            Map<String, Object> mail = new HashMap<>(store().get("mails", "9003"));
            mail.remove("id");
            mail.put("readBy", new ArrayList<>());
            mail.put("deletedBy", new ArrayList<>());
            // insert puts the new id on the map, and theId is set to it so each copy heads its own
            // thread.
            store().insert("mails", mail).put("theId", mail.get("id"));
        }
        EmailActivity a = open();
        RecyclerView rv = a.findViewById(R.id.rv_emailReceive);
        waitFor(() -> count(rv) == 10);
        EmailReceiveFragment inbox = (EmailReceiveFragment) a.getSupportFragmentManager().findFragmentByTag("receive");
        // the next page fails once (the network drops), then the server answers again
        server.on("/mobileCampus/mail/inbox", req -> {
            throw new IllegalStateException("network down");
        });
        try {
            inbox.loadMoreData();
            settle();
        } finally {
            // Restores the normal mail routes even if loadMoreData throws, so the retry below
            // reaches a working server.
            new MailRoutes().add(server);
        }
        assertEquals(10, count(rv));
        inbox.loadMoreData();
        settle();
        assertEquals(12, count(rv));
    }

    /**
     * A new thread with an empty mode comes first after the reload, taking the row that showed a
     * priority label before. Its priority text must be empty rather than carrying the earlier
     * value.
     */
    @Test
    public void aMailWithoutPriorityShowsNoneAfterTheInboxReloads() throws Exception {
        loginAs("zhanglin");
        EmailActivity a = open();
        RecyclerView rv = a.findViewById(R.id.rv_emailReceive);
        waitFor(() -> count(rv) == 2);
        assertEquals("紧急", ((TextView) row(rv, 0).findViewById(R.id.tv_priority)).getText().toString());

        Map<String, Object> mail = new HashMap<>(store().get("mails", "9003"));
        mail.remove("id");
        mail.put("theme", "值班表");
        // The empty mode is the case under test: no priority value at all.
        mail.put("mode", "");
        mail.put("readBy", new ArrayList<>());
        mail.put("deletedBy", new ArrayList<>());
        store().insert("mails", mail).put("theId", mail.get("id"));
        ((EmailReceiveFragment) a.getSupportFragmentManager().findFragmentByTag("receive")).refreshData();
        waitFor(() -> count(rv) == 3);
        View first = row(rv, 0);
        assertTrue(texts(first).contains("值班表"));
        assertEquals("", ((TextView) first.findViewById(R.id.tv_priority)).getText().toString());
    }
}
