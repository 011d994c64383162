/*
 * Treats a null list exactly like an empty one: isEmpty gives true and getSize gives 0.
 */
package com.Garmelix.EZhiXue.utils;

import java.util.List;

/**
 * Null-safe list checks.
 */
public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
