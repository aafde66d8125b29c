// Stand-in for XUI's TimePickerBuilder: builds a TimePickerView.
package com.xuexiang.xui.widget.picker.widget.builder;

import android.content.Context;

import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;

public class TimePickerBuilder {

    private final Context context;
    private final OnTimeSelectListener listener;
    private String title;
    private String submit;
    private String cancel;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    public TimePickerBuilder setCancelText(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public TimePickerBuilder setSubmitText(String submit) {
        this.submit = submit;
        return this;
    }

    /** Unit labels (year to second); the DatePicker of this stand-in shows its own. */
    public TimePickerBuilder setLabel(String year, String month, String day, String hour, String minute, String second) {
        // All six labels are dropped here, unlike XUI, which shows them beside its wheels.
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, title, submit, cancel);
    }
}
