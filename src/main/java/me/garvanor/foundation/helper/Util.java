package me.garvanor.foundation.helper;

public class Util {

    /**
     * True for null and "". Blank text such as " " is not empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
