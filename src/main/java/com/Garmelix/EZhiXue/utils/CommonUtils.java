package com.Garmelix.EZhiXue.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the elements of a list by a key each element gives.
 */
public class CommonUtils {

    public interface GroupBy<T> {
        T groupby(Object obj);
    }

    /**
     * Elements with the same key land in one list, in their original order.
     */
    public static <T, D> Map<T, List<D>> group(Collection<D> colls, GroupBy<T> gb) {
        Map<T, List<D>> map = new HashMap<T, List<D>>();
        if (colls == null) {
            return map;
        }
        for (D d : colls) {
            T key = gb.groupby(d);
            List<D> list = map.get(key);
            if (list == null) {
                list = new ArrayList<D>();
                map.put(key, list);
            }
            list.add(d);
        }
        return map;
    }
}
