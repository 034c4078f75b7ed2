/*
 * Shows a themed date picker whose start date, allowed range, first weekday and optional Clear
 * button come from setters called before the dialog is created. onCreateDialog reads those fields
 * once, builds a DatePickerDialog and replaces its buttons with its own handlers. Each handler
 * reports to the DateDialogCallBack when one is set, and otherwise to a host activity through
 * DateDialogListener. OK sends the picked date at midnight, Cancel sends null and Clear calls
 * onClearDialog. When an account time zone is present, it becomes the process default before any
 * Calendar is read.
 */
package com.zoho.zohopulse.customdatetime;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.DatePicker;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack;
import com.zoho.zohopulse.volley.AppController;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DatePickerDialogFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {

    private DatePicker datePicker;

    /**
     * Epoch-millisecond bounds for the picker; null leaves that side unbounded.
     */
    private Long minDate;
    private Long maxDate;
    /**
     * Start date in epoch millis; null or a value of 0 or less keeps today.
     */
    private Long currentDate;
    TimeZone timeZone;



    public void setMinDate(Long minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(Long maxDate) {
        this.maxDate = maxDate;
    }

    public void setCurrentDate(Long currentDate) {
        this.currentDate = currentDate;
    }

    /**
     * Adds a neutral Clear button when true; it is read only while the dialog is built, so set it
     * before showing.
     */
    private boolean canClear = false;

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setClear(boolean canClear) {
        this.canClear = canClear;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // Keeps the current time of day, since Calendar.set(year, month, day) changes only the
        // date fields; month is zero-based, so 2 means March.
        if (datePickerCallBack != null) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, dayOfMonth);
            Date date = cal.getTime();
            datePickerCallBack.onFinishDialog(date);
        }
    }

    /**
     * Fallback contract for the host activity, used only when no DateDialogCallBack has been set.
     */
    public interface DateDialogListener {
        void onFinishDialog(Date date);

        void onClearDialog();
    }

    public DateDialogCallBack datePickerCallBack;

    public void setDatePickerCallBack(DateDialogCallBack datePickerCallBack) {
        this.datePickerCallBack = datePickerCallBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {

            // TimeZone.setDefault is process-wide, so every later Calendar.getInstance() in the
            // app, not just this dialog, reads fields in the account zone.
            if (!StringUtils.isEmpty(CommonUtils.getAccountsTimeZone())) {
                TimeZone.setDefault(TimeZone.getTimeZone(CommonUtils.getAccountsTimeZone()));
                Calendar.getInstance().setTimeZone(TimeZone.getDefault());
            }
            Calendar c = Calendar.getInstance();
            // Starts from today unless a positive currentDate was given.
            if (currentDate != null && currentDate > 0) {
                c.setTimeInMillis(currentDate);
            }


            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(new ContextThemeWrapper(getActivity(), R.style.MyDialogStyle), R.style.MyDialogStyle, this, year, month, day);
            datePicker = dialog.getDatePicker();
            // Values 1 to 7 line up with Calendar.SUNDAY to Calendar.SATURDAY; anything else, such
            // as 0 or 8, falls back to Sunday.
            datePicker.setFirstDayOfWeek(AppController.calStartingDay >= 1 && AppController.calStartingDay <= 7 ? AppController.calStartingDay : Calendar.SUNDAY);

            if (minDate != null) {
                // A bound that falls today is replaced by the current time minus one second, e.g.
                // 10:00:05 becomes 10:00:04, instead of the stored value.
                if (DateUtils.isToday(minDate)) {
                    datePicker.setMinDate(System.currentTimeMillis() - 1000);
                } else {
                    datePicker.setMinDate(this.minDate);
                }
            }
            if (maxDate != null) {
                if (DateUtils.isToday(maxDate)) {
                    datePicker.setMaxDate(System.currentTimeMillis() - 1000);
                } else {
                    datePicker.setMaxDate(this.maxDate);
                }

            }
            // Re-applies the start date once the limits are in place.
            if (currentDate != null && currentDate > 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(currentDate);
                datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));


            }
            dialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.dialog_button_ok), (dialog1, which) -> {
                try {
                    int mYear = datePicker.getYear();
                    int mMonth = datePicker.getMonth();
                    int mDay = datePicker.getDayOfMonth();
                    // A GregorianCalendar built from the three fields is midnight of the picked
                    // day in the default zone, unlike onDateSet, which keeps the current time.
                    Date date = new GregorianCalendar(mYear, mMonth, mDay).getTime();
                    // The callback wins; the activity is used only when it implements
                    // DateDialogListener.
                    if (datePickerCallBack != null) {
                        datePickerCallBack.onFinishDialog(date);
                    } else {
                        if (getActivity() instanceof DateDialogListener) {

                            DateDialogListener activity = (DateDialogListener) getActivity();
                            if (activity != null) {
                                activity.onFinishDialog(date);
                            }
                        }
                    }
                    dismiss();

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });

            // Cancel reports a null date, so receivers must handle null.
            dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.dialog_button_cancel), (dialogInterface, i) -> {
                try {
                    if (datePickerCallBack != null) {
                        datePickerCallBack.onFinishDialog(null);
                    } else {
                        DateDialogListener activity = (DateDialogListener) getActivity();
                        activity.onFinishDialog(null);
                    }
                    dismiss();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });

            // Clear goes through onClearDialog instead of onFinishDialog, so receivers can tell
            // clearing apart from cancelling.
            if (canClear) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear), (dialogInterface, which) -> {
                    try {
                        if (datePickerCallBack != null) {
                            datePickerCallBack.onClearDialog();
                        } else {
                            DateDialogListener activity = (DateDialogListener) getActivity();
                            activity.onClearDialog();
                            dismiss();
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            }


            return dialog;
        } catch (Exception e) {
            // Any failure while building the dialog makes onCreateDialog return null.
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

}
