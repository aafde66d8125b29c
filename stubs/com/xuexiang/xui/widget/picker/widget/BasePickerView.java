// Stand-in for XUI's picker base: a bottom dialog with cancel, title and submit above a picker view.
package com.xuexiang.xui.widget.picker.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BasePickerView extends Dialog {

    protected BasePickerView(Context context, String title, String submit, String cancel, View picker) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancelButton = new Button(context);
        // A null cancel or submit text leaves that button blank here, unlike XUI's pickers, which
        // fall back to default button texts.
        cancelButton.setText(cancel);
        cancelButton.setAllCaps(false);
        cancelButton.setOnClickListener(v -> dismiss());
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        Button submitButton = new Button(context);
        submitButton.setText(submit);
        submitButton.setAllCaps(false);
        submitButton.setOnClickListener(this::onSubmit);
        bar.addView(cancelButton);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submitButton);
        root.addView(bar);
        root.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Runs when submit is pressed. */
    protected abstract void onSubmit(View submitButton);
}
