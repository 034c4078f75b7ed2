/*
 * Declares the data-bound view of the awaiting moderation layout: a SwipeRefreshLayout, a
 * RecyclerView, a ProgressBar, a network error CustomTextView, and an included no-items layout
 * exposed as its own NoItemsLayoutBinding. Callers inflate or bind through these static methods.
 * The overloads without a component pass DataBindingUtil's default component on to inflateInternal
 * or bind for this layout. No bindable variables are declared, and the subclass supplies the
 * binding logic.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class AwaitingModerationFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView networkErrorLayout;

  /**
   * A nested binding rather than a plain view, so the included views are reached through it. The
   * subclass invalidates and executes it together with this binding.
   */
  @NonNull
  public final NoItemsLayoutBinding noItemLay;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  protected AwaitingModerationFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, @NonNull CustomTextView networkErrorLayout,
      @NonNull NoItemsLayoutBinding noItemLay, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.networkErrorLayout = networkErrorLayout;
    this.noItemLay = noItemLay;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public static AwaitingModerationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AwaitingModerationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding. root and attachToRoot act as they do in
    // LayoutInflater.inflate, and component is the binding component to use.
    return ViewDataBinding.<AwaitingModerationFragmentBinding>inflateInternal(inflater, R.layout.awaiting_moderation_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AwaitingModerationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AwaitingModerationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AwaitingModerationFragmentBinding>inflateInternal(inflater, R.layout.awaiting_moderation_fragment, null, false, component);
  }

  @NonNull
  public static AwaitingModerationFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AwaitingModerationFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from the awaiting moderation layout.
    return (AwaitingModerationFragmentBinding)bind(component, view, R.layout.awaiting_moderation_fragment);
  }
}
