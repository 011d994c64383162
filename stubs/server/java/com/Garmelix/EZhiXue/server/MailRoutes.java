// Campus-server stand-in: routes of the e-mail module (send with attachments, inbox, sent box, a
// thread, a sent mail, mark read/unread, delete) and what a new-mail message (BTEmailDetailUnit)
// shows through homeLiveInfo.
//
// A mail keeps its sender (create_user, userName), receivers (accept_person ids, accept_personName,
// listAcceptPersonInfo), theme, content, mode (1 normal, 3 urgent), create_time, its attachments
// (enclosure, enclosureList), parentId (the mail it answers, "0" for a new one) and theId (the
// thread: the first mail's id). Per receiver it keeps who has read it (readBy) and who has removed
// it from the inbox (deletedBy); the sender removes it from the sent box with send_state "1".
// A thread as one user sees it: the mails of the thread they sent or received (and kept), oldest
// first; each carries in listR the mail it answers, with that one's own in its listR (the quote).
package com.Garmelix.EZhiXue.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MailRoutes implements CampusServer.Routes {

    private static final String[] FIELDS = {"id", "theme", "content", "mode", "create_user", "userName", "create_time",
            "accept_person", "accept_personName", "listAcceptPersonInfo", "enclosure", "enclosureList", "parentId", "theId"};

    @Override
    public void add(CampusServer s) {
        String mc = "/mobileCampus/";
        s.on(mc + "mail/sendEmails", MailRoutes::send);
        s.on(mc + "mail/inbox", MailRoutes::inbox);
        s.on(mc + "mail/outbox", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : req.store().all("mails")) {
                if (req.userId().equals(m.get("create_user")) && !"1".equals(m.get("send_state"))) {
                    rows.add(0, info(m));
                }
            }
            return CampusServer.ok("rst", page(req, rows));
        });
        s.on(mc + "mail/inboxInfo", req -> {
            Map<String, Object> m = req.store().get("mails", req.get("id"));
            List<Map<String, Object>> thread = m == null ? new ArrayList<>() : thread(req, String.valueOf(m.get("theId")));
            return thread.isEmpty() ? CampusServer.fail("邮件不存在") : CampusServer.ok("rst", thread);
        });
        s.on(mc + "mail/outboxInfo", req -> {
            Map<String, Object> m = req.store().get("mails", req.get("id"));
            if (m == null || !req.userId().equals(m.get("create_user"))) {
                return CampusServer.fail("邮件不存在");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("mailInfo", new ArrayList<>(Arrays.asList(info(m))));
            Map<String, Object> parent = req.store().get("mails", String.valueOf(m.get("parentId")));
            row.put("repliesList", parent == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(quote(req.store(), parent))));
            return CampusServer.ok("rst", new ArrayList<>(Arrays.asList(row)));
        });
        // flag "1" marks the thread's mails to the caller read, "0" unread
        s.on(mc + "mail/markUnread", req -> {
            Map<String, Object> m = req.store().get("mails", req.get("id"));
            if (m == null || !received(m, req.userId())) {
                return CampusServer.fail("邮件不存在");
            }
            for (Map<String, Object> t : received(req, String.valueOf(m.get("theId")))) {
                mark(t, "readBy", req.userId(), "1".equals(req.get("flag")));
            }
            return CampusServer.ok();
        });
        // from the inbox a whole thread goes (theId, receive_state 1); from the sent box one mail (id, send_state 1)
        s.on(mc + "mail/delete", req -> {
            if ("1".equals(req.get("receive_state"))) {
                List<Map<String, Object>> mails = received(req, req.get("theId"));
                if (mails.isEmpty()) {
                    return CampusServer.fail("邮件不存在");
                }
                for (Map<String, Object> t : mails) {
                    mark(t, "deletedBy", req.userId(), true);
                }
            } else {
                Map<String, Object> m = req.store().get("mails", req.get("id"));
                if (m == null || !req.userId().equals(m.get("create_user"))) {
                    return CampusServer.fail("邮件不存在");
                }
                m.put("send_state", "1");
            }
            return CampusServer.ok("msg", "删除成功");
        });
        // a new-mail message shows the thread of the mail it points at, as the inbox does
        s.decorate("mails", (req, records, reply) -> {
            Map<String, Object> m = records.remove(0);
            records.addAll(thread(req, String.valueOf(m.get("theId"))));
        });
    }

    private static Map<String, Object> send(CampusServer.Request req) {
        Store store = req.store();
        if (empty(req.get("accept_person"))) {
            return CampusServer.fail("请选择收件人");
        }
        if (empty(req.get("theme")) || empty(req.get("content"))) {
            return CampusServer.fail(empty(req.get("theme")) ? "主题不可为空" : "邮件正文不可为空");
        }
        Map<String, Object> parent = null;
        if (!empty(req.get("id"))) {
            parent = store.get("mails", req.get("id"));
            if (parent == null) {
                return CampusServer.fail("邮件不存在");
            }
        }
        List<Object> receivers = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (String id : req.get("accept_person").split(",")) {
            Map<String, Object> u = store.get("users", id.trim());
            if (u == null) {
                return CampusServer.fail("收件人不存在");
            }
            if (ids.contains(id.trim())) {
                continue;
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("userId", u.get("id"));
            r.put("userName", u.get("name"));
            r.put("photo", u.get("photo"));
            receivers.add(r);
            names.add(String.valueOf(u.get("name")));
            ids.add(id.trim());
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("theme", req.get("theme"));
        m.put("content", req.get("content"));
        m.put("mode", empty(req.get("mode")) ? "1" : req.get("mode"));
        m.put("create_user", req.userId());
        m.put("userName", req.user.get("name"));
        m.put("create_time", String.valueOf(System.currentTimeMillis()));
        m.put("accept_person", String.join(",", ids));
        m.put("accept_personName", String.join(",", names));
        m.put("listAcceptPersonInfo", receivers);
        List<Object> files = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        List<CampusServer.Upload> ups = req.files.get("files");
        for (CampusServer.Upload up : ups == null ? new ArrayList<CampusServer.Upload>() : ups) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("fileName", up.name);
            f.put("fileAddr", req.server.saveFile(req, up));
            f.put("fileSize", String.valueOf(up.bytes.length));
            files.add(f);
            urls.add((String) f.get("fileAddr"));
        }
        m.put("enclosure", String.join(",", urls));
        m.put("enclosureList", files);
        m.put("parentId", parent == null ? "0" : parent.get("id"));
        m.put("readBy", new ArrayList<>());
        m.put("deletedBy", new ArrayList<>());
        m.put("send_state", "0");
        store.insert("mails", m);
        m.put("theId", parent == null ? m.get("id") : parent.get("theId"));
        for (String id : ids) {
            store.push(id, req.user, "新邮件：" + m.get("theme"), "BTEmailDetailUnit", "19", "mails", String.valueOf(m.get("id")))
                    .put("img_name", "emailmanage");
        }
        return CampusServer.ok("msg", "发送成功");
    }

    /** The caller's threads, newest first: one row for each, from the last mail they received in it. */
    private static Map<String, Object> inbox(CampusServer.Request req) {
        Map<String, Map<String, Object>> latest = new LinkedHashMap<>();
        for (Map<String, Object> m : req.store().all("mails")) {
            if (received(m, req.userId())) {
                latest.remove(String.valueOf(m.get("theId")));
                latest.put(String.valueOf(m.get("theId")), m);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : latest.values()) {
            String theId = String.valueOf(m.get("theId"));
            boolean read = true;
            for (Map<String, Object> t : received(req, theId)) {
                read &= ((List<Object>) t.get("readBy")).contains(req.userId());
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", m.get("id"));
            row.put("theId", theId);
            row.put("theme", m.get("theme"));
            row.put("readState", read ? "1" : "0");
            row.put("inboxRecordCount", String.valueOf(visible(req, theId).size()));
            // the inbox names the sender where the app reads the other party of a row (accept_personName)
            Map<String, Object> last = info(m);
            last.put("accept_personName", m.get("userName"));
            row.put("latestReply", new ArrayList<>(Arrays.asList(last)));
            rows.add(0, row);
        }
        return CampusServer.ok("rst", page(req, rows));
    }

    /** The thread as the caller sees it, each mail with its quote; what they received is now read. */
    private static List<Map<String, Object>> thread(CampusServer.Request req, String theId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : visible(req, theId)) {
            if (received(m, req.userId())) {
                mark(m, "readBy", req.userId(), true);
            }
            Map<String, Object> row = info(m);
            Map<String, Object> parent = req.store().get("mails", String.valueOf(m.get("parentId")));
            if (parent != null) {
                row.put("listR", new ArrayList<>(Arrays.asList(quote(req.store(), parent))));
            }
            out.add(row);
        }
        return out;
    }

    private static Map<String, Object> quote(Store store, Map<String, Object> m) {
        Map<String, Object> q = info(m);
        Map<String, Object> parent = store.get("mails", String.valueOf(m.get("parentId")));
        q.put("listR", parent == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(quote(store, parent))));
        return q;
    }

    private static List<Map<String, Object>> visible(CampusServer.Request req, String theId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : req.store().all("mails")) {
            if (theId.equals(String.valueOf(m.get("theId")))
                    && (received(m, req.userId()) || req.userId().equals(m.get("create_user")))) {
                out.add(m);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> received(CampusServer.Request req, String theId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : req.store().all("mails")) {
            if (String.valueOf(m.get("theId")).equals(theId) && received(m, req.userId())) {
                out.add(m);
            }
        }
        return out;
    }

    /** Sent to the user and not removed from their inbox. */
    private static boolean received(Map<String, Object> m, String userId) {
        return Arrays.asList(String.valueOf(m.get("accept_person")).split(",")).contains(userId)
                && !((List<Object>) m.get("deletedBy")).contains(userId);
    }

    private static void mark(Map<String, Object> m, String field, String userId, boolean on) {
        List<Object> users = (List<Object>) m.get(field);
        users.remove(userId);
        if (on) {
            users.add(userId);
        }
    }

    /** The fields the app's beans read (no per-user state). */
    private static Map<String, Object> info(Map<String, Object> m) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : FIELDS) {
            out.put(f, m.get(f));
        }
        return Route.copy(out);
    }

    private static List<Map<String, Object>> page(CampusServer.Request req, List<Map<String, Object>> rows) {
        if (req.get("pageIndex") == null || req.get("pageSize") == null) {
            return rows;
        }
        int n = Integer.parseInt(req.get("pageSize"));
        int from = Math.min(rows.size(), (Integer.parseInt(req.get("pageIndex")) - 1) * n);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + n)));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }
}
