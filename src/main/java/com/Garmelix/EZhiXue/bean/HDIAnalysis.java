package com.Garmelix.EZhiXue.bean;

/**
 *   名称：隐患 统计
 */

public class HDIAnalysis {

    /**
     * {@code
     * <row>
     * *<confirm_reason_type/>
     * *<confirm_reasonTypeName />
     * *<month>01</month>
     * *<typeName>累计隐患</typeName>
     * *<prosessingCount>0</prosessingCount>
     * *<prosessedCount>0</prosessedCount>
     * *<delayCount>0</delayCount>
     * *<totalCount>0</totalCount>
     * *<count>0</count>
     * </row>
     * }
     */
    public String confirm_reason_type;
    public String confirm_reasonTypeName;

    /**
     * Month and all counts are kept as received strings, e.g. month "01" and count "0", so parse
     * them before arithmetic.
     */
    public String month;
    public String typeName;
    public String delayCount;
    public String totalCount;
    public String count;
    public String prosessingCount;
    public String prosessedCount;
}
