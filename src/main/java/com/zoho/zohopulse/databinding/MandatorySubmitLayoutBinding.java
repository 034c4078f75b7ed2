/*
 * Gives typed access to the mandatory_submit_layout views for data binding. Its static inflate and
 * bind factories pass DataBindingUtil's default component, or one given explicitly, to
 * ViewDataBinding's inflate and bind for this layout id. The dialog binding holds one of these as
 * its nested include and forwards invalidation, lifecycle owner and execution to it.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Abstract; the dialog binding receives a concrete instance at its slot 2 and casts it to this
 * type.
 */
public abstract class MandatorySubmitLayoutBinding extends ViewDataBinding {
  public final RelativeLayout backgroundLayout;

  public final CustomCheckBox checkIcon;

  public final CustomTextView mandatoryDescText;

  public final RelativeLayout mandatorySubmitRl;

  public final CustomTextView submitMandatoryRead;

  /**
   * The local field count goes to the base class; the five views are stored once and never
   * reassigned.
   */
  protected MandatorySubmitLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout backgroundLayout, CustomCheckBox checkIcon,
      CustomTextView mandatoryDescText, RelativeLayout mandatorySubmitRl,
      CustomTextView submitMandatoryRead) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundLayout = backgroundLayout;
    this.checkIcon = checkIcon;
    this.mandatoryDescText = mandatoryDescText;
    this.mandatorySubmitRl = mandatorySubmitRl;
    this.submitMandatoryRead = submitMandatoryRead;
  }

  public static MandatorySubmitLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // The default component is used when none is given; the deprecated overloads take one
    // explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MandatorySubmitLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<MandatorySubmitLayoutBinding>inflateInternal(inflater, R.layout.mandatory_submit_layout, root, attachToRoot, component);
  }

  public static MandatorySubmitLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MandatorySubmitLayoutBinding inflate(LayoutInflater inflater,
      Object component) {
    // With a null parent and attach set to false, the view is inflated on its own without parent
    // layout params.
    return ViewDataBinding.<MandatorySubmitLayoutBinding>inflateInternal(inflater, R.layout.mandatory_submit_layout, null, false, component);
  }

  public static MandatorySubmitLayoutBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MandatorySubmitLayoutBinding bind(View view, Object component) {
    // Binds a view tree already inflated from this layout instead of inflating a new one; the base
    // result is cast to this type.
    return (MandatorySubmitLayoutBinding)bind(component, view, R.layout.mandatory_submit_layout);
  }
}
