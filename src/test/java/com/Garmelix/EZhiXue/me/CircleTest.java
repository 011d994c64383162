/*
 * Drives the circle screens in Robolectric against the store that AppTestBase provides. Each test
 * logs in, builds a screen, clicks rows and buttons, and polls with waitFor until the asynchronous
 * request lands. It then checks both the screen text and the stored record. A screen started by a
 * click is not run by Robolectric on its own, so nextStarted takes its intent and a fresh
 * buildActivity runs it. The calling screen stays alive, so its list can still be checked after
 * the child finishes.
 */
package com.Garmelix.EZhiXue.me;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.ClassDynamicActivity;
import com.Garmelix.EZhiXue.activity.MyDynamicActivity;
import com.Garmelix.EZhiXue.activity.NoteAddActivity;
import com.Garmelix.EZhiXue.activity.NoteCommentActivity;
import com.Garmelix.EZhiXue.activity.NoteCommentAddActivity;
import com.Garmelix.EZhiXue.activity.NoteDetailActivity;
import com.Garmelix.EZhiXue.utils.Base64Utils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.Garmelix.EZhiXue.shell.ShellTest.find;
import static com.Garmelix.EZhiXue.shell.ShellTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The school circle: my posts, class posts, likes, publishing, detail, comments and delete (CIRCLE-01..07). */
public class CircleTest extends AppTestBase {

    /**
     * The text of the post the list and detail tests look for. Note "1" in the store carries it,
     * since deleting the opened post leaves note "1" null and the list empty.
     */
    private static final String POST = "今天全校运动会圆满结束";

    /**
     * Logs in first, so the screen's first request goes out as that user. setup() then runs
     * create, start and resume. The list loads asynchronously, so callers still wait for rows
     * before touching them.
     */
    private MyDynamicActivity myPosts(String user) throws Exception {
        loginAs(user);
        return Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
    }

    /**
     * Casts without a check, so the id must name a RecyclerView in that activity's layout, or the
     * cast throws.
     */
    private static RecyclerView list(android.app.Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    @Test
    public void myPostsAreListedAndLikedOrUnliked() throws Exception {
        MyDynamicActivity screen = myPosts("wangqiang");
        RecyclerView rv = list(screen, R.id.rv_note);
        // Polls until the row showing POST exists; getChildAt(0) below relies on that post being
        // the first laid-out row.
        waitFor(() -> find(rv, POST) != null);
        View row = rv.getChildAt(0);
        // The first click adds the viewer to likers. The store keeps user ids, so "102" is the id
        // of the user logged in above.
        row.findViewById(R.id.ll_praise).performClick();
        waitFor(() -> List.of("102").equals(store().get("notes", "1").get("likers")));
        assertEquals("1", MeTest.text(screen, R.id.tv_praise_count));
        // A second click on the same row toggles back: likers stays in the record as an empty
        // list, and the count returns to "0".
        row.findViewById(R.id.ll_praise).performClick();
        waitFor(() -> ((List<?>) store().get("notes", "1").get("likers")).isEmpty());
        assertEquals("0", MeTest.text(screen, R.id.tv_praise_count));
    }

    @Test
    public void aClassPostNeedsTextAndShowsInTheClassList() throws Exception {
        loginAs("zhanglin");
        // The class screen takes grade id, class id and the class label from extras; the label
        // reaches the publish screen unchanged.
        Intent open = new Intent().putExtra("grade_id", "1").putExtra("class_id", "11").putExtra("class", "一年级(1)班");
        ClassDynamicActivity screen = Robolectric.buildActivity(ClassDynamicActivity.class, open).setup().get();
        settle();
        // settle drains pending work, so the zero count is the loaded result for class 11 and not
        // the state before the request.
        assertEquals(0, list(screen, R.id.rv_note).getAdapter().getItemCount());
        screen.findViewById(R.id.rightlayout).performClick();
        NoteAddActivity add = Robolectric.buildActivity(NoteAddActivity.class, nextStarted(screen)).setup().get();
        assertEquals("一年级(1)班", MeTest.text(add, R.id.tv_to));
        // Spaces alone are rejected like empty text, so the content is trimmed before the check,
        // and the screen stays open.
        MeTest.type(add, R.id.et_content, "   ");
        add.findViewById(R.id.rightlayout).performClick();
        assertEquals("说说内容不可为空", ShadowToast.getTextOfLatestToast());
        MeTest.type(add, R.id.et_content, "班级读书角开张了");
        add.findViewById(R.id.rightlayout).performClick();
        waitFor(add::isFinishing);
        // NotifyTest.last gives the newest row of the notes table. Content is stored
        // Base64-encoded, hence the decode. Type "1" marks a class post and goes with class_id.
        Map<String, Object> note = NotifyTest.last(store(), "notes");
        assertEquals("班级读书角开张了", Base64Utils.decode((String) note.get("content")));
        assertEquals("1", note.get("type"));
        assertEquals("11", note.get("class_id"));
        // create_by holds the id of the logged-in user.
        assertEquals("101", note.get("create_by"));
        // The class list picks up the new post after the publish screen finishes, without being
        // rebuilt.
        waitFor(() -> find(list(screen, R.id.rv_note), "班级读书角开张了") != null);
    }

    @Test
    public void aSchoolPostShowsInMyPosts() throws Exception {
        MyDynamicActivity screen = myPosts("zhanglin");
        settle();
        screen.findViewById(R.id.rightlayout).performClick();
        NoteAddActivity add = Robolectric.buildActivity(NoteAddActivity.class, nextStarted(screen)).setup().get();
        MeTest.type(add, R.id.et_content, "欢迎新老师");
        add.findViewById(R.id.rightlayout).performClick();
        waitFor(add::isFinishing);
        // Publishing from my posts, with no class extras, stores type "2", against "1" for a class
        // post.
        assertEquals("2", NotifyTest.last(store(), "notes").get("type"));
        waitFor(() -> find(list(screen, R.id.rv_note), "欢迎新老师") != null);
    }

    @Test
    public void aPostIsCommentedAndACommentAnswered() throws Exception {
        MyDynamicActivity screen = myPosts("wangqiang");
        RecyclerView rv = list(screen, R.id.rv_note);
        waitFor(() -> find(rv, POST) != null);
        rv.getChildAt(0).performClick();
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, nextStarted(screen)).setup().get();
        // The detail screen loads its own copy of the post, so its text is awaited separately.
        waitFor(() -> POST.equals(MeTest.text(detail, R.id.tv_content)));

        detail.findViewById(R.id.ll_discuss).performClick();
        NoteCommentAddActivity comment = Robolectric.buildActivity(NoteCommentAddActivity.class, nextStarted(detail)).setup().get();
        // Empty content is refused at once with a toast, and the screen stays open.
        comment.findViewById(R.id.rightlayout).performClick();
        assertEquals("评论内容不可为空", ShadowToast.getTextOfLatestToast());
        MeTest.type(comment, R.id.et_content, "祝贺");
        comment.findViewById(R.id.rightlayout).performClick();
        waitFor(comment::isFinishing);
        RecyclerView comments = list(detail, R.id.rv_comment);
        // Both counts are checked, because the adapter can report 1 before the RecyclerView lays
        // out the row that getChildAt(0) reads below.
        waitFor(() -> comments.getAdapter().getItemCount() == 1 && comments.getChildCount() == 1);
        assertEquals("1", MeTest.text(detail, R.id.tv_discuss_count));

        // Each comment row holds a nested ListView. Clicking its first entry opens a reply to that
        // comment.
        ListView answers = (ListView) comments.getChildAt(0).findViewById(R.id.lv_commentList);
        answers.performItemClick(null, 0, 0);
        NoteCommentAddActivity reply = Robolectric.buildActivity(NoteCommentAddActivity.class, nextStarted(detail)).setup().get();
        MeTest.type(reply, R.id.et_content, "谢谢");
        reply.findViewById(R.id.rightlayout).performClick();
        waitFor(reply::isFinishing);
        // Comments and answers share the noteReplies table. The first row is the comment and the
        // last is the answer, linked by reply_id.
        Map<String, Object> first = store().all("noteReplies").get(0);
        assertEquals(first.get("id"), NotifyTest.last(store(), "noteReplies").get("reply_id"));
        // The nested list is looked up again on each poll, because the row may be rebound when the
        // comments refresh.
        waitFor(() -> comments.getChildCount() == 1
                && ((ListView) comments.getChildAt(0).findViewById(R.id.lv_commentList)).getAdapter().getCount() == 2);
    }

    @Test
    public void myPostIsDeletedFromItsDetail() throws Exception {
        MyDynamicActivity screen = myPosts("wangqiang");
        RecyclerView rv = list(screen, R.id.rv_note);
        waitFor(() -> find(rv, POST) != null);
        rv.getChildAt(0).performClick();
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, nextStarted(screen)).setup().get();
        // The owner icon only becomes visible once the detail has loaded. Clicking it deletes the
        // post and closes the screen with no dialog to confirm.
        waitFor(() -> detail.findViewById(R.id.iv_owner).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.iv_owner).performClick();
        waitFor(detail::isFinishing);
        // The record is removed, not flagged, and the list screen underneath drops the row without
        // being rebuilt.
        assertNull(store().get("notes", "1"));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /** The comment list (opened from its feed message, no request): a pull down ends its refresh, so it can be pulled again. */
    @Test
    public void theCommentListEndsItsRefresh() throws Exception {
        loginAs("zhanglin");
        NoteCommentActivity screen = Robolectric.buildActivity(NoteCommentActivity.class).setup().get();
        PullToRefreshScrollView refresh = (PullToRefreshScrollView) screen.findViewById(R.id.swipeRefreshLayout);
        // A drag of 300 starts a refresh, and settle runs its completion. The refreshing flag and
        // the header must both be cleared for a later pull to work.
        drag(refresh, 300);
        settle();
        assertFalse(refresh.isRefreshing());
        assertFalse(refresh.isShownHeader());
    }
}
