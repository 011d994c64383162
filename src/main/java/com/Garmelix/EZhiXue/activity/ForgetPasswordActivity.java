/*
 * An activity that adds no behaviour beyond what BaseActivity supplies.
 */
package com.Garmelix.EZhiXue.activity;

import com.Garmelix.EZhiXue.base.BaseActivity;

public class ForgetPasswordActivity extends BaseActivity {

}
