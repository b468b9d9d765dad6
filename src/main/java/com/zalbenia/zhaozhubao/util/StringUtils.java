/*
 * String helpers for masking, number and date formatting, full-width and half-width conversion,
 * URL encoding, phone formatting and joining. Each method is static and keeps no state apart from
 * the time constants.
 */
package com.zalbenia.zhaozhubao.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 字符串工具类
 * 
 */
public class StringUtils {

	//半小时 秒数
	public static int HALF_HOUR_SECONDS = 1800;
		
	//一小时 秒数
	public static int HOUR_SECONDS = 3600;
		
	//一天 秒数
	public static int DAY_SECONDS = 24*3600;
	
	/**
	 * Gives one asterisk per character, so "abc" becomes "***"; null throws.
	 */
	public static String toStars(String s) {
		StringBuilder builder = new StringBuilder();
		int length = s.length();
		for (int i = 0; i < length; i++) {
			builder.append("*");
		}
		return builder.toString();
	}
    /**
     * DecimalFormat rounds half-even to two places and the text is reparsed: 3.14159 becomes
     * "3.14", then the double 3.14.
     */
    public static double formatTwoDecimals(double amt) {
        // Locale.US fixes '.' as the decimal separator, so Double.valueOf can parse the formatted
        // text.
        DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(df.format(amt));
    }
	public static String toPlainNumber(String number) {
		// Only an uppercase "E" is detected: "1.5E3" becomes "1500", and "1.5e3" comes back
		// unchanged.
		if (number.contains("E")) {
			BigDecimal b = new BigDecimal(number);
			return b.toPlainString();
		}
		return number;
	}

	public static String buildImagePath(Context context, String name) {
		// The device uuid, then the name, then the current milliseconds, then ".png".
		return DeviceInfo.getUuid(context) + name + System.currentTimeMillis()
				+ ".png";
	}

	/**
	 * 全角转半角
	 */
	public static String fullWidthToHalf(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
		
	}
	
	
	public static String cleanBrackets(String text) throws PatternSyntaxException {
		String string = text.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");
		// After the full-width brackets and exclamation mark are swapped for ASCII ones, 『 and 』
		// are deleted and the ends trimmed.
		return Pattern.compile("[『』]").matcher(string).replaceAll("").trim();
	}
	
	public static void copyToClipboard(String str,Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is trimmed before it is copied.
		cmb.setPrimaryClip(ClipData.newPlainText(null,str.trim()));
	}

	public static String currentDateTime() {
		long now = System.currentTimeMillis();
		// Formats in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date(now));
	}

	public static long toTimeMillis(String... fields) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// The fields are year, month (counted from 1, so 1 is subtracted for Calendar), day, hour,
		// minute and second. Fewer than six fields throws.
		calendar.set(Integer.valueOf(fields[0]), Integer.valueOf(fields[1]) - 1, Integer.valueOf(fields[2]),
				Integer.valueOf(fields[3]), Integer.valueOf(fields[4]), Integer.valueOf(fields[5]));
		// The time is not computed until getTimeInMillis, so the fields are read as GMT.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		return calendar.getTimeInMillis();
	}

	public static String[] splitDateTime(String datetime) {
		// Expects "yyyy-MM-dd HH:mm:ss" and returns six parts in the order toTimeMillis reads
		// them. With no space, sub[1] throws.
		String[] sub = datetime.split(" ");
		return ArrayUtils.concat(sub[0].split("-"), sub[1].split(":"));
	}

	public static boolean isBlank(String str) {
		return (str == null || str.trim().length() == 0);
	}
	
	/**
	 * <p>Checks if a String is empty ("") or null.</p>
	 *
	 * <pre>
	 * StringUtils.isEmpty(null)      = true
	 * StringUtils.isEmpty("")        = true
	 * StringUtils.isEmpty(" ")       = false
	 * StringUtils.isEmpty("bob")     = false
	 * StringUtils.isEmpty("  bob  ") = false
	 * </pre>
	 *
	 * @param str  the String to check, may be null
	 * @return <code>true</code> if the String is empty or null
	 */
	public static boolean isEmpty(String str) {
	    return str == null || str.length() == 0;
	}

	/**
	 * Checks if a String is either null, empty, or blank.
	 */
	public static boolean isEmptyOrBlank(String str) {
		// Gives the same result as isBlank.
		return str == null || str.length() == 0 || str.trim().length() == 0;
	}


	public static String nullToEmpty(String str) {
		return (str == null ? "" : str);
	}

	public static String urlEncode(String str) {
		// Encoding happens only when the default-charset byte count differs from the char count.
		// Plain ASCII such as "a b&c" comes back as it was.
		if (!isEmpty(str) && str.getBytes().length != str.length()) {
			try {
				return URLEncoder.encode(str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
			}
		}

		return str;
	}
	
	public static String urlEncodeKeep(String str,String result) {
		if (!isEmpty(str) && str.getBytes().length != str.length()) {
			try {
				return URLEncoder.encode(str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Returns the caller's fallback where urlEncode would throw.
				return result;
			}
		}

		return str;
	}
	
	public static String extractLinkText(String s) {
		if (isEmpty(s)) {
			return "";
		}
		Matcher m = Pattern.compile(".*<[\\s]*a[\\s]*.*>(.+?)<[\\s]*/a[\\s]*>.*",
				Pattern.CASE_INSENSITIVE).matcher(s);
		// Returns the captured link text only when the whole string matches the anchor pattern,
		// and otherwise the input unchanged.
		return m.matches() ? m.group(1) : s;
	}

	public static String toHalfWidth(String input) {
		if (!isEmpty(input)) {
			char c[] = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == '\u3000') {
					c[i] = ' ';
				} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
					c[i] = (char) (c[i] - 65248);
				} else {
					c[i] = (char) c[i];
				}
			}
			return new String(c);
		}
		return input;
	}

	public static String toFullWidth(String input) {
		if (!isEmpty(input)) {
			char c[] = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == ' ') {
					c[i] = '\u3000';
				} else if (c[i] >= '\u0021' && c[i] <= '\u007e') {
					c[i] = (char) (c[i] + 65248);
				} else {
					c[i] = (char) c[i];
				}
			}
			return new String(c);
		}
		return input;
	}
	
	public static String formatPhone(String phone) {
		if (phone != null && phone.length() >= 7) {
			// Splits as 3, 4 and the rest: "1234567890" becomes "123 4567 890". Shorter input is
			// returned unchanged.
			return phone.substring(0, 3) + " " + 
					phone.substring(3, 7) + " " + phone.substring(7, phone.length());
		}
		return phone;
	}
	
    /**
     * 从 startIdx 起把 length 个字符各替换为 replace,不足 7 位时原样返回
     */
    public static String replaceRange(String text, int startIdx, int length,String replace) {
        StringBuilder result = new StringBuilder();
        if (text != null && text.length() >= 7) {
        	// startIdx + length must not pass the end of the text, or substring throws. "abcdefgh"
        	// with 3, 4 and "*" gives "abc****h". A null text appends "null".
        	result.append(text.substring(0, startIdx));
        	for (int i=0; i<length; i++) {
        		result.append(replace);
        	}
        	result.append(text.substring(startIdx + length, text.length()));
        } else {
            result.append(text);
        }
        return result.toString();
    }
    
    public static String join(List<String> list, String split) {
		final StringBuilder builder = new StringBuilder();
		for (String name : list) {
			builder.append(name + split);
		}
		if (builder.length() >= 1) {
			// Only one trailing character is removed: ["a","b"] with "," gives "a,b", but with ",
			// " it gives "a, b,".
			builder.setLength(builder.length() - 1);
		}
		return builder.toString();
	}
}
