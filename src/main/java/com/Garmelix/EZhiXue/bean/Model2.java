/*
 * Pairs an int status with an Address result; toString renders both.
 */
package com.Garmelix.EZhiXue.bean;

public class Model2 {
    public int status;
    public Address result;

    @Override
    public String toString() {
        return "Model2{" +
                "status=" + status +
                ", result=" + result +
                '}';
    }
}
