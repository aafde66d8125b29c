// Stand-in for XUI's MaterialDialog: title, content, optional input/progress and up to three buttons.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xuexiang.xui.utils.DensityUtils;

public class MaterialDialog extends Dialog {

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private EditText input;

    private MaterialDialog(final Builder b) {
        super(b.context);
        Context context = b.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = DensityUtils.dp2px(24);
        root.setPadding(pad, pad, pad, DensityUtils.dp2px(8));
        if (b.title != null) {
            TextView title = new TextView(context);
            title.setText(b.title);
            title.setTextSize(18);
            title.setTypeface(b.titleFace != null ? b.titleFace : Typeface.DEFAULT_BOLD);
            root.addView(title);
        }
        if (b.content != null) {
            TextView content = new TextView(context);
            content.setText(b.content);
            content.setPadding(0, DensityUtils.dp2px(12), 0, 0);
            if (b.contentFace != null) {
                content.setTypeface(b.contentFace);
            }
            root.addView(content);
        }
        if (b.progress) {
            // The default ProgressBar style is an indeterminate spinner, so a determinate request
            // (progress(false, max)) still shows a spinner with no fill, unlike the library, which
            // shows a horizontal bar.
            ProgressBar bar = new ProgressBar(context);
            bar.setIndeterminate(b.indeterminate);
            if (!b.indeterminate) {
                bar.setMax(b.max);
            }
            root.addView(bar);
        }
        if (b.inputCallback != null) {
            input = new EditText(context);
            input.setHint(b.hint);
            input.setText(b.prefill);
            if (b.inputType != 0) {
                input.setInputType(b.inputType);
            }
            if (b.contentFace != null) {
                input.setTypeface(b.contentFace);
            }
            root.addView(input);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        addButton(buttons, b, b.neutral, b.onNeutral, DialogAction.NEUTRAL);
        addButton(buttons, b, b.negative, b.onNegative, DialogAction.NEGATIVE);
        addButton(buttons, b, b.positive, b.onPositive, DialogAction.POSITIVE);
        root.addView(buttons);
        setContentView(root);
        setCancelable(b.cancelable);
        if (b.onDismiss != null) {
            setOnDismissListener(b.onDismiss);
        }
    }

    private void addButton(LinearLayout buttons, final Builder b, CharSequence text,
                           final SingleButtonCallback callback, final DialogAction action) {
        if (text == null) {
            return;
        }
        Button button = new Button(b.context);
        button.setText(text);
        button.setAllCaps(false);
        if (b.titleFace != null) {
            button.setTypeface(b.titleFace);
        }
        button.setOnClickListener(v -> {
            if (action == DialogAction.POSITIVE && input != null) {
                b.inputCallback.onInput(this, input.getText());
            }
            if (callback != null) {
                callback.onClick(this, action);
            }
            dismiss();
        });
        buttons.addView(button);
    }

    /** The input field, or null when the dialog has none. */
    public EditText getInputEditText() {
        return input;
    }

    public static class Builder {
        private final Context context;
        private Typeface titleFace;
        private Typeface contentFace;
        private CharSequence title;
        private CharSequence content;
        private int inputType;
        private String hint;
        private String prefill;
        private InputCallback inputCallback;
        private CharSequence positive;
        private CharSequence negative;
        private CharSequence neutral;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private SingleButtonCallback onNeutral;
        private boolean progress;
        private boolean indeterminate;
        private int max;
        private boolean cancelable = true;
        private DialogInterface.OnDismissListener onDismiss;

        public Builder(Context context) {
            this.context = context;
        }

        /** Typefaces for the title and buttons, and for the content and input. */
        public Builder typeface(Typeface medium, Typeface regular) {
            titleFace = medium;
            contentFace = regular;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            this.content = context.getText(contentRes);
            return this;
        }

        public Builder inputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        /** Adds an input field; its callback runs with the text when the positive button is pressed. */
        public Builder input(String hint, String prefill, boolean allowEmpty, InputCallback callback) {
            // allowEmpty is ignored here, so the positive button stays enabled and the callback
            // gets empty text, unlike the library, which disables the positive button while the
            // input is empty when allowEmpty is false.
            this.hint = hint;
            this.prefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        /** Input length range; not enforced by this stand-in. */
        public Builder inputRange(int min, int max) {
            return this;
        }

        public Builder positiveText(String text) {
            positive = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder negativeText(String text) {
            negative = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            negative = context.getText(textRes);
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder neutralText(String text) {
            neutral = text;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        /** Shows a progress bar. */
        public Builder progress(boolean indeterminate, int max) {
            progress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        /** Progress style flag; the stand-in's bar looks the same either way. */
        public Builder progressIndeterminateStyle(boolean horizontal) {
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            onDismiss = listener;
            return this;
        }

        /** Builds and shows the dialog. */
        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
