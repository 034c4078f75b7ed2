/*
 * Stand-in for com.kunzisoft:switchdatetime (SwitchDateTimeDialogFragment), which is not served.
 * Written for this build from the creator reports' calls only: a dialog with a date picker and/or
 * a time picker that hands the chosen date to the button listener. It is not the library's code.
 */
package com.kunzisoft.switchdatetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SwitchDateTimeDialogFragment extends DialogFragment {

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    public static class SimpleDateMonthAndDayFormatException extends Exception {
        public SimpleDateMonthAndDayFormatException(String message) {
            super(message);
        }
    }

    private static final String KEY_LABEL = "LABEL";
    private static final String KEY_POSITIVE = "POSITIVE_BUTTON";
    private static final String KEY_NEGATIVE = "NEGATIVE_BUTTON";
    private static final String KEY_COLOR = "THEME_COLOR";

    private OnButtonClickListener listener;
    private final Calendar dateTime = Calendar.getInstance();
    private Date minimumDateTime;
    private Date maximumDateTime;
    private boolean is24HoursMode = false;
    private boolean dateOnly = false;
    private boolean timeOnly = false;
    private int alertStyle = 0;
    private TextView errorTextView;

    public static SwitchDateTimeDialogFragment newInstance(String label, String positiveButton, String negativeButton, int themeColor) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LABEL, label);
        args.putString(KEY_POSITIVE, positiveButton);
        args.putString(KEY_NEGATIVE, negativeButton);
        args.putInt(KEY_COLOR, themeColor);
        fragment.setArguments(args);
        return fragment;
    }

    public String getPositiveButtonText() {
        return getArguments() != null ? getArguments().getString(KEY_POSITIVE) : null;
    }

    public void setPositiveButtonText(String text) {
        if (getArguments() != null) getArguments().putString(KEY_POSITIVE, text);
        if (getDialog() instanceof AlertDialog) {
            Button button = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
            if (button != null) button.setText(text);
        }
    }

    /** The line under the pickers where a caller shows a validation error. */
    public TextView getErrorTextView() {
        return errorTextView;
    }

    public String getNegativeButtonText() {
        return getArguments() != null ? getArguments().getString(KEY_NEGATIVE) : null;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setDefaultDateTime(Date date) {
        dateTime.setTime(date);
    }

    public void setMinimumDateTime(Date date) {
        minimumDateTime = date;
    }

    public void setMaximumDateTime(Date date) {
        maximumDateTime = date;
    }

    public void set24HoursMode(boolean is24HoursMode) {
        this.is24HoursMode = is24HoursMode;
    }

    /** True: only the date is picked. */
    public void setDateField(boolean dateOnly) {
        this.dateOnly = dateOnly;
    }

    /** True: only the time is picked. */
    public void setTimeField(boolean timeOnly) {
        this.timeOnly = timeOnly;
    }

    public void setAlertStyle(int styleId) {
        this.alertStyle = styleId;
    }

    public void setShowError(boolean showError) {
    }

    public void setSecondsNeeded(boolean secondsNeeded) {
    }

    /**
     * Does nothing in this stub, where the date and time pickers are laid out together with no
     * switch between them. In the library it makes the dialog open on its calendar view.
     */
    public void startAtCalendarView() {
    }

    /**
     * This stub only checks that the pattern has no y or Y and then drops the format. The library
     * keeps the format for the month and day it shows in the dialog's header, which this stub does
     * not draw.
     */
    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat format) throws SimpleDateMonthAndDayFormatException {
        if (format == null || !format.toPattern().matches("[^yY]*")) {
            throw new SimpleDateMonthAndDayFormatException("The format must hold only the month and the day: " + (format == null ? null : format.toPattern()));
        }
    }

    public Date getSelectedDate() {
        return dateTime.getTime();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        if (!timeOnly) {
            DatePicker datePicker = new DatePicker(requireContext());
            datePicker.init(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH),
                    (view, year, month, day) -> dateTime.set(year, month, day));
            if (minimumDateTime != null) datePicker.setMinDate(minimumDateTime.getTime());
            if (maximumDateTime != null) datePicker.setMaxDate(maximumDateTime.getTime());
            content.addView(datePicker);
        }
        if (!dateOnly) {
            TimePicker timePicker = new TimePicker(requireContext());
            timePicker.setIs24HourView(is24HoursMode);
            timePicker.setHour(dateTime.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(dateTime.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener((view, hour, minute) -> {
                dateTime.set(Calendar.HOUR_OF_DAY, hour);
                dateTime.set(Calendar.MINUTE, minute);
            });
            content.addView(timePicker);
        }
        errorTextView = new TextView(requireContext());
        errorTextView.setVisibility(View.GONE);
        content.addView(errorTextView);
        AlertDialog.Builder builder = alertStyle != 0 ? new AlertDialog.Builder(requireContext(), alertStyle) : new AlertDialog.Builder(requireContext());
        String label = getArguments() != null ? getArguments().getString(KEY_LABEL) : null;
        if (label != null && !label.isEmpty()) builder.setTitle(label);
        builder.setView(content);
        builder.setPositiveButton(getPositiveButtonText(), (dialog, which) -> {
            if (listener != null) listener.onPositiveButtonClick(dateTime.getTime());
        });
        builder.setNegativeButton(getNegativeButtonText(), (dialog, which) -> {
            if (listener != null) listener.onNegativeButtonClick(dateTime.getTime());
        });
        return builder.create();
    }
}
