/*
 * Formats time for display: durations as clock text, timestamps relative to today, and time
 * remaining until an expiry given in epoch seconds. Server strings in yyyy-MM-dd HH:mm:ss are
 * parsed in the device's default time zone. When such a string cannot be parsed, the formatters
 * return it as given. Day comparisons zero the time of day on both dates and round the gap to
 * whole days.
 */
package com.netease.nim.uikit.common.util.sys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

//时间显示工具：时间戳、倒计时与剩余有效期的文字
public class TimeUtil {

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    //毫秒 -> mm:ss，满一小时 -> H:mm:ss
    public static String getHSTime(long millis) {
        // Truncates to whole seconds, so 3,725,999 ms is formatted as 3725 seconds.
        return secToTime((int) (millis / 1000));
    }

    //秒 -> mm:ss，满一小时 -> H:mm:ss
    public static String secToTime(int seconds) {
        if (seconds < 0) {
            // A negative count clamps to zero and gives "00:00".
            seconds = 0;
        }
        // Example: 3725 seconds gives hour 1, minute 125/60 = 2 and second 5, shown as "1:02:05".
        // 125 seconds gives "02:05".
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

    //倒计时秒数 -> HH:mm:ss
    public static String getFormatTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Hours are not capped at 24. Example: 90061 seconds gives "25:01:01".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    //服务器时间（yyyy-MM-dd HH:mm:ss） -> 相对今天的显示
    public static String getFormatTime(String dateTime) {
        long millis = parseServerTime(dateTime);
        // A negative parse result means failure, and the input is returned unchanged.
        return millis < 0 ? dateTime : getTimeShowString(millis, false);
    }

    //服务器时间 -> yyyy.MM.dd HH:mm
    public static String getFormatTime2(String dateTime) {
        long millis = parseServerTime(dateTime);
        return millis < 0 ? dateTime : getDateTimeString(millis, "yyyy.MM.dd HH:mm");
    }

    private static long parseServerTime(String dateTime) {
        if (dateTime == null) {
            return -1;
        }
        try {
            // A new formatter on each call keeps calls from sharing SimpleDateFormat state.
            // Returns -1 for null input or a parse failure.
            return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.getDefault()).parse(dateTime).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static String getSec2Time(long seconds, SimpleDateFormat format) {
        // The input is in seconds and is multiplied to milliseconds. The caller's format sets the
        // pattern and time zone.
        return format.format(new Date(seconds * 1000));
    }

    public static String getDateTimeString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getDateStringMonthDay(long millis) {
        return getDateTimeString(millis, "MM-dd");
    }

    public static String getTimeShowString(long millis) {
        return getTimeShowString(millis, false);
    }

    //今天 HH:mm，昨天，今年 M月d日，更早 yyyy年M月d日；abbreviate 时不带时分
    public static String getTimeShowString(long millis, boolean abbreviate) {
        // 0 means today, -1 yesterday, and positive values are future days.
        int days = daysFromToday(millis);
        String hm = getDateTimeString(millis, "HH:mm");
        String dayText;
        if (days == 0) {
            return hm;
        } else if (days == -1) {
            dayText = "昨天";
        } else if (isSameYear(millis)) {
            dayText = getDateTimeString(millis, "M月d日");
        } else {
            // Days in other years return the date only, even when abbreviate is false.
            return getDateTimeString(millis, "yyyy年M月d日");
        }
        return abbreviate ? dayText : dayText + " " + hm;
    }

    //开始时间：今天/明天 HH:mm，其余 M月d日 HH:mm
    public static String getTimeShowStringS(long millis) {
        int days = daysFromToday(millis);
        String hm = getDateTimeString(millis, "HH:mm");
        // Only today and tomorrow get a word. Yesterday and every other day use the month-day
        // form.
        if (days == 0) {
            return "今天 " + hm;
        } else if (days == 1) {
            return "明天 " + hm;
        }
        return getDateTimeString(millis, "M月d日") + " " + hm;
    }

    //到期时间（秒）距今的剩余
    public static String validTime(long expiredSeconds) {
        // The current time is converted to epoch seconds to match the expiry. A past expiry gives
        // a negative value, which sec2ValidTime clamps to zero.
        return sec2ValidTime(expiredSeconds - System.currentTimeMillis() / 1000);
    }

    //到期时间（秒）距今的剩余天数，不足一天算一天
    public static String validTimeDay(long expiredSeconds) {
        long left = expiredSeconds - System.currentTimeMillis() / 1000;
        if (left <= 0) {
            return "0天";
        }
        // Rounds up. Example: 1 second left gives (1 + 86399) / 86400 = 1 day, and 86401 seconds
        // gives 2 days.
        return (left + 86399) / 86400 + "天";
    }

    //剩余秒数 -> X天X小时 / X小时X分钟 / X分钟X秒
    public static String sec2ValidTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Examples: 90061 gives "1天1小时", 3725 gives "1小时2分钟" and 125 gives "2分钟5秒". Only the two
        // largest units are shown.
        long day = seconds / 86400;
        long hour = seconds % 86400 / 3600;
        long minute = seconds % 3600 / 60;
        if (day > 0) {
            return day + "天" + hour + "小时";
        } else if (hour > 0) {
            return hour + "小时" + minute + "分钟";
        }
        return minute + "分钟" + seconds % 60 + "秒";
    }

    private static int daysFromToday(long millis) {
        Calendar today = Calendar.getInstance();
        clearTime(today);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        clearTime(day);
        // Rounding absorbs days that are 23 or 25 hours long. Example: a 23-hour gap is 82800000 /
        // 86400000 = 0.958, which rounds to 1.
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
    }

    private static void clearTime(Calendar calendar) {
        // Only the time-of-day fields are zeroed. The date and time zone stay as they are.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static boolean isSameYear(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        // Compares the calendar year only.
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR);
    }
}
