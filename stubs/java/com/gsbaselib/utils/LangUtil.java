/*
 * Stand-in for the maker's base library com.gsbaselib (not served): LangUtil, null-safe emptiness
 * checks and number formatting.
 */
package com.gsbaselib.utils;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

public class LangUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 数字转字符串，去掉多余的小数零（2.50 -> "2.5"，3.0 -> "3"）；null 或不是数字时返回 defaultValue。
     */
    public static String parseNumberToString(Object number, String defaultValue) {
        if (number == null) {
            return defaultValue;
        }
        try {
            BigDecimal value = new BigDecimal(number.toString().trim()).stripTrailingZeros();
            return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
