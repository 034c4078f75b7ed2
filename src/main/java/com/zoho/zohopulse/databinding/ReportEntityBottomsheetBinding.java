/*
 * Declares the typed view holder for the report bottom sheet layout, with eleven view references
 * and a bindable ReportEntityViewModel slot. The static inflate and bind factories all pass
 * R.layout.report_entity_bottomsheet to the data binding library, which returns the concrete
 * subclass. That subclass implements setViewModel to store the model and schedule a rebind, while
 * getViewModel only reads the stored field.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.reportPostAndUser.ui.ReportEntityViewModel;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class ReportEntityBottomsheetBinding extends ViewDataBinding {
  public final ScrollView bottomSheet;

  public final CustomTextView cancelBtn;

  public final View extraSpace;

  public final CustomTextView limitTxt;

  public final ConstraintLayout parentConstraintLayout;

  public final CustomTextView reportBtn;

  public final CustomEditText reportMsg;

  public final CustomTextView reportTitle;

  public final View topDashView;

  public final View view;

  public final View viewBottom;

  @Bindable
  protected ReportEntityViewModel mViewModel;

  /**
   * Receives views already located by the subclass; _localFieldCount is the number of observable
   * values the subclass tracks, which is one there: the message LiveData.
   */
  protected ReportEntityBottomsheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ScrollView bottomSheet, CustomTextView cancelBtn, View extraSpace,
      CustomTextView limitTxt, ConstraintLayout parentConstraintLayout, CustomTextView reportBtn,
      CustomEditText reportMsg, CustomTextView reportTitle, View topDashView, View view,
      View viewBottom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheet = bottomSheet;
    this.cancelBtn = cancelBtn;
    this.extraSpace = extraSpace;
    this.limitTxt = limitTxt;
    this.parentConstraintLayout = parentConstraintLayout;
    this.reportBtn = reportBtn;
    this.reportMsg = reportMsg;
    this.reportTitle = reportTitle;
    this.topDashView = topDashView;
    this.view = view;
    this.viewBottom = viewBottom;
  }

  /**
   * Call this rather than assigning mViewModel, since only the implementation marks its dirty bit
   * and requests a rebind.
   */
  public abstract void setViewModel(ReportEntityViewModel viewModel);

  public ReportEntityViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component; root only supplies layout parameters unless attachToRoot
   * is true, in which case the inflated views are also added to it.
   */
  public static ReportEntityBottomsheetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReportEntityBottomsheetBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ReportEntityBottomsheetBinding>inflateInternal(inflater, R.layout.report_entity_bottomsheet, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no parent layout parameters and is not attached
   * anywhere.
   */
  public static ReportEntityBottomsheetBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReportEntityBottomsheetBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<ReportEntityBottomsheetBinding>inflateInternal(inflater, R.layout.report_entity_bottomsheet, null, false, component);
  }

  public static ReportEntityBottomsheetBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReportEntityBottomsheetBinding bind(View view, Object component) {
    // The view must come from report_entity_bottomsheet for this cast to hold.
    return (ReportEntityBottomsheetBinding)bind(component, view, R.layout.report_entity_bottomsheet);
  }
}
