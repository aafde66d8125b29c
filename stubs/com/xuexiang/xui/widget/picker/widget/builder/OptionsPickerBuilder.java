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
    public OptionsPickerBuilder c(String label1, String label2, String label3) {
        label = label1;
        return this;
    }

    public OptionsPickerBuilder g(String title) {
        this.title = title;
        return this;
    }

    public OptionsPickerBuilder f(String submit) {
        this.submit = submit;
        return this;
    }

    public OptionsPickerBuilder b(String cancel) {
        this.cancel = cancel;
        return this;
    }

    /** Index selected when the options are set. */
    public OptionsPickerBuilder d(int selected) {
        this.selected = selected;
        return this;
    }

    public OptionsPickerView a() {
        return new OptionsPickerView(context, listener, title, submit, cancel, label, selected);
    }
}
