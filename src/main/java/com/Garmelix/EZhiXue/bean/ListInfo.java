package com.Garmelix.EZhiXue.bean;

import java.util.List;

/**
 * One dated entry carrying menu, supplier, notice, duty and substitution fields. A given response
 * may fill only some of them.
 */
public class ListInfo {
    /*date (string, optional): 日期 ,
food_name (string, optional): 菜名 ,
companyName (string, optional): 供餐公司名称 ,
photo (string, optional): 供餐公司照片 ,
provide_address (string, optional): 供餐公司地址 ,
name (string, optional): 重大公示名称 ,
positionUser (string, optional): 是否在值班（1:值班，0:不值班） ,
postionUserName (string, optional): 值班人 ,
statu (string, optional): 是否有代课申请，1:是，0:是否*/
    public String date;
    public String food_name;
    public String companyName;
    public String photo;
    public String provide_address;
    public String name;
    /*是否在值班（1:值班，0:不值班）*/
    public String positionUser;
    /**
     * The server key is spelled postionUserName. Keep this spelling so the field is filled.
     */
    public String postionUserName;
    /*是否有代课申请，1:是，0:是否*/
    public String statu;
    public String teacherUserName;
    /*应该在值班的老师*/
    public String shouldTeacherUserName;
    public String provide;
    public String providePhoto;
    public String material_name;
    /**
     * Substitute teacher records for this date. statu "1" marks that an application exists.
     */
    public List<LunchProjectTeacher> listReplaceInfo;


    @Override
    public String toString() {
        return "ListInfo{" +
                "date='" + date + '\'' +
                ", food_name='" + food_name + '\'' +
                ", companyName='" + companyName + '\'' +
                ", photo='" + photo + '\'' +
                ", provide_address='" + provide_address + '\'' +
                ", name='" + name + '\'' +
                ", provide='" + provide + '\'' +
                ", providePhoto='" + providePhoto + '\'' +
                ", positionUser='" + positionUser + '\'' +
                ", postionUserName='" + postionUserName + '\'' +
                ", shouldTeacherUserName='" + shouldTeacherUserName + '\'' +
                ", statu='" + statu + '\'' +
                ", teacherUserName='" + teacherUserName + '\'' +
                ", listReplaceInfo=" + listReplaceInfo +
                '}';
    }
}
