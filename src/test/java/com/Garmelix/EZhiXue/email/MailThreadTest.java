/*
 * Drives the mail thread screens against the test store. Each test logs in and opens a thread from
 * the inbox, the sent box or a feed intent. It then types a reply and checks the record that
 * last("mails") returns. thread and typeWithKeyboard are the shared entry steps. Tests that tap
 * the full-reply bar run with the Phone.Screen shadow, since the bar must appear before it can be
 * tapped. Assertions read the store directly, so they check what the server side kept and not only
 * what the screen shows.
 */
package com.Garmelix.EZhiXue.email;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTEmailDetailUnit;
import com.Garmelix.EZhiXue.activity.EmailActivity;
import com.Garmelix.EZhiXue.activity.EmailReceiveApplyActivity;
import com.Garmelix.EZhiXue.activity.EmailReceiveDetailActivity;
import com.Garmelix.EZhiXue.activity.EmailSendApplyActivity;
import com.Garmelix.EZhiXue.activity.EmailSendDetailActivity;
import com.Garmelix.EZhiXue.phone.Phone;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** MAIL-06..10: a received thread, a sent mail, quick and full replies, and the new-mail message. */
public class MailThreadTest extends EmailTestBase {

    /** The thread of the inbox row at position, opened as the inbox opens it. */
    private EmailReceiveDetailActivity thread(int position) {
        // Starts from the mailbox screen with an empty intent, so the thread is opened through the
        // same row tap a user makes, with the extras that tap puts on the next intent.
        EmailActivity box = start(EmailActivity.class, new Intent());
        RecyclerView rv = box.findViewById(R.id.rv_emailReceive);
        // The row tap below needs the list bound. These tests expect exactly two inbox rows for
        // this user, so a different count fails here rather than at a wrong row.
        waitFor(() -> count(rv) == 2);
        tap(row(rv, position), R.id.rl_email);
        // next(box) yields the intent the row tap started, and the detail screen is built from it
        // so it receives the inbox's extras unchanged.
        EmailReceiveDetailActivity d = start(EmailReceiveDetailActivity.class, next(box));
        RecyclerView mails = d.findViewById(R.id.rv_emailReceiveDetail);
        // Returns only after the thread's mails are bound, so callers can read texts and type at
        // once.
        waitFor(() -> count(mails) > 0);
        return d;
    }

    /**
     * Opens the second inbox row, whose thread shows two mails, and sends a quick reply. The
     * expected parentId 9002 and theId 9001 show the reply is filed under a different mail than
     * the thread's first one, and the theme gains the reply prefix.
     */
    @Test
    public void readsAThreadAndAnswersItsLatestMail() throws Exception {
        loginAs("zhanglin");
        EmailReceiveDetailActivity d = thread(1);
        assertEquals("期末监考安排", text(d, R.id.tv_title));
        assertEquals(2, count(d.findViewById(R.id.rv_emailReceiveDetail)));
        assertTrue(texts(d).containsAll(List.of("收到，按时到岗。", "各位老师：期末监考安排已排好，请按表到岗。")));
        assertEquals("回复最新邮件", ((android.widget.EditText) d.findViewById(R.id.et_apply)).getHint().toString());

        type(d.getWindow().getDecorView(), R.id.et_apply, "考场已确认。");
        tap(d, R.id.btn_send);
        // The screen finishes once the send succeeds. Waiting for that before reading the store
        // makes last("mails") the new reply rather than an earlier record.
        waitFor(d::isFinishing);
        Map<String, Object> mail = last("mails");
        assertEquals(List.of("102", "9002", "9001", "回复：期末监考安排"),
                List.of(mail.get("accept_person"), mail.get("parentId"), mail.get("theId"), mail.get("theme")));
    }

    /**
     * The mail 9003 is removed only after the thread has loaded, so the failure comes from the
     * send itself. The server finds no mail, the screen toasts, and it must not close.
     */
    @Test
    public void aReplyToAMailTheSenderWithdrewIsRefused() throws Exception {
        loginAs("zhanglin");
        EmailReceiveDetailActivity d = thread(0);
        store().remove("mails", "9003");
        type(d.getWindow().getDecorView(), R.id.et_apply, "收到。");
        tap(d, R.id.btn_send);
        assertEquals("邮件不存在", toast());
        assertFalse(d.isFinishing());
    }

    /** Types into a thread's reply field: the phone's soft keyboard comes up, and with it the full-reply bar. */
    private static void typeWithKeyboard(Activity a, int id, String text) {
        View field = a.findViewById(id);
        // Focus comes first because showSoftInput acts only on the view that currently holds
        // focus.
        field.requestFocus();
        ((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(field, 0);
        // Requests a new layout pass so the window is measured again with the keyboard up and the
        // bar's visibility can follow.
        a.getWindow().getDecorView().requestLayout();
        type(a.getWindow().getDecorView(), id, text);
        // Callers tap rl_apply right after this, which needs the bar to be shown.
        waitFor(() -> a.findViewById(R.id.rl_apply).isShown());
    }

    /**
     * Opening a thread records the reader in readBy. The full form opened from the bar is
     * prefilled with receiver and reply theme. Submitting with an empty body only toasts. The
     * stored reply has parentId and theId both 9003 because the answered mail is itself the
     * thread's first mail.
     */
    @Test
    @Config(shadows = Phone.Screen.class)
    public void answersWithTheFullFormToTheSender() throws Exception {
        loginAs("zhanglin");
        EmailReceiveDetailActivity d = thread(0);
        // Checked before anything is typed: readBy already holds the single id "101".
        assertEquals(List.of("101"), store().get("mails", "9003").get("readBy"));
        typeWithKeyboard(d, R.id.et_apply, "收到");
        tap(d, R.id.rl_apply);
        EmailReceiveApplyActivity r = start(EmailReceiveApplyActivity.class, next(d));
        // The receiver name appears only once the form has loaded, so it is awaited before the
        // form is used.
        waitFor(() -> "刘芳".equals(text(r, R.id.tv_receiver)));
        assertEquals("回复：教研活动通知", text(r, R.id.et_theme));
        tap(r, R.id.right_layout);
        // right_layout is the form's send control. With no body it must toast and store nothing.
        assertEquals("邮件正文不可为空", toast());
        type(r.getWindow().getDecorView(), R.id.et_content, "准时参加。");
        tap(r, R.id.right_layout);
        waitFor(r::isFinishing);
        Map<String, Object> mail = last("mails");
        assertEquals(List.of("103", "9003", "9003", "3"), List.of(mail.get("accept_person"), mail.get("parentId"), mail.get("theId"), mail.get("mode")));
    }

    /**
     * The same flow from the sent side. The detail shows the sent mail's body and receiver, and
     * ll_apply shows the mail it answered. A full reply from there goes to the same receiver.
     */
    @Test
    @Config(shadows = Phone.Screen.class)
    public void readsASentMailWithItsQuoteAndAnswersIt() throws Exception {
        loginAs("zhanglin");
        EmailActivity box = start(EmailActivity.class, new Intent());
        tap(box, R.id.tv_email_send);
        RecyclerView rv = box.findViewById(R.id.rv_emailSend);
        // One row, the sent reply, whose id the final assertion expects as parentId.
        waitFor(() -> count(rv) == 1);
        tap(row(rv, 0), R.id.rl_email);
        EmailSendDetailActivity d = start(EmailSendDetailActivity.class, next(box));
        waitFor(() -> "收到，按时到岗。".equals(text(d, R.id.tv_content)));
        assertEquals("王强", text(d, R.id.tv_receiveName));
        assertTrue(texts(d.findViewById(R.id.ll_apply)).containsAll(List.of("王强", "各位老师：期末监考安排已排好，请按表到岗。")));

        typeWithKeyboard(d, R.id.et_apply, "补充");
        tap(d, R.id.rl_apply);
        EmailSendApplyActivity r = start(EmailSendApplyActivity.class, next(d));
        waitFor(() -> "王强".equals(text(r, R.id.tv_receiver)));
        type(r.getWindow().getDecorView(), R.id.et_content, "补充：请提前十分钟到。");
        tap(r, R.id.right_layout);
        waitFor(r::isFinishing);
        Map<String, Object> mail = last("mails");
        // parentId 9002 is the sent mail being answered and theId 9001 its thread, so answering
        // one's own mail still chains under it.
        assertEquals(List.of("102", "9002", "9001"), List.of(mail.get("accept_person"), mail.get("parentId"), mail.get("theId")));
    }

    /**
     * The feed path opens a mail from push extras alone: linked_id names the mail and id names the
     * push row. Opening it sets the push's read_flag to "1" and records the reader on the mail. A
     * quick reply from here goes to the mail's sender.
     */
    @Test
    public void opensANewMailMessageFromTheFeedAndAnswersIt() throws Exception {
        loginAs("zhanglin");
        // Fetched before the screen starts. The read_flag assertion later reads this same map.
        Map<String, Object> push = store().get("pushes", "3301");
        BTEmailDetailUnit u = start(BTEmailDetailUnit.class, new Intent().putExtra("id", "3301").putExtra("pageSign", "0")
                .putExtra("message_type", "19").putExtra("linked_id", "9003"));
        waitFor(() -> "教研活动通知".equals(text(u, R.id.tv_title)));
        assertTrue(texts(u).contains("周三下午语文组教研活动，请准时参加。"));
        assertEquals("1", push.get("read_flag"));
        assertEquals(List.of("101"), store().get("mails", "9003").get("readBy"));

        type(u.getWindow().getDecorView(), R.id.et_apply, "收到。");
        tap(u, R.id.btn_send);
        waitFor(u::isFinishing);
        // accept_person "103" matches the full reply in answersWithTheFullFormToTheSender, so both
        // reply paths address the same person.
        assertEquals(List.of("103", "回复：教研活动通知"), List.of(last("mails").get("accept_person"), last("mails").get("theme")));
    }
}
