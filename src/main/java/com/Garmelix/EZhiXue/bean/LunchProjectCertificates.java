package com.Garmelix.EZhiXue.bean;

/**
 * This class has no fields. The comment only lists the certificate keys.
 */
public class LunchProjectCertificates {
  /*{ photo (string, optional): 学生照片 ,
  photoURL (string, optional): 照片路径 ,
  name (string, optional): 姓名 ,
  sex (string, optional): 性别 ,
  nation (string, optional): 名族 ,
  native_place (string, optional): 籍贯 ,
  birthday (string, optional): 出生年月 ,
  position (string, optional): 到岗时间 ,
  dutys (string, optional): 岗位 ,
  period (string, optional): 学习时间 ,
  study_address (string, optional): 学习地址  ,
  id (string, optional): id  */

}
