// Stand-in for KLog: error-level logging through android.util.Log.
package com.socks.library;

import android.util.Log;

public final class KLog {

    private static final String TAG = "KLog";

    private KLog() {
    }

    /** Logs at error level. */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
