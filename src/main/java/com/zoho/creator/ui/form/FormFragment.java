package com.zoho.creator.ui.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.FocusField;
import com.zoho.creator.framework.model.components.form.FormActionResult;
import com.zoho.creator.framework.model.components.form.SubmitHandler;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew;
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue;
import com.zoho.creator.framework.model.components.form.fileUploads.UploadHelper;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCCustomEditText;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.ui.base.CoroutineTaskInvoker;
import com.zoho.creator.ui.base.ZCComponentBaseFragment;
import com.zoho.creator.ui.base.ZCComponentUtil;
import com.zoho.creator.ui.base.ZCComponentViewContainer;
import com.zoho.creator.ui.base.interfaces.EmbeddableComponentStateListener;
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel;
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo;
import com.zoho.creator.ui.form.audio.AudioOnActivityResultHandler;
import com.zoho.creator.ui.form.base.zcmodelsession.android.FormContainerViewModel;
import com.zoho.creator.ui.form.fileUpload.FileUploadOnActivityResultHandler;
import com.zoho.creator.ui.form.image.base.ImageOnActivityResultHandler;
import com.zoho.creator.ui.form.field.layout.ARFieldLayout;
import com.zoho.creator.ui.form.field.layout.AddressFieldLayout;
import com.zoho.creator.ui.form.field.layout.AudioFieldLayout;
import com.zoho.creator.ui.form.field.layout.FileUploadFieldLayout;
import com.zoho.creator.ui.form.field.layout.ImageFieldLayout;
import com.zoho.creator.ui.form.field.layout.MultiFileFieldLayout;
import com.zoho.creator.ui.form.field.layout.MultiImageFieldLayout;
import com.zoho.creator.ui.form.field.layout.SignatureFieldLayout;
import com.zoho.creator.ui.form.field.layout.UrlFieldLayout;
import com.zoho.creator.ui.form.field.layout.VideoFieldLayout;
import com.zoho.creator.ui.form.field.layout.DecisionBoxFieldLayout;
import com.zoho.creator.ui.form.field.layout.FormFragmentHelperImpl;
import com.zoho.creator.ui.form.field.layout.MultiChoiceFieldLayout;
import com.zoho.creator.ui.form.field.layout.NameFieldLayout;
import com.zoho.creator.ui.form.field.layout.PhoneNumberFieldLayout;
import com.zoho.creator.ui.form.field.layout.SingleChoiceFieldLayout;
import com.zoho.creator.ui.form.field.layout.SectionFieldLayout;
import com.zoho.creator.ui.form.field.layout.TextFieldLayout;
import com.zoho.creator.ui.form.field.layout.subform.SubformFieldLayout;
import com.zoho.creator.ui.form.field.layout.subform.SubformOnActivityResultHandler;
import com.zoho.creator.ui.form.field.util.FieldProperties;
import com.zoho.creator.ui.form.model.FormViewModel;
import com.zoho.creator.ui.form.signature.SignatureOnActivityResultHandler;
import com.zoho.creator.ui.form.staterestoration.FormStateRestorationDBHelper;
import com.zoho.creator.ui.form.video.VideoCompressionHandler;
import com.zoho.creator.ui.form.video.base.VideoOnActivityResultHandler;
import com.zoho.creator.ui.form.view.ZCButtonLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The form screen (hosted by FormActivity under the tag "FormFragment"). It gets the form of its
 * component session through FormContainerViewModel, lays out one ZCFieldlLayoutAndroid per field
 * (holding the field's new-theme layout when the new theme is on) and one ZCButtonLayout per button, and runs a button's action once the fields pass the
 * mandatory check.
 */
public class FormFragment extends ZCComponentBaseFragment<FormCustomProperties> implements ZCFormMethodsInterface, CoroutineTaskInvoker {

    private View fragmentView;
    protected ZCForm loadedForm;
    private LinearLayout fieldsLinearLayout;
    private LinearLayout buttonsLayout;
    protected View progressBarLayout;
    private View networkErrorLayout;
    private ZCButton zcButton;
    private boolean buttonClickDone = false;
    private boolean onUserInputRunning = false;
    private boolean coordinatesFetchRunning = false;
    private boolean rebuildingUI = false;
    // each field's value as the form was built from the server, which Reset gives back
    private final Map<ZCField, ZCRecordValueNew<?>> openedValues = new HashMap<>();
    private boolean rulesRunning = false;
    private boolean exitFormWithAlert = false;
    private FormActionResult response;
    private List<ZCChoice> tempChoices = new ArrayList<>();
    private ZCFragmentContainer fragmentContainer;
    private SubmitHandler submitHandler;
    private boolean subformDeleteModeEnabled = false;
    private List<ZCField> subFormOnLoadInputScanningList = new ArrayList<>();
    private boolean dialogVisible = false;
    private boolean backButtonPressed = false;
    private boolean ignoreOnSoftKeyBoardHideFocusHandling = false;
    private RichTextActivityResultHandler richTextActivityResultHandler;
    private SubformOnActivityResultHandler subformOnActivityResultHandler;
    private VideoOnActivityResultHandler videoHandler;
    private AudioOnActivityResultHandler audioRecordHandler;
    private SignatureOnActivityResultHandler signatureHandler;
    private ImageOnActivityResultHandler imageHandler;
    private FileUploadOnActivityResultHandler fileUploadHandler;
    private boolean submitAfterScan = false;
    private boolean retainActionLoader = false;
    private final Map<String, String> scannedContents = new HashMap<>();
    private final LruCache<String, Bitmap> bitmapCache = new LruCache<>(20);

    /**
     * Told when a sheet or dialog opened from the form is shown and dismissed.
     */
    public interface DialogListener {
        void onShowListener();

        void onDismissListener();
    }

    /**
     * The src of an img tag (the tag itself when it has none).
     */
    public static String getSrcFromImageTag(String imageTag) {
        Matcher matcher = Pattern.compile("src\\s*=\\s*[\"']([^\"']*)[\"']").matcher(imageTag);
        return matcher.find() ? matcher.group(1) : imageTag;
    }

    /**
     * A form to show inside another screen (a page's embed container): the component is flagged
     * inline and gets its own component session.
     */
    public static Fragment getFormFragmentToEmbedForm(ZCComponent zcComponent, @Nullable ZCHtmlTag htmlTag, @Nullable ZCComponentViewContainer viewContainer, @Nullable EmbeddableComponentStateListener stateListener) {
        FormFragment fragment = new FormFragment();
        ZCComponentUtil.INSTANCE.configureComponentFragmentToEmbed(fragment, zcComponent, htmlTag, viewContainer, stateListener);
        Bundle arguments = new Bundle();
        ZCComponentUtil.INSTANCE.createSessionForEmbedComponent(zcComponent, arguments);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected ZCComponentContainerViewModel provideContainerViewModel() {
        return new ViewModelProvider(this).get(FormViewModel.class);
    }

    /**
     * The form's view model is the screen's container view model.
     */
    public FormViewModel getViewModel() {
        return (FormViewModel) getContainerViewModel();
    }

    /**
     * The result handlers register their launchers here, before the screen starts.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        richTextActivityResultHandler = new RichTextActivityResultHandler(this);
        subformOnActivityResultHandler = new SubformOnActivityResultHandler(this);
        videoHandler = new VideoOnActivityResultHandler(this);
        audioRecordHandler = new AudioOnActivityResultHandler(this);
        signatureHandler = new SignatureOnActivityResultHandler(this);
        imageHandler = new ImageOnActivityResultHandler(this);
        fileUploadHandler = new FileUploadOnActivityResultHandler(this);
    }

    /**
     * The form is fetched through the view model, so the screen starts before the current objects
     * are available (as FormActivity does).
     */
    @Override
    public boolean canWorkWithoutCurrentObjects() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.form_fragment_layout, container, false);
        fieldsLinearLayout = fragmentView.findViewById(R.id.formFieldsLinearLayout);
        buttonsLayout = fragmentView.findViewById(R.id.formButtonsLayout);
        progressBarLayout = fragmentView.findViewById(R.id.formProgressBarLayout);
        networkErrorLayout = fragmentView.findViewById(R.id.formNetworkErrorLayout);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadForm();
    }

    /**
     * Shows the loader while the component's form is fetched; a form that could not be fetched
     * shows the reload page instead.
     */
    protected void loadForm() {
        progressBarLayout.setVisibility(View.VISIBLE);
        FormContainerViewModel viewModel = (FormContainerViewModel) getContainerViewModel();
        Intent intent = requireActivity().getIntent();
        if (intent.getIntExtra("FORM_ENTRY_TYPE", 1) != 1) {
            // a record added or edited from a report: the form view model loads the form of the
            // intent's entry type (for an edit, with the record's values)
            FormViewModel formViewModel = getViewModel();
            formViewModel.setZcComponent(requireZCComponent());
            formViewModel.extractIntentData(intent, isIndividualFormFlow());
            formViewModel.getLoadFormActionEvent().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean loaded) {
                    formViewModel.getLoadFormActionEvent().removeObserver(this);
                    progressBarLayout.setVisibility(View.GONE);
                    if (!loaded || formViewModel.getLoadedForm() == null) {
                        networkErrorLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    loadedForm = formViewModel.getLoadedForm();
                    buildUI();
                }
            });
            formViewModel.setState(100);
            formViewModel.startCoroutineTask(this);
            return;
        }
        boolean isSubFormEntry = intent.getBooleanExtra("isSubFormEntry", false);
        if (isSubFormEntry) {
            getViewModel().extractIntentData(intent, isIndividualFormFlow());
        }
        viewModel.initiateRequireFormObject().observe(getViewLifecycleOwner(), holder -> {
            progressBarLayout.setVisibility(View.GONE);
            if (holder == null) {
                networkErrorLayout.setVisibility(View.VISIBLE);
                return;
            }
            loadedForm = holder.getForm();
            if (isSubFormEntry) {
                // a subform row (added or edited from its subform field): the row is shown through
                // the subform's fields
                long baseSubFormFieldId = intent.getLongExtra("BaseSubformFieldID", 0L);
                for (ZCField field : loadedForm.getFields()) {
                    if (field.getType() == ZCFieldType.SUB_FORM && field.getFormComponentId() == baseSubFormFieldId) {
                        getViewModel().setBaseSubFormField(field);
                        loadedForm = field.getSubFormNewFlow(field.getSubFormEntry(intent.getIntExtra("subformRecordIndex", 0)));
                        break;
                    }
                }
                showSubFormDoneAction();
            }
            buildUI();
        });
    }

    /**
     * A subform row is saved with the toolbar's done action: once its fields pass the mandatory
     * check, the row goes back to the subform field or list that opened it.
     */
    private void showSubFormDoneAction() {
        View doneAction = requireActivity().findViewById(R.id.doneActionLayout);
        ((android.widget.TextView) doneAction.findViewById(R.id.doneActionTextView)).setText(R.string.ui_label_done);
        doneAction.setVisibility(View.VISIBLE);
        doneAction.setOnClickListener(view -> {
            keyboard();
            if (MandatoryCheckUtil.INSTANCE.checkMandatoryFields(new ArrayList<>(loadedForm.getFields()), fieldsLinearLayout, requireContext()).isMandatoryCheckSuccessful()) {
                requireActivity().setResult(Activity.RESULT_OK);
                requireActivity().finish();
            }
        });
    }

    /**
     * The form screen's toolbar shows the form's name. Every field gets its layout, hidden ones
     * too (gone), since the mandatory check looks each field's layout up by its link name.
     */
    protected void buildUI() {
        Context context = requireContext();
        if (getActivity() instanceof FormActivity) {
            ((FormActivity) getActivity()).setTitle(loadedForm.getComponentName());
        }
        fieldsLinearLayout.removeAllViews();
        buttonsLayout.removeAllViews();
        if (!rebuildingUI) {
            openedValues.clear();
        }
        for (ZCField field : loadedForm.getFields()) {
            if (!rebuildingUI && field.getRecordValueNew() != null) {
                openedValues.put(field, field.getRecordValueNew().getNewRecordValue());
            }
            ZCFieldlLayoutAndroid fieldLayout = new ZCFieldlLayoutAndroid(context, field, this, 1);
            View newThemeFieldLayout = isNewTheme() ? getNewThemeFieldLayout(context, field) : null;
            if (newThemeFieldLayout != null) {
                fieldLayout.removeAllViews();
                fieldLayout.addView(newThemeFieldLayout);
            }
            fieldLayout.setVisibility(field.isHidden() ? View.GONE : View.VISIBLE);
            fieldsLinearLayout.addView(fieldLayout);
        }
        for (ZCButton button : loadedForm.getButtons()) {
            buttonsLayout.addView(new ZCButtonLayout(context, button, this));
        }
    }

    /**
     * The field's new-theme layout, shown inside its tagged layout; null for the types that have
     * none, which keep the old-theme layout.
     */
    @Nullable
    private View getNewThemeFieldLayout(Context context, ZCField field) {
        FieldProperties fieldProperties = new FieldProperties(field, new FormFragmentHelperImpl(this));
        switch (field.getType()) {
            case SECTION:
                return new SectionFieldLayout(context, fieldProperties);
            case DECISION_CHECK_BOX:
                return new DecisionBoxFieldLayout(context, fieldProperties);
            case PHONE_NUMBER:
                return new PhoneNumberFieldLayout(context, fieldProperties);
            case SUB_FORM:
                return new SubformFieldLayout(context, fieldProperties);
            case URL:
                return new UrlFieldLayout(context, fieldProperties);
            case IMAGE:
                return new ImageFieldLayout(context, fieldProperties);
            case IMAGE_MULTI_FILE:
                return new MultiImageFieldLayout(context, fieldProperties);
            case FILE_UPLOAD:
                return new FileUploadFieldLayout(context, fieldProperties);
            case FILE_UPLOAD_MULTI_FILE:
                return new MultiFileFieldLayout(context, fieldProperties);
            case AUDIO:
                return new AudioFieldLayout(context, fieldProperties);
            case VIDEO:
                return new VideoFieldLayout(context, fieldProperties);
            case SIGNATURE:
                return new SignatureFieldLayout(context, fieldProperties);
            case AR_FIELD:
                return new ARFieldLayout(context, fieldProperties);
            default:
                ZCRecordValueNew<?> recordValue = field.getRecordValueNew();
                if (recordValue instanceof TextRecordValue) {
                    return new TextFieldLayout(context, fieldProperties);
                } else if (recordValue instanceof AddressRecordValue) {
                    return new AddressFieldLayout(context, fieldProperties);
                } else if (recordValue instanceof NameRecordValue) {
                    return new NameFieldLayout(context, fieldProperties);
                } else if (recordValue instanceof SingleChoiceRecordValue) {
                    return new SingleChoiceFieldLayout(context, fieldProperties);
                } else if (recordValue instanceof MultiChoiceRecordValue) {
                    return new MultiChoiceFieldLayout(context, fieldProperties);
                }
                return null;
        }
    }

    /**
     * Drops the fetched form so the form is fetched again from the server.
     */
    public void reloadForm() {
        ZCComponentSessionInfo sessionInfo = ((FormContainerViewModel) getContainerViewModel()).getComponentSessionInfo();
        if (sessionInfo != null) {
            sessionInfo.setComponentUIModelHolder(null);
        }
        reloadComponent();
    }

    public void setOpenUrlListInComp(List<ZCOpenUrl> openUrlList) {
        requireZCComponent().addOpenUrlList(openUrlList);
    }

    public void setSubmitHandler(@Nullable SubmitHandler submitHandler) {
        this.submitHandler = submitHandler;
    }

    /**
     * The form is on its own screen, not embedded in another component.
     */
    public boolean isIndividualFormFlow() {
        return getContainerInfo().getType() != ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER;
    }

    /**
     * An open URL is blocked only by a payment page shown over this form (PaymentHandling
     * .blockOpenURLForComponent takes over a reload of the same form); this screen shows no
     * payment page, so nothing is blocked.
     */
    public boolean checkWhetherOpenURLShouldBlockForPaymentCallback(ZCComponent zcComponent) {
        return false;
    }

    @Nullable
    @Override
    public ZCFragmentContainer getFragmentContainer() {
        return fragmentContainer;
    }

    @Override
    public void setFragmentContainer(@Nullable ZCFragmentContainer fragmentContainer) {
        this.fragmentContainer = fragmentContainer;
    }

    public void hideReloadLayout() {
        networkErrorLayout.setVisibility(View.GONE);
    }

    public boolean isMediaFieldWithFieldAction(ZCField field) {
        return ZCFieldType.isMediaField(field.getType()) && field.isFieldActionsExists();
    }

    public LinearLayout getFieldsLinearLayout() {
        return fieldsLinearLayout;
    }

    public FormActionResult getResponse() {
        return response;
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void reloadComponent() {
        hideReloadLayout();
        loadForm();
    }

    /**
     * The new theme is on when the hosting context carries a new-theme configuration.
     */
    public boolean isNewTheme() {
        Context context = getContext();
        return context != null && ContextExtensionsKt.getZCNewThemeConfig(context) != null;
    }

    public boolean isRulesRunning() {
        return rulesRunning;
    }

    public void setRulesRunning(boolean rulesRunning) {
        this.rulesRunning = rulesRunning;
    }

    public void setExitFormWithAlert(boolean exitFormWithAlert) {
        this.exitFormWithAlert = exitFormWithAlert;
    }

    public boolean getExitFormWithAlert() {
        return exitFormWithAlert;
    }

    public boolean isExitFormWithAlert() {
        return exitFormWithAlert;
    }

    public boolean isDialogVisible() {
        return dialogVisible;
    }

    public void setDialogVisible(boolean dialogVisible) {
        this.dialogVisible = dialogVisible;
    }

    public boolean isBackButtonPressed() {
        return backButtonPressed;
    }

    public void setBackButtonPressed(boolean backButtonPressed) {
        this.backButtonPressed = backButtonPressed;
    }

    public boolean getIgnoreOnSoftKeyBoardHideFocusHandling() {
        return ignoreOnSoftKeyBoardHideFocusHandling;
    }

    public void setIgnoreOnSoftKeyBoardHideFocusHandling(boolean ignoreOnSoftKeyBoardHideFocusHandling) {
        this.ignoreOnSoftKeyBoardHideFocusHandling = ignoreOnSoftKeyBoardHideFocusHandling;
    }

    @Nullable
    public ZCComponent getComponent() {
        return getZCComponent();
    }

    public void setUserObject(String key, Object userObject) {
        getViewModel().getUserObjects().put(key, userObject);
    }

    public int getFormEntryType() {
        return getViewModel().getFormEntryType();
    }

    public String getRecordID() {
        return getViewModel().getRecordID();
    }

    public boolean isSubFormEntry() {
        return getViewModel().isSubFormEntry();
    }

    public boolean isUIRestoringFromSavedState() {
        return getViewModel().isUIRestoringFromSavedState();
    }

    public boolean isSaveImage() {
        return getViewModel().isSaveImage();
    }

    /**
     * A form opened offline, or an offline entry being edited.
     */
    public boolean isOfflineForm() {
        return loadedForm != null && (loadedForm.isOpenedOffline() || loadedForm.isOfflineEntryEdit());
    }

    @Nullable
    public String getDateFormat() {
        return loadedForm == null ? null : loadedForm.getDateFormat();
    }

    /**
     * The form's time format counts hours to 23 ("HH").
     */
    public boolean get24HourFormat() {
        return loadedForm != null && loadedForm.getTimeFormat() != null && loadedForm.getTimeFormat().contains("HH");
    }

    public NestedScrollView getFormScrollView() {
        return fragmentView.findViewById(R.id.scrollview);
    }

    /**
     * No view is laid over the keyboard on this screen.
     */
    @Nullable
    public View getExtraView() {
        return null;
    }

    /**
     * The screen shows no snackbar of its own.
     */
    public void dismissSnackbarIfShowing() {
    }

    @Nullable
    public FormStateRestorationDBHelper getFormStateRestorationDBUtil() {
        return getViewModel().getFormStateRestorationDBHelper();
    }

    @Nullable
    public VideoCompressionHandler getVideoCompressionHandler() {
        return getViewModel().getVideoCompressionHandler();
    }

    public RichTextActivityResultHandler getRichTextActivityResultHandler() {
        return richTextActivityResultHandler;
    }

    public SubformOnActivityResultHandler getSubformOnActivityResultHandler() {
        return subformOnActivityResultHandler;
    }

    public VideoOnActivityResultHandler getVideoHandler() {
        return videoHandler;
    }

    public AudioOnActivityResultHandler getAudioRecordHandler() {
        return audioRecordHandler;
    }

    public SignatureOnActivityResultHandler getSignatureHandler() {
        return signatureHandler;
    }

    public ImageOnActivityResultHandler getImageHandler() {
        return imageHandler;
    }

    public FileUploadOnActivityResultHandler getFileUploadHandler() {
        return fileUploadHandler;
    }

    public void addAppticsTrackingId(Intent intent) {
        intent.putExtra("ZC_SCREEN_TRACKING_ID", ZCBaseUtilKt.INSTANCE.getZCScreenTrackingID(requireActivity(), this));
    }

    public boolean isSubmitAfterScan() {
        return submitAfterScan;
    }

    public void setSubmitAfterScan(boolean submitAfterScan) {
        this.submitAfterScan = submitAfterScan;
    }

    /**
     * Keeps the action loader showing when a field action finishes, while a button click waits.
     */
    public void setRetainActionLoader(boolean retainActionLoader) {
        this.retainActionLoader = retainActionLoader;
    }

    /**
     * A fetched or failed coordinate lookup releases the on-user-input that waited for it.
     */
    public void startPendingOnUserInput() {
        coordinatesFetchRunning = false;
        if (!buttonClickDone && !retainActionLoader) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The field scanned on load is done: it leaves the form's scanning list; once the list is
     * empty a pending submit-after-scan runs.
     */
    public void checkAndDoOnLoadInputScanning() {
        continueOnLoadInputScanning(loadedForm.getOnLoadInputScanningList());
    }

    public void checkAndDoSubFormOnLoadInputScanning() {
        continueOnLoadInputScanning(subFormOnLoadInputScanningList);
    }

    private void continueOnLoadInputScanning(@Nullable List<ZCField> scanningList) {
        if (scanningList != null && !scanningList.isEmpty()) {
            scanningList.remove(0);
        }
        if ((scanningList == null || scanningList.isEmpty()) && submitAfterScan) {
            submitAfterScan = false;
            submitAfterScan();
        }
    }

    /**
     * The content scanned into a field (empty once the scanned image is set on it).
     */
    public void setContentToJson(String content, ZCField field) {
        scannedContents.put(field.getFieldName(), content);
    }

    /**
     * The id of the screen's progress overlay in the fragment view.
     */
    public int getProgressBarId() {
        return R.id.formProgressBarLayout;
    }

    /**
     * The subform field whose entry this form shows, null for a form of its own.
     */
    @Nullable
    public ZCField getBaseSubFormField() {
        return getViewModel().getBaseSubFormField();
    }

    @Nullable
    public LinearLayout getContainerSubformEntries() {
        return fragmentView == null ? null : fragmentView.findViewById(R.id.containerSubformEntries);
    }

    /**
     * The downloaded image of a field is cached under owner_app_view_field_fileId; null when the
     * form has no view or the field no file.
     */
    @Nullable
    public String getCacheKeyForBitmap(ZCField field) {
        if (loadedForm == null || loadedForm.getViewLinkName() == null || !(field.getRecordValueNew() instanceof FileRecordValue)) {
            return null;
        }
        String[] splitValue = ((FileRecordValue) field.getRecordValueNew()).getFileValueString().split("/");
        return loadedForm.getAppOwner() + "_" + loadedForm.getAppLinkName() + "_" + loadedForm.getViewLinkName() + "_" + field.getFieldName() + "_" + splitValue[splitValue.length - 1];
    }

    @Nullable
    public Bitmap getBitmapFromCache(@Nullable String key) {
        return key == null ? null : bitmapCache.get(key);
    }

    public void addBitmapToCache(String key, @Nullable Bitmap bitmap) {
        if (bitmap != null) {
            bitmapCache.put(key, bitmap);
        }
    }

    /**
     * The values picked in a choice sheet are the field's new value, shown in its layout.
     */
    public void multiSelectChoiceValuesCallBack(MultiChoiceRecordValue recordValue) {
        listValueSelected(recordValue);
    }

    public void singleSelectChoiceValuesCallBack(SingleChoiceRecordValue recordValue) {
        listValueSelected(recordValue);
    }

    /**
     * A country, name prefix or dial code picked in the list sheet: the field's layout shows its
     * new value.
     */
    public void countrySelectedCallBack(ZCRecordValueNew<?> recordValue) {
        listValueSelected(recordValue);
    }

    public void prefixSelectedCallBack(ZCRecordValueNew<?> recordValue) {
        listValueSelected(recordValue);
    }

    public void dialCodeSelectedCallBack(ZCRecordValueNew<?> recordValue) {
        listValueSelected(recordValue);
    }

    private void listValueSelected(ZCRecordValueNew<?> recordValue) {
        exitFormWithAlert = true;
        View fieldLayout = fieldsLinearLayout.findViewWithTag(recordValue.getField().getFieldName());
        // a name's prefix, an address's country and a phone's dial code have boxes of their own
        int boxId = recordValue instanceof NameRecordValue ? R.id.fieldValueEditTextPrefix
                : recordValue instanceof AddressRecordValue ? R.id.fieldValueEditTextCountry
                : recordValue instanceof PhoneNumberRecordValue ? R.id.fieldValueEditTextDialCode : R.id.fieldValueEditText;
        ZCCustomEditText valueEditText = fieldLayout == null ? null : fieldLayout.findViewById(boxId);
        if (valueEditText != null) {
            valueEditText.setText(recordValue instanceof NameRecordValue ? ((NameRecordValue) recordValue).getPrefix()
                    : recordValue instanceof AddressRecordValue ? ((AddressRecordValue) recordValue).getCountry()
                    : recordValue instanceof PhoneNumberRecordValue ? ((PhoneNumberRecordValue) recordValue).getDialCode() : recordValue.getFieldValue());
        }
        checkAndCallOnUserInput(recordValue.getField());
    }

    /**
     * A chosen file is uploaded in the background as soon as it is set, offline it is queued.
     */
    public void checkAndDoUploadFile(@NonNull ZCField field, @Nullable ZCRecordValueNew<?> recordValue) {
        if (recordValue != null && loadedForm != null) {
            UploadHelper.INSTANCE.initiateBackgroundFileUpload(recordValue, loadedForm, ZCBaseUtil.isNetworkAvailable(requireContext()));
        }
    }

    public void checkAndDoMultiFileUpload(@NonNull ZCField field, @Nullable ZCRecordValueNew<?> recordValue) {
        if (recordValue != null && loadedForm != null) {
            UploadHelper.INSTANCE.initiateBackgroundMultiFilesUpload(recordValue, loadedForm, ZCBaseUtil.isNetworkAvailable(requireContext()), null);
        }
    }

    /**
     * Runs the subform's on-delete-row action for the row, then the caller's callback.
     */
    public void executeSubFormOnDeleteRow(@NonNull ZCField baseSubFormField, int position, @NonNull kotlin.jvm.functions.Function0<kotlin.Unit> callBack) {
        checkAndDoSubformOnDeleteRow(baseSubFormField, position);
        callBack.invoke();
    }

    public void reBuildUI() {
        reBuildUI(false);
    }

    public void checkAndCallOnUserInput(@NonNull ZCField field) {
        checkAndCallOnUserInput(field, false);
    }

    /**
     * Back leaves the form: the hosting activity finishes.
     */
    public void interceptBackPressed() {
        keyboard();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @NonNull
    @Override
    public ZCForm getLoadedForm() {
        return loadedForm;
    }

    @Override
    public void setZCButton(@Nullable ZCButton zcButton) {
        this.zcButton = zcButton;
    }

    @Nullable
    @Override
    public ZCButton getZCButton() {
        return zcButton;
    }

    @Override
    public boolean isbuttonClickDone() {
        return buttonClickDone;
    }

    @Override
    public void setButtonClickDone(boolean isButtonClickDone) {
        this.buttonClickDone = isButtonClickDone;
    }

    @Override
    public boolean isOnUserInputRunning() {
        return onUserInputRunning;
    }

    @Override
    public void setOnUserInputRunning(boolean onUserInputRunning) {
        this.onUserInputRunning = onUserInputRunning;
    }

    @Override
    public boolean isCoordinatesFetchRunning() {
        return coordinatesFetchRunning;
    }

    @Override
    public void setCoordinatesFetchRunning(boolean coordinatesFetchRunning) {
        this.coordinatesFetchRunning = coordinatesFetchRunning;
    }

    @Override
    public boolean isRebuildingUI() {
        return rebuildingUI;
    }

    @Override
    public void setRebuildingUI(boolean rebuildingUI) {
        this.rebuildingUI = rebuildingUI;
    }

    @Override
    public int runningCoordinatesTaskCount() {
        return 0;
    }

    @Override
    public boolean isSubmitAfterScanEnabled() {
        return submitAfterScan;
    }

    @Override
    public void requestFocusToParent() {
        fieldsLinearLayout.requestFocus();
    }

    @Override
    public void requestFocusToDummyView() {
        fragmentView.requestFocus();
    }

    @Override
    public void setTempChoices(@NonNull List<ZCChoice> tempChoices) {
        this.tempChoices = new ArrayList<>(tempChoices);
    }

    @Override
    public int delugeExectionThreadPoolSize() {
        return 0;
    }

    @Override
    public void reBuildUI(boolean isExecuteOpenurl) {
        rebuildingUI = true;
        buildUI();
        rebuildingUI = false;
    }

    @Override
    public void checkAndCallOnUserInput(@NonNull ZCField field, boolean skipSameValueCheck) {
    }

    /**
     * Submit and draft buttons run only when the fields pass the mandatory check; the failing
     * field's message is shown on its layout and as a toast. The action itself runs off the main
     * thread (FormFragmentTasks) and comes back in onButtonClickCompleted. Reset sends nothing: the
     * fields get back the values the form opened with.
     */
    @Override
    public void doButtonClick(@NonNull ZCButton zcreatorButton, boolean isSubmitButtonClickedManually) {
        keyboard();
        ZCButtonType type = zcreatorButton.getButtonType();
        if (type == ZCButtonType.RESET) {
            for (ZCField field : loadedForm.getFields()) {
                ZCRecordValueNew<?> opened = openedValues.get(field);
                if (opened != null) {
                    field.setRecordValueNew(opened.getNewRecordValue());
                }
            }
            reBuildUI(false);
            return;
        }
        if (type == ZCButtonType.SUBMIT || type == ZCButtonType.DRAFT) {
            MandatoryCheckResult result = MandatoryCheckUtil.INSTANCE.checkMandatoryFields(new ArrayList<>(loadedForm.getFields()), fieldsLinearLayout, requireContext());
            if (!result.isMandatoryCheckSuccessful()) {
                buttonClickDone = false;
                if (result.getMandatoryErrorMessage() != null) {
                    Toast.makeText(requireContext(), result.getMandatoryErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                focusField(result.getMandatoryErrorField());
                return;
            }
        }
        buttonClickDone = true;
        showSubmitProgressBar(false, false);
        FormFragmentTasks.runButtonClick(this, zcreatorButton);
    }

    /**
     * The form scrolls to the field and focuses it (its first part, or opens its picker) in a
     * Creator screen.
     */
    private void focusField(@Nullable ZCField field) {
        ZCFieldlLayoutAndroid fieldLayout = field == null ? null : fieldsLinearLayout.findViewWithTag(field.getFieldName());
        if (fieldLayout != null && getActivity() instanceof ZCBaseActivity) {
            FocusFieldUtil.INSTANCE.setFocusForField(new FocusField(field), fieldLayout, 1, requireContext(), (ZCBaseActivity) getActivity(), fragmentView, isIndividualFormFlow());
        }
    }

    /**
     * A failed action keeps the entered values and shows the error; a successful one shows the
     * success message.
     */
    void onButtonClickCompleted(@Nullable FormActionResult result) {
        response = result;
        buttonClickDone = false;
        progressBarLayout.setVisibility(View.GONE);
        if (getContext() == null || result == null) {
            return;
        }
        if (!result.isError() && submitHandler != null) {
            submitHandler.onSuccess(result.getAsZCActionResult());
        }
        String message = result.isError() ? result.getMainErrorMessage() : result.getSuccessMessage();
        if (message != null && !message.isEmpty()) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
        }
        if (!result.isError() && (getFormEntryType() == 2 || getFormEntryType() == 3)) {
            // a record added or edited from a report is saved: the report that opened the form refreshes its records
            requireActivity().setResult(Activity.RESULT_OK);
            requireActivity().finish();
        }
    }

    /**
     * Toggles the delete mode of the subform entries shown in the form: each entry's delete icon
     * is shown while it is on and hidden while it is off.
     */
    public void enableDisableSubformDeleteAction() {
        subformDeleteModeEnabled = !subformDeleteModeEnabled;
        LinearLayout entriesContainer = fragmentView == null ? null : fragmentView.findViewById(R.id.containerSubformEntries);
        if (entriesContainer != null) {
            for (int i = 0; i < entriesContainer.getChildCount(); i++) {
                View deleteIcon = entriesContainer.getChildAt(i).findViewById(R.id.deleteIconContainer);
                if (deleteIcon != null) {
                    deleteIcon.setVisibility(subformDeleteModeEnabled ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Runs the subform's on-delete-row action for the row at the given position off the main
     * thread; the row is removed from the field once the action has run.
     */
    public void checkAndDoSubformOnDeleteRow(@NonNull ZCField baseSubFormField, int position) {
        baseSubFormField.setSubFormEntryPosition(position);
        FormFragmentTasks.runSubformOnDeleteRow(this, baseSubFormField);
    }

    /**
     * The fields of an opened subform entry that scan their input when the entry is shown.
     */
    public void setSubFormOnLoadInputScanningList(@NonNull List<ZCField> fields) {
        subFormOnLoadInputScanningList = fields;
    }

    @Override
    public void submitAfterScan() {
        if (zcButton != null) {
            doButtonClick(zcButton, false);
        }
    }

    @Override
    public void keyboard() {
        Activity activity = getActivity();
        if (activity != null && fragmentView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);
        }
    }

    @Override
    public void showSubmitProgressBar(boolean storeBaseContextForDelugeTask, boolean isFetchingLocation) {
        progressBarLayout.setVisibility(View.VISIBLE);
    }
}
