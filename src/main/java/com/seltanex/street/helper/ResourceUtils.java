/*
 * Each look-up goes through TimeHutApplication.getInstance(), so it needs that instance to exist.
 * Colours, colour state lists and drawables are resolved with ContextCompat, and getAppMainColor
 * is getColorResource applied to one fixed colour.
 */
package com.seltanex.street.helper;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;

/**
 * Resource look-ups through the application context, for code that has no Context at hand.
 */
public class ResourceUtils {

    public static Resources getResource() {
        return TimeHutApplication.getInstance().getResources();
    }

    /**
     * Returns the colour value as an ARGB int, not the resource id, so it can go straight to
     * setters such as setTextColor.
     */
    public static int getColorResource(int colorRes) {
        return ContextCompat.getColor(TimeHutApplication.getInstance(), colorRes);
    }

    public static ColorStateList getColorStateList(int colorRes) {
        return ContextCompat.getColorStateList(TimeHutApplication.getInstance(), colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(TimeHutApplication.getInstance(), drawableRes);
    }

    public static int getAppMainColor() {
        return getColorResource(R.color.app_main_color);
    }
}
