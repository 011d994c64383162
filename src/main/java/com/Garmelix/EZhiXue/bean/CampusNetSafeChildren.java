/*
 * Holds one entry of twelve public strings with a toString listing all of them. The fields
 * exception_type, handle_programme and handle_result each sit beside a matching Name field, and
 * is_exception starts at "0" while the rest start null.
 */
package com.Garmelix.EZhiXue.bean;

public class CampusNetSafeChildren {

    /**
     * Defaults to "0" for every new instance, so an entry that never sets it prints and compares
     * as "0".
     */
    public String is_exception = "0";
    public String exception_type;
    public String exception_typeName;
    public String exception_num;
    public String handle_programme;
    public String handle_programmeName;
    public String handle_result;
    public String handle_resultName;
    public String create_time;
    public String remark;
    public String programme_remark;
    public String over_time;

    @Override
    public String toString() {
        return "CampusNetSafeChildren{" +
                "is_exception='" + is_exception + '\'' +
                ", exception_type='" + exception_type + '\'' +
                ", exception_typeName='" + exception_typeName + '\'' +
                ", exception_num='" + exception_num + '\'' +
                ", handle_programme='" + handle_programme + '\'' +
                ", handle_programmeName='" + handle_programmeName + '\'' +
                ", handle_result='" + handle_result + '\'' +
                ", handle_resultName='" + handle_resultName + '\'' +
                ", create_time='" + create_time + '\'' +
                ", remark='" + remark + '\'' +
                ", programme_remark='" + programme_remark + '\'' +
                ", over_time='" + over_time + '\'' +
                '}';
    }
}
