/*
 * Holds one row of public string fields and doubles as a Comparator, so any instance can sort a
 * list of rows by score.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.Comparator;

public class Score implements Comparator<Score> {
    public String id;
    public String student_name;
    public String photo;
    public String score;
    public String subjectName;

    @Override
    public String toString() {
        return "Score{" +
                "id='" + id + '\'' +
                ", student_name='" + student_name + '\'' +
                ", photo='" + photo + '\'' +
                ", score='" + score + '\'' +
                ", subjectName='" + subjectName + '\'' +
                '}';
    }

    @Override
    public int compare(Score o1, Score o2) {
        // Parses both scores as whole numbers. A null or non-numeric score, such as "85.5", throws
        // NumberFormatException during the sort. The receiving instance's own fields are ignored.
        int i = Integer.valueOf(o1.score);
        int i1 = Integer.valueOf(o2.score);
        // descending by score
        return Integer.compare(i1, i);
    }
}
