package me.garvanor.foundation.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Converter {

    /**
     * Parses text with the pattern; null text or text that does not match gives defaultValue.
     */
    public static Date parseDate(String text, String pattern, Date defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return defaultValue;
        }
    }
}
