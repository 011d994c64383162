package com.Garmelix.EZhiXue.base;

/**
 * Values shared by the whole app: the package that server-named screens are looked up in, the
 * logged-in user's fields as the login stores them, and the request key.
 */
public class GlobalValue {

    public static final String CLASS_ACTIVITY_ABSOLUTE_PATH = "com.Garmelix.EZhiXue.activity.";

    public static final String DOWNLOAD_PATH = "EZhiXue/download";

    public static String key = "";

    public static String token;
    public static String user_id;
    public static String teacher_id;
    public static String userName;
    public static String password;
    public static String name;
    public static String position;
    public static String photo;
    public static String flag;
}
