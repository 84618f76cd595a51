/*
 * Fills the calendar GridView's cells from a list of DateInfo, one cell per entry, and reports
 * taps to the screen that owns it. The Context passed in must also be the CalenderListener. While
 * no cell has been tapped, getView asks the listener which day to mark. A tap sends the listener
 * the day's date string and task counts, then redraws the grid with the tapped cell marked.
 */
package com.obvalin.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalin.R;
import com.obvalin.listener.CalenderListener;
import com.obvalin.model.DateInfo;
import com.obvalin.model.DateItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The calendar's cells. The padding days of the neighbouring months are grey and can't be tapped;
 * the day the listener names is marked, or the day tapped since the grid was last redrawn.
 */
public class CalendarAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<DateInfo> dateInfoList;
    private final CalenderListener listener;
    /**
     * Stays -1 while no cell has been tapped since the last outside refresh, and getView then
     * leaves the mark to the listener.
     */
    private int tappedPosition = -1;

    public CalendarAdapter(Context context, ArrayList<DateInfo> dateInfoList) {
        this.context = context;
        this.dateInfoList = dateInfoList;
        // Throws ClassCastException unless the context implements CalenderListener.
        this.listener = (CalenderListener) context;
    }

    @Override
    public int getCount() {
        return dateInfoList.size();
    }

    @Override
    public DateInfo getItem(int position) {
        return dateInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // A refresh from outside, such as a new month's list, drops the remembered tap so the
        // listener's choice applies again.
        tappedPosition = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_calendar_day, parent, false);
        DateInfo dateInfo = dateInfoList.get(position);
        DateItem dateItem = dateInfo.getDateItem();
        TextView tvDay = view.findViewById(R.id.tvDay);
        TextView tvCount = view.findViewById(R.id.tvCount);

        tvDay.setText(String.valueOf(dateItem.getDay()));
        tvDay.setTextColor(ContextCompat.getColor(context, dateInfo.isExtra() ? R.color.grey : R.color.app_text_color));
        // A null DateTasks means the counts are not loaded yet, so it counts as 0 and the count
        // text is left blank.
        int count = dateInfo.getDateTasks() == null ? 0 : dateInfo.getDateTasks().getCount();
        tvCount.setText(count > 0 ? String.valueOf(count) : "");

        // Example: after a tap on position 10, only cell 10 is marked, whatever the listener says.
        boolean isMarked = tappedPosition == -1 ? listener.isDateSelected(dateItem)
                : tappedPosition == position;
        view.setBackgroundColor(ContextCompat.getColor(context, isMarked ? R.color.colorAccent : R.color.white));

        if (dateInfo.isExtra()) {
            // A recycled view may still hold an in-month cell's click listener, so it is cleared
            // here.
            view.setOnClickListener(null);
            view.setClickable(false);
        } else {
            view.setOnClickListener(v -> {
                listener.onDateSelected(String.format(Locale.US, "%04d-%02d-%02d 00:00:00",
                        dateItem.getYear(), dateItem.getMonth() + 1, dateItem.getDay()));
                listener.updateCalender(dateInfo.getDateTasks());
                tappedPosition = position;
                // Calls the base class directly, because this class's own notifyDataSetChanged
                // would reset tappedPosition to -1 and undo the mark.
                CalendarAdapter.super.notifyDataSetChanged();
            });
        }
        return view;
    }
}
