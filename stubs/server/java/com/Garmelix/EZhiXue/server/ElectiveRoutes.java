// Campus-server stand-in: routes of the elective-course platform the app reaches at courses.example
// (/AppInterface/...): a teacher's courses with their students, the students' works by course, the
// works upload, the roll-call records by course and a new roll-call. The platform knows the teacher
// by the teacherId the app sends, not by a campus session.
//
// A course (electiveCourses) has subjectName, teacherId and its students (studentList). A work
// (electiveWorks) has courseId, StudentNO, path and remark. A roll-call (electiveRollCalls) has
// subject_id, teacherId, CreateDate and one entry per student in "str" (student_id, status "1"
// present, "0" absent, "4" late..., remark).
package com.Garmelix.EZhiXue.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ElectiveRoutes implements CampusServer.Routes {

    @Override
    public void add(CampusServer s) {
        String ai = "/AppInterface/";
        s.open(ai + "StudentList", req -> CampusServer.ok("rst", courses(req)));
        // each course with the students that have works, every student with their works in "list"
        s.open(ai + "WorkList", req -> {
            List<Map<String, Object>> rst = courses(req);
            for (Map<String, Object> c : rst) {
                List<Map<String, Object>> withWorks = new ArrayList<>();
                for (Map<String, Object> st : (List<Map<String, Object>>) c.remove("studentList")) {
                    List<Map<String, Object>> works = new ArrayList<>();
                    for (Map<String, Object> w : req.store().all("electiveWorks")) {
                        if (c.get("id").equals(w.get("courseId")) && st.get("StudentNO").equals(w.get("StudentNO"))) {
                            Map<String, Object> work = new LinkedHashMap<>();
                            work.put("path", w.get("path"));
                            work.put("remark", w.get("remark"));
                            works.add(work);
                        }
                    }
                    if (!works.isEmpty()) {
                        st.put("list", works);
                        withWorks.add(st);
                    }
                }
                c.put("WorkList", withWorks);
            }
            return CampusServer.ok("rst", rst);
        });
        s.open(ai + "WorkUpload", ElectiveRoutes::upload);
        s.open(ai + "CourseList", ElectiveRoutes::rollCalls);
        s.open(ai + "SignEdit", ElectiveRoutes::signEdit);
    }

    private static List<Map<String, Object>> courses(CampusServer.Request req) {
        List<Map<String, Object>> rst = new ArrayList<>();
        for (Map<String, Object> c : req.store().all("electiveCourses")) {
            if (String.valueOf(c.get("teacherId")).equals(req.get("teacherId"))) {
                rst.add(Route.copy(c));
            }
        }
        return rst;
    }

    private static Map<String, Object> course(CampusServer.Request req, String id, String teacherId) {
        Map<String, Object> c = req.store().get("electiveCourses", id);
        return c != null && String.valueOf(c.get("teacherId")).equals(teacherId) ? c : null;
    }

    /**
     * Files come as parts named "file", each named StudentNO_index_... ; remarkList holds one remark
     * per student of the course, in the course's order.
     */
    private static Map<String, Object> upload(CampusServer.Request req) {
        Map<String, Object> c = course(req, req.get("courseId"), req.get("teacherId"));
        List<CampusServer.Upload> files = req.files.get("file");
        if (c == null || files == null || files.isEmpty()) {
            return CampusServer.fail("上传失败");
        }
        List<Map<String, Object>> students = (List<Map<String, Object>>) c.get("studentList");
        String[] remarks = String.valueOf(req.get("remarkList")).split(",", -1);
        for (CampusServer.Upload up : files) {
            String no = up.name.split("_")[0];
            int index = -1;
            for (int i = 0; i < students.size(); i++) {
                if (no.equals(students.get(i).get("StudentNO"))) {
                    index = i;
                }
            }
            if (index < 0) {
                return CampusServer.fail("学生不在该课程中");
            }
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("courseId", c.get("id"));
            w.put("teacherId", req.get("teacherId"));
            w.put("StudentNO", no);
            w.put("path", req.server.saveFile(req, up));
            w.put("remark", index < remarks.length ? remarks[index] : "");
            w.put("create_date", String.valueOf(System.currentTimeMillis()));
            req.store().insert("electiveWorks", w);
        }
        return CampusServer.ok("msg", "上传成功");
    }

    /** One row per course with roll-calls, latest first: every student entry of every roll-call. */
    private static Map<String, Object> rollCalls(CampusServer.Request req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : courses(req)) {
            List<Map<String, Object>> entries = new ArrayList<>();
            String last = null;
            int exceptions = 0;
            for (Map<String, Object> call : req.store().all("electiveRollCalls")) {
                if (!c.get("id").equals(call.get("subject_id"))) {
                    continue;
                }
                last = (String) call.get("CreateDate");
                for (Map<String, Object> e : (List<Map<String, Object>>) call.get("str")) {
                    for (Map<String, Object> st : (List<Map<String, Object>>) c.get("studentList")) {
                        if (st.get("id").equals(e.get("student_id"))) {
                            Map<String, Object> row = Route.copy(st);
                            row.put("status", e.get("status"));
                            row.put("remark", e.get("remark"));
                            row.put("CreateDate", last);
                            entries.add(row);
                            exceptions += "1".equals(e.get("status")) ? 0 : 1;
                        }
                    }
                }
            }
            if (last != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("subject_id", c.get("id"));
                row.put("subjectName", c.get("subjectName"));
                row.put("CreateDate", last);
                row.put("totalCount", String.valueOf(entries.size()));
                row.put("exceptionCount", String.valueOf(exceptions));
                row.put("studentList", entries);
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("CreateDate")), Long.parseLong((String) a.get("CreateDate"))));
        int n = Integer.parseInt(req.get("pageSize"));
        int from = Math.min(rows.size(), (Integer.parseInt(req.get("pageIndex")) - 1) * n);
        return CampusServer.ok("rst", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + n))));
    }

    private static Map<String, Object> signEdit(CampusServer.Request req) {
        Map<String, Object> json = new Gson().fromJson(req.get("jsonStr"), Map.class);
        Map<String, Object> c = course(req, (String) json.get("subject_id"), (String) json.get("teacherId"));
        if (c == null) {
            return CampusServer.fail("您不是该课程的任课老师");
        }
        List<Map<String, Object>> str = (List<Map<String, Object>>) json.get("str");
        if (str == null || str.isEmpty()) {
            return CampusServer.fail("暂无学生信息");
        }
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("subject_id", c.get("id"));
        call.put("teacherId", json.get("teacherId"));
        call.put("CreateDate", String.valueOf(System.currentTimeMillis()));
        call.put("str", str);
        req.store().insert("electiveRollCalls", call);
        return CampusServer.ok("msg", "点名成功");
    }
}
