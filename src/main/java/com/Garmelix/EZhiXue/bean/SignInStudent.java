/*
 * Holds one student's attendance details as public strings, including codes, device and card ids
 * and sign-in flags, with a toString that prints every field.
 */
package com.Garmelix.EZhiXue.bean;

public class SignInStudent {
    public String studentName;
    public String studentCode;
    public String gradeClass;
    public String cardId;
    public String deviceId;
    public String attStatus;
    public String date;
    public String flag;
    /**
     * A String, not a boolean, so callers must compare its text value rather than test it as a
     * flag.
     */
    public String isSignIn;

    @Override
    public String toString() {
        return "SignInStudent{" +
                "studentName='" + studentName + '\'' +
                ", studentCode='" + studentCode + '\'' +
                ", gradeClass='" + gradeClass + '\'' +
                ", cardId='" + cardId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", attStatus='" + attStatus + '\'' +
                ", date='" + date + '\'' +
                ", flag='" + flag + '\'' +
                ", isSignIn='" + isSignIn + '\'' +
                '}';
    }
}
