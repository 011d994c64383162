/*
 * Pairs a nutritional component name with its value-and-unit text, both set by the only
 * constructor.
 */
package com.Garmelix.EZhiXue.bean;

public class LunchProjectNutritionalComponents {

    //营养成分名称
    public String components;
    //值和单位
    public String content;

    public LunchProjectNutritionalComponents(String components, String content) {
        this.components = components;
        this.content = content;
    }
}
