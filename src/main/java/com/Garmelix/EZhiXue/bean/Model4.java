/*
 * Carries code, msg and three lists, two of ContactGroup and one of Parent.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class Model4 {
    public String code;
    public String msg;

    public List<ContactGroup> rst1; //老师内部通讯录
    public List<ContactGroup> rst3; //学生内部通讯录
    public List<Parent> rst4;
}
