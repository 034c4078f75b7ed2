/*
 * Extends ComponentUIHelper with form-specific operations. From a Fragment or activity, callers
 * ask whether the current screen is a form or an individual form flow, and whether an open-URL is
 * blocked. They also set flags for subform listing state and for exit-with-alert. It supplies form
 * fragments for the generic screen, for SDK use with a SubmitHandler, or for embedding in a page
 * container that reports back through an EmbeddableComponentStateListener. It also provides a
 * ConnectionFormHelper and the layout id for the submit loader.
 */
package com.zoho.creator.ui.base.interfaces;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.SubmitHandler;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.connection.ZCConnection;
import com.zoho.creator.framework.model.connection.ZCConnectionFormDataHolder;
import com.zoho.creator.ui.base.ZCComponentViewContainer;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.connection.ConnectionFormClientHelper;
import com.zoho.creator.ui.base.connection.ConnectionFormHelper;

public interface FormModuleUIHelper extends ComponentUIHelper {

    boolean isBlockOpenURL(Fragment fragmentContext,ZCComponent floatingFragmentAppData);
    /**
     * windowstatus is a plain int passed next to the WindowType enum, and this contract does not
     * define its allowed values.
     */
    boolean handleSameWindowOpenUrl(AppCompatActivity baseActivity, Intent intentActivity, ZCOpenUrl.WindowType windowType, int windowstatus);
    boolean isIndividualFormFlow(Fragment fragmentContext);
    boolean isFormFragment(Fragment fragmentContext);
    boolean isFormScreen(AppCompatActivity baseActivity, Fragment zcFragment);
    void doHandlingForNotesField(Context context, String formLinkName);
    /**
     * These two setters take only a boolean, with no fragment or form argument, so their
     * signatures tie the flag to no particular form.
     */
    void setSubformRecordListingStateModified(boolean isSubformRecordListingStateModified);
    void setExitFormWithAlert(boolean isExitFormWithAlert);
    /**
     * Unlike the boolean setter above, this variant targets one ZCFragment.
     */
    void setExitFormWithAlertInFormFragment(ZCFragment zcFragment);
    /**
     * Returns an int layout id, not a View.
     */
    int getSubmitLoaderLayoutId();
    ConnectionFormHelper getConnectionFormHelper(AppCompatActivity appCompatActivity, ZCApplication zcApplication, ZCConnection zcConnection, ZCConnectionFormDataHolder zcConnectionFormDataHolder, ConnectionFormClientHelper connectionFormClientHelper);
    Fragment getFormFragment();
    /**
     * The SubmitHandler is what separates this SDK fragment from the plain getFormFragment above.
     */
    Fragment getFragmentForSDK(ZCApplication zcApplication, ZCComponent zcComponent, SubmitHandler submitHandler);
    Fragment getFormFragmentToEmbedForm(ZCComponent zcForm, ZCHtmlTag formEmbed, ZCComponentViewContainer zcComponentViewContainer, EmbeddableComponentStateListener embeddableFormStateListener);

}
