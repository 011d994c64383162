/*
 * Tests the 与我相关 and statistics modules of the unit screen. Each test opens a module by its tile
 * index and reads rows from the pager's pages or from screens started by taps. Tapping a course
 * row or a figure cell opens a detail or list screen, which next then starts. One test adds
 * courses to the store to test paging after a failed pull-up. Two helpers flatten a row of figure
 * cells into one string so a whole row can be compared in one assertion.
 */
package com.Garmelix.EZhiXue.tr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementAttendLecturesActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementCourseActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementCourseDetailActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementPersonAnalysisActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementRelevantToMeActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementSchoolAnalysisActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementSignUpTeacherActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementToMeEvaluateActivity;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** 与我相关 and 数据统计: my sign-ups, who signed up for and evaluated my course, personal and school figures. */
public class RelevantAndStatisticsTest extends TrTestBase {

    @Test
    public void myCoursesAndTheCoursesISignedUpFor() throws Exception {
        // tile logs in through unit, clicks the module row at index 1 and starts the screen that
        // the click asks for.
        TeachingAndResearchManagementRelevantToMeActivity me = tile(unit("zhanglin"), 1, TeachingAndResearchManagementRelevantToMeActivity.class);
        View mySignUps = page(me, R.id.vp_container, 0).findViewById(R.id.rv_course);
        // The first page lists the courses this teacher signed up for: two in the seeded data.
        assertEquals(2, rows(mySignUps));
        assertEquals("分数的初步认识", text(row(mySignUps, 0), R.id.tv_topic));
        assertEquals("王强老师 | 数学 | 一年级(2)班", text(row(mySignUps, 0), R.id.tv_detail2));
        // page selects the pager item before reading its fragment's view, as a tab tap would, so
        // the fragment has a view by the time it is read.
        View signedUp = page(me, R.id.vp_container, 1).findViewById(R.id.rv_course);
        assertEquals("刘芳等2人报名听课", text(row(signedUp, 0), R.id.tv_names));
        // Page 2 holds my courses that others evaluated; its first row counts one evaluation.
        assertEquals("1人已评价", text(row(page(me, R.id.vp_container, 2).findViewById(R.id.rv_course), 0), R.id.tv_names));
        assertEquals("识字写字教学探索", text(row(page(me, R.id.vp_container, 3).findViewById(R.id.rv_course), 0), R.id.tv_topic));
    }

    @Test
    public void whoSignedUpForMyCourseAndHowTheyEvaluatedIt() throws Exception {
        TeachingAndResearchManagementRelevantToMeActivity me = tile(unit("zhanglin"), 1, TeachingAndResearchManagementRelevantToMeActivity.class);
        // Page 1's first row is the course that others signed up for; its detail area opens the
        // list of those teachers.
        row(page(me, R.id.vp_container, 1).findViewById(R.id.rv_course), 0).findViewById(R.id.rl_detail).performClick();
        TeachingAndResearchManagementSignUpTeacherActivity teachers = next(me, TeachingAndResearchManagementSignUpTeacherActivity.class);
        View rv = teachers.findViewById(R.id.rv_teacher);
        assertEquals(2, rows(rv));
        assertEquals("刘芳", text(row(rv, 0), R.id.tv_name));
        // The relevant-to-me screen is still open, so its page 2 row can be tapped and its start
        // request read with next.
        row(page(me, R.id.vp_container, 2).findViewById(R.id.rv_course), 0).findViewById(R.id.rl_detail).performClick();
        TeachingAndResearchManagementToMeEvaluateActivity evaluations = next(me, TeachingAndResearchManagementToMeEvaluateActivity.class);
        assertEquals("课题：识字写字教学探索", text(evaluations, R.id.tv_title));
        View one = row(evaluations.findViewById(R.id.rv_evaluate), 0);
        assertEquals("字理讲解清楚，书写指导到位。", text(one, R.id.tv_feedbackContent));
        assertEquals("评价人：王强", text(one, R.id.tv_open));
    }

    @Test
    public void myFiguresOfTheSemester() throws Exception {
        // Index 4 opens the personal figures screen.
        TeachingAndResearchManagementPersonAnalysisActivity mine = tile(unit("zhanglin"), 4, TeachingAndResearchManagementPersonAnalysisActivity.class);
        // cells joins the cells with spaces, and each cell's TextViews with no separator. A cell
        // holding "1" and "发布公开课" gives "1发布公开课", then " 2报名听课" follows, and so on.
        assertEquals("1发布公开课 2报名听课 1签到 1评价", cells((ViewGroup) mine.findViewById(R.id.ll_count)));
        assertEquals("识字写字教学探索", text(row(page(mine, R.id.vp_container, 0).findViewById(R.id.rv_course), 0), R.id.tv_topic));
        assertEquals("英语情景对话教学", text(row(page(mine, R.id.vp_container, 1).findViewById(R.id.rv_evaluate), 0), R.id.tv_topic));
    }

    @Test
    public void theSchoolsFiguresOpenTheirCoursesAndLectureRanking() throws Exception {
        TeachingAndResearchManagementSchoolAnalysisActivity school = tile(unit("zhanglin"), 5, TeachingAndResearchManagementSchoolAnalysisActivity.class);
        ViewGroup counts = (ViewGroup) school.findViewById(R.id.ll_count);
        assertEquals("校公开发布2次 教师个人发布1次 听课评价2次", cells(counts));
        // The school pie chart has three entries in its single data set.
        assertEquals(3, ((PieChart) school.findViewById(R.id.pieChart)).getData().getDataSet().getEntryCount());

        // Cell 0 of the figures row opens the list of school-published courses; cell 2, clicked
        // below, opens the lecture ranking.
        counts.getChildAt(0).performClick();
        TeachingAndResearchManagementCourseActivity courses = next(school, TeachingAndResearchManagementCourseActivity.class);
        assertEquals("校公开发布", text(courses, R.id.tv_title));
        View rv = courses.findViewById(R.id.rv_course);
        assertEquals(2, rows(rv));
        row(rv, 0).findViewById(R.id.tv_state).performClick();
        TeachingAndResearchManagementCourseDetailActivity detail = next(courses, TeachingAndResearchManagementCourseDetailActivity.class);
        assertEquals("分数的初步认识", text(detail, R.id.tv_title));
        // The logged-in teacher appears as both the first sign-up and the first sign-in of this
        // course.
        assertEquals("张琳", text(row(detail.findViewById(R.id.rv_signUpTeacher), 0), R.id.tv_name));
        assertEquals("张琳", text(row(detail.findViewById(R.id.rv_signInTeacher), 0), R.id.tv_name));
        // No one has evaluated this course yet, so the evaluation list shows its empty view.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_view_evaluate).getVisibility());

        counts.getChildAt(2).performClick();
        TeachingAndResearchManagementAttendLecturesActivity lectures = next(school, TeachingAndResearchManagementAttendLecturesActivity.class);
        View teachers = lectures.findViewById(R.id.rv_teacher);
        assertEquals(2, rows(teachers));
        // The first teacher in the ranking has attended one lecture.
        assertEquals("1次", text(row(teachers, 0), R.id.tv_count));
    }

    @Test
    public void aPullUpThatFailsLoadsTheSamePageOnTheNextPull() throws Exception {
        // ten more school courses: twelve in all, ten a page
        for (int i = 1; i <= 10; i++) {
            // Each copy is a new LinkedHashMap, so course 1 in the store stays as it was; only the
            // id is dropped and the title changed.
            Map<String, Object> c = new LinkedHashMap<>(store().get("trCourses", "1"));
            c.remove("id");
            c.put("title", "公开课" + i);
            store().insert("trCourses", c);
        }
        TeachingAndResearchManagementSchoolAnalysisActivity school = tile(unit("zhanglin"), 5, TeachingAndResearchManagementSchoolAnalysisActivity.class);
        ((ViewGroup) school.findViewById(R.id.ll_count)).getChildAt(0).performClick();
        TeachingAndResearchManagementCourseActivity courses = next(school, TeachingAndResearchManagementCourseActivity.class);
        View rv = courses.findViewById(R.id.rv_course);
        // Only the first page of ten is loaded at the start; the remaining two courses need a
        // pull-up.
        assertEquals(10, rows(rv));
        serverDown();
        // A negative dy makes pull scroll any ScrollView child to its end and drag upward, so this
        // asks for the next page while the server is failing.
        pull(courses.findViewById(R.id.swipeRefreshLayout), -300);
        waitForServerError();
        serverUp();
        pull(courses.findViewById(R.id.swipeRefreshLayout), -300);
        // Twelve rows means the retry fetched page 2 (the last two courses). If the failed pull
        // had moved the paging on, the list would stay at ten.
        assertEquals(12, rows(rv));
    }

    /** The texts of each cell of a row of figures, a cell's texts joined. */
    private static String cells(ViewGroup row) {
        // The first cell gets no leading space, so a row of n cells has n-1 separators.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            s.append(i == 0 ? "" : " ").append(texts(row.getChildAt(i)));
        }
        return s.toString();
    }

    /**
     * Returns a TextView's text. For a group it concatenates its descendants' texts depth first.
     * Any other view, such as an image, gives an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        // The instanceof check sits in the loop condition, so a view that is neither a TextView
        // nor a group skips the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }
}
