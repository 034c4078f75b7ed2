/*
 * Declares the typed binding for side_menu_group_item. It has fields for three Barriers, the
 * CustomTextViews iconGroupCap and sidemenuItem, and a CircularImageView, plus two bindable
 * variables: a PartitionMainModel and a GroupListViewModel. inflate and bind produce a concrete
 * subclass that fills these fields in its constructor, and that subclass's setters decide how a
 * new variable reaches the views. Each getter returns what its protected field holds, which is
 * null before any set.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.groups.GroupListViewModel;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class SideMenuGroupItemBinding extends ViewDataBinding {
  @NonNull
  public final Barrier iconBarrier;

  @NonNull
  public final Barrier iconBarrierBottom;

  @NonNull
  public final Barrier iconBarrierTop;

  @NonNull
  public final CustomTextView iconGroupCap;

  @NonNull
  public final CircularImageView sideMenuImage;

  @NonNull
  public final CustomTextView sidemenuItem;

  @Bindable
  protected PartitionMainModel mPartitionMainModel;

  @Bindable
  protected GroupListViewModel mViewmodel;

  /**
   * The subclass passes views in the same order as these parameters; swapping two of the same
   * type, such as the two CustomTextViews, would still compile but bind the wrong view.
   */
  protected SideMenuGroupItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier iconBarrier, Barrier iconBarrierBottom, Barrier iconBarrierTop,
      CustomTextView iconGroupCap, CircularImageView sideMenuImage, CustomTextView sidemenuItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconBarrier = iconBarrier;
    this.iconBarrierBottom = iconBarrierBottom;
    this.iconBarrierTop = iconBarrierTop;
    this.iconGroupCap = iconGroupCap;
    this.sideMenuImage = sideMenuImage;
    this.sidemenuItem = sidemenuItem;
  }

  public abstract void setPartitionMainModel(@Nullable PartitionMainModel partitionMainModel);

  @Nullable
  public PartitionMainModel getPartitionMainModel() {
    return mPartitionMainModel;
  }

  public abstract void setViewmodel(@Nullable GroupListViewModel viewmodel);

  @Nullable
  public GroupListViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static SideMenuGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent so any adapter it supplies is used while
    // binding.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SideMenuGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SideMenuGroupItemBinding>inflateInternal(inflater, R.layout.side_menu_group_item, root, attachToRoot, component);
  }

  @NonNull
  public static SideMenuGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SideMenuGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the root detached, so the caller must add it to
    // a container itself.
    return ViewDataBinding.<SideMenuGroupItemBinding>inflateInternal(inflater, R.layout.side_menu_group_item, null, false, component);
  }

  @NonNull
  public static SideMenuGroupItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SideMenuGroupItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects view to be the root of a side_menu_group_item layout for the cast to hold.
    return (SideMenuGroupItemBinding)bind(component, view, R.layout.side_menu_group_item);
  }
}
