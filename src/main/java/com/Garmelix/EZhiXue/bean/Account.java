/*
 * Maps a stored account to the xUtils table Account, keyed by userName, holding a password, a
 * photo string and a boolean isCheck flag that defaults to false.
 */
package com.Garmelix.EZhiXue.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Account")
public class Account {
    /**
     * userName is the primary key column, so the account row is found and replaced by this value.
     */
    @Column(name = "userName", isId = true)
    public String userName;
    @Column(name = "password")
    public String password;
    @Column(name = "photo")
    public String photo;
    @Column(name = "isCheck")
    public boolean isCheck;

    @Override
    public String toString() {
        return "Account{" +
                "userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", photo='" + photo + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }
}
