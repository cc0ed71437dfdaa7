/*
 * Stand-in for com.haibin:calendarview (not served): Calendar, one day of the calendar view with
 * its scheme (the mark the app puts on a day).
 */
package com.haibin.calendarview;

import java.util.GregorianCalendar;

public class Calendar {
    private int year;
    private int month;
    private int day;
    private String scheme;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }

    /** Midnight of the day, local time. */
    public long getTimeInMillis() {
        return new GregorianCalendar(year, month - 1, day).getTimeInMillis();
    }

    public boolean isCurrentDay() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return year == now.get(java.util.Calendar.YEAR) && month == now.get(java.util.Calendar.MONTH) + 1
                && day == now.get(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    public String toString() {
        return String.format("%04d%02d%02d", year, month, day);
    }
}
