/*
 * Callback contract for an account list: an item click with its adapter view and position, a
 * delete by position, and a method receiving the Account list.
 */
package com.Garmelix.EZhiXue.listener;

import android.view.View;
import android.widget.AdapterView;

import com.Garmelix.EZhiXue.bean.Account;

import java.util.List;

public interface TAccountListener {
	public void onItemClick(AdapterView<?> parent, View view, int position);
	public void onDeleteItemClick(int position);
	public void initPupoData(List<Account> accountList);
}
