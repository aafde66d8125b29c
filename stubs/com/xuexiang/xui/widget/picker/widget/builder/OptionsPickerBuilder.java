// Stand-in for XUI's OptionsPickerBuilder: builds an OptionsPickerView.
package com.xuexiang.xui.widget.picker.widget.builder;

import android.content.Context;

import com.xuexiang.xui.widget.picker.widget.OptionsPickerView;
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener;

public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private String label;
    private String title;
    private String submit;
    private String cancel;
    private int selected;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Labels shown after the columns; only the first column is used. */
    public OptionsPickerBuilder setLabels(String label1, String label2, String label3) {
        // Only label1 is kept and label2 and label3 are dropped, unlike XUI, which shows them
        // after the second and third columns.
        label = label1;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String submit) {
        this.submit = submit;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String cancel) {
        this.cancel = cancel;
        return this;
    }

    /** Index selected when the options are set. */
    public OptionsPickerBuilder setSelectOptions(int selected) {
        this.selected = selected;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(context, listener, title, submit, cancel, label, selected);
    }
}
