/*
 * Holds one recipe entry: supply dates, supplier name, address and icon, a photo, a food name and
 * its nested listInfo.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class LunchRecipesList {

    /*
     * name: 供应日期，多个使用逗号分割
     * */
    public String name;
    public String companyName;//供应商公司名称
    public String companyAddress;//供应商地址
    public String companyPhoto;  //供应商图标
    public String photo;
    public String foodName;
    public List<ListInfo> listInfo;


}
