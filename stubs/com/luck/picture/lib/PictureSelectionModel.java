// Stand-in for PictureSelector 2.x PictureSelectionModel: the picker Intent to start for a result.
package com.luck.picture.lib;

import android.app.Fragment;
import android.content.Intent;

public class PictureSelectionModel {
    private final Fragment fragment;
    private final Intent intent;

    PictureSelectionModel(Fragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    public void forResult(int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
