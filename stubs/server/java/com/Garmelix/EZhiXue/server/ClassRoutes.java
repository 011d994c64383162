// Campus-server stand-in: routes of class management, homework, classroom roll-call and student
// evaluation (the teacher's classes and the subjects taught there, a class's teachers and students,
// a grade's subjects, homework and who read it, roll-calls and their roll-call messages, evaluation
// items and evaluations).
package com.Garmelix.EZhiXue.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClassRoutes implements CampusServer.Routes {

    /** The school's subjects (id, subjectName, grade_id). */
    private static final String SUBJECTS = "classSubjects";
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /** One student of a roll-call's str: {student_id = "12",status = "0",remark = "late"} */
    private static final Pattern ROLL = Pattern.compile(
            "student_id = \"(.*?)\",status = \"(.*?)\",remark = \"((?:[^\"\\\\]|\\\\.)*)\"");

    @Override
    public void add(CampusServer s) {
        String mc = "/mobileCampus/";
        s.on(mc + "circle/queryTeacherClass", ClassRoutes::teacherClasses);
        s.on(mc + "personal/getHeadmaster", Route.list("classTeachers").where("class_id"));
        s.on(mc + "assessment/studentList", Route.list("students").where("class_id").then((req, records, reply) -> {
            for (Map<String, Object> st : records) {
                st.put("student_name", st.get("name"));
                st.put("sex", st.get("gender"));
            }
        }));
        s.on(mc + "attendance/classAssignmentSubject", Route.list(SUBJECTS).where("grade_id"));

        s.on(mc + "attendance/classAssignmentAdd", Route.add("homeworks").stamp("create_user", "createName", "createDate")
                .then((req, records, reply) -> homework(req, records.get(0))));
        s.on(mc + "attendance/classAssignmentList", Route.list("homeworks").mine("create_user").newestFirst());
        s.on(mc + "attendance/classAssignmentListInfo", Route.detail("homeworks"));
        s.on(mc + "attendance/classAssignmentUser", ClassRoutes::homeworkReaders);

        s.on(mc + "lessons/getSubjectInfo", ClassRoutes::mySubjects);
        s.on(mc + "attendance/addAttendance", ClassRoutes::addRollCall);
        s.on(mc + "attendance/rollCallList", Route.list("rollCalls").mine("create_user").newestFirst());
        s.on(mc + "attendance/attendanceInfo", req -> {
            Map<String, Object> call = req.store().get("rollCalls", req.get("id"));
            if (call == null) {
                return CampusServer.fail("记录不存在");
            }
            Map<String, Object> reply = CampusServer.ok("rst", rollCallRows(req.store(), call));
            reply.put("flag", "0");
            return reply;
        });
        // A roll-call message (BTAttendDetailUnit) shows the class's rows of the linked roll-call.
        s.decorate("rollCalls", (req, records, reply) -> {
            Map<String, Object> call = records.remove(0);
            records.addAll(rollCallRows(req.store(), call));
            reply.put("flag", "0");
        });

        s.on(mc + "assessment/getAssessType", Route.list("assessTypes"));
        s.on(mc + "assessment/addStudentEvaluation", ClassRoutes::addAssessment);
        s.on(mc + "assessment/studentEvaluationList", Route.list("assessments").mine("create_user").newestFirst());
        s.on(mc + "assessment/studentEvaluationListInfo", Route.detail("assessments"));
    }

    /** The caller's classes: those they head and those they teach; positionFlag "1" marks a head teacher. */
    static Map<String, Object> teacherClasses(CampusServer.Request req) {
        List<Map<String, Object>> rst = new ArrayList<>();
        for (Map<String, Object> c : req.store().all("classes")) {
            boolean head = req.userId().equals(c.get("master_id"));
            if (head || teaches(req.store(), req.userId(), c.get("id"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("grade_id", c.get("grade_id"));
                row.put("gradeId", c.get("grade_id"));
                row.put("grade_name", c.get("grade_name"));
                row.put("class_name", className(c));
                row.put("class_code", c.get("id"));
                row.put("positionFlag", head ? "1" : "0");
                rst.add(row);
            }
        }
        return CampusServer.ok("rst", rst);
    }

    /** The class's name without its grade ("(1)班"): the app shows grade name + class name. */
    static String className(Map<String, Object> c) {
        String name = String.valueOf(c.get("class_name"));
        String grade = String.valueOf(c.get("grade_name"));
        return name.startsWith(grade) ? name.substring(grade.length()) : name;
    }

    private static boolean teaches(Store store, String userId, Object classId) {
        for (Map<String, Object> t : store.all("classTeachers")) {
            if (userId.equals(t.get("position_user")) && String.valueOf(classId).equals(t.get("class_id"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean mine(CampusServer.Request req, String classId) {
        Map<String, Object> c = req.store().get("classes", classId);
        return c != null && (req.userId().equals(c.get("master_id")) || teaches(req.store(), req.userId(), classId));
    }

    /** The subjects the caller teaches in a class (gradeId, classId). */
    static Map<String, Object> mySubjects(CampusServer.Request req) {
        List<Map<String, Object>> rst = new ArrayList<>();
        for (Map<String, Object> t : req.store().all("classTeachers")) {
            if (req.userId().equals(t.get("position_user")) && String.valueOf(t.get("class_id")).equals(req.get("classId"))) {
                Map<String, Object> subject = req.store().get(SUBJECTS, String.valueOf(t.get("subject_id")));
                if (subject != null) {
                    rst.add(Route.copy(subject));
                }
            }
        }
        return CampusServer.ok("rst", rst);
    }

    /** Fills a new homework's names, its release time (ms) and the weekday it was set on. */
    private static void homework(CampusServer.Request req, Map<String, Object> hw) throws Exception {
        Map<String, Object> c = req.store().get("classes", req.get("class_id"));
        Map<String, Object> subject = req.store().get(SUBJECTS, req.get("subject_id"));
        hw.put("gradeName", c == null ? "" : c.get("grade_name"));
        hw.put("className", c == null ? "" : className(c));
        hw.put("subjectName", subject == null ? "" : subject.get("subjectName"));
        hw.put("content", req.get("content"));
        String time = req.get("release_time");
        hw.put("releaseTime", String.valueOf(new SimpleDateFormat(time.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(time).getTime()));
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(Long.parseLong(String.valueOf(hw.get("createDate"))));
        hw.put("week", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /**
     * Who has read a homework, for the homework-read message ("id" is the message): readList holds
     * the class's students in the homework's readers, unreadList the others.
     */
    static Map<String, Object> homeworkReaders(CampusServer.Request req) {
        Map<String, Object> push = req.store().get("pushes", req.get("id"));
        if (push == null || !req.userId().equals(push.get("accept_person"))) {
            return CampusServer.fail("记录不存在");
        }
        Map<String, Object> hw = req.store().get("homeworks", String.valueOf(push.get("linked_id")));
        if (hw == null) {
            return CampusServer.fail("记录不存在");
        }
        List<String> readers = Arrays.asList(String.valueOf(hw.get("readers")).split(","));
        List<Map<String, Object>> read = new ArrayList<>();
        List<Map<String, Object>> unread = new ArrayList<>();
        for (Map<String, Object> st : req.store().all("students")) {
            if (String.valueOf(hw.get("class_id")).equals(st.get("class_id"))) {
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("user_id", st.get("id"));
                u.put("user_name", st.get("name"));
                (readers.contains(String.valueOf(st.get("id"))) ? read : unread).add(u);
            }
        }
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("readList", read);
        status.put("unreadList", unread);
        List<Map<String, Object>> rst = new ArrayList<>();
        rst.add(status);
        return CampusServer.ok("rst", rst);
    }

    /**
     * Stores a roll-call of one of the caller's classes: the students whose state is not "1" (str),
     * with the count of them, and sends the class's head teacher a roll-call message.
     */
    static Map<String, Object> addRollCall(CampusServer.Request req) {
        Store store = req.store();
        if (!mine(req, req.get("class_id"))) {
            return CampusServer.fail("您不是该班级的老师");
        }
        List<Map<String, Object>> marks = new ArrayList<>();
        Matcher m = ROLL.matcher(String.valueOf(req.get("str")));
        while (m.find()) {
            Map<String, Object> mark = new LinkedHashMap<>();
            mark.put("student_id", m.group(1));
            mark.put("status", m.group(2));
            mark.put("remark", m.group(3).replaceAll("\\\\(.)", "$1"));
            marks.add(mark);
        }
        if (marks.isEmpty()) {
            return CampusServer.fail("考勤无异常");
        }
        Map<String, Object> c = store.get("classes", req.get("class_id"));
        Map<String, Object> subject = store.get(SUBJECTS, req.get("subject_id"));
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("type", req.get("type"));
        call.put("grade_id", req.get("grade_id"));
        call.put("class_id", req.get("class_id"));
        call.put("subject_id", req.get("subject_id"));
        call.put("grade_name", c.get("grade_name"));
        call.put("class_name", className(c));
        call.put("subject_name", subject == null ? "" : subject.get("subjectName"));
        call.put("count", String.valueOf(marks.size()));
        call.put("students", marks);
        call.put("create_user", req.userId());
        call.put("createName", req.user.get("name"));
        call.put("opt_time", String.valueOf(System.currentTimeMillis()));
        store.insert("rollCalls", call);
        Object master = c.get("master_id");
        if (master != null && !req.userId().equals(master)) {
            Map<String, Object> p = store.push(String.valueOf(master), req.user, "" + c.get("grade_name") + className(c)
                    + call.get("subject_name") + "课堂点名：" + marks.size() + "人异常", "BTAttendDetailUnit", "8", "rollCalls", String.valueOf(call.get("id")));
            p.put("img_name", "ketangdianming");
        }
        return CampusServer.ok("id", call.get("id"));
    }

    /** One row per student of the roll-call's class: the marked state and remark, else "1" (present). */
    private static List<Map<String, Object>> rollCallRows(Store store, Map<String, Object> call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> st : store.all("students")) {
            if (!String.valueOf(call.get("class_id")).equals(st.get("class_id"))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", call.get("id") + "-" + st.get("id"));
            row.put("student_id", st.get("id"));
            row.put("student_name", st.get("name"));
            row.put("status", "1");
            row.put("remark", "");
            row.put("flag", "0");
            row.put("photo", st.get("photo"));
            for (Map<String, Object> mark : (List<Map<String, Object>>) call.get("students")) {
                if (String.valueOf(st.get("id")).equals(mark.get("student_id"))) {
                    row.put("status", mark.get("status"));
                    row.put("remark", mark.get("remark"));
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Stores an evaluation of a student of one of the caller's classes: str holds "itemId,stars"
     * pairs split by ";", kept as the items' names and scores.
     */
    static Map<String, Object> addAssessment(CampusServer.Request req) {
        Store store = req.store();
        Map<String, Object> student = store.get("students", req.get("student_id"));
        if (!mine(req, req.get("class_id")) || student == null || !String.valueOf(student.get("class_id")).equals(req.get("class_id"))) {
            return CampusServer.fail("该学生不在您的班级");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (String pair : String.valueOf(req.get("str")).split(";")) {
            String[] p = pair.split(",");
            Map<String, Object> type = store.get("assessTypes", p[0]);
            if (type == null || p.length != 2) {
                return CampusServer.fail("评价项目有误");
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", p[0]);
            item.put("dictTypeName", type.get("name"));
            item.put("score", p[1]);
            items.add(item);
        }
        Map<String, Object> c = store.get("classes", req.get("class_id"));
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("grade_id", req.get("grade_id"));
        a.put("class_id", req.get("class_id"));
        a.put("student_id", req.get("student_id"));
        a.put("gradeName", c.get("grade_name"));
        a.put("className", className(c));
        a.put("studentName", student.get("name"));
        a.put("assessContent", req.get("content"));
        a.put("list", items);
        a.put("create_user", req.userId());
        a.put("assessTime", String.valueOf(System.currentTimeMillis()));
        store.insert("assessments", a);
        return CampusServer.ok("id", a.get("id"));
    }
}
