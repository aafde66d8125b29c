package com.allalor.amigo.utils;

import android.view.View;

import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;

import java.util.Date;

// TimePicker 回调
class DialogUtils$5 implements OnTimeSelectListener {

    DialogUtils$5() {
    }

    /**
     * The selected date is ignored, so choosing a time does nothing.
     */
    @Override
    public void onTimeSelected(Date date, View v) {
    }
}
