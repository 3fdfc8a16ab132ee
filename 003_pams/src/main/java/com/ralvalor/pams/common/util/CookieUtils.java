/*
 * Reads request cookies by name and writes or clears them on the response. Every cookie it writes
 * gets the context path, or "/" for the root context, so a removal matches the path used when
 * adding.
 */
package com.ralvalor.pams.common.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.SimpleTypeConverter;

/**
 * Cookie 读写：cookie 的路径为应用的上下文路径
 */
public class CookieUtils {

    /**
     * 取 cookie 值并转为 type 类型，没有时返回 null
     */
    public static <T> T getCookie(HttpServletRequest request, String name, Class<T> type) {
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (name.equals(cookie.getName())) {
                    // The first cookie with the name wins; Spring's SimpleTypeConverter turns the
                    // text into type, e.g. "42" into Integer 42, and throws if it cannot.
                    return new SimpleTypeConverter().convertIfNecessary(cookie.getValue(), type);
                }
            }
        }
        return null;
    }

    public static void addCookie(HttpServletRequest request, HttpServletResponse response, String name, String value) {
        Cookie cookie = new Cookie(name, value);
        cookie.setPath(path(request));
        // HttpOnly keeps the cookie out of reach of page scripts.
        cookie.setHttpOnly(true);
        response.addCookie(cookie);
    }

    public static void removeCookie(HttpServletRequest request, HttpServletResponse response, String name) {
        Cookie cookie = new Cookie(name, "");
        cookie.setPath(path(request));
        // Max age 0 makes the browser delete the cookie, which only hits the cookie added with the
        // same path.
        cookie.setMaxAge(0);
        response.addCookie(cookie);
    }

    private static String path(HttpServletRequest request) {
        return request.getContextPath().isEmpty() ? "/" : request.getContextPath();
    }
}
