/*
 * Holds the server endpoint addresses the app calls, as public static strings. A few are fixed
 * when the class loads; most are rebuilt at run time by appending fixed paths to a server base
 * passed in. updateAllUrl is the entry point: it runs updateLunchProjectUrl and then updateUrl.
 * Each of those writes the shared static ip and derives its own group of fields from it. Until the
 * matching update method has run, its derived fields are null, so requests built from them must
 * wait for the base to be set. getPreviewUrl builds a document preview link from a stored base,
 * and two helpers count the colons in the base and strip its port for the lunch branch.
 */
package com.Garmelix.EZhiXue.base;

import android.content.Context;

import com.Garmelix.EZhiXue.utils.SpUtils;

/**
 * All state is static and mutable, so the whole process shares one set of endpoints. A later
 * update call replaces the values every caller reads, with no locking, so updates and reads on
 * different threads are not ordered by anything in this class.
 */
public class GlobalUrl {
    /**
     * 检查版本升级
     */
    public static String VERSION_UPDATE_URL = "http://portal.example/mobileCampus/user/clientVersion";
    /**
     * 学业评价登录
     */
    public static String ACADEMIC_EVALUATION_URL = "http://evaluation.example/login/login.do";
    /**
     * 地区分类列表
     */
    public static String AREA_LIST_URL2 = "http://portal.example/mobileCampus/personal/classification";
    /**
     * 选课---课程签到编辑
     */
    public static String CLASS_NAME_DXC_ADD_URL = "http://courses.example/AppInterface/SignEdit";
    /**
     * 选课---课程列表
     */
    public static String CLASS_NAME_DXC_LIST_URL = "http://courses.example/AppInterface/CourseList";
    /**
     * 选课---作品上传
     */
    public static String SCHOOLWORK_WORKS_DXC_ADD_URL = "http://courses.example/AppInterface/WorkUpload";
    /**
     * 选课---作品列表
     */
    public static String SCHOOLWORK_WORKS_DXC_LIST_URL = "http://courses.example/AppInterface/WorkList";
    /**
     * 选课---学生列表
     */
    public static String SUBJECT_STUDENT_LIST_URL = "http://courses.example/AppInterface/StudentList";
    /**
     * Shared base prefix written by both update methods and read by each assignment that follows
     * them. After updateAllUrl it holds the mobileCampus base, because updateUrl runs last and
     * overwrites the lunch base that updateLunchProjectUrl stored first.
     */
    public static String ip;
    /**
     * URL基础连接
     */
    public static void updateUrl(String tempUrl) {
        // The argument is joined to the fixed segment with no separator added, so the base should
        // end with a slash for the result to form a path. A null argument becomes the text null
        // through Java string concatenation rather than throwing. Every assignment below reads ip,
        // so this line has to come first.
        ip = tempUrl + "mobileCampus";
        // Each remaining assignment sets one field to ip plus a fixed path. The fields are
        // declared further down the class, which Java allows for static fields written from a
        // method body. The eight hard-coded fields at the top are never touched here and keep
        // their fixed hosts whatever base is passed.
        DICTIONARY_LIST_URL = ip + "/totleAttendance/dictType";
        // Login and auto-login are rebuilt here like everything else, so these fields hold null
        // until this method has run once.
        LOGIN_URL = ip + "/user/login";
        AUTOLOGIN_URL = ip + "/user/autoLogin";
        // This personal-info path is reused below for the contact detail field.
        PERSONAL_INFO_URL = ip + "/user/getInfo";
        PERSONAL_INFO_UPDATE_URL = ip + "/user/modifyInfo";
        PHOTO_UPLOAD_URL = ip + "/user/upload";
        PASSWORD_ALTER_URL = ip + "/user/modifyPassword";
        CONTACT_DEPARTMENT_LIST_URL = ip + "/office/userList";
        // Resolves to the same path as PERSONAL_INFO_URL, so both fields reach one endpoint.
        // Changing one assignment does not change the other.
        CONTACT_DETAIL_URL = ip + "/user/getInfo";
        CONTACT_LIST_URL = ip + "/personal/getTeacherInfo";
        DEPARTMENT_GROUP_LIST_URL = ip + "/office/mailList";
        // The school-circle group: posting, listing, detail, replies, likes and deletion all sit
        // under the circle segment.
        NOTE_ADD_URL = ip + "/circle/post";
        NOTE_LIST_URL = ip + "/circle/circleList";
        NOTE_DETAIL_URL = ip + "/circle/info";
        NOTE_REPLIES_URL = ip + "/circle/replies";
        NOTE_PRAISE_URL = ip + "/circle/point";
        NOTE_DELETE_URL = ip + "/circle/delete";
        // The grade and class lookup is also under the circle segment, not a class-related one, so
        // moving the circle endpoints moves this one too.
        GRADE_CLASS_LIST_URL = ip + "/circle/queryTeacherClass";
        MY_NOTE_LIST_URL = ip + "/circle/myCircleList";
        // The class circle list uses the dynamic segment, unlike the other circle endpoints above
        // it.
        CLASS_NOTE_LIST_URL = ip + "/dynamic/classDynamic";
        // The meeting group: apply, list, rooms, types, examine, detail, attendees, location and
        // revoke all sit under the meeting segment.
        MEETING_LIST_URL = ip + "/meeting/meetingApplyList";
        MEETING_ROOM_LIST_URL = ip + "/meeting/meetingRoomList";
        MEETING_TYPE_LIST_URL = ip + "/meeting/meetingType";
        MEETING_ADD_URL = ip + "/meeting/meetingApply";
        MEETING_ADD_EXAMINE = ip + "/meeting/meetingExamine";
        MEETING_DETAIL_URL = ip + "/meeting/meetingInfo";
        MEETING_ATTEND_USER_STATUS = ip + "/meeting/meetingUserStatue";
        MEETING_ATTEND_USER_LIST_URL = ip + "/meeting/meetingUser";
        MEETING_ROOM_INFO_URL = ip + "/meeting/meetingRoomLocation";
        MEETING_CANCEL_URL = ip + "/meeting/meetingRevoke";
        // The meeting notification endpoint sits under the leave segment, so it follows the leave
        // paths rather than the meeting paths.
        MEETING_NOTIFY_URL = ip + "/leave/messageReminde";
        // The three meeting sign-in endpoints use their own meetingSign segment, separate from
        // meeting.
        MEETING_SIGN_DETAIL_URL = ip + "/meetingSign/newQRcode";
        MEETING_SIGN_URL = ip + "/meetingSign/qrcodeSign";
        MEETING_SIGN_NOTICE_URL = ip + "/meetingSign/signIn";
        // The official notice group lives under the office segment, along with the contact
        // department and mail list endpoints set earlier.
        NOTIFY_TYPE_LIST_URL = ip + "/office/notifyType";
        NOTIFY_LIST_URL = ip + "/office/notifyPersonalList";
        NOTIFY_ADD_URL = ip + "/office/notifySend";
        NOTIFY_DETAIL_URL = ip + "/office/notifyPersonalListInfo";
        // The home banner sits under the purchase segment, while the next three home endpoints sit
        // under office.
        HOMEPAGE_BANNER_LIST_URL = ip + "/purchase/banner";
        HOMEPAGE_NOTIFY_LIST_URL = ip + "/office/homeLive";
        HOMEPAGE_NOTIFY_INFO_URL = ip + "/office/homeLiveInfo";
        HOMEPAGE_HIDE_DELETE_URL = ip + "/office/delPushmessage";
        // The inspection report, list and detail share the inspect segment.
        INSPECT_ADD_URL = ip + "/inspect/saveUpload";
        INSPECT_LIST_URL = ip + "/inspect/queryList";
        INSPECT_DETAIL_URL = ip + "/inspect/getInfo";
        // The leave group begins here. All of it is under leave except the parent approval just
        // below.
        LEAVE_TYPE_URL = ip + "/leave/selectLeaveType";
        LEAVE_ADD_URL = ip + "/leave/leaveSubmit";
        LEAVE_LIST_URL = ip + "/leave/selectLeaveApply";
        LEAVE_DETAIL_URL = ip + "/leave/selectLeaveApplyInfo";
        LEAVE_TAPPROVAL_URL = ip + "/leave/executeLeaveFlow";
        // Parent approval of a student leave uses the parent segment, unlike the teacher approval
        // on the line above.
        LEAVE_SAPPROVAL_URL = ip + "/parent/examineStudentLeave";
        LEAVE_CANCEL_URL = ip + "/leave/leaveRevoke";
        LEAVE_TIME_URL = ip + "/leave/leaveTime";
        LEAVE_PROCESS_FLOW_URL = ip + "/leave/exchangeLeaveFlow";
        // The attendance segment covers roll calls, teacher sign-in settings, punches, deletion,
        // appeals and the statistics that follow.
        ATTEND_ADD_URL = ip + "/attendance/addAttendance";
        ATTEND_LIST_URL = ip + "/attendance/rollCallList";
        ATTEND_DETAIL_URL = ip + "/attendance/attendanceInfo";
        ATTEND_DETAIL_UPDATE_URL = ip + "/attendance/updateAttendance";
        SIGNIN_SETTING_URL = ip + "/attendance/updateTude";
        SIGNIN_SETTING_INFI_URL = ip + "/attendance/queryTude";
        SIGNIN_ADD_URL = ip + "/attendance/teacherSign";
        // A second sign-in field for the punch variant. It sits under attendance next to the plain
        // sign-in, and callers choose between the two.
        SIGNIN_ADD_URL2 = ip + "/attendance/teacherSignByPunch";
        SIGNIN_LIST_URL = ip + "/attendance/teacherSignQuery";
        SIGNIN_DELETE_URL = ip + "/attendance/deletePunch";
        SIGNIN_EXCEPTION_ADD_URL = ip + "/attendance/addAppeal";
        // The WiFi sign-in setting is served from the meetingSign segment even though its field
        // sits in the attendance group.
        SIGNIN_IP_URL = ip + "/meetingSign/wifiSet";
        SIGNIN_TEACHER_EDIT_URL = ip + "/attendance/teacherSignApprover";
        SIGNIN_EXCEPTION_APPROVE_URL = ip + "/attendance/teacherSignAppealUpdate";
        ATTENDANCE_STATISTICS_URL = ip + "/attendance/attendanceStatistics";
        ATTENDANCE_STATISTICS_MONTH_URL = ip + "/attendance/attendanceStatisticsMonth";
        // Appeal listing and batch approval use the batchProcess segment. The approval condition
        // on the next line but one has a segment of its own.
        SIGNIN_APPEAL_LIST_URL = ip + "/batchProcess/appealList";
        SIGNIN_APPEAL_APPROVAL_URL = ip + "/batchProcess/appealSubmit";
        SIGNIN_APPEAL_APPROVAL_CONDITION_URL = ip + "/zany/appealLimit";
        // The repair group sits under the leave segment, including repair types, maintainers,
        // submit, list, detail, approval flow and feedback.
        REPAIR_TYPE_URL = ip + "/leave/repairType";
        MAINTAIN_USER_LIST_URL = ip + "/leave/repairUser";
        REPAIR_ADD_URL = ip + "/leave/repairSubmit";
        REPAIR_LIST_URL = ip + "/leave/selectRepairApply";
        REPAIR_DETATL_URL = ip + "/leave/selectRepairApplyInfo";
        REPAIR_APPROVAL_URL = ip + "/leave/executeFlow";
        REPAIR_MAINRAIN_URL = ip + "/leave/repairFeedback";
        REPAIR_MAINRAIN_SURE_URL = ip + "/leave/confirmFeedback";
        // The student evaluation group and the semester, batch, subject and score queries share
        // the assessment segment.
        ASSESS_TYPE_URL = ip + "/assessment/getAssessType";
        ASSESS_ADD_URL = ip + "/assessment/addStudentEvaluation";
        ASSESS_LIST_URL = ip + "/assessment/studentEvaluationList";
        ASSESS_DETAIL_URL = ip + "/assessment/studentEvaluationListInfo";
        STUDENT_LIST_URL = ip + "/assessment/studentList";
        // The class timetable query is under personal, not assessment, although it is assigned
        // among the assessment fields.
        COURSE_QUERY_URL = ip + "/personal/querySchedule";
        SEMESTER_QUERY_URL = ip + "/assessment/querySemester";
        BATCH_QUERY_URL = ip + "/assessment/findBatch";
        SUBJECT_QUERY_URL = ip + "/assessment/querySubject";
        SCORE_LIST_URL = ip + "/assessment/resultList";
        SCORE_ALTER_URL = ip + "/assessment/resultModify";
        // The homework endpoints use the attendance segment.
        HOMEWORK_LIST_URL = ip + "/attendance/classAssignmentList";
        HOMEWORK_DETAIL_URL = ip + "/attendance/classAssignmentListInfo";
        HOMEWORK_ADD_URL = ip + "/attendance/classAssignmentAdd";
        HOMEWORK_READ_LIST_URL = ip + "/attendance/classAssignmentUser";
        HOMEWORK_SUBJECT_LIST_URL = ip + "/attendance/classAssignmentSubject";
        // The sick-leave list, detail, submit and approval fields are declared in the leave group.
        // They are assigned here, later in the sequence, which changes nothing because no
        // assignment depends on another field.
        LEAVE_CANCEL_LIST_URL = ip + "/leave/selectSickLeaveApply";
        LEAVE_CANCEL_DETAIL_URL = ip + "/leave/selectSickLeaveApplyInfo";
        LEAVE_CANCEL_ADD_URL = ip + "/leave/sickLeaveSubmit";
        LEAVE_CANCEL_APPROVAL_URL = ip + "/leave/executeSickLeaveFlow";
        // The personal calendar add, list and delete use the personal segment.
        SCHEDULE_ADD_URL = ip + "/personal/addMyCalendar";
        SCHEDULE_LIST_URL = ip + "/personal/addMyCalendarList";
        SCHEDULE_DELETE_URL = ip + "/personal/delMyCalendar";
        // The cloud disk group uses fields named with a PATH suffix but is built from ip like
        // every other field here.
        DISK_LIST_PATH = ip + "/cloudDisk/diskList";
        NEW_DISK_PATH = ip + "/cloudDisk/newDisk";
        DELETE_DISK_PATH = ip + "/cloudDisk/diskDelete";
        SAVE_CLOUD_PATH = ip + "/cloudDisk/saveCloud";
        // Disk sharing and the share list are under the circle segment, while the other disk
        // operations are under cloudDisk.
        DISK_SHARE_PATH = ip + "/circle/diskShare";
        DISK_MODIFY_PATH = ip + "/cloudDisk/diskModify";
        DISK_FILE_DOWNLOAD_PATH = ip + "/cloudDisk/fileDownload";
        DISK_SHARE_LIST_PATH = ip + "/circle/diskShareList";
        // The headmaster lookup shares the personal segment with many unrelated endpoints, so a
        // change to that segment moves all of them.
        CLASS_INFO_URL = ip + "/personal/getHeadmaster";
        // The multifunction room use list, room, apply and apply-update endpoints sit under
        // parent.
        MULTIFUNCTIONAL_LIST_URL = ip + "/parent/multiRoomUseList";
        MULTIFUNCTIONAL_ROOM_URL = ip + "/parent/multiRoom";
        MULTIFUNCTIONAL_ADD_URL = ip + "/parent/multiRoomUse";
        MULTIFUNCTIONAL_UPDATE_ADD_URL = ip + "/parent/multiRoomUseUpdate";
        // The teacher subject list is also under the parent segment.
        SUBJECT_LIST_URL = ip + "/parent/queryTeacherSubject";
        // The scan for a room application is served from the asset segment, next to the asset scan
        // set further down.
        MULTIFUNCTIONAL_APPLY_SCAN_URL = ip + "/asset/scanCodeMultiroom";
        SUBJECT_LIST_PERSONAL_URL = ip + "/lessons/getSubjectInfo";
        // The subject-teacher query and update use personal, while the self-selected class list
        // and result below use purchase.
        EXCLASS_TEACHER_LIST_URL = ip + "/personal/byClassMager";
        EXCLASS_UPDATE_URL = ip + "/personal/updateEduClassMager";
        EXCLASS_LIST_URL = ip + "/personal/queryEduClassMager";
        EXCLASS_PERSONAL_LIST_URL = ip + "/purchase/selfClassList";
        EXCLASS_FINISH_LIST_URL = ip + "/purchase/classManagerInfo";
        // Feedback and the micro-class endpoints that follow all sit under personal.
        FEEDBACK_ADD_URL = ip + "/personal/feedback";
        WECLASS_LIST_URL = ip + "/personal/microClassList";
        WECLASS_ADD_URL = ip + "/personal/microClass";
        WECLASS_VIDEO_COVER_URL = ip + "/personal/modifyCover";
        WECLASS_GRADE_SUBJECT_LIST_URL = ip + "/personal/getGradeSubjectInfo";
        WECLASS_BROWSER_COUNT_URL = ip + "/personal/microClassRecordAdd";
        // Transfer is one more personal-segment endpoint.
        TRANSFER_CLASS_URL = ip + "/personal/updateTransfer";
        // Leave and meeting reminders share the remind segment, as do the temporary outing
        // endpoints below.
        NOTIFY_REMIND_URL = ip + "/remind/leaveRemind";
        MEETING_REMIND_URL = ip + "/remind/meetingRemind";
        // The purchase approval group shares the purchase segment with the banner and the
        // class-selection lists.
        GOODS_PURCHASE_ADD_URL = ip + "/purchase/purchaseApply";
        GOODS_PURCHASE_LIST_URL = ip + "/purchase/purchaseApplyRecord";
        GOODS_PURCHASE_APPROVE_LIST_URL = ip + "/purchase/purchaseStatistics";
        GOODS_PURCHASE_APPROVE_URL = ip + "/purchase/purchaseApproval";
        GOODS_PURCHASE_TYPE_URL = ip + "/purchase/goodsType";
        // The temporary outing duration, apply, list, approval and return endpoints are all under
        // remind.
        TEMPORARYOUT_TIME_URL = ip + "/remind/outgoingDuration";
        TEMPORARYOUT_ADD_URL = ip + "/remind/outgoing";
        TEMPORARYOUT_LIST_URL = ip + "/remind/outgoingList";
        TEMPORARYOUT_APPORVE_URL = ip + "/remind/outgoingApproval";
        TEMPORARYOUT_VERIFY_URL = ip + "/remind/outgoingRegression";
        // The outing sign-in submit, record list and statistics use the outSign segment.
        SIGNIN_OUT_ADD_URL = ip + "/outSign/submission";
        SIGNIN_OUT_LIST_URL = ip + "/outSign/listRecord";
        SIGNIN_OUT_RECORD_LIST_URL = ip + "/outSign/statistics";
        // The textbook grade, version, chapter, chapter info and favourite endpoints share the
        // lessons segment. The personal subject lookup set earlier is under it too.
        GRADE_SUBJECT_LIST = ip + "/lessons/gradeList";
        LESSON_VERSION_LIST_URL = ip + "/lessons/lessonsList";
        LESSON_CHAPTER_PART_LIST = ip + "/lessons/lessonsChapter";
        LESSON_PART_INFO_LIST = ip + "/lessons/lessonsChapterInfo";
        LESSON_PART_INFO_LIST_FAVORITE = ip + "/lessons/statistics";
        // The score analysis group, for both school and class views, is under achievementAnalysis.
        SCORE_ANALYSIS_CHART_SCHOOL = ip + "/achievementAnalysis/achievementList";
        SCORE_ANALYSIS_REPORT_CARD_SCHOOL = ip + "/achievementAnalysis/achievementMark";
        SCORE_ANALYSIS_CHART_CLASS = ip + "/achievementAnalysis/classAchievementList";
        SCORE_ANALYSIS_CHART_TREND_CLASS = ip + "/achievementAnalysis/achievementTrend";
        SCORE_ANALYSIS_REPORT_CARD_CLASS = ip + "/achievementAnalysis/classAchievementMark";
        SCORE_ANALYSIS_REPORT_CARD_PERSON_INFO_CLASS = ip + "/achievementAnalysis/classAchievementMarkPersonal";
        // The sign-in class data, class list, statistics and the full grade and class tree use
        // monitorAttendance.
        SIGNIN_CLASS_LIST = ip + "/monitorAttendance/list";
        CLASS_LIST_URL = ip + "/monitorAttendance/classList";
        SIGNIN_ANALYSIS_URL = ip + "/monitorAttendance/statistics";
        GRADE_CLASS_ALL_URL = ip + "/monitorAttendance/getSchoolGradeClassInfo";
        // The campus civilization add, list, personal list and delete share one segment.
        CAMPUS_CIVILIZATION_ADD = ip + "/civilization/add";
        CAMPUS_CIVILIZATION_LIST = ip + "/civilization/civilizationList";
        CAMPUS_CIVILIZATION_LIST_BY_MYSELF = ip + "/civilization/civilizationPersonnalList";
        CAMPUS_CIVILIZATION_DELETE = ip + "/civilization/civilizationDel";
        // The morning inspection fields mix two segments: records and reminders under inspection,
        // disease data and statistics under disease.
        MORNING_INSPECT_CHECK_ADD_URL = ip + "/inspection/add";
        MORNING_INSPECT_CHECK_EDIT_URL = ip + "/inspection/modify";
        MORNING_INSPECT_CHECK_DELETE_URL = ip + "/inspection/inspectionDelete";
        MORNING_INSPECT_CHECK_LIST_URL = ip + "/inspection/inspectionList";
        MORNING_INSPECT_CHECK_LIST_PERSONAL_URL = ip + "/inspection/inspectionPersonalList";
        MORNING_INSPECT_CHECK_TYPE_URL = ip + "/inspection/inspectionType";
        MORNING_INSPECT_CHECK_DISEASE_TYPE_URL = ip + "/disease/diseaseType";
        MORNING_INSPECT_CHECK_DISEASE_LIST_URL = ip + "/disease/list";
        MORNING_INSPECT_CHECK_ALL_ADD_URL = ip + "/disease/inspectionSubmit";
        MORNING_INSPECT_CHECK_ANALYSIS_URL = ip + "/disease/inspectionStatistics";
        MORNING_INSPECT_CHECK_ANALYSIS_GRADE_URL = ip + "/disease/info";
        MORNING_INSPECT_CHECK_CLASS_LIST_URL = ip + "/disease/timesInfo";
        MORNING_INSPECT_CHECK_PERSONAL_LIST_URL = ip + "/disease/timsInspectionInfo";
        MORNING_INSPECT_CHECK_FULL_CLASS_ADD_URL = ip + "/inspection/inspectionFull";
        MORNING_INSPECT_CHECK_FULL_CLASS_LIST_URL = ip + "/inspection/inspectionFullList";
        MORNING_INSPECT_CHECK_ANALYSIS_FULL_CLASS_LIST_URL = ip + "/disease/inspectionFullInfo";
        MORNING_INSPECT_CHECK_CLASS_STUDENT_INFO_LIST_URL = ip + "/disease/classStudentInfo";
        MORNING_INSPECT_CHECK_ANALYSIS_NOT_REPORT_CLASS_LIST_URL = ip + "/disease/inspectionNoRecordInfo";
        MORNING_INSPECT_CHECK_UNREPORT_CLASS_REMIND_URL = ip + "/inspection/remind";
        // Mail send, inbox, outbox, their details, delete and the read-state toggle are all under
        // mail.
        EMAIL_SEND_URL = ip + "/mail/sendEmails";
        EMAIL_RECEIVE_LIST_URL = ip + "/mail/inbox";
        EMAIL_RECEIVE_DETAIL_URL = ip + "/mail/inboxInfo";
        EMAIL_SEND_LIST_URL = ip + "/mail/outbox";
        EMAIL_SEND_DETAIL_URL = ip + "/mail/outboxInfo";
        EMAIL_DELETE_URL = ip + "/mail/delete";
        // The field named for marking as read points at the markUnread path. Both names are kept
        // as they stand.
        EMAIL_MARK_READ_URL = ip + "/mail/markUnread";
        // The hazard investigation group is under danger, from reporting through assignment,
        // feedback, confirmation, statistics and reminders.
        HIDDEN_TROUBLE_INVESTIGATION_ADD_URL = ip + "/danger/submission";
        HIDDEN_TROUBLE_INVESTIGATION_LIST_URL = ip + "/danger/dangerList";
        HIDDEN_TROUBLE_INVESTIGATION_RANK_LIST_URL = ip + "/danger/dangerLevel";
        HIDDEN_TROUBLE_INVESTIGATION_TYPE_LIST_URL = ip + "/danger/dangerType";
        HIDDEN_TROUBLE_INVESTIGATION_REASON_LIST_URL = ip + "/danger/dangerReason";
        HIDDEN_TROUBLE_INVESTIGATION_SURE_ASSIGN_URL = ip + "/danger/assignSubmission";
        HIDDEN_TROUBLE_INVESTIGATION_FEEDBACK_URL = ip + "/danger/feedback";
        HIDDEN_TROUBLE_INVESTIGATION_CONFIRM_URL = ip + "/danger/dangerConfirm";
        HIDDEN_TROUBLE_INVESTIGATION_SCHOOL_ANALYSE_URL = ip + "/danger/dangerStatistics";
        HIDDEN_TROUBLE_INVESTIGATION_SCHOOL_ANALYSE_LIST_URL = ip + "/danger/dangerStatisticsList";
        HIDDEN_TROUBLE_INVESTIGATION_SCHOOL_REPORT_FORM_ANALYSE_URL = ip + "/danger/dangerStatisticsReport";
        HIDDEN_TROUBLE_INVESTIGATION_REMIND_URL = ip + "/danger/remind";
        // The asset group begins with the scan endpoint under the asset segment.
        ASSET_APPLY_SCAN_URL = ip + "/asset/scanCode";
        ASSET_CAN_APPLY_LIST_URL = ip + "/asset/availableAssets";
        // This assetsApply path is assigned again to ASSET_COLLAR_APPLY_URL a few lines down.
        ASSET_APPLY_URL = ip + "/asset/assetsApply";
        ASSET_MY_APPLY_URL = ip + "/asset/myAssets";
        ASSET_MY_APPLY_LIST_URL = ip + "/asset/assetsList";
        ASSET_LOCATION_LIST_URL = ip + "/asset/location";
        // Same path as ASSET_APPLY_URL, so the two fields reach one endpoint.
        ASSET_COLLAR_APPLY_URL = ip + "/asset/assetsApply";
        ASSET_APPROVE_URL = ip + "/asset/assetsVerify";
        ASSET_COLLAR_CONFIRM_URL = ip + "/asset/assetsConfirm";
        // The module permission list is a user-segment endpoint, like login and profile.
        MODEL_PERMISSION_LIST_URL = ip + "/user/getModularInfo";
        // The poverty aid add, list, modify and delete share one segment.
        HELP_THE_POOR_ADD_URL = ip + "/poverty/add";
        HELP_THE_POOR_LIST_URL = ip + "/poverty/povertyList";
        HELP_THE_POOR_EDIT_URL = ip + "/poverty/modify";
        HELP_THE_POOR_DELETE_URL = ip + "/poverty/povertyDelete";
        // The network safety dictionary, add and list share the network segment.
        NET_SAFE_EXCEPTION_SCHEME_RESULT_LIST_URL = ip + "/network/dictType";
        NET_SAFE_ADD_URL = ip + "/network/add";
        NET_SAFE_LIST_URL = ip + "/network/list";
        // The weekly and semester notice lists sit under purchase.
        BREAKING_NEWS_WEEK_LIST_URL = ip + "/purchase/weekNotice";
        BREAKING_NEWS_SEMESTER_LIST_URL = ip + "/purchase/semesterNotice";
        // The teaching research schedule group is under eduScheduleResearch. The schedule detail
        // on the next line but two uses the page segment instead.
        TEACHING_AND_SEARCH_FEEDBACK_ADD_URL = ip + "/eduScheduleResearch/addFeedback";
        TEACHING_AND_SEARCH_SCHEDULE_LIST_URL = ip + "/eduScheduleResearch/getEduScheduleResearchList";
        TEACHING_AND_SEARCH_FEEDBACK_LIST_URL = ip + "/eduScheduleResearch/getFeedbackList";
        TEACHING_AND_SEARCH_SCHEDULE_DETAIL_URL = ip + "/page/findone";
        TEACHING_AND_SEARCH_MODEL_LIST_URL = ip + "/eduScheduleResearch/model";
        TEACHING_AND_SEARCH_SCHEDULE_ADD_URL = ip + "/eduScheduleResearch/add";
        TEACHING_AND_SEARCH_SCHEDULE_UNSEND_PERSONAL_LIST_URL = ip + "/eduScheduleResearch/personalList";
        // The open class group splits between eduTeachResearch, for actions such as publish,
        // sign-up, sign-in and evaluate, and eduTeachResearchStatistics, for lists and statistics.
        TEACHING_AND_SEARCH_COURSE_LIST_URL = ip + "/eduTeachResearch/list";
        TEACHING_AND_SEARCH_COURSE_SECTION_LIST_URL = ip + "/eduTeachResearchStatistics/classNumber";
        TEACHING_AND_SEARCH_COURSE_SIGN_UP_URL = ip + "/eduTeachResearch/signUp";
        TEACHING_AND_SEARCH_COURSE_SIGN_IN_URL = ip + "/eduTeachResearch/signIn";
        TEACHING_AND_SEARCH_COURSE_PUBLISH_URL = ip + "/eduTeachResearch/publish";
        TEACHING_AND_SEARCH_COURSE_DELETE_URL = ip + "/eduTeachResearch/cancelPublish";
        ALL_SUBJECT_LIST_URL = ip + "/eduTeachResearchStatistics/subjectList";
        ALL_SECTION_LIST_URL = ip + "/eduTeachResearchStatistics/sectionList";
        TEACHING_AND_SEARCH_SIGN_UP_SURE_LIST_URL = ip + "/eduTeachResearch/signInConfirmListCount";
        TEACHING_AND_SEARCH_SIGN_UP_SURE_ADD_LIST_URL = ip + "/eduTeachResearch/signInConfirmList";
        TEACHING_AND_SEARCH_SIGN_UP_SURE_ADD_URL = ip + "/eduTeachResearch/signInConfirm";
        TEACHING_AND_SEARCH_SIGN_UP_MY_LIST_URL = ip + "/eduTeachResearchStatistics/myCheckList";
        TEACHING_AND_SEARCH_RELEVANT_TO_MY_LIST_URL = ip + "/eduTeachResearchStatistics/myPer";
        TEACHING_AND_SEARCH_RELEVANT_TO_MY_INFO_URL = ip + "/eduTeachResearchStatistics/myPerInfo";
        TEACHING_AND_SEARCH_EVALUATEING_LIST_URL = ip + "/eduTeachResearch/personalJoin";
        TEACHING_AND_SEARCH_EVALUATED_LIST_URL = ip + "/eduTeachResearch/evaluationRecord";
        TEACHING_AND_SEARCH_EVALUATED_ADD_URL = ip + "/eduTeachResearch/evaluate";
        TEACHING_AND_SEARCH_PERSONAL_ANALYSIS_URL = ip + "/eduTeachResearchStatistics/personalStatistics";
        TEACHING_AND_SEARCH_PERSONAL_SEND_LIST_URL = ip + "/eduTeachResearchStatistics/personalPublish";
        TEACHING_AND_SEARCH_SCHOOL_ANALYSIS_COUNT_URL = ip + "/eduTeachResearchStatistics/schoolStatistics";
        TEACHING_AND_SEARCH_SCHOOL_ANALYSIS_CHART_URL = ip + "/eduTeachResearchStatistics/rankingList";
        TEACHING_AND_SEARCH_SIGN_IN_CONFIRM_URL = ip + "/eduTeachResearchStatistics/isConfirmed";
        TEACHING_AND_SEARCH_SCHOOL_AND_PERSON_COURSE_URL = ip + "/eduTeachResearchStatistics/openClassList";
        TEACHING_AND_SEARCH_SCHOOL_AND_PERSON_COURSE_INFO_URL = ip + "/eduTeachResearchStatistics/openClassListInfo";
        TEACHING_AND_SEARCH_LISTEN_TO_CLASS_EVALUATION_INFO_URL = ip + "/eduTeachResearchStatistics/attendLecturesInfo";
        // The last field built here. It uses the statistics segment and differs from
        // MULTIFUNCTIONAL_ROOM_URL. The lunch fields are not set here, so calling updateUrl alone
        // leaves them at null or at their earlier value.
        MULTIFUNCTIONAL_ROOM_LIST_URL = ip + "/eduTeachResearchStatistics/multiRoom";
    }

    /**
     * 数据字典列表
     */
    public static String DICTIONARY_LIST_URL;
    /**
     * 登录
     */
    public static String LOGIN_URL;
    /**
     * 自动登录
     */
    public static String AUTOLOGIN_URL;
    /**
     * 获取个人信息
     */
    public static String PERSONAL_INFO_URL;
    /**
     * 修改个人信息
     */
    public static String PERSONAL_INFO_UPDATE_URL;
    /**
     * 上传图片
     */
    public static String PHOTO_UPLOAD_URL;
    /**
     * 修改密码
     */
    public static String PASSWORD_ALTER_URL;
    /**
     * 联系人部门列表
     */
    public static String CONTACT_DEPARTMENT_LIST_URL;
    /**
     * 联系人列表
     */
    public static String CONTACT_LIST_URL;
    /**
     * 部门通讯录列表
     */
    public static String DEPARTMENT_GROUP_LIST_URL;
    /**
     * 联系人详情
     */
    public static String CONTACT_DETAIL_URL;
    /**
     * 校圈---发布校圈
     */
    public static String NOTE_ADD_URL;
    /**
     * 校圈---校圈列表
     */
    public static String NOTE_LIST_URL;
    /**
     * 校圈---校圈详情
     */
    public static String NOTE_DETAIL_URL;
    /**
     * 校圈---评论
     */
    public static String NOTE_REPLIES_URL;
    /**
     * 校圈---点赞/取消点赞
     */
    public static String NOTE_PRAISE_URL;
    /**
     * 获取部门年级班级
     */
    public static String GRADE_CLASS_LIST_URL;

    /**
     * 删除校圈
     */
    public static String NOTE_DELETE_URL;
    /**
     * 获取我的校圈列表
     */
    public static String MY_NOTE_LIST_URL;
    /**
     * 班级圈列表
     */
    public static String CLASS_NOTE_LIST_URL;
    /**
     * 会议列表
     */
    public static String MEETING_LIST_URL;
    /**
     * 会议室列表
     */
    public static String MEETING_ROOM_LIST_URL;
    /**
     * 会议类型列表
     */
    public static String MEETING_TYPE_LIST_URL;
    /**
     * 会议申请
     */
    public static String MEETING_ADD_URL;
    /**
     * 会议审核
     */
    public static String MEETING_ADD_EXAMINE;
    /**
     * 会议详情
     */
    public static String MEETING_DETAIL_URL;
    /**
     * 会议详情--参会人员状态
     */
    public static String MEETING_ATTEND_USER_STATUS;
    /**
     * 会议参会人员列表
     */
    public static String MEETING_ATTEND_USER_LIST_URL;
    /**
     * 会议室列表位置信息
     */
    public static String MEETING_ROOM_INFO_URL;
    /**
     * 会议撤销
     */
    public static String MEETING_CANCEL_URL;
    /**
     * 会议通知
     */
    public static String MEETING_NOTIFY_URL;
    /**
     * 会议签到--详情展示二维码
     */
    public static String MEETING_SIGN_DETAIL_URL;
    /**
     * 会议签到
     */
    public static String MEETING_SIGN_URL;
    /**
     * 会议签到通知相关人员
     */
    public static String MEETING_SIGN_NOTICE_URL;
    /**
     * 公文通知--类型列表
     */
    public static String NOTIFY_TYPE_LIST_URL;
    /**
     * 公文通知--列表
     */
    public static String NOTIFY_LIST_URL;
    /**
     * 公文通知--发布通知
     */
    public static String NOTIFY_ADD_URL;
    /**
     * 公文通知--通知详情
     */
    public static String NOTIFY_DETAIL_URL;
    /**
     * 首页Banner
     */
    public static String HOMEPAGE_BANNER_LIST_URL;
    /**
     * 首页推送通知列表
     */
    public static String HOMEPAGE_NOTIFY_LIST_URL;
    /**
     * 首页推送消息详情
     */
    public static String HOMEPAGE_NOTIFY_INFO_URL;
    /**
     * 首页推送消息---隐藏
     */
    public static String HOMEPAGE_HIDE_DELETE_URL;
    /**
     * 督查检查---上报
     */
    public static String INSPECT_ADD_URL;
    /**
     * 督查检查---列表
     */
    public static String INSPECT_LIST_URL;
    /**
     * 督查检查----详情
     */
    public static String INSPECT_DETAIL_URL;
    /**
     * 请假-获取请假类型列表
     */
    public static String LEAVE_TYPE_URL;
    /**
     * 请假-请假申请
     */
    public static String LEAVE_ADD_URL;
    /**
     * 请假-销假申请
     */
    public static String LEAVE_CANCEL_ADD_URL;
    /**
     * 请假-请假列表
     */
    public static String LEAVE_LIST_URL;
    /**
     * 请假-销假列表
     */
    public static String LEAVE_CANCEL_LIST_URL;
    /**
     * 请假-请假详情
     */
    public static String LEAVE_DETAIL_URL;
    /**
     * 销假-销假详情
     */
    public static String LEAVE_CANCEL_DETAIL_URL;
    /**
     * 请假-请假教师审批
     */
    public static String LEAVE_TAPPROVAL_URL;
    /**
     * 请假-请假家长审批
     */
    public static String LEAVE_SAPPROVAL_URL;
    /**
     * 请假-销假审批
     */
    public static String LEAVE_CANCEL_APPROVAL_URL;
    /**
     * 请假-请假撤销
     */
    public static String LEAVE_CANCEL_URL;
    /**
     * 请假-时长计算
     */
    public static String LEAVE_TIME_URL;
    /**
     * 请假-流程变更
     */
    public static String LEAVE_PROCESS_FLOW_URL;
    /**
     * 考勤-添加考勤
     */
    public static String ATTEND_ADD_URL;
    /**
     * 考勤-考勤列表
     */
    public static String ATTEND_LIST_URL;
    /**
     * 考勤-考勤详情
     */
    public static String ATTEND_DETAIL_URL;
    /**
     * 考勤-考勤修改
     */
    public static String ATTEND_DETAIL_UPDATE_URL;
    /**
     * 签到设置
     */
    public static String SIGNIN_SETTING_URL;
    /**
     * 签到信息获取
     */
    public static String SIGNIN_SETTING_INFI_URL;
    /**
     * 签到
     */
    public static String SIGNIN_ADD_URL;
    /**
     * 打卡签到
     */
    public static String SIGNIN_ADD_URL2;
    /**
     * 签到记录
     */
    public static String SIGNIN_LIST_URL;
    /**
     * 签到删除
     */
    public static String SIGNIN_DELETE_URL;
    /**
     * 签到异常申诉
     */
    public static String SIGNIN_EXCEPTION_ADD_URL;
    /**
     * 签到WiFi设置
     */
    public static String SIGNIN_IP_URL;
    /**
     * 签到获取审批人
     */
    public static String SIGNIN_TEACHER_EDIT_URL;
    /**
     * 签到异常申诉审批
     */
    public static String SIGNIN_EXCEPTION_APPROVE_URL;
    /**
     * 获取考勤统计
     */
    public static String ATTENDANCE_STATISTICS_URL;
    /**
     * 获取月度考勤统计
     */
    public static String ATTENDANCE_STATISTICS_MONTH_URL;
    /**
     * 批量处理申诉获取审核列表
     */
    public static String SIGNIN_APPEAL_LIST_URL;
    /**
     * 申诉审批/批量审批
     */
    public static String SIGNIN_APPEAL_APPROVAL_URL;
    /**
     * 申诉审批/批量审批限定条件
     */
    public static String SIGNIN_APPEAL_APPROVAL_CONDITION_URL;
    /**
     * 报修-获取报修类型列表
     */
    public static String REPAIR_TYPE_URL;
    /**
     * 报修-获取维修人员
     */
    public static String MAINTAIN_USER_LIST_URL;
    /**
     * 报修-报修申请
     */
    public static String REPAIR_ADD_URL;
    /**
     * 报修-报修列表
     */
    public static String REPAIR_LIST_URL;
    /**
     * 报修-报修详情
     */
    public static String REPAIR_DETATL_URL;
    /**
     * 报修-流程审批
     */
    public static String REPAIR_APPROVAL_URL;
    /**
     * 报修-维修反馈
     */
    public static String REPAIR_MAINRAIN_URL;
    /**
     * 报修-确定反馈
     */
    public static String REPAIR_MAINRAIN_SURE_URL;
    /**
     * 学生综评--项目接口
     */
    public static String ASSESS_TYPE_URL;
    /**
     * 学生综评-添加综评
     */
    public static String ASSESS_ADD_URL;
    /**
     * 学生综评--列表
     */
    public static String ASSESS_LIST_URL;
    /**
     * 学生综评--详情
     */
    public static String ASSESS_DETAIL_URL;
    /**
     * 学生列表
     */
    public static String STUDENT_LIST_URL;
    /**
     * 班级课表
     */
    public static String COURSE_QUERY_URL;
    /**
     * 学期
     */
    public static String SEMESTER_QUERY_URL;
    /**
     * 批次
     */
    public static String BATCH_QUERY_URL;
    /**
     * 科目
     */
    public static String SUBJECT_QUERY_URL;
    /**
     * 成绩列表
     */
    public static String SCORE_LIST_URL;
    /**
     * 成绩修改
     */
    public static String SCORE_ALTER_URL;
    /**
     * 班级录作业
     * 作业列表
     */
    public static String HOMEWORK_LIST_URL;
    /**
     * 班级录作业
     * 作业详情
     */
    public static String HOMEWORK_DETAIL_URL;
    /**
     * 班级录作业
     * 作业添加
     */
    public static String HOMEWORK_ADD_URL;
    /**
     * 班级录作业
     * 阅读详情列表
     */
    public static String HOMEWORK_READ_LIST_URL;
    /**
     * 班级录作业
     * 科目列表
     */
    public static String HOMEWORK_SUBJECT_LIST_URL;
    /**
     * 云盘列表
     */
    public static String DISK_LIST_PATH;
    /**
     * 新建文件夹
     */
    public static String NEW_DISK_PATH;
    /**
     * 删除盘符
     */
    public static String DELETE_DISK_PATH;
    /**
     * 文件上传云盘
     */
    public static String SAVE_CLOUD_PATH;
    /**
     * 共享云盘
     */
    public static String DISK_SHARE_PATH;
    /**
     * 修改云盘
     */
    public static String DISK_MODIFY_PATH;
    /**
     * 文件下载（云盘共享除外）
     */
    public static String DISK_FILE_DOWNLOAD_PATH;
    /**
     * 云盘共享列表
     */
    public static String DISK_SHARE_LIST_PATH;
    /**
     * 班主任信息
     */
    public static String CLASS_INFO_URL;
    /**
     * 多功能室使用列表
     */
    public static String MULTIFUNCTIONAL_LIST_URL;
    /**
     * 多功能室
     */
    public static String MULTIFUNCTIONAL_ROOM_URL;
    /**
     * 多功能室使用申请
     */
    public static String MULTIFUNCTIONAL_ADD_URL;
    /**
     * 多功能室使用申请编辑
     */
    public static String MULTIFUNCTIONAL_UPDATE_ADD_URL;
    /**
     * 教师所教科目
     */
    public static String SUBJECT_LIST_URL;
    /**
     * 资产申请-扫码
     */
    public static String ASSET_APPLY_SCAN_URL;
    /**
     * 资产申请-可领资产
     */
    public static String ASSET_CAN_APPLY_LIST_URL;
    /**
     * 资产申请-申请
     */
    public static String ASSET_APPLY_URL;
    /**
     * 资产申请-我的资产
     */
    public static String ASSET_MY_APPLY_URL;
    /**
     * 资产申请-资产列表
     */
    public static String ASSET_MY_APPLY_LIST_URL;
    /**
     * 资产申请-资产列表筛选
     */
    public static String ASSET_LOCATION_LIST_URL;
    /**
     * 资产申请-领用申请
     */
    public static String ASSET_COLLAR_APPLY_URL;
    /**
     * 资产申请-审批
     */
    public static String ASSET_APPROVE_URL;
    /**
     * 资产申请-领用确认
     */
    public static String ASSET_COLLAR_CONFIRM_URL;
    /**
     * 多功能室申请扫码
     */
    public static String MULTIFUNCTIONAL_APPLY_SCAN_URL;
    /**
     * 制定个人获取年级科目信息
     */
    public static String SUBJECT_LIST_PERSONAL_URL;
    /**
     * 获取科任老师列表
     */
    public static String EXCLASS_TEACHER_LIST_URL;
    /**
     * 更新科任老师
     */
    public static String EXCLASS_UPDATE_URL;
    /**
     * 查询科任老师信息
     */
    public static String EXCLASS_LIST_URL;
    /**
     * 获取自主选课列表
     */
    public static String EXCLASS_PERSONAL_LIST_URL;
    /**
     * 获取自主选课结果
     */
    public static String EXCLASS_FINISH_LIST_URL;
    /**
     * 意见反馈
     */
    public static String FEEDBACK_ADD_URL;
    /**
     * 微课列表
     */
    public static String WECLASS_LIST_URL;
    /**
     * 添加微课
     */
    public static String WECLASS_ADD_URL;
    /**
     * 视频封面更新
     */
    public static String WECLASS_VIDEO_COVER_URL;
    /**
     * 发送微课 获取教师年级 科目
     */
    public static String WECLASS_GRADE_SUBJECT_LIST_URL;
    /**
     * 浏览微课 增加一次
     */
    public static String WECLASS_BROWSER_COUNT_URL;
    /**
     * 转校
     */
    public static String TRANSFER_CLASS_URL;
    /**
     * 请假提醒
     */
    public static String NOTIFY_REMIND_URL;
    /**
     * 会议提醒
     */
    public static String MEETING_REMIND_URL;
    /**
     * 非公审批---添加申请
     */
    public static String GOODS_PURCHASE_ADD_URL;
    /**
     * 非公审批---申请列表
     */
    public static String GOODS_PURCHASE_LIST_URL;
    /**
     * 非公审批---物品类型
     */
    public static String GOODS_PURCHASE_TYPE_URL;
    /**
     * 非公审批---审批
     */
    public static String GOODS_PURCHASE_APPROVE_URL;
    /**
     * 非公审批---审批列表
     */
    public static String GOODS_PURCHASE_APPROVE_LIST_URL;
    /**
     * 临时外出获取时间长度
     */
    public static String TEMPORARYOUT_TIME_URL;
    /**
     * 临时外出申请
     */
    public static String TEMPORARYOUT_ADD_URL;
    /**
     * 公出列表
     */
    public static String TEMPORARYOUT_LIST_URL;
    /**
     * 公出审批
     */
    public static String TEMPORARYOUT_APPORVE_URL;
    /**
     * 临时外出回归提醒
     */
    public static String TEMPORARYOUT_VERIFY_URL;
    /**
     * 公出签到---临时外出签到
     */
    public static String SIGNIN_OUT_ADD_URL;
    /**
     * 公出签到---临时外出签到记录
     */
    public static String SIGNIN_OUT_LIST_URL;
    /**
     * 公出签到---临时外出签到情况
     */
    public static String SIGNIN_OUT_RECORD_LIST_URL;
    /**
     * 获取年级科目
     */
    public static String GRADE_SUBJECT_LIST;
    /**
     * 获取教材版本列表
     */
    public static String LESSON_VERSION_LIST_URL;
    /**
     * 根据教材版本获取目录
     */
    public static String LESSON_CHAPTER_PART_LIST;
    /**
     * 根据目录获取资源列表
     */
    public static String LESSON_PART_INFO_LIST;
    /**
     * 添加至常用课件
     */
    public static String LESSON_PART_INFO_LIST_FAVORITE;
    /**
     * 根据成绩获取各个等级的人数(学校)
     */
    public static String SCORE_ANALYSIS_CHART_SCHOOL;
    /**
     * 根据班级获取成绩详情(学校)
     */
    public static String SCORE_ANALYSIS_REPORT_CARD_SCHOOL;
    /**
     * 根据老师根据成绩获取各个等级的人数(班级)
     */
    public static String SCORE_ANALYSIS_CHART_CLASS;
    /**
     * 根据班级和指标获取班级成绩趋势(班级)
     */
    public static String SCORE_ANALYSIS_CHART_TREND_CLASS;
    /**
     * 班级成绩单(班级)
     */
    public static String SCORE_ANALYSIS_REPORT_CARD_CLASS;
    /**
     * 班级个人成绩单详情(班级)
     */
    public static String SCORE_ANALYSIS_REPORT_CARD_PERSON_INFO_CLASS;
    /**
     * 签到数据新 考核数据&&班级数据（班主任|学生会）
     */
    public static String SIGNIN_CLASS_LIST;
    /**
     * 考核班级|老师（班主任|学生会）
     */
    public static String CLASS_LIST_URL;
    /**
     * 签到统计
     */
    public static String SIGNIN_ANALYSIS_URL;
    /**
     * 班级列表带年级
     */
    public static String GRADE_CLASS_ALL_URL;
    /**
     * 校园文明信息添加
     */
    public static String CAMPUS_CIVILIZATION_ADD;
    /**
     * （看板）校园文明信息列表
     */
    public static String CAMPUS_CIVILIZATION_LIST;
    /**
     * （控制台我的）校园文明信息列表
     */
    public static String CAMPUS_CIVILIZATION_LIST_BY_MYSELF;
    /**
     * 校园文明信息删除
     */
    public static String CAMPUS_CIVILIZATION_DELETE;
    /**
     * 获取督导待检列表
     */
    public static String MORNING_INSPECT_CHECK_LIST_URL;
    /**
     * 获取督导列表
     */
    public static String MORNING_INSPECT_CHECK_LIST_PERSONAL_URL;
    /**
     * 获取督导类型
     */
    public static String MORNING_INSPECT_CHECK_TYPE_URL;
    /**
     * 督导成绩
     */
    public static String MORNING_INSPECT_CHECK_ADD_URL;
    /**
     * 督导成绩修改
     */
    public static String MORNING_INSPECT_CHECK_EDIT_URL;
    /**
     * 督导删除
     */
    public static String MORNING_INSPECT_CHECK_DELETE_URL;
    /**
     * 获取疾病类型
     */
    public static String MORNING_INSPECT_CHECK_DISEASE_TYPE_URL;
    /**
     * 获取疾病人员列表
     */
    public static String MORNING_INSPECT_CHECK_DISEASE_LIST_URL;
    /**
     * 上报结果
     */
    public static String MORNING_INSPECT_CHECK_ALL_ADD_URL;
    /**
     * 获取晨检结果分析
     */
    public static String MORNING_INSPECT_CHECK_ANALYSIS_URL;
    /**
     * 获取年级的异常上报统计
     */
    public static String MORNING_INSPECT_CHECK_ANALYSIS_GRADE_URL;
    /**
     * Has no description. It is assigned in updateUrl from ip under the disease segment and stays
     * null before that call.
     */
    public static String MORNING_INSPECT_CHECK_CLASS_LIST_URL;
    /**
     * Also assigned only in updateUrl under the disease segment, next to the field above.
     */
    public static String MORNING_INSPECT_CHECK_PERSONAL_LIST_URL;
    //提交考勤结果
    public static String MORNING_INSPECT_CHECK_FULL_CLASS_ADD_URL;

    //我的班级考勤列表
    public static String MORNING_INSPECT_CHECK_FULL_CLASS_LIST_URL;

    //获取全部年级班级晨检情况
    public static String MORNING_INSPECT_CHECK_ANALYSIS_FULL_CLASS_LIST_URL;

    //获取自己班级内缺勤和异常学生
    public static String MORNING_INSPECT_CHECK_CLASS_STUDENT_INFO_LIST_URL;

    //获取全部年级班级未晨检情况
    public static String MORNING_INSPECT_CHECK_ANALYSIS_NOT_REPORT_CLASS_LIST_URL;

    //未晨检班级督办
    public static String MORNING_INSPECT_CHECK_UNREPORT_CLASS_REMIND_URL;


    //邮件---发件
    public static String EMAIL_SEND_URL;
    //邮件---收件箱
    public static String EMAIL_RECEIVE_LIST_URL;
    //邮件---收件箱详情
    public static String EMAIL_RECEIVE_DETAIL_URL;
    //邮件---发件箱
    public static String EMAIL_SEND_LIST_URL;
    //邮件---发件箱详情
    public static String EMAIL_SEND_DETAIL_URL;
    //邮件---发件箱、收件箱删除
    public static String EMAIL_DELETE_URL;
    //邮件---发件箱、收件箱 标记未读
    public static String EMAIL_MARK_READ_URL;
    //隐患排查---上报隐患
    public static String HIDDEN_TROUBLE_INVESTIGATION_ADD_URL;
    //隐患排查---隐患列表
    public static String HIDDEN_TROUBLE_INVESTIGATION_LIST_URL;
    //隐患排查---隐患级别
    public static String HIDDEN_TROUBLE_INVESTIGATION_RANK_LIST_URL;
    //隐患排查---隐患类型
    public static String HIDDEN_TROUBLE_INVESTIGATION_TYPE_LIST_URL;
    //隐患排查---原因
    public static String HIDDEN_TROUBLE_INVESTIGATION_REASON_LIST_URL;
    //隐患排查---确定指派分派
    public static String HIDDEN_TROUBLE_INVESTIGATION_SURE_ASSIGN_URL;
    //隐患排查---指派反馈
    public static String HIDDEN_TROUBLE_INVESTIGATION_FEEDBACK_URL;
    //隐患排查---隐患确认
    public static String HIDDEN_TROUBLE_INVESTIGATION_CONFIRM_URL;
    //隐患排查---学校统计分析划分图结果
    public static String HIDDEN_TROUBLE_INVESTIGATION_SCHOOL_ANALYSE_URL;
    //隐患排查---学校统计分析细节结果（巡察记录）
    public static String HIDDEN_TROUBLE_INVESTIGATION_SCHOOL_ANALYSE_LIST_URL;
    //隐患排查---学校统计分析报表
    public static String HIDDEN_TROUBLE_INVESTIGATION_SCHOOL_REPORT_FORM_ANALYSE_URL;
    //隐患排查---督办
    public static String HIDDEN_TROUBLE_INVESTIGATION_REMIND_URL;
    //贫困学生救助--添加贫困人员
    public static String HELP_THE_POOR_ADD_URL;
    //贫困学生救助--贫困人员列表
    public static String HELP_THE_POOR_LIST_URL;
    //贫困学生救助--贫困人员修改
    public static String HELP_THE_POOR_EDIT_URL;
    //贫困学生救助--贫困人员删除
    public static String HELP_THE_POOR_DELETE_URL;
    //首页权限获取
    public static String MODEL_PERMISSION_LIST_URL;
    //网络安全--通知应急预案
    public static String NET_SAFE_EXCEPTION_SCHEME_RESULT_LIST_URL;
    //网络安全上报
    public static String NET_SAFE_ADD_URL;
    //网络安全事件列表
    public static String NET_SAFE_LIST_URL;
    //本周动态列表
    public static String BREAKING_NEWS_WEEK_LIST_URL;
    //本期通知
    public static String BREAKING_NEWS_SEMESTER_LIST_URL;
    /**
     * 添加教学研查的意见评价
     */
    public static String TEACHING_AND_SEARCH_FEEDBACK_ADD_URL;
    /**
     * 教学研查的意见评价列表
     */
    public static String TEACHING_AND_SEARCH_FEEDBACK_LIST_URL;
    /**
     * 课表批注详情
     */
    public static String TEACHING_AND_SEARCH_SCHEDULE_DETAIL_URL;
    /**
     * 教研课表模板
     */
    public static String TEACHING_AND_SEARCH_MODEL_LIST_URL;
    /**
     * 教研课表列表
     */
    public static String TEACHING_AND_SEARCH_SCHEDULE_LIST_URL;
    /**
     * 添加教研课表
     */
    public static String TEACHING_AND_SEARCH_SCHEDULE_ADD_URL;
    /**
     * 个人待报送列表统计
     */
    public static String TEACHING_AND_SEARCH_SCHEDULE_UNSEND_PERSONAL_LIST_URL;
    /**
     * 添加我的日程
     */
    public static String SCHEDULE_ADD_URL;
    /**
     * 我的日程列表
     */
    public static String SCHEDULE_LIST_URL;
    /**
     * 删除我的日程
     */
    public static String SCHEDULE_DELETE_URL;
    /**
     * 教研公开课列表
     */
    public static String TEACHING_AND_SEARCH_COURSE_LIST_URL;
    /**
     * 节次列表
     */
    public static String TEACHING_AND_SEARCH_COURSE_SECTION_LIST_URL;
    /**
     * 公开课报名
     */
    public static String TEACHING_AND_SEARCH_COURSE_SIGN_UP_URL;
    /**
     * 公开课发布
     */
    public static String TEACHING_AND_SEARCH_COURSE_PUBLISH_URL;
    /**
     * 公开课签到
     */
    public static String TEACHING_AND_SEARCH_COURSE_SIGN_IN_URL;
    /**
     * 公开课取消发布
     */
    public static String TEACHING_AND_SEARCH_COURSE_DELETE_URL;
    /**
     * 所有教研科目
     */
    public static String ALL_SUBJECT_LIST_URL;
    /**
     * 所有教研节次
     */
    public static String ALL_SECTION_LIST_URL;
    /**
     * 签到确定状态统计列表 班主任(班级列表)
     */
    public static String TEACHING_AND_SEARCH_SIGN_UP_SURE_LIST_URL;
    /**
     * 签到确认列表
     */
    public static String TEACHING_AND_SEARCH_SIGN_UP_SURE_ADD_LIST_URL;
    /**
     * 签到确认
     */
    public static String TEACHING_AND_SEARCH_SIGN_UP_SURE_ADD_URL;
    /**
     * 我的签到列表
     */
    public static String TEACHING_AND_SEARCH_SIGN_UP_MY_LIST_URL;
    /**
     * 相关到我的
     */
    public static String TEACHING_AND_SEARCH_RELEVANT_TO_MY_LIST_URL;
    /**
     * 相关到我的详情
     */
    public static String TEACHING_AND_SEARCH_RELEVANT_TO_MY_INFO_URL;
    /**
     * 参加的教学评价
     */
    public static String TEACHING_AND_SEARCH_EVALUATEING_LIST_URL;
    /**
     * 我的教学评价
     */
    public static String TEACHING_AND_SEARCH_EVALUATED_LIST_URL;
    /**
     * 教学评价提交
     */
    public static String TEACHING_AND_SEARCH_EVALUATED_ADD_URL;
    /**
     * 个人评价统计
     */
    public static String TEACHING_AND_SEARCH_PERSONAL_ANALYSIS_URL;
    /**
     * 个人老师---老师待报送
     */
    public static String TEACHING_AND_SEARCH_PERSONAL_SEND_LIST_URL;
    /**
     * 全校评价统计结果
     */
    public static String TEACHING_AND_SEARCH_SCHOOL_ANALYSIS_COUNT_URL;
    /**
     * 全校评价统计结果,参考分析
     */
    public static String TEACHING_AND_SEARCH_SCHOOL_ANALYSIS_CHART_URL;
    /**
     * 签到/公开课确认
     */
    public static String TEACHING_AND_SEARCH_SIGN_IN_CONFIRM_URL;
    /**
     * 全校/个人公开课
     */
    public static String TEACHING_AND_SEARCH_SCHOOL_AND_PERSON_COURSE_URL;
    /**
     * 全校/个人公开课详情
     */
    public static String TEACHING_AND_SEARCH_SCHOOL_AND_PERSON_COURSE_INFO_URL;
    /**
     * 听课评价结果查询
     */
    public static String TEACHING_AND_SEARCH_LISTEN_TO_CLASS_EVALUATION_INFO_URL;
    /**
     * 获取多功能室列表
     */
    public static String MULTIFUNCTIONAL_ROOM_LIST_URL;

    /**
     * 午餐项目的url
     */
    public static String LUNCH_PROJECT_DAILY_MENU_LIST_URL;
    /**
     * Like every lunch field, this is assigned only in updateLunchProjectUrl. Its base may carry a
     * replaced port, so the lunch endpoints can target a different port than the mobileCampus
     * ones.
     */
    public static String LUNCH_PROJECT_STUDENT_LIST_URL;
    /**
     * The attendance save, history list and history detail fields share the lunchRecipes segment
     * with the menu and student list.
     */
    public static String LUNCH_PROJECT_ATTENDANCE_ADD_URL;
    public static String LUNCH_PROJECT_ATTENDANCE_HISTORY_LIST_URL;
    public static String LUNCH_PROJECT_ATTENDANCE_DETAIL_LIST_URL;
    /**
     * The feedback and substitute-teacher fields share the lunchFeed segment.
     */
    public static String LUNCH_PROJECT_LIVE_ADD_URL;
    public static String LUNCH_PROJECT_LIVE_LIST_URL;
    public static String LUNCH_PROJECT_CLASS_LEADER_LIST_URL;
    public static String LUNCH_PROJECT_CLASS_LEADER_ADD_URL;
    public static String LUNCH_PROJECT_CLASS_LEADER_CANCEL_URL;
    public static String LUNCH_PROJECT_CLASS_LEADER_SURE_URL;
    public static String LUNCH_PROJECT_CLASS_LEADER_APPLY_LIST_URL;
    /**
     * The class list, image upload, patrol list, arrival and hygiene fields share the lunchPatrol
     * segment.
     */
    public static String LUNCH_PROJECT_CLASS_LIST_URL;
    public static String LUNCH_PROJECT_PATROL_FILE_UPLOAD_URL;
    public static String LUNCH_PROJECT_PATROL_CLASS_LIST_URL;
    public static String LUNCH_PROJECT_PATROL_ARRIVE_URL;
    public static String LUNCH_PROJECT_PATROL_HYGIENE_URL;
    /**
     * The food avoidance and meal add-or-stop fields share the lunchConfirm segment.
     */
    public static String LUNCH_PROJECT_AVOID_FOOD_STUDENT_LIST_URL;
    public static String LUNCH_PROJECT_ADD_AND_STOP_MEAL_LIST_URL;
    public static String LUNCH_PROJECT_CLASS_MEAL_LIST_URL;
    public static String LUNCH_PROJECT_ADD_AND_STOP_MEAL_RECORD_URL;
    public static String LUNCH_PROJECT_ADD_AND_STOP_MEAL_PASS_RECORD_URL;
    public static String LUNCH_PROJECT_ADD_AND_STOP_MEAL_APPROVE_URL;
    /**
     * The payment fields and the dining student list share the pay segment.
     */
    public static String LUNCH_PROJECT_CURRENT_PAY_STUDENT_LIST_URL;
    public static String LUNCH_PROJECT_PASS_PAY_STUDENT_LIST_URL;
    public static String LUNCH_PROJECT_CURRENT_PAY_STUDENT_CONFIRM_URL;
    public static String LUNCH_PROJECT_PASS_PAY_LIST_URL;
    public static String LUNCH_PROJECT_EAT_MEAL_STUDENT_LIST_URL;

    /**
     * Builds a preview request from the value stored under the key onlinePreviewUrl, read through
     * SpUtils with the given context. It appends the onlinePreview path, the file path as the url
     * query parameter, and needEncode set to 1. Nothing is inserted before onlinePreview, so the
     * stored base should end with a slash. This method applies no URL encoding to filePath.
     */
    public static String getPreviewUrl(Context context, String filePath){
        // Unlike the endpoint fields, the base is read on every call, so a changed stored value
        // takes effect without calling any update method.
        return SpUtils.readStringValue(context,"onlinePreviewUrl") +"onlinePreview?url=" + filePath + "&needEncode=1";

    }

    /**
     * Derives the lunch service base from the same server address used for mobileCampus. The
     * result goes into ip, and every lunch field is then rebuilt from it. When the address carries
     * a port, that port and anything after it are replaced with a fixed port and the app segment.
     * Otherwise app is appended directly.
     */
    public static void updateLunchProjectUrl(String tempUrl) {

        // Counting colons tells whether a port is present: a scheme alone gives one colon, a
        // scheme plus a port gives two.
        int count = countString(tempUrl,":");

        // For a base with a scheme, host and port 8012, count is 2. getLunchUrl keeps everything
        // before the second colon, and ip becomes that text plus :8076/app. Any path after the
        // original port, a trailing slash included, is dropped.
        if (count > 1) {
            //说明地址同时带协议和端口
            ip = getLunchUrl(tempUrl) + ":8076/app";
        }else {
            // With one colon or none, the value is used as is, so it needs its own trailing slash
            // for app to become a separate path segment.
            ip = tempUrl + "app";
        }
        // Every lunch assignment reads ip, so they have to follow the branch above. Each field
        // stays null until this method has run.
        LUNCH_PROJECT_DAILY_MENU_LIST_URL = ip + "/lunchRecipes/recipesList";
        LUNCH_PROJECT_STUDENT_LIST_URL = ip + "/lunchRecipes/studentClassInfo";
        LUNCH_PROJECT_ATTENDANCE_ADD_URL = ip + "/lunchRecipes/studentInfoSave";
        LUNCH_PROJECT_ATTENDANCE_HISTORY_LIST_URL = ip + "/lunchRecipes/historyClassList";
        LUNCH_PROJECT_ATTENDANCE_DETAIL_LIST_URL = ip + "/lunchRecipes/historyList";
        // The lunchFeed assignments start here and run through the replacement list.
        LUNCH_PROJECT_LIVE_ADD_URL = ip + "/lunchFeed/teacherFeedback";
        LUNCH_PROJECT_LIVE_LIST_URL = ip + "/lunchFeed/teacherFeedbackList";
        LUNCH_PROJECT_CLASS_LEADER_LIST_URL = ip + "/lunchFeed/canReplaceTeacherList";
        LUNCH_PROJECT_CLASS_LEADER_ADD_URL = ip + "/lunchFeed/teacherReplace";
        LUNCH_PROJECT_CLASS_LEADER_CANCEL_URL = ip + "/lunchFeed/revokeReplaceTeacher";
        LUNCH_PROJECT_CLASS_LEADER_SURE_URL = ip + "/lunchFeed/approvalReplaceTeacher";
        LUNCH_PROJECT_CLASS_LEADER_APPLY_LIST_URL = ip + "/lunchFeed/replaceList";
        // The lunchPatrol assignments follow, through the hygiene check.
        LUNCH_PROJECT_CLASS_LIST_URL = ip + "/lunchPatrol/lunchClassList";
        LUNCH_PROJECT_PATROL_FILE_UPLOAD_URL = ip + "/lunchPatrol/imageUpload";
        LUNCH_PROJECT_PATROL_CLASS_LIST_URL = ip + "/lunchPatrol/lunchClassListInfo";
        LUNCH_PROJECT_PATROL_ARRIVE_URL = ip + "/lunchPatrol/leaderCheckAdd";
        LUNCH_PROJECT_PATROL_HYGIENE_URL = ip + "/lunchPatrol/healthCheckAdd";
        // The lunchConfirm assignments follow, through the dinner verification.
        LUNCH_PROJECT_AVOID_FOOD_STUDENT_LIST_URL = ip + "/lunchConfirm/avoidFoodList";
        LUNCH_PROJECT_ADD_AND_STOP_MEAL_LIST_URL = ip + "/lunchConfirm/dinnerVerifyList";
        LUNCH_PROJECT_CLASS_MEAL_LIST_URL = ip + "/lunchConfirm/diningClassList";
        LUNCH_PROJECT_ADD_AND_STOP_MEAL_RECORD_URL = ip + "/lunchConfirm/personalList";
        LUNCH_PROJECT_ADD_AND_STOP_MEAL_PASS_RECORD_URL = ip + "/lunchConfirm/list";
        LUNCH_PROJECT_ADD_AND_STOP_MEAL_APPROVE_URL = ip + "/lunchConfirm/dinnerVerify";
        // The pay assignments close the method.
        LUNCH_PROJECT_CURRENT_PAY_STUDENT_LIST_URL = ip + "/pay/studentList";
        LUNCH_PROJECT_PASS_PAY_STUDENT_LIST_URL = ip + "/pay/historicalInfo";
        LUNCH_PROJECT_CURRENT_PAY_STUDENT_CONFIRM_URL = ip + "/pay/confirm";
        LUNCH_PROJECT_PASS_PAY_LIST_URL = ip + "/pay/historicalRecords";
        LUNCH_PROJECT_EAT_MEAL_STUDENT_LIST_URL = ip + "/pay/benClassStudentList";
    }
    /**
     * The order matters. The lunch update runs first and the mobileCampus update second, so ip
     * finishes as the mobileCampus base. Swapping the calls would leave ip holding the lunch base,
     * while every derived field would still be right, because each method builds its own fields
     * before returning.
     */
    public static void updateAllUrl(String tempUrl) {
        // Runs first, so its value of ip is only temporary.
        updateLunchProjectUrl(tempUrl);
        // Runs last, so its value of ip is the one left in the shared field.
        updateUrl(tempUrl);
    }


    /**
     * Returns the part of url before its second colon, which removes a port and everything after
     * it. At least two colons are needed. With fewer, the inner indexOf returns -1 and substring
     * throws StringIndexOutOfBoundsException. updateLunchProjectUrl avoids this by calling it only
     * when countString found more than one colon. A null url throws NullPointerException.
     */
    public static String getLunchUrl(String url) {
        //输入 http://203.0.113.10:8012 返回 http://203.0.113.10
        int index = url.indexOf(":");
        // Writes the first colon's position to standard output on every call. It has no effect on
        // the returned value.
        System.out.println(index);
        // Searching again from index + 1 finds the second colon, and the substring stops just
        // before it. If the colons sit at 4 and 19, the result is characters 0 through 18: the
        // scheme, separator and host, without the port.
        String s = url.substring(0, url.indexOf(":", index + 1));
        return s;

    }

    /**
     * Counts how often B occurs in A. It finds the first match, cuts A to the text after the
     * match's first character, and restarts the scan. Because each hit advances only one
     * character, a multi-character B can be counted overlapping, so aa in aaa counts 2. For the
     * single colon used by updateLunchProjectUrl, it is a plain occurrence count. A null A or B
     * throws NullPointerException.
     */
    public static int countString(String A, String B) {
        // Stays zero when B never occurs in A.
        int count = 0;
        // The condition is re-evaluated on each pass, so the bound shrinks as A is cut. Each pass
        // calls indexOf over the whole of A, so the work grows with the square of the length.
        for (int i = 0; i <= A.length(); i++) {
            // The match position is taken in the already shortened A and compared against the
            // running i, which restarts from 0 after each hit so the two stay in step.
            if (A.indexOf(B) == i) {
                // Drops the text up to and including the first character of the match. With a
                // colon at 4 in a 24-character A, the 19 characters after it remain, and the next
                // search finds the following colon in them. Only the local A changes; the caller's
                // string is not modified.
                A = A.substring(i + 1, A.length());
                // For a scheme and port, the first hit at 4 gives 1. The second colon is found
                // once i reaches its new position in the shortened text, which gives 2.
                count++;
                // Setting i to -1 lets the loop increment bring it back to 0, so the next scan
                // starts at the front of the shortened A.
                i = -1;
            }
        }
        // After the last hit, i climbs to the end of the remaining text without another match, and
        // the accumulated count is returned.
        return count;
    }
}
