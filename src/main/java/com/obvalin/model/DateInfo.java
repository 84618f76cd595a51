package com.obvalin.model;

/**
 * One cell of the calendar grid: its day, whether it pads the month (isExtra), and the day's
 * counts once they are loaded.
 */
public class DateInfo {

    private DateItem dateItem;
    private boolean isExtra;
    private DateTasks dateTasks;

    public DateItem getDateItem() {
        return dateItem;
    }

    public void setDateItem(DateItem dateItem) {
        this.dateItem = dateItem;
    }

    public boolean isExtra() {
        return isExtra;
    }

    public void setIsExtra(boolean isExtra) {
        this.isExtra = isExtra;
    }

    public DateTasks getDateTasks() {
        return dateTasks;
    }

    public void setDateTasks(DateTasks dateTasks) {
        this.dateTasks = dateTasks;
    }
}
