/*
 * Exposes the two child views of the invitees_with_name_layout resource, a ShapeableImageView and
 * a CustomTextView, as typed final fields. It also offers static factories that either inflate
 * that layout or attach to a view tree that is already inflated. Each factory ends in the data
 * binding library, which builds the concrete subclass and passes the views it found into the
 * protected constructor, so the fields stay fixed for the life of the binding.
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

public abstract class InviteesWithNameLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView userImg;

  @NonNull
  public final CustomTextView userName;

  /**
   * Used by a subclass constructor once the views have been found in the inflated tree;
   * _localFieldCount tells the base class how many observable fields the subclass tracks.
   */
  protected InviteesWithNameLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeableImageView userImg, CustomTextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.userImg = userImg;
    this.userName = userName;
  }

  @NonNull
  public static InviteesWithNameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the app-wide default binding component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InviteesWithNameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<InviteesWithNameLayoutBinding>inflateInternal(inflater, R.layout.invitees_with_name_layout, root, attachToRoot, component);
  }

  @NonNull
  public static InviteesWithNameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InviteesWithNameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // parent until a caller adds it somewhere.
    return ViewDataBinding.<InviteesWithNameLayoutBinding>inflateInternal(inflater, R.layout.invitees_with_name_layout, null, false, component);
  }

  public static InviteesWithNameLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InviteesWithNameLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Maps a view tree already inflated from invitees_with_name_layout; the cast holds because the
    // library returns the binding type registered for that layout id.
    return (InviteesWithNameLayoutBinding)bind(component, view, R.layout.invitees_with_name_layout);
  }
}
