/*
 * Parses pairs of timestamp strings in the device's default time zone, takes their absolute
 * difference and splits it into days, hours, minutes and seconds. Argument order never matters. On
 * a parse failure the stack trace is printed and results built from zeros are returned. Separate
 * helpers format plain second counts and the current zone offset.
 */
package com.fennonex.track.dswwebapp.tool;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 描述：时间的格式化
 */
public class TimeFormatUtils {
    /**
     * 根据两个时间字符串计算流量的消耗
     * @param beginTS 开始时间
     * @param endTS 结束时间
     */
    public static String getTrafficMbByMinutes(String beginTS, String endTS) {
        // DateFormat.parse reads from the start of the string and may ignore trailing text.
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");//设置日期格式
        Date startTime;
        Date endTime;
        long mins = 0;
        try {
            startTime = df.parse(beginTS);
            endTime = df.parse(endTS);
            long start = startTime.getTime();
            long end = endTime.getTime();
            long diff = start < end ? end - start : start - end;
            mins = diff / (1000 * 60); // 分钟
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Each whole minute counts as 4 MB and partial minutes are dropped: a 90-second gap gives
        // "4MB", and unparsable input gives "0MB".
        return mins * 4 + "MB";
    }

    /**
     * 根据两个时间字符串计算耗时
     */
    public static long[] getTimeDiffParts(String beginTS, String endTS) {
        // Order is day, hour, minute, second.
        long[] timeParts = new long[]{0, 0, 0, 0};
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");//设置日期格式
        Date startTime;
        Date endTime;
        try {
            startTime = df.parse(beginTS);
            endTime = df.parse(endTS);
            long start = startTime.getTime();
            long end = endTime.getTime();
            long diff = start < end ? end - start : start - end;
            // Each unit subtracts the larger units already taken: 90061000 ms gives day 1, hour
            // 25-24=1, minute 1501-1440-60=1, second 90061-86400-3600-60=1.
            long day = diff / (24 * 60 * 60 * 1000); //计算天数
            long hour = diff / (60 * 60 * 1000) - day * 24; //计算小时
            long min = diff / (60 * 1000) - day * 24 * 60 - hour * 60; //计算分钟
            long second = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60; //计算秒

            timeParts[0] = day;
            timeParts[1] = hour;
            timeParts[2] = min;
            timeParts[3] = second;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeParts;
    }

    /**
     * 根据两个时间字符串计算耗时
     */
    public static String formatTimeDiff(String beginTS, String endTS, String format) {
        long[] timeParts = new long[]{0, 0, 0, 0};
        // The caller's pattern is used only for parsing; the output shape is fixed.
        DateFormat df = new SimpleDateFormat(format);//设置日期格式
        Date startTime;
        Date endTime;
        try {
            startTime = df.parse(beginTS);
            endTime = df.parse(endTS);
            long start = startTime.getTime();
            long end = endTime.getTime();
            long diff = start < end ? end - start : start - end;
            long day = diff / (24 * 60 * 60 * 1000); //计算天数
            long hour = diff / (60 * 60 * 1000) - day * 24; //计算小时
            long min = diff / (60 * 1000) - day * 24 * 60 - hour * 60; //计算分钟
            long second = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60; //计算秒

            timeParts[0] = day;
            timeParts[1] = hour;
            timeParts[2] = min;
            timeParts[3] = second;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The result is "DD HH:MM:SS " with a trailing space, so [1,1,1,1] gives "01 01:01:01 ".
        // Days are not capped, so 100 or more days prints three digits.
        return (timeParts[0] < 10 ?
                "0" + timeParts[0] : timeParts[0] + "") + " " + (timeParts[1] < 10 ?
                "0" + timeParts[1] : timeParts[1] + "") + ":" + (timeParts[2] < 10 ?
                "0" + timeParts[2] : timeParts[2] + "") + ":" + (timeParts[3] < 10 ?
                "0" + timeParts[3] : timeParts[3] + "") + " ";
    }

    public static String formatSecondsAsMmSs(long time) {
        String timeStr = "00:00";
        // Any value below 60 gives "00:00". Seconds are never shown, so 125 gives "00:02".
        if (time >= 60) {
            long mins = time / 60;
            timeStr = "00:" + (mins < 10 ? "0" + mins : "" + mins);
            // Hours are not wrapped at 24: 3725 gives "01:02", and 90000 gives "25:00".
            if (mins >= 60) {
                long min = mins % 60;
                String minStr = min < 10 ? ("0" + min) : ("" + min);
                long hour = mins / 60;
                String hourStr = hour < 10 ? ("0" + hour) : ("" + hour);
                timeStr = hourStr + ":" + minStr;
            }
        }
        return timeStr;
    }

    public static String formatSecondsAsDhms(long time) {
        // Below 60 the raw count is appended without padding, so 5 gives "00:00:00:5".
        String timeStr = "00:00:00:"+time;
        // 90061 splits into seconds 1, minutes 1501, minute 1, hours 25, hour 1 and day 1, giving
        // "01:01:01:01".
        if (time >= 60) {
            long second = time % 60;
            String secondStr = second < 10 ? ("0" + second) : ("" + second);

            long mins = time / 60;
            timeStr = "00:00:" + (mins < 10 ? "0" + mins : "" + mins) + ":" + secondStr;
            if (mins >= 60) {
                long min = mins % 60;
                String minStr = min < 10 ? ("0" + min) : ("" + min);
                long hour = mins / 60;
                String hourStr = hour < 10 ? ("0" + hour) : ("" + hour);
                timeStr = "00:" + hourStr + ":" + minStr + ":" + secondStr;
                // Days are padded to two digits but not capped.
                if(hour >= 24) {
                    long hr = hour % 24;
                    String hrStr = hr < 10 ? ("0" + hr) : ("" + hr);
                    long day = hour / 24;
                    String dayStr = day < 10 ? ("0" + day) : ("" + day);
                    timeStr = dayStr + ":" + hrStr + ":" + minStr + ":" + secondStr;
                }
            }
        }
        return timeStr;
    }

    /**
     * The device's offset at the given time, daylight saving included and always signed:
     * "+08:00", "-05:00", "+05:30", "+00:00".
     */
    public static String offsetSuffix(Date date) {
        // TimeZone.getOffset includes daylight saving for that instant; integer division drops any
        // leftover seconds.
        int minutes = TimeZone.getDefault().getOffset(date.getTime()) / (60 * 1000);
        DecimalFormat df = new DecimalFormat("00");
        // Taking abs before dividing keeps both parts positive: -330 minutes gives "-", 05 and 30.
        return (minutes < 0 ? "-" : "+") + df.format(Math.abs(minutes) / 60) + ":" + df.format(Math.abs(minutes) % 60);
    }
}
