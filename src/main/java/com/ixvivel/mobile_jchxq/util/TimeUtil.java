/*
 * Formats the current date or time as text with SimpleDateFormat in the default time zone, and
 * hashes strings to lowercase hex MD5.
 */
package com.ixvivel.mobile_jchxq.util;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * 今天 yyyy-MM-dd
     */
    public static String getStringDateShort() {
        return getAddDayDate(0);
    }

    /**
     * 明天 yyyy-MM-dd
     */
    public static String getTomorrowDate() {
        return getAddDayDate(1);
    }

    /**
     * 今天加days天 yyyy-MM-dd
     */
    public static String getAddDayDate(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar rolls over months and years, so day 31 plus 1 becomes day 1 of the next month;
        // negative days count backwards.
        c.add(Calendar.DAY_OF_MONTH, days);
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm
     */
    public static String getStringDate1() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /**
     * MD5，32位小写
     */
    public static String md5Encrypt(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from sign-extending; each of the 16 bytes
                // gives two hex digits, 32 in total.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest lookup or UTF-8 encoding are rethrown unchecked;
            // a null str fails at getBytes.
            throw new RuntimeException(e);
        }
    }
}
