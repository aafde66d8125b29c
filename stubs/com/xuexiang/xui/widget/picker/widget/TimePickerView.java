// Stand-in for XUI's TimePickerView: a date chosen in a DatePicker.
package com.xuexiang.xui.widget.picker.widget;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final OnTimeSelectListener listener;
    private final DatePicker picker;

    public TimePickerView(Context context, OnTimeSelectListener listener, String title, String submit, String cancel) {
        this(context, listener, title, submit, cancel, new DatePicker(context));
    }

    private TimePickerView(Context context, OnTimeSelectListener listener, String title, String submit,
                           String cancel, DatePicker picker) {
        super(context, title, submit, cancel, picker);
        this.listener = listener;
        this.picker = picker;
    }

    /** Sets the shown date. */
    public void setDate(Calendar calendar) {
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit(View submitButton) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        listener.onTimeSelected(calendar.getTime(), submitButton);
        dismiss();
    }
}
