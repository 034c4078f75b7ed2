/*
 * Builds the rows of a profile screen from a JSON array of profile fields, and keeps the parsed
 * field models in step with what the user picks or types. customFieldParseAndSetValue is the entry
 * point: it resets the shared state, then parseCustomFields turns each JSON object into a
 * CustomFieldsModel. addViewUsingType then picks a row builder for each model by its type and id,
 * and that builder appends the row to parentLayout. The same builders serve a read-only view and
 * an edit view, chosen by isFromEditView, which decides the kind of row, whether empty values get
 * a row, and whether inputs are enabled. Listeners on the rows write values back into the models
 * and call checkAndAddInUpdateList, which sets isChanged. Pickers, popups, keyboard hiding and
 * file viewers cast the context to Activity, and to ParentActivity for the pickers.
 */
package com.zoho.zohopulse.customFieldsTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.MultiContentTextAdapter;
import com.zoho.zohopulse.adapter.TaskFilterSingleOptionAdapter;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.CallBackString;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment;
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.main.model.EditProfModel;
import com.zoho.zohopulse.main.model.MultiContentTextModel;
import com.zoho.zohopulse.main.model.tasks.TasksFilterModel;
import com.zoho.zohopulse.main.profile.EditProfile;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ImageViewer;
import com.zoho.zohopulse.viewutils.PopupTooltip.PopupTooltip;
import com.zoho.zohopulse.volley.AppController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves one parent layout. customFieldParseAndSetValue must run before any other
 * method, since it sets the context, the layout and the lists they all read.
 */
public class CustomFieldsProfileBuilder {

    /**
     * Used for inflating layouts and for reading strings and colors. It is cast to Activity or
     * ParentActivity wherever a picker, popup, keyboard hide or screen launch is needed.
     */
    private Context context;
    /**
     * Container that every row builder appends to. Its view tree observer also drives the scroll
     * offsets stored on the models.
     */
    private LinearLayout parentLayout;
    /**
     * Holds the parsed models in JSON order. parseCustomFields appends to it and returns it, and
     * checkAndAddInUpdateList replaces or appends entries by id, so it also serves as the record
     * of edited values.
     */
    public ArrayList<CustomFieldsModel> customFieldsModelArrayList;
    /**
     * Adapter of the most recently opened multi-select popup. The apply button and the search box
     * read this field rather than a local, so they act on whichever popup was built last.
     */
    TaskFilterSingleOptionAdapter taskFilterSingleOptionAdapter = null;
    /**
     * Created empty on each customFieldParseAndSetValue call.
     */
    public ArrayList<CustomFieldsModel> customFieldsAddOrUpdateArrayList;
    /**
     * Formatter for the time text. setDateFormat must assign it before use, and it gives 12- or
     * 24-hour output according to PulseConstants.is12Hour.
     */
    DateFormat dateFormat;
    boolean canEdit;
    boolean isFromEditView;
    /**
     * Reset to false on each parse and set to true by checkAndAddInUpdateList, so callers can tell
     * whether any field was edited since the rows were built.
     */
    public boolean isChanged;
    /**
     * Source of the profile field array, and of the scope date format that the pickers prefer over
     * PulseConstants.dateFormat.
     */
    EditProfModel editProfileModel;
    /**
     * Member id placed in the download requests for attached files.
     */
    String userId;

    /**
     * Resets all per-screen state before parsing. This matters because parseCustomFields appends
     * to customFieldsModelArrayList, so without the fresh list a second call would list every
     * field twice. Rows are then built in the order the JSON lists them.
     */
    public void customFieldParseAndSetValue(Context context, LinearLayout parentLayout, EditProfModel editProfModel,
                                            boolean canEdit, boolean isFromEditView, String userId) {
        this.context = context;
        this.parentLayout = parentLayout;
        this.customFieldsModelArrayList = new ArrayList<>();
        this.customFieldsAddOrUpdateArrayList = new ArrayList<>();
        this.canEdit = canEdit;
        this.isChanged = false;
        this.isFromEditView = isFromEditView;
        this.editProfileModel = editProfModel;
        this.userId = userId;
        // If the profile field array is null or parsing throws, parseCustomFields returns null and
        // no rows are built.
        setValueUsingParsedValue(parseCustomFields(editProfModel.getProfileFields()));
    }

    /**
     * Rows appear on screen in list order, because each builder appends to parentLayout.
     */
    private void setValueUsingParsedValue(ArrayList<CustomFieldsModel> customFieldsModelArrayList) {
        if (customFieldsModelArrayList != null && customFieldsModelArrayList.size() > 0) {
            for (int i = 0; i < customFieldsModelArrayList.size(); i++) {
                addViewUsingType(customFieldsModelArrayList.get(i), i);
            }
        }
    }

    /**
     * Chooses one builder per model. Branches are tested top to bottom, so a field matching
     * several rules gets the first one. A TEXTAREA type beats every id rule. An id of SKILLS shows
     * as chips in view mode but reaches the text branch in edit mode. A model that matches no
     * branch gets no row at all.
     */
    private void addViewUsingType(CustomFieldsModel customFieldsModel, int position) {
        if (customFieldsModel.getType().equalsIgnoreCase("TEXTAREA")) {
            addTextAreaView(customFieldsModel, position);
        } else if (!isFromEditView && (customFieldsModel.getId().equalsIgnoreCase("SKILLS")
                || customFieldsModel.getId().equalsIgnoreCase("INTERESTS"))) {
            // This branch applies only in view mode. In edit mode these ids fall through to the
            // text branch below.
            addFlexView(customFieldsModel, position);
        } else if (customFieldsModel.getType().equalsIgnoreCase("TEXT")
                || customFieldsModel.getId().equalsIgnoreCase("displayName")
                || customFieldsModel.getId().equalsIgnoreCase("firstName")
                || customFieldsModel.getId().equalsIgnoreCase("seatingLocation")
                || customFieldsModel.getId().equalsIgnoreCase("workLocation")
                || customFieldsModel.getId().equalsIgnoreCase("workPhoneExtension")
                || customFieldsModel.getId().equalsIgnoreCase("lastName")
                || customFieldsModel.getId().equalsIgnoreCase("ABOUTME")
                || customFieldsModel.getId().equalsIgnoreCase("INTERESTS")
                || customFieldsModel.getId().equalsIgnoreCase("SKILLS")
                || customFieldsModel.getId().equalsIgnoreCase("EMPLOYEEID")) {
            // addTextAreaView uses the single-line layout only when the type is TEXT. The ids
            // listed here get the multi-line layout when their type is something else.
            addTextAreaView(customFieldsModel, position);
        } else if (customFieldsModel.getType().equalsIgnoreCase("NUMBER")
                || customFieldsModel.getType().equalsIgnoreCase("MOBILE")
                || customFieldsModel.getId().equalsIgnoreCase("NUMBER")
                || customFieldsModel.getId().equalsIgnoreCase("MOBILE")) {
            // Number and mobile fields share one numeric row. In view mode a MOBILE id also
            // becomes tappable to dial.
            addNumberView(customFieldsModel, position);
        }else if (customFieldsModel.getType().equalsIgnoreCase("SELECTBOX")
                || customFieldsModel.getId().equalsIgnoreCase("TIMEZONE")
                || customFieldsModel.getId().equalsIgnoreCase("designation")
                || customFieldsModel.getId().equalsIgnoreCase("DESIGNATIONS")) {
            // TIMEZONE and designation ids use the single-choice row even when their type is
            // something else.
            customFieldSelectBox(customFieldsModel, position);
        } else if (customFieldsModel.getType().equalsIgnoreCase("DATE_TIME")
                || customFieldsModel.getType().equalsIgnoreCase("DATE")
                || customFieldsModel.getId().equalsIgnoreCase("BIRTHDATE")
                || customFieldsModel.getId().equalsIgnoreCase("JOININGDATE")) {
            addDataAndTime(customFieldsModel, position);
        } else if (!isFromEditView
                && customFieldsModel.getType().equalsIgnoreCase("FILE")) {
            if (customFieldsModel.getAttachmentFile() != null) {
                addProfileViewFile(customFieldsModel);
            }
        } else if (customFieldsModel.getType().equalsIgnoreCase("FILE")) {
            // In edit mode a file field gets the upload row.
            addFileView(customFieldsModel, position);
        } else if ((customFieldsModel.getType().equalsIgnoreCase("MULTI_SELECTBOX")
                || customFieldsModel.getId().equalsIgnoreCase("DEPARTMENTS")) && !isFromEditView) {
            // View mode shows the chosen options as chips. The next branch, used in edit mode,
            // shows a picker with removable chips.
            addFlexViewMulti(customFieldsModel, position);
        } else if ((customFieldsModel.getType().equalsIgnoreCase("MULTI_SELECTBOX")
                ||customFieldsModel.getId().equalsIgnoreCase("DEPARTMENTS"))) {
            addMultiSelectOption(customFieldsModel);
        }
    }

    /**
     * Builds a date row, or a date-and-time row, with a date picker that may chain into a time
     * picker. Each picked part is stored on the model as a string (year, 1-based month, day, hour,
     * minute) next to the formatted value. Any exception, including one from an unparsable stored
     * value, is only printed.
     */
    private void addDataAndTime(CustomFieldsModel customFieldsModel, int position) {
        try {
            // Sets the process-wide default time zone to the app's zone. From here on, every
            // Calendar and SimpleDateFormat in the process works in that zone, including the
            // pickers below.
            if (!StringUtils.isEmpty(AppController.getInstance().timeZone)) {
                TimeZone timeZone = TimeZone.getTimeZone(AppController.getInstance().timeZone);
                TimeZone.setDefault(timeZone);
                Calendar cal = Calendar.getInstance();
                cal.setTimeZone(TimeZone.getDefault());
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against parentLayout with attachToRoot false, so the layout params from the
            // XML root still apply. The row itself is added further down.
            View dateAndTimeView = inflater.inflate(R.layout.prof_date_and_time_layout, parentLayout, false);
            setupUI(dateAndTimeView);
            CustomTextView nameTxt = dateAndTimeView.findViewById(R.id.name_txt);
            ImageView infoImg = dateAndTimeView.findViewById(R.id.info_icon);
            ImageView deleteImageView = dateAndTimeView.findViewById(R.id.delete_btn);
            nameTxt.setText(customFieldsModel.getName());
            // The placeholder is offered as a tooltip behind the info icon, because the hint slot
            // holds the date pattern.
            if (!TextUtils.isEmpty(customFieldsModel.getPlaceholder())) {
                infoImg.setVisibility(View.VISIBLE);
                setToolTipIn(customFieldsModel.getPlaceholder(), infoImg);
            } else {
                infoImg.setVisibility(View.GONE);
            }
            LinearLayout dateTimeLinLay = dateAndTimeView.findViewById(R.id.date_time_lay);
            CustomTextView valueDateTxt = dateAndTimeView.findViewById(R.id.value_date_txt);
            CustomTextView valueTimeTxt = dateAndTimeView.findViewById(R.id.value_time_txt);
            // The row is date-only when the type is DATE or the id is BIRTHDATE or JOININGDATE.
            // This holds even when the type says DATE_TIME.
            if (customFieldsModel.getType().equalsIgnoreCase("DATE")
                    || customFieldsModel.getId().equalsIgnoreCase("BIRTHDATE")
                    || customFieldsModel.getId().equalsIgnoreCase("JOININGDATE")) {
                valueTimeTxt.setVisibility(View.GONE);
            } else {
                valueTimeTxt.setVisibility(View.VISIBLE);
            }
            // setupUI gives each of these views a keyboard-hiding click listener. The date-picker
            // listeners set further down replace it, since a view keeps only one click listener.
            setupUI(dateTimeLinLay);
            setupUI(valueDateTxt);
            setupUI(valueTimeTxt);
            checkAndSetMandatoryView(customFieldsModel, nameTxt);
            // The stored value is already formatted text and is shown as is.
            valueDateTxt.setText(customFieldsModel.getValue());
            // The pattern itself is used as the hint, so an empty field shows the expected format.
            valueDateTxt.setHint(PulseConstants.dateFormat);
            valueTimeTxt.setText(customFieldsModel.getTime());

            valueTimeTxt.setHint(PulseConstants.is12Hour ? ", hh:mm aa" : ", hh:mm");
            // The clear button appears only for fields that have a stored record id.
            if (!StringUtils.isEmpty(customFieldsModel.getFieldRecordId())) {
                deleteImageView.setVisibility(View.VISIBLE);
            } else {
                deleteImageView.setVisibility(View.GONE);
            }
            // A non-editable field never gets a listener here, so tapping its clear button does
            // nothing.
            if (customFieldsModel.isEditable()) {
                deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mandatory fields refuse to be cleared and show a toast instead. Clearing
                        // empties both texts and restores the format hints.
                        if (!customFieldsModel.isMandatory()) {
                            deleteImageView.setVisibility(View.GONE);
                            valueTimeTxt.setText("");
                            valueDateTxt.setText("");
                            valueDateTxt.setHint(editProfileModel != null && !TextUtils.isEmpty(editProfileModel.getScopeDateFormat()) ? editProfileModel.getScopeDateFormat() : PulseConstants.dateFormat);
                            if (customFieldsModel.getType().equalsIgnoreCase("DATE")) {
                                valueTimeTxt.setHint(editProfileModel != null && !TextUtils.isEmpty(editProfileModel.getScopeDateFormat()) ? editProfileModel.getScopeDateFormat() : PulseConstants.is12Hour ? ", hh:mm aa" : ", hh:mm");
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.please_select_mandatory), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            // Both pickers are non-cancelable, so back presses and outside taps do not dismiss
            // them; they close through their own callbacks.
            DatePickerDialogFragment startDatePickerDialogFragment = new DatePickerDialogFragment();
            startDatePickerDialogFragment.setCancelable(false);
            TimePickerDialogFragment startTimePickerDialogFragment = new TimePickerDialogFragment();
            startTimePickerDialogFragment.setCancelable(false);
            // Past dates are blocked unless the field allows them. BIRTHDATE always allows them,
            // whatever canShowPastDate says.
            if (!customFieldsModel.isCanShowPastDate() && !customFieldsModel.getId().equalsIgnoreCase("BIRTHDATE")) {
                startDatePickerDialogFragment.setMinDate(Calendar.getInstance().getTimeInMillis());
            }
            startDatePickerDialogFragment.setDatePickerCallBack(new DateDialogCallBack() {
                @Override
                public void onFinishDialog(Date newSelectedDate) {
                    // Calendar.MONTH is zero-based, so one is added. For 5 March 2021, MONTH gives
                    // 2, and the model stores year "2021", month "3", day "5".
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(newSelectedDate);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH) + 1;
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    customFieldsModel.setYear(year + "");
                    customFieldsModel.setMonth(month + "");
                    customFieldsModel.setDay(day + "");
                    // The scope date format wins when the profile model has one; otherwise
                    // PulseConstants.dateFormat is used. The value is stored in this same
                    // formatted form.
                    SimpleDateFormat sdf = new SimpleDateFormat(editProfileModel != null && !TextUtils.isEmpty(editProfileModel.getScopeDateFormat()) ? editProfileModel.getScopeDateFormat() : PulseConstants.dateFormat);
                    valueDateTxt.setText(sdf.format(newSelectedDate));
                    customFieldsModel.setValue(sdf.format(newSelectedDate));
                    valueDateTxt.setTextColor(CommonUtils.getColor(context, R.color.feed_username));
                    // For DATE_TIME the change is recorded only after a time is picked. For
                    // date-only fields it is recorded at once.
                    if (customFieldsModel.getType().equalsIgnoreCase("DATE_TIME")) {
                        // isAdded guards against showing the same fragment instance twice, which
                        // the fragment manager rejects.
                        if (!startTimePickerDialogFragment.isAdded()) {
                            startTimePickerDialogFragment.show(((ParentActivity) context).getSupportFragmentManager(), "Time_picker");
                        }
                    } else {
                        checkAndAddInUpdateList(customFieldsModel);
                    }
                }

                @Override
                public void onClearDialog() {
                }
            });
            startTimePickerDialogFragment.setTimePickerCallBack(new TimeDialogCallBack() {
                @Override
                public void onFinishDialog(String hourAndMin) {
                    // A null or "error" result leaves the model and the text unchanged. Otherwise
                    // the text is expected as hour and minute separated by a colon.
                    if (hourAndMin != null && !hourAndMin.equalsIgnoreCase("error")) {
                        // For "14:05" this gives hour 14 and minute 5, stored as "14" and "5".
                        int hour = Integer.parseInt(hourAndMin.split(":")[0]);
                        int min = Integer.parseInt(hourAndMin.split(":")[1]);
                        customFieldsModel.setHour(hour + "");
                        customFieldsModel.setMinute(min + "");
                        // The formatter is rebuilt on each pick, so it follows the current
                        // is12Hour setting. "14:05" shows as ", 02:05 PM" in 12-hour mode with an
                        // English locale, and as ", 14:05" otherwise.
                        setDateFormat();
                        // Only the hour and minute of the current moment are replaced; just the
                        // time part is shown.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.MINUTE, min);
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        valueTimeTxt.setText(dateFormat.format(calendar.getTime()));
                        checkAndAddInUpdateList(customFieldsModel);
                    }
                }

                @Override
                public void onClearDialog() {

                }
            });

            // All three click targets open the date picker. DATE_TIME fields reach the time picker
            // through the date picker's callback.
            valueDateTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCalenderDialog(startDatePickerDialogFragment);
                }
            });
            valueTimeTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCalenderDialog(startDatePickerDialogFragment);
                }
            });
            dateTimeLinLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCalenderDialog(startDatePickerDialogFragment);
                }
            });
            // In view mode, or for a non-editable field, both texts are disabled and ignore
            // clicks.
            canEditView(valueDateTxt, customFieldsModel);
            canEditView(valueTimeTxt, customFieldsModel);
            parentLayout.addView(dateAndTimeView);
            // Runs on every layout pass of parentLayout, so the model's scroll offset follows the
            // row's current top. It stays registered for the life of the layout.
            parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Integer top = dateAndTimeView.getTop();
                customFieldsModel.setScrollY(top);
                customFieldsModel.setScrollX(0);
            });

            // Seeds year, month and day from the stored value, so they are set even if the picker
            // is never opened. Parsing uses PulseConstants.dateFormat: with a pattern of
            // dd/MM/yyyy, "05/03/2021" gives year 2021, month 3, day 5. A value that does not
            // match throws into the catch below, after the row is already on screen.
            if (!StringUtils.isEmpty(customFieldsModel.getValue())) {
                SimpleDateFormat sdf = new SimpleDateFormat(PulseConstants.dateFormat);
                Date date = sdf.parse(customFieldsModel.getValue());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1; // Note: zero based!
                int day = cal.get(Calendar.DAY_OF_MONTH);
                customFieldsModel.setYear(year + "");
                customFieldsModel.setMonth(month + "");
                customFieldsModel.setDay(day + "");
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Resets the picker's starting date to now on every open, then shows the picker unless it is
     * already attached. The context must be a ParentActivity; otherwise the cast fails and only
     * the stack trace is printed.
     */
    public void openCalenderDialog(DatePickerDialogFragment startDatePickerDialogFragment) {
        try {
            startDatePickerDialogFragment.setCurrentDate(Calendar.getInstance().getTimeInMillis());
            if (!startDatePickerDialogFragment.isAdded()) {
                startDatePickerDialogFragment.show(((ParentActivity) context).getSupportFragmentManager(), "Date_picker");
            }
            // Closes any soft keyboard left open by a text row.
            CommonUtilUI.hideKeyboard((Activity) context);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The leading comma lets the time text read as a continuation of the date text beside it, as
     * in a date followed by ", 14:05".
     */
    private void setDateFormat() {
        if (PulseConstants.is12Hour) {
            dateFormat = new SimpleDateFormat(", hh:mm a");
        } else {
            dateFormat = new SimpleDateFormat(", HH:mm");
        }
    }

    /**
     * Builds a single-choice row whose options come from the JSON options string; tapping the
     * value opens showPopupDropdown. The options are parsed twice: once to find the label of the
     * stored value, and once to build the popup list.
     */
    private void customFieldSelectBox(CustomFieldsModel customFieldsModel, int position) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's XML layout params are dropped and
            // parentLayout supplies default ones when the row is added.
            View view = inflater.inflate(R.layout.prof_selectbox, null, false);
            CustomTextView nameTxt = view.findViewById(R.id.name_txt);
            ImageView deleteImageView = view.findViewById(R.id.delete_option);
            CustomTextView optionTextView = view.findViewById(R.id.value_text);
            checkAndSetMandatoryView(customFieldsModel, nameTxt);
            setupUI(view);
            setupUI(nameTxt);
            setupUI(optionTextView);
            // The dropdown arrow appears only when the field can be changed here.
            if (isFromEditView && customFieldsModel.isEditable()) {
                optionTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.rotate_image), null);
            }

            // DEPARTMENTS always shows a fixed prompt instead of a value.
            if (customFieldsModel.getId().equalsIgnoreCase("DEPARTMENTS")) {
                optionTextView.setText(context.getString(R.string.department_select_msg));
            } else if (customFieldsModel.getType().equalsIgnoreCase("SELECTBOX")) {
                // For SELECTBOX the stored value holds an option id, and the label of the first
                // option whose id matches, ignoring case, is shown. With options
                // [{"id":"2","value":"Blue"}] and value "2", the text becomes Blue. With no match,
                // the layout's default text stays.
                if (customFieldsModel.getOptionStringArray() != null && customFieldsModel.getOptionStringArray().startsWith("[") && customFieldsModel.getOptionStringArray().endsWith("]")) {
                    JSONArray optionArray = new JSONArray(customFieldsModel.getOptionStringArray());
                    for (int i = 0; i < optionArray.length(); i++) {
                        JSONObject object = optionArray.getJSONObject(i);
                        if (object.optString("id", "").equalsIgnoreCase(customFieldsModel.getValue())) {
                            optionTextView.setText(object.optString("value"));
                            break;
                        }
                    }
                }
            } else {
                optionTextView.setText(customFieldsModel.getValue());
            }

            // The option list is kept as a view tag, so the click listener reads it from the
            // tapped view. If the options are not a bracketed JSON array, the row gets no click
            // listener.
            if (customFieldsModel.getOptionStringArray() != null && customFieldsModel.getOptionStringArray().startsWith("[") && customFieldsModel.getOptionStringArray().endsWith("]")) {
                JSONArray optionArray = new JSONArray(customFieldsModel.getOptionStringArray());
                ArrayList<MultiContentTextModel> multiContentTextModels = new ArrayList<>();
                for (int i = 0; i < optionArray.length(); i++) {
                    MultiContentTextModel mdl = new MultiContentTextModel();
                    mdl.setId(optionArray.getJSONObject(i).optString("id"));
                    mdl.setValue(optionArray.getJSONObject(i).optString("value"));
                    // modelType carries the field name into each option model.
                    mdl.setModelType(customFieldsModel.getName());
                    multiContentTextModels.add(mdl);
                }
                optionTextView.setTag(R.id.tag1, multiContentTextModels);
                optionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ArrayList<MultiContentTextModel> mList = (ArrayList<MultiContentTextModel>) v.getTag(R.id.tag1);
                            showPopupDropdown(v, mList, optionTextView, deleteImageView, customFieldsModel);
                            CommonUtilUI.hideKeyboard((Activity) context);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });
            }
            // The clear button starts hidden; showPopupDropdown also hides it after a pick.
            deleteImageView.setVisibility(View.GONE);
            canEditView(optionTextView, customFieldsModel);
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-mandatory field goes back to showing its placeholder, in the muted
                    // footer color.
                    if (!customFieldsModel.isMandatory()) {
                        deleteImageView.setVisibility(View.GONE);
                        optionTextView.setText(customFieldsModel.getPlaceholder());
                        optionTextView.setTextColor(CommonUtils.getColor(context, R.color.feed_bottom_footer_content_color));
                    }

                }
            });
            parentLayout.addView(view);
            // Same scroll-offset tracking as the other rows.
            parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Integer top = view.getTop();
                customFieldsModel.setScrollY(top);
                customFieldsModel.setScrollX(0);
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Shows SKILLS or INTERESTS as chips, one per string in the JSON array held in value; for
     * ["Java","Kotlin"] two chips are added. In view mode, a value that is not a bracketed array,
     * or is an empty array, adds no row. Unlike most rows, this one registers no scroll-offset
     * listener.
     */
    private void addFlexView(CustomFieldsModel customFieldsModel, int position) {
        try {
            if (customFieldsModel.getValue() != null && customFieldsModel.getValue().startsWith("[")
                    && customFieldsModel.getValue().endsWith("]")) {
                JSONArray jSONArray = new JSONArray(customFieldsModel.getValue());
                if (isFromEditView || (!isFromEditView && jSONArray.length() != 0)) {
                    //no Action
                } else {
                    return;
                }
            } else if (!isFromEditView) {
                return;
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.prof_flexbox_lay, parentLayout, false);
            setupUI(view);
            CustomTextView titleTxt = view.findViewById(R.id.title_label);
            FlexboxLayout flexboxLayout = view.findViewById(R.id.list_flex_lay);

            checkAndSetMandatoryView(customFieldsModel, titleTxt);

            if (!StringUtils.isEmpty(customFieldsModel.getValue())) {
                try {
                    // The inner catch keeps a malformed array from losing the row: chips made
                    // before the error stay, and the row is still added.
                    if (customFieldsModel.getValue().startsWith("[") && customFieldsModel.getValue().endsWith("]")) {
                        JSONArray jsonArray = new JSONArray(customFieldsModel.getValue());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            flexboxLayout.addView(CommonUtils.generateFlexBoxTextView(jsonArray.getString(i), context));
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
            parentLayout.addView(view);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the chosen options of a multi-select field as chips, one per object in
     * multiSelectedOption, labelled with its "value". With [{"id":"4","value":"Sales"}] one chip
     * reading Sales is shown. Nothing is added when that text is empty, not a bracketed array, or
     * an empty array.
     */
    private void addFlexViewMulti(CustomFieldsModel customFieldsModel, int position) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.prof_flexbox_lay, parentLayout, false);
            setupUI(view);
            CustomTextView titleTxt = view.findViewById(R.id.title_label);
            FlexboxLayout flexboxLayout = view.findViewById(R.id.list_flex_lay);

            checkAndSetMandatoryView(customFieldsModel, titleTxt);

            if (!StringUtils.isEmpty(customFieldsModel.getMultiSelectedOption())) {
                try {
                    if (customFieldsModel.getMultiSelectedOption().startsWith("[") && customFieldsModel.getMultiSelectedOption().endsWith("]")) {
                        JSONArray jsonArray = new JSONArray(customFieldsModel.getMultiSelectedOption());
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                flexboxLayout.addView(CommonUtils.generateFlexBoxTextView(jsonArray.getJSONObject(i).optString("value"), context));
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    // If parsing throws midway, the exception is printed and the row is still
                    // added with the chips made so far.
                    PrintStackTrack.printStackTrack(e);
                }
                parentLayout.addView(view);
                parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    Integer top = view.getTop();
                    customFieldsModel.setScrollY(top);
                    customFieldsModel.setScrollX(0);
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds a text row. In view mode only fields with a value get a row, while in edit mode every
     * field does. Typed text is written straight to the model on each change.
     */
    private void addTextAreaView(CustomFieldsModel customFieldsModel, int position) {
        try {
            if (context != null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view;
                // The single-line layout is used for type TEXT and the multi-line layout for
                // everything else routed here, such as ABOUTME.
                if (customFieldsModel.getType().equalsIgnoreCase("TEXT")) {
                    view = inflater.inflate(R.layout.prof_text_layout, parentLayout, false);
                } else {
                    view = inflater.inflate(R.layout.prof_text_area_layout, parentLayout, false);
                }
                setupUI(view);
                CustomTextView titleTxt = view.findViewById(R.id.title_label);
                CustomEditText titleCustomEditText = view.findViewById(R.id.title_edit_text);

                checkAndSetMandatoryView(customFieldsModel, titleTxt);
                if (isFromEditView ||
                        (!isFromEditView && !StringUtils.isEmpty(customFieldsModel.getValue()))) {
                    if (!StringUtils.isEmpty(customFieldsModel.getPlaceholder()))
                        titleCustomEditText.setHint(customFieldsModel.getPlaceholder());
                    if (!StringUtils.isEmpty(customFieldsModel.getValue())) {
                        // SKILLS and INTERESTS arrive as a JSON array of strings. They are joined
                        // with commas and written back into the model, so ["Java","Kotlin"]
                        // becomes "Java,Kotlin" in both the box and the model value. A value
                        // without brackets stays in the model but is not shown.
                        if (customFieldsModel.getId().equalsIgnoreCase("INTERESTS")
                                || customFieldsModel.getId().equalsIgnoreCase("SKILLS")) {
                            try {
                                if (customFieldsModel.getValue().startsWith("[") && customFieldsModel.getValue().endsWith("]")) {
                                    JSONArray jsonArray = new JSONArray(customFieldsModel.getValue());
                                    String value = "";
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if (i != 0) {
                                            value += ",";
                                        }
                                        value += jsonArray.getString(i);
                                    }
                                    customFieldsModel.setValue(value);
                                    titleCustomEditText.setText(value);
                                }
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        } else {
                            titleCustomEditText.setText(customFieldsModel.getValue());
                        }
                    }
                    // Added after the initial setText, so filling the box does not count as a user
                    // change. Each later edit stores the text, records the model and sets
                    // isChanged.
                    titleCustomEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // An empty mandatory field shows an error, but the empty text is still
                            // stored and recorded.
                            if (editable.length() == 0 && customFieldsModel.isMandatory())
                                titleCustomEditText.setError(context.getString(R.string.please_fill_mandatory));
                            customFieldsModel.setValue(editable.toString());
                            checkAndAddInUpdateList(customFieldsModel);
                        }
                    });

                    // Disabled in view mode and for non-editable fields.
                    canEditView(titleCustomEditText, customFieldsModel);
                    parentLayout.addView(view);
                    parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                        Integer top = view.getTop();
                        customFieldsModel.setScrollY(top);
                        customFieldsModel.setScrollX(0);
                    });
                }

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds a numeric row with an optional prefix or suffix label. In view mode, a MOBILE field
     * becomes a tap-to-dial entry instead of an input.
     */
    private void addNumberView(CustomFieldsModel customFieldsModel, int position) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.prof_number_area_layout, parentLayout, false);
            setupUI(view);
            CustomTextView titleTxt = view.findViewById(R.id.title_label);
            CustomEditText titleCustomEditText = view.findViewById(R.id.title_edit_text);
            CustomTextView prefixCustomTxt = view.findViewById(R.id.prefix_txt);
            CustomTextView suffixCustomTxt = view.findViewById(R.id.suffix_txt);

            checkAndSetMandatoryView(customFieldsModel, titleTxt);

            // Suffix wins when both are set, so at most one label shows. A prefix with an empty
            // suffix shows only the prefix.
            if (!StringUtils.isEmpty(customFieldsModel.getSuffix())) {
                prefixCustomTxt.setVisibility(View.GONE);
                suffixCustomTxt.setVisibility(View.VISIBLE);
                suffixCustomTxt.setText(customFieldsModel.getSuffix());
            } else if (!StringUtils.isEmpty(customFieldsModel.getPrefix())) {
                prefixCustomTxt.setVisibility(View.VISIBLE);
                suffixCustomTxt.setVisibility(View.GONE);
                prefixCustomTxt.setText(customFieldsModel.getPrefix());
            } else {
                prefixCustomTxt.setVisibility(View.GONE);
                suffixCustomTxt.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(customFieldsModel.getPlaceholder()))
                titleCustomEditText.setHint(customFieldsModel.getPlaceholder());
            // The text is filled before the watcher below is attached, so the initial value is not
            // recorded as a change.
            if (!StringUtils.isEmpty(customFieldsModel.getValue())) {
                titleCustomEditText.setText(customFieldsModel.getValue());
            }

            // In view mode with no value, the method returns before the row is added, so the
            // inflated view is dropped.
            if (!isFromEditView && StringUtils.isEmpty(customFieldsModel.getValue())) {
                return;
            } else if (customFieldsModel.getId().equalsIgnoreCase("MOBILE") && !isFromEditView) {
                // canEditView is skipped on this branch. It would disable the field in view mode,
                // and a disabled view receives no clicks.
                titleCustomEditText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!StringUtils.isEmpty(customFieldsModel.getValue())) {
                            // ACTION_DIAL opens the dialer with the number filled in; it does not
                            // place the call.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customFieldsModel.getValue()));
                            context.startActivity(callIntent);
                        } else {
                            CommonUtilUI.showToast(context.getResources().getString(R.string.mobile_num_error));
                        }
                    }
                });
            } else {
                canEditView(titleCustomEditText, customFieldsModel);
            }

            // Stores each edit, shows the mandatory error when the text is emptied, and records
            // the change.
            titleCustomEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() == 0 && customFieldsModel.isMandatory())
                        titleCustomEditText.setError(context.getString(R.string.please_fill_mandatory));
                    customFieldsModel.setValue(editable.toString());
                    checkAndAddInUpdateList(customFieldsModel);
                }
            });
            parentLayout.addView(view);
            parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Integer top = view.getTop();
                customFieldsModel.setScrollY(top);
                customFieldsModel.setScrollX(0);
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Turns each JSON object into a model and appends it to customFieldsModelArrayList, which it
     * returns; entries that are not objects are skipped. A null array, or any exception part-way,
     * returns null and leaves the models parsed so far in the list. Missing string keys read as
     * empty strings through optString, so getId and getType are not null for parsed models.
     */
    private ArrayList<CustomFieldsModel> parseCustomFields(JSONArray jsonArray) {
        try {
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    CustomFieldsModel customFieldsModel = new CustomFieldsModel();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        customFieldsModel.setId(jsonObject.optString("id"));
                        customFieldsModel.setName(jsonObject.optString("name"));
                        // Missing booleans default to false, so a field is optional and read-only
                        // unless the JSON says otherwise.
                        customFieldsModel.setMandatory(jsonObject.optBoolean("isMandatory", false));
                        customFieldsModel.setPlaceholder(jsonObject.optString("placeholder"));
                        customFieldsModel.setEditable(jsonObject.optBoolean("isEditable", false));
                        customFieldsModel.setType(jsonObject.optString("type"));
                        customFieldsModel.setTypeOrder(jsonObject.optString("typeOrd"));
                        customFieldsModel.setCanShowPastDate(jsonObject.optBoolean("canShowPastDate"));
                        customFieldsModel.setPrefix(jsonObject.optString("prefix"));
                        customFieldsModel.setSuffix(jsonObject.optString("suffix"));
                        customFieldsModel.setValue(jsonObject.optString("value"));
                        // The option id comes from a different key per field: timeZoneId for
                        // TIMEZONE, value for SELECTBOX, designationId for DESIGNATIONS, and id
                        // otherwise. TIMEZONE is tested first, so it wins even when its type is
                        // SELECTBOX.
                        if (customFieldsModel.getId().equalsIgnoreCase("TIMEZONE")) {
                            customFieldsModel.setOptionID(jsonObject.optString("timeZoneId"));
                        } else if (customFieldsModel.getType().equalsIgnoreCase("SELECTBOX")) {
                            customFieldsModel.setOptionID(jsonObject.optString("value"));
                        } else if (customFieldsModel.getId().equalsIgnoreCase("DESIGNATIONS")) {
                            customFieldsModel.setOptionID(jsonObject.optString("designationId"));
                        } else {
                            customFieldsModel.setOptionID(jsonObject.optString("id"));
                        }
                        customFieldsModel.setCustom(jsonObject.optBoolean("isCustom", false));
                        // Options are kept as JSON text and parsed again by each row. An options
                        // key that is not an array makes getJSONArray throw, which ends the whole
                        // parse with null.
                        customFieldsModel.setOptionStringArray(jsonObject.has("options") ? jsonObject.getJSONArray("options").toString() : "");
                        // A second copy goes into originalMultiSelectedOption; the builders in
                        // this class only change multiSelectedOption.
                        if (customFieldsModel.getType().equalsIgnoreCase("MULTI_SELECTBOX") && jsonObject.has("values")) {
                            customFieldsModel.setMultiSelectedOption(jsonObject.optJSONArray("values").toString());
                            customFieldsModel.setOriginalMultiSelectedOption(jsonObject.optJSONArray("values").toString());
                        }
                        // DEPARTMENTS keeps its selection under value instead of values. If that
                        // value is not an array, optJSONArray gives null, the toString call
                        // throws, and parsing stops with null.
                        if (customFieldsModel.getId().equalsIgnoreCase("DEPARTMENTS") && jsonObject.has("value")) {
                            customFieldsModel.setMultiSelectedOption(jsonObject.optJSONArray("value").toString());
                            customFieldsModel.setOriginalMultiSelectedOption(jsonObject.optJSONArray("value").toString());
                        }
                        // An attachment object overrides the plain value with its fileId. The same
                        // id also fills the record, original and upload ids, while the object's
                        // name and contentType fill the upload name and both content-type fields.
                        if (jsonObject.has("attachment")) {
                            JSONObject fileObj = jsonObject.getJSONObject("attachment");
                            customFieldsModel.setAttachmentFile(fileObj.toString());
                            customFieldsModel.setFieldRecordId(fileObj.optString("fileId"));
                            customFieldsModel.setValue(fileObj.optString("fileId"));
                            customFieldsModel.setOriginalUploadID(fileObj.optString("fileId"));
                            customFieldsModel.setUploadContentType(fileObj.optString("contentType"));
                            customFieldsModel.setContentType(fileObj.optString("contentType"));
                            customFieldsModel.setUploadFileId(fileObj.optString("fileId"));
                            customFieldsModel.setUploadFileName(fileObj.optString("name"));
                        }
                        customFieldsModelArrayList.add(customFieldsModel);
                    }
                }
                return customFieldsModelArrayList;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Builds the edit-mode multi-select row. The current choices appear as removable chips, and
     * tapping the label opens showPopupDropdownMultiSelection with every option and its checked
     * state.
     */
    private void addMultiSelectOption(CustomFieldsModel customFieldsModel) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.prof_selectbox, null, false);
            setupUI(view);
            CustomTextView nameTxt = view.findViewById(R.id.name_txt);
            FlexboxLayout fileObjectLayout = view.findViewById(R.id.selected_option_item);
            CustomTextView optionTextView = view.findViewById(R.id.value_text);
            setupUI(nameTxt);
            setupUI(fileObjectLayout);
            checkAndSetMandatoryView(customFieldsModel, nameTxt);
            // Made visible here; checkAndAddSelectedObj hides it again when nothing is selected.
            fileObjectLayout.setVisibility(View.VISIBLE);
            checkAndAddSelectedObj(customFieldsModel, fileObjectLayout);
            if (isFromEditView && customFieldsModel.isEditable()) {
                optionTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_breadcrumbfiles), null);
            }
            // The label is a prompt, not the value: a fixed department string, else the
            // placeholder, else the field name.
            if (customFieldsModel.getId().equalsIgnoreCase("DEPARTMENTS")) {
                optionTextView.setText(context.getString(R.string.department));
            } else if (!TextUtils.isEmpty(customFieldsModel.getPlaceholder())) {
                optionTextView.setText(customFieldsModel.getPlaceholder());
            } else {
                optionTextView.setText(customFieldsModel.getName());
            }


            optionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is rebuilt from the options and the current selection on every tap,
                    // so the popup opens with the latest choices checked.
                    ArrayList<TasksFilterModel> multiContentTextModels = new ArrayList<>();

                    try {
                        // If the options are not a bracketed JSON array, the tap does nothing.
                        if (customFieldsModel.getOptionStringArray() != null && customFieldsModel.getOptionStringArray().startsWith("[") && customFieldsModel.getOptionStringArray().endsWith("]")) {
                            JSONArray optionArray = new JSONArray(customFieldsModel.getOptionStringArray());
                            for (int i = 0; i < optionArray.length(); i++) {
                                TasksFilterModel mdl = new TasksFilterModel();
                                mdl.setFilterId(0);
                                mdl.setOptionValue(optionArray.getJSONObject(i).optString("value"));
                                mdl.setOptionId(optionArray.getJSONObject(i).optString("id"));
                                mdl.setSelected(checkIfSelected(optionArray.getJSONObject(i).optString("id"), customFieldsModel));
                                multiContentTextModels.add(mdl);
                            }
                            showPopupDropdownMultiSelection(v, multiContentTextModels, customFieldsModel, fileObjectLayout);
                            CommonUtilUI.hideKeyboard((Activity) context);
                        }

                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

            });

            canEditView(optionTextView, customFieldsModel);
            parentLayout.addView(view);
            parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Integer top = view.getTop();
                customFieldsModel.setScrollY(top);
                customFieldsModel.setScrollX(0);
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Returns true when any stored selection has this option id as its "id" or its "value",
     * compared without case. With a selection of [{"id":"7","value":"Sales"}], option id "7"
     * returns true. A missing or malformed selection returns false.
     */
    private boolean checkIfSelected(String id, CustomFieldsModel customFieldsModel) {
        try {
            if (customFieldsModel.getMultiSelectedOption() != null && customFieldsModel.getMultiSelectedOption().startsWith("[") && customFieldsModel.getMultiSelectedOption().endsWith("]")) {
                JSONArray jsonArray = new JSONArray(customFieldsModel.getMultiSelectedOption());
                for (int j = 0; j < jsonArray.length(); j++) {
                    if (jsonArray.getJSONObject(j).optString("value", "").equalsIgnoreCase(id) || jsonArray.getJSONObject(j).optString("id", "").equalsIgnoreCase(id)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }

    /**
     * Adds one chip per stored selection, and hides the chip area when there is none or the text
     * is not a bracketed array. It only adds, so a caller that rebuilds must remove the old chips
     * first, as the apply button does.
     */
    private void checkAndAddSelectedObj(CustomFieldsModel customFieldsModel, FlexboxLayout fileObjectLayout) {
        try {
            if (customFieldsModel.getMultiSelectedOption() != null && customFieldsModel.getMultiSelectedOption().startsWith("[") && customFieldsModel.getMultiSelectedOption().endsWith("]")) {
                JSONArray jsonArray = new JSONArray(customFieldsModel.getMultiSelectedOption());
                if (jsonArray.length() > 0) {
                    fileObjectLayout.setVisibility(View.VISIBLE);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        addButtonView(jsonArray.getJSONObject(i), fileObjectLayout, customFieldsModel);
                    }
                } else {
                    fileObjectLayout.setVisibility(View.GONE);
                }
            } else {
                fileObjectLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds the view-mode row for an attached file from the attachment JSON kept by
     * parseCustomFields. The row shows the name, size and a type icon, and a tap opens the file.
     */
    public void addProfileViewFile(CustomFieldsModel customFieldsModel) {
        try {
            JSONObject attachmentObj = new JSONObject(customFieldsModel.getAttachmentFile());
            try {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so explicit LinearLayout params with a 16dp top
                // margin are set below.
                View view = layoutInflater.inflate(R.layout.prof_attached_file, null, false);

                ImageView image_view = (ImageView) view.findViewById(R.id.file_type_img);
                CustomTextView headerTxt = view.findViewById(R.id.title_label);
                CustomTextView fileName = view.findViewById(R.id.file_name);
                CustomTextView fileSize = view.findViewById(R.id.file_size);
                headerTxt.setText(customFieldsModel.getName());
                if (attachmentObj.has("name") && !StringUtils.isEmpty(attachmentObj.getString("name"))) {
                    fileName.setVisibility(View.VISIBLE);
                    fileName.setText(attachmentObj.getString("name"));
                } else {
                    fileName.setVisibility(View.GONE);
                }
                // Size is hidden when missing, empty, or containing "-1".
                if (attachmentObj.has("size") && !StringUtils.isEmpty(attachmentObj.getString("size")) && !attachmentObj.getString("size").contains("-1")) {
                    fileSize.setVisibility(View.VISIBLE);
                    fileSize.setText(attachmentObj.getString("size"));
                } else {
                    fileSize.setVisibility(View.GONE);
                }

                // getString throws when name or contentType is missing. The inner catch then
                // prints the error and the row is never added.
                int fileIcon = CommonUtils.getFileExtensionIcon(attachmentObj.getString("name"), attachmentObj.getString("contentType"));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, Utils.int2dp(context, 16), 0, 0);
                view.setLayoutParams(layoutParams);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Content types containing "image" open in the in-app image viewer.
                            // Anything else goes to CommonUtils.openFileUsingExtension.
                            if (attachmentObj.optString("contentType").contains("image")) {
                                JSONArray imgAttchmntArray = new JSONArray();
                                JSONObject imgAttObj = new JSONObject();
                                String taskURL;
                                Bundle bundle = new Bundle();
                                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                bundle.putString("fieldId", customFieldsModel.getId());
                                bundle.putString("memberId", userId);
                                // The download URL is built from the current scope, the field id
                                // and the profile's member id, not taken from the attachment
                                // object.
                                taskURL = ConnectAPIHandler.INSTANCE.downloadCustomFieldFile(bundle);
                                imgAttObj.put("url", taskURL);
                                imgAttObj.put("contentType", attachmentObj.optString("contentType"));
                                imgAttObj.put("name", attachmentObj.optString("name"));
                                imgAttObj.put("isFromProfileField", attachmentObj.optString("name"));
                                imgAttchmntArray.put(imgAttObj);
                                imageViewer(imgAttchmntArray);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                bundle.putString("fieldId", customFieldsModel.getId());
                                bundle.putString("memberId", userId);
                                FileModel fileModel = new FileModel(null);
                                fileModel.setFileId(attachmentObj.optString("fileId"));
                                fileModel.setDownloadUrl(ConnectAPIHandler.INSTANCE.downloadCustomFieldFile(bundle));
                                fileModel.setFileName(attachmentObj.optString("name"));
                                fileModel.setExtension(attachmentObj.optString("contentType"));
                                CommonUtils.openFileUsingExtension(fileModel, context);

                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });
                image_view.setImageResource(fileIcon);
                parentLayout.addView(view);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens ImageViewer at the first entry of the passed JSON list. The zoom transition is applied
     * only when the context is an Activity.
     */
    public void imageViewer(JSONArray array) {
        try {
            Intent intent = new Intent(context, ImageViewer.class);
            String aryStr = array.toString();
            intent.putExtra("imgDetailList", aryStr);
            intent.putExtra("positionclicked", 0);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Builds the edit-mode upload row. The upload button and the attachment list are wired by
     * EditProfile.addUploadFileForCustomFields, so when the context is any other class the row has
     * no upload handling.
     */
    private void addFileView(CustomFieldsModel customFieldsModel, int position) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.prof_upload_file_layout, parentLayout, false);
            RecyclerView attachfileObjectLayout = view.findViewById(R.id.photo_view_recycler_view);
            CustomTextView uploadFileTxt = view.findViewById(R.id.upload_file_txt);
            CustomTextView nameTxt = view.findViewById(R.id.name_txt);
            setupUI(view);
            setupUI(attachfileObjectLayout);
            setupUI(nameTxt);
            checkAndSetMandatoryView(customFieldsModel, nameTxt);
            ImageView infoImg = view.findViewById(R.id.info_icon);
            // The info icon needs both a placeholder and a maxLength other than -1, and the limit
            // line is added only when maxLength is neither -1 nor 0. With placeholder "PDF only"
            // and maxLength 5, the tooltip is "PDF only", a new line, then the max_limit string
            // with $value$ replaced by 5.
            if (!TextUtils.isEmpty(customFieldsModel.getPlaceholder()) && customFieldsModel.getMaxLength() != -1) {
                infoImg.setVisibility(View.VISIBLE);
                setToolTipIn(customFieldsModel.getPlaceholder() + (customFieldsModel.getMaxLength() != -1 && customFieldsModel.getMaxLength() != 0 ? "\n " + context.getString(R.string.max_limit).replace("$value$", customFieldsModel.getMaxLength() + "") : ""), infoImg);
            } else {
                infoImg.setVisibility(View.GONE);
            }
            setAttachmentRecyclerView(attachfileObjectLayout);
            if (context instanceof EditProfile) {
                ((EditProfile) context).addUploadFileForCustomFields(attachfileObjectLayout, uploadFileTxt, customFieldsModel);
            }
            // Only the upload text is enabled or disabled here; the attachment list keeps its
            // state.
            canEditView(uploadFileTxt, customFieldsModel);
            parentLayout.addView(view);
            parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Integer top = view.getTop();
                customFieldsModel.setScrollY(top);
                customFieldsModel.setScrollX(0);
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * An empty message leaves the icon without a click listener. Each tap builds a new modal
     * tooltip, anchored above the icon and as wide as parentLayout.
     */
    private void setToolTipIn(String msg, View infoImg) {
        if (!StringUtils.isEmpty(msg)) {
            infoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PopupTooltip
                            .Builder(context)
                            .anchorView(v)
                            .modal(true)
                            .dismissOnOutsideTouch(false)
                            .dismissOnInsideTouch(false)
                            .overlayMatchParent(true)
                            .backgroundColor(R.color.tooltip_background)
                            .arrowColor(R.color.tooltip_background)
                            .setWidth(parentLayout.getWidth())
                            .arrowDirection(3)
                            .gravity(Gravity.TOP)
                            .text(msg)
                            .build()
                            .show();
                }
            });
        }
    }



    /**
     * Horizontal, so the attached files line up in one scrolling row.
     */
    private void setAttachmentRecyclerView(RecyclerView attachmentRecyclerView) {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            attachmentRecyclerView.setLayoutManager(layoutManager);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows a full-screen multi-choice popup with search; Done writes the checked options back to
     * the model and rebuilds the chips. The popup is shown only when there is at least one option,
     * but the listeners are attached either way.
     */
    private void showPopupDropdownMultiSelection(View anchor, ArrayList<TasksFilterModel> optionsList, CustomFieldsModel customFieldsModel, FlexboxLayout fileObjectLayout) {
        if (optionsList != null) {
            try {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.multi_select_custom_popup, parentLayout, false);
                final RecyclerView popupListView = (RecyclerView) popupView.findViewById(R.id.user_group_list);
                final CustomTextView applyBtn = (CustomTextView) popupView.findViewById(R.id.done_btn);
                final LinearLayout mainLayout = (LinearLayout) popupView.findViewById(R.id.parent_layout);
                final CustomEditText searchTxt = popupView.findViewById(R.id.search_edit_text);
                searchTxt.setHint(context.getString(R.string.search));
                final CustomTextView headerTxt = popupView.findViewById(R.id.holder_name);
                if (!TextUtils.isEmpty(customFieldsModel.getPlaceholder())) {
                    headerTxt.setText(customFieldsModel.getPlaceholder());
                } else {
                    headerTxt.setText(customFieldsModel.getName());
                }
                headerTxt.setOnClickListener(null);


                final PopupWindow popup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

                if (optionsList.size() > 0) {
                    // Stored in the shared field, so the apply and search listeners below find it.
                    taskFilterSingleOptionAdapter = new TaskFilterSingleOptionAdapter(context, false);
                    taskFilterSingleOptionAdapter.setMandatory(customFieldsModel.isMandatory());
                    taskFilterSingleOptionAdapter.setListArrayValues(optionsList);
                    popupListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    popupListView.setAdapter(taskFilterSingleOptionAdapter);
                    popup.setTouchable(true);
                    // Outside touches do not close the popup; a tap on the background layout or on
                    // Done does.
                    popup.setOutsideTouchable(false);
                    popup.setFocusable(true);
                    popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                }
                mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popup != null && popup.isShowing()) {
                            popup.dismiss();
                        }
                    }
                });

                applyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (popup != null && popup.isShowing()) {
                                popup.dismiss();
                            }
                            // Done closes the popup first. An empty selection on a mandatory field
                            // then shows a toast and changes nothing.
                            if (taskFilterSingleOptionAdapter != null) {
                                if (taskFilterSingleOptionAdapter.getSelectedValues() != null) {
                                    ArrayList<TasksFilterModel> selectedObjs = taskFilterSingleOptionAdapter.getSelectedValues();
                                    JSONArray selectedMultiArray = new JSONArray();
                                    String selectedIdComma = "";
                                    // Builds both forms of the choice: a JSON array of value and
                                    // id objects for the chips, and a comma-joined id string for
                                    // the value. Picking ids "3" and "9" gives "3,9".
                                    if (selectedObjs.size() > 0) {
                                        for (int i = 0; i < selectedObjs.size(); i++) {
                                            JSONObject selectedObject = new JSONObject();
                                            selectedObject.put("value", selectedObjs.get(i).getOptionValue());
                                            selectedObject.put("id", selectedObjs.get(i).getOptionId());
                                            selectedMultiArray.put(selectedObject);
                                            if (i == (selectedObjs.size() - 1)) {
                                                selectedIdComma = selectedIdComma + selectedObjs.get(i).getOptionId();
                                            } else {
                                                selectedIdComma = selectedIdComma + selectedObjs.get(i).getOptionId() + ",";
                                            }
                                        }
                                    }
                                    if (StringUtils.isEmpty(selectedIdComma) && customFieldsModel.isMandatory()) {
                                        Toast.makeText(context, context.getString(R.string.please_select_mandatory), Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        customFieldsModel.setValue(selectedIdComma);
                                        customFieldsModel.setMultiSelectedOption(selectedMultiArray.toString());
                                        checkAndAddInUpdateList(customFieldsModel);
                                        // The old chips are cleared before checkAndAddSelectedObj
                                        // adds the new set; otherwise they would appear twice.
                                        fileObjectLayout.removeAllViews();
                                        checkAndAddSelectedObj(customFieldsModel, fileObjectLayout);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }

                    }
                });

                // Clears the search when a touch ends over the right-hand drawable, which is the
                // close icon shown while there is text. Index 2 of getCompoundDrawables is the
                // right drawable. The hit test compares the raw x of the touch with the view's
                // right edge minus the icon width. Returning true there consumes the touch.
                searchTxt.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        try {
                            final int DRAWABLE_RIGHT = 2;
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (searchTxt.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        if (searchTxt.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                                            if (event.getRawX() >= (v.getRight() - ((CustomEditText) v).getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                                                searchTxt.setText("");
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }

                        return false;
                    }
                });
                searchTxt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            // The close icon appears only while there is text, which is what the
                            // touch listener above looks for.
                            searchTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_searchall, 0, editable.length() > 0 ? R.drawable.ic_close_small : 0, 0);
                            // Filters the shared adapter's list by the typed text.
                            taskFilterSingleOptionAdapter.getFilter().filter(editable);
                            taskFilterSingleOptionAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Shows a full-screen single-choice list. Picking an item closes the popup, shows its label in
     * black, and stores the label as the value and the option id as optionID before recording the
     * change. An empty option list builds the popup but never shows it.
     */
    private void showPopupDropdown(View anchor, ArrayList<MultiContentTextModel> optionsList, CustomTextView optionTextView, ImageView deleteImageView, CustomFieldsModel customFieldsModel) {
        if (optionsList != null) {
            try {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.feed_more_option_listview, null, false);
                final RelativeLayout mainLayout = (RelativeLayout) popupView.findViewById(R.id.main_layout);
                final ListView popupListView = (ListView) popupView.findViewById(R.id.options_list);
                popupListView.setDivider(null);

                final PopupWindow popup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

                // Tapping the area around the list closes the popup without a choice.
                mainLayout.setOnClickListener(view -> {
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                });

                if (optionsList.size() > 0) {
                    MultiContentTextAdapter multiContentTextAdapter = new MultiContentTextAdapter(
                            context, R.layout.option_item_adapter, optionsList);
                    popupListView.setAdapter(multiContentTextAdapter);
                    popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            popup.dismiss();
                            deleteImageView.setVisibility(View.GONE);
                            optionTextView.setText(optionsList.get(position).getValue());
                            optionTextView.setTextColor(CommonUtils.getColor(context, R.color.black));
                            // The label, not the id, becomes the model value here; the id goes to
                            // optionID.
                            customFieldsModel.setValue(optionsList.get(position).getValue());
                            customFieldsModel.setOptionID(optionsList.get(position).getId());
                            checkAndAddInUpdateList(customFieldsModel);
                        }
                    });
                    popup.setTouchable(true);
                    popup.setFocusable(true);
                    popup.setOutsideTouchable(false);
                    popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }
    /**
     * Marks the screen as changed, then puts the model into customFieldsModelArrayList: the first
     * entry with the same id, compared without case, is replaced, otherwise the model is appended.
     * The rows edit the same model objects the parser stored, so the replace usually swaps an
     * entry for itself. A null list only sets isChanged.
     */
    public void checkAndAddInUpdateList(CustomFieldsModel customFieldsModel) {
        isChanged = true;
        if (customFieldsModelArrayList != null) {
            if (customFieldsModelArrayList.size() > 0) {
                for (int i = 0; i < customFieldsModelArrayList.size(); i++) {
                    if (customFieldsModel.getId().equalsIgnoreCase(customFieldsModelArrayList.get(i).getId())) {
                        customFieldsModelArrayList.set(i, customFieldsModel);
                        return;
                    }
                }
                customFieldsModelArrayList.add(customFieldsModel);
            } else {
                customFieldsModelArrayList.add(customFieldsModel);
            }
        }
    }

    /**
     * Asks parentLayout to redraw; any failure is only printed.
     */
    public void invalidateParentView() {
        try {
            parentLayout.invalidate();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Posts the given JSON text as the updateCustomFieldRecord request and passes the response
     * text to the callback on success. With no network nothing is sent and the callback is never
     * called; errors from the request are ignored.
     */
    private void updateCustomFields(String jsonObject, CallBackString callBackString) {
        try {
            JsonRequest request = new JsonRequest();
            if (NetworkUtil.isInternetavailable(context)) {
                RestRequestCallback c = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (callBackString != null) {
                            callBackString.getStringValue(response.toString());
                        }
                    }
                    @Override
                    public void onError(String responseMsg) {
                    }
                };
                request.requestPost(context, "updateCustomFieldRecord", jsonObject, c);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Adds one chip for a selected option, tagged with its JSON object. The chip's right-hand
     * drawable acts as its remove button.
     */
    private void addButtonView(JSONObject selectedJsonObject, FlexboxLayout fileObjectLayout, CustomFieldsModel customFieldsModel) {
        try {
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // An 8dp right margin spaces the chips along the flex row.
            layoutParams.setMargins(0, 0, Utils.int2dp(context, 8), 0);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.custom_fields_multi_selected_option, null, false);
            CustomTextView button1 = (CustomTextView) view.findViewById(R.id.selected_option_item);
            button1.setTag(selectedJsonObject);
            button1.setText(selectedJsonObject.optString("value"));

            button1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    try {
                        final int DRAWABLE_RIGHT = 2;
                        // Removal triggers on touch down over the right drawable, which is index 2
                        // of getCompoundDrawables.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (button1.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    if (button1.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                                        if (event.getRawX() >= (v.getRight() - ((CustomTextView) v).getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                                            // A mandatory field keeps its last chip: with one chip
                                            // left, the touch shows a toast instead.
                                            if (customFieldsModel.isMandatory() && fileObjectLayout.getChildCount() == 1) {
                                                Toast.makeText(context, context.getString(R.string.please_select_mandatory), Toast.LENGTH_LONG).show();
                                            } else {
                                                // The chip is removed from the layout first; then
                                                // the entry with the matching id is dropped from
                                                // multiSelectedOption and the change is recorded. If
                                                // no entry has that id, the chip is gone but the
                                                // stored selection stays as it was.
                                                fileObjectLayout.removeView(view);
                                                if (customFieldsModel.getMultiSelectedOption() != null && customFieldsModel.getMultiSelectedOption().startsWith("[") && customFieldsModel.getMultiSelectedOption().endsWith("]")) {
                                                    try {
                                                        JSONArray selectedArray = new JSONArray(customFieldsModel.getMultiSelectedOption());
                                                        int pos = getPosUsingFileID(selectedJsonObject.optString("id"), selectedArray);
                                                        if (pos != -1) {
                                                            selectedArray.remove(pos);
                                                            customFieldsModel.setMultiSelectedOption(selectedArray.toString());
                                                            checkAndAddInUpdateList(customFieldsModel);
                                                        }
                                                    } catch (Exception e) {
                                                        PrintStackTrack.printStackTrack(e);
                                                    }
                                                }
                                            }
                                            // The touch is consumed whether or not the chip was
                                            // removed, so it goes no further.
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                    return false;
                }
            });
            fileObjectLayout.addView(view);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Returns the index of the first entry whose id matches, ignoring case, or -1 when none does
     * or a lookup throws. With [{"id":"3"},{"id":"9"}] and id "9" it returns 1.
     */
    private int getPosUsingFileID(String id, JSONArray selectedArray) {
        try {
            for (int i = 0; i < selectedArray.length(); i++) {
                if (id.equalsIgnoreCase(selectedArray.getJSONObject(i).optString("id"))) {
                    return i;
                }
            }
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * Gives every non-EditText view a click listener that hides the keyboard; the context must be
     * an Activity. A view holds a single click listener, so this replaces any listener set
     * earlier, and a later setOnClickListener replaces this one. The row builders rely on that
     * later order.
     */
    public void setupUI(View view) {

        //Hide the keyboard when a non-text view is clicked.
        if (!(view instanceof EditText)) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CommonUtilUI.hideKeyboard((Activity) context);
                }
            });
        }
    }


    /**
     * Mandatory titles get " *" with the star in red. For "Phone" the text is "Phone *", and the
     * span covers index 6 to 7, the last character.
     */
    private void checkAndSetMandatoryView(CustomFieldsModel customFieldsModel, CustomTextView titleTxt) {
        if (customFieldsModel.isMandatory()) {
            Spannable spannableString = new SpannableString(customFieldsModel.getName() + " *");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(foregroundColorSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTxt.setText(spannableString);
        } else {
            titleTxt.setText(customFieldsModel.getName());
        }
     }

    /**
     * Enabled only in the edit view for an editable field; in view mode every input passed here is
     * disabled.
     */
    private void canEditView(View view, CustomFieldsModel customFieldsModel) {
        if (isFromEditView) {
            if (customFieldsModel.isEditable()) {
                view.setEnabled(true);
            } else {
                view.setEnabled(false);
            }
        } else {
            view.setEnabled(false);
        }
    }

}
