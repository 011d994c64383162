/*
 * Pairs a total count, kept as text, with a list of ModelRowData rows.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class ModelRowPage {

    public String total;
    public List<ModelRowData> rows;

}
