/*
 * Maps a server result code to an error toast. Codes 1, 2, 3 and 25 have their own messages. Any
 * other code, for example 7, shows request_error_code_prompt filled with that number.
 */
package com.allalor.amigo.utils;

import com.allalor.amigo.MainApplication;
import com.allalor.amigo.R;

/** Toasts for a missing network and for a request's result code. */
public class RequestToastUtils {

    public static void showNetworkError() {
        XToastUtils.error(R.string.network_error_prompt);
    }

    public static void showRequestError(int code) {
        switch (code) {
            case 1:
                XToastUtils.error(R.string.request_token_error_prompt);
                break;
            case 2:
                XToastUtils.error(R.string.request_not_found_prompt);
                break;
            case 3:
                XToastUtils.error(R.string.request_bind_code_error_prompt);
                break;
            case 25:
                XToastUtils.error(R.string.request_login_elsewhere_prompt);
                break;
            default:
                // Uses the application context, so this works without a screen's context.
                XToastUtils.toast(MainApplication.getContext().getString(R.string.request_error_code_prompt, code));
                break;
        }
    }
}
