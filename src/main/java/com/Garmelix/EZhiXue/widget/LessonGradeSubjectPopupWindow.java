/*
 * Builds the popup in code from two equal-width ListViews. Both read the same GradeSubject list
 * and the gradePosition field. The grade adapter lists every grade and highlights the chosen one;
 * the subject adapter lists the subjects of gradePosition. Tapping a grade that has subjects
 * stores its index and refreshes both lists. Tapping one without subjects clears the index,
 * dismisses and calls TabTwoFirstCategory. Tapping a subject dismisses and calls TabTwoCategory
 * with gradePosition and the subject index. The popup is full width and half the screen height.
 */
package com.Garmelix.EZhiXue.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Garmelix.EZhiXue.bean.GradeSubject;

import java.util.List;

/**
 * Two-level grade/subject filter that drops down under the title bar: grades on the left, the
 * chosen grade's subjects on the right. Picking a subject reports grade and subject index
 * (TabTwoCategory); picking a grade without subjects (the "全年级" entry) reports just the grade
 * (TabTwoFirstCategory). Either pick closes the popup.
 */
public class LessonGradeSubjectPopupWindow extends PopupWindow {

    private static final int COLOR_CHECKED = Color.parseColor("#1E90FF");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final Activity activity;
    /**
     * The caller's list reference is kept and read on each adapter call.
     */
    private final List<GradeSubject> gradeSubjects;
    private final TabTwoCategory tabTwoCategory;
    private final TabTwoFirstCategory tabTwoFirstCategory;
    /**
     * One adapter class serves both levels; the flag picks which level it lists.
     */
    private final TextAdapter subjectAdapter = new TextAdapter(false);
    private final TextAdapter gradeAdapter = new TextAdapter(true);
    /**
     * -1 means no grade with subjects is chosen; the subject list is then empty.
     */
    private int gradePosition = -1;

    public LessonGradeSubjectPopupWindow(List<GradeSubject> gradeSubjects, Activity activity,
                                         TabTwoCategory tabTwoCategory, TabTwoFirstCategory tabTwoFirstCategory) {
        super(activity);
        this.activity = activity;
        this.gradeSubjects = gradeSubjects;
        this.tabTwoCategory = tabTwoCategory;
        this.tabTwoFirstCategory = tabTwoFirstCategory;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        ListView gradeList = new ListView(activity);
        gradeList.setBackgroundColor(Color.parseColor("#F5F5F5"));
        gradeList.setAdapter(gradeAdapter);
        ListView subjectList = new ListView(activity);
        subjectList.setAdapter(subjectAdapter);
        // Width 0 with weight 1 on both lists splits the row in halves.
        root.addView(gradeList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(subjectList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        gradeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GradeSubject grade = LessonGradeSubjectPopupWindow.this.gradeSubjects.get(position);
                // A null subject list and an empty one are treated the same.
                if (grade.subjects == null || grade.subjects.isEmpty()) {
                    // Cleared so the subject list is empty if the popup is shown again.
                    gradePosition = -1;
                    // The popup is dismissed before the callback runs.
                    dismiss();
                    LessonGradeSubjectPopupWindow.this.tabTwoFirstCategory.tabTwoCategory(position);
                } else {
                    gradePosition = position;
                    // Refreshing the grade list moves the highlight; refreshing the subject list
                    // loads the chosen grade's subjects.
                    gradeAdapter.notifyDataSetChanged();
                    subjectAdapter.notifyDataSetChanged();
                }
            }
        });
        subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subject rows exist only while gradePosition is valid, so the pair names
                // gradeSubjects.get(gradePosition).subjects.get(position).
                dismiss();
                LessonGradeSubjectPopupWindow.this.tabTwoCategory.tabTwoCategory(gradePosition, position);
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Half of the display height, in px.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
        // Focusable plus outside-touchable lets a tap outside dismiss the popup; the non-null
        // background is what older platform versions need for that.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private class TextAdapter extends BaseAdapter {
        private final boolean grades;

        TextAdapter(boolean grades) {
            this.grades = grades;
        }

        @Override
        public int getCount() {
            if (grades) {
                return gradeSubjects.size();
            }
            // Out-of-range positions and null subjects give 0 rows, so getItem and getView never
            // index into them.
            if (gradePosition < 0 || gradePosition >= gradeSubjects.size()
                    || gradeSubjects.get(gradePosition).subjects == null) {
                return 0;
            }
            return gradeSubjects.get(gradePosition).subjects.size();
        }

        @Override
        public Object getItem(int position) {
            // The subject branch relies on getCount having allowed rows only for a valid
            // gradePosition.
            return grades ? gradeSubjects.get(position) : gradeSubjects.get(gradePosition).subjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView is reused, and padding, text and colour are set again every
            // time, so no row keeps its old look.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            // 12 dp turned into px with the activity's display metrics.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
            tv.setPadding(pad, pad, pad, pad);
            if (grades) {
                tv.setText(gradeSubjects.get(position).grade_name);
                // Only the chosen grade is drawn in the checked colour.
                tv.setTextColor(position == gradePosition ? COLOR_CHECKED : COLOR_NORMAL);
            } else {
                tv.setText(gradeSubjects.get(gradePosition).subjects.get(position).subjectName);
                // Subjects are never highlighted.
                tv.setTextColor(COLOR_NORMAL);
            }
            return tv;
        }
    }

    public interface TabTwoCategory {
        /** position: the grade's index; two: the subject's index within that grade. */
        void tabTwoCategory(int position, int two);
    }

    /**
     * Receives the index of a grade that has no subjects.
     */
    public interface TabTwoFirstCategory {
        void tabTwoCategory(int position);
    }
}
