// Campus-server stand-in: routes of the function-room use log (rooms, a room's QR code, the teacher's
// subjects of a class, recording a use with live photos, my use logs), the school's grades with their
// classes, and the lesson sections and subjects the multifunctional-classroom screens load.
package com.Garmelix.EZhiXue.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FunctionRoomRoutes implements CampusServer.Routes {
    @Override
    public void add(CampusServer s) {
        String mc = "/mobileCampus/";
        s.on(mc + "parent/multiRoom", Route.list("multiRooms"));
        s.on(mc + "parent/queryTeacherSubject", Route.list("teacherSubjects").where("class_id").mine("teacher_id"));
        // A room's QR code holds the room id; the reply fills the room and the subject the room is for
        s.on(mc + "asset/scanCodeMultiroom", req -> {
            Map<String, Object> room = req.store().get("multiRooms", req.get("id"));
            List<Map<String, Object>> rst = new ArrayList<>();
            if (room != null) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("roomId", room.get("id"));
                r.put("roomName", room.get("room_name"));
                r.put("roomPlace", room.get("room_place"));
                r.put("roomFacility", room.get("room_facility"));
                r.put("subjectId", room.get("subject_id"));
                Map<String, Object> subject = req.store().get("schoolSubjects", String.valueOf(room.get("subject_id")));
                r.put("subjectName", subject == null ? null : subject.get("subject_name"));
                rst.add(r);
            }
            return CampusServer.ok("rst", rst);
        });
        s.on(mc + "parent/multiRoomUse", req -> {
            if (req.get("room_id") == null || req.store().get("multiRooms", req.get("room_id")) == null) {
                return CampusServer.fail("请选择上课教室");
            }
            if (req.files.isEmpty()) {
                return CampusServer.fail("请上传现场拍照");
            }
            return Route.add("multiRoomUses").stamp("create_user", "user_name", "create_time").then(FunctionRoomRoutes::describe).handle(req);
        });
        s.on(mc + "parent/multiRoomUseList", Route.list("multiRoomUses").mine("create_user").newestFirst());
        // Grades of the school, each with its classes
        s.on(mc + "monitorAttendance/getSchoolGradeClassInfo", req -> {
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Map<String, Object> g : req.store().all("grades")) {
                List<Map<String, Object>> classes = new ArrayList<>();
                for (Map<String, Object> c : req.store().all("classes")) {
                    if (String.valueOf(c.get("grade_id")).equals(g.get("id"))) {
                        Map<String, Object> cl = new LinkedHashMap<>();
                        cl.put("classId", c.get("id"));
                        cl.put("className", ClassRoutes.className(c));
                        classes.add(cl);
                    }
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("gradeId", g.get("id"));
                r.put("gradeName", g.get("grade_name"));
                r.put("classList", classes);
                rst.add(r);
            }
            return CampusServer.ok("rst", rst);
        });
        s.on(mc + "eduTeachResearchStatistics/sectionList", Route.list("lessonSections"));
        s.on(mc + "eduTeachResearchStatistics/subjectList", Route.list("schoolSubjects"));
    }

    /** A stored use gets the names the log list shows next to the ids the form sent. */
    private static void describe(CampusServer.Request req, List<Map<String, Object>> recs, Map<String, Object> reply) {
        Map<String, Object> use = recs.get(0);
        use.put("process_photo", use.remove("files"));
        Map<String, Object> room = req.store().get("multiRooms", String.valueOf(use.get("room_id")));
        use.put("room_name", room.get("room_name"));
        use.put("room_place", room.get("room_place"));
        use.put("room_facility", room.get("room_facility"));
        Map<String, Object> c = req.store().get("classes", String.valueOf(use.get("class_id")));
        if (c != null) {
            // shown as grade + class, so the class name goes without its grade
            use.put("class_name", String.valueOf(c.get("class_name")).replace(String.valueOf(c.get("grade_name")), ""));
            use.put("grade_name", c.get("grade_name"));
        }
        Map<String, Object> subject = req.store().get("schoolSubjects", String.valueOf(use.get("subject_id")));
        if (subject != null) {
            use.put("subject_name", subject.get("subject_name"));
        }
    }
}
