/*
 * Maps a two-column table named Menu through xUtils annotations, with moduleName marked isId as
 * the row key. toString prints both fields quoted.
 */
package com.Garmelix.EZhiXue.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Menu")
public class Menu {
    @Column(name = "user_id", isId = true)
     public String moduleName;
    // String模块名称

    @Column(name = "userId")
    public String userId;
    // String用户id

    @Override
    public String toString() {
        return "Menu{" +
                "moduleName='" + moduleName + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
