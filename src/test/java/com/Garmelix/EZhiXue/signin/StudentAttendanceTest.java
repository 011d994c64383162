/*
 * Exercises the student attendance lists for the whole school, for one class and for the
 * high-school day, plus the attendance notice screen, and checks each one by its row count once
 * its load finishes. The school list's filters are drop-downs whose choices are ListViews
 * somewhere in the window: menuOffering searches the view tree for the list that offers a label,
 * and choose taps that row through tapItem. Lists that a later load fills, such as the grades,
 * have to be polled with menuOffering before choose is called, because choose expects the list to
 * exist already. The chart screens are built from the intent that their list screen started.
 */
package com.Garmelix.EZhiXue.signin;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTAttendDetailUnit;
import com.Garmelix.EZhiXue.activity.MainActivity;
import com.Garmelix.EZhiXue.activity.SignInStudentClassActivity;
import com.Garmelix.EZhiXue.activity.SignInStudentClassAnalysisActivity;
import com.Garmelix.EZhiXue.activity.SignInStudentSchoolActivity;
import com.Garmelix.EZhiXue.activity.SignInStudentSchoolAnalysisActivity;
import com.Garmelix.EZhiXue.activity.SignInStudentSchoolHSActivity;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.widget.DropDownMenu;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Student attendance (STUATT-01 to STUATT-06) and the class attendance notice (BTAttendDetailUnit). */
public class StudentAttendanceTest extends SignInTestBase {

    @Before
    public void login() throws Exception {
        loginWithPermissions("zhanglin");
    }

    private static int rows(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /** The drop-down list of the filter bar that offers this choice. */
    private static ListView menuOffering(View v, String choice) {
        // The search is depth-first: a ListView is matched by its row labels and any other
        // ViewGroup by its children in order, so the first matching list in view order wins.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            // The null-adapter check lets the search pass over a list that has not been given its
            // items yet.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (label(list, i).equals(choice)) {
                    return list;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = menuOffering(((ViewGroup) v).getChildAt(i), choice);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no list in the tree offers the choice, which the tests poll for with waitFor.
        return null;
    }

    private static String label(ListView list, int i) {
        // Builds the row from the adapter and reads its R.id.text; a row without that view yields
        // "", which never equals a non-empty choice.
        TextView text = list.getAdapter().getView(i, null, list).findViewById(R.id.text);
        return text == null ? "" : text.getText().toString();
    }

    /**
     * Taps only the first row whose label equals the choice, so a label listed twice is chosen at
     * its first position.
     */
    private static void choose(Activity a, String choice) {
        ListView list = menuOffering(a.getWindow().getDecorView(), choice);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label(list, i).equals(choice)) {
                tapItem(list, i);
                return;
            }
        }
    }

    @Test
    public void filtersTheSchoolByTypeAndGrade() {
        Activity a = Robolectric.buildActivity(SignInStudentSchoolActivity.class).setup().get();
        // Three rows load with no filter set.
        waitFor(() -> rows(a, R.id.rv_signInStudent) == 3);
        // Choosing 未考勤 still leaves three rows; the grade list is filled by a later load, hence
        // the wait before 二年级 narrows the list to one row.
        choose(a, "未考勤");
        waitFor(() -> rows(a, R.id.rv_signInStudent) == 3);
        waitFor(() -> menuOffering(a.getWindow().getDecorView(), "二年级") != null);
        choose(a, "二年级");
        waitFor(() -> rows(a, R.id.rv_signInStudent) == 1);
        a.findViewById(R.id.right_layout).performClick();
        // The analysis screen gets the intent that the list started, with whatever extras the list
        // put on it.
        Activity chart = Robolectric.buildActivity(SignInStudentSchoolAnalysisActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> rows(chart, R.id.rv_signIn) == 4);
    }

    /** Picking all grades resets the class tab and leaves the chosen type in its own tab. */
    @Test
    public void allGradesKeepsTheTypeTab() {
        Activity a = Robolectric.buildActivity(SignInStudentSchoolActivity.class).setup().get();
        DropDownMenu menu = a.findViewById(R.id.dropDownMenu);
        waitFor(() -> rows(a, R.id.rv_signInStudent) == 3);
        // The type tab and then the grade tab are opened by their own tab views before their
        // choices are made.
        menu.getTab(a, 6).performClick();
        choose(a, "未考勤");
        waitFor(() -> menuOffering(a.getWindow().getDecorView(), "二年级") != null);
        menu.getTab(a, 2).performClick();
        choose(a, "全部");
        // settle lets the reload started by choosing all grades finish before the tab texts are
        // read.
        settle();
        assertEquals("全部", menu.getTabText(4));
        assertEquals("未考勤", menu.getTabText(6));
    }

    /** Switching the type again before the first switch's answer lists only the last type's students. */
    @Test
    public void aQuickSecondSwitchListsOnlyItsOwnRows() {
        Activity a = Robolectric.buildActivity(SignInStudentSchoolActivity.class).setup().get();
        DropDownMenu menu = a.findViewById(R.id.dropDownMenu);
        waitFor(() -> rows(a, R.id.rv_signInStudent) == 3);
        menu.getTab(a, 6).performClick();
        // No wait separates the two choices, so the answer for 未考勤 can still be pending when 已考勤
        // is asked for.
        choose(a, "未考勤");
        menu.getTab(a, 6).performClick();
        choose(a, "已考勤");
        settle();
        // After settle, three rows means the earlier answer neither added to nor replaced the last
        // one.
        assertEquals(3, rows(a, R.id.rv_signInStudent));
    }

    /** A teacher whose school has the high-school attendance (studentAttendanceSign "2") opens it from the More tab. */
    @Test
    public void listsTheHighSchoolDay() throws Exception {
        // Logs in again as a second account, on top of the login that runs before each test, so
        // the More tab reads that account's school.
        loginWithPermissions("zhouwei");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_more).performClick();
        RecyclerView groups = main.findViewById(R.id.rv_modularGroup);
        waitFor(() -> groups.getAdapter().getItemCount() > 0);
        // RecyclerView creates children only inside its laid-out bounds; laying it out 10000
        // pixels tall makes every module group a child that the loop can reach.
        groups.measure(0, 0);
        groups.layout(0, 0, 1080, 10000);
        for (int g = 0; g < groups.getChildCount(); g++) {
            AdapterView<?> grid = groups.getChildAt(g).findViewById(R.id.gv_module);
            // Each tile is built from the grid's adapter and clicked with its position as the id;
            // every tile named 学生考勤 in any group is clicked.
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View tile = grid.getAdapter().getView(i, null, grid);
                if ("学生考勤".equals(((TextView) tile.findViewById(R.id.tv_name)).getText().toString())) {
                    grid.performItemClick(tile, i, i);
                }
            }
        }
        Intent open = shadowOf(main).getNextStartedActivity();
        // Only the last started intent is read, and it has to name the high-school screen.
        assertEquals(SignInStudentSchoolHSActivity.class.getName(), open.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(SignInStudentSchoolHSActivity.class, open).setup().get();
        waitFor(() -> rows(a, R.id.rv_signInStudent) == 3);
    }

    @Test
    public void listsAndChartsOneClass() {
        // The class goes in as a GradeClass under the "gradeClass" extra, here grade 1 and class
        // 11.
        GradeClass gc = new GradeClass();
        gc.grade_id = "1";
        gc.class_id = "11";
        gc.grade_name = "一年级";
        gc.class_name = "(1)班";
        Activity a = Robolectric.buildActivity(SignInStudentClassActivity.class,
                new Intent(context(), SignInStudentClassActivity.class).putExtra("gradeClass", gc)).setup().get();
        waitFor(() -> rows(a, R.id.rv_signInStudent) == 2);
        a.findViewById(R.id.right_layout).performClick();
        Activity chart = Robolectric.buildActivity(SignInStudentClassAnalysisActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> rows(chart, R.id.rv_signIn) == 4);
    }

    @Test
    public void showsTheRollOfAnAttendanceNotice() {
        // notice builds the intent from the stored push whose class_name matches this screen.
        Activity a = Robolectric.buildActivity(BTAttendDetailUnit.class, notice(BTAttendDetailUnit.class, "BTAttendDetailUnit")).setup().get();
        waitFor(() -> rows(a, R.id.rv_className) == 3);
        // Opening the notice marks its push as read, with read_flag "1" in the store.
        assertEquals("1", store().find("pushes", "class_name", "BTAttendDetailUnit").get("read_flag"));
    }
}
