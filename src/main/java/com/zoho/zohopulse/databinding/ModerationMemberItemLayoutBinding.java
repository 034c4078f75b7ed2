/*
 * Declares the data-binding base for a moderation member row. It holds four non-null views: a user
 * image, a user name and two text buttons. Static factories inflate or bind
 * R.layout.moderation_member_item_layout. It declares no @Bindable variables of its own.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class ModerationMemberItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView negativeBtn;

  @NonNull
  public final CustomTextView positiveBtn;

  @NonNull
  public final ShapeableImageView userImg;

  @NonNull
  public final CustomTextView userName;

  /**
   * The view arguments are supplied by the concrete subclass from its mapped views;
   * _localFieldCount is passed straight to ViewDataBinding.
   */
  protected ModerationMemberItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView negativeBtn, CustomTextView positiveBtn,
      ShapeableImageView userImg, CustomTextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.negativeBtn = negativeBtn;
    this.positiveBtn = positiveBtn;
    this.userImg = userImg;
    this.userName = userName;
  }

  @NonNull
  public static ModerationMemberItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default DataBindingComponent registered with DataBindingUtil, which is
    // null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModerationMemberItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and returns the binding for it; root and attachToRoot
    // behave as in LayoutInflater.
    return ViewDataBinding.<ModerationMemberItemLayoutBinding>inflateInternal(inflater, R.layout.moderation_member_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ModerationMemberItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModerationMemberItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no parent layout parameters are applied to the row's root.
    return ViewDataBinding.<ModerationMemberItemLayoutBinding>inflateInternal(inflater, R.layout.moderation_member_item_layout, null, false, component);
  }

  public static ModerationMemberItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ModerationMemberItemLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from moderation_member_item_layout, the
    // layout id passed here.
    return (ModerationMemberItemLayoutBinding)bind(component, view, R.layout.moderation_member_item_layout);
  }
}
