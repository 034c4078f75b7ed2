/*
 * Declares the per-component UI contract that the form and report helpers extend, on top of
 * ModuleHelper's module code, sign-out and state-restoration hooks. Callers pass their
 * AppCompatActivity and, where relevant, a Fragment. Four of its methods return a boolean to the
 * caller.
 */
package com.zoho.creator.ui.base.interfaces;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.ui.base.ComponentPrintHelper;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCTaskInvoker;

import java.util.List;

public interface ComponentUIHelper extends ModuleHelper {

    boolean handleScriptRefresh(AppCompatActivity zcBaseActivity, List<ZCOpenUrl> openUrlList);
    /**
     * Overload of the method above that also takes a floating Fragment.
     */
    boolean handleScriptRefresh(AppCompatActivity zcBaseActivity, List<ZCOpenUrl> openUrlList, Fragment floatingFragment);
    boolean refreshComponent(final AppCompatActivity baseActivity, final Fragment zcFragment);
    boolean setAndExecuteLinkNameError(ZCTaskInvoker zcTaskInvoker, String blockReason);
    void handleUnableToOpenUrl(AppCompatActivity baseActivity);
    Intent getIntent(Activity activityContext, ZCApplication zcApplication, ZCComponent zcComponent);
    Class getIntentClass(ZCComponentType componentType);
    /**
     * Needs the concrete ZCBaseActivity, a narrower type than the AppCompatActivity the other
     * methods accept.
     */
    ComponentPrintHelper getComponentPrintHelper(ZCBaseActivity baseActivity, Fragment zcFragment);
}
