// Campus-server stand-in: routes of meeting room management (rooms, types, booking, approval by a room
// administrator, attendance answers, reminders, sign-in QR codes and scans checked against the school
// location), the department contact list and the school location/Wi-Fi settings the sign-in checks use.
//
// A meeting keeps its attendees in "attendees" (user_id, user_name, user_photo, read, flag 0 no answer /
// 1 attending / 2 absent, remarks, sign_flag, sign_time, sign_out_flag, sign_out_time). State: 0 pending,
// 1 approved, 2 returned, 3 revoked. Booking pushes the request to the room's administrators (pageSign 2);
// approval pushes the meeting to every attendee and the applicant (pageSign 1).
package com.Garmelix.EZhiXue.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeetingRoutes implements CampusServer.Routes {

    private static final String UNIT = "BTMeetingDetailUnit";

    @Override
    public void add(CampusServer s) {
        String mc = "/mobileCampus/";
        s.on(mc + "meeting/meetingType", Route.list("meetingTypes"));
        s.on(mc + "meeting/meetingRoomList", Route.list("meetingRooms"));
        s.on(mc + "meeting/meetingRoomLocation", Route.list("meetingRooms").where("room_id"));
        s.on(mc + "meeting/meetingApply", MeetingRoutes::apply);
        s.on(mc + "meeting/meetingApplyList", Route.list("meetings").mine("create_user").newestFirst().then((req, recs, reply) -> {
            for (Map<String, Object> m : recs) {
                counts(m);
                m.put("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong((String) m.get("start_time")))));
            }
        }));
        s.on(mc + "meeting/meetingInfo", Route.detail("meetings").then((req, recs, reply) -> counts(recs.get(0))));
        s.on(mc + "meeting/meetingRevoke", req -> {
            Map<String, Object> m = req.store().get("meetings", req.get("id"));
            if (m == null || !req.userId().equals(m.get("create_user"))) {
                return CampusServer.fail("无权操作");
            }
            if (!"0".equals(m.get("state"))) {
                return CampusServer.fail("会议申请已审核，不能撤销");
            }
            m.put("state", "3");
            return CampusServer.ok();
        });
        s.on(mc + "remind/meetingRemind", req -> {
            Map<String, Object> m = req.store().get("meetings", req.get("meetId"));
            if (m == null || !"0".equals(m.get("state"))) {
                return CampusServer.fail("会议申请已审核");
            }
            pushToAdmins(req, m, "会议审核提醒：");
            return CampusServer.ok("msg", "已提醒审核");
        });
        s.on(mc + "meeting/meetingExamine", MeetingRoutes::examine);
        s.on(mc + "meeting/meetingUserStatue", req -> {
            Map<String, Object> m = req.store().get("meetings", req.get("id"));
            Map<String, Object> a = m == null ? null : attendee(m, req.userId());
            if (a == null) {
                return CampusServer.fail("您不是本次会议的参会人员");
            }
            if ("3".equals(m.get("state"))) {
                return CampusServer.fail("会议申请已撤销");
            }
            a.put("flag", req.get("flag"));
            a.put("remarks", req.get("remark"));
            return CampusServer.ok();
        });
        s.on(mc + "meeting/meetingUser", req -> {
            Map<String, Object> m = req.store().get("meetings", req.get("id"));
            if (m == null) {
                return CampusServer.fail("记录不存在");
            }
            List<Map<String, Object>> read = new ArrayList<>(), unread = new ArrayList<>(), absent = new ArrayList<>();
            for (Map<String, Object> a : attendees(m)) {
                ("1".equals(a.get("read")) ? read : unread).add(Route.copy(a));
                if ("2".equals(a.get("flag"))) {
                    absent.add(Route.copy(a));
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("readList", read);
            r.put("unreadList", unread);
            r.put("uattendList", absent);
            List<Map<String, Object>> rst = new ArrayList<>();
            rst.add(r);
            return CampusServer.ok("rst", rst);
        });
        // A reminder to one attendee who has not read the meeting yet
        s.on(mc + "leave/messageReminde", req -> {
            Map<String, Object> m = req.store().get("meetings", req.get("linked_id"));
            if (m == null || attendee(m, req.get("user_id")) == null) {
                return CampusServer.fail("记录不存在");
            }
            Map<String, Object> p = req.store().push(req.get("user_id"), req.user, "会议提醒：" + m.get("meet_name"), UNIT, "3", "meetings",
                    String.valueOf(m.get("id")));
            p.put("pageSign", "1");
            p.put("pressSign", "1");
            return CampusServer.ok("msg", "提醒成功");
        });
        // Sign-in: the meeting's QR code with who has and has not signed in (rst2/rst3) or out (rst5/rst6)
        s.on(mc + "meetingSign/newQRcode", req -> {
            Map<String, Object> m = req.store().get("meetings", req.get("id"));
            if (m == null) {
                return CampusServer.fail("记录不存在");
            }
            List<Map<String, Object>> rst = new ArrayList<>();
            Map<String, Object> code = new LinkedHashMap<>();
            code.put("id", m.get("id"));
            rst.add(code);
            Map<String, Object> reply = CampusServer.ok("rst", rst);
            List<Map<String, Object>> in = new ArrayList<>(), notIn = new ArrayList<>(), out = new ArrayList<>(), notOut = new ArrayList<>();
            for (Map<String, Object> a : attendees(m)) {
                if ("2".equals(a.get("flag"))) {
                    continue;
                }
                Map<String, Object> c = Route.copy(a);
                c.put("photo", a.get("user_photo"));
                ("1".equals(a.get("sign_flag")) ? in : notIn).add(c);
                ("1".equals(a.get("sign_out_flag")) ? out : notOut).add(c);
            }
            reply.put("rst2", in);
            reply.put("rst3", notIn);
            reply.put("rst5", out);
            reply.put("rst6", notOut);
            return reply;
        });
        s.on(mc + "meetingSign/signIn", req -> {
            Map<String, Object> m = req.store().get("meetings", req.get("id"));
            if (m == null || !"1".equals(m.get("state"))) {
                return CampusServer.fail("会议未通过审核");
            }
            for (Map<String, Object> a : attendees(m)) {
                if (!"2".equals(a.get("flag"))) {
                    req.store().push(String.valueOf(a.get("user_id")), req.user, "会议开始签到：" + m.get("meet_name"), UNIT, "3", "meetings",
                            String.valueOf(m.get("id"))).put("pageSign", "1");
                }
            }
            return CampusServer.ok("msg", "签到通知已发送");
        });
        s.on(mc + "meetingSign/qrcodeSign", req -> {
            Map<String, Object> m = req.store().get("meetings", req.get("id"));
            Map<String, Object> a = m == null ? null : attendee(m, req.userId());
            if (a == null || !"1".equals(m.get("state"))) {
                return CampusServer.fail("您不是本次会议的参会人员");
            }
            String prefix = "sign".equals(req.get("flag")) ? "sign_" : "sign_out".equals(req.get("flag")) ? "sign_out_" : null;
            if (prefix == null) {
                return CampusServer.fail("无效二维码");
            }
            a.put(prefix + "flag", "1");
            a.put(prefix + "time", String.valueOf(System.currentTimeMillis()));
            a.put("mobileId", req.get("mobileId"));
            return CampusServer.ok();
        });
        // homeLiveInfo of a meeting: the caller's own answer and sign state; opening it marks it read
        s.decorate("meetings", (req, recs, reply) -> {
            Map<String, Object> m = req.store().get("meetings", String.valueOf(recs.get(0).get("id")));
            counts(recs.get(0));
            Map<String, Object> a = attendee(m, req.userId());
            if (a != null) {
                a.put("read", "1");
                for (String f : new String[]{"flag", "remarks", "sign_flag", "sign_out_flag"}) {
                    recs.get(0).put(f, a.get(f));
                }
            }
        });
        // Department contact list (rst1), as the contact pickers read it
        s.on(mc + "office/userList", Route.list("departments").into("rst1"));
        // School location(s) and the Wi-Fi networks sign-ins are accepted from
        s.on(mc + "attendance/queryTude", Route.list("schoolLocations").also("rst3", "schoolWifis"));
    }

    private static Map<String, Object> apply(CampusServer.Request req) throws ParseException {
        Map<String, Object> room = req.store().get("meetingRooms", req.get("conference_id"));
        if (room == null) {
            return CampusServer.fail("会议室不存在");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long start = f.parse(req.get("start_date")).getTime();
        long end = f.parse(req.get("end_date")).getTime();
        if (start > end) {
            return CampusServer.fail("开始时间不能晚于结束时间");
        }
        for (Map<String, Object> other : req.store().all("meetings")) {
            boolean live = "0".equals(other.get("state")) || "1".equals(other.get("state"));
            if (live && room.get("id").equals(other.get("conference_id"))
                    && start < Long.parseLong((String) other.get("end_time")) && Long.parseLong((String) other.get("start_time")) < end) {
                return CampusServer.fail("该时间段会议室已被预约");
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("meet_name", req.get("name"));
        m.put("conference_id", room.get("id"));
        m.put("conference_name", room.get("name"));
        m.put("room_name", room.get("room_name"));
        m.put("room_place", room.get("room_place"));
        m.put("room_facility", room.get("room_facility"));
        m.put("meet_type", req.get("meet_type"));
        m.put("start_time", String.valueOf(start));
        m.put("end_time", String.valueOf(end));
        m.put("meet_describe", req.get("describe"));
        m.put("state", "0");
        m.put("remark", "");
        m.put("create_user", req.userId());
        m.put("createName", req.user.get("name"));
        m.put("create_date", String.valueOf(System.currentTimeMillis()));
        List<Map<String, Object>> attendees = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (String id : String.valueOf(req.get("user_id")).split(",")) {
            Map<String, Object> u = req.store().get("users", id);
            if (u == null) {
                continue;
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("user_id", id);
            a.put("user_name", u.get("name"));
            a.put("user_photo", u.get("photo"));
            a.put("read", "0");
            a.put("flag", "0");
            a.put("remarks", "");
            a.put("sign_flag", "0");
            a.put("sign_out_flag", "0");
            attendees.add(a);
            names.append(names.length() == 0 ? "" : "、").append(u.get("name"));
        }
        if (attendees.isEmpty()) {
            return CampusServer.fail("请选择出席人员");
        }
        m.put("attendees", attendees);
        m.put("acceptPerson", names.toString());
        req.store().insert("meetings", m);
        pushToAdmins(req, m, "会议室申请：");
        return CampusServer.ok("msg", "申请已提交");
    }

    private static Map<String, Object> examine(CampusServer.Request req) {
        Map<String, Object> m = req.store().get("meetings", req.get("id"));
        if (m == null) {
            return CampusServer.fail("记录不存在");
        }
        Map<String, Object> room = req.store().get("meetingRooms", String.valueOf(m.get("conference_id")));
        if (!("," + room.get("admin_ids") + ",").contains("," + req.userId() + ",")) {
            return CampusServer.fail("您不是该会议室的管理员");
        }
        if (!"0".equals(m.get("state"))) {
            return CampusServer.fail("3".equals(m.get("state")) ? "会议申请已撤销" : "会议申请已被审核");
        }
        String state = req.get("state");
        m.put("state", state);
        m.put("remark", req.get("remark"));
        m.put("examine_user", req.userId());
        String id = String.valueOf(m.get("id"));
        if ("1".equals(state)) {
            for (Map<String, Object> a : attendees(m)) {
                req.store().push(String.valueOf(a.get("user_id")), req.user, "会议通知：" + m.get("meet_name"), UNIT, "3", "meetings", id)
                        .put("pageSign", "1");
            }
        }
        req.store().push(String.valueOf(m.get("create_user")), req.user, ("1".equals(state) ? "会议申请已通过：" : "会议申请被退回：")
                + m.get("meet_name"), UNIT, "3", "meetings", id).put("pageSign", "1");
        return CampusServer.ok("msg", "审核成功");
    }

    private static void pushToAdmins(CampusServer.Request req, Map<String, Object> m, String title) {
        Map<String, Object> room = req.store().get("meetingRooms", String.valueOf(m.get("conference_id")));
        for (String admin : String.valueOf(room.get("admin_ids")).split(",")) {
            req.store().push(admin, req.user, title + m.get("meet_name"), UNIT, "3", "meetings", String.valueOf(m.get("id")))
                    .put("pageSign", "2");
        }
    }

    /** total attendees, how many have read the meeting and how many will attend. */
    private static void counts(Map<String, Object> m) {
        int read = 0, attend = 0;
        List<Map<String, Object>> all = attendees(m);
        for (Map<String, Object> a : all) {
            read += "1".equals(a.get("read")) ? 1 : 0;
            attend += "1".equals(a.get("flag")) ? 1 : 0;
        }
        m.put("total", String.valueOf(all.size()));
        m.put("readCount", String.valueOf(read));
        m.put("count", String.valueOf(attend));
    }

    private static List<Map<String, Object>> attendees(Map<String, Object> m) {
        Object a = m.get("attendees");
        return a instanceof List ? (List<Map<String, Object>>) a : new ArrayList<Map<String, Object>>();
    }

    private static Map<String, Object> attendee(Map<String, Object> m, String userId) {
        for (Map<String, Object> a : attendees(m)) {
            if (String.valueOf(a.get("user_id")).equals(userId)) {
                return a;
            }
        }
        return null;
    }
}
