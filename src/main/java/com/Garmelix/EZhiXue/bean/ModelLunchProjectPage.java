/*
 * Carries code and msg text and one page of ModelRowData rows under rst.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class ModelLunchProjectPage {

    /**
     * code : 200
     * rst : [{"id":"275","createUserName":"","date":"2018-09-19 星期三","lunchClassId":"5500bef853d54961967f0185eca6afad","content":"营养早餐","sickLeaveCount":"1","absentCount":"2","photo":"f642c6e760e84c3f8f9d2eaec0ad6c49.jpg","leaveCount":"3","lunchClassName":"一年级一班","presentCount":"4","dateWeek":"1"},{"id":"274","createUserName":"","date":"2018-09-19 星期三","lunchClassId":"8a722ac31fbf4dab96e5b545c17a85cf","content":"三","sickLeaveCount":"","absentCount":"","photo":"","leaveCount":"","lunchClassName":"二年级三班","presentCount":"","dateWeek":""},{"id":"240","createUserName":"","date":"2018-09-11 星期二","lunchClassId":"5500bef853d54961967f0185eca6afad","content":"麻辣拌配小米粥","sickLeaveCount":"5","absentCount":"3","photo":"f642c6e760e84c3f8f9d2eaec0ad6c49.jpg","leaveCount":"3","lunchClassName":"一年级一班","presentCount":"2","dateWeek":"2"}]
     * msg :
     */

    public String code;
    public String msg;
    /**
     * Uses the same ModelRowData type as ModelRowPage.rows. Every row field is a String, and the
     * sample's second row leaves all four counts empty, so count parsing must accept an empty
     * string.
     */
    public List<ModelRowData> rst;

}
