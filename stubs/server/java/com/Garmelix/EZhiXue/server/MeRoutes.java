// Campus-server stand-in: routes of the Me tab (profile edits, photo, password, feedback), campus
// notices, the school calendar, the school circle, my schedule and the contact lists.
package com.Garmelix.EZhiXue.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeRoutes implements CampusServer.Routes {
    @Override
    public void add(CampusServer s) {
        String mc = "/mobileCampus/";
        // Me: the caller's own record is edited (the name and sex, sent as userName and sex, are read
        // back as user_name and gender); the uploaded photo becomes the user's photo
        s.on(mc + "user/modifyInfo", Route.update("users").self().then((req, recs, reply) -> {
            for (String[] f : new String[][]{{"userName", "user_name"}, {"sex", "gender"}}) {
                if (recs.get(0).containsKey(f[0])) {
                    recs.get(0).put(f[1], recs.get(0).remove(f[0]));
                }
            }
        }));
        s.on(mc + "user/upload", Route.update("users").self().then((req, recs, reply) -> {
            if (recs.get(0).get("file") != null) {
                recs.get(0).put("photo", recs.get(0).remove("file"));
            }
        }));
        s.on(mc + "user/modifyPassword", req -> {
            if (!String.valueOf(req.user.get("password")).equals(req.get("oldPwd"))) {
                return CampusServer.fail("原密码错误");
            }
            req.user.put("password", req.get("newPwd"));
            return CampusServer.ok();
        });
        s.on(mc + "personal/feedback", Route.add("feedbacks"));

        // Campus notices: sending stores the notice and pushes it to each receiver
        s.on(mc + "office/notifyPersonalList", Route.list("notices").newestFirst());
        s.on(mc + "office/notifyType", Route.list("notifyTypes"));
        s.on(mc + "office/notifyPersonalListInfo", Route.detail("notices").then((req, recs, reply) -> readers(req, recs)));
        s.decorate("notices", (req, recs, reply) -> readers(req, recs));
        s.on(mc + "office/notifySend", Route.add("notices").stamp("create_user", "createName", "create_date").then((req, recs, reply) -> {
            Map<String, Object> notice = recs.get(0);
            notice.remove("files");
            for (String to : String.valueOf(req.get("user_id")).split(",")) {
                if (!to.isEmpty()) {
                    req.store().push(to, req.user, req.get("title"), "BTNoticeDetailUnit", "0", "notices", String.valueOf(notice.get("id")));
                }
            }
        }));
        s.on(mc + "office/userList", Route.list("departments").into("rst1"));

        // School calendar
        s.on(mc + "purchase/weekNotice", Route.list("weekNotices"));
        s.on(mc + "purchase/semesterNotice", Route.list("semesterNotices"));

        // Circle: my posts, class posts, likes and replies
        s.on(mc + "circle/myCircleList", Route.list("notes").mine("create_by").newestFirst().then(MeRoutes::points));
        s.on(mc + "dynamic/classDynamic", Route.list("notes").where("class_id").newestFirst().then(MeRoutes::points));
        s.on(mc + "circle/circleList", Route.list("notes").newestFirst().then(MeRoutes::points));
        s.on(mc + "circle/post", Route.add("notes").stamp("create_by", "createName", "create_date").then((req, recs, reply) -> {
            recs.get(0).put("photo", recs.get(0).remove("files"));
            recs.get(0).put("userPhoto", req.user.get("photo"));
        }));
        s.on(mc + "circle/info", Route.detail("notes").key("razer_id").into("rst1").then((req, recs, reply) ->
                reply.put("rst2", replies(req, req.get("razer_id"), req.get("razer_id")))));
        s.on(mc + "circle/delete", Route.delete("notes").mine("create_by"));
        s.on(mc + "circle/point", req -> {
            Map<String, Object> note = req.store().get("notes", req.get("razer_id"));
            if (note == null) {
                return CampusServer.fail("记录不存在");
            }
            List<Object> likers = likers(note);
            if (!likers.remove(req.userId())) {
                likers.add(req.userId());
            }
            return CampusServer.ok();
        });
        s.on(mc + "circle/replies", req -> {
            Map<String, Object> r = new LinkedHashMap<>(req.params);
            r.remove("token");
            r.put("t_razer_id", req.get("razer_id"));
            r.put("reply_user", req.userId());
            r.put("reply_userName", req.user.get("name"));
            r.put("userPhoto", req.user.get("photo"));
            r.put("reply_date", String.valueOf(System.currentTimeMillis()));
            r.put("sort", r.get("reply_date"));
            // reply ids apart from post ids, as reply_id names either a post or a reply
            r.put("id", "c" + (req.store().all("noteReplies").size() + 1));
            req.store().insert("noteReplies", r);
            return CampusServer.ok();
        });

        // My schedule: entries grouped by day, newest day first
        s.on(mc + "personal/addMyCalendar", Route.add("schedules"));
        s.on(mc + "personal/delMyCalendar", Route.delete("schedules").mine("create_user"));
        s.decorate("schedules", (req, recs, reply) -> {
            Map<String, Object> r = recs.get(0);
            r.put("title", r.get("event"));
            r.put("start", r.get("startdate"));
            r.put("end", r.get("enddate"));
            r.put("adllDay", r.get("allday"));
        });
        s.on(mc + "personal/addMyCalendarList", req -> {
            Map<String, Map<String, Object>> days = new LinkedHashMap<>();
            for (Map<String, Object> r : req.store().all("schedules")) {
                if (!String.valueOf(r.get("create_user")).equals(req.userId())) {
                    continue;
                }
                String start = String.valueOf(r.get("startdate"));
                String day = start.length() >= 10 ? start.substring(0, 10) : start;
                Map<String, Object> group = days.get(day);
                if (group == null) {
                    group = new LinkedHashMap<>();
                    group.put("calendarDate", day);
                    group.put("list", new ArrayList<Map<String, Object>>());
                    days.put(day, group);
                }
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("id", r.get("id"));
                e.put("title", r.get("event"));
                e.put("start", r.get("startdate"));
                e.put("end", r.get("enddate"));
                e.put("adllDay", r.get("allday"));
                ((List<Map<String, Object>>) group.get("list")).add(e);
            }
            List<Map<String, Object>> groups = new ArrayList<>(days.values());
            groups.sort((a, b) -> String.valueOf(b.get("calendarDate")).compareTo(String.valueOf(a.get("calendarDate"))));
            int size = Integer.parseInt(req.get("pageSize"));
            int from = Math.min(groups.size(), (Integer.parseInt(req.get("pageIndex")) - 1) * size);
            return CampusServer.ok("rst", new ArrayList<>(groups.subList(from, Math.min(groups.size(), from + size))));
        });

        // Contacts: the department address book (get7 reads rst1 groups; rst4 the classes' parents,
        // whom the app keeps as its local contacts) and the teacher list
        s.on(mc + "office/mailList", Route.list("departments").into("rst1").also("rst4", "parents"));
        s.on(mc + "personal/getTeacherInfo", Route.list("users"));
    }

    /** Read and unread receivers of a notice, from the pushes that point at it. */
    private static void readers(CampusServer.Request req, List<Map<String, Object>> recs) {
        Map<String, Object> notice = recs.get(0);
        List<Map<String, Object>> read = new ArrayList<>();
        List<Map<String, Object>> unread = new ArrayList<>();
        for (Map<String, Object> p : req.store().all("pushes")) {
            if ("notices".equals(p.get("linked_coll")) && String.valueOf(notice.get("id")).equals(p.get("linked_id"))) {
                Map<String, Object> u = req.store().get("users", String.valueOf(p.get("accept_person")));
                Map<String, Object> who = new LinkedHashMap<>();
                who.put("userName", u == null ? "" : u.get("name"));
                who.put("photo", u == null ? "" : u.get("photo"));
                ("1".equals(p.get("read_flag")) ? read : unread).add(who);
            }
        }
        notice.put("readList", read);
        notice.put("unreadList", unread);
        notice.put("create_date", String.valueOf(notice.get("create_date")));
    }

    /** The replies to a post (to = its id) or to a reply (to = the reply's id), each with its own replies in listR. */
    private static List<Map<String, Object>> replies(CampusServer.Request req, String razerId, String to) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : req.store().all("noteReplies")) {
            if (String.valueOf(r.get("t_razer_id")).equals(razerId) && String.valueOf(r.get("reply_id")).equals(to)) {
                Map<String, Object> c = Route.copy(r);
                c.put("listR", replies(req, razerId, String.valueOf(r.get("id"))));
                out.add(c);
            }
        }
        return out;
    }

    /** Like count and whether the caller likes each post. */
    private static void points(CampusServer.Request req, List<Map<String, Object>> recs, Map<String, Object> reply) {
        for (Map<String, Object> r : (List<Map<String, Object>>) reply.get("rst")) {
            List<Object> likers = likers(req.store().get("notes", String.valueOf(r.get("id"))));
            r.put("point", String.valueOf(likers.size()));
            r.put("point_flag", likers.contains(req.userId()) ? "1" : "0");
            int count = 0;
            for (Map<String, Object> c : req.store().all("noteReplies")) {
                if (String.valueOf(c.get("t_razer_id")).equals(r.get("id"))) {
                    count++;
                }
            }
            r.put("count", String.valueOf(count));
            r.remove("likers");
        }
    }

    private static List<Object> likers(Map<String, Object> note) {
        if (!(note.get("likers") instanceof List)) {
            note.put("likers", new ArrayList<>());
        }
        return (List<Object>) note.get("likers");
    }
}
