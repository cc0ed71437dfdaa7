/*
 * Stand-in for com.haibin:calendarview (not served): CalendarView, a month calendar. It keeps the
 * month shown, the selected day and the marked days (setSchemeDate), and calls the app's listeners
 * as the library does: a selection (scrollToCalendar, scrollToCurrent, what a tap on a day does)
 * calls OnCalendarSelectListener, a move to another month OnMonthChangeListener. It draws nothing.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends View {

    /**
     * This stub keeps no date range, so onCalendarOutOfRange is never called here; the library
     * calls it when a day outside the set range is chosen.
     */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private int shownYear = getCurYear();
    private int shownMonth = getCurMonth();
    private Map<String, Calendar> schemeDate = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** It draws nothing, so it takes no height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }

    public int getCurYear() { return today.get(java.util.Calendar.YEAR); }
    public int getCurMonth() { return today.get(java.util.Calendar.MONTH) + 1; }
    public int getCurDay() { return today.get(java.util.Calendar.DAY_OF_MONTH); }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) { selectListener = listener; }
    /**
     * The listener is dropped, so onWeekChange never fires here, unlike the library, which calls
     * it when the shown week changes.
     */
    public void setOnWeekChangeListener(OnWeekChangeListener listener) { }
    public void setOnMonthChangeListener(OnMonthChangeListener listener) { monthChangeListener = listener; }
    public void setOnYearChangeListener(OnYearChangeListener listener) { yearChangeListener = listener; }

    public void setSchemeDate(Map<String, Calendar> schemeDate) {
        this.schemeDate = schemeDate;
    }

    /** The marked days, as the app set them. */
    public List<Calendar> getSchemeDates() {
        return new ArrayList<>(schemeDate.values());
    }

    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month);
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        Calendar marked = schemeDate.get(calendar.toString());
        if (marked != null) calendar.setScheme(marked.getScheme());
        if (selectListener != null) selectListener.onCalendarSelect(calendar, false);
    }

    public void scrollToCurrent() {
        scrollToCalendar(getCurYear(), getCurMonth(), getCurDay());
    }

    public void scrollToPre() {
        if (shownMonth == 1) showMonth(shownYear - 1, 12); else showMonth(shownYear, shownMonth - 1);
    }

    public void scrollToNext() {
        if (shownMonth == 12) showMonth(shownYear + 1, 1); else showMonth(shownYear, shownMonth + 1);
    }

    private void showMonth(int year, int month) {
        if (year == shownYear && month == shownMonth) return;
        boolean newYear = year != shownYear;
        shownYear = year;
        shownMonth = month;
        if (newYear && yearChangeListener != null) yearChangeListener.onYearChange(year);
        if (monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
    }
}
