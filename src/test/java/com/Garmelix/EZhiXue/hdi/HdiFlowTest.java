/*
 * Robolectric tests for each step of the hidden-danger workflow, run against records seeded in the
 * test store (dangers 161 to 163, each opened through pushes 1601 to 1603). Each test logs in as
 * the user for that step, opens the step's screen either directly or from a feed push, and checks
 * that the required fields are refused in a fixed order. It then submits and reads the stored
 * danger back. Across the tests the state goes from "1" when reported, to "2" when assigned, "3"
 * when rectified and "4" when confirmed, or to "5" when marked not a hazard. feedTo checks that a
 * push has gone to the next person's screen.
 */
package com.Garmelix.EZhiXue.hdi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTHDIFeedbackUnit;
import com.Garmelix.EZhiXue.activity.BTHDIHandleUnit;
import com.Garmelix.EZhiXue.activity.BTHDIVerifyUnit;
import com.Garmelix.EZhiXue.activity.HDIAddActivity;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hidden danger, step by step: report (HDI-02), confirm and assign (09), rectify (10), confirm the rectification (11). */
public class HdiFlowTest extends AppTestBase {

    @Test
    public void reportingNeedsATypeAndADescriptionAndGoesToTheTypesLead() throws Exception {
        loginAs("wangqiang");
        HDIAddActivity add = Robolectric.buildActivity(HDIAddActivity.class).setup().get();
        // settle() lets the screen finish loading before the first submit, so the toast that
        // follows comes from the checks and not from loading.
        settle();
        // With nothing filled in, the first refusal is about the hazard type.
        add.findViewById(R.id.right_layout).performClick();
        assertEquals("请选择隐患分类", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_type).performClick();
        // tapInDialog taps a clickable view showing this text; the next tap on 确定 confirms the
        // choice.
        Ui.tapInDialog("校舍安全");
        Ui.tapInDialog("确定");
        // With a type chosen, the next refusal is about the empty description.
        add.findViewById(R.id.right_layout).performClick();
        assertEquals("问题描述不可为空", ShadowToast.getTextOfLatestToast());
        Ui.type(add, R.id.et_description, "实验室水管漏水");
        // Tapping the first cell of the image list starts a picker for result.
        Ui.row(add.findViewById(R.id.rv_image), 0).performClick();
        Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
        // The picker is answered with RESULT_OK and the Uri of the small JPEG from photo().
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        add.findViewById(R.id.right_layout).performClick();
        // The screen finishes only once the report has been sent.
        waitFor(add::isFinishing);

        List<Map<String, Object>> all = store().all("dangers");
        // The last stored danger is taken to be the report just made.
        Map<String, Object> d = all.get(all.size() - 1);
        assertEquals("1", d.get("state"));
        // The reporter logged in as wangqiang is stored as user "102".
        assertEquals("102", d.get("create_user"));
        assertEquals("校舍安全", d.get("danger_typeName"));
        assertEquals("实验室水管漏水", d.get("danger_describe"));
        // The single photo becomes the single attachment.
        assertEquals(1, ((List<?>) d.get("enclosureList")).size());
        assertTrue(feedTo("101", "BTHDIVerifyUnit", d));
    }

    @Test
    public void theLeadSetsTheLevelAHandlerADeadlineAndAnOpinion() throws Exception {
        loginAs("zhanglin");
        BTHDIVerifyUnit unit = Ui.fromFeed(store().get("pushes", "1601"));
        // The reporter's name appears only after the danger's details have loaded.
        waitFor(() -> "王强".equals(Ui.text(unit, R.id.tv_create_user)));
        settle();
        assertEquals("三楼走廊灭火器已过期", Ui.text(unit, R.id.tv_describe));
        // the report's seeded picture opens in the picture browser and is saved as a picture
        ((AdapterView<?>) unit.findViewById(R.id.gv_pic_create)).performItemClick(null, 0, 0);
        PictureBrowseActivity browse = Ui.next(unit, PictureBrowseActivity.class);
        // The saved picture is named after the danger id; deleting it first means the wait below
        // can only pass because of this save.
        File saved = new File(FileGlobalUtils.FILE_IMAGE_SAVE, "161.jpg");
        saved.delete();
        browse.findViewById(R.id.tv_save).performClick();
        waitFor(saved::exists);
        settle();
        // Bytes 1 to 3 of a PNG file are the ASCII letters PNG, so the saved file holds PNG data.
        assertEquals("PNG", new String(Files.readAllBytes(saved.toPath()), 1, 3, StandardCharsets.US_ASCII));
        // The checks run in this order: level first, then handler, deadline and opinion.
        unit.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择隐患级别", ShadowToast.getTextOfLatestToast());
        unit.findViewById(R.id.rl_level).performClick();
        Ui.tapInDialog("一般隐患");
        Ui.tapInDialog("确定");
        unit.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择隐患处理人", ShadowToast.getTextOfLatestToast());

        unit.findViewById(R.id.rl_handleUser).performClick();
        // Tapping the handler row starts a contact picker for result, and its contactGroups extra
        // holds the candidates.
        Intent pick = shadowOf(unit).getNextStartedActivityForResult().intent;
        ArrayList<ContactGroup> groups = pick.getParcelableArrayListExtra("contactGroups");
        for (ContactGroup g : groups) {
            for (InnerRst u : g.list) {
                // Only user 102 is left checked, so exactly one handler is returned.
                u.checked = "102".equals(u.user_id);
            }
        }
        // The result code is 0 (RESULT_CANCELED), and the screen still reads the returned groups,
        // as the next assertion shows.
        shadowOf(unit).receiveResult(pick, 0, new Intent().putParcelableArrayListExtra("contactGroups", groups));
        assertEquals("王强", Ui.text(unit, R.id.tv_handle_user));
        unit.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择隐患处理期限", ShadowToast.getTextOfLatestToast());
        unit.findViewById(R.id.rl_handleTime).performClick();
        Ui.tapInDialog("确定");
        unit.findViewById(R.id.btn_sure).performClick();
        assertEquals("处理意见不可为空", ShadowToast.getTextOfLatestToast());
        Ui.type(unit, R.id.et_handleRemark, "三日内更换灭火器");
        unit.findViewById(R.id.btn_sure).performClick();
        waitFor(unit::isFinishing);

        Map<String, Object> d = store().get("dangers", "161");
        assertEquals("2", d.get("state"));
        assertEquals("一般隐患", d.get("danger_gradeName"));
        assertEquals("102", d.get("handel_user"));
        // The deadline is compared with today's date formatted the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), d.get("handel_date"));
        assertEquals("三日内更换灭火器", d.get("handel_opinion"));
        // The assigned handler, user 102, gets a push for the handle screen.
        assertTrue(feedTo("102", "BTHDIHandleUnit", d));
    }

    @Test
    public void notAHazardNeedsNoHandlerAndAConfirmedOneIsRefused() throws Exception {
        loginAs("zhanglin");
        BTHDIVerifyUnit unit = Ui.fromFeed(store().get("pushes", "1601"));
        waitFor(() -> "王强".equals(Ui.text(unit, R.id.tv_create_user)));
        settle();
        unit.findViewById(R.id.rl_level).performClick();
        Ui.tapInDialog("非隐患");
        Ui.tapInDialog("确定");
        // Choosing 非隐患 hides the handler row, so no handler is asked for.
        assertEquals(View.GONE, unit.findViewById(R.id.rl_handleUser).getVisibility());
        // Marking the stored danger as already confirmed shows that the screen checks the danger's
        // current state when it submits, not when it loaded.
        store().get("dangers", "161").put("state", "5");
        unit.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "该隐患已确认".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the screen stays open.
        assertFalse(unit.isFinishing());

        // Putting the state back to "1" lets the same submit go through.
        store().get("dangers", "161").put("state", "1");
        unit.findViewById(R.id.btn_sure).performClick();
        waitFor(unit::isFinishing);
        assertEquals("5", store().get("dangers", "161").get("state"));
        // A non-hazard is stored with grade non_danger and state "5".
        assertEquals("non_danger", store().get("dangers", "161").get("danger_grade"));
    }

    @Test
    public void theHandlerReportsTheRectification() throws Exception {
        loginAs("wangqiang");
        // Push 1602 opens the handle screen for danger 162.
        BTHDIHandleUnit unit = Ui.fromFeed(store().get("pushes", "1602"));
        waitFor(() -> "实验楼配电箱线路老化".equals(Ui.text(unit, R.id.tv_describe)));
        // The handler sees the opinion left when the danger was assigned.
        assertEquals("尽快更换老化线路", Ui.text(unit, R.id.tv_handleRemark));
        // An empty feedback is refused first.
        unit.findViewById(R.id.btn_finish).performClick();
        assertEquals("问题反馈不可为空", ShadowToast.getTextOfLatestToast());
        Ui.type(unit, R.id.et_description, "已更换配电箱线路");
        unit.findViewById(R.id.btn_finish).performClick();
        waitFor(unit::isFinishing);

        Map<String, Object> d = store().get("dangers", "162");
        assertEquals("3", d.get("state"));
        assertEquals("已更换配电箱线路", d.get("feedback_content"));
        assertEquals("王强", d.get("feedback_userName"));
        // The rectification goes to user 103 on the feedback screen.
        assertTrue(feedTo("103", "BTHDIFeedbackUnit", d));
    }

    @Test
    public void theReporterConfirmsTheRectificationWithAReason() throws Exception {
        loginAs("zhanglin");
        // Push 1603 opens the feedback screen for danger 163.
        BTHDIFeedbackUnit unit = Ui.fromFeed(store().get("pushes", "1603"));
        waitFor(() -> "已修复围墙并加固".equals(Ui.text(unit, R.id.tv_feedback_describe)));
        settle();
        // The seeded feedback has one video row.
        assertEquals(1, Ui.rows(unit.findViewById(R.id.rv_feedback_video)));
        // The app's folders were fixed when it first ran in this JVM: the phone's storage is there.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileGlobalUtils.ROOT));
        // the seeded feedback video downloads
        File video = new File(FileGlobalUtils.FILE_HDI_ATTACHMENT, "整改视频.mp4");
        // Deleting any earlier copy means the length check can only pass once this download has
        // written data.
        video.delete();
        Ui.row(unit.findViewById(R.id.rv_feedback_video), 0).findViewById(R.id.tv_download).performClick();
        waitFor(() -> video.length() > 0);
        unit.findViewById(R.id.btn_sure_finish).performClick();
        // The reason type is the only field required before the confirmation is accepted.
        assertEquals("请选择隐可能原因", ShadowToast.getTextOfLatestToast());
        unit.findViewById(R.id.rl_reason_type).performClick();
        Ui.tapInDialog("设施老化");
        Ui.tapInDialog("确定");
        unit.findViewById(R.id.btn_sure_finish).performClick();
        waitFor(unit::isFinishing);

        Map<String, Object> d = store().get("dangers", "163");
        assertEquals("4", d.get("state"));
        assertEquals("设施老化", d.get("confirm_reasonTypeName"));
        // The confirmer, zhanglin, is stored as user "101".
        assertEquals("101", d.get("confirm_user"));
    }

    /** A home-feed message of this screen for the user, about the hazard. */
    private boolean feedTo(String user, String unit, Map<String, Object> d) {
        // Matches on the receiving user, the screen class name and the danger's id; d must have an
        // id, because equals is called on it.
        return store().all("pushes").stream().anyMatch(p -> user.equals(p.get("accept_person"))
                && unit.equals(p.get("class_name")) && d.get("id").equals(p.get("linked_id")));
    }

    /** A small photo on the phone. */
    private File photo() throws Exception {
        // The photo is written to the app's cache dir as an 8 by 8 JPEG at quality 90.
        File f = new File(context().getCacheDir(), "leak.jpg");
        // try-with-resources closes the stream before the file's Uri is handed to the screen.
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
