/*
 * Gives field layouts one interface to the hosting form screen. Layouts read and set host flags
 * through getter and setter pairs, and ask for permissions, continuing in the Boolean callback.
 * They also fetch activity-result handlers before launching pickers and capture screens, tag
 * Intents or Bundles with session ids, and hand file uploads, subform row deletion and scanner
 * launches to the host. isExitFormWithAlert is the one member with a body; every other member is
 * left to the implementing host.
 */
package com.zoho.creator.ui.form.field.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew;
import com.zoho.creator.ui.base.ZCCustomEditText;
import com.zoho.creator.ui.form.RichTextActivityResultHandler;
import com.zoho.creator.ui.form.audio.AudioOnActivityResultHandler;
import com.zoho.creator.ui.form.field.layout.subform.SubformOnActivityResultHandler;
import com.zoho.creator.ui.form.fileUpload.FileUploadOnActivityResultHandler;
import com.zoho.creator.ui.form.image.base.ImageOnActivityResultHandler;
import com.zoho.creator.ui.form.signature.SignatureOnActivityResultHandler;
import com.zoho.creator.ui.form.staterestoration.FormStateRestorationDBHelper;
import com.zoho.creator.ui.form.video.VideoCompressionHandler;
import com.zoho.creator.ui.form.video.base.VideoOnActivityResultHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Contract a form host implements so field layouts can reach permissions, pickers, activity-result
 * handlers and form state without depending on the concrete fragment.
 */
public interface ZCFormFragmentHelper {

    /**
     * The dialog, rules, back-press, soft-keyboard-focus and exit-alert flags each come as a
     * getter with a matching setter, so a layout can change a flag that other callers of the
     * interface then read.
     */
    boolean isDialogVisible();

    void setDialogVisible(boolean isVisible);

    boolean isRulesRunning();

    void setRulesRunning(boolean value);

    boolean isBackButtonPressed();

    void setBackButtonPressed(boolean isPressed);

    View getProgressBarLayout();

    String getRecordID();

    boolean isUIRestoringFromSavedState();

    String getDateFormat();

    int getFormEntryType();

    boolean isFragmentAdded();

    boolean isRebuildingUI();

    NestedScrollView getFormScrollView();

    /**
     * Each permission check reports its outcome through the callback, so callers continue the
     * field action inside it.
     */
    void checkFileSelectPermission(Function1<? super Boolean, Unit> callback);

    void checkCameraPermission(Function1<? super Boolean, Unit> callback);

    void checkVideoPermission(Function1<? super Boolean, Unit> callback);

    void checkAudioPermission(Function1<? super Boolean, Unit> callback);

    void checkContactPermission(Function1<? super Boolean, Unit> callback);

    void checkStoragePermission(Function1<? super Boolean, Unit> callback);

    void checkAndCallOnUserInput(ZCField field);

    void callQRCodeBarCodeScannerActivity(ZCField field);

    void callBarCodeScanner(ZCField field);

    boolean get24hourFormat();

    void reBuildUI();

    /**
     * requireContext, startActivity, startActivityForResult and getChildFragmentManager match
     * public methods of an androidx Fragment, so a Fragment subclass implementing this interface
     * satisfies them through inheritance.
     */
    Context requireContext();

    void submitAfterScan();

    void showDateTimePickerDialog(ZCField field, ZCCustomEditText field_et);

    /**
     * Result handlers are nullable; callers must handle a null handler when launching a picker,
     * capture or editor.
     */
    ImageOnActivityResultHandler getImageOnActivityResultHandler();

    VideoOnActivityResultHandler getVideoOnActivityResultHandler();

    VideoCompressionHandler getVideoCompressionHandler();

    AudioOnActivityResultHandler getAudioOnActivityResultHandler();

    RichTextActivityResultHandler getRichTextEditorActivityResultHandler();

    FileUploadOnActivityResultHandler getFileUploadOnActivityResultHandler();

    SubformOnActivityResultHandler getSubformOnActivityResultHandler();

    SignatureOnActivityResultHandler getSignatureOnActivityResultHandler();

    void startActivity(Intent intent);

    /**
     * Nullable, so callers must cope with state restoration being unavailable.
     */
    FormStateRestorationDBHelper getFormStateRestorationDBUtil();

    /**
     * Both upload entry points take the field and a record value of wildcard type, so any record
     * value type can be passed; what each does with it is left to the host.
     */
    void checkAndDoMultiFileUpload(ZCField field, ZCRecordValueNew<?> recordValue);

    void checkAndDoUploadFile(ZCField field, ZCRecordValueNew<?> recordValue);

    void executeBitmapDownloaderTask(FileRecordValue recordValue, View extraView, String componentLinkName);

    /**
     * The app session id goes only onto an Intent, while the component session id has both Intent
     * and Bundle overloads below.
     */
    void addZCAppSessionId(Intent intent);

    void addZCCompSessionId(Intent intent);

    void addZCCompSessionId(Bundle bundle);

    boolean getIgnoreOnSoftKeyBoardHideFocusHandling();

    void setIgnoreOnSoftKeyBoardHideFocusHandling(boolean isIgnored);

    void setUserObject(String compLinkName, Object userObject);

    boolean getExitFormWithAlert();

    /**
     * The default body forwards to getExitFormWithAlert, so implementers supply only the getter,
     * and both names give the same value unless a host overrides this one.
     */
    default boolean isExitFormWithAlert() {
        return getExitFormWithAlert();
    }

    void setExitFormWithAlert(boolean value);

    ZCForm getLoadedForm();

    boolean isSubFormEntry();

    /**
     * The callback is passed in so the host can run it after the subform row-delete handling.
     */
    void executeSubFormOnDeleteRow(ZCField baseSubFormField, int rowPosition, Function0<Unit> callBack);

    void startActivityForResult(Intent intent, int requestCode);

    View getExtraView();

    void previewImageFromThumb(FileRecordValue thumbFileRecordValue, Bitmap imageBitmapToShow);

    boolean isSaveImage();

    boolean isOfflineForm();

    void dismissSnackbarIfShowing();

    ZCComponent getComponent();

    FragmentManager getChildFragmentManager();
}
