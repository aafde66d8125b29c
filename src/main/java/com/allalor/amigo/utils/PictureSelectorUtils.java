package com.allalor.amigo.utils;

import android.app.Fragment;
import android.content.Context;

import com.luck.picture.lib.PictureSelector;

import java.io.File;

/**
 * Opens the device's camera (mode 1, result 1005) or album (mode 0, result 1006) for a page; the
 * page reads the choice in onActivityResult with PictureSelector.obtainMultipleResult.
 */
public class PictureSelectorUtils {

    /** Makes the app folder for pictures taken with the camera. */
    public static File init(Context context) {
        File dir = new File(context.getFilesDir(), "selector");
        dir.mkdirs();
        return dir;
    }

    public static void openPictureSelector(Context context, Fragment fragment, int mode) {
        init(context);
        if (mode == 1) {
            PictureSelector.create(fragment).openCamera().forResult(1005);
        } else {
            PictureSelector.create(fragment).openGallery().forResult(1006);
        }
    }
}
