package com.Garmelix.EZhiXue.bean;

/**
 * 请假列表  数据Item
 */
public class LeaveListInfo {
    /*id (string, optional): 批复请假单ID ,
      create_user (string, optional): 请假人 ,
      start_time (string, optional): 请假开始时间 ,
      end_time (string, optional): 请假结束时间 ,
      photo (string, optional): 笑脸 ,
      user_name (string, optional): 学生名字 ,
      phone_no (string, optional): 手机号*/
    public String id;
    /*请假人*/
    public String create_user;
    /*请假开始时间*/
    public String start_time;
    /*请假结束时间*/
    public String end_time;
    /*笑脸*/
    public String photo;
    /*学生名字*/
    public String user_name;
    /*手机号*/
    public String phone_no;

    /**
     * The field names match the server keys listed above. Keep them matching when renaming fields.
     */
    @Override
    public String toString() {
        return "LeaveListInfo{" +
                "id='" + id + '\'' +
                ", create_user='" + create_user + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", photo='" + photo + '\'' +
                ", user_name='" + user_name + '\'' +
                ", phone_no='" + phone_no + '\'' +
                '}';
    }
}
