/*
 * Holds only a status string, so checks compare text, not numbers.
 */
package com.Garmelix.EZhiXue.bean;

public class MultiFunctionUseMakeAnAppointment {

    /**
     * status : 200
     */

    public String status;
}
