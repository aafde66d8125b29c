/*
 * Turns a stored image value into an OSS URL and passes it, with placeholder-and-error
 * RequestOptions, to GlideUtils.loadImage. Each public method returns early on a null ImageView
 * and shows its default image for an empty value or the literal text "null". An 11-character value
 * goes under the bucket-b base, and a 10-character value starting with "FFFF" goes under the
 * bucket-d base. Both are combined with a device IMEI by MainApplication.buildImageUrl. The
 * methods differ in where that IMEI comes from and in what they do with other values.
 */
package com.allalor.amigo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.allalor.amigo.MainApplication;
import com.allalor.amigo.R;
import com.allalor.amigo.dbflow.DeviceModel;

public class ImageLoadUtils {

    // 加载图片（固定默认占位图）
    public static void loadPlaceholderImage(android.content.Context appContext, String url, ImageView imageView) {
        if (imageView == null)
            return;
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.ic_name_type_tenth);
            return;
        }
        // The literal text "null" is handled like an empty value, so it is never turned into a
        // URL.
        if (url.equals("null")) {
            imageView.setImageResource(R.mipmap.ic_name_type_tenth);
            return;
        }

        // Placeholder and error both use the default, so the view shows it while loading and if
        // Glide fails. DiskCacheStrategy.ALL keeps both source and transformed images on disk, and
        // encodeQuality 90 sets the compression quality for cached bitmaps.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.ic_name_type_tenth)
                .error(R.mipmap.ic_name_type_tenth)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .encodeQuality(90);
        // url is passed unchanged, so it must already contain one of the base URLs that
        // GlideUtils.loadImage knows, or the default is shown.
        GlideUtils.getInstance().loadImage(appContext, url, requestOptions, imageView, R.mipmap.ic_name_type_tenth);
    }

    // 加载设备端图片
    public static void loadDeviceImage(android.content.Context appContext, DeviceModel model, String headicon, int defaultIcon, ImageView imageView) {
        if (imageView == null)
            return;
        if (TextUtils.isEmpty(headicon)) {
            imageView.setImageResource(defaultIcon);
            return;
        }
        if (headicon.equals("null")) {
            imageView.setImageResource(defaultIcon);
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultIcon)
                .error(defaultIcon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .encodeQuality(90);

        // Length is checked before the prefix, so an 11-character value starting with "FFFF" takes
        // the first branch. A 10-character value such as "A123456789" falls through to the
        // device-type check.
        if (!TextUtils.isEmpty(headicon) && headicon.length() == 11) {
            headicon = MainApplication.getInstance().buildImageUrl("https://bucket-b.example/", model.getImei(), headicon);
        } else if (!TextUtils.isEmpty(headicon) && headicon.length() == 10 && headicon.startsWith("FFFF")) {
            headicon = MainApplication.getInstance().buildImageUrl("https://bucket-d.example/", model.getImei(), headicon);
        } else if (model.getDevice_type() == 21 || model.getDevice_type() == 22 || model.getDevice_type() == 20 || model.getDevice_type() == 19 || model.getDevice_type() == 15 || model.getDevice_type() == 13 || model.getDevice_type() == 24) {
            if (!TextUtils.isEmpty(headicon))
                headicon = MainApplication.getInstance().buildImageUrl("https://bucket-a.example/", model.getImei(), headicon);
        }

        GlideUtils.getInstance().loadImage(appContext, headicon, requestOptions, imageView, defaultIcon);
    }

    // 加载图片（自定义默认图）
    public static void loadImageWithDefault(android.content.Context appContext, String headicon, int defaultIcon, ImageView imageView) {
        if (imageView == null)
            return;
        if (TextUtils.isEmpty(headicon)) {
            imageView.setImageResource(defaultIcon);
            return;
        }
        if (headicon.equals("null")) {
            imageView.setImageResource(defaultIcon);
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultIcon)
                .error(defaultIcon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .encodeQuality(90);

        // The current device from MainApplication supplies the IMEI for the first two branches.
        DeviceModel model = MainApplication.getInstance().getDeviceModel();
        if (!TextUtils.isEmpty(headicon) && headicon.length() == 11) {
            headicon = MainApplication.getInstance().buildImageUrl("https://bucket-b.example/", model.getImei(), headicon);
        } else if (!TextUtils.isEmpty(headicon) && headicon.length() == 10 && headicon.startsWith("FFFF")) {
            headicon = MainApplication.getInstance().buildImageUrl("https://bucket-d.example/", model.getImei(), headicon);
        } else {
            // Here the type comes from stored settings rather than a model. Types 2 to 6 use
            // buildPlainImageUrl, which takes the bucket-a base and the value but no IMEI.
            int deviceType = SettingSPUtils.getInstance().getInt("device_type", 0);
            if (deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 5 || deviceType == 6) {
                if (!TextUtils.isEmpty(headicon))
                    headicon = MainApplication.getInstance().buildPlainImageUrl("https://bucket-a.example/", headicon);
            }
        }

        GlideUtils.getInstance().loadImage(appContext, headicon, requestOptions, imageView, defaultIcon);
    }

    // 加载头像
    public static void loadAvatar(android.content.Context appContext, String headicon, ImageView imageView) {
        if (imageView == null)
            return;
        if (TextUtils.isEmpty(headicon)) {
            imageView.setImageResource(R.mipmap.ic_name_type_tenth);
            return;
        }
        if (headicon.equals("null")) {
            imageView.setImageResource(R.mipmap.ic_name_type_tenth);
            return;
        }

        // 用当前设备的 IMEI 拼接图片地址
        if (!TextUtils.isEmpty(headicon) && headicon.length() == 11) {
            // The device model is fetched only inside the branches that need its IMEI.
            DeviceModel model = MainApplication.getInstance().getDeviceModel();
            headicon = MainApplication.getInstance().buildImageUrl("https://bucket-b.example/", model.getImei(), headicon);
        } else if (!TextUtils.isEmpty(headicon) && headicon.startsWith("FFFF") && headicon.length() == 10) {
            DeviceModel model = MainApplication.getInstance().getDeviceModel();
            headicon = MainApplication.getInstance().buildImageUrl("https://bucket-d.example/", model.getImei(), headicon);
        }

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.ic_name_type_tenth)
                .error(R.mipmap.ic_name_type_tenth)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .encodeQuality(90);

        GlideUtils.getInstance().loadImage(appContext, headicon, requestOptions, imageView, R.mipmap.ic_name_type_tenth);
    }

    // 加载设备端图片（按 IMEI）
    public static void loadDeviceImageByImei(android.content.Context appContext, String imei, String headicon, int defaultIcon, ImageView imageView) {
        if (imageView == null)
            return;
        if (TextUtils.isEmpty(headicon)) {
            imageView.setImageResource(defaultIcon);
            return;
        }
        if (headicon.equals("null")) {
            imageView.setImageResource(defaultIcon);
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultIcon)
                .error(defaultIcon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .encodeQuality(90);

        // The caller's imei is used directly instead of a device model. There is no device-type
        // branch, so longer values must already be full URLs.
        if (!TextUtils.isEmpty(headicon) && headicon.length() == 11) {
            headicon = MainApplication.getInstance().buildImageUrl("https://bucket-b.example/", imei, headicon);
        } else if (!TextUtils.isEmpty(headicon) && headicon.length() == 10 && headicon.startsWith("FFFF")) {
            headicon = MainApplication.getInstance().buildImageUrl("https://bucket-d.example/", imei, headicon);
        }

        GlideUtils.getInstance().loadImage(appContext, headicon, requestOptions, imageView, defaultIcon);
    }
}
