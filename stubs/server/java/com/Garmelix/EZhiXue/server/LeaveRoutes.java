// Campus-server stand-in: routes of leave and cancel leave (with their approval flow and forwarding),
// class swaps for a leave and the class adviser's work hand-over, repair requests and work orders,
// temporary outings and return to school, and the school / class / personal cloud disk.
// Approvers come from the "flows" collection (seed-leave.json); each step sends a home-feed message.
package com.Garmelix.EZhiXue.server;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeaveRoutes implements CampusServer.Routes {

    private static final String[] LEAVE_TYPES = {"调休", "事假", "病假", "婚假", "公假", "产假", "丧假", "临时请假"};

    @Override
    public void add(CampusServer s) {
        String mc = "/mobileCampus/";
        // ---- leave ----
        s.on(mc + "leave/selectLeaveApply", Route.list("leaves").mine("create_user").newestFirst());
        s.on(mc + "leave/selectLeaveApplyInfo", LeaveRoutes::leaveDetail);
        s.on(mc + "leave/leaveTime", req -> {
            long span = ms(req.get("end_time")) - ms(req.get("start_time"));
            if (span <= 0) {
                return CampusServer.fail("结束时间须晚于开始时间");
            }
            // half days, rounded up
            String days = new DecimalFormat("0.#").format(Math.ceil(span / 43200000.0) / 2);
            Map<String, Object> reply = CampusServer.ok();
            reply.put("duration", days);
            reply.put("durationName", days + "天");
            return reply;
        });
        s.on(mc + "leave/leaveSubmit", Route.add("leaves").then((req, recs, reply) -> submitLeave(req, recs.get(0))));
        s.on(mc + "leave/leaveRevoke", req -> {
            Map<String, Object> leave = own(req, "leaves", req.get("leave_id"));
            if (leave == null || !"0".equals(leave.get("audit_status"))) {
                return CampusServer.fail(leave == null ? "记录不存在" : "请假已审核，不可撤销");
            }
            leave.put("status", "5");
            firstStep(leave).put("status", "5");
            return ok("撤销成功");
        });
        s.on(mc + "leave/executeLeaveFlow", req -> {
            // the flow form (applyId, audit_status, options) or the older one (id, cause, remark)
            String id = req.get("applyId") != null ? req.get("applyId") : req.get("id");
            String result = req.get("audit_status") != null ? req.get("audit_status") : req.get("cause");
            String opinion = req.get("options") != null ? req.get("options") : req.get("remark");
            Map<String, Object> leave = leave(req, id);
            String refused = checkApprover(req, leave);
            if (refused != null) {
                return CampusServer.fail(refused);
            }
            decide(req, leave, result, opinion);
            leave.put("cause", result);
            leave.put("remark", opinion);
            push(req, leave.get("create_user"), "请假审批结果", "BTLeaveDetailUnit", "1", "1", "leaves", leave);
            return ok("审批成功");
        });
        s.on(mc + "leave/exchangeLeaveFlow", req -> {
            Map<String, Object> leave = req.store().get("leaves", req.get("applyId"));
            String refused = checkApprover(req, leave);
            if (refused != null) {
                return CampusServer.fail(refused);
            }
            Map<String, Object> to = req.store().get("users", req.get("handleUserId"));
            if (to == null) {
                return CampusServer.fail("接收人不存在");
            }
            Map<String, Object> step = firstStep(leave);
            step.put("stepName", req.user.get("name") + " 流转给 " + to.get("name"));
            step.put("status", "0");
            step.put("executeTime", now());
            setApprover(leave, to);
            req.store().remove("pushes", req.get("messageId"));
            push(req, to.get("id"), "请假审批", "BTLeaveDetailUnit", "2", "1", "leaves", leave);
            return ok("流转成功");
        });
        s.on(mc + "remind/leaveRemind", req -> {
            // the caller's own leave, cancel-leave or repair request with this id
            for (String[] c : new String[][]{{"leaves", "请假审批", "BTLeaveDetailUnit", "1"},
                    {"cancelLeaves", "销假审批", "BTCancelLeaveDetailUnit", "6"}, {"repairs", "报修审批", "BTRepairApprovalUnit", "2"}}) {
                Map<String, Object> rec = own(req, c[0], req.get("id"));
                if (rec != null && "0".equals(rec.get("audit_status")) && !"5".equals(rec.get("status"))) {
                    push(req, rec.get("receiveId"), "催办：" + c[1], c[2], "2", c[3], c[0], rec);
                    return ok("催办成功");
                }
            }
            return CampusServer.fail("无可催办的审批");
        });
        s.on(mc + "parent/examineStudentLeave", req -> {
            Map<String, Object> leave = req.store().get("studentLeaves", req.get("id"));
            if (leave == null || !req.userId().equals(leave.get("master_id"))) {
                return CampusServer.fail("无权审批");
            }
            if (!"0".equals(leave.get("status"))) {
                return CampusServer.fail("请假已审核");
            }
            leave.put("status", req.get("status"));
            leave.put("remark", req.get("remark"));
            return ok("审批成功");
        });
        // ---- cancel leave ----
        s.on(mc + "leave/selectSickLeaveApply", Route.list("cancelLeaves").mine("create_user").newestFirst());
        s.on(mc + "leave/selectSickLeaveApplyInfo", Route.detail("cancelLeaves").then(LeaveRoutes::progress));
        s.on(mc + "leave/sickLeaveSubmit", req -> {
            Map<String, Object> leave = own(req, "leaves", req.get("leave_id"));
            if (leave == null || !"1".equals(leave.get("audit_status")) || !"0".equals(leave.get("status"))) {
                return CampusServer.fail("该请假不可销假");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("leave_id", leave.get("id"));
            c.put("leaveType", req.get("type_id"));
            c.put("typeName", typeName(req.get("type_id")));
            c.put("start_time", String.valueOf(ms(req.get("start_time"))));
            c.put("end_time", String.valueOf(ms(req.get("end_time"))));
            c.put("leave_start_time", leave.get("start_time"));
            c.put("leave_end_time", leave.get("end_time"));
            c.put("day", req.get("day"));
            c.put("reason", req.get("reason"));
            applied(req, req.store().insert("cancelLeaves", c), "leave");
            push(req, c.get("receiveId"), "销假审批", "BTCancelLeaveDetailUnit", "2", "6", "cancelLeaves", c);
            return ok("申请成功");
        });
        s.on(mc + "leave/executeSickLeaveFlow", req -> {
            Map<String, Object> c = req.store().get("cancelLeaves", req.get("applyId"));
            String refused = checkApprover(req, c);
            if (refused != null) {
                return CampusServer.fail(refused);
            }
            decide(req, c, req.get("audit_status"), req.get("options"));
            push(req, c.get("create_user"), "销假审批结果", "BTCancelLeaveDetailUnit", "1", "6", "cancelLeaves", c);
            return ok("审核成功");
        });
        // ---- class swaps and hand-over ----
        s.on(mc + "purchase/selfClassList", req -> {
            Map<String, Object> reply = CampusServer.ok();
            reply.put("rst", lessons(req, req.userId(), ms(req.get("start_time")), ms(req.get("end_time"))));
            return reply;
        });
        s.on(mc + "personal/byClassMager", req -> {
            // teachers with no lesson of their own in that weekday and section
            Predicate<Object> free = u -> !req.userId().equals(u) && find(req, "teachLessons", l -> eq(l.get("class_user"), u)
                    && eq(l.get("weekly"), req.get("weekly")) && eq(l.get("section"), req.get("section"))).isEmpty();
            Map<String, Object> reply = CampusServer.ok();
            reply.put("rst", find(req, "gradeTeachers", t -> free.test(t.get("position_user"))));
            reply.put("rst2", find(req, "groupTeachers", t -> free.test(t.get("userId"))));
            return reply;
        });
        s.on(mc + "personal/queryEduClassMager", req -> page(req, find(req, "exclasses",
                e -> eq(e.get("class_user"), req.userId()) || eq(e.get("byclass_user"), req.userId()))));
        s.on(mc + "purchase/classManagerInfo", Route.list("exclasses").where("leave_id", "leaveId"));
        s.on(mc + "personal/updateEduClassMager", req -> {
            Map<String, Object> e = req.store().get("exclasses", req.get("id"));
            Map<String, Object> to = req.store().get("users", req.get("byUserId"));
            if (e == null || to == null) {
                return CampusServer.fail("记录不存在");
            }
            if ("1".equals(e.get("status"))) {
                return CampusServer.fail("该课已调");
            }
            assign(e, to);
            push(req, to.get("id"), "调课通知", "BTExClassUnit", "0", "11", "exclasses", e);
            return ok("调课成功");
        });
        s.on(mc + "personal/updateTransfer", req -> {
            Map<String, Object> t = req.store().get("transfers", req.get("id"));
            if (t == null) {
                return CampusServer.fail("记录不存在");
            }
            if (t.get("transfer_id") != null) {
                return CampusServer.fail("工作已交接");
            }
            t.put("transfer_id", req.get("transfer_id"));
            t.put("transfer_name", req.get("transfer_name"));
            t.put("assignUserName", req.user.get("name"));
            Map<String, Object> p = push(req, req.get("transfer_id"), "工作交接", "BTExTransferClassUnit", "0", "15", "transfers", t);
            p.put("flag", "1");
            return ok("交接成功");
        });
        // ---- repair ----
        s.on(mc + "leave/selectRepairApply", Route.list("repairs").mine("create_user").newestFirst());
        s.on(mc + "leave/selectRepairApplyInfo", Route.detail("repairs").then(LeaveRoutes::progress));
        s.on(mc + "leave/repairType", Route.list("repairTypes"));
        s.on(mc + "leave/repairUser", Route.list("repairUsers").where("type_id", "id"));
        s.shared(mc + "asset/scanCode", Route.detail("repairAssets"));
        s.on(mc + "leave/repairSubmit", Route.add("repairs").then((req, recs, reply) -> {
            Map<String, Object> r = recs.get(0);
            Map<String, Object> type = req.store().get("repairTypes", req.get("maintainer_id"));
            Map<String, Object> worker = req.store().get("users", req.get("repair_user"));
            r.put("applyName", r.get("name"));
            r.put("user_name", req.user.get("name"));
            r.put("repairType", type == null ? "" : type.get("name"));
            r.put("maintainer_name", r.get("repairType"));
            r.put("repair_userName", worker == null ? "" : worker.get("name"));
            r.put("addr", r.get("files") == null ? "" : r.get("files"));
            r.put("img", r.get("addr"));
            applied(req, r, "repair");
            push(req, r.get("receiveId"), "报修审批", "BTRepairApprovalUnit", "2", "2", "repairs", r);
        }));
        s.on(mc + "leave/executeFlow", req -> {
            Map<String, Object> r = req.store().get("repairs", req.get("applyId"));
            String refused = checkApprover(req, r);
            if (refused != null) {
                return CampusServer.fail(refused);
            }
            decide(req, r, req.get("audit_status"), req.get("options"));
            push(req, r.get("create_user"), "报修审批结果", "BTRepairApprovalUnit", "1", "2", "repairs", r);
            if ("1".equals(req.get("audit_status"))) {
                push(req, r.get("repair_user"), "维修工单", "BTRepairApprovalUnit", "1", "2", "repairs", r).put("flag", "1");
            }
            return ok("审核成功");
        });
        s.on(mc + "leave/repairFeedback", req -> {
            Map<String, Object> r = req.store().get("repairs", req.get("id"));
            if (r == null || !req.userId().equals(r.get("repair_user")) || !"1".equals(r.get("audit_status"))) {
                return CampusServer.fail("无权操作");
            }
            if (r.get("repair_desc") != null) {
                return CampusServer.fail("已反馈");
            }
            r.put("repair_desc", req.get("repair_desc"));
            push(req, r.get("create_user"), "维修反馈", "BTRepairApprovalUnit", "1", "2", "repairs", r);
            return ok("反馈成功");
        });
        s.on(mc + "leave/confirmFeedback", req -> {
            Map<String, Object> r = own(req, "repairs", req.get("id"));
            if (r == null || r.get("repair_desc") == null) {
                return CampusServer.fail("无维修反馈");
            }
            r.put("confirm_desc", req.get("confirm_desc"));
            return ok("确认成功");
        });
        // ---- temporary outing ----
        s.on(mc + "remind/outgoingList", Route.list("outings").mine("create_user").newestFirst());
        s.on(mc + "remind/outgoingDuration", req -> {
            long span = ms(req.get("end_time")) - ms(req.get("start_time"));
            if (span <= 0) {
                return CampusServer.fail("结束时间须晚于开始时间");
            }
            Map<String, Object> reply = CampusServer.ok();
            reply.put("duration", new DecimalFormat("0.#").format(span / 3600000.0));
            return reply;
        });
        s.on(mc + "remind/outgoing", Route.add("outings").then((req, recs, reply) -> {
            Map<String, Object> o = recs.get(0);
            o.put("start_time", String.valueOf(ms(req.get("start_time"))));
            o.put("end_time", String.valueOf(ms(req.get("end_time"))));
            o.put("span_hour", req.get("hour"));
            o.put("create_time", o.get("create_date"));
            o.put("create_userName", req.user.get("name"));
            o.put("apply_result", "0");
            o.put("confirm_status", "0");
            o.put("uuid", o.get("id"));
            o.put("unique_id", o.get("id"));
            o.put("excu_type", "1");
            Map<String, Object> approver = approver(req, "outing");
            o.put("receiveId", approver.get("id"));
            o.put("verifyPerson", approver.get("name"));
            push(req, approver.get("id"), "临时外出审批", "BTTemporaryOutUnit", "2", "18", "outings", o);
        }));
        s.on(mc + "remind/outgoingApproval", req -> {
            Map<String, Object> o = req.store().get("outings", req.get("UUID"));
            if (o == null || !req.userId().equals(o.get("receiveId"))) {
                return CampusServer.fail("无权审批");
            }
            if (!"0".equals(o.get("apply_result"))) {
                return CampusServer.fail("已审批");
            }
            o.put("apply_result", req.get("apply_result"));
            o.put("verify_remark", req.get("verify_remark"));
            push(req, o.get("create_user"), "临时外出审批结果", "BTTemporaryOutUnit", "1", "18", "outings", o);
            return ok("审批成功");
        });
        s.on(mc + "remind/outgoingRegression", req -> {
            Map<String, Object> o = own(req, "outings", req.get("UUID"));
            if (o == null || !"1".equals(o.get("apply_result")) || !"0".equals(o.get("confirm_status"))) {
                return CampusServer.fail("不可归校确认");
            }
            o.put("confirm_status", "1");
            o.put("confirm_back_time", now());
            o.put("confirm_back_addr", req.get("confirm_back_addr"));
            return ok("归校成功");
        });
        // ---- cloud disk ----
        s.on(mc + "cloudDisk/diskList", req -> {
            Map<String, Object> reply = CampusServer.ok();
            reply.put("rst", sorted(find(req, "diskFiles", f -> inDisk(req, f, req.get("cloud_disk_type"))
                    && eq(f.get("parent_id"), parent(req)))));
            if ("3".equals(req.get("cloud_disk_type"))) {
                long used = 0;
                for (Map<String, Object> f : find(req, "diskFiles", f -> inDisk(req, f, "3"))) {
                    used += f.get("bytes") == null ? 0 : Long.parseLong(String.valueOf(f.get("bytes")));
                }
                reply.put("totalSpace", size(1L << 30));
                reply.put("surSpace", size((1L << 30) - used));
            }
            return reply;
        });
        s.on(mc + "cloudDisk/newDisk", req -> {
            String name = req.get("name");
            if (name == null || name.trim().isEmpty()) {
                return CampusServer.fail("名称不可为空");
            }
            if (!find(req, "diskFiles", f -> inDisk(req, f, req.get("cloud_disk_type")) && eq(f.get("parent_id"), parent(req))
                    && eq(f.get("name"), name)).isEmpty()) {
                return CampusServer.fail("文件夹已存在");
            }
            Map<String, Object> f = diskFile(req, name, "0");
            req.store().insert("diskFiles", f);
            return ok("新建成功");
        });
        s.on(mc + "cloudDisk/diskModify", req -> {
            Map<String, Object> f = own(req, "diskFiles", req.get("id"));
            if (f == null) {
                return CampusServer.fail("无权操作");
            }
            f.put("name", req.get("name"));
            return ok("修改成功");
        });
        s.on(mc + "cloudDisk/diskDelete", req -> {
            Map<String, Object> f = own(req, "diskFiles", req.get("id"));
            if (f == null) {
                return CampusServer.fail("无权操作");
            }
            deleteTree(req, f);
            return ok("删除成功");
        });
        s.on(mc + "cloudDisk/saveCloud", req -> {
            List<CampusServer.Upload> ups = req.files.get("file");
            if (ups == null || ups.isEmpty()) {
                return CampusServer.fail("请选择文件");
            }
            for (CampusServer.Upload up : ups) {
                Map<String, Object> f = diskFile(req, up.name, "1");
                f.put("fileUrl", req.server.saveFile(req, up));
                f.put("path", f.get("fileUrl"));
                f.put("bytes", String.valueOf(up.bytes.length));
                f.put("fileSize", size(up.bytes.length));
                req.store().insert("diskFiles", f);
            }
            return ok("上传成功");
        });
        s.on(mc + "circle/diskShare", req -> {
            Map<String, Object> f = own(req, "diskFiles", req.get("id"));
            if (f == null) {
                return CampusServer.fail("无权操作");
            }
            f.put("shared", "1");
            f.put("share_user", req.user.get("name"));
            return ok("分享成功");
        });
        s.on(mc + "circle/diskShareList", req -> {
            Map<String, Object> reply = CampusServer.ok();
            reply.put("rst", sorted(find(req, "diskFiles", f -> "1".equals(f.get("shared")) && !eq(f.get("create_user"), req.userId()))));
            return reply;
        });
        // homeLiveInfo of a leave message opened by BTExClassLeaveUnit lists the leave's class swaps
        s.decorate("leaves", (req, recs, reply) -> {
            if ("BTExClassLeaveUnit".equals(req.get("className"))) {
                String id = String.valueOf(recs.get(0).get("id"));
                recs.clear();
                recs.addAll(find(req, "exclasses", e -> eq(e.get("leave_id"), id)));
            }
        });
    }

    // ---------------- leave flow ----------------

    /** The leave with this id, or the one a message with this id (a notice opening it) is linked to. */
    private static Map<String, Object> leave(CampusServer.Request req, String id) {
        Map<String, Object> leave = req.store().get("leaves", id);
        if (leave == null) {
            Map<String, Object> p = req.store().get("pushes", id);
            leave = p == null ? null : req.store().get("leaves", String.valueOf(p.get("linked_id")));
        }
        return leave;
    }

    private static Map<String, Object> leaveDetail(CampusServer.Request req) throws Exception {
        Map<String, Object> leave = leave(req, req.get("id"));
        if (leave == null) {
            return CampusServer.fail("记录不存在");
        }
        List<Map<String, Object>> recs = new ArrayList<>();
        recs.add(Route.copy(leave));
        Map<String, Object> reply = CampusServer.ok();
        reply.put("rst", recs);
        progress(req, recs, reply);
        return reply;
    }

    private static void progress(CampusServer.Request req, List<Map<String, Object>> recs, Map<String, Object> reply) {
        reply.put("rst2", recs.get(0).remove("progress"));
    }

    private static void submitLeave(CampusServer.Request req, Map<String, Object> leave) {
        Store st = req.store();
        leave.put("start_time", String.valueOf(ms(req.get("start_time"))));
        leave.put("end_time", String.valueOf(ms(req.get("end_time"))));
        leave.put("newLeavaType", leave.get("leaveType"));
        leave.put("newLeaveType", leave.get("leaveType"));
        leave.put("typeName", typeName(req.get("leaveType")));
        leave.put("leaveTypeName", leave.get("typeName"));
        leave.put("addr", leave.get("files") == null ? "" : leave.get("files"));
        leave.put("url", leave.get("addr"));
        leave.put("userName", req.user.get("name"));
        leave.put("senderId", req.userId());
        applied(req, leave, "leave");
        push(req, leave.get("receiveId"), "请假审批", "BTLeaveDetailUnit", "2", "1", "leaves", leave);
        long start = Long.parseLong((String) leave.get("start_time"));
        long end = Long.parseLong((String) leave.get("end_time"));
        if ("1".equals(req.get("classModel")) && req.get("selfClassListInfo") != null) {
            // self-arranged: each listed class goes straight to the teacher picked for it
            Matcher m = Pattern.compile("\\{([^}]*)\\}").matcher(req.get("selfClassListInfo"));
            while (m.find()) {
                Map<String, String> f = new LinkedHashMap<>();
                Matcher kv = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(m.group(1));
                while (kv.find()) {
                    f.put(kv.group(1), kv.group(2));
                }
                Map<String, Object> e = lesson(req, f.get("id"));
                Map<String, Object> to = st.get("users", f.get("byUserId"));
                if (e != null && to != null) {
                    e.put("leave_id", leave.get("id"));
                    e.put("class_remark", leave.get("classRemark"));
                    assign(st.insert("exclasses", e), to);
                    push(req, to.get("id"), "调课通知", "BTExClassUnit", "0", "11", "exclasses", e);
                }
            }
        } else if ("2".equals(req.get("classModel"))) {
            // the academic office arranges every class of the leave
            List<Map<String, Object>> list = lessons(req, req.userId(), start, end);
            for (Map<String, Object> e : list) {
                e.remove("id");
                e.put("leave_id", leave.get("id"));
                e.put("class_remark", leave.get("classRemark"));
                st.insert("exclasses", e);
            }
            if (!list.isEmpty()) {
                push(req, approver(req, "exclass").get("id"), "请假调课", "BTExClassLeaveUnit", "2", "11", "leaves", leave);
            }
        }
        if ("1".equals(req.get("classAdviserFlag"))) {
            // a class adviser's leave: the dispatcher picks who takes over the class
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("leave_id", leave.get("id"));
            t.put("applyName", req.user.get("name"));
            Map<String, Object> cls = st.find("classes", "master_id", req.userId());
            t.put("name", cls == null ? "" : cls.get("class_name"));
            for (String k : new String[]{"create_time", "start_time", "end_time", "day", "leaveTypeName", "classModel"}) {
                t.put(k, leave.get(k));
            }
            t.put("classRemark", req.get("classAdviserRemark"));
            st.insert("transfers", t);
            push(req, leave.get("receiveId"), "工作调度", "BTExTransferClassUnit", "0", "15", "transfers", t).put("flag", "2");
        }
    }

    /** Common fields of a new request waiting for the flow's approver. */
    private static void applied(CampusServer.Request req, Map<String, Object> rec, String flow) {
        String now = now();
        rec.put("create_user", req.userId());
        rec.put("createDate", now);
        rec.put("create_time", now);
        rec.put("create_date", now);
        rec.put("applyUserName", req.user.get("name"));
        rec.put("senderName", req.user.get("name"));
        rec.put("applyId", rec.get("id"));
        rec.put("keyValue", rec.get("id"));
        rec.put("stepId", "1");
        rec.put("audit_status", "0");
        rec.put("status", "1");
        List<Map<String, Object>> steps = new ArrayList<>();
        steps.add(step(req.user.get("name") + " 提交申请", "0", "1", ""));
        rec.put("progress", steps);
        setApprover(rec, approver(req, flow));
    }

    private static void setApprover(Map<String, Object> rec, Map<String, Object> approver) {
        rec.put("receiveId", approver.get("id"));
        rec.put("receiveName", approver.get("name"));
        ((List<Map<String, Object>>) rec.get("progress")).add(0, step(approver.get("name") + " 审批", "1", "0", ""));
    }

    private static Map<String, Object> step(String name, String status, String audit, String remark) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("stepName", name);
        s.put("status", status);
        s.put("audit_status", audit);
        s.put("remark", remark);
        s.put("executeTime", now());
        return s;
    }

    private static Map<String, Object> firstStep(Map<String, Object> rec) {
        return ((List<Map<String, Object>>) rec.get("progress")).get(0);
    }

    /** Null when the caller may decide the request now, else the refusal. */
    private static String checkApprover(CampusServer.Request req, Map<String, Object> rec) {
        if (rec == null) {
            return "记录不存在";
        }
        if (!req.userId().equals(rec.get("receiveId"))) {
            return "无权审批";
        }
        if (!"0".equals(rec.get("audit_status")) || "5".equals(rec.get("status"))) {
            return "已审核";
        }
        return null;
    }

    private static void decide(CampusServer.Request req, Map<String, Object> rec, String result, String opinion) {
        rec.put("audit_status", result);
        rec.put("options", opinion);
        rec.put("status", "0");
        Map<String, Object> s = firstStep(rec);
        s.put("stepName", req.user.get("name") + ("1".equals(result) ? " 同意" : " 拒绝"));
        s.put("status", "0");
        s.put("audit_status", result);
        s.put("remark", opinion);
        s.put("executeTime", now());
    }

    private static Map<String, Object> approver(CampusServer.Request req, String flow) {
        Map<String, Object> f = req.store().get("flows", flow);
        return req.store().get("users", String.valueOf(f.get("approver")));
    }

    // ---------------- class swaps ----------------

    /** The teacher's lessons on the days between start and end, one record per lesson and day. */
    private static List<Map<String, Object>> lessons(CampusServer.Request req, String teacher, long start, long end) {
        List<Map<String, Object>> out = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (; day.getTimeInMillis() <= end; day.add(Calendar.DAY_OF_MONTH, 1)) {
            String weekly = String.valueOf((day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
            for (Map<String, Object> l : find(req, "teachLessons", l -> eq(l.get("class_user"), teacher) && eq(l.get("weekly"), weekly))) {
                out.add(lesson(req, l.get("id") + "_" + day.getTimeInMillis()));
            }
        }
        return out;
    }

    /** A lesson on a day, from its id "lessonId_dayMillis". */
    private static Map<String, Object> lesson(CampusServer.Request req, String id) {
        int cut = id == null ? -1 : id.indexOf('_');
        Map<String, Object> l = cut < 0 ? null : req.store().get("teachLessons", id.substring(0, cut));
        if (l == null) {
            return null;
        }
        Map<String, Object> e = Route.copy(l);
        e.put("id", id);
        e.put("class_time", id.substring(cut + 1));
        e.put("subjectName", l.get("subject_name"));
        e.put("userName", l.get("class_user_name"));
        e.put("status", "0");
        return e;
    }

    private static void assign(Map<String, Object> e, Map<String, Object> to) {
        e.put("status", "1");
        e.put("byclass_user", to.get("id"));
        e.put("byclass_userName", to.get("name"));
        e.put("byclass_user_name", to.get("name"));
        e.put("byphoto", to.get("photo"));
        e.put("byUserPhoto", to.get("photo"));
    }

    // ---------------- cloud disk ----------------

    private static String parent(CampusServer.Request req) {
        return req.get("parent_id") == null ? "" : req.get("parent_id");
    }

    /** Whether the file belongs to the caller's school, class or own disk. */
    private static boolean inDisk(CampusServer.Request req, Map<String, Object> f, String type) {
        if (!eq(f.get("cloud_disk_type"), type)) {
            return false;
        }
        if ("1".equals(type)) {
            return eq(f.get("school_id"), req.user.get("school_id"));
        } else if ("2".equals(type)) {
            return eq(f.get("class_id"), classOf(req));
        }
        return eq(f.get("create_user"), req.userId());
    }

    private static Object classOf(CampusServer.Request req) {
        Object info = req.user.get("masterInfo");
        return info instanceof List && !((List<?>) info).isEmpty() ? ((Map<String, Object>) ((List<?>) info).get(0)).get("classId") : null;
    }

    private static Map<String, Object> diskFile(CampusServer.Request req, String name, String type) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("name", name);
        f.put("type", type);
        f.put("parent_id", parent(req));
        f.put("cloud_disk_type", req.get("cloud_disk_type"));
        f.put("school_id", req.user.get("school_id"));
        f.put("class_id", classOf(req));
        f.put("create_user", req.userId());
        f.put("create_time", now());
        return f;
    }

    private static void deleteTree(CampusServer.Request req, Map<String, Object> f) {
        for (Map<String, Object> c : find(req, "diskFiles", c -> eq(c.get("parent_id"), f.get("id")))) {
            deleteTree(req, req.store().get("diskFiles", String.valueOf(c.get("id"))));
        }
        req.store().remove("diskFiles", String.valueOf(f.get("id")));
    }

    /** Folders first, then files, each by name. */
    private static List<Map<String, Object>> sorted(List<Map<String, Object>> files) {
        Collections.sort(files, (a, b) -> (a.get("type") + "" + a.get("name")).compareTo(b.get("type") + "" + b.get("name")));
        return files;
    }

    private static String size(long bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1048576) {
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1073741824) {
            return df.format(bytes / 1048576.0) + "MB";
        }
        return df.format(bytes / 1073741824.0) + "GB";
    }

    // ---------------- helpers ----------------

    /** The caller's own record of the collection, or null. */
    private static Map<String, Object> own(CampusServer.Request req, String coll, String id) {
        Map<String, Object> rec = req.store().get(coll, id);
        return rec != null && req.userId().equals(rec.get("create_user")) ? rec : null;
    }

    private static Map<String, Object> push(CampusServer.Request req, Object to, String title, String unit, String pageSign,
                                            String type, String coll, Map<String, Object> rec) {
        Map<String, Object> p = req.store().push(String.valueOf(to), req.user, title, unit, type, coll, String.valueOf(rec.get("id")));
        p.put("pageSign", pageSign);
        p.put("flag", "0");
        return p;
    }

    private static List<Map<String, Object>> find(CampusServer.Request req, String coll, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : req.store().all(coll)) {
            if (p.test(r)) {
                out.add(Route.copy(r));
            }
        }
        return out;
    }

    /** Newest first, paged by pageIndex (from 1) and pageSize. */
    private static Map<String, Object> page(CampusServer.Request req, List<Map<String, Object>> recs) {
        Collections.reverse(recs);
        int n = Integer.parseInt(req.get("pageSize"));
        int from = Math.min(recs.size(), (Integer.parseInt(req.get("pageIndex")) - 1) * n);
        Map<String, Object> reply = CampusServer.ok();
        reply.put("rst", new ArrayList<>(recs.subList(from, Math.min(recs.size(), from + n))));
        return reply;
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> reply = CampusServer.ok();
        reply.put("msg", msg);
        return reply;
    }

    private static boolean eq(Object a, Object b) {
        return a != null && String.valueOf(a).equals(String.valueOf(b));
    }

    private static String typeName(String type) {
        try {
            return LEAVE_TYPES[Integer.parseInt(type)];
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Milliseconds of a date text ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm") or of digits. */
    private static long ms(String text) {
        if (text == null) {
            return 0;
        }
        if (text.matches("\\d{10,}")) {
            return Long.parseLong(text);
        }
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            if (text.length() == f.length()) {
                try {
                    return new SimpleDateFormat(f).parse(text).getTime();
                } catch (ParseException ignored) {
                }
            }
        }
        return 0;
    }
}
