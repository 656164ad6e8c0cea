package me.garvanor.foundation.helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringHelper {
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");
    // Mainland mobile numbers: 11 digits starting with 13, 14, 15, 17 or 18.
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[34578]\\d{9}$");

    /**
     * Joins the parts with exactly one "/" between them. Slashes at the inner ends of each part
     * are dropped, empty and null parts are skipped, the leading "http://" of the first part is
     * kept and the result has no trailing slash. joinUrl("http://a.b/", "/v4", "help") gives
     * "http://a.b/v4/help".
     */
    public static String joinUrl(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts == null) {
            return "";
        }
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            int start = 0;
            int end = part.length();
            if (sb.length() > 0) {
                while (start < end && part.charAt(start) == '/') {
                    start++;
                }
            }
            while (end > start && part.charAt(end - 1) == '/') {
                end--;
            }
            if (start >= end) {
                continue;
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/') {
                sb.append('/');
            }
            sb.append(part, start, end);
        }
        return sb.toString();
    }

    /**
     * 32 lower-case hex digits of the MD5 of the UTF-8 bytes. Null is hashed as "".
     */
    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((str == null ? "" : str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    public static boolean isChinaPhoneNumber(String str) {
        return str != null && CHINA_PHONE.matcher(str.trim()).matches();
    }

    /**
     * Upper-cases the first letter of the text, or with onlyFirst false the first letter of every
     * word. The rest is left as it is: capitalize("january", true) gives "January".
     */
    public static String capitalize(String str, boolean onlyFirst) {
        if (str == null || str.length() == 0) {
            return str;
        }
        if (onlyFirst) {
            return str.substring(0, 1).toUpperCase(Locale.getDefault()) + str.substring(1);
        }
        StringBuilder sb = new StringBuilder(str.length());
        boolean wordStart = true;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            sb.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return sb.toString();
    }

    /**
     * Number of characters shown on screen: code points, without control and format characters
     * (such as zero-width joiners). Null counts 0.
     */
    public static int visibleLengthOf(String str) {
        if (str == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            int type = Character.getType(cp);
            if (type != Character.CONTROL && type != Character.FORMAT) {
                count++;
            }
            i += Character.charCount(cp);
        }
        return count;
    }
}
