/*
 * Formats and parses dates through one shared instance, which builds a new SimpleDateFormat on
 * each call. It also lists the days of a month for the calendar. Dates the app exchanges use
 * DATE_TIME_FORMAT with Locale.US; text shown to the user takes the caller's format and locale.
 */
package com.obvalin.utility;

import android.content.Context;

import com.obvalin.model.DateItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Dates as the app passes them around: "yyyy-MM-dd HH:mm:ss" in the device's timezone; months
 * 0-based, as in Calendar.
 */
public class DateUtils {

    private static final String TAG = DateUtils.class.getName();
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final DateUtils instance = new DateUtils();

    public static DateUtils getInstance() {
        return instance;
    }

    public String getTodaysDate() {
        return getFormattedDate(new Date(), DATE_TIME_FORMAT);
    }

    public String getTodaysDate(String format, Locale locale) {
        return new SimpleDateFormat(format, locale).format(new Date());
    }

    public String getFormattedDate(Date date, String format) {
        // Locale.US keeps the digits ASCII whatever the device language is.
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * The date-time "yyyy-MM-dd HH:mm:ss" as a Date, or null when it does not parse.
     */
    public Date getDate(String dateTime, Context context) {
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(dateTime);
        } catch (ParseException e) {
            Log.e(TAG, "not a date: " + dateTime);
            return null;
        }
    }

    /**
     * The date-time "yyyy-MM-dd HH:mm:ss" written in the given format and locale.
     */
    public String parseDateAs(String dateTime, String format, Locale locale, Context context) {
        // The input is first parsed with DATE_TIME_FORMAT and then rewritten in the caller's
        // format; for example, a time of 13:05:00 with "hh:mm a" gives 01:05 PM in English.
        return new SimpleDateFormat(format, locale).format(getDate(dateTime, context));
    }

    public ArrayList<DateItem> getAllDatesInMonth(int month, int year) {
        ArrayList<DateItem> dateItems = new ArrayList<>();
        int daysCount = getDaysCount(month, year);
        // Days run from 1 to that count, and each gets the given month and year.
        for (int day = 1; day <= daysCount; day++) {
            dateItems.add(new DateItem(day, month, year));
        }
        return dateItems;
    }

    public int getDaysCount(int month, int year) {
        // getActualMaximum gives the month's real length, leap years included: month 1 (February)
        // gives 29 in a leap year and 28 otherwise.
        return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public int get(Calendar calendar, int field) {
        return calendar.get(field);
    }

    public int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
