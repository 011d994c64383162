package com.Garmelix.EZhiXue.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Number formats (money, rounded ratios, percents) and input format checks (mobile number, mail,
 * IP address).
 */
public class FormatUtils {

    /**
     * Money with two decimals, e.g. 12.5 gives "12.50".
     */
    public static String getFormatMoney(double money) {
        return new DecimalFormat("0.00").format(money);
    }

    public static String getFormatMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return getFormatMoney(0d);
        }
        return getFormatMoney(Double.valueOf(money));
    }

    /**
     * Rounded half up to two decimals.
     */
    public static float getTwoValidNumber(float number) {
        return new BigDecimal(Float.toString(number)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Rounded half up to two decimals, as text with both decimals ("85.50").
     */
    public static String getTwoValidNumber2(float number) {
        return new BigDecimal(Float.toString(number)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Rounded half up to three decimals.
     */
    public static float getThreeValidNumber(float number) {
        return new BigDecimal(Float.toString(number)).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * A score sent as text, rounded to two decimals; empty or non-numeric text is kept as it is.
     */
    public static String formatResultTwoValid(String result) {
        if (TextUtils.isEmpty(result)) {
            return result;
        }
        try {
            return new BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return result;
        }
    }

    /**
     * A ratio as a percent, e.g. 0.25 gives "25%".
     */
    public static String getValidToPercent(float rate) {
        return new DecimalFormat("0.##").format(new BigDecimal(Float.toString(rate)).multiply(new BigDecimal(100))) + "%";
    }

    /**
     * 1 for an odd number, 0 for an even one.
     */
    public static int oddOrEven(int number) {
        return (number & 1) == 1 ? 1 : 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email)
                && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /**
     * Four dot-separated numbers from 0 to 255.
     */
    public static boolean isIP(String ip) {
        return !TextUtils.isEmpty(ip)
                && Pattern.matches("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$", ip);
    }
}
