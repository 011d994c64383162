/*
 * Holds one supplier's food, supply date and company. The constructor takes its arguments as food,
 * date, company and assigns company before date.
 */
package com.Garmelix.EZhiXue.bean;

public class LunchProjectSupplier {

    //供应商供应食品
    public String food;
    //供应商供应时间
    public String supplierDate;
    //供应商
    public String supplierCompany;

    public LunchProjectSupplier(String food, String supplierDate, String supplierCompany) {
        this.food = food;
        this.supplierCompany = supplierCompany;
        this.supplierDate = supplierDate;
    }
}
