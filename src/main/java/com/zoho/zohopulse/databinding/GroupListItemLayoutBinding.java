/*
 * Defines the data-binding contract for group_list_item_layout: four typed child views and three
 * bindable variables, a Boolean image flag, a PartitionMainModel and a GroupListViewModel. The
 * setters are abstract and left to an implementing subclass. Each getter returns the protected
 * field its setter writes, so it yields null until that variable is set. The static inflate and
 * bind overloads pass the group_list_item_layout id to ViewDataBinding, and the non-deprecated
 * overloads also supply the default binding component.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.groups.GroupListViewModel;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class GroupListItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Barrier imgBarrierEnd;

  @NonNull
  public final ShapeableImageView itemImg;

  @NonNull
  public final CustomTextView itemLogoText;

  @NonNull
  public final CustomTextView itemName;

  /**
   * A boxed Boolean, so it can be null as well as true or false; code that unboxes it must check
   * for null first.
   */
  @Bindable
  protected Boolean mCanShowImage;

  @Bindable
  protected PartitionMainModel mPartitionMainModel;

  @Bindable
  protected GroupListViewModel mViewmodel;

  /**
   * Stores the four child view references passed in by the subclass; the variables start null
   * until their setters run.
   */
  protected GroupListItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier imgBarrierEnd, ShapeableImageView itemImg, CustomTextView itemLogoText,
      CustomTextView itemName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBarrierEnd = imgBarrierEnd;
    this.itemImg = itemImg;
    this.itemLogoText = itemLogoText;
    this.itemName = itemName;
  }

  public abstract void setCanShowImage(@Nullable Boolean canShowImage);

  @Nullable
  public Boolean getCanShowImage() {
    return mCanShowImage;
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
  public static GroupListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default binding component; root, when given, supplies layout params and,
    // if attachToRoot is true, the container to add the item to.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GroupListItemLayoutBinding>inflateInternal(inflater, R.layout.group_list_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GroupListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the caller to add the item view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GroupListItemLayoutBinding>inflateInternal(inflater, R.layout.group_list_item_layout, null, false, component);
  }

  public static GroupListItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupListItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for an already inflated view through the group_list_item_layout id and
    // casts the result to this type.
    return (GroupListItemLayoutBinding)bind(component, view, R.layout.group_list_item_layout);
  }
}
