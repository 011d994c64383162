package com.Garmelix.EZhiXue.bean;

import java.util.List;

/**
 * Only some of the documented keys have fields here. The other keys are ignored when parsing.
 */
public class LunchClassListInfo {
    /*id (string, optional): 菜谱评分表ID ,
    lunchClassId (string, optional): 班级ID ,
    lunchClassName (string, optional): 班级名称 ,
    school_year_id (string, optional): 学年ID ,
    content (string, optional): 评价 ,
    score (string, optional): 评价得分 ,
    createUser (string, optional): 创建者 ,
    createUserName (string, optional): 创建者 ,
    createTime (string, optional): 创建时间 ,
    photo (string, optional): 班级头像 ,
    listInfo (Array[公示详情])*/
    public String lunchClassId;
    public String lunchClassName;
    public String photo;
    public String content;
    public String score;
    /**
     * Detail entries for this class.
     */
    public List<ListInfo> listInfo;
}
