/*
 * Groups a list of Module entries under one modularName; toString prints the name and each
 * element's own toString.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

/**
 * 模块
 *
 */
public class Modular {
    public String modularName;
    public List<Module> models;

    @Override
    public String toString() {
        return "Modular{" +
                "modularName='" + modularName + '\'' +
                ", models=" + models +
                '}';
    }
}
