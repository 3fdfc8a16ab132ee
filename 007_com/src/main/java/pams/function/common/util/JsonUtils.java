/*
 * Hands JSON serialization on to Util.toJsonStr without adding any behaviour.
 */
package pams.function.common.util;

import com.ralvalor.pams.common.util.Util;

/**
 * JSON工具类
 */
public class JsonUtils {

    public static String toJsonStr(Object value) {
        return Util.toJsonStr(value);
    }
}
