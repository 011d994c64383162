// Campus-server stand-in: routes of goods purchase (apply, categories, my list, statistics, approval
// with its feed messages), video surveillance (the camera list), micro-class videos (grades, list,
// publish, cover, views), the timetable, lesson preparation (textbooks, chapters, preparations,
// favourites; its grade filter is SignInRoutes' grade list of the seed grades with their subjects) and
// campus civilization (list, add, my records, delete). Other modules read two of them too: a grade's
// subjects (homework) and a class's students (the student picker).
package com.Garmelix.EZhiXue.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoodsRoutes implements CampusServer.Routes {
    @Override
    public void add(CampusServer s) {
        String mc = "/mobileCampus/";
        // Goods purchase: a new application is pending ("0") and goes to each approver's feed; the
        // decision ("1" passed, "2" refused) keeps the remark and goes back to the applicant.
        s.on(mc + "purchase/goodsType", Route.list("goodsTypes"));
        s.on(mc + "purchase/purchaseApplyRecord", Route.list("purchases").mine("apply_user").newestFirst());
        s.on(mc + "purchase/purchaseStatistics", Route.list("purchases").where("state").newestFirst());
        s.on(mc + "purchase/purchaseApply", Route.add("purchases").stamp("apply_user", "apply_userName", "apply_time")
                .set("state", "0").set("remark", "").then((req, recs, reply) -> {
                    Map<String, Object> p = recs.get(0);
                    for (Map<String, Object> a : req.store().all("purchaseApprovers")) {
                        req.store().push(String.valueOf(a.get("user_id")), req.user, req.user.get("name") + "的采购申请：" + p.get("goods_name"),
                                "BTGoodsPurchaseUnit", "17", "purchases", String.valueOf(p.get("id"))).put("pageSign", "2");
                    }
                }));
        s.on(mc + "purchase/purchaseApproval", req -> {
            Map<String, Object> p = req.store().get("purchases", req.get("id"));
            if (p == null) {
                return CampusServer.fail("记录不存在");
            }
            if (!"0".equals(p.get("state"))) {
                return CampusServer.fail("该申请已审核");
            }
            Map<String, Object> reply = Route.approve("purchases", "state").handle(req);
            p.put("remark", req.get("remark"));
            req.store().push(String.valueOf(p.get("apply_user")), req.user, "采购申请已审核：" + p.get("goods_name"),
                    "BTGoodsPurchaseUnit", "17", "purchases", String.valueOf(p.get("id"))).put("pageSign", "1");
            return reply;
        });

        // Video surveillance
        s.on(mc + "monitor/cameraList", Route.list("cameras"));

        // Micro-class videos: the grade tabs, a grade's lessons, publishing (video, then cover) and views
        s.on(mc + "personal/getGradeSubjectInfo", Route.list("grades").then((req, recs, reply) -> {
            for (Map<String, Object> g : recs) {
                g.put("grade_id", g.get("id"));
            }
        }));
        s.on(mc + "personal/microClassList", Route.list("weclasses").where("grade_id").where("subject_id").newestFirst());
        s.on(mc + "personal/microClass", Route.add("weclasses").stamp("upload_user", "create_userName", "create_date")
                .set("browseCount", "0").then((req, recs, reply) -> {
                    Map<String, Object> w = recs.get(0);
                    w.put("videos_addr", w.remove("files"));
                    w.put("photo", req.user.get("photo"));
                    Map<String, Object> subject = req.store().get("classSubjects", req.get("subject_id"));
                    w.put("subject_name", subject == null ? "" : subject.get("subjectName"));
                }));
        s.on(mc + "personal/modifyCover", Route.update("weclasses").mine("upload_user").then((req, recs, reply) ->
                recs.get(0).put("image", recs.get(0).remove("files"))));
        s.on(mc + "personal/microClassRecordAdd", req -> {
            Map<String, Object> w = req.store().get("weclasses", req.get("microClass"));
            if (w == null) {
                return CampusServer.fail("记录不存在");
            }
            w.put("browseCount", String.valueOf(Integer.parseInt(String.valueOf(w.get("browseCount"))) + 1));
            return CampusServer.ok();
        });

        // Timetable: the school's lessons (the ones course adjustment swaps) of a class, or without a
        // class the caller's own, with each section's times
        s.on(mc + "personal/querySchedule", req -> {
            String classId = req.get("class_id");
            boolean mine = classId == null || classId.isEmpty();
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Map<String, Object> l : req.store().all("teachLessons")) {
                if (mine ? req.userId().equals(l.get("class_user")) : classId.equals(l.get("class_id"))) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("subjectName", l.get("subject_name"));
                    c.put("weekly", l.get("weekly"));
                    c.put("section", l.get("section"));
                    c.put("sectionName", l.get("section_name"));
                    c.put("gradeName", l.get("grade_name"));
                    c.put("className", l.get("class_name"));
                    Map<String, Object> time = req.store().find("sectionTimes", "section", String.valueOf(l.get("section")));
                    c.put("start_time", time == null ? "" : time.get("start_time"));
                    c.put("end_time", time == null ? "" : time.get("end_time"));
                    rst.add(c);
                }
            }
            return CampusServer.ok("rst", rst);
        });

        // Lesson preparation
        s.on(mc + "lessons/lessonsList", Route.list("lessonBooks").where("gradeId").where("subjectId"));
        s.on(mc + "lessons/lessonsChapter", Route.list("lessonChapters").where("material"));
        s.on(mc + "lessons/lessonsChapterInfo", req -> {
            String flag = req.get("flag");
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Map<String, Object> l : req.store().all("lessonPrepares")) {
                boolean keep = String.valueOf(l.get("textbook_id")).equals(req.get("textbook_id"));
                if ("1".equals(flag)) {
                    keep &= req.userId().equals(l.get("user_id"));
                } else if ("2".equals(flag)) {
                    keep &= "1".equals(l.get("cooperate"));
                } else if ("3".equals(flag)) {
                    keep &= favorites(l).contains(req.userId());
                }
                if (keep) {
                    Map<String, Object> out = Route.copy(l);
                    out.put("isCollection", favorites(l).contains(req.userId()));
                    out.put("collectCount", String.valueOf(favorites(l).size()));
                    rst.add(out);
                }
            }
            int size = Integer.parseInt(req.get("pageSize"));
            int from = Math.min(rst.size(), (Integer.parseInt(req.get("pageIndex")) - 1) * size);
            return CampusServer.ok("rst", new ArrayList<>(rst.subList(from, Math.min(rst.size(), from + size))));
        });
        // flag "1" adds the caller to the favourites, "2" takes them out
        s.on(mc + "lessons/statistics", req -> {
            Map<String, Object> l = req.store().find("lessonPrepares", "courseware_id", req.get("courseware_id"));
            if (l == null) {
                return CampusServer.fail("记录不存在");
            }
            List<Object> fav = favorites(l);
            fav.remove(req.userId());
            if ("1".equals(req.get("flag"))) {
                fav.add(req.userId());
            }
            return CampusServer.ok();
        });

        // Campus civilization: type "2" class records (score "grade"), type "1" a student's (rate_name)
        s.on(mc + "civilization/civilizationList", Route.list("civilizations").where("type").newestFirst());
        s.on(mc + "civilization/civilizationPersonnalList", Route.list("civilizations").mine("create_user").newestFirst());
        s.on(mc + "civilization/civilizationDel", Route.delete("civilizations").mine("create_user"));
        s.on(mc + "civilization/add", Route.add("civilizations").stamp("create_user", "createName", "create_time").then((req, recs, reply) -> {
            Map<String, Object> c = recs.get(0);
            Map<String, Object> cls = req.store().get("classes", req.get("classId"));
            c.put("gradeName", cls == null ? "" : cls.get("grade_name"));
            c.put("className", cls == null ? "" : String.valueOf(cls.get("class_name")).replace(String.valueOf(cls.get("grade_name")), ""));
            c.put("enclosure", c.containsKey("files") ? c.remove("files") : "");
            if (c.containsKey("rateName")) {
                c.put("rate_name", c.remove("rateName"));
            }
            Map<String, Object> student = req.store().get("students", req.get("studentId"));
            if (student != null) {
                c.put("studentName", student.get("name"));
                c.put("studentPhoto", student.get("photo"));
            }
        }));

        // A class's students (the student picker of several modules)
        s.on(mc + "assessment/studentList", Route.list("students").where("class_id").then((req, recs, reply) -> {
            for (Map<String, Object> st : recs) {
                st.put("student_name", st.get("name"));
                st.put("sex", st.get("gender"));
            }
        }));
    }

    private static List<Object> favorites(Map<String, Object> lesson) {
        Object fav = lesson.get("favorites");
        if (!(fav instanceof List)) {
            fav = new ArrayList<>();
            lesson.put("favorites", fav);
        }
        return (List<Object>) fav;
    }
}
