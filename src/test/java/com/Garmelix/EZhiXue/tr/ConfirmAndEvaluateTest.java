/*
 * Runs the research unit's confirmation tile (index 2) and evaluation tile (index 3), from the
 * unit's grid to the screens they open and back again. In each screen's pager, page 0 lists the
 * items still waiting and page 1 those already done. Tests act on row views, then check the toast,
 * the trSignIns or trEvaluations rows in the store and, after settle, that the lists and the
 * unit's tag moved with the change.
 */
package com.Garmelix.EZhiXue.tr;

import android.view.View;
import android.widget.ToggleButton;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTTeachingAndResearchManagementUnit;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementCourseFeedbackActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementEvaluateActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementFeedbackAddActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementSignInSureActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementSignInSureAddActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementSignInSureDetailActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** 签到确认 (the lecturer confirms who came) and 去评价 (evaluating the courses I signed up for). */
public class ConfirmAndEvaluateTest extends TrTestBase {

    @Test
    public void confirmsTheSignInsOfMyCourseMarkingOneAbsent() throws Exception {
        BTTeachingAndResearchManagementUnit unit = unit("zhanglin");
        TeachingAndResearchManagementSignInSureActivity sure = tile(unit, 2, TeachingAndResearchManagementSignInSureActivity.class);
        // Page 0 holds the one course whose sign-ins wait, with its two signed-in teachers summed
        // up in one name line.
        View list = page(sure, R.id.vp_container, 0).findViewById(R.id.rv_signIn);
        assertEquals(1, rows(list));
        assertEquals("刘芳等2人已签到", text(row(list, 0), R.id.tv_names));
        row(list, 0).findViewById(R.id.rl_detail).performClick();
        TeachingAndResearchManagementSignInSureAddActivity add = next(sure, TeachingAndResearchManagementSignInSureAddActivity.class);
        View teachers = add.findViewById(R.id.rv_signInTeacher);
        // Row 1 starts as 已到; tapping its state opens a dialog that takes a remark and switches it
        // to 未到.
        assertEquals("已到", text(row(teachers, 1), R.id.tv_state));
        row(teachers, 1).findViewById(R.id.tv_state).performClick();
        typeInDialog(R.id.et_remark, "未在现场");
        tapInDialog("确定");
        assertEquals("未到", text(row(teachers, 1), R.id.tv_state));
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(add::isFinishing);
        assertEquals("确认成功", toast());
        // After submitting, the untouched teacher is stored in state "1" and the one marked absent
        // in state "2", with the remark under confirm_back.
        assertEquals("1", store().get("trSignIns", "2").get("state"));
        Map<String, Object> wang = store().get("trSignIns", "3");
        assertEquals("2", wang.get("state"));
        assertEquals("未在现场", wang.get("confirm_back"));
        // both lists and the unit's tag follow the confirmation (event 7010)
        settle();
        // The counts: nothing left on page 0 and one course on page 1.
        assertEquals(0, rows(list));
        assertEquals(1, rows(page(sure, R.id.vp_container, 1).findViewById(R.id.rv_signIn)));
        assertEquals(View.GONE, row(unit.findViewById(R.id.rv_model), 2).findViewById(R.id.iv_tag).getVisibility());
    }

    @Test
    public void aRefreshThatFailsKeepsTheSignInsToConfirm() throws Exception {
        TeachingAndResearchManagementSignInSureActivity sure = tile(unit("zhanglin"), 2, TeachingAndResearchManagementSignInSureActivity.class);
        View page = page(sure, R.id.vp_container, 0);
        // The row view is taken before the failed refresh, so the click below uses what was on
        // screen before it.
        View shown = row(page.findViewById(R.id.rv_signIn), 0);
        // serverDown makes the pull-to-refresh fail; the server is back up before the detail
        // opens, so its two teachers show that the failed refresh left the course in the list.
        serverDown();
        pull(page.findViewById(R.id.swipeRefreshLayout), 300);
        waitForServerError();
        serverUp();
        shown.findViewById(R.id.rl_detail).performClick();
        TeachingAndResearchManagementSignInSureAddActivity add = next(sure, TeachingAndResearchManagementSignInSureAddActivity.class);
        assertEquals(2, rows(add.findViewById(R.id.rv_signInTeacher)));
    }

    @Test
    public void showsAConfirmedRecord() throws Exception {
        // A second account, whose page 1 already holds a confirmed course.
        TeachingAndResearchManagementSignInSureActivity sure = tile(unit("wangqiang"), 2, TeachingAndResearchManagementSignInSureActivity.class);
        View list = page(sure, R.id.vp_container, 1).findViewById(R.id.rv_signIn);
        assertEquals("分数的初步认识", text(row(list, 0), R.id.tv_topic));
        row(list, 0).findViewById(R.id.rl_detail).performClick();
        TeachingAndResearchManagementSignInSureDetailActivity detail = next(sure, TeachingAndResearchManagementSignInSureDetailActivity.class);
        View teachers = detail.findViewById(R.id.rv_signInTeacher);
        assertEquals("张琳", text(row(teachers, 0), R.id.tv_name));
        assertEquals("已到", text(row(teachers, 0), R.id.tv_state));
    }

    @Test
    public void evaluatesACourseISignedUpFor() throws Exception {
        TeachingAndResearchManagementEvaluateActivity evaluate = tile(unit("zhanglin"), 3, TeachingAndResearchManagementEvaluateActivity.class);
        View waiting = page(evaluate, R.id.vp_container, 0).findViewById(R.id.rv_evaluate);
        assertEquals(1, rows(waiting));
        assertEquals("分数的初步认识", text(row(waiting, 0), R.id.tv_topic));
        row(waiting, 0).findViewById(R.id.tv_state).performClick();
        TeachingAndResearchManagementFeedbackAddActivity add = next(evaluate, TeachingAndResearchManagementFeedbackAddActivity.class);
        // Submitting with no feedback only shows a toast and sends nothing.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写教研反馈", toast());
        type(add, R.id.et_feedback, "直观演示帮助学生理解分数。");
        ((ToggleButton) add.findViewById(R.id.tb_open)).setChecked(true);
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(add::isFinishing);
        assertEquals("评价成功", toast());
        Map<String, Object> e = store().find("trEvaluations", "content", "直观演示帮助学生理解分数。");
        assertEquals("1", e.get("research_id"));
        assertEquals("1", e.get("flag"));
        settle();
        // Once the evaluation event is handled, the course leaves the waiting list.
        assertEquals(0, rows(waiting));
    }

    @Test
    public void showsAnEvaluationIGave() throws Exception {
        TeachingAndResearchManagementEvaluateActivity evaluate = tile(unit("zhanglin"), 3, TeachingAndResearchManagementEvaluateActivity.class);
        View given = page(evaluate, R.id.vp_container, 1).findViewById(R.id.rv_evaluate);
        assertEquals("英语情景对话教学", text(row(given, 0), R.id.tv_topic));
        row(given, 0).findViewById(R.id.tv_state).performClick();
        TeachingAndResearchManagementCourseFeedbackActivity feedback = next(evaluate, TeachingAndResearchManagementCourseFeedbackActivity.class);
        // The feedback screen puts 课题： in front of the topic.
        assertEquals("课题：英语情景对话教学", text(feedback, R.id.tv_title));
        View one = row(feedback.findViewById(R.id.rv_feedback), 0);
        assertEquals("情景创设贴近生活，学生开口率高。", text(one, R.id.tv_feedbackContent));
    }
}
