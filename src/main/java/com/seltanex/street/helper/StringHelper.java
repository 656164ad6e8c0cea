/*
 * Static helpers that turn sizes into "M"/"KB" text, build ordinal and birthday strings and
 * relationship labels from string resources fetched through Global, check an 11-digit mobile
 * pattern, run an in-order character match for search, and flatten a JSON object into a string
 * map. Each method works alone and keeps no state.
 */
package com.seltanex.street.helper;

import android.text.TextUtils;

import com.seltanex.street.Global;
import com.seltanex.street.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringHelper {

	/**
	 * Treats the input as kilobytes and always shows megabytes with two decimals, e.g. 1536 gives
	 * "1.50M"; the decimal separator follows the default locale.
	 */
	public static String sizeFromKtoM(long sizeOld) {
		float nowSize = ((float) sizeOld / 1024);
		return String.format("%.2fM", nowSize);
	}

	public static String sizeFromKB(long sizeOld) {
		if (sizeOld >= 1024) {
			float nowSize = ((float) sizeOld / 1024);
			return String.format("%.2fM", nowSize);
		} else {
			return String.format("%dKB", sizeOld);
		}
	}

	/**
	 * Byte input; below one megabyte the kilobyte figure is cut by integer division, so 1048575
	 * gives "1023KB" and anything under 1024 gives "0KB".
	 */
	public static String sizeFromB(long sizeOld) {

		if (sizeOld >= 1024 * 1024) {
			float nowSize = ((float) sizeOld / (1024 * 1024));
			return String.format("%.2fM", nowSize);
		} else {
			return String.format("%dKB", sizeOld / 1024);
		}
	}

	/**
	 * Only the exact, case-sensitive key "family" gets the parents label; every other key goes to
	 * the table lookup with ignore set, so an unknown key comes back unchanged.
	 */
	public static String getRelationVisibleByKey(String key) {
		if(TextUtils.isEmpty(key))
			return "";
		else if("family".equals(key))
			return Global.getString(R.string.setting_baby_info_parents);
		else
			return getRelationVisibleByKey(key, true);
	}

	public static String getBirthday(int count) {
		return Global.getString(R.string.myFuturesBirthday,getNumberThString(count));
	}
	public static String getNumberThString(int count) {
			return Global.getString( R.string.numberth,count,getNumberThBehind(count));
	}
	/**
	 * The suffix resource comes from the last digit: 22 gives second_behind, while 112 gives
	 * numberth_behind because its tens digit is 1; negative counts yield negative digits and so
	 * the plain suffix.
	 */
	public static String getNumberThBehind(int count) {
			String endStr = "";
			int digit = count % 10;
			// tens digit; 11, 12 and 13 (also 111, 112, ...) take the plain suffix
			int countThree = count / 10 % 10;
			if((digit == 1||digit == 2||digit == 3)&&(countThree!=1))
			{
					switch (digit) {
					case 1:
						endStr = Global.getString(R.string.first_behind,count);
						break;
					case 2:
						endStr = Global.getString(R.string.second_behind,count);
						break;
					case 3:
						endStr = Global.getString(R.string.third_behind,count);
						break;

					default:
						endStr = Global.getString(R.string.numberth_behind,count);
						break;
					}
					return endStr;
			}
			else
			{
				endStr = Global.getString(R.string.numberth_behind,count);
				return endStr;
			}
	}
	public static boolean isMobile(String mobiles){
		Pattern pattern = Pattern.compile("^[1][34578][0-9]{9}$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

	/**
	 * The two arrays must line up by index; the first case-insensitive key match wins.
	 */
	public static String getRelationVisibleByKey(String key, boolean ignore) {
		String[] keys = Global.getStringArray(R.array.relationships_keys);
		String[] relationships = Global.getStringArray(R.array.relationships);
		for(int i = 0; i < keys.length; i++) {
			if(keys[i].equalsIgnoreCase(key)) {
				return relationships[i];
			}
		}
		// unknown key: keep it as is, or fall back to the last relationship
		if(ignore) {
			return key;
		} else {
			return relationships[relationships.length-1];
		}
	}
	
	/**
	 * Greedy, case-insensitive subsequence test: for "John Doe" and "jd", j matches at 0 and d at
	 * 5, so true; "dj" fails because no j follows the d. An empty keyword matches anything, even
	 * an empty name.
	 */
	public static boolean IsMatch(String fullName, String keyword) {
		if(TextUtils.isEmpty(keyword))
			return true;
		if(TextUtils.isEmpty(fullName))
			return false;
		
		fullName = fullName.toLowerCase();
		keyword = keyword.toLowerCase();
		
		int index=0;
		for(int i=0; i<keyword.length(); i++) {
			while(index<fullName.length() && keyword.charAt(i)!=fullName.charAt(index)) {
				index++;
			}
			if(index == fullName.length())
				return false;
			index++;
		}
		return true;
	}
	public static boolean isUUID(String uuid) {
		if(TextUtils.isEmpty(uuid))
			return false;

		return uuid.contains("-");
	}

	/**
	 * Null or empty content gives an empty map; malformed JSON throws JSONException, and a
	 * non-string value such as a number or nested object makes the cast throw ClassCastException.
	 */
	public static HashMap<String,String> jsonToMap(String content) throws JSONException {
		HashMap<String, String> retMap = new HashMap<>();
		if(!TextUtils.isEmpty(content))
		{
			JSONObject json = new JSONObject(content);
			Iterator<String> keysItr = json.keys();
			while(keysItr.hasNext()) {
				String key = keysItr.next();
				String value = (String) json.get(key);
				retMap.put(key, value);
			}
		}
		return retMap;
	}

}
