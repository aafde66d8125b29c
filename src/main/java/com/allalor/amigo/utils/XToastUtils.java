/*
 * Shows short toasts on the application context. The resource-id overload resolves the string and
 * passes it to the String overload, and toastText just delegates to it. error passes the resource
 * id straight to Toast with the long duration.
 */
package com.allalor.amigo.utils;

import android.widget.Toast;

import com.allalor.amigo.MainApplication;

/** Short toasts on the application context. */
public class XToastUtils {

    public static void toast(int resId) {
        toast(MainApplication.getContext().getString(resId));
    }

    public static void toast(String text) {
        Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void toastText(String text) {
        toast(text);
    }

    /** Errors stay on screen longer. */
    public static void error(int resId) {
        Toast.makeText(MainApplication.getContext(), resId, Toast.LENGTH_LONG).show();
    }
}
