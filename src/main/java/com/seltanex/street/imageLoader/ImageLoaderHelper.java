/*
 * Wraps Glide to show images in ImageViews (plain, from a resource, uncached, circle-cropped or
 * blurred), to fetch files or bitmaps by blocking on Glide futures, and to fetch a screen-sized
 * bitmap inside a task submitted to NormalEngine, reporting through ImageLoaderListener. The
 * static half builds CDN URLs: a host is chosen from the storage name and TSServerLoader.area,
 * then a size suffix picked from a pixel width is appended after "!". Callers reach the view
 * methods through a lazily created shared instance.
 */
package com.seltanex.street.imageLoader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.server.helper.TSServerLoader;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import me.garvanor.foundation.helper.StringHelper;

import velvenor.freedom.os.executor.NormalEngine;

public class ImageLoaderHelper {
    private static ImageLoaderHelper instance;
    private static final String FILE_FRONT = "file://";

    /**
     * Read once when the class is initialised, so later changes to DeviceUtils.screenWPixels are
     * not seen; with 1080 the middle and small widths are 540 and 270 by integer division.
     */
    public static final int IMG_WIDTH_BIG = DeviceUtils.screenWPixels;
    public static final int IMG_WIDTH_MIDDLE = DeviceUtils.screenWPixels/2;
    public static final int IMG_WIDTH_SMALL = DeviceUtils.screenWPixels/4;

    public static ImageLoaderHelper getInstance() {
        if(instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    public void show(String url, ImageView iv) {
        show(url, iv, null);
    }

    /**
     * A null view or context skips loading entirely. Both callbacks return false, so Glide still
     * puts the result or error into the view itself; success is reported only when the resource is
     * a GlideBitmapDrawable, so other drawable types trigger neither callback.
     */
    public void show(String url, ImageView iv, final ImageLoaderListener listener) {
        if(iv == null || iv.getContext() == null)
            return;

        DrawableRequestBuilder builder = Glide.with(iv.getContext()).load(url).
                dontAnimate();
        if(listener != null) {
            builder.listener(new RequestListener() {
                @Override
                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                    if(listener != null) {
                        listener.OnImageLoaderFail();
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if(listener != null && resource != null && resource instanceof GlideBitmapDrawable)
                        listener.OnImageLoaderSuccess(((GlideBitmapDrawable)resource).getBitmap());

                    return false;
                }
            });
        }
        builder.into(iv);
    }
    public void show(int res, ImageView iv) {
        if(iv == null || iv.getContext() == null)
            return;

        Glide.with(iv.getContext()).load(res).dontAnimate().into(iv);
    }
    /**
     * Skips both the disk and memory cache, so the image is fetched again on every call.
     */
    public void showNoCache(String url, ImageView iv) {
        if(iv == null || iv.getContext() == null)
            return;
        Glide.with(iv.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(iv);
    }
    public void showCircle(String url, ImageView iv) {
        showCircle(url, iv, 0);
    }
    /**
     * The two-argument overload passes 0, which means no placeholder; only a positive resource id
     * is set. The circle crop draws its bitmaps from Glide's shared bitmap pool.
     */
    public void showCircle(String url, ImageView iv, int defaultIcon) {
        if(iv == null || iv.getContext() == null)
            return;

        DrawableRequestBuilder<String> builder = Glide.with(iv.getContext()).load(url).
                dontAnimate().bitmapTransform(new CropCircleTransformation(Glide.get(iv.getContext()).getBitmapPool()));
        if(defaultIcon > 0) {
            builder.placeholder(defaultIcon);
        }
        builder.into(iv);
    }
    public void showBlur(String url, ImageView iv) {
        if(iv == null || iv.getContext() == null)
            return;

        DrawableRequestBuilder<String> builder = Glide.with(iv.getContext()).load(url).
                dontAnimate().bitmapTransform(new BlurTransformation(iv.getContext(), Glide.get(iv.getContext()).getBitmapPool()));
        builder.into(iv);
    }

    public void cancelBlur(ImageView iv) {
        if (iv != null) {
            // This cancels only the request loading into this view; other requests go on.
            Glide.clear(iv);
        }
    }

    /**
     * future.get blocks the calling thread until the download ends; any exception is printed and
     * turns into a null result, which getPath passes on as a null path.
     */
    public File getFile(String url) {
        FutureTarget<File> future = Glide.with(TimeHutApplication.getInstance()).load(url).downloadOnly(IMG_WIDTH_SMALL, IMG_WIDTH_SMALL);
        File file = null;
        try {
            file = future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public String getPath(String url) {
        File file = getFile(url);
        return file != null ? file.getAbsolutePath() : null;
    }

    /**
     * Two blocking steps: download the source into Glide's cache file, then decode that file
     * center-cropped to width by height; any failure yields null.
     */
    public Bitmap get(String url, int width, int height) {
        Bitmap bitmap = null;
        FutureTarget<File> future = Glide.with(TimeHutApplication.getInstance()).load(url).downloadOnly(width, height);
        try {
            File cacheFile = future.get();
            bitmap = Glide.with(TimeHutApplication.getInstance()).load(cacheFile).asBitmap().centerCrop().into(width, height).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Does nothing when listener is null. The callbacks run inside the submitted Runnable, on
     * whatever thread NormalEngine runs it, and the bitmap is decoded at full screen width and
     * height.
     */
    public void get(final String url, final ImageLoaderListener listener) {
        if(listener != null) {
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = null;

                    FutureTarget<File> future = Glide.with(TimeHutApplication.getInstance()).load(url).downloadOnly(DeviceUtils.screenWPixels, DeviceUtils.screenHPixels);
                    try {
                        File cacheFile = future.get();
                        bmp = Glide.with(TimeHutApplication.getInstance()).load(cacheFile).asBitmap().centerCrop().into(DeviceUtils.screenWPixels, DeviceUtils.screenHPixels).get();
                        // A null or already recycled bitmap is reported as a failure rather than
                        // handed to the listener.
                        if(bmp == null || bmp.isRecycled()) {
                            listener.OnImageLoaderFail();
                        } else {
                            listener.OnImageLoaderSuccess(bmp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.OnImageLoaderFail();
                    }

                }
            });
        }
    }

    public interface ImageLoaderListener {
        void OnImageLoaderFail();
        void OnImageLoaderSuccess(Bitmap bmp);
    }

    public static String getFullFileUri(String imgPath){
        if(TextUtils.isEmpty(imgPath)){
            return "";
        }else {
            return FILE_FRONT + imgPath;
        }
    }

    public static String getPictureWithArea(String originalUri) {
        if("cn".equalsIgnoreCase(TSServerLoader.area)){
            return "http://" + StringHelper.joinUrl("cdn-cn.example", originalUri);
        }else {
            return "http://" + StringHelper.joinUrl("cdn-global.example", originalUri);
        }
    }

    /**
     * Each bound is inclusive: 180 gives "sthumb", 181 gives "lthumb", 800 gives "2xlarge". Zero
     * and negative widths fall into "sthumb", so every width maps to a suffix.
     */
    public static String getBehindFromWith(int width){
        String behind = "";
        if (width <= 180) {
            behind = "sthumb";
        } else if(width <= 280) {
            behind = "lthumb";
        } else if (width <= 380) {
            behind = "xlthumb";
        } else if (width <= 450) {
            behind = "waterfall";
        }else if (width <= 600) {
            behind = "large";
        }else if (width <= 750) {
            behind = "xlarge";
        }else if(width > 750){
            behind = "2xlarge";
        }
        return behind;
    }

    // picks the CDN host by storage service and server area
    public static String getPicture(String cloud, String originalUri) {
        // An empty or null cloud returns the uri untouched; "upyun" wins regardless of area.
        if(!TextUtils.isEmpty(cloud)){
            if("upyun".equalsIgnoreCase(cloud)){
                return "http://" + StringHelper.joinUrl("cdn-upyun.example", originalUri);
            }else if("cn".equalsIgnoreCase(TSServerLoader.area)){
                return "http://" + StringHelper.joinUrl("cdn-cn.example", originalUri);
            }else {
                return "http://" + StringHelper.joinUrl("cdn-global.example", originalUri);
            }
        }else {
            return originalUri;
        }
    }

    /**
     * With an empty cloud no size suffix is added either, so the uri comes back exactly as given.
     */
    public static String getPicture(String cloud, String originalUri, int width) {
        if(!TextUtils.isEmpty(cloud)){
            String behind = getPicture(cloud,originalUri);
            return getFullUrlFromWith(width,behind);
        }else {
            return originalUri;
        }
    }
    public static String getFullUrlFromWith(int width,String uri) {
        String behind = getBehindFromWith(width);
        return uri + "!" + behind;
    }

}
