/*
 * Static helpers for Android views, buttons, the soft keyboard and bitmaps, all called without an
 * instance. Button helpers share the view tag R.id.original_text: setButtonIngState saves the
 * label there, and setButtonNormalState restores it, so the two must be called in that order. The
 * image path reads only the bounds first, decodes with sampling when the image is very large,
 * scales it to fit, rotates it and writes it as a JPEG file. Login fields store a Boolean in their
 * view tag that marks whether the entered value was accepted.
 */
package com.seltanex.street.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.SC;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.controls.DialogLoadingProcess;
import com.seltanex.street.controls.SimpleTextWatcher;
import com.seltanex.street.models.Baby;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.server.model.EmailCheckModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.garvanor.foundation.helper.Converter;
import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.io.StreamHelper;

public class ViewHelper {

    /**
     * Tag used by setText to log a missing TextView id.
     */
    private static final String  LOGTAG = LogHelper.makeLogTag(ViewHelper.class);

    /**
     * Mutable store selector read by the three store methods: 0 and 2 build the same intent, 1
     * picks the second store, and any other value leaves the intent as a bare ACTION_VIEW with no
     * data.
     */
    public static int appStoreFlag = 2;
    public static final int INVITE_VIA_EVERY = 23;
    public static final int SHARE_VIA_EVERY = 24;
    public static final int IMAGE_FILTER_GET_PHOTO = 30;
    public final static int ADDRESS_PADDING_LEFT = 30;
    public final static int ADDRESS_PADDING_RIGHT = 15;
    /**
     * Sets an explicit store component, so the intent resolves only if that store app is
     * installed; haveIntent can test it, and getAppStoreBrowserIntent gives the same URI without a
     * component.
     */
    public static Intent getAppStoreIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (appStoreFlag == 0) {
            // market
            intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.MainActivity"));
            intent.setData(Uri.parse("http://market.android.com/details?id=" + DeviceUtils.getPackageName()));
        }
        else if(appStoreFlag == 1 ){
            //amazon
            intent.setComponent(new ComponentName("com.amazon.venezia", "com.amazon.venezia.UriMatchActivity"));
            intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?asin=B009VUFYFQ"));
        }
        else if(appStoreFlag == 2){
            //default market
            intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.MainActivity"));
            intent.setData(Uri.parse("http://market.android.com/details?id=" + DeviceUtils.getPackageName()));
        }
        return intent;
    }
    /**
     * Same URIs as getAppStoreIntent but with no component, so any activity that handles the URI
     * can open it.
     */
    public static Intent getAppStoreBrowserIntent(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (appStoreFlag == 0) {
            // market
            intent.setData(Uri.parse("http://market.android.com/details?id=" + DeviceUtils.getPackageName()));
        }
        else if(appStoreFlag == 1 ){
            //amazon
            intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?asin=B009VUFYFQ"));
        }
        else if(appStoreFlag == 2){
            //default market
            intent.setData(Uri.parse("http://market.android.com/details?id=" + DeviceUtils.getPackageName()));
        }
        return intent;
    }
    /**
     * Only flag 1 selects the second-store label; 0, 2 and every other value give the first one.
     */
    public static String getAppStoreRateString(){
        return appStoreFlag == 0 ? Global.getString(R.string.setting_rate_in_google) : Global.getString(appStoreFlag == 1 ? R.string.setting_rate_in_amazon : R.string.setting_rate_in_google);
    }
    public static boolean isMotherLand() {
        return Global.isMainland();
    }

    /**
     * True when at least one installed activity resolves the intent.
     */
    public static boolean haveIntent(Context context, Intent intent) {
        List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        if (pkgAppsList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds a plain-text send intent aimed at one fixed package and activity, and reports whether
     * that activity can be resolved on this device.
     */
    public static boolean haveline(Context context) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, Global.getString(R.string.lanuch_app_name));
        intent.setComponent(new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity"));

        List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        if (pkgAppsList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up a TextView by id under view and formats args into format; for example, "%d items"
     * with 3 gives "3 items". A null format clears the text, and a missing view is only logged,
     * not thrown.
     */
    public static void setText(View view, int id, String format, Object... args) {
        TextView tv = (TextView) view.findViewById(id);
        if (tv != null) {
            if (format != null) {
                tv.setText(String.format(format, args));
            } else {
                tv.setText("");
            }
        } else {
            LogHelper.e(LOGTAG, "textview null:" + Integer.toString(id));
        }
    }

    /**
     * findViewById must return a view for this id, since the click listener is attached without a
     * null check.
     */
    public static void btnCancelSetClickListener(final Activity activity, int Id) {
        activity.findViewById(Id).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Picks the right-hand compound icon: isSetColor false uses the white icons, true uses the
     * colored icons and also sets dark gray text. If the baby is neither boy nor girl, all
     * compound drawables are cleared. The text color is left as it is when isSetColor is false.
     */
    public static void setNameBySex(Baby baby, TextView tvBabyName, boolean isSetColor) {
        if (baby.isBoy()) {
            if (!isSetColor) {
                tvBabyName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.male_white, 0);
            } else {
                tvBabyName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_male, 0);
            }
        } else if (baby.isGirl()) {
            if (!isSetColor) {
                tvBabyName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.female_white, 0);
            } else {
                tvBabyName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_female, 0);

            }
        } else {
            tvBabyName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (isSetColor) {
            tvBabyName.setTextColor(tvBabyName.getResources().getColor(R.color.timehut_txt_drakGray));
        }
    }

    /**
     * Same icon choice as setNameBySex, but applied to an ImageView, with no text color; an
     * unknown sex clears the image.
     */
    public static void setNameImageViewBySex(Baby baby, ImageView imgGender, boolean isSetColor) {
        if (baby.isBoy()) {
            if (!isSetColor) {
                imgGender.setImageResource(R.drawable.male_white);
            } else {
                imgGender.setImageResource(R.drawable.ic_male);
            }
        } else if (baby.isGirl()) {
            if (!isSetColor) {
                imgGender.setImageResource(R.drawable.female_white);
            } else {
                imgGender.setImageResource(R.drawable.ic_female);

            }
        } else {
            imgGender.setImageDrawable(null);
        }
    }

    /**
     * Sets the name before the icon so both updates land on the same TextView.
     */
    public static void setNameBySex(Baby baby, TextView tvBabyName, String name, boolean isSetColor) {
        tvBabyName.setText(name);
        setNameBySex(baby, tvBabyName, isSetColor);
    }

    public static void setButtonWaitingState(View v) {
        setButtonIngState(v, Global.getString(R.string.btn_waiting));
    }

    /**
     * Disables the view, and for a TextView it also swaps in the HTML-parsed contentIng. Call it
     * once before each setButtonNormalState, because a second call would save the in-progress
     * label as the original.
     */
    public static void setButtonIngState(View v, String contentIng) {
        if (null == v) return;

        if (v instanceof TextView) {
            TextView tv = ((TextView) v);
            // The saved label is what setButtonNormalState puts back; it stays in the tag
            // afterwards.
            tv.setTag(R.id.original_text, tv.getText());
            tv.setText(Html.fromHtml(contentIng));
        }
        v.setEnabled(false);
    }

    /**
     * Restores the saved label only when the tag is set and the view is a TextView; the view is
     * re-enabled in every case.
     */
    public static void setButtonNormalState(View v) {
        if (null == v) return;

        if (v.getTag(R.id.original_text) != null) {
            CharSequence original = (CharSequence) v.getTag(R.id.original_text);
            if (v instanceof TextView) {
                ((TextView) v).setText(original);
            }
        }
        v.setEnabled(true);
    }

    /**
     * The view must be a TextView, or the cast throws ClassCastException.
     */
    public static void setButtonNormalState(View view, CharSequence text) {
        ((TextView) view).setText(text);
        view.setEnabled(true);
    }

    /**
     * On Enter key down, clicks btn only if it is enabled, but consumes the key either way so the
     * field never receives it; key up and every other key return false and pass through.
     */
    public static void bindEnterToButton(TextView tv, final View btn) {
        tv.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (btn.isEnabled()) {
                            btn.performClick();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The Context is ignored; every overload ends in the foundation helper.
     */
    public static void showToast(Context context, CharSequence text) {
        me.garvanor.foundation.io.ViewHelper.showToast(text);
    }
    public static void showToast(CharSequence text) {
        me.garvanor.foundation.io.ViewHelper.showToast(text);
    }

    /**
     * Resolves the string resource through Global before showing it.
     */
    public static void showToast(int resId) {
        me.garvanor.foundation.io.ViewHelper.showToast(Global.getString(resId));
    }

    public static void showToast(Context context, int textRes) {
        showToast(textRes);
    }

    /**
     * Any exception thrown by logout is swallowed.
     */
    public static void relogin(Context context) {
        try {
            Global.logout(context);
        } catch (Exception e) {
        }
    }

    /**
     * Edits the view's existing LayoutParams, so it works under any parent type; the view must
     * already have params, or the field writes fail.
     */
    public static void setViewWHByLinearLayout(View view, int w, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w;
        params.height = h;
        view.setLayoutParams(params);
    }

    /**
     * Same as setViewWHByLinearLayout, since only width and height are touched.
     */
    public static void setViewWHByFrameLayout(View view, int w, int h) {
        setViewWHByLinearLayout(view, w, h);
    }

    /**
     * The parent's params must be MarginLayoutParams, or the cast throws.
     */
    public static void setViewMargin(View view, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        view.setLayoutParams(params);
    }

    public static void showInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
        imm.showSoftInput(v, 1);

    }

    public static void hideSoftInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding works through the view's window token, so v must be attached to a window.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * With no focused view, getCurrentFocus returns null and the token lookup throws; that
     * exception is caught and ignored.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity != null) {
            try {
                hideSoftInput(activity, activity.getCurrentFocus());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Decodes an image to fit the screen width: bounds first, then a sampled decode plus resize
     * when the longest side is over twice the target. For example, a 4000x3000 file on a 1080 px
     * screen gets inSampleSize 3, which the decoder may round down to 2, giving 2000x1500. The
     * resize then uses min(1080/2000, 1080/1500) = 0.54 and returns 1080x810. The result is
     * finally rotated by the orientation that ImageHelper reports.
     */
    public static Bitmap getBitmapFromPath(String filename) {
        int targetWidth = DeviceUtils.screenWPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels; for an
        // undecodable file they are -1, so the last branch runs and returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int maxSide = width > height ? width : height;
        int orientation = ImageHelper.getImageRotateDegrees(filename);
        Bitmap picture = null;

        if (maxSide > targetWidth * 2) {// sample very large images down while decoding
            // Integer division, so 2999/1080 gives 2.
            options.inSampleSize = maxSide / targetWidth;
            // Must be switched off, or the second decode would again return no pixels.
            options.inJustDecodeBounds = false;
            picture = BitmapFactory.decodeFile(filename, options);
            picture = ViewHelper.resizeBitmap(targetWidth, targetWidth, picture);
        } else if (maxSide > targetWidth) {
            picture = BitmapFactory.decodeFile(filename);
            picture = ViewHelper.resizeBitmap(targetWidth, targetWidth, picture);
        } else {
            picture = BitmapFactory.decodeFile(filename);
        }
        // Multiples of 360, including 0, skip the rotation copy.
        if (picture != null && !picture.isRecycled() && orientation % 360 != 0) {
            picture = ViewHelper.rotateBitmap(orientation, picture);
        }
        return picture;

    }

    /**
     * Shrinks and rotates the image and saves it as an upload file.
     *
     * @return the path of the saved file, or the original path if it could not be saved
     */
    public static synchronized String getPressedImgFromoldImg(
            Context context, String filename, int orientation,
            String newFileName, boolean isVideo) {
        // Runs under the class lock, so calls from different threads never run at once. Uses the
        // same three-way decode as getBitmapFromPath with a fixed 2400 px bound: 6000x4000 gets
        // inSampleSize 2, giving 3000x2000, and the resize scale of 0.8 gives 2400x1600.
        LogHelper.e("devlog1", "thread = " + Thread.currentThread().getName());
        try {
            String newfilenameString = null;
            Bitmap picture = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int maxSide = width > height ? width : height;
            if (maxSide > 2400 * 2) {// sample very large images down while decoding
                options.inSampleSize = maxSide / 2400;

                options.inJustDecodeBounds = false;
                picture = BitmapFactory.decodeFile(filename, options);
                picture = ViewHelper.resizeBitmap(2400, 2400, picture);
            } else if (maxSide > 2400) {
                picture = BitmapFactory.decodeFile(filename);
                picture = ViewHelper.resizeBitmap(2400, 2400, picture);
            } else {
                picture = BitmapFactory.decodeFile(filename);
            }

            int w = 0, h = 0;
            if (picture != null) {
                w = picture.getWidth();
                h = picture.getHeight();
            }

            // The returned path changes only when a bitmap was decoded and compressUploadBitmap
            // returned a non-empty path; a decode failure or any caught Exception or
            // OutOfMemoryError returns the input path.
            if (picture != null) {
                if (orientation % 360 != 0)
                    picture = ViewHelper.rotateBitmap(orientation, picture);
                newfilenameString = ViewHelper.compressUploadBitmap(
                        true, picture, newFileName);
                // This method owns the decoded bitmap and recycles it once the JPEG has been
                // written.
                ViewHelper.bmpRecycle(picture);
                if (!TextUtils.isEmpty(newfilenameString))
                    filename = newfilenameString;
            }

        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
        return filename;
    }

    /**
     * Falls back to the current time when no EXIF date exists.
     */
    public static long getDateTakenFromPath(String path) {
        return getDateTakenFromPath(path, System.currentTimeMillis());
    }

    public static long getDateTakenFromPath(String path, long defaultDate){
        long dateTaken;
        try {
            if (TextUtils.isEmpty(path) || path.startsWith("http://"))
                return defaultDate;
            ExifInterface exif = new ExifInterface(path);
            String dateString = exif.getAttribute(ExifInterface.TAG_DATETIME);
            if (!TextUtils.isEmpty(dateString)) {
                Date takenAt = Converter.parseDate(dateString,
                        "yyyy:MM:dd HH:mm:ss", new Date());
                dateTaken = takenAt.getTime();
            } else if (defaultDate != 0) {
                dateTaken = defaultDate;
            } else {
                dateTaken = new File(path).lastModified();
            }
        } catch (IOException e) {
            if (defaultDate != 0) {
                dateTaken = defaultDate;
            } else {
                dateTaken = 0;
                try {
                    dateTaken = new File(path).lastModified();
                } catch (Exception e1) {
                }
            }
        }
        return dateTaken;
    }

    // //无exif
    public static String compressBitmap(boolean writeFile, Bitmap bitmap) {
        // No file name, so a timestamp-named .jpg under SC's temp path is used.
        return compressBitmap(writeFile, bitmap, null);
    }

    /**
     * Compresses to JPEG at quality 70 into memory, and writes the file only when writeFile is
     * true. With writeFile false, the result is null even when compression succeeds. An empty
     * fileName becomes SC.getTmpFilePath("<millis>.jpg"), and any caught Exception or
     * OutOfMemoryError gives null.
     */
    public static String compressBitmap(boolean writeFile, Bitmap bitmap,
                                        String fileName) {
        String returnName = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70,
                        outputStream)) {
                    if (writeFile) {
                        if (TextUtils.isEmpty(fileName)) {
                            returnName = SC.getTmpFilePath(String.format(
                                    "%s.jpg",
                                    String.valueOf(System.currentTimeMillis())));
                        } else {
                            returnName = fileName;
                        }
                        returnName = StreamHelper.saveStreamToFile(outputStream,
                                returnName);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            returnName = null;
        } catch (Exception e) {
            returnName = null;
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
        return returnName;
    }

    /**
     * Like compressBitmap, but both the given and the generated names go through
     * SC.getTmpUploadFilePath, and no extension is added. An empty resolved path gives null, and
     * an OutOfMemoryError is caught here, also giving null.
     */
    public static String compressUploadBitmap(boolean writeFile, Bitmap bitmap,
                                              String fileName) throws OutOfMemoryError {
        String returnName = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70,
                        outputStream)) {
                    if (writeFile) {
                        if (TextUtils.isEmpty(fileName)) {
                            returnName = SC.getTmpUploadFilePath(String.format(
                                    "%s",
                                    String.valueOf(System.currentTimeMillis())));// 上传的jpg没有后缀
                        } else {
                            returnName = SC.getTmpUploadFilePath(String.format(
                                    "%s", fileName));
                        }
                        if (!TextUtils.isEmpty(returnName))
                            returnName = StreamHelper.saveStreamToFile(
                                    outputStream, returnName);
                        else
                            returnName = null;
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            returnName = null;
        } catch (Exception e) {
            returnName = null;
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
        return returnName;
    }

    /**
     * Rotates about the bitmap's center through ImageHelper.createBitmap. A null bitmap or a
     * multiple of 360 returns the input unchanged, and the input is never recycled here.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap b) {
        if (degrees % 360 != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) b.getWidth() / 2,
                    (float) b.getHeight() / 2);
            b = ImageHelper.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                    m);
        }
        return b;
    }

    /**
     * Defaults to fit mode, which keeps the aspect ratio.
     */
    public static Bitmap resizeBitmap(int newWidth, int newHeight, Bitmap bmp) {
        return resizeBitmap(newWidth, newHeight, bmp, false);
    }

    /**
     * A null or recycled bitmap gives null. In fullView mode, the bitmap is handed to transform to
     * fill the exact box. Otherwise one uniform scale, the smaller of the two ratios, fits it
     * inside the box: 3000x2000 into 2400x2400 uses min(0.8, 1.2) = 0.8 and gives 2400x1600, and a
     * smaller image is scaled up.
     */
    public static Bitmap resizeBitmap(int newWidth, int newHeight, Bitmap bmp, boolean fullView) {
        Bitmap resizedBitmap = null;

        if (bmp == null || bmp.isRecycled()) {
            return null;
        }

        int w = bmp.getWidth();
        int h = bmp.getHeight();
        float scaleWidth = ((float) newWidth) / w;
        float scaleHeight = ((float) newHeight) / h;

        if (fullView) {
            Matrix matrix = new Matrix();
            matrix.setScale(scaleWidth, scaleHeight);
            resizedBitmap = transform(matrix, bmp, newWidth, newHeight);
        } else {
            float scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
            if (scale != 1) {
                try {
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    // An Exception returns the original bitmap, while an OutOfMemoryError leaves
                    // the result null.
                    resizedBitmap = ImageHelper.createBitmap(bmp, 0, 0, w, h, matrix);
                } catch (Exception e) {
                    resizedBitmap = bmp;
                } catch (OutOfMemoryError e) {

                }
            } else {
                resizedBitmap = bmp;
            }
        }
        return resizedBitmap;
    }

    /**
     * Produces exactly targetWidth x targetHeight. When the source is at least that size on both
     * axes, it is scaled to cover the target and then cropped from the top, centered horizontally.
     * For example, 4000x3000 into 1000x1000 is wider than the target, so it is scaled by 1000/3000
     * to 1333x1000 and cropped at x = 333/2 = 166. The passed matrix is either overwritten by
     * setScale or dropped.
     */
    private static Bitmap transform(Matrix scaler, Bitmap source,
                                    int targetWidth, int targetHeight) {

        int deltaX = source.getWidth() - targetWidth;
        int deltaY = source.getHeight() - targetHeight;
        Bitmap b2;
        if (deltaX >= 0 && deltaY >= 0) {
            // source is at least as large as the target: scale to fit, then crop horizontally centered
            float bitmapWidthF = source.getWidth();
            float bitmapHeightF = source.getHeight();
            float bitmapAspect = bitmapWidthF / bitmapHeightF;
            float viewAspect = (float) targetWidth / targetHeight;

            float scale;
            if (bitmapAspect > viewAspect) {
                scale = targetHeight / bitmapHeightF;
            } else {
                scale = targetWidth / bitmapWidthF;
            }
            // skip scaling when the scale is close to 1
            if (scale < .9F || scale > 1F) {
                scaler.setScale(scale, scale);
            } else {
                scaler = null;
            }

            if (scaler != null) {
                source = ImageHelper.createBitmap(source, 0, 0,
                        source.getWidth(), source.getHeight(), scaler);
            }

            b2 = ImageHelper.createBitmap(source,
                    Math.max(0, source.getWidth() - targetWidth) / 2, 0,
                    targetWidth, targetHeight, null);
        } else {
            // The source is smaller on some axis, so a source region is stretched onto a new ARGB
            // canvas. For 500x800 into 1000x1000, scaleWidth 2.0 beats scaleHeight 1.25, so src is
            // the top 500x500 of the source, drawn at double size.
            float scaleWidth = ((float) targetWidth) / source.getWidth();
            float scaleHeight = ((float) targetHeight) / source.getHeight();
            b2 = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b2);
            Rect dst;
            Rect src;
            if (scaleWidth > scaleHeight) {
                int deltaH = (int) (targetHeight / scaleWidth);

                src = new Rect(0, 0, source.getWidth(), deltaH);
            } else {

                // The height ratio is larger, so the source width is trimmed equally from both
                // sides and the full scaled height is used.
                int deltaW = (int) (targetWidth / scaleHeight);

                int halfDeltaW = (source.getWidth() - deltaW) / 2;

                src = new Rect(halfDeltaW, 0, source.getWidth()
                        - halfDeltaW, (int) (targetHeight / scaleHeight));
            }
            dst = new Rect(0, 0, targetWidth, targetHeight);
            c.drawBitmap(source, src, dst, null);

            // Only this branch recycles the caller's bitmap, so the caller must not use source
            // after a call that takes this path.
            source.recycle();

            try {
                // Detaches the result from the canvas; failures are ignored.
                c.setBitmap(null);
            } catch (Exception e) {
            }
        }
        return b2;
    }

    /**
     * Returns true only when it actually recycled the bitmap; clearing the parameter does not
     * clear the caller's reference.
     */
    public static boolean bmpRecycle(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
            return true;
        }
        return false;
    }

    /**
     * The dialog is built with a transparent theme and the given message, and FlagCancel goes to
     * setFocusDismiss.
     */
    public static DialogLoadingProcess getDialog(Context context, String msg, boolean FlagCancel) {
        DialogLoadingProcess dataLoadProgressDialog = new DialogLoadingProcess(null, context, R.style.theme_dialog_transparent2);
        dataLoadProgressDialog.setFocusDismiss(FlagCancel);
        dataLoadProgressDialog.setContent(msg);
        return dataLoadProgressDialog;
    }


    /**
     * A right-hand check icon when flag is true, a cross icon otherwise.
     */
    public static void setEmailDrawable(EditText txtEmail, boolean flag) {
        if (flag) {
            txtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right, 0);
        } else {
            txtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_wrong, 0);
        }
    }

    public static void setEmptyDrawable(EditText txtEmail) {
        txtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Passes emptyFlag false, so an empty field is checked on blur like any other value and gets
     * the wrong icon.
     */
    public static void setLoginOnFocusChangeListener(EditText txtEmail, DataCallback<EmailCheckModel> handler, ImageButton btnDelete) {
        setLoginOnFocusChangeListener(txtEmail, handler, false, btnDelete);
    }

    /**
     * Clearing the text also fires the text watcher added in setLoginOnFocusChangeListener, which
     * hides the button.
     */
    public static void setBtnDelete(final EditText txtEmail, ImageButton btnDelete) {
        if (btnDelete != null) {
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtEmail.setText(null);
                }
            });
        }
    }

    /**
     * Wires the delete button, a focus listener and a text watcher onto the field, and uses the
     * Boolean view tag as the field's state. On blur with emptyFlag set and no text, the tag
     * becomes true. An email or China phone number with no handler gets the check icon and a true
     * tag. With a handler, the value is sent to UserServerFactory.checkLogin, and the reply goes
     * to that handler. Any other value gets the cross icon.
     */
    private static void setLoginOnFocusChangeListener(final EditText txtLogin,
                                                      final DataCallback<EmailCheckModel> handler, final boolean emptyFlag, final ImageButton btnDelete) {
        setBtnDelete(txtLogin, btnDelete);
        txtLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String login = txtLogin.getText().toString();
                if (!hasFocus) {
                    // btnDelete is used without a null check, so it must be non-null here even
                    // though setBtnDelete allows null.
                    btnDelete.setVisibility(View.GONE);
                    if (emptyFlag && TextUtils.isEmpty(login)) {
                        txtLogin.setTag(true);// 为true说明可注册
                    } else {
                        if (me.garvanor.foundation.helper.StringHelper.isEmail(login)
                                || me.garvanor.foundation.helper.StringHelper.isChinaPhoneNumber(login)) {
                            if (handler == null) {
                                txtLogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right, 0);
                                txtLogin.setTag(true);
                                return;
                            }
                            // Control falls through, so the tag is false while the server check is
                            // pending, and only the handler can change it.
                            UserServerFactory.checkLogin(login, handler);
                        } else {
                            txtLogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_wrong, 0);
                        }
                        txtLogin.setTag(false);
                        txtLogin.setCompoundDrawablePadding(DeviceUtils.dpToPx(0));

                    }
                } else {
                    // Focusing an empty field leaves the icons and padding as they were.
                    if (txtLogin.getText().length() > 0) {
                        btnDelete.setVisibility(View.VISIBLE);
                        txtLogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        txtLogin.setCompoundDrawablePadding(DeviceUtils.dpToPx(22));
                    }
                }
            }
        });

        // show the delete button only while the input has text
        txtLogin.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                btnDelete.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Screen height in pixels, less the status bar.
     */
    public static int getHeightavailable(Context context) {
        return DeviceUtils.screenHPixels - getStatusBarHeight();
    }

    /**
     * Looks up the platform dimen "status_bar_height" by name, and returns 0 when no such resource
     * exists.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = ResourceUtils.getResource().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = ResourceUtils.getResource().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Joins the mapped relation labels with the "and" string and sets that separator to 0.8x size.
     * start tracks the character offset in the builder: for example, with a 3-character first
     * label and a 5-character separator, the span covers 3 to 8 and the next label starts at 8. An
     * empty label does not move start.
     */
    public static void setRelationsWithImage(TextView layoutCreatBy, Context context, List<String> relationships, boolean whiteFlag) {
        if (layoutCreatBy != null && relationships != null && relationships.size() > 0) {
            SpannableStringBuilder style = new SpannableStringBuilder();
            int start = 0;
            String and = Global.getString(R.string.and);
            layoutCreatBy.setTextSize(14);
            if (whiteFlag) {
                layoutCreatBy.setTextColor(ResourceUtils.getColorResource(R.color.white));
            } else {
                layoutCreatBy.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_drakGray));
            }
            for (int i = 0; i < relationships.size(); i++) {
                String tmp = StringHelper.getRelationVisibleByKey(relationships.get(i));
                if (!TextUtils.isEmpty(tmp)) {
                    start += tmp.length();
                }
                style.append(tmp);
                if (i != relationships.size() - 1) {
                    style.append(and);
                    style.setSpan(new RelativeSizeSpan(0.8f), start, start + and.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = start + and.length();
                }
            }
            layoutCreatBy.setText(style);
        } else if (layoutCreatBy != null) {
            layoutCreatBy.setText("");
        }
    }

    /**
     * Stores isOn in the tag so callers can read the current state; type chooses between two icon
     * sets.
     */
    public static void setNotiSettingState(ImageView btn, boolean isOn, boolean type) {
        if (btn != null) {
            btn.setTag(isOn);
            if (isOn) {
                if (type) {
                    btn.setImageResource(R.drawable.switch_send);
                } else {
                    btn.setImageResource(R.drawable.switch_send_m);
                }
            } else {
                if (type) {
                    btn.setImageResource(R.drawable.switch_unsend);
                } else {
                    btn.setImageResource(R.drawable.switch_unsend_m);
                }
            }
        }
    }


    /**
     * When connected, shows the disconnect label and the name, and the button is enabled only if
     * canPress. When not connected, the button is always enabled, the name view is hidden but
     * still given the name, and SNSTvName must be non-null whenever SNSTv is.
     */
    public static void setSNSAuthState(TextView SNSTv, TextView SNSTvName, boolean have, String name, boolean canPress) {
        if (SNSTv != null) {
            SNSTv.setTag(have);
            if (have) {

                SNSTv.setText(Html.fromHtml(Global.getString(R.string.btn_setting_sns_disconnect)));
                SNSTvName.setVisibility(View.VISIBLE);
                SNSTvName.setText(name);
                LogHelper.e("devlog", "sns name = " + name);
                if (canPress) {
                    SNSTv.setEnabled(true);
                } else {
                    SNSTv.setEnabled(false);
                }
            } else {
                SNSTv.setEnabled(true);
                SNSTv.setText(Html.fromHtml(Global.getString(R.string.btn_setting_sns_connect)));
                SNSTvName.setVisibility(View.GONE);
                LogHelper.e("devlog", "gone sns name = " + name);
                SNSTvName.setText(name);
            }
        }
    }

    /**
     * The tag holds like; where chooses the photo icons when true and the diary icons when false.
     */
    public static void setLikeButton(ImageView btn, boolean like, boolean where) {
        if (btn != null) {
            btn.setTag(like);
            if (like) {
                if (where) {
                    btn.setImageResource(R.drawable.button_like_photo);
                } else {
                    btn.setImageResource(R.drawable.button_like_diary);
                }
            } else {
                if (where) {
                    btn.setImageResource(R.drawable.button_unlike_photo);
                } else {
                    btn.setImageResource(R.drawable.button_unlike_diary);
                }
            }
        }
    }

    /**
     * Does nothing unless all three views exist. Negative counts are clamped to 0, and the divider
     * shows only when both counts are non-zero.
     */
    public static void updateComLike(TextView tvComNum, View divider, TextView tvLikeNum, int comCount, int likeCount) {
        if (tvComNum != null && divider != null && tvLikeNum != null) {

            if (comCount < 0) {
                comCount = 0;
            }
            if (likeCount < 0) {
                likeCount = 0;
            }
            if (comCount != 0 && likeCount != 0) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
            updateComNum(tvComNum, comCount);
            updateLikeNum(tvLikeNum, likeCount);
        }
    }

    private static void updateComNum(TextView tvComNum, int comCount) {
        if (tvComNum != null) {
            // A zero count is shown INVISIBLE, so its space is kept, while a zero like count below
            // is GONE.
            tvComNum.setText(Global.getQuantityString(R.plurals.btn_com_num, getPluralsNum(comCount), comCount));

            if (comCount == 0) {
                tvComNum.setVisibility(View.INVISIBLE);
            } else {
                tvComNum.setVisibility(View.VISIBLE);
            }
        }
    }

    private static void updateLikeNum(TextView tvLikeNum, int likeCount) {
        if (tvLikeNum != null) {
            tvLikeNum.setText(Global.getQuantityString(R.plurals.btn_like_num, getPluralsNum(likeCount), likeCount));

            if (likeCount == 0) {
                tvLikeNum.setVisibility(View.GONE);
            } else {
                tvLikeNum.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps 0 and 1 to 1 and leaves 5 as 5, so a zero count selects the same plural form as one,
     * while the shown number stays the real count.
     */
    public static int getPluralsNum(int count) {
        if (count <= 1) {
            return 1;
        }
        return count;
    }

    /**
     * The last row, or a single row, gets the background without a divider line; every other row
     * gets the lined one.
     */
    public static void setListViewBackGround(View innerView, int tatol, int position) {
        if (innerView != null) {
            if (tatol == 1) {
                innerView.setBackgroundResource(R.drawable.setting_item_bg_noline);
            } else {
                if (tatol - 1 == position) {
                    innerView.setBackgroundResource(R.drawable.setting_item_bg_noline);
                } else {
                    innerView.setBackgroundResource(R.drawable.setting_item_bg_line);
                }
            }
        }
    }

    /**
     * API 16 and above use setBackground; older versions use the deprecated setBackgroundDrawable.
     */
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void refreshBackGround(LinearLayout layout) {
        if (layout != null) {
            int total = layout.getChildCount();
            refreshBackGround(layout, total);
        }
    }

    /**
     * A total of 0 or less removes every child and hides the layout. Otherwise, rows before index
     * total-1 get the lined background and the row at total-1 gets the plain one: total 3 gives
     * line, line, noline. Every styled row gets 30 dp left and 15 dp right padding, and the loop
     * also stops at the real child count.
     */
    public static void refreshBackGround(LinearLayout layout, int total) {
        if (layout != null) {
            if (total <= 0) {
                layout.removeAllViews();
                layout.setVisibility(View.GONE);
            } else {
                if (total == 1) {
                    layout.getChildAt(0).setBackgroundResource(R.drawable.setting_item_bg_noline);
                    layout.getChildAt(0).setPadding(DeviceUtils.dpToPx(ADDRESS_PADDING_LEFT), 0, DeviceUtils.dpToPx(ADDRESS_PADDING_RIGHT), 0);
                    layout.setVisibility(View.VISIBLE);
                } else if (total > 1) {
                    layout.getChildAt(0).setBackgroundResource(R.drawable.setting_item_bg_line);
                    layout.getChildAt(0).setPadding(DeviceUtils.dpToPx(ADDRESS_PADDING_LEFT), 0, DeviceUtils.dpToPx(ADDRESS_PADDING_RIGHT), 0);
                    for (int i = 1; i < total && i < layout.getChildCount(); i++) {
                        if (i != total - 1) {
                            layout.getChildAt(i).setBackgroundResource(R.drawable.setting_item_bg_line);
                            layout.getChildAt(i).setPadding(DeviceUtils.dpToPx(ADDRESS_PADDING_LEFT), 0, DeviceUtils.dpToPx(ADDRESS_PADDING_RIGHT), 0);
                        } else {
                            layout.getChildAt(i).setBackgroundResource(R.drawable.setting_item_bg_noline);
                            layout.getChildAt(i).setPadding(DeviceUtils.dpToPx(ADDRESS_PADDING_LEFT), 0, DeviceUtils.dpToPx(ADDRESS_PADDING_RIGHT), 0);
                        }
                    }
                    layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A count of 0 shows the plain done label; any other count is formatted into the invite label.
     */
    public static void refreshSelectDoneView(TextView btnDone, int count) {
        if (btnDone != null) {
            if (count == 0) {
                btnDone.setText(Global.getString(R.string.btn_done));
            } else {
                btnDone.setText(Global.getString(R.string.btn_invite_with_num, count));
            }
        }
    }

    /**
     * Uses the due-day label when the date is after now and DateHelper.compareByYMD with today is
     * false; it uses the birthday label otherwise, and a combined prompt when the date is null.
     */
    public static void refreshBtnBirthday(Calendar birthday, TextView btnBirthday) {
        if (birthday != null) {
            if (birthday.after(Calendar.getInstance()) && !DateHelper.compareByYMD(birthday.getTime(), new Date())) {
                btnBirthday.setText(String.format("%s: %s", Global.getString(R.string.btn_due_day), DateHelper.prettifyDate(birthday.getTime())));
            } else {
                btnBirthday.setText(String.format("%s: %s", Global.getString(R.string.btn_birthday), DateHelper.prettifyDate(birthday.getTime())));
            }
        } else {
            btnBirthday.setText(Global.getString(R.string.btn_birthday_due_day));
        }
    }

    /**
     * Sets the selected background on the current tab and the unselected one on all the others.
     */
    public static void refreshTabBg(TabHost tabhost) {
        int total = tabhost.getTabWidget().getTabCount();
        for (int i = 0; i < total; i++) {
            View view = tabhost.getTabWidget().getChildTabViewAt(i);
            if (tabhost.getCurrentTab() == i) {
                view.setBackgroundResource(R.drawable.bg_tabs_select);
            } else {
                view.setBackgroundResource(R.drawable.bg_tabs_unselect);
            }
        }
    }

    /**
     * Zero-length files count as missing, just like absent ones.
     */
    public static boolean isFileExist(String path) {
        if (!TextUtils.isEmpty(path)) {
            File tmp = new File(path);
            if (tmp.exists() && tmp.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * getTextBounds returns the tight glyph bounds, so the width excludes leading and trailing
     * spacing; end is exclusive.
     */
    public static int getTextWidth(TextPaint textPaint, String text, int start, int end) {
        Rect signRect = new Rect();
        textPaint.getTextBounds(text, start, end, signRect);
        return signRect.width();
    }

    /**
     * toColor is a raw ARGB value; the result is null when the resource does not decode.
     */
    public static Bitmap changeBitmapRealColor(int sourceBitmapId, int toColor){
        Bitmap bmp = BitmapFactory.decodeResource(TimeHutApplication.getInstance().getResources(), sourceBitmapId);
        if (bmp != null && !bmp.isRecycled()) {
            return changeBitmapColor(bmp, toColor);
        }
        return null;
    }
    /**
     * toColorId is a color resource id, resolved through ResourceUtils.
     */
    public static Bitmap changeBitmapColor(int sourceBitmapId, int toColorId) {
        Bitmap bmp = BitmapFactory.decodeResource(ResourceUtils.getResource(), sourceBitmapId);
        if (bmp != null && !bmp.isRecycled()) {
            return changeBitmapColor(bmp, ResourceUtils.getColorResource(toColorId));
        }
        return null;
    }

    /**
     * Returns a copy of the bitmap drawn in a single color, keeping its alpha.
     */
    public static Bitmap changeBitmapColor(Bitmap sourceBitmap, int toColor) {
        // LightingColorFilter with multiply 0 and add toColor sets every pixel's RGB to toColor's
        // RGB and keeps the pixel's own alpha: 0xFF3366CC turns every visible pixel into 0x3366CC.
        // The mutable copy is recycled after drawing, and sourceBitmap itself is left as it was.
        Bitmap resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Paint p = new Paint();
        ColorFilter filter = new LightingColorFilter(0x00000000, toColor);
        p.setAntiAlias(true);
        p.setColorFilter(filter);

        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, p);
        resultBitmap.recycle();
        return newBitmap;
    }

    /**
     * A null view is skipped; a 0 id means no drawable on that side.
     */
    public static void setTextViewDrawable(TextView view, int drawableLeft,
                                           int drawableTop, int drawableRight, int drawableBottom) {
        if (view != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        }

    }
}
