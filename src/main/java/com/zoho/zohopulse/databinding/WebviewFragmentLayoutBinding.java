package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import com.zoho.zohopulse.viewutils.CustomTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;

/**
 * Binding for the web view fragment layout: the web view, its progress bar and the open-in-app
 * button; no variables are declared.
 */
public abstract class WebviewFragmentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomTextView openInApp;

  protected WebviewFragmentLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, WebView webView, ProgressBar progressBar, CustomTextView openInApp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.progressBar = progressBar;
    this.openInApp = openInApp;
  }

  @NonNull
  public static WebviewFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which a caller can set app-wide through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WebviewFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the view is added to root; root may be null, and then no layout
    // params come from it.
    return ViewDataBinding.<WebviewFragmentLayoutBinding>inflateInternal(inflater, R.layout.webview_fragment_layout, root, attachToRoot, component);
  }

  @NonNull
  public static WebviewFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WebviewFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the root view gets no layout params until it is added somewhere.
    return ViewDataBinding.<WebviewFragmentLayoutBinding>inflateInternal(inflater, R.layout.webview_fragment_layout, null, false, component);
  }

  public static WebviewFragmentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WebviewFragmentLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Throws if view was not inflated from this layout, since the cast expects this binding type.
    return (WebviewFragmentLayoutBinding)bind(component, view, R.layout.webview_fragment_layout);
  }
}
