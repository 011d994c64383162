/*
 * Describes one nutrient row: its type id and type name, the nutrient name and the recommended
 * intake text.
 */
package com.Garmelix.EZhiXue.bean;

public class LunchRecipesComponentList {

    public String typeId;             //成分类型id（1主导成份，2锁能矿物质，3维生素）
    public String component;          //成分类型名称
    public String componentsName;     //营养成分名
    public String date;               //建议摄入量


    /**
     营养成分营养成分类型：
     1主还未，2锁能矿物质，3维生素
     */
}
