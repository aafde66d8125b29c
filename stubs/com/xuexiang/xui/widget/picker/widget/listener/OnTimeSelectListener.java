// Stand-in for XUI's OnTimeSelectListener: called with the date chosen in a time picker.
package com.xuexiang.xui.widget.picker.widget.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelected(Date date, View v);
}
