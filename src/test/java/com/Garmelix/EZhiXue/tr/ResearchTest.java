/*
 * Tests the research-item module, opened from unit tile 0 as the logged-in teacher. The list shows
 * each item as unpublished or published. Row actions open add, edit and publish forms, or delete
 * or cancel an item. Each test checks both the store rows the actions change and the list that
 * refreshes after the form closes. One test fails the template request and checks that a later tap
 * asks again.
 */
package com.Garmelix.EZhiXue.tr;

import android.view.View;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementResearchActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementResearchAddActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementResearchEditActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementResearchSendActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** 研学管理: my research items, adding and editing one, deleting or cancelling it, publishing it as an open course. */
public class ResearchTest extends TrTestBase {

    /**
     * Each test starts from a new unit screen, logging in first, and opens tile 0.
     */
    private TeachingAndResearchManagementResearchActivity research() throws Exception {
        return tile(unit("zhanglin"), 0, TeachingAndResearchManagementResearchActivity.class);
    }

    @Test
    public void listsMyItemsNewestFirst() throws Exception {
        // Two seeded items: row 0 is unpublished and row 1 is published, as shown by which state
        // layout is visible.
        View rv = research().findViewById(R.id.rv_researchAndStudy);
        assertEquals(2, rows(rv));
        assertEquals("小学语文阅读教学研究", text(row(rv, 0), R.id.tv_name));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.rl_unSend).getVisibility());
        assertEquals("识字写字教学探索", text(row(rv, 1), R.id.tv_name));
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.rl_sended).getVisibility());
    }

    @Test
    public void addsAnItemThenEditsIt() throws Exception {
        TeachingAndResearchManagementResearchActivity list = research();
        list.findViewById(R.id.rl_add).performClick();
        TeachingAndResearchManagementResearchAddActivity add = next(list, TeachingAndResearchManagementResearchAddActivity.class);
        add.findViewById(R.id.btn_submit).performClick();
        // Submitting with an empty name shows a prompt and does not close the form.
        assertEquals("请输入课题名称", toast());
        type(add, R.id.et_name, "古诗诵读教学");
        add.findViewById(R.id.rl_model).performClick();
        // The model picker needs a choice and then its confirm button before tv_model is set.
        tapInDialog("研讨课");
        tapInDialog("确定");
        type(add, R.id.et_classHour, "2");
        type(add, R.id.et_content, "以吟诵带动理解。");
        add.findViewById(R.id.btn_submit).performClick();
        // The form closes itself once the save succeeds; settle then lets the list refresh.
        waitFor(add::isFinishing);
        settle();
        Map<String, Object> item = store().find("trResearch", "name", "古诗诵读教学");
        assertEquals("研讨课", item.get("modelName"));
        // The semester is filled in with the current semester's name; the form has no field for
        // it.
        assertEquals("2024学年下学期", item.get("semesterName"));
        // A new item starts unpublished ("0").
        assertEquals("0", item.get("isPublish"));
        View rv = list.findViewById(R.id.rv_researchAndStudy);
        assertEquals(3, rows(rv));

        // The new item is at row 0 of the three.
        row(rv, 0).findViewById(R.id.ll_edit).performClick();
        TeachingAndResearchManagementResearchEditActivity edit = next(list, TeachingAndResearchManagementResearchEditActivity.class);
        assertEquals("古诗诵读教学", text(edit, R.id.et_name));
        assertEquals("研讨课", text(edit, R.id.tv_model));
        type(edit, R.id.et_name, "古诗吟诵教学");
        edit.findViewById(R.id.btn_submit).performClick();
        waitFor(edit::isFinishing);
        settle();
        // This reads the map found before the edit, so it passes only if the store updates that
        // same map in place.
        assertEquals("古诗吟诵教学", item.get("name"));
        assertEquals("古诗吟诵教学", text(row(rv, 0), R.id.tv_name));
    }

    @Test
    public void theTemplatesFailingToLoadAreAskedAgainOnATap() throws Exception {
        TeachingAndResearchManagementResearchActivity list = research();
        serverDown();
        list.findViewById(R.id.rl_add).performClick();
        TeachingAndResearchManagementResearchAddActivity add = next(list, TeachingAndResearchManagementResearchAddActivity.class);
        waitForServerError();
        serverUp();
        // The templates failed to load when the form opened, so this first tap asks for them
        // again; settle lets that request finish.
        add.findViewById(R.id.rl_model).performClick();
        settle();
        // The second tap finds the templates loaded and opens the picker.
        add.findViewById(R.id.rl_model).performClick();
        tapInDialog("研讨课");
        tapInDialog("确定");
        assertEquals("研讨课", text(add, R.id.tv_model));
    }

    @Test
    public void deletesAnUnpublishedItemAndCancelsAPublishedOne() throws Exception {
        TeachingAndResearchManagementResearchActivity list = research();
        View rv = list.findViewById(R.id.rv_researchAndStudy);
        // Row 0 is item 2, the unpublished one, which offers delete. The delete waits for a
        // confirm in a dialog.
        row(rv, 0).findViewById(R.id.ll_delete).performClick();
        tapInDialog("确定");
        assertNull(store().get("trResearch", "2"));
        assertEquals(1, rows(rv));
        // After the delete, the published item 1 is at row 0; its published area cancels the
        // publication.
        row(rv, 0).findViewById(R.id.ll_sended).performClick();
        settle();
        assertEquals("0", store().get("trResearch", "1").get("isPublish"));
        // Cancelling removes the open course that was made from item 1.
        assertNull(store().find("trCourses", "model_id", "1"));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.rl_unSend).getVisibility());
    }

    @Test
    public void publishesAnItemAsAnOpenCourse() throws Exception {
        TeachingAndResearchManagementResearchActivity list = research();
        // Row 0 is item 2, unpublished, so its send area opens the publish form filled with the
        // item's name.
        row(list.findViewById(R.id.rv_researchAndStudy), 0).findViewById(R.id.ll_send).performClick();
        TeachingAndResearchManagementResearchSendActivity send = next(list, TeachingAndResearchManagementResearchSendActivity.class);
        assertEquals("小学语文阅读教学研究", text(send, R.id.et_name));
        send.findViewById(R.id.btn_send).performClick();
        // Sending before a date is picked shows a prompt and keeps the form open.
        assertEquals("\u8bf7\u9009\u62e9\u4e0a\u8bfe\u65e5\u671f", toast());
        send.findViewById(R.id.rl_date).performClick();
        // The date picker is confirmed without a change, so its default date is kept; class_time
        // is checked against today below.
        tapInDialog("确定");
        send.findViewById(R.id.rl_section).performClick();
        // The third period is expected to set a start time of 10:00, as checked below.
        tapInDialog("第三节");
        tapInDialog("确定");
        send.findViewById(R.id.rl_subject).performClick();
        tapInDialog("语文");
        tapInDialog("确定");
        send.findViewById(R.id.btn_send).performClick();
        // A second prompt shows for a field that is still empty, after date, period and subject
        // are set.
        assertEquals("\u8bf7\u9009\u62e9\u4e0a\u8bfe\u73ed\u7ea7", toast());
        send.findViewById(R.id.rl_class).performClick();
        tapInDialog("(1)班");
        tapInDialog("确定");
        send.findViewById(R.id.rl_site).performClick();
        tapInDialog("班级教室");
        tapInDialog("确定");
        send.findViewById(R.id.btn_send).performClick();
        waitFor(send::isFinishing);
        settle();
        // The new course is linked to the research item through model_id "2".
        Map<String, Object> course = store().find("trCourses", "model_id", "2");
        assertEquals(today(), course.get("class_time"));
        assertEquals("10:00", course.get("start_time"));
        assertEquals("语文", course.get("subjectName"));
        assertEquals("(1)班", course.get("className"));
        assertEquals("张琳", course.get("teacherName"));
        // Publishing marks the item as published, and row 0 switches to its published layout.
        assertEquals("1", store().get("trResearch", "2").get("isPublish"));
        assertEquals(View.VISIBLE, row(list.findViewById(R.id.rv_researchAndStudy), 0).findViewById(R.id.rl_sended).getVisibility());
    }
}
