package com.zoho.creator.ui.form;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew;
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue;
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomEditText;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.form.audio.AudioFieldHelper;
import com.zoho.creator.ui.form.choice.BaseBottomSheetFragment;
import com.zoho.creator.ui.form.choice.MultiSelectBottomSheetNewTheme;
import com.zoho.creator.ui.form.choice.SingleSelectBottomSheetNew;
import com.zoho.creator.ui.form.fileUpload.FileUploadFieldHelper;
import com.zoho.creator.ui.form.signature.SignatureFieldHelper;
import com.zoho.creator.ui.form.video.VideoFieldHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The old-theme layout of one form field: its name, its value box (a text box, a choice box that
 * opens the choice sheet, or a media box with its preview) and the alert line below them.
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
        ZCFieldType type = zcField.getType();
        boolean isMediaField = type == ZCFieldType.IMAGE || type == ZCFieldType.FILE_UPLOAD || type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO;
        int layout = type == ZCFieldType.SIGNATURE ? R.layout.form_signature_field_layout_android
                : isMediaField ? R.layout.form_media_field_layout_android : R.layout.form_field_layout_android;
        LayoutInflater.from(context).inflate(layout, this, true);
        ((ZCCustomTextView) findViewById(R.id.fieldNameTextView)).setText(zcField.getDisplayName());
        ZCRecordValueNew<?> recordValue = zcField.getRecordValueNew();
        if (isMediaField || type == ZCFieldType.SIGNATURE) {
            // a tap on the media box picks (or records) the field's file
            findViewById(R.id.mediaFieldValueEditText).setOnClickListener(view -> doMediaFieldClick(type));
            return;
        }
        ZCCustomEditText valueEditText = findViewById(R.id.fieldValueEditText);
        if (recordValue != null) {
            valueEditText.setText(recordValue.getFieldValue());
        }
        if (recordValue instanceof ChoiceRecordValue) {
            // a choice is picked from the field's choice sheet, which loads the choices
            valueEditText.setFocusable(false);
            valueEditText.setOnClickListener(view -> showChoiceSheet((ChoiceRecordValue<?>) recordValue));
            return;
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
     * What is typed becomes the field's text value; a typed email that is no valid address is
     * flagged, so the mandatory check refuses it.
     */
    private void setValueFromText(String text) {
        ZCRecordValueNew<?> recordValue = zcField.getRecordValueNew();
        if (recordValue instanceof TextRecordValue) {
            ((TextRecordValue) recordValue).setTextValue(text);
            if (zcField.getType() == ZCFieldType.EMAIL) {
                recordValue.setErrorOccured(!text.isEmpty() && !ZCFormUtil.INSTANCE.validateEmail(text));
            }
        }
    }

    /**
     * The choice sheet of a single or multi choice field; the picked value comes back to the form
     * through the field's sheet listener.
     */
    private void showChoiceSheet(ChoiceRecordValue<?> recordValue) {
        BaseBottomSheetFragment sheet = recordValue instanceof SingleChoiceRecordValue
                ? new SingleSelectBottomSheetNew(fragment, (SingleChoiceRecordValue) recordValue, formLayoutType, null, new SingleChoiceBottomSheetListener(this))
                : new MultiSelectBottomSheetNewTheme(fragment, (MultiChoiceRecordValue) recordValue, formLayoutType, null, new MultiChoiceBottomSheetListener(this));
        ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField);
        Bundle bundle = new Bundle();
        fragment.addZCCompSessionId(bundle);
        sheet.setArguments(bundle);
        sheet.show(fragment.getChildFragmentManager(), bottomSheetTag);
    }

    /**
     * An image offers taking or uploading a photo; a file, signature, audio or video field opens
     * its picker or recorder.
     */
    private void doMediaFieldClick(ZCFieldType type) {
        if (type == ZCFieldType.FILE_UPLOAD) {
            FileUploadFieldHelper.INSTANCE.createFileUploadRequest(this);
        } else if (type == ZCFieldType.SIGNATURE) {
            SignatureFieldHelper.INSTANCE.createSignatureCaptureRequest(this);
        } else if (type == ZCFieldType.AUDIO) {
            AudioFieldHelper.INSTANCE.createAudioRecordRequest(this);
        } else if (type == ZCFieldType.VIDEO) {
            VideoFieldHelper.INSTANCE.createVideoGalleryRequest(this);
        } else {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_listview, null);
            ((ZCCustomTextView) dialogView.findViewById(R.id.mediaFieldNameTextview)).setText(zcField.getDisplayName());
            List<ValueAndIconPair> options = new ArrayList<>();
            options.add(new ValueAndIconPair(getResources().getString(R.string.form_label_takephoto), getResources().getString(R.string.icon_Camera)));
            options.add(new ValueAndIconPair(getResources().getString(R.string.form_label_uploadphoto), getResources().getString(R.string.icon_Upload)));
            ListView optionsListView = dialogView.findViewById(R.id.alertDialogListview);
            optionsListView.setAdapter(new AlertDialogListviewAdapter(getContext(), options));
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setView(dialogView).create();
            optionsListView.setOnItemClickListener(new ImageLinkItemClickListener(this, findViewById(R.id.imageLinkLayout),
                    findViewById(R.id.fieldValueBeforeSelect), new AlphaAnimation(0f, 1f), findViewById(R.id.linkValueEditText), alertDialog));
            alertDialog.show();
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
