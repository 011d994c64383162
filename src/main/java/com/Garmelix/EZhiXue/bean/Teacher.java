/*
 * Teacher entry holding grade, subject, name and group strings, plus a mutable isChecked flag for
 * selection; toString prints every field except groupName.
 */
package com.Garmelix.EZhiXue.bean;

public class Teacher {
    public String grade_id;
    public String photo;
    public String position_user;
    public String gradeName;
    public String subject_id;
    public String userName;
    /**
     * Primitive field, so it starts false for each new Teacher until it is set.
     */
    public boolean isChecked;
    public String groupName;

    @Override
    public String toString() {
        return "Teacher{" +
                "grade_id='" + grade_id + '\'' +
                ", photo='" + photo + '\'' +
                ", position_user='" + position_user + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", subject_id='" + subject_id + '\'' +
                ", userName='" + userName + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
