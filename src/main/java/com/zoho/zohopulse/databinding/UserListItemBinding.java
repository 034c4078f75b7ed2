/*
 * Declares the abstract data-binding type for a user list row. It exposes three views and one
 * bindable item of type UserDetailsMainModel. The static factories use the default binding
 * component and delegate to ViewDataBinding, and a concrete subclass such as
 * UserListItemBindingImpl supplies setItem and the work of pushing the item's values into the
 * views.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class UserListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView selectTick;

  @NonNull
  public final ShapeableImageView userImg;

  @NonNull
  public final CustomTextView userName;

  /**
   * Written by the subclass's setItem and read by getItem and by the subclass when it applies the
   * values to the views.
   */
  @Bindable
  protected UserDetailsMainModel mItem;

  protected UserListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView selectTick, ShapeableImageView userImg, CustomTextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectTick = selectTick;
    this.userImg = userImg;
    this.userName = userName;
  }

  /**
   * Implementations are expected to store the item, mark the binding dirty and schedule a rebind;
   * the shown implementation does this.
   */
  public abstract void setItem(@Nullable UserDetailsMainModel item);

  @Nullable
  public UserDetailsMainModel getItem() {
    return mItem;
  }

  @NonNull
  public static UserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.user_list_item, so the result is cast to this type; root
    // may be null only when attachToRoot is false.
    return ViewDataBinding.<UserListItemBinding>inflateInternal(inflater, R.layout.user_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static UserListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<UserListItemBinding>inflateInternal(inflater, R.layout.user_list_item, null, false, component);
  }

  @NonNull
  public static UserListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a user_list_item layout, since bind is told that layout id and
    // its result is cast to this type.
    return (UserListItemBinding)bind(component, view, R.layout.user_list_item);
  }
}
