/*
 * Declares the data-binding class for the pin-post layout, which holds typed fields for the
 * toolbar, title texts, an expiry-date row and a radio group with all-time and select-time
 * choices. It carries two bindable variables, isComment and pinViewModel. Every inflate and bind
 * overload routes to ViewDataBinding with R.layout.pin_post_layout, using DataBindingUtil's
 * default component unless one is passed. The setters are abstract, so a concrete subclass
 * supplies how each variable is stored and pushed into the views.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.pinpost.PinViewModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class PinPostLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton allTime;

  @NonNull
  public final CustomTextView createActionText;

  @NonNull
  public final CustomTextView descText;

  @NonNull
  public final CustomTextView expiryDate;

  @NonNull
  public final CustomTextView expiryDateTitle;

  @NonNull
  public final CustomTextView pinSubHeading;

  @NonNull
  public final RadioGroup radioGrp;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RelativeLayout selectDateLayout;

  @NonNull
  public final RadioButton selectTime;

  @NonNull
  public final CustomTextView titleText;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final RelativeLayout toolbarL;

  @NonNull
  public final CustomTextView toolbarSubtitle;

  @NonNull
  public final CustomTextView toolbarTitle;

  /**
   * Boolean wrapper rather than boolean, so it stays null until setIsComment is called.
   */
  @Bindable
  protected Boolean mIsComment;

  /**
   * Null until setPinViewModel is called. getPinViewModel returns whatever was last stored here.
   */
  @Bindable
  protected PinViewModel mPinViewModel;

  /**
   * _localFieldCount and _bindingComponent go straight to ViewDataBinding, and the view fields are
   * assigned only from the arguments.
   */
  protected PinPostLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton allTime, CustomTextView createActionText, CustomTextView descText,
      CustomTextView expiryDate, CustomTextView expiryDateTitle, CustomTextView pinSubHeading,
      RadioGroup radioGrp, ConstraintLayout rootLayout, RelativeLayout selectDateLayout,
      RadioButton selectTime, CustomTextView titleText, Toolbar toolBar, RelativeLayout toolbarL,
      CustomTextView toolbarSubtitle, CustomTextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allTime = allTime;
    this.createActionText = createActionText;
    this.descText = descText;
    this.expiryDate = expiryDate;
    this.expiryDateTitle = expiryDateTitle;
    this.pinSubHeading = pinSubHeading;
    this.radioGrp = radioGrp;
    this.rootLayout = rootLayout;
    this.selectDateLayout = selectDateLayout;
    this.selectTime = selectTime;
    this.titleText = titleText;
    this.toolBar = toolBar;
    this.toolbarL = toolbarL;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Abstract, so the storing of mIsComment and any view refresh it triggers come from the
   * subclass.
   */
  public abstract void setIsComment(@Nullable Boolean isComment);

  @Nullable
  public Boolean getIsComment() {
    // Returns the stored field directly, which is null before any setIsComment call.
    return mIsComment;
  }

  public abstract void setPinViewModel(@Nullable PinViewModel pinViewModel);

  @Nullable
  public PinViewModel getPinViewModel() {
    return mPinViewModel;
  }

  @NonNull
  public static PinPostLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, so callers without a custom component use this
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PinPostLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.pin_post_layout under root and returns the matching
    // binding, cast to this type by the explicit type argument.
    return ViewDataBinding.<PinPostLayoutBinding>inflateInternal(inflater, R.layout.pin_post_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PinPostLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, via the component overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PinPostLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same inflation with a null parent and attachToRoot false, so the returned root is detached.
    return ViewDataBinding.<PinPostLayoutBinding>inflateInternal(inflater, R.layout.pin_post_layout, null, false, component);
  }

  @NonNull
  public static PinPostLayoutBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PinPostLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls ViewDataBinding's static bind with this layout id. The result is cast, so the view
    // must come from pin_post_layout.
    return (PinPostLayoutBinding)bind(component, view, R.layout.pin_post_layout);
  }
}
