/*
 * Declares the abstract binding for the member-moderation layout. It holds seven non-null
 * references: six views plus a nested NoItemsLayoutBinding for an included layout. It also holds
 * six nullable variables: five Boolean flags and a list of PartitionMainModel items. The setters
 * are abstract for a subclass, the getters return the stored values, and every static inflate and
 * bind method targets R.layout.fragment_member_moderation, with the component-free overloads
 * passing DataBindingUtil.getDefaultComponent().
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class FragmentMemberModerationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView moreOption;

  /**
   * A binding object, not a View; the included layout's views are reached through its own fields.
   */
  @NonNull
  public final NoItemsLayoutBinding noItemLayout;

  @NonNull
  public final CustomTextView partitionText;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final View viewLine;

  @Bindable
  protected Boolean mIsEmpty;

  @Bindable
  protected Boolean mIsSearchEmpty;

  @Bindable
  protected Boolean mIsApiCallProgress;

  /**
   * Holds the list reference itself, and getPartitionsList returns that same reference, so changes
   * made through it are visible to every holder.
   */
  @Bindable
  protected java.util.ArrayList<PartitionMainModel> mPartitionsList;

  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mIsError;

  /**
   * The nested binding arrives already built alongside the views, and all seven are stored once in
   * final fields.
   */
  protected FragmentMemberModerationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView moreOption, NoItemsLayoutBinding noItemLayout,
      CustomTextView partitionText, ProgressBar progressbar, RecyclerView recyclerview,
      SwipeRefreshLayout swipeRefreshLayout, View viewLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.moreOption = moreOption;
    this.noItemLayout = noItemLayout;
    this.partitionText = partitionText;
    this.progressbar = progressbar;
    this.recyclerview = recyclerview;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.viewLine = viewLine;
  }

  public abstract void setIsEmpty(@Nullable Boolean isEmpty);

  @Nullable
  public Boolean getIsEmpty() {
    return mIsEmpty;
  }

  public abstract void setIsSearchEmpty(@Nullable Boolean isSearchEmpty);

  @Nullable
  public Boolean getIsSearchEmpty() {
    return mIsSearchEmpty;
  }

  public abstract void setIsApiCallProgress(@Nullable Boolean isApiCallProgress);

  @Nullable
  public Boolean getIsApiCallProgress() {
    return mIsApiCallProgress;
  }

  /**
   * No body here; how the list reaches the views is left to the subclass.
   */
  public abstract void setPartitionsList(
      @Nullable java.util.ArrayList<PartitionMainModel> partitionsList);

  @Nullable
  public java.util.ArrayList<PartitionMainModel> getPartitionsList() {
    return mPartitionsList;
  }

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setIsError(@Nullable Boolean isError);

  @Nullable
  public Boolean getIsError() {
    return mIsError;
  }

  /**
   * root, when given, supplies layout parameters, and attachToRoot decides whether the inflated
   * views are added to it.
   */
  @NonNull
  public static FragmentMemberModerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMemberModerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMemberModerationBinding>inflateInternal(inflater, R.layout.fragment_member_moderation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMemberModerationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and without attaching.
   */
  @NonNull
  @Deprecated
  public static FragmentMemberModerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMemberModerationBinding>inflateInternal(inflater, R.layout.fragment_member_moderation, null, false, component);
  }

  public static FragmentMemberModerationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the superclass bind result for the member-moderation layout id; the view should be that
   * layout's root.
   */
  @Deprecated
  public static FragmentMemberModerationBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentMemberModerationBinding)bind(component, view, R.layout.fragment_member_moderation);
  }
}
