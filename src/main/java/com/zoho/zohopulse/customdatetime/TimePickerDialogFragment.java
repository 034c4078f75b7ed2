/*
 * Shows a time picker limited to a minHour:minMinute to maxHour:maxMinute window and reports the
 * chosen time as an hour:minute string. Setters fill the limits and start time before
 * onCreateDialog builds the TimePickerDialog, which calls back into onTimeSet. onTimeSet checks
 * the time against the limits and shows an alert and stops on a violation. Otherwise it hands the
 * string to the TimeDialogCallBack or, failing that, to a host activity implementing
 * TimeDialogListener. Cancel reports null in the same order.
 */
package com.zoho.zohopulse.customdatetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.customFieldsTask.TimeDialogCallBack;
import com.zoho.zohopulse.main.event.DateTimeFunctions;

import java.util.Calendar;
import java.util.TimeZone;

public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    /**
     * Default limits span the whole day, 0:00 to 23:59. A value of -1 in currentHour or
     * currentMinute means no start time was given.
     */
    int minHour = 0;
    int minMinute = 0;
    int maxHour = 23;
    int maxMinute = 59;
    int currentHour = -1;
    int currentMinute = -1;

    String positiveButtonText;
    TimeZone timeZone;
    SharedPreferences preferences;
    DateTimeFunctions dateTimeFunctions;

    public void positiveButtonText(String text) {
        this.positiveButtonText = text;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);

        // Compares the hour first and the minute only on an equal hour: with max 17:30, both 17:45
        // and 18:00 fail, while 17:30 passes.
        if (hourOfDay > maxHour || hourOfDay == maxHour && minute > maxMinute) {

            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.maxtime_eror_msg))
                    .setPositiveButton(getString(R.string.dialog_button_ok), (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
            // Returns without notifying anyone, so an out-of-range pick delivers no value to the
            // receiver.
            return;
        }

        // Same check against the lower bound; with min 9:15, 9:10 fails and 10:00 passes.
        if (hourOfDay < minHour || hourOfDay == minHour && minute < minMinute) {

            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(getString(R.string.min_time_error_msg))
                    .setPositiveButton(getString(R.string.dialog_button_ok), (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
            return;
        }
        if (timeDialogCallBack != null) {
            // Minutes are not zero-padded: 9:05 is sent as "9:5", so receivers must split on the
            // colon rather than parse a fixed-width format.
            timeDialogCallBack.onFinishDialog(hourOfDay + ":" + minute);
        } else {
            if (getActivity() instanceof TimeDialogListener) {
                TimeDialogListener activity = (TimeDialogListener) getActivity();
                activity.onFinishDialog(hourOfDay + ":" + minute);
            }
        }
    }

    /**
     * Fallback contract for the host activity when no TimeDialogCallBack is set.
     */
    public interface TimeDialogListener {
        void onFinishDialog(String date);
    }

    TimeDialogCallBack timeDialogCallBack;

    public void setTimePickerCallBack(TimeDialogCallBack timePickerCallBack) {
        this.timeDialogCallBack = timePickerCallBack;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        try {
            // Changes the process-wide default zone, which affects every later
            // Calendar.getInstance() in the app.
            if (!StringUtils.isEmpty(CommonUtils.getAccountsTimeZone())) {
                TimeZone.setDefault(TimeZone.getTimeZone(CommonUtils.getAccountsTimeZone()));
                Calendar.getInstance().setTimeZone(TimeZone.getDefault());
            }
            preferences = requireActivity().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);

            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // Each start part that was given replaces the matching field of the current time.
            if (currentHour >= 0) {
                c.set(Calendar.HOUR_OF_DAY, currentHour);
            }
            if (currentMinute >= 0) {
                c.set(Calendar.MINUTE, currentMinute);
            }
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // The picker uses a 24-hour clock unless PulseConstants.is12Hour is set.
            TimePickerDialog timePickerDialog = new TimePickerDialog(requireActivity(), R.style.MyTimePickerDialogStyle, this, hour, minute, !PulseConstants.is12Hour);

            // The start time is applied only when both parts are set. Otherwise the picker moves
            // to the minimum, so with default limits it opens at 0:00 rather than now.
            if (currentHour >= 0 && currentMinute >= 0) {
                timePickerDialog.updateTime(currentHour, currentMinute);
            } else {
                timePickerDialog.updateTime(minHour, minMinute);
            }
            // Uses the OK label when positiveButtonText is null or empty.
            timePickerDialog.
                    setButton(Dialog.BUTTON_POSITIVE, !TextUtils.isEmpty(positiveButtonText) ? positiveButtonText :
                            getString(R.string.dialog_button_ok), (dialogInterface, i) -> {
                    });
            // Cancel sends null through the same callback-then-activity order, then dismisses.
            timePickerDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.dialog_button_cancel), (dialogInterface, i) -> {
                try {
                    if (timeDialogCallBack != null) {

                        timeDialogCallBack.onFinishDialog(null);
                    } else {
                        TimeDialogListener activity = (TimeDialogListener) requireActivity();

                        activity.onFinishDialog(null);
                    }
                    dismiss();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
            return timePickerDialog;
        } catch (Exception e) {
            // A failure while building the dialog makes onCreateDialog return null.
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }


    /**
     * Values are stored as given, with no range check; both onTimeSet and the initial picker
     * position read them.
     */
    public void setMinTime(int hour, int minute) {
        try {
            this.minHour = hour;
            this.minMinute = minute;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sets the upper bound that onTimeSet checks; the picker widget itself is not restricted by
     * it.
     */
    public void setMaxTime(int hour, int minute) {
        try {
            this.maxHour = hour;
            this.maxMinute = minute;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Both parts must be 0 or more for onCreateDialog to apply them as the start time.
     */
    public void setCurrentTime(int hour, int minute) {
        try {
            this.currentHour = hour;
            this.currentMinute = minute;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
