package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.WebtabModel;
import com.zoho.zohopulse.main.webtab.ui.main.WebtabViewModel;

/**
 * Binding of webtab_fragment: the web tab's WebView, loaded from the bound model's iframe url
 * through WebtabViewModel's "webtabPage" adapter, and the progress shown while loading.
 */
public abstract class WebtabFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webview;

  @Bindable
  protected Boolean mLoading;

  @Bindable
  protected WebtabModel mWebtabmodel;

  @Bindable
  protected WebtabViewModel mWebtabviewmodel;

  protected WebtabFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.webview = webview;
  }

  public abstract void setLoading(@Nullable Boolean loading);

  @Nullable
  public Boolean getLoading() {
    return mLoading;
  }

  public abstract void setWebtabmodel(@Nullable WebtabModel webtabmodel);

  @Nullable
  public WebtabModel getWebtabmodel() {
    return mWebtabmodel;
  }

  public abstract void setWebtabviewmodel(@Nullable WebtabViewModel webtabviewmodel);

  @Nullable
  public WebtabViewModel getWebtabviewmodel() {
    return mWebtabviewmodel;
  }

  @NonNull
  public static WebtabFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WebtabFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WebtabFragmentBinding>inflateInternal(inflater, R.layout.webtab_fragment, root, attachToRoot, component);
  }

  public static WebtabFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WebtabFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (WebtabFragmentBinding)bind(component, view, R.layout.webtab_fragment);
  }
}
