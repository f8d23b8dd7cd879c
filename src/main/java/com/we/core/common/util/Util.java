/*
 * Tests for emptiness: any CharSequence is empty when its length is zero, and every other object,
 * null included, goes to the Nutz Lang.isEmpty check.
 */
package com.we.core.common.util;

import org.nutz.lang.Lang;

/**
 * 通用工具类
 */
public class Util {

    /**
     * 判断对象是否为空
     *
     * @param obj 对象
     * @return null、空字符串、空集合、空Map或空数组时返回true
     */
    public static boolean isEmpty(Object obj) {
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        return Lang.isEmpty(obj);
    }
}
