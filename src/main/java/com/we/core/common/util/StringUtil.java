package com.we.core.common.util;

import java.util.Collection;

import org.nutz.lang.Strings;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 用分隔符连接集合中的各项
     *
     * @param separator 分隔符
     * @param items 要连接的项
     * @return 连接后的字符串,如 a,b,c
     */
    public static String join(String separator, Collection<?> items) {
        return Strings.join(separator, items);
    }
}
