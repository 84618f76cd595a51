package com.obvalin.model;

/**
 * One day's entry of viewTasksForMonth.
 */
public class DateTasks {

    private int count;

    public int getCount() {
        return count;
    }
}
