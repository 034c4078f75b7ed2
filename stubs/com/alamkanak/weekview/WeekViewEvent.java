/*
 * Stand-in for Android-Week-View's event (com.alamkanak.weekview), which is not served; the creator
 * calendar report uses a variant that also carries the records grouped into the event. Written for
 * this build from the report's calls only.
 */
package com.alamkanak.weekview;

import com.zoho.creator.framework.model.components.report.ZCRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekViewEvent {
    private long mId;
    private String mName;
    private Calendar mStartTime;
    private Calendar mEndTime;
    private int mColor;
    private int mTitleColor;
    private int mStartTimeInMinutes;
    private int mEndTimeInMinutes;
    private List<ZCRecord> mGroupRecords = new ArrayList<>();

    public WeekViewEvent() {
    }

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        mId = id;
        mName = name;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public long getId() { return mId; }
    public void setId(long id) { mId = id; }
    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public Calendar getStartTime() { return mStartTime; }
    public void setStartTime(Calendar startTime) { mStartTime = startTime; }
    public Calendar getEndTime() { return mEndTime; }
    public void setEndTime(Calendar endTime) { mEndTime = endTime; }
    public int getColor() { return mColor; }
    public void setColor(int color) { mColor = color; }
    public int getTitleColor() { return mTitleColor; }
    public void setTitleColor(int titleColor) { mTitleColor = titleColor; }
    public int getStartTimeInMinutes() { return mStartTimeInMinutes; }
    public void setStartTimeInMinutes(int minutes) { mStartTimeInMinutes = minutes; }
    public int getEndTimeInMinutes() { return mEndTimeInMinutes; }
    public void setEndTimeInMinutes(int minutes) { mEndTimeInMinutes = minutes; }
    public List<ZCRecord> getGroupRecords() { return mGroupRecords; }
    public void setGroupRecords(List<ZCRecord> groupRecords) { mGroupRecords = groupRecords; }
}
