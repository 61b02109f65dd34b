package com.galvonex.utils;

/**
 * A phone number as logs may show it: the middle digits hidden.
 */
public class PhoneFormatUtils {
    public static String format(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
