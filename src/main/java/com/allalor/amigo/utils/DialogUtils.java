/*
 * Opens XUI MaterialDialog dialogs with a bundled font and a one-at-a-time guard: each show method
 * takes the caller's previous dialog and does nothing while it is still showing; otherwise it
 * builds and shows a new one. The caller must keep the returned dialog and pass it back on the
 * next call, because reassigning the parameter inside a method does not change the caller's
 * variable. Where a button callback is wired, a press is reported later as a Message on the
 * caller's Handler. The Message carries a fixed what code, the caller's requestCode in arg1, and
 * either the typed text or the caller's bundle in obj. dismissDialog closes such a dialog only
 * when it is showing.
 */
package com.allalor.amigo.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.allalor.amigo.R;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;

import java.util.Date;

/** 统一弹窗管理（防重复弹出 + 统一字体） */
public class DialogUtils {

    /** 带输入框的弹窗 */
    public static MaterialDialog showInputDialog(Context context, MaterialDialog object,
                                                 String title, String content, String hint, String prefill,
                                                 int inputType, int length, int minLength, String ok, String cancel,
                                                 final int requestCode, final Handler resultHandler) {

        // This is the guard: a previous dialog that is still on screen is returned unchanged, so
        // no second dialog appears. A null or already dismissed dialog lets a new one be built.
        // With a null context nothing is built, and the passed-in dialog, possibly null, comes
        // back.
        if (!(object != null && object.isShowing() == true)) {
            if (context != null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                try {
                    // createFromAsset throws a RuntimeException when the font asset is missing.
                    // The empty catch lets the dialog fall back to the library's default font
                    // instead of failing.
                    Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Gilroy-Medium.ttf");
                    if (face != null) {
                        builder.typeface(face, face);
                    }
                } catch (Exception e) {}

                if (title != null)
                    builder.title(title);
                if (content != null)
                    builder.content(content);
                builder.inputType(inputType);
                // The input callback is left empty because the typed text is read from the
                // EditText when a button is pressed. inputRange(minLength, length) marks the text
                // invalid outside that count; for example, minLength 2 and length 10 accept 2 to
                // 10 characters.
                builder.input(hint, prefill, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // 不处理
                    }
                }).inputRange(minLength, length);

                // The callback is attached only to the positive button below, so pressing cancel
                // sends no message. It stays null when both labels are null.
                MaterialDialog.SingleButtonCallback singleButtonCallback = null;
                if (ok != null || cancel != null) {
                    singleButtonCallback = new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            if (resultHandler != null) {
                                String text = null;
                                // text stays null when the dialog has no input field, so receivers
                                // of 19994 must accept a null obj.
                                if (dialog.getInputEditText() != null) {
                                    text = dialog.getInputEditText().getText().toString();
                                }
                                // sendMessage queues the message on the handler's looper, so the
                                // receiver runs later on that thread rather than inside this
                                // click. requestCode in arg1 lets one handler tell several dialogs
                                // apart.
                                Message message = resultHandler.obtainMessage(19994, text);
                                message.arg1 = requestCode;
                                resultHandler.sendMessage(message);
                            }
                        }
                    };
                }

                if (ok != null) {
                    builder.positiveText(ok);
                    builder.onPositive(singleButtonCallback);
                }
                if (cancel != null) {
                    builder.negativeText(cancel);
                }

                // show() builds and displays the dialog. The new dialog replaces the parameter and
                // is what the method returns.
                object = builder.show();
                EditText inputview = object.getInputEditText();
                if (inputview != null) {
                    // setFilters replaces any filters already on the EditText, so typing stops at
                    // length characters, while inputRange only flags a wrong count. With length
                    // 10, for example, an 11th typed character is rejected.
                    inputview.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                    inputview.setBackgroundResource(R.drawable.edittext_common_bg);
                }
            }
        }

        return object;
    }

    /** 单按钮弹窗 */
    public static MaterialDialog showConfirmDialog(Context context, MaterialDialog object,
                                                   String title, String content, String ok) {
        // This uses the same guard as the input dialog: a dialog still showing is returned as is.
        if (!(object != null && object.isShowing() == true)) {
            if (context != null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                try {
                    Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Gilroy-Medium.ttf");
                    if (face != null) {
                        builder.typeface(face, face);
                    }
                } catch (Exception e) {}

                if (title != null)
                    builder.title(title);
                if (content != null)
                    builder.content(content);
                // No callback is attached, so the button reports nothing to any handler. With ok
                // null, no positive button is added.
                if (ok != null) {
                    builder.positiveText(ok);
                }
                object = builder.show();
            }
        }
        return object;
    }

    /** 两按钮弹窗 */
    public static MaterialDialog showTwoButtonDialog(Context context, MaterialDialog object,
                                                     String title, String content, String ok, String cancel,
                                                     final Object bundle, final int requestCode, final Handler resultHandler) {
        // This is the same guard; nothing is built while the previous dialog shows.
        if (!(object != null && object.isShowing() == true)) {
            if (context != null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                try {
                    Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Gilroy-Medium.ttf");
                    if (face != null) {
                        builder.typeface(face, face);
                    }
                } catch (Exception e) {}

                if (title != null)
                    builder.title(title);
                if (content != null)
                    builder.content(content);

                // One callback serves both buttons and is created only when at least one label
                // exists. Each button is wired to it only when its own label is non-null.
                MaterialDialog.SingleButtonCallback singleButtonCallback = null;
                if (ok != null || cancel != null) {
                    singleButtonCallback = new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            if (resultHandler != null) {
                                // Positive maps to 19991, and any other action (here only
                                // negative) maps to 19992. obj carries the caller's bundle object
                                // back so the receiver can act on it.
                                Message message = resultHandler.obtainMessage(which == DialogAction.POSITIVE ? 19991 : 19992, bundle);
                                message.arg1 = requestCode;
                                resultHandler.sendMessage(message);
                            }
                        }
                    };
                }

                if (ok != null) {
                    builder.positiveText(ok);
                    builder.onPositive(singleButtonCallback);
                }
                if (cancel != null) {
                    builder.negativeText(cancel);
                    builder.onNegative(singleButtonCallback);
                }

                object = builder.show();
            }
        }
        return object;
    }

    /** 三按钮弹窗 */
    public static MaterialDialog showThreeButtonDialog(Context context, MaterialDialog object,
                                                       String title, String content, String ok, String cancel,
                                                       String neither, final Object bundle, final int requestCode,
                                                       final Handler resultHandler) {
        if (!(object != null && object.isShowing() == true)) {
            if (context != null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                try {
                    Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Gilroy-Medium.ttf");
                    if (face != null) {
                        builder.typeface(face, face);
                    }
                } catch (Exception e) {}

                if (title != null)
                    builder.title(title);
                if (content != null)
                    builder.content(content);

                MaterialDialog.SingleButtonCallback singleButtonCallback = null;
                // A callback is needed as soon as any of the three labels is set.
                if (ok != null || cancel != null || neither != null) {
                    singleButtonCallback = new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            if (resultHandler != null) {
                                // Positive gives 19991, neutral gives 19992, and anything else, in
                                // practice negative, gives 19993. Here 19992 means neutral, while
                                // in showTwoButtonDialog it means negative, so receivers must know
                                // which method opened the dialog, for example through requestCode.
                                int action = 19991;
                                if (which == DialogAction.POSITIVE) {
                                    action = 19991;
                                } else if (which == DialogAction.NEUTRAL) {
                                    action = 19992;
                                } else {
                                    action = 19993;
                                }
                                Message message = resultHandler.obtainMessage(action, bundle);
                                message.arg1 = requestCode;
                                resultHandler.sendMessage(message);
                            }
                        }
                    };
                }

                if (ok != null) {
                    builder.positiveText(ok);
                    builder.onPositive(singleButtonCallback);
                }
                // The neither label becomes the neutral button, so its press arrives as 19992.
                if (neither != null) {
                    builder.neutralText(neither);
                    builder.onNeutral(singleButtonCallback);
                }
                if (cancel != null) {
                    builder.negativeText(cancel);
                    builder.onNegative(singleButtonCallback);
                }

                object = builder.show();
            }
        }
        return object;
    }

    /** 关闭弹窗 */
    public static void dismissDialog(Dialog dialog) {
        // Skipping dismiss for a null or already hidden dialog lets this be called repeatedly,
        // even after the user has closed the dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // TimePicker 回调
    static class TimeSelectCallback implements OnTimeSelectListener {

        TimeSelectCallback() {
        }

        @Override
        public void onTimeSelected(Date date, View v) {
        }
    }
}
