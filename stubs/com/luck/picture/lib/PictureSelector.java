// Stand-in for PictureSelector 2.x: opens the device's camera or album and reads the picked pictures.
package com.luck.picture.lib;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    public PictureSelectionModel openCamera() {
        return new PictureSelectionModel(fragment, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    public PictureSelectionModel openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return new PictureSelectionModel(fragment, intent);
    }

    /**
     * The pictures in a picker result: the data Uri (file:// gives its path, other schemes the Uri
     * string), or a camera thumbnail in the "data" extra (written to a temporary PNG file). Empty
     * for a null Intent.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        Uri uri = data.getData();
        if (uri != null) {
            add(result, "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        }
        Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
        if (uri == null && thumbnail instanceof Bitmap) {
            try {
                File file = File.createTempFile("camera", ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                add(result, file.getAbsolutePath());
            } catch (IOException ignored) {
            }
        }
        return result;
    }

    private static void add(List<LocalMedia> result, String path) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        result.add(media);
    }
}
