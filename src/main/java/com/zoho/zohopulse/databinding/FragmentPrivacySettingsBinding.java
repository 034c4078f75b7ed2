/*
 * Abstract data-binding base for the privacy settings layout. It holds final references to the
 * layout's views, one bindable Boolean called isPin, and static factory methods. The inflate and
 * bind methods go through ViewDataBinding and DataBindingUtil with
 * R.layout.fragment_privacy_settings and return an instance of a concrete subclass, which must
 * supply setIsPin. Overloads without a component use DataBindingUtil's default component, and the
 * deprecated overloads take the component explicitly.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class FragmentPrivacySettingsBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so the analytics
   * rows can be shown or hidden with one call.
   */
  @NonNull
  public final Group analyticsGroup;

  @NonNull
  public final CustomTextView appLock;

  @NonNull
  public final CustomTextView appLockDesc;

  @NonNull
  public final View appLockLine;

  @NonNull
  public final CustomTextView appLockType;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final CustomTextView closeAccount;

  @NonNull
  public final CustomTextView closeAccountDesc;

  @NonNull
  public final View closeAccountLine;

  @NonNull
  public final CustomTextView crashReportDesc;

  /**
   * The Switch fields are plain view references; this class attaches no listeners, so reading or
   * reacting to their state is up to the code that holds the binding.
   */
  @NonNull
  public final Switch crashReportSwitch;

  @NonNull
  public final View crashStatLine;

  @NonNull
  public final CustomTextView enableCrashReportLabel;

  @NonNull
  public final CustomTextView includeEmailDesc;

  @NonNull
  public final CustomTextView includeEmailLabel;

  @NonNull
  public final Switch includeEmailSwitch;

  @NonNull
  public final View lineAnalytics;

  @NonNull
  public final View lineTextCopy;

  @NonNull
  public final CustomTextView privacyPolicy;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final Switch shareUsageStatSwitch;

  @NonNull
  public final CustomTextView termsOfService;

  @NonNull
  public final CustomTextView textCopyDesc;

  /**
   * Like analyticsGroup, this lets one visibility change cover all the text-copy views it
   * references.
   */
  @NonNull
  public final Group textCopyGroup;

  @NonNull
  public final CustomTextView textCopyOption;

  @NonNull
  public final Switch textCopySwitch;

  @NonNull
  public final View toolBar;

  @NonNull
  public final CustomTextView usageStatDesc;

  @NonNull
  public final CustomTextView usageStatLabel;

  @NonNull
  public final View usageStatLine;

  @NonNull
  public final View viewTextCopy;

  @Bindable
  protected Boolean mIsPin;

  protected FragmentPrivacySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Group analyticsGroup, CustomTextView appLock, CustomTextView appLockDesc, View appLockLine,
      CustomTextView appLockType, ImageView backBtn, CustomTextView closeAccount,
      CustomTextView closeAccountDesc, View closeAccountLine, CustomTextView crashReportDesc,
      Switch crashReportSwitch, View crashStatLine, CustomTextView enableCrashReportLabel,
      CustomTextView includeEmailDesc, CustomTextView includeEmailLabel, Switch includeEmailSwitch,
      View lineAnalytics, View lineTextCopy, CustomTextView privacyPolicy, ScrollView scrollview,
      ConstraintLayout scrollviewChild, Switch shareUsageStatSwitch, CustomTextView termsOfService,
      CustomTextView textCopyDesc, Group textCopyGroup, CustomTextView textCopyOption,
      Switch textCopySwitch, View toolBar, CustomTextView usageStatDesc,
      CustomTextView usageStatLabel, View usageStatLine, View viewTextCopy) {
    // _localFieldCount is passed to ViewDataBinding as the number of observed fields; the views
    // are already located by the caller and are only stored here.
    super(_bindingComponent, _root, _localFieldCount);
    this.analyticsGroup = analyticsGroup;
    this.appLock = appLock;
    this.appLockDesc = appLockDesc;
    this.appLockLine = appLockLine;
    this.appLockType = appLockType;
    this.backBtn = backBtn;
    this.closeAccount = closeAccount;
    this.closeAccountDesc = closeAccountDesc;
    this.closeAccountLine = closeAccountLine;
    this.crashReportDesc = crashReportDesc;
    this.crashReportSwitch = crashReportSwitch;
    this.crashStatLine = crashStatLine;
    this.enableCrashReportLabel = enableCrashReportLabel;
    this.includeEmailDesc = includeEmailDesc;
    this.includeEmailLabel = includeEmailLabel;
    this.includeEmailSwitch = includeEmailSwitch;
    this.lineAnalytics = lineAnalytics;
    this.lineTextCopy = lineTextCopy;
    this.privacyPolicy = privacyPolicy;
    this.scrollview = scrollview;
    this.scrollviewChild = scrollviewChild;
    this.shareUsageStatSwitch = shareUsageStatSwitch;
    this.termsOfService = termsOfService;
    this.textCopyDesc = textCopyDesc;
    this.textCopyGroup = textCopyGroup;
    this.textCopyOption = textCopyOption;
    this.textCopySwitch = textCopySwitch;
    this.toolBar = toolBar;
    this.usageStatDesc = usageStatDesc;
    this.usageStatLabel = usageStatLabel;
    this.usageStatLine = usageStatLine;
    this.viewTextCopy = viewTextCopy;
  }

  /**
   * Declared abstract, so the concrete binding decides how a new isPin value is stored and
   * applied; getIsPin only returns mIsPin.
   */
  public abstract void setIsPin(@Nullable Boolean isPin);

  @Nullable
  public Boolean getIsPin() {
    return mIsPin;
  }

  @NonNull
  public static FragmentPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by id and binds the result; attachToRoot decides whether
    // the new view is added to root.
    return ViewDataBinding.<FragmentPrivacySettingsBinding>inflateInternal(inflater, R.layout.fragment_privacy_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the new root view is not attached and gets no layout parameters from a
    // parent.
    return ViewDataBinding.<FragmentPrivacySettingsBinding>inflateInternal(inflater, R.layout.fragment_privacy_settings, null, false, component);
  }

  @NonNull
  public static FragmentPrivacySettingsBinding bind(@NonNull View view) {
    // Binds a view that has already been inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPrivacySettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind looks up the binding for this layout id and returns it typed
    // as ViewDataBinding, hence the cast.
    return (FragmentPrivacySettingsBinding)bind(component, view, R.layout.fragment_privacy_settings);
  }
}
