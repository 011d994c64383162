/*
 * Hazard type item with its code, display name, lead user and count, listed in a picker by
 * dangerTypeName.
 */
package com.Garmelix.EZhiXue.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 隐患信息点
 */
public class HDIType implements IPickerViewData {


    /**
     * <data>
     * <dangerType>5</dangerType>, <dangerTypeName>方案</dangerTypeName>,
     * <leadUser>3p001,</leadUser> <count>10</count>
     * </data>
     */
    public String dangerType;
    public String dangerTypeName;
    public String leadUser;
    public String count;
    /**
     * The only int field, and absent from the sample data above, unlike the string fields.
     */
    public int colorId;

    @Override
    public String getPickerViewText() {
        return dangerTypeName;
    }

    @Override
    public String toString() {
        return "HDIType{" +
                "dangerType='" + dangerType + '\'' +
                ", dangerTypeName='" + dangerTypeName + '\'' +
                ", leadUser='" + leadUser + '\'' +
                ", count='" + count + '\'' +
                ", colorId=" + colorId +
                '}';
    }
}
