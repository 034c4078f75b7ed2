/*
 * Declares the data-binding base for unique_view_users_list_item: four typed views plus a barrier,
 * and one bindable UserDetailsMainModel variable. Every inflate and bind overload ends in a
 * ViewDataBinding call for that layout. The overloads without a component pass the default
 * DataBindingUtil component. The concrete subclass implements setUserDetail and turns the variable
 * into view state.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class UniqueViewUsersListItemBinding extends ViewDataBinding {
  @NonNull
  public final Barrier endBarrier;

  @NonNull
  public final ImageView moreInfo;

  @NonNull
  public final ShapeableImageView userImage;

  @NonNull
  public final CustomTextView userName;

  @NonNull
  public final CustomTextView viewTime;

  /**
   * The bound row model. It is written only through setUserDetail in the subclass, and null is
   * allowed, in which case the row binds empty values.
   */
  @Bindable
  protected UserDetailsMainModel mUserDetail;

  protected UniqueViewUsersListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier endBarrier, ImageView moreInfo, ShapeableImageView userImage,
      CustomTextView userName, CustomTextView viewTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.endBarrier = endBarrier;
    this.moreInfo = moreInfo;
    this.userImage = userImage;
    this.userName = userName;
    this.viewTime = viewTime;
  }

  /**
   * Implementations store the model and schedule a rebind; nothing on screen changes until
   * bindings run.
   */
  public abstract void setUserDetail(@Nullable UserDetailsMainModel userDetail);

  @Nullable
  public UserDetailsMainModel getUserDetail() {
    return mUserDetail;
  }

  @NonNull
  public static UniqueViewUsersListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes to the component overload with the default binding component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static UniqueViewUsersListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UniqueViewUsersListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The framework inflates the layout and creates the matching binding instance, with the
    // generic type fixing the return type.
    return ViewDataBinding.<UniqueViewUsersListItemBinding>inflateInternal(inflater, R.layout.unique_view_users_list_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static UniqueViewUsersListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<UniqueViewUsersListItemBinding>inflateInternal(inflater, R.layout.unique_view_users_list_item, null, false, component);
  }

  @NonNull
  public static UniqueViewUsersListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UniqueViewUsersListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the framework returning this binding type for
    // unique_view_users_list_item; the view must come from that layout.
    return (UniqueViewUsersListItemBinding) ViewDataBinding.bind(component, view, R.layout.unique_view_users_list_item);
  }
}
