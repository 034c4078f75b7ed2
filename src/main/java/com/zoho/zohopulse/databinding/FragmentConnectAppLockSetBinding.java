/*
 * Declares the binding for the app lock settings layout: 27 views and three nullable Boolean
 * variables, isPin, isAppLockSet and showNone. The setters are abstract and come from the concrete
 * binding that inflateInternal or bind return for fragment_connect_app_lock_set. The getters read
 * the protected fields directly, and those fields start as null, so a getter returns null before
 * any value is stored. Factories that take no component use DataBindingUtil.getDefaultComponent().
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class FragmentConnectAppLockSetBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final CustomTextView biometricsLabel;

  @NonNull
  public final CustomTextView changePassword;

  /**
   * Group is a ConstraintLayout helper: setting its visibility applies to every view it
   * references, so those views are shown or hidden together.
   */
  @NonNull
  public final Group changePasswordGroup;

  @NonNull
  public final View changePasswordLine;

  @NonNull
  public final CustomTextView changePin;

  @NonNull
  public final Group changePinGroup;

  @NonNull
  public final View changePinLine;

  @NonNull
  public final Group noneGroup;

  @NonNull
  public final ImageView noneTick;

  @NonNull
  public final View noneView;

  @NonNull
  public final ConstraintLayout parentLayout;

  /**
   * Barrier is a ConstraintLayout helper that sits at the edge of the views it references, so
   * other views can align past whichever of them extends furthest.
   */
  @NonNull
  public final Barrier passwordBarrier;

  @NonNull
  public final ImageView passwordTick;

  @NonNull
  public final View passwordView;

  @NonNull
  public final Barrier pinBarrier;

  @NonNull
  public final ImageView pinTick;

  @NonNull
  public final View pinView;

  @NonNull
  public final CustomTextView screenTitle;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final View toolbarBg;

  /**
   * A platform Switch, while the other type options are text views paired with tick images.
   */
  @NonNull
  public final Switch typeFingerprint;

  @NonNull
  public final CustomTextView typeNone;

  @NonNull
  public final CustomTextView typePassword;

  @NonNull
  public final CustomTextView typePasswordDesc;

  @NonNull
  public final CustomTextView typePin;

  @NonNull
  public final CustomTextView typePinDesc;

  @Bindable
  protected Boolean mIsPin;

  @Bindable
  protected Boolean mIsAppLockSet;

  @Bindable
  protected Boolean mShowNone;

  /**
   * _localFieldCount goes to the base class; each view argument is stored exactly as given.
   */
  protected FragmentConnectAppLockSetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backBtn, CustomTextView biometricsLabel,
      CustomTextView changePassword, Group changePasswordGroup, View changePasswordLine,
      CustomTextView changePin, Group changePinGroup, View changePinLine, Group noneGroup,
      ImageView noneTick, View noneView, ConstraintLayout parentLayout, Barrier passwordBarrier,
      ImageView passwordTick, View passwordView, Barrier pinBarrier, ImageView pinTick, View pinView,
      CustomTextView screenTitle, ConstraintLayout scrollviewChild, View toolbarBg,
      Switch typeFingerprint, CustomTextView typeNone, CustomTextView typePassword,
      CustomTextView typePasswordDesc, CustomTextView typePin, CustomTextView typePinDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.biometricsLabel = biometricsLabel;
    this.changePassword = changePassword;
    this.changePasswordGroup = changePasswordGroup;
    this.changePasswordLine = changePasswordLine;
    this.changePin = changePin;
    this.changePinGroup = changePinGroup;
    this.changePinLine = changePinLine;
    this.noneGroup = noneGroup;
    this.noneTick = noneTick;
    this.noneView = noneView;
    this.parentLayout = parentLayout;
    this.passwordBarrier = passwordBarrier;
    this.passwordTick = passwordTick;
    this.passwordView = passwordView;
    this.pinBarrier = pinBarrier;
    this.pinTick = pinTick;
    this.pinView = pinView;
    this.screenTitle = screenTitle;
    this.scrollviewChild = scrollviewChild;
    this.toolbarBg = toolbarBg;
    this.typeFingerprint = typeFingerprint;
    this.typeNone = typeNone;
    this.typePassword = typePassword;
    this.typePasswordDesc = typePasswordDesc;
    this.typePin = typePin;
    this.typePinDesc = typePinDesc;
  }

  /**
   * Abstract: the concrete binding for this layout decides how the value is stored and applied to
   * views.
   */
  public abstract void setIsPin(@Nullable Boolean isPin);

  @Nullable
  public Boolean getIsPin() {
    // Returns the stored value as is, null before any assignment.
    return mIsPin;
  }

  public abstract void setIsAppLockSet(@Nullable Boolean isAppLockSet);

  @Nullable
  public Boolean getIsAppLockSet() {
    return mIsAppLockSet;
  }

  public abstract void setShowNone(@Nullable Boolean showNone);

  @Nullable
  public Boolean getShowNone() {
    return mShowNone;
  }

  @NonNull
  public static FragmentConnectAppLockSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConnectAppLockSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes this layout's id to inflateInternal, which inflates it and returns the matching
    // concrete binding.
    return ViewDataBinding.<FragmentConnectAppLockSetBinding>inflateInternal(inflater, R.layout.fragment_connect_app_lock_set, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConnectAppLockSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConnectAppLockSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller places the root itself.
    return ViewDataBinding.<FragmentConnectAppLockSetBinding>inflateInternal(inflater, R.layout.fragment_connect_app_lock_set, null, false, component);
  }

  public static FragmentConnectAppLockSetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConnectAppLockSetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an existing view tree of this layout; the result is cast from ViewDataBinding.
    return (FragmentConnectAppLockSetBinding)bind(component, view, R.layout.fragment_connect_app_lock_set);
  }
}
