/*
 * Text helpers: JSON conversion with Jackson, human-readable file sizes and relative times,
 * newline trimming, thumbnail query suffixes and ten-character abbreviation. Each JSON call builds
 * its own ObjectMapper with the same settings, and the time formatter reads its patterns and
 * phrases from the App string resources.
 */
package net.bravilix.welook.util;

import android.text.TextUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;

import net.bravilix.welook.App;
import net.bravilix.welook.R;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

import com.witness.utils.Logger;

public class StringHelper {
    /**
     * Unknown JSON properties are skipped rather than failing; on a parse error the exception is
     * logged and null is returned, so callers must cast and null-check.
     */
    public static Object fromJson(String jsonString, Class<?> type) {
        ObjectMapper mapper = new ObjectMapper().configure(
                SerializationConfig.Feature.WRITE_NULL_MAP_VALUES, false);
        mapper.configure(SerializationConfig.Feature.WRITE_EMPTY_JSON_ARRAYS, true);
        mapper.configure(SerializationConfig.Feature.WRITE_NULL_PROPERTIES, false);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        Object o = null;
        try {
            o = mapper.readValue(jsonString, type);
        } catch (IOException e) {
            Logger.error("", "fromJSONString", e);
        }
        return o;
    }

    /**
     * Uses binary units and truncates for K: 500 gives 500B, 1536 gives 1K and 1572864 gives 1.5M.
     * Sizes of 1024 G and above give ?B, and negative sizes stay in bytes. The M and G figures use
     * the default locale's decimal separator.
     */
    public static String formatFileSize(long sizeInByte) {
        if (sizeInByte < 1024l) {
            return sizeInByte + "B";
        } else if (sizeInByte < 1024l * 1024l) {
            return String.format("%dK", sizeInByte / 1024l);
        } else if (sizeInByte < 1024l * 1024l * 1024l) {
            return String
                    .format("%.1fM", (double) sizeInByte / 1024.0 / 1024.0);
        } else if (sizeInByte < 1024l * 1024l * 1024l * 1024l) {
            return String.format("%.1fG", (double) sizeInByte / 1024.0 / 1024.0
                    / 1024.0);
        } else {
            return "?B";
        }
    }

    /**
     * format is a string resource id that holds a SimpleDateFormat pattern. With formatDate set,
     * the pattern is always used. Otherwise a future time uses the pattern, under a minute gives
     * 'just now', under an hour gives whole minutes (150 s ago gives 2), the same calendar day
     * gives whole hours, and a time for which isWithinDayOf holds gives 'yesterday'. Any exception
     * leaves the empty string.
     */
    public static String formatTime(long time, boolean formatDate, int format) {
        String result = "";
        try {
            if (formatDate) {
                SimpleDateFormat formatter = new SimpleDateFormat(App.getInstance().getString(format));
                result = formatter.format(time);
            } else {
                if (System.currentTimeMillis() < time) {
                    SimpleDateFormat formatter = new SimpleDateFormat(App.getInstance().getString(format));
                    result = formatter.format(time);
                } else if (System.currentTimeMillis() - time < 60 * 1000) {
                    result = App.getInstance().getString(R.string.format_just_now);
                } else if (System.currentTimeMillis() - time < 3600 * 1000) {

                    result = App.getInstance().getString(R.string.format_xx_min, (System.currentTimeMillis() - time) / 1000 / 60);
                } else {

                    SimpleDate current = new SimpleDate(System.currentTimeMillis());
                    SimpleDate dest = new SimpleDate(time);


                    if (current.year == dest.year && dest.month == current.month && dest.day == current.day) {
                        result = App.getInstance().getString(R.string.format_xx_hour, (System.currentTimeMillis() - time) / 1000 / 60 / 60);
                    } else if (current.isWithinDayOf(dest)) {
                        result = App.getInstance().getString(R.string.format_yesterday);
                    } else {
                        SimpleDateFormat formatter = new SimpleDateFormat(App.getInstance().getString(format));
                        result = formatter.format(dest.millis);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null properties and null map values are left out and empty arrays are written; a failure is
     * logged and gives an empty string.
     */
    public static String toJson(Object object) {
        ObjectMapper mapper = new ObjectMapper().configure(
                SerializationConfig.Feature.WRITE_NULL_MAP_VALUES, false);
        mapper.configure(SerializationConfig.Feature.WRITE_EMPTY_JSON_ARRAYS, true);
        mapper.configure(SerializationConfig.Feature.WRITE_NULL_PROPERTIES, false);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        String JSONstring = "";
        try {
            JSONstring = mapper.writeValueAsString(object);
        } catch (IOException e) {
            Logger.error("", "toJSONString", e);
        }
        return JSONstring;
    }

    public static String trimNewlines(String content) {
        StringBuilder sb = new StringBuilder();
        sb.append(content);

        // The check runs after the append, so null still returns an empty string.
        if (TextUtils.isEmpty(content)) return "";
        // leading: only line breaks; trailing: line breaks and spaces
        while (sb.length() > 0) {
            char ch = sb.charAt(0);
            if (ch != '\n' && ch != '\r') {
                break;
            }
            sb.deleteCharAt(0);
        }
        // For example '\n\nhi \n' becomes 'hi', while ' \nhi' is kept whole because a leading
        // space stops the first loop.
        for (int i = sb.length() - 1; i >= 0; --i) {
            char ch = sb.charAt(i);
            if (ch == '\n' || ch == '\r' || ch == ' ') {
                sb.deleteCharAt(i);
                continue;
            }

            break;
        }
        return sb.toString();
    }

    /**
     * Appends the resize query with equal width and height; 'u' with 100 gives
     * 'u?imageView2/1/w/100/h/100'.
     */
    public static String appendSquareThumbnail(String orginal, int length) {
        return orginal + String.format("?imageView2/1/w/%d/h/%d", length, length);
    }

    public static String appendThumbnail(String orginal, int width, int height) {
        return orginal + String.format("?imageView2/1/w/%d/h/%d", width, height);
    }

    /**
     * Null or empty input gives an empty string; input longer than ten UTF-16 units keeps the
     * first ten plus '...', so 'abcdefghijkl' gives 'abcdefghij...'.
     */
    public static String abbreviate(String orgin) {
        if (TextUtils.isEmpty(orgin)) {
            orgin = "";
        } else {
            if (orgin.length() > 10)
                orgin = orgin.substring(0, 10) + "...";
        }
        return orgin;
    }
}
