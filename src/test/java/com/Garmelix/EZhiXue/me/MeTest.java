/*
 * Drives the personal-info, password-change and feedback screens under Robolectric after a login,
 * and checks the results both on screen and in the backing store read through store(). Each test
 * builds a screen with setup(), acts on its views, and waits on a condition with waitFor wherever
 * the result is not asserted right after the click. A screen that another screen launches is built
 * from the intent taken off the launcher's shadow, so its extras carry over as on a device. The
 * two static helpers at the end are reused by the other tests in this package.
 */
package com.Garmelix.EZhiXue.me;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.FeedbackActivity;
import com.Garmelix.EZhiXue.activity.PasswordAlterActivity;
import com.Garmelix.EZhiXue.activity.PersonalInfoActivity;
import com.Garmelix.EZhiXue.activity.PersonalInfoUpdateActivity;
import com.Garmelix.EZhiXue.bean.RandomCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me tab: personal info, its edits, password and feedback (ME-02..06, ME-10). */
public class MeTest extends AppTestBase {

    @Test
    public void personalInfoShowsMeAndEditsMyName() throws Exception {
        loginAs("zhanglin");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitFor(() -> "张琳".equals(text(info, R.id.tv_name)));
        info.findViewById(R.id.rl_name).performClick();
        // getNextStartedActivity consumes the intent the row click queued; building the edit
        // screen from it passes the TAG extra, 5 for the name row, through unchanged.
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(PersonalInfoUpdateActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(5, edit.getIntExtra("TAG", 0));
        PersonalInfoUpdateActivity update = Robolectric.buildActivity(PersonalInfoUpdateActivity.class, edit).setup().get();
        ((EditText) update.findViewById(R.id.et_info)).setText("张琳琳");
        update.findViewById(R.id.btn_sure).performClick();
        waitFor(update::isFinishing);
        // A fresh info screen is built instead of re-reading the old one, so the new name has to
        // come back from the store, not from the edited view.
        PersonalInfoActivity reopened = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitFor(() -> "张琳琳".equals(text(reopened, R.id.tv_name)));
    }

    @Test
    public void passwordChangeNeedsTheCaptchaAndTheOldPassword() throws Exception {
        loginAs("zhanglin");
        PasswordAlterActivity screen = Robolectric.buildActivity(PasswordAlterActivity.class).setup().get();
        type(screen, R.id.et_oCode, "654321");
        type(screen, R.id.et_nCode, "abc123");
        type(screen, R.id.et_pnCode, "abc123");
        // The wrong captcha is asserted right after the click, with no waitFor, so this check has
        // to happen synchronously on the click.
        type(screen, R.id.et_code, "0000");
        screen.findViewById(R.id.btn_sure).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The captcha is read from the RandomCode singleton at typing time; with it right, the old
        // password in the first field is the only wrong input.
        type(screen, R.id.et_code, RandomCode.getInstance().getCode());
        screen.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The stored password of user 101, the logged-in account here, must still be the old one
        // after the rejected attempt.
        assertEquals("123456", store().get("users", "101").get("password"));

        type(screen, R.id.et_oCode, "123456");
        // Third attempt: the correct old password, with the captcha typed again from the
        // singleton; the screen finishes and the stored password becomes the new one.
        type(screen, R.id.et_code, RandomCode.getInstance().getCode());
        screen.findViewById(R.id.btn_sure).performClick();
        waitFor(screen::isFinishing);
        assertEquals("abc123", store().get("users", "101").get("password"));
    }

    @Test
    public void feedbackIsStored() throws Exception {
        loginAs("zhanglin");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(screen, R.id.et_opinion, "希望增加课表提醒");
        type(screen, R.id.et_contact, "13800000101");
        screen.findViewById(R.id.rightlayout).performClick();
        // Polls until a feedback exists; get(0) then assumes the store held no feedback before
        // this test.
        waitFor(() -> !store().all("feedbacks").isEmpty());
        assertEquals("希望增加课表提醒", store().all("feedbacks").get(0).get("content"));
        assertTrue(store().all("feedbacks").get(0).get("create_user").equals("101"));
    }

    /**
     * Casts the found view to EditText, so the id must exist and name an EditText; setText
     * replaces whatever the field held.
     */
    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the view's current text as a String; works for any TextView, EditText included.
     */
    static String text(android.app.Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }
}
