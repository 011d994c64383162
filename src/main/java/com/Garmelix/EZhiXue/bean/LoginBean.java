package com.Garmelix.EZhiXue.bean;

/**
 * This class has no fields. The comment lists the login keys, where sex uses 1 for male and 2 for
 * female.
 */
public class LoginBean {
//{user_id (string, optional): 用户ID ,
//login_code (string, optional): 登录名 ,
//user_name (string, optional): 名称 ,
//photo (string, optional): 图片 ,
//sex (string, optional): 1.男 2.女 ,
//group_code (string, optional): 组织代码 ,
//group_name (string, optional): 组织名称 ,
//post_code (string, optional): 岗位代码 ,
//post_name (string, optional): 岗位名称 ,
//onduty (string, optional): 岗位 ,
//student_code (string, optional): 学号 ,
//student_name (string, optional): 学生名称 ,
//role_code (string, optional): 儿子是谁等 角色代码 ,
//role_name (string, optional): 儿子是谁等 角色名称}
}
