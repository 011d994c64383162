package com.Garmelix.EZhiXue.bean;

public class LunchProjectAddAndStopApply {
    /*{id (string, optional): id ,
flag (string, optional): 申请表id ,
state (string, optional): 状态 ,
createTime (string, optional): 申请时间 ,
parentName (string, optional): 家长 ,
studentUser (string, optional): 家长的账号，查询家长手机号的条件 ,
studentName (string, optional): 申请的学生 ,
lunchStudentId (string, optional): 学生id ,
lunchClassName (string, optional): 学生班级 ,
content (string, optional): 原因 ,
opinions (string, optional): 审核理由 ,
startTime (string, optional): 开始时间 ,
endTime (string, optional): 结束时间 ,
mphoneNo (string, optional): 家长电话 ,
publishId (string, optional): 申请表id ,
classId (string, optional): 学生 班级 id ,
avoidFlag (string, optional): 忌口 ,
avoidFood (string, optional): 忌口食材 ,
headmaster (string, optional): 班主任 ,
days (string, optional): 学生数 ,
money (string, optional): 餐标 ,
totalMoney (string, optional): 总金额}*/
    public String id;
    /**
     * The server list above describes both flag and publishId as the application form id.
     */
    public String flag;
    public String state;
    public String createTime;
    public String parentName;
    /**
     * The parent's account. The server note says it is used to look up the parent's phone.
     */
    public String studentUser;
    public String studentName;
    public String lunchStudentId;
    public String lunchClassName;
    public String content ;
    public String opinions;
    public String startTime;
    public String endTime;
    public String mphoneNo;
    public String publishId;
    public String classId;
    /**
     * Paired with avoidFood, which lists the foods to avoid.
     */
    public String avoidFlag;
    public String avoidFood;
    public String headmaster;
    public String days;
    public String money;
    /**
     * money and totalMoney are strings. Convert them to numbers before arithmetic, e.g. "12.5".
     */
    public String totalMoney;

    /**
     * updateTime and parentUser are not in the server list above, but toString still prints them.
     */
    public String updateTime;
    public String parentUser;


    /**
     * Prints every field, including the two extras. A null field prints as null.
     */
    @Override
    public String toString() {
        return "LunchProjectAddAndStopApply{" +
                "id='" + id + '\'' +
                ", flag='" + flag + '\'' +
                ", state='" + state + '\'' +
                ", createTime='" + createTime + '\'' +
                ", parentName='" + parentName + '\'' +
                ", studentUser='" + studentUser + '\'' +
                ", studentName='" + studentName + '\'' +
                ", lunchStudentId='" + lunchStudentId + '\'' +
                ", lunchClassName='" + lunchClassName + '\'' +
                ", content='" + content + '\'' +
                ", opinions='" + opinions + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", mphoneNo='" + mphoneNo + '\'' +
                ", publishId='" + publishId + '\'' +
                ", classId='" + classId + '\'' +
                ", avoidFlag='" + avoidFlag + '\'' +
                ", avoidFood='" + avoidFood + '\'' +
                ", headmaster='" + headmaster + '\'' +
                ", days='" + days + '\'' +
                ", money='" + money + '\'' +
                ", totalMoney='" + totalMoney + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", parentUser='" + parentUser + '\'' +
                '}';
    }
}
