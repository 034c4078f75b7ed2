package com.zoho.creator.ui.form;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew;
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue;
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm;
import com.zoho.creator.ui.base.ZCCustomEditText;
import com.zoho.creator.ui.base.ZCCustomTextView;

/**
 * The old-theme layout of one form field: its name, its value box and the alert line below them.
 * It is tagged with the field's link name, so the form finds it with findViewWithTag.
 */
public class ZCFieldlLayoutAndroid extends LinearLayout {

    private final ZCField zcField;
    private final FormFragment fragment;
    private final int formLayoutType;
    /** The subform row this field is edited for, when it is shown inside a subform entry. */
    private ZCRecordForm subFormRecord;
    /** The screen that shows this field, used to reach its window (keyboard, dialogs). */
    public Activity mActivity;
    /** The tag the field's bottom sheets are shown under. */
    public static final String bottomSheetTag = "bottomSheetTag";
    /** The field's image has been fetched / is being fetched. */
    public boolean isImageObtained = false;
    public boolean isBitmapLoaderRunning = false;

    public ZCFieldlLayoutAndroid(Context context, ZCField zcField, FormFragment fragment, int formLayoutType) {
        super(context);
        this.zcField = zcField;
        this.fragment = fragment;
        this.formLayoutType = formLayoutType;
        this.mActivity = context instanceof Activity ? (Activity) context : fragment.getActivity();
        setOrientation(VERTICAL);
        setTag(zcField.getFieldName());
        LayoutInflater.from(context).inflate(R.layout.form_field_layout_android, this, true);
        ((ZCCustomTextView) findViewById(R.id.fieldNameTextView)).setText(zcField.getDisplayName());
        ZCCustomEditText valueEditText = findViewById(R.id.fieldValueEditText);
        if (zcField.getRecordValueNew() != null) {
            valueEditText.setText(zcField.getRecordValueNew().getFieldValue());
        }
        valueEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setValueFromText(s.toString());
            }
        });
    }

    /**
     * What is typed becomes the field's value: the text of a text-like field (text, number, email,
     * date), or for a dropdown the choice whose key or shown value matches the text (none when
     * nothing matches).
     */
    private void setValueFromText(String text) {
        ZCRecordValueNew<?> recordValue = zcField.getRecordValueNew();
        if (recordValue instanceof TextRecordValue) {
            ((TextRecordValue) recordValue).setTextValue(text);
        } else if (recordValue instanceof SingleChoiceRecordValue) {
            ZCChoice selected = null;
            for (ZCChoice choice : ((SingleChoiceRecordValue) recordValue).getChoices()) {
                if (choice.getKey().equals(text) || choice.getValue().equals(text)) {
                    selected = choice;
                    break;
                }
            }
            ((SingleChoiceRecordValue) recordValue).setChoice(selected);
        }
    }

    /**
     * The layout of a field shown in the given form screen.
     */
    public static ZCFieldlLayoutAndroid getInstance(FormFragment fragment, ZCField zcField, int formLayoutType) {
        return new ZCFieldlLayoutAndroid(fragment.requireContext(), zcField, fragment, formLayoutType);
    }

    public void setSubFormRecord(ZCRecordForm subFormRecord) {
        this.subFormRecord = subFormRecord;
    }

    public ZCField getZcField() {
        return zcField;
    }

    public FormFragment getFragment() {
        return fragment;
    }

    public int getFormLayoutType() {
        return formLayoutType;
    }

    /**
     * A tap on the field: its value box takes it (the layout itself when it has none).
     */
    public void doFieldClick() {
        android.view.View valueView = findViewById(R.id.fieldValueEditText);
        (valueView != null ? valueView : this).performClick();
    }
}
