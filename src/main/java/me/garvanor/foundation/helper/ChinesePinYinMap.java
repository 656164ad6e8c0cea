/*
 * Turns text containing Chinese characters into lower-case pinyin without tones, using pinyin4j
 * with one output format that the class builds once.
 */
package me.garvanor.foundation.helper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ChinesePinYinMap {
    /**
     * Set once in the static block below: lower case, no tone marks and ü written as v, so 绿 gives
     * "lv".
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Full pinyin of a name: each Chinese character becomes its first reading ("张三" gives
     * "zhangsan"); every other character is kept as it is. Null gives "".
     */
    public static String getFullPinyin(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Works one UTF-16 unit at a time, so each half of a surrogate pair is handled on its own.
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            String[] readings = null;
            // ASCII characters are never looked up. Other characters that pinyin4j has no reading
            // for give null and are kept unchanged.
            if (c > 127) {
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // On a format error the character is kept as it is, the same as for
                    // non-Chinese text.
                    readings = null;
                }
            }
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
