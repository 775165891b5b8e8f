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
    public static Bitmap createQRCode(String url, int x) {
        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // UTF-8 lets non-ASCII text in the url be encoded.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, x, x, hst);

            int[] pixels = new int[x * x];
            for (int y = 0; y < x; y++) {
                for (int i = 0; i < x; i++) {
                    // BitMatrix.get takes (column, row). The pixels array is row-major, so the
                    // index is y * x + i. Set modules become opaque black and the rest opaque
                    // white.
                    if (matrix.get(i, y)) {
                        pixels[y * x + i] = 0xff000000;
                    } else {
                        pixels[y * x + i] = 0xffffffff;
                    }
                }
            }
            Bitmap mQrLineBitmap = Bitmap.createBitmap(x, x,
                    Bitmap.Config.ARGB_8888);
            mQrLineBitmap.setPixels(pixels, 0, x, 0, 0, x, x);
            return mQrLineBitmap;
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
    public static Bitmap createQRCodeWithLogo(String url, int x, Bitmap logo) {
        try {
            // The logo box is a fifth of the code width. For x = 500 this gives a half width of
            // 50. With centre 250, the strict bounds below give logo columns and rows 201 to 299.
            // This overwrites the shared static field, so later calls see the new value.
            IMAGE_HALFWIDTH = x / 10;
            Hashtable hst = new Hashtable();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H keeps the most recovery data, so the code can still be read with its centre
            // covered by the logo.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = null;
            matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, x, x, hst);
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
            int[] pixels = new int[x * x];
            for (int y = 0; y < x; y++) {
                for (int width1 = 0; width1 < x; width1++) {
                    if (width1 > halfW - IMAGE_HALFWIDTH && width1 < halfW + IMAGE_HALFWIDTH
                            && y > halfH - IMAGE_HALFWIDTH && y < halfH + IMAGE_HALFWIDTH) {
                        // This maps the box back to logo coordinates starting near 0. Because the
                        // bounds are strict, only logo pixels 1 to 2 * IMAGE_HALFWIDTH - 1 are
                        // read.
                        pixels[y * width + width1] = logo.getPixel(width1 - halfW + IMAGE_HALFWIDTH, y
                                - halfH + IMAGE_HALFWIDTH);
                    } else {
                        if (matrix.get(width1, y)) {
                            pixels[y * x + width1] = 0xff000000;
                        } else {
                            pixels[y * x + width1] = 0xffffffff;
                        }
                    }
                }
            }
            Bitmap mQrLineBitmap = Bitmap.createBitmap(x, x, Bitmap.Config.ARGB_8888);
            mQrLineBitmap.setPixels(pixels, 0, x, 0, 0, x, x);
            return mQrLineBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
