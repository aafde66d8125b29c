// Stand-in for XUtil's ActivityUtils: starts an activity from the top activity.
package com.xuexiang.xutil.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xuexiang.xutil.XUtil;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Starts the activity from the top activity, or from the application in a new task. */
    public static void startActivity(Class<? extends Activity> clazz) {
        Context context = XUtil.getTopActivity();
        if (context == null) {
            context = XUtil.getContext();
        }
        Intent intent = new Intent(context, clazz);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
