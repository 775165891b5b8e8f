package com.ixrerio.doctor.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class Qrcode {
    private static int IMAGE_HALFWIDTH = 50;// 中心图片宽度的一半

    /**
     * 获取二维码图片
     *
     * @param url
     */
    public static Bitmap createQRCode(String url) {
        return createQRCode(url, 500);
    }

    /**
     * 获取二维码图片
     *
     * @param url
     */
    public static Bitmap createQRCode(String url, int size) {
        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // UTF-8 lets non-ASCII text in the url be encoded.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, size, size, hst);

            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int i = 0; i < size; i++) {
                    // BitMatrix.get takes (column, row). The pixels array is row-major, so the
                    // index is y * size + i. Set modules become opaque black and the rest opaque
                    // white.
                    if (matrix.get(i, y)) {
                        pixels[y * size + i] = 0xff000000;
                    } else {
                        pixels[y * size + i] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建带logo的二维码
     *
     * @param url
     * @param logo
     */
    public static Bitmap createQRCodeWithLogo(String url, Bitmap logo) {
        return createQRCodeWithLogo(url, 500, logo);
    }

    /**
     * 创建带logo的二维码
     *
     * @param url
     * @param logo
     */
    public static Bitmap createQRCodeWithLogo(String url, int size, Bitmap logo) {
        try {
            // The logo box is a fifth of the code width. For size = 500 this gives a half width of
            // 50. With centre 250, the strict bounds below give logo columns and rows 201 to 299.
            // This overwrites the shared static field, so later calls see the new value.
            IMAGE_HALFWIDTH = size / 10;
            Hashtable hst = new Hashtable();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H keeps the most recovery data, so the code can still be read with its centre
            // covered by the logo.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hst);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int halfW = width / 2;
            int halfH = height / 2;
            Matrix m = new Matrix();
            // The scale forces the logo into a 2 * IMAGE_HALFWIDTH square whatever its aspect
            // ratio, so a non-square logo is stretched.
            float sx = (float) 2 * IMAGE_HALFWIDTH / logo.getWidth();
            float sy = (float) 2 * IMAGE_HALFWIDTH / logo.getHeight();
            m.setScale(sx, sy);// 设置缩放信息
            // 将logo图片按martix设置的信息缩放
            logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), m, false);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
                            && y > halfH - IMAGE_HALFWIDTH && y < halfH + IMAGE_HALFWIDTH) {
                        // This maps the box back to logo coordinates starting near 0. Because the
                        // bounds are strict, only logo pixels 1 to 2 * IMAGE_HALFWIDTH - 1 are
                        // read.
                        pixels[y * width + x] = logo.getPixel(x - halfW + IMAGE_HALFWIDTH, y
                                - halfH + IMAGE_HALFWIDTH);
                    } else {
                        if (matrix.get(x, y)) {
                            pixels[y * size + x] = 0xff000000;
                        } else {
                            pixels[y * size + x] = 0xffffffff;
                        }
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
