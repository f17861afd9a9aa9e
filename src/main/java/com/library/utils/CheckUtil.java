/*
 * Static string checks; null counts as blank in isNull and fails every other check.
 */
package com.library.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class CheckUtil {

    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** 大陆手机号：1 开头的 11 位数字 */
    public static boolean isMobileCorrect(String mobile) {
        // After the leading 1 the second digit must be 3–9: "13800000000" passes, "12800000000"
        // fails.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static boolean checkEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /** 长度在 [min, max] 之内 */
    public static boolean checkLength(String s, int min, int max) {
        return s != null && s.length() >= min && s.length() <= max;
    }

    public static boolean checkURL(String url) {
        return url != null && Pattern.matches("^https?://\\S+$", url);
    }
}
