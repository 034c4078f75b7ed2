/*
 * Declares the abstract binding for the lock-screen passcode layout. It holds one non-null
 * reference per exposed view and three nullable Boolean variables: isPin, isCurrentTypePin and
 * isEdit. A subclass implements their setters, and the getters return the stored values. Every
 * static inflate and bind method reaches the layout R.layout.fragment_lock_screen; the overloads
 * without a component pass DataBindingUtil.getDefaultComponent() into the ones that take one. The
 * constructor only stores the views it is handed, so they must already be resolved when it runs.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Callers obtain an instance through inflate or bind rather than the protected constructor, and
 * the subclass supplies the setter bodies.
 */
public abstract class FragmentLockScreenBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final CustomTextView changeNewHint;

  @NonNull
  public final CustomTextView changeReneterHint;

  @NonNull
  public final ConstraintLayout childLayout;

  @NonNull
  public final CustomTextView currentHint;

  @NonNull
  public final CustomEditText currentPasscode;

  @NonNull
  public final CustomTextView errorHint;

  @NonNull
  public final ViewFlipper freshHint;

  @NonNull
  public final ViewFlipper freshPasscodeText;

  @NonNull
  public final ViewFlipper hint;

  @NonNull
  public final Barrier hintBarrier;

  @NonNull
  public final CustomEditText newChangePasscode;

  @NonNull
  public final CustomTextView newHint;

  @NonNull
  public final CustomEditText newPasscode;

  @NonNull
  public final Barrier passcodeBarrier;

  @NonNull
  public final Barrier passcodeBarrierEnd;

  @NonNull
  public final Barrier passcodeBarrierStart;

  @NonNull
  public final CustomTextView passcodeHint;

  @NonNull
  public final ViewFlipper passcodeText;

  @NonNull
  public final CustomTextView positiveBtn;

  @NonNull
  public final CustomEditText reenterChangePasscode;

  @NonNull
  public final CustomEditText reenterPasscode;

  @NonNull
  public final CustomTextView reneterHint;

  @NonNull
  public final View toolbarBg;

  /**
   * Selects PIN wording over password wording for the new and re-enter fields; stays null until
   * its setter runs, and the getter hands back null as is.
   */
  @Bindable
  protected Boolean mIsPin;

  /**
   * Governs only the current-passcode prompt and field, while mIsPin governs the new and re-enter
   * ones, so the two can differ.
   */
  @Bindable
  protected Boolean mIsCurrentTypePin;

  /**
   * Switches between the edit views and the fresh-passcode views.
   */
  @Bindable
  protected Boolean mIsEdit;

  /**
   * _localFieldCount goes straight to the superclass; each view argument is stored once in a final
   * field that never changes afterward.
   */
  protected FragmentLockScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, CustomTextView changeNewHint, CustomTextView changeReneterHint,
      ConstraintLayout childLayout, CustomTextView currentHint, CustomEditText currentPasscode,
      CustomTextView errorHint, ViewFlipper freshHint, ViewFlipper freshPasscodeText,
      ViewFlipper hint, Barrier hintBarrier, CustomEditText newChangePasscode,
      CustomTextView newHint, CustomEditText newPasscode, Barrier passcodeBarrier,
      Barrier passcodeBarrierEnd, Barrier passcodeBarrierStart, CustomTextView passcodeHint,
      ViewFlipper passcodeText, CustomTextView positiveBtn, CustomEditText reenterChangePasscode,
      CustomEditText reenterPasscode, CustomTextView reneterHint, View toolbarBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.changeNewHint = changeNewHint;
    this.changeReneterHint = changeReneterHint;
    this.childLayout = childLayout;
    this.currentHint = currentHint;
    this.currentPasscode = currentPasscode;
    this.errorHint = errorHint;
    this.freshHint = freshHint;
    this.freshPasscodeText = freshPasscodeText;
    this.hint = hint;
    this.hintBarrier = hintBarrier;
    this.newChangePasscode = newChangePasscode;
    this.newHint = newHint;
    this.newPasscode = newPasscode;
    this.passcodeBarrier = passcodeBarrier;
    this.passcodeBarrierEnd = passcodeBarrierEnd;
    this.passcodeBarrierStart = passcodeBarrierStart;
    this.passcodeHint = passcodeHint;
    this.passcodeText = passcodeText;
    this.positiveBtn = positiveBtn;
    this.reenterChangePasscode = reenterChangePasscode;
    this.reenterPasscode = reenterPasscode;
    this.reneterHint = reneterHint;
    this.toolbarBg = toolbarBg;
  }

  /**
   * No body here; the subclass stores the value, marks it dirty and asks for a rebind.
   */
  public abstract void setIsPin(@Nullable Boolean isPin);

  @Nullable
  public Boolean getIsPin() {
    return mIsPin;
  }

  public abstract void setIsCurrentTypePin(@Nullable Boolean isCurrentTypePin);

  @Nullable
  public Boolean getIsCurrentTypePin() {
    return mIsCurrentTypePin;
  }

  public abstract void setIsEdit(@Nullable Boolean isEdit);

  @Nullable
  public Boolean getIsEdit() {
    return mIsEdit;
  }

  /**
   * root, when given, supplies layout parameters, and attachToRoot decides whether the inflated
   * views are added to it.
   */
  @NonNull
  public static FragmentLockScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLockScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLockScreenBinding>inflateInternal(inflater, R.layout.fragment_lock_screen, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view itself.
   */
  @NonNull
  public static FragmentLockScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLockScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLockScreenBinding>inflateInternal(inflater, R.layout.fragment_lock_screen, null, false, component);
  }

  /**
   * Binds to an already inflated fragment_lock_screen view using the default component.
   */
  public static FragmentLockScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLockScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass bind result is cast to this type for the lock-screen layout id; the view
    // should be that layout's root.
    return (FragmentLockScreenBinding)bind(component, view, R.layout.fragment_lock_screen);
  }
}
