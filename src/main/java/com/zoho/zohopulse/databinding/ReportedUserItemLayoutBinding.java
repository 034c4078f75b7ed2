/*
 * Gives typed access to the six views of the reported_user_item_layout and holds two bindable
 * variables, a ReportedUsers item and a ReportedEntityViewModel. The static inflate and bind
 * methods create an instance through ViewDataBinding, which returns the concrete subclass that
 * implements the setters and applies the variables to the views.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.reportAction.model.ReportedUsers;
import com.zoho.zohopulse.main.reportAction.ui.ReportedEntityViewModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class ReportedUserItemLayoutBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor from the inflated hierarchy and is
   * declared non-null.
   */
  @NonNull
  public final Space bottomMarginSpace;

  @NonNull
  public final CustomTextView reportDetail;

  @NonNull
  public final CustomTextView reportMsg;

  @NonNull
  public final CustomTextView reportTime;

  @NonNull
  public final CircularImageView userImg;

  @NonNull
  public final View viewBottom;

  /**
   * Both variables start null and change only through the abstract setters; the getters return the
   * last value stored.
   */
  @Bindable
  protected ReportedUsers mItem;

  @Bindable
  protected ReportedEntityViewModel mViewModel;

  /**
   * Only stores the views already located by the caller; _localFieldCount goes to the base class
   * unchanged.
   */
  protected ReportedUserItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Space bottomMarginSpace, CustomTextView reportDetail,
      CustomTextView reportMsg, CustomTextView reportTime, CircularImageView userImg,
      View viewBottom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomMarginSpace = bottomMarginSpace;
    this.reportDetail = reportDetail;
    this.reportMsg = reportMsg;
    this.reportTime = reportTime;
    this.userImg = userImg;
    this.viewBottom = viewBottom;
  }

  public abstract void setItem(@Nullable ReportedUsers item);

  @Nullable
  public ReportedUsers getItem() {
    return mItem;
  }

  public abstract void setViewModel(@Nullable ReportedEntityViewModel viewModel);

  @Nullable
  public ReportedEntityViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component; when attachToRoot is true the row is added to root,
   * otherwise root only supplies layout parameters.
   */
  @NonNull
  public static ReportedUserItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ReportedUserItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates by layout id and lets ViewDataBinding create the registered binding for it;
    // component may be null.
    return ViewDataBinding.<ReportedUserItemLayoutBinding>inflateInternal(inflater, R.layout.reported_user_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ReportedUserItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ReportedUserItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same inflation with no parent, so the root is detached and gets no parent layout parameters.
    return ViewDataBinding.<ReportedUserItemLayoutBinding>inflateInternal(inflater, R.layout.reported_user_item_layout, null, false, component);
  }

  /**
   * Attaches a binding to a view that is already the root of an inflated
   * reported_user_item_layout.
   */
  public static ReportedUserItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ReportedUserItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view from this layout, because the binding is looked up by that
    // layout id.
    return (ReportedUserItemLayoutBinding)bind(component, view, R.layout.reported_user_item_layout);
  }
}
