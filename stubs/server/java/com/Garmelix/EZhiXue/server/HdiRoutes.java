// Campus-server stand-in: routes of hidden-danger investigation (types, levels, reasons; report,
// confirm and assign, rectify, confirm the rectification, remind; my lists, the school's lists,
// dashboard and report form) and of campus network safety (dictionaries, report, log list).
// A hazard's state: "1" reported, "2" assigned (in rectification), "3" rectified (awaiting the
// reporter), "4" confirmed, "5" not a hazard. Each step sends the next person a home-feed message.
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

public class HdiRoutes implements CampusServer.Routes {

    @Override
    public void add(CampusServer s) {
        String mc = "/mobileCampus/";
        s.on(mc + "danger/dangerType", Route.list("dangerTypes"));
        s.on(mc + "danger/dangerLevel", Route.list("dangerLevels"));
        s.on(mc + "danger/dangerReason", Route.list("dangerReasons"));
        s.on(mc + "danger/submission", HdiRoutes::report);
        s.on(mc + "danger/assignSubmission", HdiRoutes::assign);
        s.on(mc + "danger/feedback", HdiRoutes::feedback);
        s.on(mc + "danger/dangerConfirm", HdiRoutes::confirm);
        s.on(mc + "danger/remind", req -> {
            Map<String, Object> d = req.store().get("dangers", req.get("id"));
            if (d == null || !"2".equals(d.get("state"))) {
                return CampusServer.fail(d == null ? "记录不存在" : "该隐患不在整改中");
            }
            for (String u : ids(d.get("handel_user"))) {
                push(req, u, "请尽快整改隐患：" + d.get("danger_describe"), req.get("className"), d);
            }
            return ok("提醒成功");
        });
        // flag 0 all, 1 reported, 2 in rectification, 3 done: of the hazards related to the caller
        s.on(mc + "danger/dangerList", req -> list(req, d -> related(req, d) && byState(req.get("flag"), d)));
        // flag 1 major, 2 overdue, 3 to rectify or review, 4-6 by state as above, 7 all: the school's
        s.on(mc + "danger/dangerStatisticsList", req -> {
            String flag = req.get("flag");
            switch (String.valueOf(flag)) {
                case "1":
                    return list(req, d -> "major".equals(d.get("danger_grade")));
                case "2":
                    return list(req, HdiRoutes::overdue);
                case "3":
                    return list(req, d -> "2".equals(d.get("state")) || "3".equals(d.get("state")));
                case "4":
                case "5":
                case "6":
                    return list(req, d -> byState(String.valueOf(Integer.parseInt(flag) - 3), d));
                default:
                    return list(req, d -> true);
            }
        });
        s.on(mc + "danger/dangerStatistics", req -> {
            List<Map<String, Object>> all = req.store().all("dangers");
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("majorDangerCount", count(all, d -> "major".equals(d.get("danger_grade"))));
            r.put("delayCount", count(all, HdiRoutes::overdue));
            r.put("rectifiedCount", count(all, d -> "4".equals(d.get("state"))));
            r.put("toBeProsessedCount", count(all, d -> byState("1", d)));
            r.put("prosessingCount", count(all, d -> byState("2", d)));
            r.put("prosessedCount", count(all, d -> byState("3", d)));
            return CampusServer.ok("rst", Collections.singletonList(r));
        });
        s.on(mc + "danger/dangerStatisticsReport", HdiRoutes::report2);

        // ---- campus network safety ----
        s.on(mc + "network/dictType", req -> {
            Map<String, Object> rst = new LinkedHashMap<>();
            rst.put("exceptionType", copies(req, "netExceptionTypes"));
            rst.put("handleProgramme", copies(req, "netHandleProgrammes"));
            rst.put("handleResult", copies(req, "netHandleResults"));
            rst.put("submissionTime", copies(req, "netSubmissionTimes"));
            return CampusServer.ok("rst", rst);
        });
        s.on(mc + "network/add", HdiRoutes::netSafeReport);
        s.on(mc + "network/list", Route.list("netSafeLogs").newestFirst());
    }

    // ---------------- hidden danger ----------------

    private static Map<String, Object> report(CampusServer.Request req) {
        Map<String, Object> type = req.store().find("dangerTypes", "dangerType", req.get("dangerType"));
        if (type == null) {
            return CampusServer.fail("请选择隐患分类");
        }
        if (empty(req.get("dangerDescribe"))) {
            return CampusServer.fail("问题描述不可为空");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("state", "1");
        person(d, "create_user", req.user);
        d.put("create_time", now());
        d.put("danger_type", type.get("dangerType"));
        d.put("danger_typeName", type.get("dangerTypeName"));
        d.put("danger_describe", req.get("dangerDescribe"));
        d.put("lead_user", type.get("leadUser"));
        d.put("enclosureList", files(req));
        req.store().insert("dangers", d);
        for (String u : ids(type.get("leadUser"))) {
            push(req, u, req.user.get("name") + "上报了隐患：" + d.get("danger_describe"), "BTHDIVerifyUnit", d);
        }
        return ok("上报成功");
    }

    private static Map<String, Object> assign(CampusServer.Request req) {
        Map<String, Object> d = req.store().get("dangers", req.get("id"));
        if (d == null) {
            return CampusServer.fail("记录不存在");
        }
        if (!ids(d.get("lead_user")).contains(req.userId())) {
            return CampusServer.fail("无权操作");
        }
        if (!"1".equals(d.get("state"))) {
            return CampusServer.fail("该隐患已确认");
        }
        Map<String, Object> level = req.store().find("dangerLevels", "dangerGrade", req.get("dangerGrade"));
        if (level == null) {
            return CampusServer.fail("请选择隐患级别");
        }
        boolean none = "non_danger".equals(req.get("dangerGrade"));
        List<String> handlers = ids(req.get("handelUser"));
        if (!none && (handlers.isEmpty() || empty(req.get("handelDate")) || empty(req.get("handelOpinion")))) {
            return CampusServer.fail("请选择隐患处理人、处理期限并填写处理意见");
        }
        d.put("danger_grade", level.get("dangerGrade"));
        d.put("danger_gradeName", level.get("name"));
        person(d, "assignor_user", req.user);
        d.put("handel_time", now());
        if (none) {
            d.put("state", "5");
            return ok("确认成功");
        }
        List<String> names = new ArrayList<>();
        for (String u : handlers) {
            Map<String, Object> h = req.store().get("users", u);
            if (h == null) {
                return CampusServer.fail("处理人不存在");
            }
            names.add(String.valueOf(h.get("name")));
        }
        d.put("state", "2");
        d.put("handel_user", String.join(",", handlers));
        d.put("handel_userName", String.join("、", names));
        d.put("handel_date", req.get("handelDate"));
        d.put("handel_opinion", req.get("handelOpinion"));
        for (String u : handlers) {
            push(req, u, "请整改隐患：" + d.get("danger_describe"), "BTHDIHandleUnit", d);
        }
        return ok("确认指派成功");
    }

    private static Map<String, Object> feedback(CampusServer.Request req) {
        Map<String, Object> d = req.store().get("dangers", req.get("id"));
        if (d == null) {
            return CampusServer.fail("记录不存在");
        }
        if (!ids(d.get("handel_user")).contains(req.userId())) {
            return CampusServer.fail("无权操作");
        }
        if (!"2".equals(d.get("state"))) {
            return CampusServer.fail("该隐患已处理");
        }
        if (empty(req.get("feedbackContent"))) {
            return CampusServer.fail("问题反馈不可为空");
        }
        d.put("state", "3");
        person(d, "feedback_user", req.user);
        d.put("feedback_content", req.get("feedbackContent"));
        d.put("feedback_time", now());
        d.put("feedback_enclosureList", files(req));
        push(req, String.valueOf(d.get("create_user")), "隐患已整改，请确认：" + d.get("danger_describe"), "BTHDIFeedbackUnit", d);
        return ok("反馈成功");
    }

    private static Map<String, Object> confirm(CampusServer.Request req) {
        Map<String, Object> d = req.store().get("dangers", req.get("id"));
        if (d == null) {
            return CampusServer.fail("记录不存在");
        }
        if (!req.userId().equals(d.get("create_user"))) {
            return CampusServer.fail("无权操作");
        }
        if (!"3".equals(d.get("state"))) {
            return CampusServer.fail("该隐患已确认");
        }
        Map<String, Object> reason = req.store().find("dangerReasons", "reasonType", req.get("reasonType"));
        if (reason == null) {
            return CampusServer.fail("请选择可能原因");
        }
        d.put("state", "4");
        person(d, "confirm_user", req.user);
        d.put("confirm_time", now());
        d.put("confirm_reason_type", reason.get("reasonType"));
        d.put("confirm_reasonTypeName", reason.get("name"));
        return ok("确认成功");
    }

    /** flag 1 every chart of the year/month, 2 the rectification rate, 3 types, 4 reasons (of that month). */
    private static Map<String, Object> report2(CampusServer.Request req) {
        int year = Integer.parseInt(req.get("year"));
        int month = Integer.parseInt(req.get("month"));
        List<Map<String, Object>> inMonth = new ArrayList<>();
        int[] history = new int[12];
        for (Map<String, Object> d : req.store().all("dangers")) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Long.parseLong(String.valueOf(d.get("create_time"))));
            if (c.get(Calendar.YEAR) == year) {
                history[c.get(Calendar.MONTH)]++;
                if (c.get(Calendar.MONTH) + 1 == month) {
                    inMonth.add(d);
                }
            }
        }
        Map<String, Object> rate = new LinkedHashMap<>();
        rate.put("totalCount", String.valueOf(inMonth.size()));
        rate.put("prosessingCount", count(inMonth, d -> "2".equals(d.get("state"))));
        rate.put("delayCount", count(inMonth, HdiRoutes::overdue));
        rate.put("prosessedCount", count(inMonth, d -> "3".equals(d.get("state")) || "4".equals(d.get("state"))));
        List<Map<String, Object>> types = new ArrayList<>();
        for (Map<String, Object> t : req.store().all("dangerTypes")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("typeName", t.get("dangerTypeName"));
            row.put("count", count(inMonth, d -> String.valueOf(t.get("dangerType")).equals(d.get("danger_type"))));
            types.add(row);
        }
        List<Map<String, Object>> reasons = new ArrayList<>();
        for (Map<String, Object> r : req.store().all("dangerReasons")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("confirm_reason_type", r.get("reasonType"));
            row.put("confirm_reasonTypeName", r.get("name"));
            row.put("count", count(inMonth, d -> String.valueOf(r.get("reasonType")).equals(d.get("confirm_reason_type"))));
            reasons.add(row);
        }
        switch (String.valueOf(req.get("flag"))) {
            case "2":
                return CampusServer.ok("rst", Collections.singletonList(rate));
            case "3":
                return CampusServer.ok("rst", types);
            case "4":
                return CampusServer.ok("rst", reasons);
            default:
                List<Map<String, Object>> months = new ArrayList<>();
                for (int i = 0; i < 12; i++) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("month", String.valueOf(i + 1));
                    m.put("count", String.valueOf(history[i]));
                    months.add(m);
                }
                Map<String, Object> all = new LinkedHashMap<>();
                all.put("totalRecord", Collections.singletonList(rate));
                all.put("classify", types);
                all.put("reasons", reasons);
                all.put("history", months);
                return CampusServer.ok("rst", Collections.singletonList(all));
        }
    }

    /** The caller reported it, confirms hazards of its type, assigned it or handles it. */
    private static boolean related(CampusServer.Request req, Map<String, Object> d) {
        String me = req.userId();
        return me.equals(d.get("create_user")) || me.equals(d.get("assignor_user"))
                || ids(d.get("lead_user")).contains(me) || ids(d.get("handel_user")).contains(me);
    }

    /** flag "0" any, "1" reported, "2" in rectification, "3" done (rectified, confirmed or no hazard). */
    private static boolean byState(String flag, Map<String, Object> d) {
        String state = String.valueOf(d.get("state"));
        switch (String.valueOf(flag)) {
            case "0":
                return true;
            case "1":
            case "2":
                return flag.equals(state);
            case "3":
                return "3".equals(state) || "4".equals(state) || "5".equals(state);
            default:
                return false;
        }
    }

    /** In rectification past its deadline (yyyy-MM-dd, the whole day counts). */
    private static boolean overdue(Map<String, Object> d) {
        return "2".equals(d.get("state")) && d.get("handel_date") != null
                && String.valueOf(d.get("handel_date")).compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    private static Map<String, Object> list(CampusServer.Request req, Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> rst = new ArrayList<>();
        for (Map<String, Object> d : req.store().all("dangers")) {
            if (keep.test(d)) {
                rst.add(0, Route.copy(d));
            }
        }
        if (req.get("pageIndex") != null && req.get("pageSize") != null) {
            int size = Integer.parseInt(req.get("pageSize"));
            int from = Math.min(rst.size(), (Integer.parseInt(req.get("pageIndex")) - 1) * size);
            rst = new ArrayList<>(rst.subList(from, Math.min(rst.size(), from + size)));
        }
        return CampusServer.ok("rst", rst);
    }

    private static String count(List<Map<String, Object>> all, Predicate<Map<String, Object>> keep) {
        int n = 0;
        for (Map<String, Object> d : all) {
            if (keep.test(d)) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    /** The uploads as attachments: file name, size in bytes and the URL they are served at. */
    private static List<Map<String, Object>> files(CampusServer.Request req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (List<CampusServer.Upload> ups : req.files.values()) {
            for (CampusServer.Upload up : ups) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("fileName", up.name);
                f.put("fileSize", String.valueOf(up.bytes.length));
                f.put("fileAddr", req.server.saveFile(req, up));
                out.add(f);
            }
        }
        return out;
    }

    private static void person(Map<String, Object> d, String field, Map<String, Object> user) {
        d.put(field, user.get("id"));
        d.put(field + "Name", user.get("name"));
        d.put(field + "Phone", user.get("phone_no"));
        d.put(field + "Photo", user.get("photo"));
    }

    private static void push(CampusServer.Request req, String to, String title, String className, Map<String, Object> d) {
        req.store().push(to, req.user, title, className, "20", "dangers", String.valueOf(d.get("id"))).put("img_name", "yinhuanfaxian");
    }

    private static List<String> ids(Object csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) {
            for (String s : String.valueOf(csv).split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    // ---------------- campus network safety ----------------

    /**
     * One log record per reported row, all with the same time; a report after the day's window
     * is marked over time ("1"), one before it is refused.
     */
    private static Map<String, Object> netSafeReport(CampusServer.Request req) {
        List<Map<String, Object>> window = req.store().all("netSubmissionTimes");
        String time = new SimpleDateFormat("HH:mm").format(new Date());
        String overTime = "0";
        if (!window.isEmpty()) {
            if (time.compareTo(String.valueOf(window.get(0).get("startTime"))) < 0) {
                return CampusServer.fail("未到上报时间，不能上报");
            }
            if (time.compareTo(String.valueOf(window.get(0).get("endTime"))) > 0) {
                overTime = "1";
            }
        }
        List<Map<String, Object>> rows = new Gson().fromJson(req.get("jsonArrStr"), List.class);
        if (rows == null || rows.isEmpty()) {
            return CampusServer.fail("上报内容不可为空");
        }
        String exception = "1".equals(req.get("is_exception")) ? "1" : "0";
        String now = now();
        for (Map<String, Object> row : rows) {
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("is_exception", exception);
            if ("1".equals(exception)) {
                log.put("exception_type", row.get("exception_type"));
                log.put("exception_typeName", names(req, "netExceptionTypes", row.get("exception_type")));
                log.put("exception_num", row.get("exception_num"));
                log.put("remark", row.get("remark"));
                log.put("handle_programme", row.get("handle_programme"));
                log.put("handle_programmeName", names(req, "netHandleProgrammes", row.get("handle_programme")));
                log.put("programme_remark", row.get("programme_remark"));
                log.put("handle_result", row.get("handle_result"));
                log.put("handle_resultName", names(req, "netHandleResults", row.get("handle_result")));
            }
            log.put("over_time", overTime);
            log.put("create_user", req.userId());
            log.put("createName", req.user.get("name"));
            log.put("create_time", now);
            req.store().insert("netSafeLogs", log);
        }
        return ok("上报成功");
    }

    /** The names of the codes (comma-separated) in a dictionary, joined with "、". */
    private static String names(CampusServer.Request req, String dict, Object codes) {
        List<String> out = new ArrayList<>();
        for (String code : ids(codes)) {
            Map<String, Object> t = req.store().find(dict, "code", code);
            out.add(t == null ? code : String.valueOf(t.get("name")));
        }
        return String.join("、", out);
    }

    private static List<Map<String, Object>> copies(CampusServer.Request req, String coll) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : req.store().all(coll)) {
            out.add(Route.copy(r));
        }
        return out;
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> reply = CampusServer.ok();
        reply.put("msg", msg);
        return reply;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}
