/*
 * Groups a person's photo, name and number with a list of SignInOut entries.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class SignInOutRecord {
    public String photo;
    public String name;
    public String number;

    public List<SignInOut> signInOuts;
}
