/*
 * One static check that treats a null list the same as an empty one.
 */
package com.library.utils;

import java.util.List;

public class DataUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
