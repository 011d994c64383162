/*
 * Row type that the xUtils database annotations map to the SignIn table. Each public field maps to
 * the column named in its annotation, and toString prints all five fields.
 */
package com.Garmelix.EZhiXue.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SignIn")
public class SignIn {
    /**
     * isId marks this column as the table's primary key, so two rows cannot share the same id
     * string.
     */
    @Column(name = "id", isId = true)
    public String id;
    @Column(name = "name")
    public String name;
    @Column(name = "user_id")
    public String user_id;
    @Column(name = "flag")
    public String flag;
    @Column(name = "date")
    public String date;

    @Override
    public String toString() {
        return "SignIn{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", user_id='" + user_id + '\'' +
                ", flag='" + flag + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
