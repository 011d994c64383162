// Campus-server stand-in: routes of the lunch project (午餐工程) on the lunch host's "/app" base: the
// weekly menu and the caller's lunch role, lunch roll call, live photos and parent feedback, duty
// substitutes, the before/after-meal patrols, add/stop-meal applications, and the class's lunch payments.
package com.Garmelix.EZhiXue.server;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class LunchRoutes implements CampusServer.Routes {

    /** The roll-call counts, by state: 0 absent, 1 present, 2 leave, 3 sick leave. */
    private static final String[] COUNTS = {"absentCount", "presentCount", "leaveCount", "sickLeaveCount"};
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    @Override
    public void add(CampusServer s) {
        // menu of the queried day (menus repeat by weekday) and the caller's lunch role
        lunch(s, "lunchRecipes/recipesList", req -> {
            String week = String.valueOf(day(req.get("queryDate")).get(Calendar.DAY_OF_WEEK));
            Map<String, Object> reply = CampusServer.ok();
            reply.put("lunchRecipesList", find(req, "lunchRecipes", r -> week.equals(r.get("week"))));
            reply.put("lunchRecipesComponentList", find(req, "lunchComponents", r -> week.equals(r.get("week"))));
            Map<String, Object> role = req.store().find("lunchRoles", "userId", req.userId());
            Map<String, Object> duty = new LinkedHashMap<>();
            duty.put("roleFlag", role == null ? "1" : role.get("roleFlag"));
            List<Map<String, Object>> classes = new ArrayList<>();
            if (role != null && role.get("lunchClassId") != null) {
                Map<String, Object> c = Route.copy(req.store().get("lunchClasses", (String) role.get("lunchClassId")));
                c.put("name", req.user.get("name"));
                c.put("className", c.get("lunchClassName"));
                classes.add(c);
            }
            duty.put("dutyClassInfo", classes);
            reply.put("dutyClassInfo", duty);
            return reply;
        });
        lunch(s, "lunchPatrol/lunchClassList", Route.list("lunchClasses").where("schoolId").into("lunchClassList"));
        lunch(s, "lunchConfirm/diningClassList", Route.list("lunchClasses").where("schoolId"));
        // roll call: the lunch class's students with the day's states; flag "1" once submitted
        lunch(s, "lunchRecipes/studentClassInfo", req -> {
            List<Map<String, Object>> students = find(req, "lunchStudents", r -> eq(r.get("lunchClassId"), req.get("lunchClassId")));
            boolean done = false;
            for (Map<String, Object> st : students) {
                Map<String, Object> call = rollCall(req, req.get("lunchClassId"), req.get("queryDate"), st.get("studentUser"));
                if (call != null) {
                    done = true;
                    st.put("state", call.get("state"));
                    st.put("remark", call.get("remark"));
                }
            }
            Map<String, Object> reply = CampusServer.ok();
            reply.put("studentClassInfo", students);
            reply.put("flag", done ? "1" : "0");
            return reply;
        });
        lunch(s, "lunchRecipes/studentInfoSave", req -> {
            Map<String, Object>[] rows = new Gson().fromJson(req.get("str"), Map[].class);
            for (Map<String, Object> row : rows) {
                if (rollCall(req, row.get("lunchClassId"), row.get("date"), row.get("studentUser")) != null) {
                    return CampusServer.fail("点名已提交");
                }
            }
            for (Map<String, Object> row : rows) {
                row.remove("id");
                row.put("createUserName", name(req, row.get("userId")));
                req.store().insert("lunchRollCalls", row);
            }
            return CampusServer.ok();
        });
        // roll-call history: one row a day with the counts of each state
        lunch(s, "lunchRecipes/historyClassList", req -> {
            Map<String, Map<String, Object>> days = new LinkedHashMap<>();
            for (Map<String, Object> call : find(req, "lunchRollCalls", r -> eq(r.get("lunchClassId"), req.get("lunchClassId"))
                    && (req.get("queryDate") == null || eq(r.get("date"), req.get("queryDate"))))) {
                Map<String, Object> d = days.get(call.get("date"));
                if (d == null) {
                    d = new LinkedHashMap<>();
                    d.put("lunchClassId", call.get("lunchClassId"));
                    d.put("lunchClassName", req.store().get("lunchClasses", (String) call.get("lunchClassId")).get("lunchClassName"));
                    d.put("date", call.get("date"));
                    d.put("dateWeek", dateWeek((String) call.get("date")));
                    d.put("createUserName", call.get("createUserName"));
                    for (String k : COUNTS) {
                        d.put(k, "0");
                    }
                    days.put((String) call.get("date"), d);
                }
                int state = "0123".indexOf(String.valueOf(call.get("state")));
                if (state >= 0) {
                    d.put(COUNTS[state], String.valueOf(Integer.parseInt((String) d.get(COUNTS[state])) + 1));
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>(days.values());
            Collections.reverse(rows);
            return rst(page(req, rows));
        });
        lunch(s, "lunchRecipes/historyList", Route.list("lunchRollCalls").where("lunchClassId").where("date", "queryDate"));
        // live photos (type "1", posted by the duty teacher) and parents' feedback (type "2")
        lunch(s, "lunchFeed/teacherFeedback", Route.add("lunchFeeds").stamp("userId", "createUserName", null).then((req, recs, reply) -> {
            Map<String, Object> feed = recs.get(0);
            feed.put("photo", feed.remove("files"));
            feed.put("dateWeek", dateWeek(req.get("queryDate")));
            feed.put("lunchClassName", req.store().get("lunchClasses", req.get("lunchClassId")).get("lunchClassName"));
        }));
        lunch(s, "lunchFeed/teacherFeedbackList", Route.list("lunchFeeds").where("type").where("lunchClassId").where("classId")
                .where("schoolId").where("queryDate").newestFirst());
        // substitute duty teachers
        lunch(s, "lunchFeed/canReplaceTeacherList", req -> {
            Map<String, Object> reply = rst(new ArrayList<>());
            for (Map<String, Object> u : req.store().all("users")) {
                if (!eq(u.get("id"), req.userId()) && eq(u.get("school_id"), req.get("schoolId"))) {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("userId", u.get("id"));
                    t.put("userName", u.get("name"));
                    t.put("photo", u.get("photo"));
                    ((List<Object>) reply.get("rst")).add(t);
                }
            }
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> r : find(req, "lunchReplaces", r -> eq(r.get("shouldUser"), req.userId()) && eq(r.get("date"), req.get("queryDate")))) {
                r.put("userName", r.get("teacherUserName"));
                r.put("photo", r.get("teacherUserPhoto"));
                mine.add(r);
            }
            reply.put("replaceTeacherList", mine);
            return reply;
        });
        lunch(s, "lunchFeed/teacherReplace", req -> {
            if (!find(req, "lunchReplaces", r -> eq(r.get("shouldUser"), req.userId()) && eq(r.get("date"), req.get("queryDate"))).isEmpty()) {
                return CampusServer.fail("当天已申请代班");
            }
            Map<String, Object> should = req.user;
            Map<String, Object> teacher = req.store().get("users", req.get("teacherUser"));
            Map<String, Object> lunchClass = req.store().get("lunchClasses", req.get("lunchClassId"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("shouldUser", should.get("id"));
            r.put("shouldTeacherUserName", should.get("name"));
            r.put("shouldUserName", should.get("name"));
            r.put("shouldUserPhoto", should.get("photo"));
            r.put("shouldUserMphoneNo", should.get("phone_no"));
            r.put("teacherUser", teacher.get("id"));
            r.put("teacherUserName", teacher.get("name"));
            r.put("teacherUserPhoto", teacher.get("photo"));
            r.put("teacherUserMphoneNo", teacher.get("phone_no"));
            r.put("date", req.get("queryDate"));
            r.put("lunchClassId", req.get("lunchClassId"));
            r.put("lunchClassName", lunchClass.get("lunchClassName"));
            r.put("gradeName", lunchClass.get("gradeName"));
            r.put("className", lunchClass.get("className"));
            r.put("state", "0");
            r.put("create_date", String.valueOf(System.currentTimeMillis()));
            req.store().insert("lunchReplaces", r);
            req.store().push((String) teacher.get("id"), should, should.get("name") + "老师申请您帮忙代班",
                    "BTLunchProjectSubstituteClassSureUnit", "41", "lunchReplaces", (String) r.get("id"));
            return CampusServer.ok();
        });
        lunch(s, "lunchFeed/revokeReplaceTeacher", Route.delete("lunchReplaces"));
        // the answer goes to the applicant as a notice that opens the substitute records
        s.on("/app/lunchFeed/approvalReplaceTeacher", Route.approve("lunchReplaces", "state").mine("teacherUser").then((req, recs, reply) -> {
            Map<String, Object> r = recs.get(0);
            r.put("remark", req.get("remark"));
            req.store().push((String) r.get("shouldUser"), req.user, req.user.get("name") + ("1".equals(r.get("state")) ? "老师同意代班" : "老师无法代班"),
                    "BTLunchProjectSelinaRecord", "41", "lunchReplaces", (String) r.get("id"));
        }));
        s.decorate("lunchReplaces", (req, recs, reply) -> recs.get(0).put("createTime", recs.get(0).get("create_date")));
        lunch(s, "lunchFeed/replaceList", req -> {
            String who = "1".equals(req.get("flag")) ? "shouldUser" : "teacherUser";
            List<Map<String, Object>> rows = find(req, "lunchReplaces", r -> eq(r.get(who), req.get("userId")));
            for (Map<String, Object> r : rows) {
                r.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong((String) r.get("create_date")))));
            }
            return rst(page(req, rows));
        });
        // patrols: peg "1" before the meal (duty teachers present), "2" after it (hygiene score)
        lunch(s, "lunchPatrol/lunchClassListInfo", req -> {
            Map<String, Object> check = patrol(req, req.get("schoolId"), req.get("peg"), req.get("queryDate"));
            Map<String, Object> reply = CampusServer.ok();
            reply.put("flag", check == null ? "0" : req.get("peg"));
            List<Map<String, Object>> classes = new ArrayList<>();
            for (Map<String, Object> c : find(req, "lunchClasses", r -> eq(r.get("schoolId"), req.get("schoolId")))) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("lunchClassId", c.get("id"));
                info.put("lunchClassName", c.get("lunchClassName"));
                List<Map<String, Object>> teachers = new ArrayList<>();
                Map<String, Object> done = null;
                for (Map<String, Object> m : check == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) check.get("classes")) {
                    if (eq(c.get("id"), m.get("lunchClassId"))) {
                        done = m;
                    }
                }
                if (done != null) {
                    info.put("content", done.get("content"));
                    info.put("photo", done.get("addr"));
                    info.put("score", done.get("score"));
                }
                if (done != null && done.get("userStr") != null) {
                    for (Map<String, Object> t : (List<Map<String, Object>>) done.get("userStr")) {
                        Map<String, Object> l = new LinkedHashMap<>();
                        l.put("shouldTeacherUserName", name(req, t.get("shouldTeacherUser")));
                        l.put("teacherUserName", name(req, t.get("teacherUser")));
                        l.put("statu", t.get("checkFlag"));
                        teachers.add(l);
                    }
                } else {
                    Map<String, Object> l = new LinkedHashMap<>();
                    l.put("positionUser", c.get("dutyUser"));
                    l.put("postionUserName", name(req, c.get("dutyUser")));
                    List<Map<String, Object>> replaces = new ArrayList<>();
                    for (Map<String, Object> r : find(req, "lunchReplaces", r -> eq(r.get("shouldUser"), c.get("dutyUser"))
                            && eq(r.get("date"), req.get("queryDate")) && "1".equals(r.get("state")))) {
                        Map<String, Object> t = new LinkedHashMap<>();
                        t.put("teacherUser", r.get("teacherUser"));
                        t.put("teacherUserName", r.get("teacherUserName"));
                        replaces.add(t);
                    }
                    l.put("listReplaceInfo", replaces);
                    teachers.add(l);
                }
                info.put("listInfo", teachers);
                classes.add(info);
            }
            reply.put("lunchClassListInfo", classes);
            return reply;
        });
        lunch(s, "lunchPatrol/imageUpload", req -> {
            StringBuilder addr = new StringBuilder();
            for (CampusServer.Upload up : req.files.getOrDefault("files", new ArrayList<>())) {
                addr.append(addr.length() == 0 ? "" : ",").append(req.server.saveFile(req, up));
            }
            Map<String, Object> reply = CampusServer.ok();
            reply.put("addr", addr.toString());
            return reply;
        });
        lunch(s, "lunchPatrol/leaderCheckAdd", req -> savePatrol(req, "1"));
        lunch(s, "lunchPatrol/healthCheckAdd", req -> savePatrol(req, "2"));
        // students: avoided foods, and the class's students who eat lunch
        lunch(s, "lunchConfirm/avoidFoodList", req -> rst(page(req, find(req, "lunchStudents", r -> r.get("avoidFood") != null
                && (req.get("lunchClassId") == null || eq(r.get("lunchClassId"), req.get("lunchClassId")))
                && (req.get("classId") == null || eq(r.get("classId"), req.get("classId")))))));
        lunch(s, "pay/benClassStudentList", Route.list("lunchStudents").where("classId").into("studentClassInfo"));
        // parents' add-meal (type "1") and stop-meal (type "2") applications; state 0 pending, 1 passed, 2 refused
        lunch(s, "lunchConfirm/dinnerVerifyList", req -> rst(page(req, find(req, "lunchApplies",
                r -> eq(r.get("classId"), req.get("classId")) && "0".equals(r.get("state"))))));
        lunch(s, "lunchConfirm/personalList", req -> rst(page(req, find(req, "lunchApplies",
                r -> eq(r.get("classId"), req.get("classId")) && !"0".equals(r.get("state"))))));
        lunch(s, "lunchConfirm/list", req -> rst(page(req, find(req, "lunchApplies",
                r -> eq(r.get("schoolId"), req.get("schoolId")) && "1".equals(r.get("state"))))));
        Route verify = Route.approve("lunchApplies", "state").then((req, recs, reply) -> {
            Map<String, Object> a = recs.get(0);
            a.put("opinions", req.get("opinions"));
            a.put("auditorUserName", req.user.get("name"));
            a.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            if (req.get("lunchClassId") != null) {
                a.put("lunchClassName", req.store().get("lunchClasses", req.get("lunchClassId")).get("lunchClassName"));
            }
            reply.put("msg", "1".equals(req.get("state")) ? "已通过" : "已拒绝");
        });
        lunch(s, "lunchConfirm/dinnerVerify", req -> {
            Map<String, Object> a = req.store().get("lunchApplies", req.get("id"));
            if (a != null && !"0".equals(a.get("state"))) {
                return CampusServer.fail("该申请已审核");
            }
            return verify.handle(req);
        });
        // lunch payments: the current issue and the past ones of the class
        lunch(s, "pay/studentList", req -> {
            Map<String, Object> issue = req.store().find("lunchIssues", "current", "1");
            Map<String, Object> reply = CampusServer.ok();
            List<Map<String, Object>> info = new ArrayList<>();
            info.add(Route.copy(issue));
            reply.put("publishInfo", info);
            reply.put("studentList", find(req, "lunchPays", r -> eq(r.get("publishId"), issue.get("id")) && eq(r.get("classId"), req.get("classId"))));
            return reply;
        });
        lunch(s, "pay/confirm", Route.update("lunchPays"));
        lunch(s, "pay/historicalRecords", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> issue : find(req, "lunchIssues", r -> !"1".equals(r.get("current")))) {
                List<Map<String, Object>> pays = find(req, "lunchPays", r -> eq(r.get("publishId"), issue.get("id")) && eq(r.get("classId"), req.get("classId")));
                issue.put("publishId", issue.get("id"));
                issue.put("total", String.valueOf(pays.size()));
                issue.put("COUNT", String.valueOf(pays.stream().filter(p -> "1".equals(p.get("payFlag"))).count()));
                rows.add(issue);
            }
            return rst(page(req, rows));
        });
        lunch(s, "pay/historicalInfo", Route.list("lunchPays").where("publishId").where("classId").into("studentList"));
    }

    /**
     * The lunch host keeps no sessions: its requests carry no token, and the caller is the user
     * whose id the request's userId names.
     */
    private static void lunch(CampusServer s, String path, CampusServer.Action action) {
        s.open("/app/" + path, req -> {
            if (req.get("userId") != null) {
                req.user = req.store().get("users", req.get("userId"));
            }
            return action.handle(req);
        });
    }

    /** Stores a day's patrol of the school: the classes the caller checked, once a day and kind. */
    private static Map<String, Object> savePatrol(CampusServer.Request req, String peg) {
        List<Map<String, Object>> classes = new ArrayList<>();
        for (Map<String, Object> c : new Gson().fromJson(req.get("str"), Map[].class)) {
            classes.add(c);
        }
        Object date = classes.get(0).get("queryDate");
        if (patrol(req, classes.get(0).get("schoolId"), peg, date) != null) {
            return CampusServer.fail("1".equals(peg) ? "餐前巡检已提交" : "餐后巡检已提交");
        }
        Map<String, Object> check = new LinkedHashMap<>();
        check.put("peg", peg);
        check.put("schoolId", classes.get(0).get("schoolId"));
        check.put("date", date);
        check.put("userId", req.userId());
        check.put("classes", classes);
        req.store().insert("lunchChecks", check);
        return CampusServer.ok();
    }

    private static Map<String, Object> patrol(CampusServer.Request req, Object schoolId, String peg, Object date) {
        List<Map<String, Object>> found = find(req, "lunchChecks", r -> eq(r.get("peg"), peg) && eq(r.get("date"), date)
                && eq(r.get("schoolId"), schoolId));
        return found.isEmpty() ? null : found.get(0);
    }

    private static Map<String, Object> rollCall(CampusServer.Request req, Object lunchClassId, Object date, Object student) {
        List<Map<String, Object>> found = find(req, "lunchRollCalls", r -> eq(r.get("lunchClassId"), lunchClassId)
                && eq(r.get("date"), date) && eq(r.get("studentUser"), student));
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean eq(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static Object name(CampusServer.Request req, Object userId) {
        Map<String, Object> u = req.store().get("users", String.valueOf(userId));
        return u == null ? null : u.get("name");
    }

    /** Copies of the collection's records that pass the test. */
    private static List<Map<String, Object>> find(CampusServer.Request req, String coll, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : req.store().all(coll)) {
            if (test.test(r)) {
                out.add(Route.copy(r));
            }
        }
        return out;
    }

    private static List<Map<String, Object>> page(CampusServer.Request req, List<Map<String, Object>> rows) {
        if (req.get("pageIndex") == null || req.get("pageSize") == null) {
            return rows;
        }
        int n = Integer.parseInt(req.get("pageSize"));
        int from = Math.min(rows.size(), (Integer.parseInt(req.get("pageIndex")) - 1) * n);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + n)));
    }

    private static Map<String, Object> rst(List<?> rows) {
        Map<String, Object> reply = CampusServer.ok();
        reply.put("rst", rows);
        return reply;
    }

    private static Calendar day(String date) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        return c;
    }

    private static String dateWeek(String date) throws Exception {
        return date + " " + WEEK[day(date).get(Calendar.DAY_OF_WEEK) - 1];
    }
}
