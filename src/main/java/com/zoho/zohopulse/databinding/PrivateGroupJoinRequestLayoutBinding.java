/*
 * Declares the data-binding base type for private_group_join_request_layout. It holds final
 * references to ten views (text views, a shapeable group image, three barriers and two buttons)
 * plus three bindable values: a loading-result flag, a requested flag and a PartitionMainModel.
 * The setters are abstract, so a concrete subclass stores each value and updates the views, while
 * the getters here return the protected fields. The inflate and bind overloads go through
 * ViewDataBinding with this layout id, using the default component unless one is given.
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
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class PrivateGroupJoinRequestLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView desc;

  @NonNull
  public final ShapeableImageView groupImg;

  @NonNull
  public final Barrier groupImgBarrierBottom;

  @NonNull
  public final Barrier groupImgBarrierEnd;

  @NonNull
  public final Barrier groupImgBarrierTop;

  @NonNull
  public final CustomTextView groupImgText;

  @NonNull
  public final CustomTextView groupMemCount;

  @NonNull
  public final CustomTextView groupName;

  @NonNull
  public final CustomTextView negativeBtn;

  @NonNull
  public final CustomTextView positiveBtn;

  @Bindable
  protected Boolean mIsLoadingResult;

  @Bindable
  protected Boolean mIsRequested;

  @Bindable
  protected PartitionMainModel mPartitionModel;

  /**
   * All ten views are stored as given, with no null checks.
   */
  protected PrivateGroupJoinRequestLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView desc, ShapeableImageView groupImg,
      Barrier groupImgBarrierBottom, Barrier groupImgBarrierEnd, Barrier groupImgBarrierTop,
      CustomTextView groupImgText, CustomTextView groupMemCount, CustomTextView groupName,
      CustomTextView negativeBtn, CustomTextView positiveBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.desc = desc;
    this.groupImg = groupImg;
    this.groupImgBarrierBottom = groupImgBarrierBottom;
    this.groupImgBarrierEnd = groupImgBarrierEnd;
    this.groupImgBarrierTop = groupImgBarrierTop;
    this.groupImgText = groupImgText;
    this.groupMemCount = groupMemCount;
    this.groupName = groupName;
    this.negativeBtn = negativeBtn;
    this.positiveBtn = positiveBtn;
  }

  /**
   * Implemented by a concrete subclass; the getter below returns whatever that implementation
   * stored in mIsLoadingResult.
   */
  public abstract void setIsLoadingResult(@Nullable Boolean isLoadingResult);

  @Nullable
  public Boolean getIsLoadingResult() {
    return mIsLoadingResult;
  }

  public abstract void setIsRequested(@Nullable Boolean isRequested);

  @Nullable
  public Boolean getIsRequested() {
    return mIsRequested;
  }

  /**
   * Accepts null. getPartitionModel returns the same instance held in mPartitionModel.
   */
  public abstract void setPartitionModel(@Nullable PartitionMainModel partitionModel);

  @Nullable
  public PartitionMainModel getPartitionModel() {
    return mPartitionModel;
  }

  @NonNull
  public static PrivateGroupJoinRequestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component overload. With attachToRoot true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrivateGroupJoinRequestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal builds the layout and its binding from private_group_join_request_layout,
    // typed by the explicit generic argument.
    return ViewDataBinding.<PrivateGroupJoinRequestLayoutBinding>inflateInternal(inflater, R.layout.private_group_join_request_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PrivateGroupJoinRequestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrivateGroupJoinRequestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is unattached.
    return ViewDataBinding.<PrivateGroupJoinRequestLayoutBinding>inflateInternal(inflater, R.layout.private_group_join_request_layout, null, false, component);
  }

  public static PrivateGroupJoinRequestLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrivateGroupJoinRequestLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view belongs to private_group_join_request_layout.
    return (PrivateGroupJoinRequestLayoutBinding)bind(component, view, R.layout.private_group_join_request_layout);
  }
}
