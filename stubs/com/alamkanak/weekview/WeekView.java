/*
 * Stand-in for Android-Week-View's view (com.alamkanak.weekview), which is not served. Written for
 * this build from the creator calendar report's calls only: a single-day time grid that draws the
 * hour lines with their labels and the given events as coloured boxes, and reports taps on events,
 * long presses on events and on empty time. Scrolling and multi-day paging are not provided.
 */
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekView extends View {

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time, float touchY);
    }

    private final List<WeekViewEvent> events = new ArrayList<>();
    private final List<RectF> eventRects = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int hourHeight;
    private int headerColumnWidth;
    private float topTimeLineY;
    private int horizontalMaxEventCount = 1;
    private boolean showNowLine;
    private int nowLineColor = Color.RED;
    private int defaultEventColor = Color.LTGRAY;
    private boolean refreshEvents;
    private Calendar cal = Calendar.getInstance();
    private DateTimeInterpreter dateTimeInterpreter;
    private EventClickListener eventClickListener;
    private EventLongPressListener eventLongPressListener;
    private EmptyViewLongPressListener emptyViewLongPressListener;
    private MonthLoader.MonthChangeListener monthChangeListener;
    private final GestureDetector gestureDetector;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        hourHeight = (int) (60 * density);
        headerColumnWidth = (int) (56 * density);
        topTimeLineY = 15 * density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = eventIndexAt(e.getX(), e.getY());
                if (index >= 0 && eventClickListener != null) {
                    eventClickListener.onEventClick(events.get(index), eventRects.get(index));
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = eventIndexAt(e.getX(), e.getY());
                if (index >= 0) {
                    if (eventLongPressListener != null) {
                        eventLongPressListener.onEventLongPress(events.get(index), eventRects.get(index));
                    }
                } else if (emptyViewLongPressListener != null) {
                    Calendar time = (Calendar) cal.clone();
                    int minutes = getMinutesFromY(e.getY());
                    time.set(Calendar.HOUR_OF_DAY, minutes / 60);
                    time.set(Calendar.MINUTE, minutes % 60);
                    emptyViewLongPressListener.onEmptyViewLongPress(time, e.getY());
                }
            }
        });
    }

    private int eventIndexAt(float x, float y) {
        for (int i = 0; i < eventRects.size(); i++) {
            if (eventRects.get(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (topTimeLineY * 2 + hourHeight * 24);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTimeColumnAndAxes(canvas);
        layoutEvents();
        for (int i = 0; i < events.size(); i++) {
            WeekViewEvent event = events.get(i);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(event.getColor() != 0 ? event.getColor() : defaultEventColor);
            RectF rect = eventRects.get(i);
            canvas.drawRoundRect(rect, 4 * density, 4 * density, paint);
            if (event.getName() != null) {
                paint.setColor(event.getTitleColor() != 0 ? event.getTitleColor() : Color.BLACK);
                paint.setTextSize(12 * density);
                canvas.drawText(event.getName(), rect.left + 4 * density, rect.top + 14 * density, paint);
            }
        }
        if (showNowLine) {
            Calendar now = Calendar.getInstance();
            float y = getYFromMinutes(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
            paint.setColor(nowLineColor);
            canvas.drawLine(headerColumnWidth, y, getWidth(), y, paint);
        }
    }

    /**
     * The library places each event in its own day's column and puts only overlapping events side
     * by side. This stub instead ignores the event's date and uses only its hour and minute. It
     * puts event i in column i modulo the column count, whether or not the events overlap. For
     * example, with a count of 2 and three events, events 0 and 2 share the left half.
     */
    private void layoutEvents() {
        eventRects.clear();
        float left = headerColumnWidth;
        float width = Math.max(getEventVisibleWidth(), 1);
        int columns = Math.max(1, Math.min(horizontalMaxEventCount, events.size()));
        for (int i = 0; i < events.size(); i++) {
            WeekViewEvent event = events.get(i);
            float top = getYFromMinutes(minutesOf(event.getStartTime()));
            float bottom = getYFromMinutes(minutesOf(event.getEndTime()));
            float columnWidth = width / columns;
            float l = left + (i % columns) * columnWidth;
            eventRects.add(new RectF(l, top, l + columnWidth, Math.max(bottom, top + hourHeight / 4f)));
        }
    }

    private static int minutesOf(Calendar calendar) {
        return calendar == null ? 0 : calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    private float getYFromMinutes(int minutes) {
        return topTimeLineY + minutes * hourHeight / 60f;
    }

    public void drawTimeColumnAndAxes(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(11 * density);
        for (int hour = 0; hour <= 24; hour++) {
            float y = topTimeLineY + hour * hourHeight;
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(headerColumnWidth, y, getWidth(), y, paint);
            // With no interpreter set, this stub draws no hour labels and getDateTimeInterpreter
            // returns null, whereas the library falls back to a default interpreter.
            if (dateTimeInterpreter != null && hour < 24) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(dateTimeInterpreter.interpretTime(hour), 4 * density, y + 4 * density, paint);
            }
        }
    }

    /** Minutes from midnight at the given y, clamped to the day. */
    public int getMinutesFromY(float y) {
        int minutes = Math.round((y - topTimeLineY) * 60f / hourHeight);
        return Math.max(0, Math.min(24 * 60, minutes));
    }

    /** The y of the quarter hour at or above the given y. */
    public float getNearestStartTime(float y) {
        int minutes = getMinutesFromY(y);
        return getYFromMinutes(minutes - minutes % 15);
    }

    public void setEventsList(List<? extends WeekViewEvent> eventsList) {
        events.clear();
        if (eventsList != null) {
            events.addAll(eventsList);
        }
        invalidate();
    }

    public List<WeekViewEvent> getEventsList() {
        return events;
    }

    /**
     * In this stub the month listener is called only here, for the year and month of cal, whereas
     * the library asks its loader for events by itself while drawing.
     */
    public void setRefreshEvents(boolean refreshEvents) {
        this.refreshEvents = refreshEvents;
        if (refreshEvents && monthChangeListener != null) {
            setEventsList(monthChangeListener.onMonthChange(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1));
        }
    }

    public void resetScrollPositions() {
        scrollTo(0, 0);
    }

    public int getHourHeight() { return hourHeight; }
    public void setHourHeight(int hourHeight) { this.hourHeight = hourHeight; requestLayout(); }
    public float getTopTimeLineY() { return topTimeLineY; }
    public float getBottomTimeLineY() { return topTimeLineY + hourHeight * 24; }
    public float getHeaderColumnWidth() { return headerColumnWidth; }
    public int getEventVisibleWidth() { return Math.max(0, getWidth() - headerColumnWidth); }
    public void setHorizontalMaxEventCount(int count, boolean refresh) { horizontalMaxEventCount = Math.max(1, count); if (refresh) invalidate(); }
    public boolean getShowNowLine() { return showNowLine; }
    public void setShowNowLine(boolean showNowLine) { this.showNowLine = showNowLine; }
    public int getNowLineColor() { return nowLineColor; }
    public void setNowLineColor(int nowLineColor) { this.nowLineColor = nowLineColor; }
    public int getDefaultEventColor() { return defaultEventColor; }
    public void setDefaultEventColor(int defaultEventColor) { this.defaultEventColor = defaultEventColor; }
    public Calendar getCal() { return cal; }
    public void setCal(Calendar cal) { this.cal = cal; }
    public DateTimeInterpreter getDateTimeInterpreter() { return dateTimeInterpreter; }
    public void setDateTimeInterpreter(DateTimeInterpreter interpreter) { dateTimeInterpreter = interpreter; invalidate(); }
    public void setOnEventClickListener(EventClickListener listener) { eventClickListener = listener; }
    public void setEventLongPressListener(EventLongPressListener listener) { eventLongPressListener = listener; }
    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) { emptyViewLongPressListener = listener; }
    public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) { monthChangeListener = listener; }
}
