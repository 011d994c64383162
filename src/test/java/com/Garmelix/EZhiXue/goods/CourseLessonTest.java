/*
 * Checks the timetable and lesson-preparation screens against the store's records. Timetable tests
 * read each day's list from its page through day(). Lesson tests walk from the textbook list to
 * the chapter tree to the lesson list. At each step they take the screen's next started intent and
 * build the following screen from it, so extras arrive as the app sets them. latestPopup reaches
 * the filter menus shown as PopupWindows. favourites reads one lesson's favorites list from the
 * store.
 */
package com.Garmelix.EZhiXue.goods;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.CourseActivity;
import com.Garmelix.EZhiXue.activity.EnclosurePreviewActivity;
import com.Garmelix.EZhiXue.activity.LessonChapterPartActivity;
import com.Garmelix.EZhiXue.activity.LessonDetailActivity;
import com.Garmelix.EZhiXue.activity.LessonListActivity;
import com.Garmelix.EZhiXue.activity.LessonManageActivity;
import com.Garmelix.EZhiXue.base.GlobalValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Timetable from the school's lessons (COURSE-01, 02) and lesson preparation (LESSON-01..05, the
 * feed's lesson detail).
 */
public class CourseLessonTest extends AppTestBase {

    /**
     * Without extras the screen shows the user's own timetable: one lesson on Monday and none on
     * Wednesday. Picking the third dialog entry retitles the screen to that class, and a Wednesday
     * lesson appears while Monday keeps one.
     */
    @Test
    public void myTimetableThenAClassPickedFromTheList() throws Exception {
        loginAs("zhanglin");
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class).setup().get();
        Ui.layout(course);
        waitFor(() -> Ui.rows(day(course, 0)) == 1 && Ui.rows(day(course, 2)) == 0);

        settle();
        course.findViewById(R.id.right_layout_add).performClick();
        Ui.pickInDialog(2);
        assertEquals("一年级(2)班", Ui.text(course, R.id.titleName));
        waitFor(() -> Ui.rows(day(course, 0)) == 1 && Ui.rows(day(course, 2)) == 1);
    }

    /**
     * With tag "0" and class extras the screen opens straight on that class. It takes its title
     * from the class extra, and Monday's single row shows the subject.
     */
    @Test
    public void aClassTimetableOpenedFromClassManagement() throws Exception {
        loginAs("zhanglin");
        Intent intent = new Intent().putExtra("tag", "0").putExtra("grade_id", "2").putExtra("class_id", "21")
                .putExtra("class", "二年级(1)班");
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
        Ui.layout(course);
        assertEquals("二年级(1)班", Ui.text(course, R.id.titleName));
        waitFor(() -> Ui.rows(day(course, 0)) == 1);
        View lesson = Ui.row((RecyclerView) day(course, 0), 0);
        assertEquals("英语", ((android.widget.TextView) lesson.findViewById(R.id.tv_subject)).getText().toString());
    }

    /** The lesson list of a day page (0 Monday .. 6 Sunday). */
    private static View day(CourseActivity course, int index) {
        // container is the day pager: index picks the page, and rv_syllabus is the list inside it.
        return Ui.page(course, R.id.container, index, R.id.rv_syllabus);
    }

    /**
     * Walks the whole preparation path. The filter popup narrows three textbooks to one and sets
     * the title. The book's intent carries its material name, and a tap at flat position 1 in the
     * chapter tree starts the lesson list with textbook_id "101". Favouriting the second lesson
     * updates its label and the store. Tapping the first lesson starts the preview screen with an
     * editor URL.
     */
    @Test
    public void textbookChapterPreparationFavouriteAndPreview() throws Exception {
        loginAs("zhanglin");
        LessonManageActivity manage = Robolectric.buildActivity(LessonManageActivity.class).setup().get();
        RecyclerView books = (RecyclerView) manage.findViewById(R.id.rv_coursewareVersion);
        waitFor(() -> Ui.rows(books) == 3);
        settle();
        manage.findViewById(R.id.right_layout).performClick();
        // The popup's content holds two lists as children 0 and 1, and a choice in each applies
        // the filter.
        LinearLayout filter = (LinearLayout) latestPopup().getContentView();
        ((ListView) filter.getChildAt(0)).performItemClick(null, 1, 1);
        ((ListView) filter.getChildAt(1)).performItemClick(null, 0, 0);
        assertEquals("一年级语文", Ui.text(manage, R.id.titleName));
        waitFor(() -> Ui.rows(books) == 1);

        Ui.row(books, 0).performClick();
        Intent chapters = shadowOf(manage).getNextStartedActivity();
        assertEquals("语文一年级上册", chapters.getStringExtra("material_name"));
        LessonChapterPartActivity part = Robolectric.buildActivity(LessonChapterPartActivity.class, chapters).setup().get();
        ExpandableListView tree = (ExpandableListView) part.findViewById(R.id.explistview);
        waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 2);
        tree.performItemClick(null, 1, 0);
        Intent lessons = shadowOf(part).getNextStartedActivity();
        assertEquals("101", lessons.getStringExtra("textbook_id"));

        LessonListActivity list = Robolectric.buildActivity(LessonListActivity.class, lessons).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_lessonPrepare);
        waitFor(() -> Ui.rows(rv) == 2);
        View second = Ui.row(rv, 1);
        second.findViewById(R.id.ll_favorite).performClick();
        android.widget.TextView favourite = (android.widget.TextView) second.findViewById(R.id.tv_favorite);
        waitFor(() -> "已收藏".equals(favourite.getText().toString()));
        // Lesson "2" is the second row, and favouriting it adds "101" to its favorites.
        assertTrue(favourites("2").contains("101"));

        Ui.row(rv, 0).performClick();
        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(EnclosurePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Only the servlet path and the start of its query are fixed by the test.
        assertTrue(preview.getStringExtra("url").contains("/onlyoffice/EditorServlet?type=edit&code="));
    }

    /**
     * The list's menu is a single ListView: item 3 leaves no rows, and item 1 leaves one of the
     * two.
     */
    @Test
    public void theFilterMenuShowsMyPreparationsOrMyFavourites() throws Exception {
        loginAs("zhanglin");
        Intent intent = new Intent().putExtra("textbook_id", "101").putExtra("title", "第一单元 识字 1 天地人");
        LessonListActivity list = Robolectric.buildActivity(LessonListActivity.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_lessonPrepare);
        waitFor(() -> Ui.rows(rv) == 2);
        list.findViewById(R.id.right_layout).performClick();
        ((ListView) latestPopup().getContentView()).performItemClick(null, 3, 3);
        waitFor(() -> Ui.rows(rv) == 0);
        list.findViewById(R.id.right_layout).performClick();
        ((ListView) latestPopup().getContentView()).performItemClick(null, 1, 1);
        waitFor(() -> Ui.rows(rv) == 1);
    }

    /**
     * A lesson notice names its screen by simple class name. Prefixed with GlobalValue's package
     * path, that name must resolve to LessonDetailActivity. The screen must then start from the
     * notice's extras without throwing.
     */
    @Test
    public void theLessonDetailNoticeOpensItsScreen() throws Exception {
        loginAs("zhanglin");
        Map<String, Object> push = store().get("pushes", "1303");
        Class<?> screen = Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + push.get("class_name"));
        assertEquals(LessonDetailActivity.class, screen);
        Intent intent = new Intent().putExtra("id", "1303").putExtra("pageSign", "0").putExtra("linked_id", "1");
        Robolectric.buildActivity(LessonDetailActivity.class, intent).setup();
    }

    /**
     * Robolectric records popups shown in the application, so this is the menu just opened.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Unchecked cast, since the store keeps favorites as a plain list.
     */
    private List<Object> favourites(String lessonId) {
        return (List<Object>) store().get("lessonPrepares", lessonId).get("favorites");
    }
}
