/*
 * Holds a single flag string and defines no methods.
 */
package com.Garmelix.EZhiXue.bean;

public class MultifunctionalClassroomManagementMyMakeAnAppointment {

    public String flag;
}
