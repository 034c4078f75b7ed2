/*
 * Holds the article list view of manual_article_list_layout and provides the inflate and bind
 * entry points that create this binding. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads. Those call inflateInternal
 * with R.layout.manual_article_list_layout, or the base bind with that id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;

/**
 * Binding for the article list layout of a manual: the list of articles; no variables are
 * declared.
 */
public abstract class ManualArticleListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView articlesList;

  /**
   * _localFieldCount is the number of observed fields the base class tracks; articlesList is final
   * and is set only here.
   */
  protected ManualArticleListLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView articlesList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.articlesList = articlesList;
  }

  @NonNull
  public static ManualArticleListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ManualArticleListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ManualArticleListLayoutBinding>inflateInternal(inflater, R.layout.manual_article_list_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ManualArticleListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ManualArticleListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the result, so the caller adds getRoot() to its
    // own container.
    return ViewDataBinding.<ManualArticleListLayoutBinding>inflateInternal(inflater, R.layout.manual_article_list_layout, null, false, component);
  }

  public static ManualArticleListLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ManualArticleListLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind is given this layout id, so the cast holds only for a view inflated from
    // manual_article_list_layout.
    return (ManualArticleListLayoutBinding)bind(component, view, R.layout.manual_article_list_layout);
  }
}
