/*
 * Empty class with no fields or methods.
 */
package com.Garmelix.EZhiXue.bean;

public class SignInPointGroup {
}
