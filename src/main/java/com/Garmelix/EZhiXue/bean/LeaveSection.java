package com.Garmelix.EZhiXue.bean;

public class LeaveSection {
    /*{ day (string, optional): 请假日期,
  sections (string, optional): 请假节次，多节用逗号分隔,
  mustTime (string, optional): 是否必填 (1:是；0:不是(可以不填))*/
    public String day;
    /**
     * Several sections arrive comma-separated, e.g. "1,2,3".
     */
    public String sections;
}
