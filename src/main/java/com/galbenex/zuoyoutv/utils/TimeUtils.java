/*
 * Time helpers: unit constants in seconds, relative "ago" labels in Chinese, a breakdown of a
 * duration, and date formatting. The interval and duration methods work in seconds because every
 * unit constant is a count of seconds, with a month taken as 30 days and a year as 12 such months;
 * only getDataFormat with a timestamp takes milliseconds.
 */
package com.galbenex.zuoyoutv.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    //日期单位
    public static final long SEC = 1;
    public static final long MIN = 60;
    public static final long HOUR = 3600;
    public static final long DAY = 86400;
    /**
     * 30 days; YEAR is 12 of these, 360 days, so the month-to-year threshold of 12 in
     * getTimeFormat lines up exactly.
     */
    public static final long MONTH = 2592000;
    public static final long YEAR = 31104000;
    public enum TimeUnit{
        SEC,MIN,HOUR,DAY,MONTH,YEAR
    }

    /**
     * Integer division truncates, so 119 seconds in MIN gives 1; a null unit makes the switch
     * throw NullPointerException.
     */
    private static long seconds2Unit(long seconds,TimeUnit unit){
        switch (unit){
            case SEC:
                return seconds / SEC;
            case MIN:
                return seconds / MIN;
            case HOUR:
                return seconds / HOUR;
            case DAY:
                return seconds / DAY;
            case MONTH:
                return seconds / MONTH;
            case YEAR:
                return seconds / YEAR;
            default:
                return -1;
        }
    }

    /**
     * 得到当前时间戳，自1970.01.01至今的毫秒数
     */
    public static long getCurTimeMills(){
        return System.currentTimeMillis();
    }

    /**
     * 得到当前时间戳，自1970.01.01至今的秒数
     */
    public static long getCurTimeSeconds(){
        return System.currentTimeMillis()/1000;
    }

    /**
     * 算出两个时间戳之间的时间矩
     * @param time0 小时间戳
     * @param time1 大時間戳
     * @param unit 时间单位
     */
    public static long getIntervalTime(long time0,long time1,TimeUnit unit){
        // The absolute difference makes argument order irrelevant; both timestamps must be in
        // seconds.
        long intervalSeconds = Math.abs(time1 - time0);

        return seconds2Unit(intervalSeconds,unit);
    }

    /**
     * 获得时间两个时间戳之间的格式化数据
     */
    public static String getTimeFormat(long time0,long time1){
        String timeFormat = null;

        // Each test falls through to the next larger unit. For 7200 seconds: 7200 seconds is not
        // below 60, 120 minutes is not below 60, 2 hours is below 24, giving "2小时前".
        if(getIntervalTime(time0,time1,TimeUnit.SEC)<60){
            timeFormat = "刚刚";
        }else if(getIntervalTime(time0,time1,TimeUnit.MIN)<60){
            timeFormat = getIntervalTime(time0,time1,TimeUnit.MIN)+"分钟前";
        }else if(getIntervalTime(time0,time1,TimeUnit.HOUR)<24){
            timeFormat = getIntervalTime(time0,time1,TimeUnit.HOUR)+"小时前";
        }else if(getIntervalTime(time0,time1,TimeUnit.DAY)<30){
            timeFormat = getIntervalTime(time0,time1,TimeUnit.DAY)+"天前";
        }else if(getIntervalTime(time0,time1,TimeUnit.MONTH)<12){
            timeFormat = getIntervalTime(time0,time1,TimeUnit.MONTH)+"月前";
        }else{
            timeFormat = getIntervalTime(time0,time1,TimeUnit.YEAR)+"年前";
        }
        return timeFormat;
    }

    /**
     * Splits a duration in seconds into days, hours, minutes and seconds, skipping zero parts;
     * 90061 gives 1天1时1分1秒, zero gives "1秒", and a negative value gives "".
     */
    public static String getTimeFormat(long time){
        StringBuilder timeFormat = new StringBuilder();

        long time0 = time;
        if(time0==0){
            timeFormat.append("1秒");
        }
        if(time0/DAY>0){
            timeFormat.append((time0/DAY)+"天");
            time0= time0%DAY;
        }
        if(time0/HOUR>0){
            timeFormat.append((time0/HOUR)+"时");
            time0= time0%HOUR;
        }
        if(time0/MIN>0){
            // time0 is not reduced here because the seconds part below uses time0 % MIN directly.
            timeFormat.append((time0/MIN)+"分");
        }
        if(time0%MIN>0){
            timeFormat.append((time0%MIN)+"秒");
        }
        return timeFormat.toString();
    }

    public static String getDataFormat(String dateFormat){
        Date d=new Date();
        // A new SimpleDateFormat per call, using the default locale and time zone; an invalid
        // pattern throws IllegalArgumentException.
        SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
        String date = sdf.format(d);

        return date;
    }

    public static String getDataFormat(long timeStamp,String dateFormat){
        Date d=new Date(timeStamp);
        SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
        String date = sdf.format(d);

        return date;
    }
}
