package com.zoho.creator.ui.form;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Consumer;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.UrlRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew;
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue;
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomEditText;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment;
import com.zoho.creator.ui.form.audio.AudioFieldHelper;
import com.zoho.creator.ui.form.choice.SingleSelectBottomSheetNew;
import com.zoho.creator.ui.form.datetime.DateTimeBottomSheetFragment;
import com.zoho.creator.ui.form.field.layout.DialogListenerObject;
import com.zoho.creator.ui.form.field.layout.FormFragmentHelperImpl;
import com.zoho.creator.ui.form.field.util.TextFieldUtil;
import com.zoho.creator.ui.form.fileUpload.FileUploadFieldHelper;
import com.zoho.creator.ui.form.image.ImageFieldHelper;
import com.zoho.creator.ui.form.signature.SignatureFieldHelper;
import com.zoho.creator.ui.form.subform.util.SubFormUtil;
import com.zoho.creator.ui.form.video.VideoFieldHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The old-theme layout of one form field: its name, its value box (a text box, a choice box that
 * opens the choice sheet, a media box with its preview, the part boxes of a name, address or phone,
 * or a subform's entries) and the alert line below them.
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
        ZCRecordValueNew<?> recordValue = zcField.getRecordValueNew();
        boolean isMultiMediaField = type == ZCFieldType.IMAGE_MULTI_FILE || type == ZCFieldType.FILE_UPLOAD_MULTI_FILE;
        boolean isMediaField = isMultiMediaField || type == ZCFieldType.IMAGE || type == ZCFieldType.FILE_UPLOAD || type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO;
        int layout = type == ZCFieldType.SIGNATURE ? R.layout.form_signature_field_layout_android
                : type == ZCFieldType.SUB_FORM ? R.layout.form_subform_field_layout_android
                : recordValue instanceof NameRecordValue ? R.layout.form_name_field_layout_android
                : recordValue instanceof AddressRecordValue ? R.layout.form_address_field_layout_android
                : recordValue instanceof PhoneNumberRecordValue ? R.layout.form_phone_field_layout_android
                : isMultiMediaField ? R.layout.form_multi_media_field_layout_android
                : isMediaField ? R.layout.form_media_field_layout_android : R.layout.form_field_layout_android;
        LayoutInflater.from(context).inflate(layout, this, true);
        ((ZCCustomTextView) findViewById(R.id.fieldNameTextView)).setText(zcField.getDisplayName());
        if (type == ZCFieldType.SUB_FORM) {
            findViewById(R.id.addNewSubformRecord).setOnClickListener(view -> addSubFormEntry());
            return;
        }
        if (isMediaField || type == ZCFieldType.SIGNATURE) {
            // a tap on the media box picks (or records) the field's file
            findViewById(R.id.mediaFieldValueEditText).setOnClickListener(view -> doMediaFieldClick(type));
            if (type == ZCFieldType.IMAGE && !recordValue.getFieldValue().isEmpty()) {
                // an image the field already holds (an edited record's) is fetched into its preview
                findViewById(R.id.fieldValueBeforeSelect).setVisibility(GONE);
                findViewById(R.id.previewLayoutAfterSelect).setVisibility(VISIBLE);
                String viewLinkName = fragment.getLoadedForm().getViewLinkName();
                new BitmapDownloaderTask(fragment.getComponent(), (FileRecordValue) recordValue, zcField, viewLinkName == null ? "" : viewLinkName, this,
                        findViewById(R.id.progressBarImageViewAfterImageUpload), findViewById(R.id.previewImageView), recordValue.getFieldValue(), this).execute();
            }
            if (type == ZCFieldType.IMAGE) {
                // a link typed in (image types 1 and 3) is the image's value
                ((ZCCustomEditText) findViewById(R.id.linkValueEditText)).addTextChangedListener(new PartWatcher(((FileRecordValue) recordValue)::setFileValueString));
            }
            return;
        }
        if (recordValue instanceof NameRecordValue) {
            // the parts the field has; the prefix is picked from the prefixes' sheet
            NameRecordValue name = (NameRecordValue) recordValue;
            bindPart(R.id.fieldValueEditTextPrefix, zcField.isPrefix(), zcField.getPrefixDisplayName(), name.getPrefix(), null);
            bindPart(R.id.fieldValueEditTextFirstName, zcField.isFirstName(), zcField.getFirstNameDisplayName(), name.getFirstName(), name::setFirstName);
            bindPart(R.id.fieldValueEditTextLastName, zcField.isLastName(), zcField.getLastNameDisplayName(), name.getLastName(), name::setLastName);
            bindPart(R.id.fieldValueEditTextSuffix, zcField.isSuffix(), zcField.getSuffixDisplayName(), name.getSuffix(), name::setSuffix);
            return;
        }
        if (recordValue instanceof AddressRecordValue) {
            // the parts the field has; the country is picked from the countries' sheet
            AddressRecordValue address = (AddressRecordValue) recordValue;
            bindPart(R.id.fieldValueEditTextAddressLine1, zcField.isAddressLine1(), zcField.getAddressLine1DisplayName(), address.getAddressLine1(), address::setAddressLine1);
            bindPart(R.id.fieldValueEditTextAddressLine2, zcField.isAddressLine2(), zcField.getAddressLine2DisplayName(), address.getAddressLine2(), address::setAddressLine2);
            bindPart(R.id.fieldValueEditTextCity, zcField.isDistrictCity(), zcField.getDistrictCityDisplayName(), address.getDistrictCity(), address::setDistrictCity);
            bindPart(R.id.fieldValueEditTextState, zcField.isStateProvince(), zcField.getStateProvinceDisplayName(), address.getStateProvince(), address::setStateProvince);
            bindPart(R.id.fieldValueEditTextPostalCode, zcField.isPostalCode(), zcField.getPostalCodeDisplayName(), address.getPostalCode(), address::setPostalCode);
            bindPart(R.id.fieldValueEditTextCountry, zcField.isCountry(), zcField.getCountryDisplayName(), address.getCountry(), null);
            return;
        }
        if (recordValue instanceof PhoneNumberRecordValue) {
            // the dial code is picked from the dial codes' sheet
            PhoneNumberRecordValue phone = (PhoneNumberRecordValue) recordValue;
            bindPart(R.id.fieldValueEditTextDialCode, true, "", phone.getDialCode(), null);
            bindPart(R.id.fieldValueEditTextPhoneNumber, true, "", phone.getPhoneNumber(), phone::setPhoneNumber);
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
        if (type == ZCFieldType.DATE || type == ZCFieldType.DATE_TIME || type == ZCFieldType.TIME) {
            // a date, date-time or time is picked from the date-time sheet
            valueEditText.setFocusable(false);
            valueEditText.setOnClickListener(view -> showDateTimeSheet((TextRecordValue) recordValue, valueEditText));
            return;
        }
        if (type == ZCFieldType.DECISION_CHECK_BOX) {
            // a decision box is a check box in place of the text box; its tick is sent as true or false
            CheckBox checkBox = new CheckBox(context);
            checkBox.setChecked("true".equals(recordValue.getFieldValue()));
            checkBox.setOnCheckedChangeListener((box, isChecked) -> {
                ((TextRecordValue) recordValue).setTextValue(String.valueOf(isChecked));
                fragment.checkAndCallOnUserInput(zcField);
            });
            valueEditText.setVisibility(GONE);
            addView(checkBox, indexOfChild(valueEditText));
            return;
        }
        // what can be typed: a text up to its length, a number within its digits and decimals
        TextFieldUtil.INSTANCE.setMaxCharInputFilter(valueEditText, zcField);
        valueEditText.addTextChangedListener(new PartWatcher(this::setValueFromText));
    }

    /**
     * One box of a field: shown when the field has that part, with its value; what is typed
     * becomes the part's value, and a box without a setter opens the field's list sheet.
     */
    private void bindPart(int boxId, boolean isShown, String hint, String value, @Nullable Consumer<String> setter) {
        ZCCustomEditText box = findViewById(boxId);
        box.setVisibility(isShown ? VISIBLE : GONE);
        box.setHint(hint);
        box.setText(value);
        if (setter != null) {
            box.addTextChangedListener(new PartWatcher(setter));
        } else {
            box.setOnClickListener(view -> showListSheet());
        }
    }

    /**
     * The sheet of name prefixes, countries or dial codes; the pick comes back to the form through
     * its list-selected callbacks.
     */
    private void showListSheet() {
        BottomSheetListFragment sheet = new BottomSheetListFragment(fragment, zcField.getRecordValueNew(), DialogListenerObject.INSTANCE.getDialogListener(new FormFragmentHelperImpl(fragment)));
        Bundle bundle = new Bundle();
        fragment.addZCCompSessionId(bundle);
        sheet.setArguments(bundle);
        sheet.show(fragment.getChildFragmentManager(), bottomSheetTag);
    }

    /** Hands each typed text to its part's setter. */
    private static class PartWatcher implements TextWatcher {
        private final Consumer<String> setter;

        PartWatcher(Consumer<String> setter) {
            this.setter = setter;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setter.accept(s.toString());
        }
    }

    /**
     * What is typed becomes the field's text value (a URL field's url); a typed email that is no valid address is
     * flagged, so the mandatory check refuses it.
     */
    private void setValueFromText(String text) {
        ZCRecordValueNew<?> recordValue = zcField.getRecordValueNew();
        if (recordValue instanceof TextRecordValue) {
            ((TextRecordValue) recordValue).setTextValue(text);
            if (zcField.getType() == ZCFieldType.EMAIL) {
                recordValue.setErrorOccured(!text.isEmpty() && !ZCFormUtil.INSTANCE.validateEmail(text));
            }
        } else if (recordValue instanceof UrlRecordValue) {
            ((UrlRecordValue) recordValue).setUrl(text);
        }
    }

    /**
     * The choice sheet of a single or multi choice field; the picked value comes back to the form
     * through the field's sheet listener.
     */
    private void showChoiceSheet(ChoiceRecordValue<?> recordValue) {
        ZCComponentBasedUIContainerBottomSheetDialogFragment sheet = recordValue instanceof SingleChoiceRecordValue
                ? new SingleSelectBottomSheetNew(fragment, (SingleChoiceRecordValue) recordValue, formLayoutType, null, new SingleChoiceBottomSheetListener(this))
                : new MultiSelectBottomSheetFragment(new FormFragmentHelperImpl(fragment), (MultiChoiceRecordValue) recordValue, formLayoutType, DialogListenerObject.INSTANCE.getDialogListener(new FormFragmentHelperImpl(fragment)), new MultiChoiceBottomSheetListener(this));
        ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField);
        Bundle bundle = new Bundle();
        fragment.addZCCompSessionId(bundle);
        sheet.setArguments(bundle);
        sheet.show(fragment.getChildFragmentManager(), bottomSheetTag);
    }

    /**
     * The date-time sheet of a date, date-time or time field, with the arguments the new look gives
     * it (a subform field takes the date format of its subform's form); the pick is the value.
     */
    private void showDateTimeSheet(TextRecordValue recordValue, ZCCustomEditText valueEditText) {
        DateTimeBottomSheetFragment sheet = new DateTimeBottomSheetFragment();
        Bundle args = new Bundle();
        fragment.addZCCompSessionId(args);
        args.putString("picker_type", zcField.getType().name());
        args.putString("initial_value", recordValue.getTextValue());
        args.putBoolean("is24HourFormat", fragment.get24HourFormat());
        args.putIntArray("allowedDays", zcField.getAllowedDays());
        args.putString("field_name", zcField.getDisplayName());
        args.putString("date_format", (zcField.isSubformField() ? zcField.getBaseForm().getBaseSubFormField().getBaseForm() : zcField.getBaseForm()).getDateFormat());
        args.putString("tooltipMsg", zcField.getDescriptionMessage());
        sheet.setArguments(args);
        sheet.setOnResult(result -> {
            recordValue.setTextValue(result);
            valueEditText.setText(result);
            fragment.checkAndCallOnUserInput(zcField);
            return Unit.INSTANCE;
        });
        sheet.show(fragment.getChildFragmentManager(), bottomSheetTag);
    }

    /**
     * An image (one or several) offers taking or uploading photos, an image of type 1 or 3 its
     * link; a file (one or several), signature, audio or video field opens its picker or recorder.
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
        } else if (type == ZCFieldType.FILE_UPLOAD_MULTI_FILE) {
            FileUploadFieldHelper.INSTANCE.createMultiFileUploadRequest(this);
        } else {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_listview, null);
            ((ZCCustomTextView) dialogView.findViewById(R.id.mediaFieldNameTextview)).setText(zcField.getDisplayName());
            List<ValueAndIconPair> options = new ArrayList<>();
            int imageType = type == ZCFieldType.IMAGE ? zcField.getImageType() : 0;
            if (imageType != 1) {
                options.add(new ValueAndIconPair(getResources().getString(R.string.form_label_takephoto), getResources().getString(R.string.icon_Camera)));
                options.add(new ValueAndIconPair(getResources().getString(R.string.form_label_uploadphoto), getResources().getString(R.string.icon_Upload)));
            }
            if (imageType == 1 || imageType == 3) {
                // an image given by its link (image type 1: link only, 3: link or photo)
                options.add(new ValueAndIconPair(getResources().getString(R.string.form_urlfield_label_link), ""));
            }
            ListView optionsListView = dialogView.findViewById(R.id.alertDialogListview);
            optionsListView.setAdapter(new AlertDialogListviewAdapter(getContext(), options));
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setView(dialogView).create();
            if (type == ZCFieldType.IMAGE_MULTI_FILE) {
                optionsListView.setOnItemClickListener((parent, view, position, id) -> {
                    if (position == 0) {
                        ImageFieldHelper.INSTANCE.createMultiImageCameraRequest(this);
                    } else {
                        ImageFieldHelper.INSTANCE.createMultiImageGalleryRequest(this);
                    }
                    alertDialog.dismiss();
                });
            } else {
                optionsListView.setOnItemClickListener(new ImageLinkItemClickListener(this, findViewById(R.id.imageLinkLayout),
                        findViewById(R.id.fieldValueBeforeSelect), new AlphaAnimation(0f, 1f), findViewById(R.id.linkValueEditText), alertDialog));
            }
            alertDialog.show();
        }
    }

    /**
     * A subform's rows (an edited record's) are shown once the form holds this layout, since
     * their entries' handlers look the entries' container up in the form's view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LinearLayout entries = findViewById(R.id.containerSubformEntries);
        if (entries != null && entries.getChildCount() == 0 && zcField.getSubFormEntriesSize() > 0) {
            for (ZCRecordForm row : zcField.getSubFormEntries()) {
                addSubFormEntryLayout(entries, row);
            }
            findViewById(R.id.noRecordsAddNewLayout).setVisibility(GONE);
        }
    }

    /**
     * Adds a row to the subform and opens its entry, where the row's fields are filled in.
     */
    private void addSubFormEntry() {
        if (zcField.getSubFormEntriesSize() >= zcField.getMaximumRows()) {
            ZCBaseUtil.showAlertDialog(getContext(), getResources().getString(R.string.form_subform_maximumentries), "");
            return;
        }
        ZCRecordForm row = zcField.addRowToSubform();
        findViewById(R.id.noRecordsAddNewLayout).setVisibility(GONE);
        addSubFormEntryLayout(findViewById(R.id.containerSubformEntries), row).findViewById(R.id.recordsValueLayout).performClick();
    }

    private LinearLayout addSubFormEntryLayout(LinearLayout entries, ZCRecordForm row) {
        LinearLayout entry = SubFormUtil.INSTANCE.getSubFormEntrieLayout(zcField, formLayoutType, fragment);
        SubFormUtil.setRecordValue(row, entry.findViewById(R.id.recordsValueLayout));
        entries.addView(entry);
        return entry;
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
