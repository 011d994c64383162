package com.Garmelix.EZhiXue.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 物品类别: one level of the goods category picker; the picker shows name, id is sent.
 */
public class GoodsType implements IPickerViewData {
    public String id;
    public String name;

    public GoodsType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
