// Campus-server stand-in: routes of the app's start, login, home, More and Me tabs (area list on the
// portal host, login, auto-login, user info, module permissions, home feed, notice detail, banners).
package com.Garmelix.EZhiXue.server;

public class ShellRoutes implements CampusServer.Routes {
    @Override
    public void add(CampusServer s) {
        String mc = "/mobileCampus/";
        // Login replies carry these user fields at the top level too (Model.flag, masterFlag...).
        String[] top = {"flag", "masterFlag", "academicWork", "studentAttendanceSign", "mark", "onlinePreviewUrl", "menu"};
        s.open(mc + "personal/classification", Route.list("areas"));
        s.open(mc + "user/login", Route.login("users").top(top));
        s.open(mc + "user/autoLogin", Route.relogin("users").top(top));
        // with a user_id it is a contact's card, without one the caller's own info
        s.on(mc + "user/getInfo", req -> (req.get("user_id") != null ? Route.detail("users").key("user_id")
                : Route.detail("users").self()).handle(req));
        s.on(mc + "user/getModularInfo", Route.detail("users").self());
        s.on(mc + "office/homeLive", Route.list("pushes").mine("accept_person").where("message_type").since("create_date", "date").newestFirst());
        s.on(mc + "office/homeLiveInfo", Route.linked("pushes"));
        s.on(mc + "office/delPushmessage", Route.delete("pushes").mine("accept_person"));
        s.on(mc + "purchase/banner", Route.list("banners").where("class_id").also("rst2", "calendar"));
    }
}
