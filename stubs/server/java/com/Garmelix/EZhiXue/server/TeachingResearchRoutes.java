// Campus-server stand-in: routes of teaching and research management (教研管理): the week of open courses
// (trCourses) with sign-up (trSignUps), photo sign-in (trSignIns) and its confirmation by the lecturer,
// evaluations (trEvaluations), the teacher's research items (trResearch, on templates trModels) and their
// publishing as personal courses, "related to me" lists, personal and school statistics; and the old
// schedule screen's lessons (trSchedules) and feedback (trFeedbacks).
//
// A course with an empty model_id is a school course; a personal course keeps the id of the research item
// it was published from in model_id. Sign-in state: 0 waiting for the lecturer, 1 arrived, 2 not arrived
// (with confirm_back). Times the screens format are milliseconds; a course's class_time is yyyy-MM-dd and
// start_time/end_time HH:mm (from trSectionTimes by section).
package com.Garmelix.EZhiXue.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * add registers each handler on the server under /mobileCampus/. A handler reads its parameters
 * with req.get and the caller with req.userId and req.user, and works directly on the live Store
 * lists, so confirmations and publish flags change stored records in place. Sign-ups, sign-ins and
 * evaluations reach their course through research_id, compared as text with the course id, and
 * their author through user_id; the of and all helpers do this matching. Course rows are reshaped
 * by course, evaluate and group, and several lists are cut by page, whose pageIndex counts from 1.
 * publish turns an item saved by saveResearch into a course whose model_id is the item's id, and
 * cancelPublish removes such courses.
 */
public class TeachingResearchRoutes implements CampusServer.Routes {

    @Override
    public void add(CampusServer s) {
        String mc = "/mobileCampus/";
        s.on(mc + "eduTeachResearch/list", req -> {
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Map<String, Object> c : req.store().all("trCourses")) {
                if (String.valueOf(req.get("queryDate")).equals(c.get("class_time"))) {
                    Map<String, Object> r = Route.copy(c);
                    r.put("isOwn", req.userId().equals(c.get("teacher_id")) ? "1" : "0");
                    r.put("isSignup", of(req, "trSignUps", c, req.userId()) == null ? "0" : "1");
                    r.put("isSignin", of(req, "trSignIns", c, req.userId()) == null ? "0" : "1");
                    // the course's class hour: sign-up closes when it starts
                    r.put("classHour", c.get("class_time") + " " + c.get("start_time"));
                    rst.add(r);
                }
            }
            return CampusServer.ok("rst", rst);
        });
        // number of courses on each day from startDate to endDate
        s.on(mc + "eduTeachResearchStatistics/classNumber", req -> {
            List<Map<String, Object>> rst = new ArrayList<>();
            java.time.LocalDate end = java.time.LocalDate.parse(req.get("endDate"));
            for (java.time.LocalDate d = java.time.LocalDate.parse(req.get("startDate")); !d.isAfter(end); d = d.plusDays(1)) {
                int n = 0;
                for (Map<String, Object> c : req.store().all("trCourses")) {
                    n += d.toString().equals(c.get("class_time")) ? 1 : 0;
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("count", String.valueOf(n));
                rst.add(r);
            }
            return CampusServer.ok("rst", rst);
        });
        s.on(mc + "eduTeachResearch/signUp", req -> {
            Map<String, Object> c = req.store().get("trCourses", req.get("researchId"));
            if (c == null) {
                return CampusServer.fail("课程不存在");
            }
            if (req.userId().equals(c.get("teacher_id"))) {
                return CampusServer.fail("不能报名自己的课程");
            }
            if (of(req, "trSignUps", c, req.userId()) != null) {
                return CampusServer.fail("已报名该课程");
            }
            Map<String, Object> r = person(req, "photo");
            r.put("research_id", c.get("id"));
            r.put("signup_time", now());
            req.store().insert("trSignUps", r);
            return CampusServer.ok("msg", "报名成功");
        });
        s.on(mc + "eduTeachResearch/signIn", req -> {
            Map<String, Object> c = req.store().get("trCourses", req.get("researchId"));
            if (c == null) {
                return CampusServer.fail("课程不存在");
            }
            if (req.files.get("files") == null) {
                return CampusServer.fail("请提供现场拍照图片");
            }
            if (of(req, "trSignIns", c, req.userId()) != null) {
                return CampusServer.fail("已签到");
            }
            Map<String, Object> r = person(req, "user_photo");
            r.put("research_id", c.get("id"));
            r.put("create_time", now());
            r.put("state", "0");
            r.put("confirm_back", "");
            StringBuilder urls = new StringBuilder();
            for (CampusServer.Upload up : req.files.get("files")) {
                urls.append(urls.length() == 0 ? "" : ",").append(req.server.saveFile(req, up));
            }
            r.put("photograph", urls.toString());
            req.store().insert("trSignIns", r);
            return CampusServer.ok("msg", "签到成功");
        });
        // "1" while a course of mine has sign-ins waiting for my confirmation
        s.on(mc + "eduTeachResearchStatistics/isConfirmed", req -> {
            for (Map<String, Object> c : mine(req, null)) {
                if (!signIns(req, c, "0").isEmpty()) {
                    return CampusServer.ok("rst", "1");
                }
            }
            return CampusServer.ok("rst", "0");
        });
        // flag 1: my courses with sign-ins to confirm; flag 2: my courses with confirmed sign-ins
        s.on(mc + "eduTeachResearch/signInConfirmListCount", req -> {
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Map<String, Object> c : mine(req, null)) {
                List<Map<String, Object>> ins = signIns(req, c, "1".equals(req.get("flag")) ? "0" : "12");
                if (!ins.isEmpty()) {
                    Map<String, Object> r = course(c);
                    r.put("count", String.valueOf(ins.size()));
                    group(r, ins, "user_photo");
                    rst.add(r);
                }
            }
            return page(req, rst);
        });
        s.on(mc + "eduTeachResearch/signInConfirmList", req -> {
            Map<String, Object> c = req.store().get("trCourses", req.get("researchId"));
            List<Map<String, Object>> rst = new ArrayList<>();
            if (c != null) {
                for (Map<String, Object> in : signIns(req, c, "1".equals(req.get("flag")) ? "0" : "12")) {
                    rst.add(Route.copy(in));
                }
            }
            return CampusServer.ok("rst", rst);
        });
        // the lecturer's answer for each sign-in: state 1 arrived, 2 not arrived with confirm_back
        s.on(mc + "eduTeachResearch/signInConfirm", req -> {
            List<Map<String, Object>> rows = new Gson().fromJson(req.get("jsonArrStr"), List.class);
            if (rows == null || rows.isEmpty()) {
                return CampusServer.fail("没有要确认的签到");
            }
            for (Map<String, Object> row : rows) {
                Map<String, Object> in = req.store().get("trSignIns", String.valueOf(row.get("id")));
                Map<String, Object> c = in == null ? null : req.store().get("trCourses", String.valueOf(in.get("research_id")));
                if (c == null || !req.userId().equals(c.get("teacher_id"))) {
                    return CampusServer.fail("无权操作");
                }
                in.put("state", row.get("state"));
                in.put("confirm_back", row.get("confirm_back") == null ? "" : row.get("confirm_back"));
            }
            return CampusServer.ok("msg", "确认成功");
        });
        // courses I signed up for, with my sign-in state (none: not signed in)
        s.on(mc + "eduTeachResearchStatistics/myCheckList", req -> {
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Map<String, Object> c : req.store().all("trCourses")) {
                if (of(req, "trSignUps", c, req.userId()) != null) {
                    Map<String, Object> r = course(c);
                    Map<String, Object> in = of(req, "trSignIns", c, req.userId());
                    r.put("state", in == null ? null : in.get("state"));
                    r.put("confirm_back", in == null ? null : in.get("confirm_back"));
                    rst.add(r);
                }
            }
            return page(req, rst);
        });
        // my courses; flag 1 with who signed up, flag 2 with who evaluated
        s.on(mc + "eduTeachResearchStatistics/myPer", req -> {
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Map<String, Object> c : mine(req, req.get("semesterId"))) {
                Map<String, Object> r = course(c);
                group(r, all(req, "1".equals(req.get("flag")) ? "trSignUps" : "trEvaluations", c), "photo");
                rst.add(r);
            }
            return page(req, rst);
        });
        s.on(mc + "eduTeachResearchStatistics/personalPublish", req -> {
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Map<String, Object> c : mine(req, req.get("semesterId"))) {
                if (!empty(c.get("model_id"))) {
                    Map<String, Object> r = course(c);
                    group(r, all(req, "trEvaluations", c), "photo");
                    rst.add(r);
                }
            }
            return page(req, rst);
        });
        // flag 1: the teachers who signed up for my course; flag 2: its evaluations
        s.on(mc + "eduTeachResearchStatistics/myPerInfo", req -> {
            Map<String, Object> c = req.store().get("trCourses", req.get("researchId"));
            if (c == null || !req.userId().equals(c.get("teacher_id"))) {
                return CampusServer.fail("无权查看");
            }
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Map<String, Object> r : all(req, "1".equals(req.get("flag")) ? "trSignUps" : "trEvaluations", c)) {
                rst.add(Route.copy(r));
            }
            return CampusServer.ok("rst", rst);
        });
        // courses I signed up for and have not evaluated yet
        s.on(mc + "eduTeachResearch/personalJoin", req -> {
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Map<String, Object> c : req.store().all("trCourses")) {
                if (of(req, "trSignUps", c, req.userId()) != null && of(req, "trEvaluations", c, req.userId()) == null) {
                    rst.add(evaluate(c));
                }
            }
            return page(req, rst);
        });
        s.on(mc + "eduTeachResearch/evaluationRecord", req -> {
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Map<String, Object> e : req.store().all("trEvaluations")) {
                Map<String, Object> c = req.store().get("trCourses", String.valueOf(e.get("research_id")));
                if (req.userId().equals(e.get("user_id")) && c != null && inSemester(c, req.get("semesterId"))) {
                    Map<String, Object> r = evaluate(c);
                    r.put("userPhoto", c.get("photo"));
                    r.put("photo", e.get("photo"));
                    r.put("content", e.get("content"));
                    r.put("create_time", e.get("create_time"));
                    rst.add(r);
                }
            }
            Collections.reverse(rst);
            return page(req, rst);
        });
        s.on(mc + "eduTeachResearch/evaluate", req -> {
            Map<String, Object> c = req.store().get("trCourses", req.get("researchId"));
            if (c == null) {
                return CampusServer.fail("课程不存在");
            }
            if (empty(req.get("content"))) {
                return CampusServer.fail("请填写教研反馈");
            }
            if (of(req, "trEvaluations", c, req.userId()) != null) {
                return CampusServer.fail("已评价该课程");
            }
            Map<String, Object> e = person(req, "user_photo");
            e.put("research_id", c.get("id"));
            e.put("content", req.get("content"));
            e.put("flag", req.get("flag"));
            StringBuilder urls = new StringBuilder();
            if (req.files.get("files") != null) {
                for (CampusServer.Upload up : req.files.get("files")) {
                    urls.append(urls.length() == 0 ? "" : ",").append(req.server.saveFile(req, up));
                }
            }
            e.put("photo", urls.toString());
            e.put("create_time", now());
            req.store().insert("trEvaluations", e);
            return CampusServer.ok("msg", "评价成功");
        });
        s.on(mc + "eduTeachResearchStatistics/personalStatistics", req -> {
            int published = 0, signUps = 0, signIns = 0, evaluations = 0;
            for (Map<String, Object> c : req.store().all("trCourses")) {
                if (inSemester(c, req.get("semesterId"))) {
                    published += req.userId().equals(c.get("teacher_id")) ? 1 : 0;
                    signUps += of(req, "trSignUps", c, req.userId()) == null ? 0 : 1;
                    signIns += of(req, "trSignIns", c, req.userId()) == null ? 0 : 1;
                    evaluations += of(req, "trEvaluations", c, req.userId()) == null ? 0 : 1;
                }
            }
            List<Map<String, Object>> rst = new ArrayList<>();
            rst.add(count(null, "发布公开课", published));
            rst.add(count(null, "报名听课", signUps));
            rst.add(count(null, "签到", signIns));
            rst.add(count(null, "评价", evaluations));
            return CampusServer.ok("rst", rst);
        });
        s.on(mc + "eduTeachResearchStatistics/schoolStatistics", req -> {
            int school = 0, personal = 0, evaluations = 0;
            for (Map<String, Object> c : req.store().all("trCourses")) {
                if (inSemester(c, req.get("semesterId"))) {
                    school += empty(c.get("model_id")) ? 1 : 0;
                    personal += empty(c.get("model_id")) ? 0 : 1;
                    evaluations += all(req, "trEvaluations", c).size();
                }
            }
            List<Map<String, Object>> rst = new ArrayList<>();
            rst.add(count("1", "校公开发布", school));
            rst.add(count("2", "教师个人发布", personal));
            rst.add(count("3", "听课评价", evaluations));
            return CampusServer.ok("rst", rst);
        });
        // teachers by the number of open courses they gave this semester
        s.on(mc + "eduTeachResearchStatistics/rankingList", req -> ranking(req, "trCourses", "teacher_id"));
        // teachers by the number of courses they attended and evaluated this semester
        s.on(mc + "eduTeachResearchStatistics/attendLecturesInfo", req -> ranking(req, "trEvaluations", "user_id"));
        // publishType 0: school courses, 1: teachers' personal courses
        s.on(mc + "eduTeachResearchStatistics/openClassList", req -> {
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Map<String, Object> c : req.store().all("trCourses")) {
                if (inSemester(c, req.get("semesterId")) && empty(c.get("model_id")) == "0".equals(req.get("publishType"))) {
                    Map<String, Object> r = evaluate(c);
                    r.put("flag", "2");
                    rst.add(r);
                }
            }
            return page(req, rst);
        });
        s.on(mc + "eduTeachResearchStatistics/openClassListInfo", req -> {
            Map<String, Object> c = req.store().get("trCourses", req.get("researchId"));
            if (c == null) {
                return CampusServer.fail("课程不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("signupList", people(all(req, "trSignUps", c), "photo", "1"));
            info.put("signinList", people(all(req, "trSignIns", c), "user_photo", null));
            List<Map<String, Object>> feedback = new ArrayList<>();
            for (Map<String, Object> e : all(req, "trEvaluations", c)) {
                Map<String, Object> r = Route.copy(e);
                r.put("userPhoto", e.get("user_photo"));
                feedback.add(r);
            }
            info.put("feedbackList", feedback);
            return CampusServer.ok("rst", info);
        });

        s.on(mc + "eduTeachResearchStatistics/multiRoom", req -> CampusServer.ok("rst", rooms(req.store())));
        // research items (研学) and their publishing
        s.on(mc + "eduScheduleResearch/model", Route.list("trModels"));
        s.on(mc + "eduScheduleResearch/personalList", Route.list("trResearch").mine("create_user").newestFirst());
        s.on(mc + "page/findone", Route.detail("trResearch").mine("create_user"));
        s.on(mc + "eduScheduleResearch/add", TeachingResearchRoutes::saveResearch);
        s.on(mc + "eduTeachResearch/publish", TeachingResearchRoutes::publish);
        // flag 1: delete the unpublished item; flag 2: cancel its publishing (its course goes)
        s.on(mc + "eduTeachResearch/cancelPublish", req -> {
            Map<String, Object> item = req.store().get("trResearch", req.get("modelId"));
            if (item == null || !req.userId().equals(item.get("create_user"))) {
                return CampusServer.fail("无权操作");
            }
            req.store().all("trCourses").removeIf(c -> String.valueOf(item.get("id")).equals(c.get("model_id")));
            if ("1".equals(req.get("flag"))) {
                req.store().remove("trResearch", (String) item.get("id"));
                return CampusServer.ok("msg", "删除成功");
            }
            item.put("isPublish", "0");
            return CampusServer.ok("msg", "已取消发布");
        });

        // old schedule screen: type 0 the day's lessons, 1 mine, 2 those I take part in
        s.on(mc + "eduScheduleResearch/getEduScheduleResearchList", req -> {
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Map<String, Object> l : req.store().all("trSchedules")) {
                boolean take = "1".equals(req.get("type")) ? req.userId().equals(l.get("teacher_id"))
                        : "2".equals(req.get("type")) ? ("," + l.get("participants") + ",").contains("," + req.userId() + ",")
                        : true;
                if (take && (empty(req.get("classTime")) || req.get("classTime").equals(l.get("classTime")))) {
                    rst.add(Route.copy(l));
                }
            }
            return CampusServer.ok("rst", rst);
        });
        s.on(mc + "eduScheduleResearch/getFeedbackList", req -> {
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Map<String, Object> f : req.store().all("trFeedbacks")) {
                if (req.userId().equals(f.get("feedback_user"))
                        && (empty(req.get("createTime")) || String.valueOf(f.get("feedbackTime")).startsWith(req.get("createTime")))) {
                    rst.add(Route.copy(f));
                }
            }
            return page(req, rst);
        });
    }

    private static Map<String, Object> saveResearch(CampusServer.Request req) {
        if (empty(req.get("name"))) {
            return CampusServer.fail("请输入课题名称");
        }
        Map<String, Object> model = req.store().find("trModels", "type", req.get("modelId"));
        if (model == null) {
            return CampusServer.fail("请选择教研模式");
        }
        Map<String, Object> item;
        if (empty(req.get("id"))) {
            item = new LinkedHashMap<>();
            item.put("isPublish", "0");
            item.put("create_user", req.userId());
        } else {
            item = req.store().get("trResearch", req.get("id"));
            if (item == null || !req.userId().equals(item.get("create_user"))) {
                return CampusServer.fail("无权操作");
            }
        }
        for (String f : new String[]{"name", "modelId", "semesterId", "classHour", "personHtml"}) {
            item.put(f, req.get(f));
        }
        item.put("modelName", model.get("modelName"));
        Map<String, Object> semester = req.store().get("semesters", req.get("semesterId"));
        item.put("semesterName", semester == null ? "" : semester.get("school_year") + "学年" + semester.get("semester_name"));
        item.put("createTime", now());
        if (item.get("id") == null) {
            req.store().insert("trResearch", item);
        }
        return CampusServer.ok("msg", "保存成功");
    }

    /** Publishes a research item as a personal open course of its author. */
    private static Map<String, Object> publish(CampusServer.Request req) {
        Store st = req.store();
        Map<String, Object> item = st.get("trResearch", req.get("modelId"));
        if (item == null || !req.userId().equals(item.get("create_user"))) {
            return CampusServer.fail("无权操作");
        }
        Map<String, Object> section = st.get("lessonSections", req.get("section_id"));
        Map<String, Object> times = st.find("trSectionTimes", "section_id", req.get("section_id"));
        Map<String, Object> subject = st.get("schoolSubjects", req.get("subject_id"));
        Map<String, Object> grade = st.get("grades", req.get("grade_id"));
        Map<String, Object> cls = st.get("classes", req.get("class_id"));
        if (section == null || times == null || subject == null || grade == null || cls == null || empty(req.get("class_time"))) {
            return CampusServer.fail("请完整填写课程信息");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("title", req.get("title"));
        c.put("model_id", item.get("id"));
        c.put("model_name", item.get("modelName"));
        c.put("semester_id", req.get("semester_id"));
        c.put("class_time", req.get("class_time"));
        c.put("class_hours", req.get("classHour"));
        c.put("section_id", section.get("id"));
        c.put("sectionName", section.get("name"));
        c.put("start_time", times.get("start_time"));
        c.put("end_time", times.get("end_time"));
        c.put("roomType", req.get("roomType"));
        c.put("room_id", req.get("room_id"));
        c.put("room_name", req.get("room_name"));
        c.put("subject_id", subject.get("id"));
        c.put("subjectName", subject.get("subject_name"));
        c.put("grade_id", grade.get("id"));
        c.put("gradeName", grade.get("grade_name"));
        c.put("class_id", cls.get("id"));
        c.put("className", String.valueOf(cls.get("class_name")).replace(String.valueOf(grade.get("grade_name")), ""));
        c.put("teacher_id", req.userId());
        c.put("teacherName", req.user.get("name"));
        c.put("photo", req.user.get("photo"));
        st.insert("trCourses", c);
        item.put("isPublish", "1");
        return CampusServer.ok("msg", "发布成功");
    }

    /** The multiRoom list of the publish form: the class's own room (id 0) before the function rooms. */
    private static List<Map<String, Object>> rooms(Store st) {
        List<Map<String, Object>> rst = new ArrayList<>();
        Map<String, Object> own = new LinkedHashMap<>();
        own.put("id", "0");
        own.put("room_name", "班级教室");
        rst.add(own);
        for (Map<String, Object> r : st.all("multiRooms")) {
            rst.add(Route.copy(r));
        }
        return rst;
    }

    private static Map<String, Object> ranking(CampusServer.Request req, String coll, String userField) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> r : req.store().all(coll)) {
            Map<String, Object> c = "trCourses".equals(coll) ? r : req.store().get("trCourses", String.valueOf(r.get("research_id")));
            if (c != null && inSemester(c, req.get("semesterId"))) {
                counts.merge(String.valueOf(r.get(userField)), 1, Integer::sum);
            }
        }
        List<Map<String, Object>> rst = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            Map<String, Object> u = req.store().get("users", e.getKey());
            Map<String, Object> r = count(null, null, e.getValue());
            r.put("user_name", u == null ? "" : u.get("name"));
            r.put("photo", u == null ? "" : u.get("photo"));
            rst.add(r);
        }
        rst.sort((a, b) -> Integer.parseInt((String) b.get("count")) - Integer.parseInt((String) a.get("count")));
        return CampusServer.ok("rst", rst);
    }

    /** The record of a course's collection (sign-ups, sign-ins, evaluations) made by the user, or null. */
    private static Map<String, Object> of(CampusServer.Request req, String coll, Map<String, Object> c, String userId) {
        for (Map<String, Object> r : all(req, coll, c)) {
            if (userId.equals(r.get("user_id"))) {
                return r;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> all(CampusServer.Request req, String coll, Map<String, Object> c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : req.store().all(coll)) {
            if (String.valueOf(c.get("id")).equals(r.get("research_id"))) {
                out.add(r);
            }
        }
        return out;
    }

    /** A course's sign-ins whose state is one of the given state characters. */
    private static List<Map<String, Object>> signIns(CampusServer.Request req, Map<String, Object> c, String states) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> in : all(req, "trSignIns", c)) {
            if (states.contains(String.valueOf(in.get("state")))) {
                out.add(in);
            }
        }
        return out;
    }

    /** The courses the caller gives, of a semester when one is sent. */
    private static List<Map<String, Object>> mine(CampusServer.Request req, String semesterId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : req.store().all("trCourses")) {
            if (req.userId().equals(c.get("teacher_id")) && inSemester(c, semesterId)) {
                out.add(c);
            }
        }
        return out;
    }

    private static boolean inSemester(Map<String, Object> c, String semesterId) {
        return empty(semesterId) || semesterId.equals(c.get("semester_id"));
    }

    /** A course as the course lists read it. */
    private static Map<String, Object> course(Map<String, Object> c) {
        Map<String, Object> r = Route.copy(c);
        r.put("modelName", c.get("model_name"));
        r.put("modelId", c.get("model_id"));
        r.put("userName", c.get("teacherName"));
        return r;
    }

    /** A course as the evaluation lists read it (researchId is the course). */
    private static Map<String, Object> evaluate(Map<String, Object> c) {
        Map<String, Object> r = course(c);
        r.put("researchId", c.get("id"));
        r.remove("id");
        return r;
    }

    /** The names and the (set) photos of the people of a list, comma separated, as the course rows show them. */
    private static void group(Map<String, Object> r, List<Map<String, Object>> people, String photoField) {
        List<String> names = new ArrayList<>();
        List<String> photos = new ArrayList<>();
        for (Map<String, Object> p : people) {
            names.add(String.valueOf(p.get("user_name")));
            if (!empty(p.get(photoField))) {
                photos.add(String.valueOf(p.get(photoField)));
            }
        }
        r.put("groupUserName", names.isEmpty() ? null : String.join(",", names));
        r.put("groupUserPhoto", photos.isEmpty() ? null : String.join(",", photos));
    }

    /** Sign-ups (flag 1) or sign-ins (flag = state) for the course detail. */
    private static List<Map<String, Object>> people(List<Map<String, Object>> rows, String photoField, String flag) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : rows) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("user_name", p.get("user_name"));
            r.put("userPhoto", p.get(photoField));
            r.put("flag", flag == null ? p.get("state") : flag);
            out.add(r);
        }
        return out;
    }

    private static Map<String, Object> person(CampusServer.Request req, String photoField) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("user_id", req.userId());
        r.put("user_name", req.user.get("name"));
        r.put(photoField, req.user.get("photo"));
        return r;
    }

    private static Map<String, Object> count(String id, String name, int n) {
        Map<String, Object> r = new LinkedHashMap<>();
        if (id != null) {
            r.put("id", id);
        }
        if (name != null) {
            r.put("name", name);
        }
        r.put("count", String.valueOf(n));
        return r;
    }

    private static Map<String, Object> page(CampusServer.Request req, List<Map<String, Object>> rows) {
        if (req.get("pageIndex") != null && req.get("pageSize") != null) {
            int n = Integer.parseInt(req.get("pageSize"));
            int from = Math.min(rows.size(), (Integer.parseInt(req.get("pageIndex")) - 1) * n);
            rows = new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + n)));
        }
        return CampusServer.ok("rst", rows);
    }

    private static boolean empty(Object v) {
        return v == null || String.valueOf(v).isEmpty() || "null".equals(v);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}
