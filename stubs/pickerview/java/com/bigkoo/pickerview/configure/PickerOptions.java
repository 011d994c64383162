// Stand-in for Android-PickerView (com.bigkoo.pickerview): PickerOptions, the settings the builders collect for
// the picker views.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public String textContentTitle = "";
    public int bgColorWheel = Color.WHITE;
    public int textSizeContent = 18;
    public int dividerColor = 0xFFD5D5D5;
    public int textColorCenter = 0xFF2A2A2A;

    public int option1, option2;
    public String label1 = "", label2 = "", label3 = "";
    public boolean isRestoreItem;
    public boolean isCenterLabel = true;

    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar date;
    public boolean isDialog;
}
