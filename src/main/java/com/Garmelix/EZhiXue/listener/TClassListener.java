/*
 * Callback contract for a class list: an item click with its adapter view and position, a delete
 * by position, and a method receiving the GradeClass list.
 */
package com.Garmelix.EZhiXue.listener;

import android.view.View;
import android.widget.AdapterView;

import com.Garmelix.EZhiXue.bean.GradeClass;

import java.util.List;

public interface TClassListener {
	public void onItemClick(AdapterView<?> parent, View view, int position);
	public void onDeleteItemClick(int position);
	public void initPupoData(List<GradeClass> gradeClassList);
}
