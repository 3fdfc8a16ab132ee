/*
 * Static helpers that split a list into ordered batches of a fixed size and join strings into a
 * single-quoted, comma-separated list.
 */
package com.ralvalor.pams.sso.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表工具：按大小拆分列表、拼接为 SQL 的 in 列表
 */
public class ArrayUtil {

    /**
     * 按顺序把列表拆成每组至多 size 个元素的若干组；空列表得到空的组列表
     */
    public static <T> List<List<T>> splitList(List<T> list, int size) {
        List<List<T>> result = new ArrayList<List<T>>();
        // A null list or a size below 1 gives an empty result; a size of 0 would otherwise never
        // advance the loop.
        if (list == null || size < 1) {
            return result;
        }
        for (int i = 0; i < list.size(); i += size) {
            // Each batch is copied out of the subList view; e.g. 5 items with size 2 give [a,b],
            // [c,d], [e].
            result.add(new ArrayList<T>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return result;
    }

    /**
     * 拼接为单引号括起、逗号分隔的串，例如 'a','b'（值中的单引号成对书写）
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String value : list) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            // A null element becomes ''; e.g. it's becomes 'it''s', and an empty list gives an
            // empty string.
            sb.append("'").append(value == null ? "" : value.replace("'", "''")).append("'");
        }
        return sb.toString();
    }
}
