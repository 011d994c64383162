// Campus-server stand-in: the generic actions a route maps a path to, each on a named collection.
//
//   login(users)       login_name + password of a stored user -> new token; rst = [user + token]
//   relogin(users)     user_id of a stored user -> new token (auto-login); same reply as login
//   list(coll)         records filtered by where/mine/search, paged by pageIndex (from 1)/pageSize
//   detail(coll)       the record whose id is the request's "id" (see key), or self(): the caller
//   add(coll)          stores the request's fields and files (as URLs) with a new id, creator, date
//   update(coll)       writes the request's fields and files into the record
//   delete(coll)       removes the record
//   approve(coll, f)   sets state field f (from the request field f, or set(f, v)) and appends a
//                      step (the request's fields, approver, date) to the record's "flowList"
//   linked(pushes)     a home-feed message's linked record (linked_coll/linked_id), marking it read
// Options: key(param), where(field[, param]) (the request may list several values, comma-separated), mine(field), search(param, fields...),
// since(field, param) (the date field, ms, on or after the day yyyy-MM-dd the request names), page(i, s),
// newestFirst(), set(field, value), stamp(userField, nameField, dateField), flow(field), top(fields...),
// also(replyKey, coll), into(replyKey), one(), then(hook). Replies: {"code":"1","msg":..., "rst":[...]};
// a failure is code "0" with a message. No reply carries a "password" field.
package com.Garmelix.EZhiXue.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Route implements CampusServer.Action {

    /**
     * Runs after the action. For list, detail and linked the records are the copies being sent;
     * for the writes they are the stored records.
     */
    public interface Hook {
        void apply(CampusServer.Request req, List<Map<String, Object>> records, Map<String, Object> reply) throws Exception;
    }

    private final String kind;
    private final String coll;
    private String key = "id";
    private String index = "pageIndex";
    private String size = "pageSize";
    private String into = "rst";
    private String mine;
    private String state;
    private String flow = "flowList";
    private String[] stamp = {"create_user", "createName", "create_date"};
    private String[] top = {};
    private String[] search;
    private String[] since;
    private boolean one;
    private boolean self;
    private boolean newestFirst;
    private final List<String[]> where = new ArrayList<>();
    private final Map<String, String> set = new LinkedHashMap<>();
    private final Map<String, String> also = new LinkedHashMap<>();
    private Hook then;

    private Route(String kind, String coll) {
        this.kind = kind;
        this.coll = coll;
    }

    public static Route login(String users) {
        return new Route("login", users);
    }

    public static Route relogin(String users) {
        return new Route("relogin", users);
    }

    public static Route list(String coll) {
        return new Route("list", coll);
    }

    public static Route detail(String coll) {
        return new Route("detail", coll);
    }

    public static Route add(String coll) {
        return new Route("add", coll);
    }

    public static Route update(String coll) {
        return new Route("update", coll);
    }

    public static Route delete(String coll) {
        return new Route("delete", coll);
    }

    public static Route approve(String coll, String stateField) {
        Route r = new Route("approve", coll);
        r.state = stateField;
        return r;
    }

    public static Route linked(String pushes) {
        return new Route("linked", pushes).mine("accept_person").set("read_flag", "1").set("pressSign", "0");
    }

    /** The request field that holds the record id (default "id"). */
    public Route key(String param) {
        key = param;
        return this;
    }

    /** list: keeps records whose field equals the request field of the same name, when sent. */
    public Route where(String field) {
        return where(field, field);
    }

    public Route where(String field, String param) {
        where.add(new String[]{field, param});
        return this;
    }

    /** Only the caller's records: the field holds the caller's user id. */
    public Route mine(String field) {
        mine = field;
        return this;
    }

    /** list: keeps records where any of the fields contains the request field's text. */
    public Route search(String param, String... fields) {
        search = new String[fields.length + 1];
        search[0] = param;
        System.arraycopy(fields, 0, search, 1, fields.length);
        return this;
    }

    /** list: keeps records whose date field (ms) is on or after the day (yyyy-MM-dd) of the request field. */
    public Route since(String field, String param) {
        since = new String[]{field, param};
        return this;
    }

    public Route page(String indexParam, String sizeParam) {
        index = indexParam;
        size = sizeParam;
        return this;
    }

    public Route newestFirst() {
        newestFirst = true;
        return this;
    }

    /** add/update/approve/linked: writes a fixed value into the record. */
    public Route set(String field, String value) {
        set.put(field, value);
        return this;
    }

    /** add: the fields that get the creator's id, name and the date (ms); null skips one. */
    public Route stamp(String userField, String nameField, String dateField) {
        stamp = new String[]{userField, nameField, dateField};
        return this;
    }

    /** approve: the list field the steps go to (default "flowList"). */
    public Route flow(String field) {
        flow = field;
        return this;
    }

    /** login/relogin: user fields also copied to the top level of the reply. */
    public Route top(String... fields) {
        top = fields;
        return this;
    }

    /** Adds all records of another collection under a reply key. */
    public Route also(String replyKey, String otherColl) {
        also.put(replyKey, otherColl);
        return this;
    }

    /** The reply key for the records (default "rst"). */
    public Route into(String replyKey) {
        into = replyKey;
        return this;
    }

    /** The reply holds one record as an object instead of a list. */
    public Route one() {
        one = true;
        return this;
    }

    /** detail: the caller's own user record. */
    public Route self() {
        self = true;
        return this;
    }

    public Route then(Hook hook) {
        then = hook;
        return this;
    }

    @Override
    public Map<String, Object> handle(CampusServer.Request req) throws Exception {
        Store store = req.store();
        List<Map<String, Object>> records = new ArrayList<>();
        Map<String, Object> reply = CampusServer.ok();
        Map<String, Object> rec;
        switch (kind) {
            case "login":
                rec = store.find(coll, "login_name", req.get("login_name"));
                if (rec == null || !String.valueOf(rec.get("password")).equals(req.get("password"))) {
                    return CampusServer.fail("用户名或密码错误");
                }
                return session(store, rec, reply);
            case "relogin":
                rec = store.get(coll, req.get("user_id"));
                if (rec == null) {
                    return CampusServer.fail("用户不存在");
                }
                return session(store, rec, reply);
            case "list":
                for (Map<String, Object> r : store.all(coll)) {
                    if (matches(req, r)) {
                        records.add(copy(r));
                    }
                }
                if (newestFirst) {
                    Collections.reverse(records);
                }
                if (req.get(index) != null && req.get(size) != null) {
                    int n = Integer.parseInt(req.get(size));
                    int from = Math.min(records.size(), (Integer.parseInt(req.get(index)) - 1) * n);
                    records = new ArrayList<>(records.subList(from, Math.min(records.size(), from + n)));
                }
                break;
            case "add":
                rec = new LinkedHashMap<>();
                write(req, rec);
                stamp(req, rec);
                store.insert(coll, rec);
                reply.put("id", rec.get("id"));
                records.add(rec);
                break;
            default:
                rec = self ? req.user : store.get(coll, req.get(key));
                if (rec == null) {
                    return CampusServer.fail("记录不存在");
                }
                if (mine != null && !String.valueOf(rec.get(mine)).equals(req.userId())) {
                    return CampusServer.fail("无权操作");
                }
                if ("detail".equals(kind)) {
                    records.add(copy(rec));
                } else if ("update".equals(kind)) {
                    write(req, rec);
                    records.add(rec);
                } else if ("delete".equals(kind)) {
                    store.remove(coll, req.get(key));
                    records.add(rec);
                } else if ("approve".equals(kind)) {
                    approve(req, rec);
                    records.add(rec);
                } else {
                    rec.putAll(set);
                    String linked = String.valueOf(rec.get("linked_coll"));
                    Map<String, Object> target = store.get(linked, String.valueOf(rec.get("linked_id")));
                    if (target == null) {
                        return CampusServer.fail("记录不存在");
                    }
                    records.add(copy(target));
                    Route.Hook decorator = req.server.decorator(linked);
                    if (decorator != null) {
                        decorator.apply(req, records, reply);
                    }
                }
        }
        if ("list".equals(kind) || "detail".equals(kind) || "linked".equals(kind)) {
            // a decorator (linked) may have shaped the reply's records itself
            reply.putIfAbsent(into, one ? (records.isEmpty() ? null : records.get(0)) : records);
        }
        for (Map.Entry<String, String> e : also.entrySet()) {
            List<Map<String, Object>> others = new ArrayList<>();
            for (Map<String, Object> r : store.all(e.getValue())) {
                others.add(copy(r));
            }
            reply.put(e.getKey(), others);
        }
        if (then != null) {
            then.apply(req, records, reply);
        }
        return reply;
    }

    private Map<String, Object> session(Store store, Map<String, Object> user, Map<String, Object> reply) {
        Map<String, Object> out = copy(user);
        out.put("token", store.login(String.valueOf(user.get("id"))));
        out.putIfAbsent("user_id", user.get("id"));
        List<Map<String, Object>> rst = new ArrayList<>();
        rst.add(out);
        reply.put("msg", "登录成功");
        reply.put(into, rst);
        for (String t : top) {
            reply.put(t, copyValue(user.get(t)));
        }
        return reply;
    }

    private boolean matches(CampusServer.Request req, Map<String, Object> r) throws ParseException {
        String day = since == null ? null : req.get(since[1]);
        if (day != null && !day.isEmpty() && Long.parseLong(String.valueOf(r.get(since[0])))
                < new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime()) {
            return false;
        }
        if (mine != null && !String.valueOf(r.get(mine)).equals(req.userId())) {
            return false;
        }
        for (String[] w : where) {
            String v = req.get(w[1]);
            if (v != null && !v.isEmpty() && !Arrays.asList(v.split(",")).contains(String.valueOf(r.get(w[0])))) {
                return false;
            }
        }
        if (search != null && req.get(search[0]) != null && !req.get(search[0]).isEmpty()) {
            for (int i = 1; i < search.length; i++) {
                if (String.valueOf(r.get(search[i])).contains(req.get(search[0]))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /** Copies the request's fields and files into the record; the token and key stay out. */
    private void write(CampusServer.Request req, Map<String, Object> rec) {
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!"token".equals(e.getKey()) && !"key".equals(e.getKey()) && !"id".equals(e.getKey())) {
                rec.put(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, List<CampusServer.Upload>> e : req.files.entrySet()) {
            StringBuilder urls = new StringBuilder();
            for (CampusServer.Upload up : e.getValue()) {
                urls.append(urls.length() == 0 ? "" : ",").append(req.server.saveFile(req, up));
            }
            rec.put(e.getKey(), urls.toString());
        }
        rec.putAll(set);
    }

    private void stamp(CampusServer.Request req, Map<String, Object> rec) {
        if (stamp[0] != null) {
            rec.put(stamp[0], req.userId());
        }
        if (stamp[1] != null && req.user != null) {
            rec.put(stamp[1], req.user.get("name"));
        }
        if (stamp[2] != null) {
            rec.put(stamp[2], String.valueOf(System.currentTimeMillis()));
        }
    }

    private void approve(CampusServer.Request req, Map<String, Object> rec) {
        String value = set.containsKey(state) ? set.get(state) : req.get(state);
        rec.put(state, value);
        Map<String, Object> step = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!"token".equals(e.getKey()) && !"key".equals(e.getKey()) && !key.equals(e.getKey())) {
                step.put(e.getKey(), e.getValue());
            }
        }
        step.put(state, value);
        step.put("user_id", req.userId());
        step.put("userName", req.user.get("name"));
        step.put("create_date", String.valueOf(System.currentTimeMillis()));
        Object steps = rec.get(flow);
        if (!(steps instanceof List)) {
            steps = new ArrayList<>();
            rec.put(flow, steps);
        }
        ((List<Object>) steps).add(step);
    }

    /** A deep copy without passwords, so a reply never shares or leaks stored state. */
    public static Map<String, Object> copy(Map<String, Object> rec) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : rec.entrySet()) {
            if (!"password".equals(e.getKey())) {
                out.put(e.getKey(), copyValue(e.getValue()));
            }
        }
        return out;
    }

    private static Object copyValue(Object v) {
        if (v instanceof Map) {
            return copy((Map<String, Object>) v);
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<Object>) v) {
                l.add(copyValue(o));
            }
            return l;
        }
        return v;
    }
}
