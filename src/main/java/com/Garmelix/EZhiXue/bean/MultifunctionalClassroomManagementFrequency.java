/*
 * Declares no fields or methods, so any instance carries no data.
 */
package com.Garmelix.EZhiXue.bean;

public class MultifunctionalClassroomManagementFrequency {

}
