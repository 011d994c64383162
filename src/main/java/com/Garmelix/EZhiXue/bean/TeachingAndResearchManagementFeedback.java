/*
 * Feedback record joining a session's grade, class, title, time, teacher and subject with the
 * feedback author, time, content and isOpen.
 */
package com.Garmelix.EZhiXue.bean;

public class TeachingAndResearchManagementFeedback {
    public String gradeName;
    public String className;
    public String title;
    public String classTime;
    public String teacherName;
    public String subjectName;
    public String feedbackPhoto;
    public String feedbackUserName;
    public String feedbackTime;
    public String feedbackContent;
    public String isOpen;
}
