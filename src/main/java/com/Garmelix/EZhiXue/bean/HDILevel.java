package com.Garmelix.EZhiXue.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class HDILevel implements IPickerViewData {
    /**
     * 字段	类型	必输	说明
     dangerGrade	int	Y	隐患等级代码
     name	String	Y	隐患等级名称
     */

    public String dangerGrade;
    public String name;

    /**
     * The picker shows name. dangerGrade is documented as int but held as a String.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

}
