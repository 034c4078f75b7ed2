/*
 * Declares the views of the drafts screen, including two included layouts that have their own
 * bindings, and the static factories that create it. Instances come from the data-binding runtime:
 * inflateInternal or bind receive the my_drafts_activity layout id and return the concrete binding
 * for that layout. The overloads without a component argument only supply DataBindingUtil's
 * default component.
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

public abstract class MyDraftsActivityBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView networkErrorLayout;

  /**
   * Binding of an included layout rather than a plain view; its own fields give access to the
   * included views.
   */
  @NonNull
  public final NoItemsLayoutBinding noItemLay;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final ToolbarBinding toolBar;

  /**
   * Subclasses pass in the views they found; _localFieldCount is how many observable fields they
   * track.
   */
  protected MyDraftsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView networkErrorLayout, NoItemsLayoutBinding noItemLay, ProgressBar progressBar,
      RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, ToolbarBinding toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.networkErrorLayout = networkErrorLayout;
    this.noItemLay = noItemLay;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolBar = toolBar;
  }

  @NonNull
  public static MyDraftsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; attachToRoot decides whether the inflated view is added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyDraftsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The runtime inflates my_drafts_activity and builds the matching binding for it.
    return ViewDataBinding.<MyDraftsActivityBinding>inflateInternal(inflater, R.layout.my_drafts_activity, root, attachToRoot, component);
  }

  @NonNull
  public static MyDraftsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyDraftsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so no parent layout parameters are applied.
    return ViewDataBinding.<MyDraftsActivityBinding>inflateInternal(inflater, R.layout.my_drafts_activity, null, false, component);
  }

  public static MyDraftsActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyDraftsActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Hands the view and this layout id to the runtime, which builds the concrete binding for that
    // layout around the given view.
    return (MyDraftsActivityBinding)bind(component, view, R.layout.my_drafts_activity);
  }
}
