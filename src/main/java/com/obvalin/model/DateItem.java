package com.obvalin.model;

/**
 * A day of the calendar; month is 0-based, as in Calendar.
 */
public class DateItem {

    private final int day;
    private final int month;
    private final int year;

    public DateItem(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * A day number alone, for the grid's cells of the neighbouring months.
     */
    public static DateItem create(int day) {
        return new DateItem(day, 0, 0);
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
