/*
 * A picker entry: getPickerViewText shows the name, and the id field keeps the code that goes with
 * it.
 */
package com.Garmelix.EZhiXue.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 隐患可能原因
 */
public class HDIReason implements IPickerViewData {

    public String id;//原因代码 reasonType
    public String name;//原因名称

    public HDIReason(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
