/*
 * Loads remote or local images into ImageViews or listener callbacks through the xUtils image
 * loader. Each public loader builds an ImageOptions with a size, optional crop and corner radius,
 * and one resource used for both loading and failure. It then hands off to loadRotaImage for views
 * or to load for listeners. Both turn the loaded Drawable into a Bitmap with drawableToBitmap and
 * pass it, with its url, through PictureUtil.rota before use. The only shared state is the lazily
 * created singleton, which holds no fields of its own.
 */
package com.ixrerio.doctor.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.pic.PictureUtil;
import com.ixrerio.doctor.tools.pic.UploadPic;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageLoadUtils {
    /**
     * Created on the first getInstance call; the class has no other state, so every caller shares
     * one stateless object.
     */
    private static ImageLoadUtils instance;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building an object.
     */
    public static ImageLoadUtils getInstance() {
        if (instance == null) {
            synchronized (ImageLoadUtils.class) {
                if (instance == null) {
                    instance = new ImageLoadUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Radius 250 is raw pixels rather than dip, unlike the 10 dip used by the three-argument
     * loadRoundPic; the avatar resource is shown while loading and on error.
     */
    public static void loadHeader(ImageView view, String url) {
        getInstance().loadRoundPic(view, url, R.mipmap.dentist_header_round, 250);
    }

    /**
     * The path goes through UploadPic.getUrl first, and a transparent color serves as placeholder,
     * so nothing visible appears while loading or after a failure.
     */
    public static void loadCerPic(ImageView view, String url) {
        getInstance().loadRoundPic(view, UploadPic.getUrl(url), R.color.transparent);
    }

    /**
     * Fixed 120 by 120 dip target, for example 360 by 360 px at density 3.0, with a 10 dip corner
     * radius; crop with CENTER_CROP fills the square without stretching, while the placeholder is
     * stretched with FIT_XY.
     */
    public void loadRoundPic(final ImageView imageView, final String url, final int defaultRes) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(10))
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(defaultRes)
                .setFailureDrawableId(defaultRes)
                .build();
        loadRotaImage(url, imageView, imageOptions, defaultRes);
    }

    /**
     * Used by every view loader except the one-argument bind. The image is not set as loaded:
     * getCurrent picks the active frame of a state or level drawable, drawableToBitmap copies it,
     * and the view shows what PictureUtil.rota returns for this url.
     */
    private void loadRotaImage(String url, final ImageView imageView, ImageOptions imageOptions, final int defaultRes) {
        x.image().loadDrawable(url, imageOptions, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                Bitmap bitmap = drawableToBitmap(drawable.getCurrent());
                imageView.setImageBitmap(PictureUtil.rota(url, bitmap));
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The fallback is set by hand because loadDrawable is never given the view.
                imageView.setImageResource(defaultRes);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same as the three-argument form except that the radius is taken as given, in pixels.
     */
    public void loadRoundPic(final ImageView imageView, final String url, final int defaultRes, final int radius) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(radius)
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(defaultRes)
                .setFailureDrawableId(defaultRes)
                .build();
        loadRotaImage(url, imageView, imageOptions, defaultRes);
    }

    /**
     * Uses the loader's own binding with default options, so no size limit, placeholder or
     * PictureUtil.rota step applies.
     */
    public void loadImage(ImageView imageView, String url) {
        x.image().bind(imageView, url);
    }

    /**
     * Sets no crop and no radius; the caller picks the pixel size and the scale type.
     */
    public void loadImage(ImageView imageView, String fileUrl, int defaultRes, int width, int hight, ImageView.ScaleType type) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(width, hight)
                .setImageScaleType(type)
                .setLoadingDrawableId(defaultRes)
                .setFailureDrawableId(defaultRes)
                .build();
        loadRotaImage(fileUrl, imageView, imageOptions, defaultRes);
    }

    public void loadImage(ImageView imageView, String fileUrl, int defaultRes) {
        loadImage(imageView, fileUrl, defaultRes, DensityUtil.dip2px(120), DensityUtil.dip2px(120), ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Parameters come height first, but setSize takes width first, so a request 200 high and 100
     * wide becomes setSize(100, 200).
     */
    public void loadImage(final ImageView imageView, final String url, final int defaultRes,
                          int heightPixels, int widthPixels) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(widthPixels, heightPixels)
                .setCrop(true)//宽高无法对比时适用
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(defaultRes)
                .setFailureDrawableId(defaultRes)
                .build();
        loadRotaImage(url, imageView, imageOptions, defaultRes);
    }

    public void loadImage(String url, ImageLoadListener listener, int defaultRes) {
        loadImage(url, DensityUtil.dip2px(120), DensityUtil.dip2px(120), listener, defaultRes);
    }

    public void loadImage(final String url, int heightPixels, int widthPixels, final ImageLoadListener listener, int defaultRes) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(widthPixels, heightPixels)
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(defaultRes)
                .setFailureDrawableId(defaultRes)
                .build();
        load(url, imageOptions, listener);
    }

    /**
     * Listener counterpart of loadRotaImage: on success the listener gets the processed bitmap, on
     * error only the throwable's text, and a cancellation reaches neither method.
     */
    private void load(final String url, ImageOptions imageOptions, final ImageLoadListener listener) {
        x.image().loadDrawable(url, imageOptions, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                Bitmap bitmap = drawableToBitmap(drawable.getCurrent());
                listener.onLoadingComplete(PictureUtil.rota(url, bitmap));
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                listener.onLoadingFailed(throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public interface ImageLoadListener {
        void onLoadingComplete(Bitmap bitmap);

        void onLoadingFailed(String string);
    }

    /**
     * Copies a drawable into a new bitmap at its intrinsic size, which must be positive since
     * createBitmap rejects zero or negative sides and drawables without a fixed size report -1. A
     * non-opaque drawable gets ARGB_8888 to keep alpha; an opaque one uses RGB_565 at half the
     * memory, for example 28,800 instead of 57,600 bytes at 120 by 120.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // Drawing fills the drawable's bounds, so they are set to the whole bitmap first; bounds
        // left from elsewhere would crop or shift the copy.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }
}
