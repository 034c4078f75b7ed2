/*
 * Holds typed references to the views of the mandatory_read_dialog_layout resource, including a
 * nested binding for the included submit layout, and provides static factories that either inflate
 * that layout or attach to an existing view. The overloads without a component pass
 * DataBindingUtil's default component to their deprecated counterparts. Those counterparts call
 * ViewDataBinding's inflateInternal or bind with this layout id. A concrete subclass fills every
 * final field once, through the protected constructor.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Abstract, so callers hold this type while the instance is a subclass such as
 * MandatoryReadDialogLayoutBindingImpl, which supplies the mapped views.
 */
public abstract class MandatoryReadDialogLayoutBinding extends ViewDataBinding {
  public final CustomTextView acknowledgeMessage;

  public final CustomEditText acknowledgeMessageDesc;

  public final CustomTextView buttonText;

  public final CustomEditText buttonTextDesc;

  public final ImageView closeBtn;

  public final RecyclerView colorList;

  public final CustomTextView enableMandatoryRead;

  public final SwitchCompat enableMandatorySwitch;

  public final Group group;

  public final CustomTextView mandatoryReadAcknowledgeMessageText;

  public final ConstraintLayout mandatoryReadLayout;

  /**
   * This is a binding object, not a view; the checkbox and texts inside the include are reached
   * through its own fields.
   */
  public final MandatorySubmitLayoutBinding mandatorySubmitIncludeLayout;

  /**
   * The RelativeLayout that hosts the include, kept separate from the nested binding above.
   */
  public final RelativeLayout mandatorySubmitLayout;

  public final RelativeLayout notificationSettingEnableLay;

  public final CustomTextView previewText;

  public final CustomTextView resetBtn;

  public final CustomTextView saveBtn;

  public final CustomTextView textColor;

  public final RelativeLayout titleActionLayout;

  /**
   * The base class uses _localFieldCount to size the observable slots it tracks; the subclass
   * passes 1 for the nested submit binding. Views are matched by position, so a subclass must pass
   * them in exactly this parameter order.
   */
  protected MandatoryReadDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView acknowledgeMessage, CustomEditText acknowledgeMessageDesc,
      CustomTextView buttonText, CustomEditText buttonTextDesc, ImageView closeBtn,
      RecyclerView colorList, CustomTextView enableMandatoryRead,
      SwitchCompat enableMandatorySwitch, Group group,
      CustomTextView mandatoryReadAcknowledgeMessageText, ConstraintLayout mandatoryReadLayout,
      MandatorySubmitLayoutBinding mandatorySubmitIncludeLayout,
      RelativeLayout mandatorySubmitLayout, RelativeLayout notificationSettingEnableLay,
      CustomTextView previewText, CustomTextView resetBtn, CustomTextView saveBtn,
      CustomTextView textColor, RelativeLayout titleActionLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acknowledgeMessage = acknowledgeMessage;
    this.acknowledgeMessageDesc = acknowledgeMessageDesc;
    this.buttonText = buttonText;
    this.buttonTextDesc = buttonTextDesc;
    this.closeBtn = closeBtn;
    this.colorList = colorList;
    this.enableMandatoryRead = enableMandatoryRead;
    this.enableMandatorySwitch = enableMandatorySwitch;
    this.group = group;
    this.mandatoryReadAcknowledgeMessageText = mandatoryReadAcknowledgeMessageText;
    this.mandatoryReadLayout = mandatoryReadLayout;
    this.mandatorySubmitIncludeLayout = mandatorySubmitIncludeLayout;
    this.mandatorySubmitLayout = mandatorySubmitLayout;
    this.notificationSettingEnableLay = notificationSettingEnableLay;
    this.previewText = previewText;
    this.resetBtn = resetBtn;
    this.saveBtn = saveBtn;
    this.textColor = textColor;
    this.titleActionLayout = titleActionLayout;
  }

  public static MandatoryReadDialogLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Even when attachToRoot is false, root still supplies layout params to the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MandatoryReadDialogLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The layout id fixes which XML is inflated, and the type argument types the returned binding.
    return ViewDataBinding.<MandatoryReadDialogLayoutBinding>inflateInternal(inflater, R.layout.mandatory_read_dialog_layout, root, attachToRoot, component);
  }

  public static MandatoryReadDialogLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MandatoryReadDialogLayoutBinding inflate(LayoutInflater inflater,
      Object component) {
    // No parent is given, so the view is inflated detached and without parent layout params.
    return ViewDataBinding.<MandatoryReadDialogLayoutBinding>inflateInternal(inflater, R.layout.mandatory_read_dialog_layout, null, false, component);
  }

  public static MandatoryReadDialogLayoutBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MandatoryReadDialogLayoutBinding bind(View view,
      Object component) {
    // Binds a view tree that was already inflated from this layout instead of inflating a new one,
    // then casts the base result to this type.
    return (MandatoryReadDialogLayoutBinding)bind(component, view, R.layout.mandatory_read_dialog_layout);
  }
}
