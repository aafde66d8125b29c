// Stand-in for XUI's OptionsPickerView: one column of options in a NumberPicker.
package com.xuexiang.xui.widget.picker.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener;

public class OptionsPickerView extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final NumberPicker picker;
    private final int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, String submit,
                             String cancel, String label, int selected) {
        this(context, listener, title, submit, cancel, label, selected, new NumberPicker(context));
    }

    private OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, String submit,
                              String cancel, String label, int selected, NumberPicker picker) {
        super(context, title, submit, cancel, column(context, picker, label));
        this.listener = listener;
        this.picker = picker;
        this.selected = selected;
        picker.setWrapSelectorWheel(false);
    }

    private static View column(Context context, NumberPicker picker, String label) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.addView(picker);
        if (label != null) {
            TextView tv = new TextView(context);
            tv.setText(label);
            row.addView(tv);
        }
        return row;
    }

    /** Sets the options and selects the builder's selected index. */
    public void setPicker(String[] options) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, options.length - 1));
        picker.setDisplayedValues(options.length == 0 ? null : options);
        picker.setValue(Math.max(0, Math.min(selected, options.length - 1)));
    }

    @Override
    protected void onSubmit(View submitButton) {
        // options2 and options3 are always 0 because this stub has one column only, while the
        // library's picker can pass indices from linked second and third columns.
        if (!listener.onOptionsSelect(submitButton, picker.getValue(), 0, 0)) {
            dismiss();
        }
    }
}
