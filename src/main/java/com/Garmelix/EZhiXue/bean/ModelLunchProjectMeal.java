/*
 * Carries code, msg and flag text plus a list of LunchClassListInfo. It has no toString of its
 * own, so printing it yields only the class name and hash code, not its fields.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class ModelLunchProjectMeal {

    /**
     * code : 200
     * msg : success
     * lunchClassListInfo : [{"lunchOtherName":"","gradeList":[{"lunchdate":"2018/09/06","studentList":[{"studentName":"12学生23","flag":"0","classId":"3bf19fcdb6bb4c81be2dd13be5ecc98a","replaceId":"","studentCount":"30","previousWeek":"-1","gradeName":"三年级","studentId":"ihgt8efdwecxa2s45","className":"三年级三班","gradeId":"52cbfc8f18ab4263817b1944575cd6eb","sex":"1","replaceSign":"0"},{"studentName":"12学生75","flag":"0","classId":"3bf19fcdb6bb4c81be2dd13be5ecc98a","replaceId":"","studentCount":"30","previousWeek":"-1","gradeName":"三年级","studentId":"ihgt8efdwecxa2s69","className":"三年级三班","gradeId":"52cbfc8f18ab4263817b1944575cd6eb","sex":"1","replaceSign":"0"}]},{"lunchdate":"2018/09/07","studentList":[{"studentName":"12学生19","flag":"0","classId":"3bf19fcdb6bb4c81be2dd13be5ecc98a","replaceId":"","studentCount":"30","previousWeek":"1","gradeName":"三年级","studentId":"ihgt8efdwecxa2s41","className":"三年级三班","gradeId":"52cbfc8f18ab4263817b1944575cd6eb","sex":"1","replaceSign":"0"},{"studentName":"12学生21","flag":"0","classId":"3bf19fcdb6bb4c81be2dd13be5ecc98a","replaceId":"","studentCount":"30","previousWeek":"1","gradeName":"三年级","studentId":"ihgt8efdwecxa2s43","className":"三年级三班","gradeId":"52cbfc8f18ab4263817b1944575cd6eb","sex":"1","replaceSign":"0"},{"studentName":"12学生67","flag":"0","classId":"3bf19fcdb6bb4c81be2dd13be5ecc98a","replaceId":"","studentCount":"30","previousWeek":"1","gradeName":"三年级","studentId":"ihgt8efdwecxa2s61","className":"三年级三班","gradeId":"52cbfc8f18ab4263817b1944575cd6eb","sex":"1","replaceSign":"0"},{"studentName":"12学生71","flag":"0","classId":"3bf19fcdb6bb4c81be2dd13be5ecc98a","replaceId":"","studentCount":"30","previousWeek":"1","gradeName":"三年级","studentId":"ihgt8efdwecxa2s65","className":"三年级三班","gradeId":"52cbfc8f18ab4263817b1944575cd6eb","sex":"1","replaceSign":"0"},{"studentName":"12学生73","flag":"0","classId":"3bf19fcdb6bb4c81be2dd13be5ecc98a","replaceId":"","studentCount":"30","previousWeek":"1","gradeName":"三年级","studentId":"ihgt8efdwecxa2s67","className":"三年级三班","gradeId":"52cbfc8f18ab4263817b1944575cd6eb","sex":"1","replaceSign":"0"}]}]}]
     */

    public String code;
    /**
     * code and msg are strings, so a status check compares text, such as the 200 in the sample,
     * rather than an int.
     */
    public String msg;
    public String flag;
    /**
     * Null, not empty, when the data leaves it out, since nothing initializes it. The sample above
     * nests three levels: each entry holds a gradeList of dated groups, and each group holds its
     * own studentList, so reaching one student takes three nested loops.
     */
    public List<LunchClassListInfo> lunchClassListInfo;

}
