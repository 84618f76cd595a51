package com.obvalin.listener;

import com.obvalin.model.DateItem;
import com.obvalin.model.DateTasks;

import org.jetbrains.annotations.NotNull;

/**
 * What the calendar grid asks of its screen, and tells it when a day is tapped.
 */
public interface CalenderListener {

    boolean isDateSelected(DateItem dateItem);

    /**
     * @param dateString the tapped day as "yyyy-MM-dd 00:00:00"
     */
    void onDateSelected(@NotNull String dateString);

    void updateCalender(DateTasks dateTasks);
}
