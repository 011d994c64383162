// Campus-server stand-in: routes of score query and alteration and of score analysis (semesters, exam
// batches, subjects, class scores, score-change requests, and the school and class statistics worked out
// from the stored scores).
package com.Garmelix.EZhiXue.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ScoreRoutes implements CampusServer.Routes {

    /** Score sections of the class chart: reply key, label and the lowest score counted in it. */
    private static final String[][] SECTIONS = {
            {"moreHundredCount", "90-100分", "90"},
            {"lessNinetyCount", "80-89分", "80"},
            {"lessEightyCount", "70-79分", "70"},
            {"lessSeventyCount", "60-69分", "60"},
            {"lessSixtyCount", "60分以下", "0"}};

    @Override
    public void add(CampusServer s) {
        String mc = "/mobileCampus/";
        // the filters' grade list, class list, teacher's classes and class subjects come from the routes
        // of the modules that own them (GoodsRoutes, SignInRoutes, ClassRoutes)
        s.on(mc + "assessment/querySemester", Route.list("semesters"));
        s.on(mc + "assessment/findBatch", Route.list("exams").where("semester_id"));
        s.on(mc + "assessment/querySubject", req -> {
            Map<String, Map<String, Object>> subjects = new LinkedHashMap<>();
            for (Map<String, Object> r : scores(req.store(), "grade_id", req.get("grade_id"), "exam_id", req.get("exam_id"))) {
                Map<String, Object> sub = new LinkedHashMap<>();
                sub.put("subject_id", r.get("subject_id"));
                sub.put("subject_name", r.get("subject_name"));
                subjects.putIfAbsent(String.valueOf(r.get("subject_id")), sub);
            }
            return CampusServer.ok("rst", new ArrayList<>(subjects.values()));
        });
        s.on(mc + "assessment/resultList", Route.list("scores").where("exam_id").where("grade_id").where("class_id").where("subject_id"));
        s.on(mc + "assessment/resultModify", ScoreRoutes::requestChange);

        s.on(mc + "achievementAnalysis/achievementList", req -> schoolCharts(req.store(), req.get("gradeId"), req.get("examId")));
        s.on(mc + "achievementAnalysis/achievementMark", req -> schoolReportCard(req.store(), req.get("gradeId"), req.get("examId")));
        s.on(mc + "achievementAnalysis/classAchievementList", req -> classSections(req));
        s.on(mc + "achievementAnalysis/achievementTrend", req -> classTrend(req));
        s.on(mc + "achievementAnalysis/classAchievementMark", req -> {
            Map<String, Map<String, Object>> students = new LinkedHashMap<>();
            for (Map<String, Object> r : scores(req.store(), "grade_id", req.get("gradeId"), "class_id", req.get("classId"), "exam_id", req.get("examId"))) {
                Map<String, Object> st = new LinkedHashMap<>();
                st.put("studentId", r.get("student_id"));
                st.put("studentName", r.get("student_name"));
                st.put("studentCode", r.get("student_code"));
                students.putIfAbsent(String.valueOf(r.get("student_id")), st);
            }
            return CampusServer.ok("rst", new ArrayList<>(students.values()));
        });
        s.on(mc + "achievementAnalysis/classAchievementMarkPersonal", req -> personal(req));
    }

    /** Stores a request to change one score and sends it to the academic staff for approval. */
    private static Map<String, Object> requestChange(CampusServer.Request req) {
        Store store = req.store();
        Map<String, Object> score = store.get("scores", req.get("id"));
        if (score == null) {
            return CampusServer.fail("记录不存在");
        }
        Map<String, Object> alter = new LinkedHashMap<>();
        alter.put("score_id", score.get("id"));
        for (String f : new String[]{"exam_name", "student_name", "grade_name", "class_name", "subject_name"}) {
            alter.put(f, score.get(f));
        }
        alter.put("oScore", score.get("score"));
        alter.put("cScore", req.get("score"));
        alter.put("state", "0");
        alter.put("create_user", req.userId());
        alter.put("createName", req.user.get("name"));
        alter.put("create_date", String.valueOf(System.currentTimeMillis()));
        store.insert("scoreAlters", alter);
        String title = "成绩修改申请：" + score.get("class_name") + " " + score.get("student_name") + " " + score.get("subject_name");
        for (Map<String, Object> u : store.all("users")) {
            if ("1".equals(u.get("academicWork"))) {
                store.push(String.valueOf(u.get("id")), req.user, title, "BTScoreAlterActivity", "0", "scoreAlters",
                        String.valueOf(alter.get("id"))).put("pageSign", "2");
            }
        }
        return CampusServer.ok();
    }

    /** Per metric, one group per class of the grade with one row per subject. */
    private static Map<String, Object> schoolCharts(Store store, String gradeId, String examId) {
        List<Map<String, Object>> all = scores(store, "grade_id", gradeId, "exam_id", examId);
        List<Map<String, Object>> rst = new ArrayList<>();
        if (!all.isEmpty()) {
            String[] metrics = {"averageList", "highScoreList", "lowestScoreList", "outstandingList", "passList", "failureList"};
            Map<String, Object> charts = new LinkedHashMap<>();
            for (String m : metrics) {
                List<Map<String, Object>> groups = new ArrayList<>();
                for (String classId : distinct(all, "class_id")) {
                    List<Map<String, Object>> ofClass = filter(all, "class_id", classId);
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (String subjectId : distinct(all, "subject_id")) {
                        List<Map<String, Object>> cell = filter(ofClass, "subject_id", subjectId);
                        if (cell.isEmpty()) {
                            continue;
                        }
                        Map<String, Object> row = named(cell.get(0));
                        Stats st = new Stats(cell);
                        row.put("stuCount", String.valueOf(st.count));
                        row.put("avgScore", st.avg());
                        row.put("maxScore", st.max());
                        row.put("minScore", st.min());
                        row.put("outstandingCount", String.valueOf(st.atLeast(90)));
                        row.put("passCount", String.valueOf(st.atLeast(60)));
                        row.put("failureCount", String.valueOf(st.count - st.atLeast(60)));
                        rows.add(row);
                    }
                    Map<String, Object> group = new LinkedHashMap<>();
                    group.put("classId", classId);
                    group.put("className", ofClass.get(0).get("class_name"));
                    group.put("subjectList", rows);
                    groups.add(group);
                }
                charts.put(m, groups);
            }
            rst.add(charts);
        }
        return CampusServer.ok("rst", rst);
    }

    /** One row per subject with each class's average, highest, lowest, excellent and pass rates. */
    private static Map<String, Object> schoolReportCard(Store store, String gradeId, String examId) {
        List<Map<String, Object>> all = scores(store, "grade_id", gradeId, "exam_id", examId);
        List<Map<String, Object>> rst = new ArrayList<>();
        for (String subjectId : distinct(all, "subject_id")) {
            List<Map<String, Object>> ofSubject = filter(all, "subject_id", subjectId);
            List<Map<String, Object>> classList = new ArrayList<>();
            for (String classId : distinct(ofSubject, "class_id")) {
                List<Map<String, Object>> cell = filter(ofSubject, "class_id", classId);
                Stats st = new Stats(cell);
                Map<String, Object> row = named(cell.get(0));
                row.put("avgScore", st.avg());
                row.put("maxScore", st.max());
                row.put("minScore", st.min());
                row.put("outstandingPercent", percent(st.atLeast(90), st.count));
                row.put("passPercent", percent(st.atLeast(60), st.count));
                classList.add(row);
            }
            Map<String, Object> subject = new LinkedHashMap<>();
            subject.put("subjectId", subjectId);
            subject.put("subjectName", ofSubject.get(0).get("subject_name"));
            subject.put("classList", classList);
            rst.add(subject);
        }
        return CampusServer.ok("rst", rst);
    }

    /** How many of the class's students fall in each score section, per subject. */
    private static Map<String, Object> classSections(CampusServer.Request req) {
        List<Map<String, Object>> all = scores(req.store(), "grade_id", req.get("gradeId"), "class_id", req.get("classId"), "exam_id", req.get("examId"));
        List<Map<String, Object>> rst = new ArrayList<>();
        if (!all.isEmpty()) {
            Map<String, Object> sections = new LinkedHashMap<>();
            double top = Double.MAX_VALUE;
            for (String[] sec : SECTIONS) {
                double low = Double.parseDouble(sec[2]);
                List<Map<String, Object>> rows = new ArrayList<>();
                for (String subjectId : distinct(all, "subject_id")) {
                    int n = 0;
                    List<Map<String, Object>> cell = filter(all, "subject_id", subjectId);
                    for (Map<String, Object> r : cell) {
                        double v = value(r);
                        if (v >= low && v < top) {
                            n++;
                        }
                    }
                    Map<String, Object> row = named(cell.get(0));
                    row.put("count", String.valueOf(n));
                    rows.add(row);
                }
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("scoreSection", sec[1]);
                group.put("subjectList", rows);
                List<Object> one = new ArrayList<>();
                one.add(group);
                sections.put(sec[0], one);
                top = low;
            }
            rst.add(sections);
        }
        return CampusServer.ok("rst", rst);
    }

    /** Per exam, oldest first: the class average of the subject, or the named student's score. */
    private static Map<String, Object> classTrend(CampusServer.Request req) {
        List<Map<String, Object>> all = scores(req.store(), "grade_id", req.get("gradeId"), "class_id", req.get("classId"), "subject_id", req.get("subjectId"));
        String name = req.get("studentName");
        if (name != null && !name.isEmpty()) {
            all = filter(all, "student_name", name);
        }
        List<Map<String, Object>> exams = new ArrayList<>(req.store().all("exams"));
        exams.sort(Comparator.comparing(e -> String.valueOf(e.get("exam_code"))));
        List<Map<String, Object>> rst = new ArrayList<>();
        for (Map<String, Object> exam : exams) {
            List<Map<String, Object>> cell = filter(all, "exam_id", String.valueOf(exam.get("id")));
            if (!cell.isEmpty()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("examName", exam.get("exam_name"));
                row.put("score", new Stats(cell).avg());
                rst.add(row);
            }
        }
        return CampusServer.ok("rst", rst);
    }

    /** One student's score per subject beside the class's highest, lowest and average. */
    private static Map<String, Object> personal(CampusServer.Request req) {
        List<Map<String, Object>> all = scores(req.store(), "grade_id", req.get("gradeId"), "class_id", req.get("classId"), "exam_id", req.get("examId"));
        List<Map<String, Object>> rst = new ArrayList<>();
        for (String subjectId : distinct(all, "subject_id")) {
            List<Map<String, Object>> cell = filter(all, "subject_id", subjectId);
            List<Map<String, Object>> mine = filter(cell, "student_id", req.get("studentId"));
            if (mine.isEmpty()) {
                continue;
            }
            Stats st = new Stats(cell);
            Map<String, Object> row = named(cell.get(0));
            row.put("persnalScore", mine.get(0).get("score"));
            row.put("maxScore", st.max());
            row.put("minScore", st.min());
            row.put("avgScore", st.avg());
            rst.add(row);
        }
        return CampusServer.ok("rst", rst);
    }

    /** The stored scores whose fields equal the given values (name, value, ...). */
    private static List<Map<String, Object>> scores(Store store, String... fieldValues) {
        List<Map<String, Object>> out = store.all("scores");
        for (int i = 0; i + 1 < fieldValues.length; i += 2) {
            out = filter(out, fieldValues[i], fieldValues[i + 1]);
        }
        return out;
    }

    private static List<Map<String, Object>> filter(List<Map<String, Object>> recs, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : recs) {
            if (String.valueOf(r.get(field)).equals(value)) {
                out.add(r);
            }
        }
        return out;
    }

    private static List<String> distinct(List<Map<String, Object>> recs, String field) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> r : recs) {
            String v = String.valueOf(r.get(field));
            if (!out.contains(v)) {
                out.add(v);
            }
        }
        return out;
    }

    /** A reply row naming the class and subject of a score. */
    private static Map<String, Object> named(Map<String, Object> score) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("classId", score.get("class_id"));
        row.put("className", score.get("class_name"));
        row.put("subjectId", score.get("subject_id"));
        row.put("subjectName", score.get("subject_name"));
        return row;
    }

    private static double value(Map<String, Object> score) {
        return Double.parseDouble(String.valueOf(score.get("score")));
    }

    private static String percent(int n, int of) {
        return String.format(Locale.ROOT, "%.2f%%", 100.0 * n / of);
    }

    private static String number(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** Count, sum, highest and lowest of a set of scores. */
    private static class Stats {
        final List<Map<String, Object>> recs;
        final int count;
        double sum, max = -Double.MAX_VALUE, min = Double.MAX_VALUE;

        Stats(List<Map<String, Object>> recs) {
            this.recs = recs;
            this.count = recs.size();
            for (Map<String, Object> r : recs) {
                double v = value(r);
                sum += v;
                max = Math.max(max, v);
                min = Math.min(min, v);
            }
        }

        String avg() {
            return String.format(Locale.ROOT, "%.2f", sum / count);
        }

        String max() {
            return number(max);
        }

        String min() {
            return number(min);
        }

        int atLeast(double low) {
            int n = 0;
            for (Map<String, Object> r : recs) {
                if (value(r) >= low) {
                    n++;
                }
            }
            return n;
        }
    }
}
