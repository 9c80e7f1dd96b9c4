/*
 * Treats null and empty alike, so callers can test a collection or array with one call and no
 * separate null check.
 */
package org.ralvatix.directionplatemaker.util;

import java.util.Collection;

/**
 * 集合工具类，null 与空集合同样视为空
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
