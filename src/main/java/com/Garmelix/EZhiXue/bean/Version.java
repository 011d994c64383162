/*
 * Plain holder of five public string fields with no parsing, so forceUpdate stays text rather than
 * a boolean and callers must interpret it. toString prints each field quoted, and null fields as
 * null.
 */
package com.Garmelix.EZhiXue.bean;

public class Version {

    public String android_version;
    public String android_url;
    public String android_content;
    public String client_type;
    public String forceUpdate;

    @Override
    public String toString() {
        return "Version{" +
                "android_version='" + android_version + '\'' +
                ", android_url='" + android_url + '\'' +
                ", android_content='" + android_content + '\'' +
                ", client_type='" + client_type + '\'' +
                ", forceUpdate='" + forceUpdate + '\'' +
                '}';
    }
}
