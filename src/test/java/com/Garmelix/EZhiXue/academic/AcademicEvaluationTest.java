/*
 * Exercises the academic evaluation screens under Robolectric: the web system URL, the
 * grade-then-class drop-down filter and its failure case, the path from a student row to detail,
 * teacher-and-parent list, single evaluation and add form, and opening from a feed message.
 * Navigation is followed rather than performed. Each tap's started intent is read from the
 * activity's shadow and then used to build the next activity. Four private helpers support this:
 * latestPopup and rows read the current drop-down, layout forces a RecyclerView to create its
 * rows, and find searches a view tree by type.
 */
package com.Garmelix.EZhiXue.academic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.AcademicEvaluationActivity;
import com.Garmelix.EZhiXue.activity.AcademicEvaluationAddActivity;
import com.Garmelix.EZhiXue.activity.AcademicEvaluationDetailActivity;
import com.Garmelix.EZhiXue.activity.AcademicEvaluationFHCActivity;
import com.Garmelix.EZhiXue.activity.AcademicEvaluationStudentAndMyActivity;
import com.Garmelix.EZhiXue.activity.AcademicEvaluationStudentDetailActivity;
import com.Garmelix.EZhiXue.activity.AcademicEvaluationTeacherAndParentActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.FileInfo;
import com.github.mikephil.charting.charts.RadarChart;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Academic evaluation: the web system, the student filter, and the (mock-data) evaluation screens. */
public class AcademicEvaluationTest extends AppTestBase {

    @Test
    public void theMoreTileOpensTheWebSystem() throws Exception {
        loginAs("zhanglin");
        // The address goes in through the "url" extra, and the test compares it with the last URL
        // the shadow WebView was asked to load.
        Intent intent = new Intent(context(), AcademicEvaluationFHCActivity.class).putExtra("url", GlobalUrl.ACADEMIC_EVALUATION_URL);
        Activity a = Robolectric.buildActivity(AcademicEvaluationFHCActivity.class, intent).setup().get();
        // The WebView is located by type through a depth-first walk of the decor view, not by an
        // id.
        WebView web = find(a.getWindow().getDecorView(), WebView.class);
        assertEquals(GlobalUrl.ACADEMIC_EVALUATION_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void studentsFilterByGradeThenClass() throws Exception {
        loginAs("zhanglin");
        Activity a = Robolectric.buildActivity(AcademicEvaluationStudentAndMyActivity.class).setup().get();
        settle();
        View rlClass = a.findViewById(R.id.rl_class);
        // Tapping class before any grade is picked must only raise the toast. The grade list is
        // opened next.
        rlClass.performClick();
        assertEquals("请先选择年级", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_grade).performClick();
        assertEquals("[全部, 一年级, 二年级]", rows(latestPopup(a)).toString());
        // Position 0 is the "all" row, so position 1 is the first real grade. The expected label
        // confirms which row was taken.
        latestPopup(a).performItemClick(null, 1, 1);
        assertEquals("一年级", ((TextView) a.findViewById(R.id.tv_grade)).getText().toString());
        // settle() lets the class list for the picked grade arrive before the class picker is
        // opened, which should then show three rows.
        settle();
        rlClass.performClick();
        assertEquals("[全部, (1)班, (2)班]", rows(latestPopup(a)).toString());

        // opened from class management, the class is given and the filter bar is hidden
        Intent fromClass = new Intent(context(), AcademicEvaluationStudentAndMyActivity.class)
                .putExtra("grade_id", "1").putExtra("class_id", "11");
        // When both grade_id and class_id extras are present, the filter bar ll is hidden.
        Activity b = Robolectric.buildActivity(AcademicEvaluationStudentAndMyActivity.class, fromClass).setup().get();
        assertEquals(View.GONE, b.findViewById(R.id.ll).getVisibility());
    }

    @Test
    public void backToAllGradesDropsTheClassesOfTheGradePickedBefore() throws Exception {
        loginAs("zhanglin");
        Activity a = Robolectric.buildActivity(AcademicEvaluationStudentAndMyActivity.class).setup().get();
        settle();
        a.findViewById(R.id.rl_grade).performClick();
        latestPopup(a).performItemClick(null, 1, 1);
        settle();
        a.findViewById(R.id.rl_class).performClick();
        latestPopup(a).performItemClick(null, 1, 1);
        assertEquals("(1)班", ((TextView) a.findViewById(R.id.tv_class)).getText().toString());
        a.findViewById(R.id.rl_grade).performClick();
        // Picking position 0 ("all") must reset the class label to its default. The class picker
        // then refuses again, which shows that grade one's classes were dropped.
        latestPopup(a).performItemClick(null, 0, 0);
        assertEquals("班级", ((TextView) a.findViewById(R.id.tv_class)).getText().toString());
        a.findViewById(R.id.rl_class).performClick();
        assertEquals("请先选择年级", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClassListThatFailsLeavesNoClassesOfTheGradePickedBefore() throws Exception {
        loginAs("zhanglin");
        Activity a = Robolectric.buildActivity(AcademicEvaluationStudentAndMyActivity.class).setup().get();
        settle();
        a.findViewById(R.id.rl_grade).performClick();
        latestPopup(a).performItemClick(null, 1, 1);
        settle();
        // the next class list is asked of an address that answers 404, as when the network fails
        String url = GlobalUrl.CLASS_LIST_URL;
        // CLASS_LIST_URL is a mutable static. It is pointed at a missing address only for the
        // request made while picking the second grade. It is restored before any assertion, so a
        // failing check cannot leave later tests with the wrong address.
        GlobalUrl.CLASS_LIST_URL = url + "Gone";
        a.findViewById(R.id.rl_grade).performClick();
        latestPopup(a).performItemClick(null, 2, 2);
        settle();
        GlobalUrl.CLASS_LIST_URL = url;
        assertEquals("获取班级失败", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_class).performClick();
        // The "no classes" toast, rather than "pick a grade first", shows that the second grade
        // stays picked with an empty class list instead of grade one's classes.
        assertEquals("暂无班级", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStudentsEvaluationsTheirDetailAndTheAddForm() throws Exception {
        loginAs("zhanglin");
        Activity list = Robolectric.buildActivity(AcademicEvaluationStudentAndMyActivity.class,
                new Intent().putExtra("grade_id", "1").putExtra("class_id", "11")).setup().get();
        RecyclerView students = list.findViewById(R.id.rv_student);
        // Without measure and layout the RecyclerView creates no child views, and getChildAt(0)
        // would return null.
        layout(students);
        students.getChildAt(0).findViewById(R.id.ll_detail).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(AcademicEvaluationStudentDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(AcademicEvaluationStudentDetailActivity.class, detailIntent).setup().get();
        // The radar chart's first data set must hold 5 entries, and the evaluation content list
        // must hold 4 items.
        assertEquals(5, ((RadarChart) detail.findViewById(R.id.rc_chart)).getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(4, ((RecyclerView) detail.findViewById(R.id.rv_evaluationContent)).getAdapter().getItemCount());
        detail.findViewById(R.id.btn_detail).performClick();
        Intent both = shadowOf(detail).getNextStartedActivity();
        assertEquals(AcademicEvaluationTeacherAndParentActivity.class.getName(), both.getComponent().getClassName());

        Activity teacherAndParent = Robolectric.buildActivity(AcademicEvaluationTeacherAndParentActivity.class, both).setup().get();
        settle();
        RecyclerView evaluations = teacherAndParent.findViewById(R.id.rv_academicEvaluation);
        layout(evaluations);
        evaluations.getChildAt(0).findViewById(R.id.tv_detail).performClick();
        Intent one = shadowOf(teacherAndParent).getNextStartedActivity();
        assertEquals(AcademicEvaluationDetailActivity.class.getName(), one.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(AcademicEvaluationDetailActivity.class, one).setup().get();
        assertNotNull(((RecyclerView) shown.findViewById(R.id.rv_comment)).getAdapter());

        // The add button is on the same detail activity, so its started intent is the next one
        // queued on that shadow.
        detail.findViewById(R.id.btn_add).performClick();
        Intent add = shadowOf(detail).getNextStartedActivity();
        AcademicEvaluationAddActivity form = Robolectric.buildActivity(AcademicEvaluationAddActivity.class, add).setup().get();
        RecyclerView files = form.findViewById(R.id.rv_enclosure);
        // The attachment list starts with one item. Posting a list of one FileInfo raises it to 2,
        // with the new file at position 0. Deleting that file brings the count back to 1.
        assertEquals(1, files.getAdapter().getItemCount());
        List<FileInfo> picked = new ArrayList<>();
        FileInfo file = new FileInfo();
        file.setFileName("期中总结.doc");
        file.setFilePath("/sdcard/期中总结.doc");
        picked.add(file);
        // The count is checked right after post with no settle(), so the form must have handled
        // the event by the time post returns.
        EventBus.getDefault().post(picked);
        assertEquals(2, files.getAdapter().getItemCount());
        layout(files);
        assertEquals("期中总结.doc", ((TextView) files.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        files.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, files.getAdapter().getItemCount());
    }

    @Test
    public void theFeedMessageOpensTheAcademicEvaluationScreen() throws Exception {
        loginAs("zhanglin");
        // The feed record whose class_name is AcademicEvaluationActivity is read from the store,
        // and its id and pageSign are passed on as extras.
        Map<String, Object> push = store().find("pushes", "class_name", "AcademicEvaluationActivity");
        Intent intent = new Intent(context(), AcademicEvaluationActivity.class)
                .putExtra("id", (String) push.get("id")).putExtra("pageSign", (String) push.get("pageSign"));
        Activity a = Robolectric.buildActivity(AcademicEvaluationActivity.class, intent).setup().get();
        assertNotNull(a.findViewById(R.id.titleName));
    }

    /**
     * Reads the newest popup from the application's shadow each time it is called. After a new tap
     * it therefore returns the freshly opened list, not the earlier one.
     */
    private static ListView latestPopup(Activity a) {
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.lv_item);
    }

    /**
     * Collects each row's name, casting every adapter item to DDMItem. The names list is then
     * compared as a string, for example "[全部, 一年级, 二年级]".
     */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((DDMItem) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    /**
     * measure(0, 0) passes an unspecified spec of size 0, and layout then fixes a 1000 by 3000
     * box, so the RecyclerView can bind the rows that fit.
     */
    private static void layout(View v) {
        v.measure(0, 0);
        v.layout(0, 0, 1000, 3000);
    }

    /**
     * A pre-order, depth-first search that returns the first view of the given type, the root
     * included, or null when none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
