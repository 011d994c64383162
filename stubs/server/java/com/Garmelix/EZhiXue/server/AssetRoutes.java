// Campus-server stand-in: routes of fixed assets (available assets, scan, storage locations, collar /
// hand-in / scrap applications with their review and the collar confirmation, the assets a teacher
// holds), targeted poverty alleviation (records: list, add, edit with picture changes, delete) and
// supervision inspection (reports: list, submit, detail, with a feed message to the receivers).
package com.Garmelix.EZhiXue.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AssetRoutes implements CampusServer.Routes {

    /** The screen that shows an application of each type: 1 collar, 2 hand-in, 3 scrap. */
    private static final String[] UNITS = {"", "BTAssetCollarApplyUnit", "BTAssetHandInUnit", "BTAssetUselessUnit"};
    private static final String[] KINDS = {"", "领用", "上交", "报废"};

    @Override
    public void add(CampusServer s) {
        String mc = "/mobileCampus/";
        s.on(mc + "asset/availableAssets", Route.list("assets"));
        s.on(mc + "asset/location", Route.list("assetLocations"));
        // the scanned text is the asset's id; the reply names its fields as the scan screen reads them.
        // Repair (LeaveRoutes) scans the same codes: a code only its repairAssets know answers from there.
        s.on(mc + "asset/scanCode", req -> {
            Map<String, Object> a = req.store().get("assets", req.get("id"));
            if (a == null) {
                return Route.detail("repairAssets").handle(req);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("assetId", a.get("id"));
            r.put("asset_name", a.get("assetName"));
            r.put("assetNum", a.get("assetNum"));
            r.put("canApplyNum", a.get("canApplyNum"));
            r.put("repairName", a.get("goodsTypeName"));
            r.put("repairId", a.get("goodsType"));
            r.put("locations", a.get("roomName"));
            return CampusServer.ok("rst", Collections.singletonList(r));
        });
        // the caller's assets, without those in a hand-in or scrap application
        s.on(mc + "asset/myAssets", req -> {
            List<Map<String, Object>> rst = new ArrayList<>();
            for (Map<String, Object> h : req.store().all("assetHoldings")) {
                if (req.userId().equals(h.get("user_id")) && !"1".equals(h.get("applying"))) {
                    rst.add(Route.copy(h));
                }
            }
            return CampusServer.ok("rst", page(req, rst));
        });
        s.on(mc + "asset/assetsList", Route.list("assetApplies").mine("apply_user").where("type").newestFirst());
        s.on(mc + "asset/assetsApply", AssetRoutes::apply);
        // a review: collar "3" passed / "2" refused, hand-in and scrap "1" passed / "2" refused
        s.on(mc + "asset/assetsVerify", req -> {
            Map<String, Object> a = req.store().get("assetApplies", req.get("id"));
            if (a == null) {
                return CampusServer.fail("记录不存在");
            }
            if (!"0".equals(a.get("status"))) {
                return CampusServer.fail("该申请已审核");
            }
            Map<String, Object> reply = Route.approve("assetApplies", "status").handle(req);
            a.put("remark", req.get("remark"));
            a.put("auditing_time", String.valueOf(System.currentTimeMillis()));
            a.put("auditingUserName", req.user.get("name"));
            a.put("factAuditingUserName", req.user.get("name"));
            int type = Integer.parseInt(String.valueOf(a.get("type")));
            if (type != 1) {
                Map<String, Object> h = req.store().get("assetHoldings", String.valueOf(a.get("holding_id")));
                Map<String, Object> asset = req.store().get("assets", String.valueOf(a.get("assetId")));
                if (!"1".equals(req.get("status"))) {
                    h.put("applying", "0");
                } else if (type == 2) {
                    req.store().remove("assetHoldings", String.valueOf(h.get("id")));
                    asset.put("canApplyNum", add(asset.get("canApplyNum"), a.get("number")));
                } else {
                    req.store().remove("assetHoldings", String.valueOf(h.get("id")));
                    asset.put("assetNum", add(asset.get("assetNum"), "-" + a.get("number")));
                }
            }
            push(req, String.valueOf(a.get("apply_user")), "资产" + KINDS[type] + "申请已审核：" + a.get("asset_name"), a, "1");
            return reply;
        });
        // the applicant has collected an approved collar: it leaves the stock and becomes theirs
        s.on(mc + "asset/assetsConfirm", req -> {
            Map<String, Object> a = req.store().get("assetApplies", req.get("id"));
            if (a == null || !"1".equals(a.get("type"))) {
                return CampusServer.fail("记录不存在");
            }
            if (!"3".equals(a.get("status"))) {
                return CampusServer.fail("1".equals(a.get("status")) ? "资产已领用完毕" : "申请未通过审核");
            }
            Map<String, Object> asset = req.store().get("assets", String.valueOf(a.get("assetId")));
            int left = Integer.parseInt(add(asset.get("canApplyNum"), "-" + a.get("apply_num")));
            if (left < 0) {
                return CampusServer.fail("可申请数量不足");
            }
            asset.put("canApplyNum", String.valueOf(left));
            a.put("status", "1");
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("user_id", a.get("apply_user"));
            h.put("assetId", asset.get("id"));
            h.put("asset_name", asset.get("assetName"));
            h.put("goodsType", asset.get("goodsType"));
            h.put("goodsTypeName", asset.get("goodsTypeName"));
            h.put("number", a.get("apply_num"));
            h.put("create_date", String.valueOf(System.currentTimeMillis()));
            h.put("repair_date", "");
            h.put("applying", "0");
            req.store().insert("assetHoldings", h);
            h.put("refineId", h.get("id"));
            Map<String, Object> reply = CampusServer.ok();
            reply.put("msg", "领用完成");
            return reply;
        });
        // homeLiveInfo of an application: the asset's current stock and the names the units read
        s.decorate("assetApplies", (req, recs, reply) -> {
            Map<String, Object> r = recs.get(0);
            Map<String, Object> asset = req.store().get("assets", String.valueOf(r.get("assetId")));
            r.put("assetName", r.get("asset_name"));
            r.put("applyTime", r.get("apply_time"));
            r.put("assetVersion", asset.get("assetVersion"));
            r.put("assetNum", asset.get("assetNum"));
            r.put("canApplyNum", asset.get("canApplyNum"));
            r.put("initialLocation", asset.get("roomName"));
        });

        // Targeted poverty alleviation: flag "1" every record, "2" the caller's
        Route all = Route.list("poverties").newestFirst();
        Route mine = Route.list("poverties").mine("create_user").newestFirst();
        s.on(mc + "poverty/povertyList", req -> ("2".equals(req.get("flag")) ? mine : all).handle(req));
        s.on(mc + "poverty/add", Route.add("poverties").stamp("create_user", "create_userName", "create_time")
                .then((req, recs, reply) -> {
                    reply.put("msg", "添加成功");
                    recs.get(0).put("enclosure", recs.get(0).containsKey("files") ? recs.get(0).remove("files") : "");
                }));
        // the pictures kept are those sent in enclosure less enclosureDel, then the new uploads
        s.on(mc + "poverty/modify", Route.update("poverties").mine("create_user").then((req, recs, reply) -> {
            Map<String, Object> p = recs.get(0);
            List<String> pics = new ArrayList<>(split(req.get("enclosure")));
            pics.removeAll(split(req.get("enclosureDel")));
            pics.addAll(split((String) p.remove("files")));
            p.remove("enclosureDel");
            p.put("enclosure", String.join(",", pics));
            reply.put("msg", "修改成功");
        }));
        s.on(mc + "poverty/povertyDelete", Route.delete("poverties").mine("create_user")
                .then((req, recs, reply) -> reply.put("msg", "删除成功")));

        // Supervision inspection: a report goes to each receiver's feed
        s.on(mc + "inspect/queryList", Route.list("inspects").newestFirst());
        s.on(mc + "inspect/getInfo", Route.detail("inspects"));
        s.on(mc + "inspect/saveUpload", Route.add("inspects").stamp("create_user", "user_name", null).then((req, recs, reply) -> {
            Map<String, Object> r = recs.get(0);
            r.put("img", r.containsKey("files") ? r.remove("files") : "");
            r.put("upload_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            for (Map<String, Object> to : req.store().all("inspectReceivers")) {
                Map<String, Object> p = req.store().push(String.valueOf(to.get("user_id")), req.user, "督查检查：" + r.get("title"),
                        "BTInspecytDetailUnit", "0", "inspects", String.valueOf(r.get("id")));
                p.put("pageSign", "1");
                p.put("img_name", "chenjianxunjian");
            }
        }));
    }

    /** A new application: a collar of stock (type 1), or a hand-in / scrap of an asset the caller holds. */
    private static Map<String, Object> apply(CampusServer.Request req) {
        String type = req.get("applyType");
        Map<String, Object> a = new LinkedHashMap<>();
        Map<String, Object> asset = req.store().get("assets", req.get("assetId"));
        if (asset == null) {
            return CampusServer.fail("资产不存在");
        }
        if ("1".equals(type)) {
            if (Integer.parseInt(req.get("applyNum")) > Integer.parseInt(String.valueOf(asset.get("canApplyNum")))) {
                return CampusServer.fail("超出可申请数量");
            }
            Map<String, Object> room = req.store().get("assetLocations", req.get("location"));
            a.put("apply_num", req.get("applyNum"));
            a.put("number", req.get("applyNum"));
            a.put("apply_reason", req.get("applyReason"));
            a.put("location", req.get("location"));
            a.put("keepLocation", room == null ? "" : room.get("location"));
        } else {
            Map<String, Object> h = req.store().find("assetHoldings", "refineId", req.get("refineId"));
            if (h == null || !req.userId().equals(h.get("user_id"))) {
                return CampusServer.fail("资产不存在");
            }
            if ("1".equals(h.get("applying"))) {
                return CampusServer.fail("该资产已在申请中");
            }
            h.put("applying", "1");
            a.put("holding_id", h.get("id"));
            a.put("apply_num", h.get("number"));
            a.put("number", h.get("number"));
        }
        a.put("type", type);
        a.put("assetId", asset.get("id"));
        a.put("asset_name", asset.get("assetName"));
        a.put("goodsType", asset.get("goodsType"));
        a.put("goodsTypeName", asset.get("goodsTypeName"));
        a.put("apply_user", req.userId());
        a.put("applyUserName", req.user.get("name"));
        a.put("photo", req.user.get("photo"));
        a.put("apply_time", String.valueOf(System.currentTimeMillis()));
        a.put("status", "0");
        a.put("remark", "");
        req.store().insert("assetApplies", a);
        int t = Integer.parseInt(type);
        for (Map<String, Object> to : req.store().all("assetApprovers")) {
            push(req, String.valueOf(to.get("user_id")), req.user.get("name") + "的资产" + KINDS[t] + "申请：" + asset.get("assetName"), a, "2");
        }
        Map<String, Object> reply = CampusServer.ok();
        reply.put("msg", "申请成功");
        return reply;
    }

    private static void push(CampusServer.Request req, String to, String title, Map<String, Object> a, String pageSign) {
        Map<String, Object> p = req.store().push(to, req.user, title, UNITS[Integer.parseInt(String.valueOf(a.get("type")))],
                "21", "assetApplies", String.valueOf(a.get("id")));
        p.put("pageSign", pageSign);
        p.put("img_name", "zichanguanli");
    }

    private static String add(Object a, Object b) {
        return String.valueOf(Integer.parseInt(String.valueOf(a)) + Integer.parseInt(String.valueOf(b)));
    }

    private static List<String> split(String s) {
        return s == null || s.isEmpty() ? new ArrayList<>() : Arrays.asList(s.split(","));
    }

    private static List<Map<String, Object>> page(CampusServer.Request req, List<Map<String, Object>> all) {
        int size = Integer.parseInt(req.get("pageSize"));
        int from = Math.min(all.size(), (Integer.parseInt(req.get("pageIndex")) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
