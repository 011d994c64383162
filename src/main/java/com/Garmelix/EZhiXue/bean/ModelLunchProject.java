/*
 * Carries code and msg, role and status flags as text, one DutyClassInfo and eight typed lists. No
 * field has an initializer, so any list the data leaves out stays null and must be checked before
 * iterating.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class ModelLunchProject {


    /**
     * code : 200
     * msg : success
     * rst : [{"id":"275","classId":"5500bef853d54961967f0185eca6afad","className":"一年级一班","flag":"0","mark":"已提交","isArchived":"3"},{"id":"287","classId":"8a722ac31fbf4dab96e5b545c17a85cf","className":"二年级三班","flag":"0","mark":"未审核","isArchived":"0"}]
     */

    public String code;
    public String msg;
    public String masterFlag;//班主任状态
    public String academicWork;//教务组状态
    public String flag;//是否为老师(1老师，-1家长）
    public String mark;
    public String studentAttendanceSign;//考勤消息通知接口
    public String onlinePreviewUrl;
    public String addr;

    public DutyClassInfo dutyClassInfo;

    public List<LunchClass> lunchClassList;
    public List<Rst> rst;
    public List<LunchProjectStudentCurrentIssue> studentList;
    public List<LunchPublishInfo> publishInfo;
    /**
     * replaceTeacherList and studentClassInfo share the LunchProjectStudent element type, so code
     * written for one list also fits the other.
     */
    public List<LunchProjectStudent> replaceTeacherList;
    public List<LunchProjectStudent> studentClassInfo;

    public List<LunchRecipesList> lunchRecipesList;
    public List<LunchRecipesComponentList> lunchRecipesComponentList;

}
