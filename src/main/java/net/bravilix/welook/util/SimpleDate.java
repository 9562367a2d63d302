/*
 * Calendar date with hour and minute, kept both as fields and as epoch milliseconds in the default
 * time zone. Each constructor fills one form and derives the other. Day, month and year
 * differences are computed from the fields, while addDays, isToday, getDayOfWeek and isWithinDayOf
 * work from millis.
 */
package net.bravilix.welook.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SimpleDate {
    public int year;
    public int month;//starts from 1
    public int day;
    public int hour;
    public int minute;
    public long millis=0;

    /**
     * Only millis is derived here; hour and minute stay 0, and a failed parse leaves millis at 0.
     */
    public SimpleDate(int year,int month,int day)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

        this.year=year;
        this.month=month;
        this.day=day;

        try {
            Date date = format.parse(String.format("%4d%02d%02d", this.year, this.month, this.day));
            this.millis=date.getTime();
        }
        catch (Exception ex)
        {
        }
    }

    public SimpleDate(long millis)
    {
        updateFields(millis);
    }

    public SimpleDate(String dateString){
        String format = "yyyy-MM-dd";
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        try {
            Date date = formatter.parse(dateString);
            this.millis = date.getTime();
            updateFields(millis);

        } catch (Exception e) {
        }
    }

    /**
     * Splits a formatted string; for example, 202403051430 gives year 2024, month 3, day 5, hour
     * 14 and minute 30.
     */
    private void updateFields(long millis) {
        this.millis=millis;

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");

        Date date = new Date(this.millis);
        String str = format.format(date);

        this.year=Integer.valueOf(str.substring(0,4));
        this.month=Integer.valueOf(str.substring(4,6));
        this.day=Integer.valueOf(str.substring(6,8));
        this.hour=Integer.valueOf(str.substring(8,10));
        this.minute=Integer.valueOf(str.substring(10,12));
    }

    /**
     * month must be 1 to 12, or the array lookup throws.
     */
    public int getDaysInMonth(int year,int month)
    {
        int daysToAdd=0;
        int[] daysInMonth=new int[]{31,28,31,30,31,30,31,31,30,31,30,31};
        daysToAdd=daysInMonth[month-1];
        if(isLeapYear(year)&&month==2)
            daysToAdd=29;
        return daysToAdd;
    }

    /**
     * Counts forward from this date to date, adding whole months and then a day difference that
     * may be negative. Example: 2023-11-20 to 2024-02-05 sums November and December (61) and
     * January (31), then adds 5 - 20, giving 77.
     */
    public int daysBetween(SimpleDate date)
    {
        int days=0;

        if(this.year!=date.year) {
            for (int month = this.month; month <= 12; month++)
                days += getDaysInMonth(this.year, month);

            for (int year = this.year + 1; year < date.year; year++)
                days += isLeapYear(year) ? 366 : 365;
            for (int month = 1; month < date.month; month++)
                days += getDaysInMonth(date.year, month);

            days += date.day - this.day;
        }
        else{
            for(int month=this.month;month<date.month;month++)
                days+=getDaysInMonth(date.year,month);

            days+=date.day-this.day;
        }

        return days;
    }

    public SimpleDate addDays(int days)
    {
        // The 1000L makes the product a long, so 30 days (2,592,000,000 ms) does not overflow int.
        long ms=this.millis+days*1000L*60*60*24;
        return new SimpleDate(ms);
    }

    public boolean isToday(){
        Calendar now = Calendar.getInstance();
        Calendar select = Calendar.getInstance();
        select.setTime(new Date(millis));
        return now.get(Calendar.YEAR)==select.get(Calendar.YEAR)&&
                now.get(Calendar.MONTH)==select.get(Calendar.MONTH)&&
                now.get(Calendar.DATE)==select.get(Calendar.DATE);
    }

    public int getDayOfWeek() {
        Date date = new Date(millis);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return  c.get(Calendar.DAY_OF_WEEK);
    }

    public int monthsBetween(SimpleDate date)
    {
        // Ignores days: 2023-11-30 to 2024-02-01 gives 12 + 2 - 11 = 3.
        return (date.year-this.year)*12+date.month-this.month;
    }

    public SimpleDate addMonths(int months)
    {
        // Example: November plus 3 gives year + 13 / 12 = year + 1 and month (11 + 3 + 11) % 12 +
        // 1 = 2; the day is then clamped, so the 30th becomes February 28 or 29.
        int year=this.year+(this.month+months-1)/12;
        int month=(this.month+months+11)%12+1;
        if(month==0)
            month=1;
        int day=Math.min(this.day,getDaysInMonth(year,month));

        return new SimpleDate(year,month,day);
    }

    public int yearsBetween(SimpleDate date)
    {
        return date.year-this.year;
    }

    public boolean isLeapYear(int year)
    {
        return year % 400 == 0 || (year % 100 != 0 && year % 4 == 0);
    }

    /**
     * True only when date falls in the 24 hours before midnight at the start of this date's day.
     * For example, this at 10:00 on the 5th with date at 15:00 on the 4th gives true, but date at
     * 08:00 on the 5th gives false.
     */
    public boolean isWithinDayOf(SimpleDate date){
        boolean ret=false;

        if(date.millis<=this.millis) {
            SimpleDate day=new SimpleDate(this.year,this.month,this.day);
            if (day.millis > date.millis && day.millis - date.millis < 24 * 60 * 60 * 1000)
                ret = true;
        }

        return ret;
    }

    @Override
    public String toString() {
        return String.format("%4d%02d%02d", year, month, day);
    }
}
