package com.Garmelix.EZhiXue.bean;

/**
 * One student row in the current lunch period. type decides which of flag and payFlag carry a
 * value; a field nothing assigns stays null.
 */
public class LunchProjectStudentCurrentIssue {

    //id	记录id
    // type	午餐状态（1当期未就餐，2通过，3已拒绝）
    public String id;
    public String type;
    //学生名称
    //photo                                                                      学生头像

    //studentName不存在
    public String studentName;
    public String photo;

    //flag                                                                          是否缴费（0未收费，1已收费）
    //payFlag                                                                    是否需缴费

    //当期未就餐flag不存在
    public String flag;
    //通过/拒绝payFlag = 1
    public String payFlag;
}
