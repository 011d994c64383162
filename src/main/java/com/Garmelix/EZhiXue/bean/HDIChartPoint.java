package com.Garmelix.EZhiXue.bean;

public class HDIChartPoint {

    // 有可能返回数据 为 null ==================
    /**
     * {@code  <row>
     * <month />
     * <count />
     * </row>
     * }
     */
    public String month;
    /**
     * Both fields can be null, per the note above, so check before parsing count.
     */
    public String count;
}
