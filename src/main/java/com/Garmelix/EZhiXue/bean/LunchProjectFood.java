/*
 * Data holder for a food item with its cover image, food name, supply dates, supplier company
 * details and a nested listInfo list. toString joins every field, and listInfo is printed through
 * List.toString, which calls each ListInfo element's own toString.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class LunchProjectFood {

    public String cover;      //封面
    public String foodName;   //食品名称
    public String name;       //供应日期，多个使用逗号分割
    public String companyName;//供应商公司名称
    public String companyAddress;//供应商地址
    public String companyPhoto;  //供应商图标
    public List<ListInfo> listInfo;

    @Override
    public String toString() {
        return "LunchProjectFood{" +
                "cover='" + cover + '\'' +
                ", foodName='" + foodName + '\'' +
                ", name='" + name + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyAddress='" + companyAddress + '\'' +
                ", companyPhoto='" + companyPhoto + '\'' +
                ", listInfo=" + listInfo +
                '}';
    }
}
