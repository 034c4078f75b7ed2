/*
 * Declares the data-binding base for the privacy screen: its views (a web view, progress bar,
 * error texts and buttons) and six bindable inputs. Those inputs are a loading flag, an error
 * flag, error message and title, a URL and a PrivacyViewModel. Getters read the protected fields,
 * and setters are abstract, left to a concrete subclass. The static inflate and bind methods build
 * or attach an instance for R.layout.privacy_fragment. The non-deprecated overloads pass
 * DataBindingUtil's default component to the deprecated ones.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.fragment.PrivacyViewModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Views are fixed at construction; only the protected bindable fields change afterwards.
 */
public abstract class PrivacyFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView cancelBtn;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final CustomTextView errorMsg;

  @NonNull
  public final CustomTextView errorTitle;

  @NonNull
  public final CustomTextView okBtn;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomTextView refreshIcon;

  @NonNull
  public final WebView webView;

  @NonNull
  public final View webviewLine;

  /**
   * Boxed Boolean, so the value can be null as well as true or false.
   */
  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mIsError;

  @Bindable
  protected String mErrorMsg;

  @Bindable
  protected String mErrorTitle;

  @Bindable
  protected String mUrl;

  @Bindable
  protected PrivacyViewModel mViewmodel;

  /**
   * _localFieldCount is passed straight to ViewDataBinding; the view arguments are stored as
   * given, in this order.
   */
  protected PrivacyFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView cancelBtn, ConstraintLayout containerLayout, CustomTextView errorMsg,
      CustomTextView errorTitle, CustomTextView okBtn, ProgressBar progressBar,
      CustomTextView refreshIcon, WebView webView, View webviewLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.containerLayout = containerLayout;
    this.errorMsg = errorMsg;
    this.errorTitle = errorTitle;
    this.okBtn = okBtn;
    this.progressBar = progressBar;
    this.refreshIcon = refreshIcon;
    this.webView = webView;
    this.webviewLine = webviewLine;
  }

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsError() {
    return mIsError;
  }

  public abstract void setIsError(@Nullable Boolean isError);

  @Nullable
  public String getErrorMsg() {
    return mErrorMsg;
  }

  public abstract void setErrorMsg(@Nullable String errorMsg);

  @Nullable
  public String getErrorTitle() {
    return mErrorTitle;
  }

  public abstract void setErrorTitle(@Nullable String errorTitle);

  @Nullable
  public String getUrl() {
    return mUrl;
  }

  public abstract void setUrl(@Nullable String url);

  @Nullable
  public PrivacyViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setViewmodel(@Nullable PrivacyViewModel viewmodel);

  @NonNull
  public static PrivacyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with the default binding component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrivacyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // ViewDataBinding.inflateInternal inflates the layout and returns its binding, attaching to
    // parent only when attachToParent is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.privacy_fragment, parent, attachToParent, component);
  }

  @NonNull
  public static PrivacyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default binding component; the result has no parent and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrivacyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PrivacyFragmentBinding>inflateInternal(inflater, R.layout.privacy_fragment, null, false, component);
  }

  public static PrivacyFragmentBinding bind(@NonNull View view) {
    // Delegates with the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrivacyFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for view against R.layout.privacy_fragment and casts it to this type.
    return (PrivacyFragmentBinding)bind(component, view, R.layout.privacy_fragment);
  }
}
