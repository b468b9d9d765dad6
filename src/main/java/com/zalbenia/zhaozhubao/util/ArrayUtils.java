/*
 * Array helper that joins arrays of one element type end to end.
 */
package com.zalbenia.zhaozhubao.util;

import java.util.Arrays;

public class ArrayUtils {

    /**
     * Joins the arrays in order into a new array of first's component type, e.g. {a} and {b, c}
     * give {a, b, c}. first may be empty but none may be null.
     */
    public static <T> T[] concat(T[] first, T[]... rest) {
        int length = first.length;
        for (T[] array : rest) {
            length += array.length;
        }
        // copyOf sizes the result to the total length and fills its start with first, leaving the
        // remaining slots for the copies below.
        T[] result = Arrays.copyOf(first, length);
        int offset = first.length;
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }
}
