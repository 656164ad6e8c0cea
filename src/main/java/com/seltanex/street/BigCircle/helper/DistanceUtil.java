/*
 * Treats two points as the same when both their x and y differ by strictly less than 0.005. For
 * example, (1.0, 1.0) and (1.004, 0.998) match, but a difference of exactly 0.005 does not.
 */
package com.seltanex.street.BigCircle.helper;

import android.graphics.PointF;

public class DistanceUtil {

    public static boolean isSamePoint(PointF first, PointF second){
        if(Float.compare(Math.abs(first.x-second.x), 0.005f)<0
                && Float.compare(Math.abs(first.y-second.y), 0.005f)<0){
            return true;
        }
        return false;
    }
    public static boolean isSamePoint(float firstX, float firstY, float secondX, float secondY){
        if(Float.compare(Math.abs(firstX-secondX), 0.005f)<0
                && Float.compare(Math.abs(firstY-secondY), 0.005f)<0){
            return true;
        }
        return false;
    }
}
