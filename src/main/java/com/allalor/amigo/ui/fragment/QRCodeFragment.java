/*
 * Shows the title passed in and draws the current device's IMEI as a black-on-white QR code bitmap
 * in the image view. When no current device is stored, the image is left empty.
 */
package com.allalor.amigo.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.allalor.amigo.R;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.ui.base.BaseFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * Shows the "title" argument and a QR code of the current device's IMEI ("type" 0).
 */
@Page(name = "QRCode", params = {"title", "type"})
public class QRCodeFragment extends BaseFragment {
    // This is the width and height in pixels requested from the encoder.
    private static final int SIZE = 512;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qrcode;
    }

    @Override
    protected TitleBar initTitleBar() {
        TitleBar titleBar = super.initTitleBar();
        titleBar.setTitle(getArguments().getString("title", ""));
        return titleBar;
    }

    @Override
    protected void initViews() {
        DeviceModel device = getDeviceModel();
        if (device == null) {
            return;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(device.getImei(), BarcodeFormat.QR_CODE, SIZE, SIZE);
            // The size is read back from the matrix instead of being taken as SIZE, so the pixel
            // array always matches what the encoder produced.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are laid out row by row. With a width of 512, the point x=3, y=2 goes
                    // to index 2*512+3 = 1027.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            ((ImageView) findViewById(R.id.ivQrCode)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // an IMEI always fits a QR code
        }
    }
}
