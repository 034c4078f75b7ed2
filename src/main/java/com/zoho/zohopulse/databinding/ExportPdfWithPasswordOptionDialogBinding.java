/*
 * Holds typed references to the views of export_pdf_with_password_option_dialog and a bindable
 * ExportWithPassViewModel slot, for a layout that uses data binding. Callers build an instance
 * through the static factories, which go through ViewDataBinding with this layout resource, then
 * hand a model to setViewModel on the returned object. getViewModel only reads back mViewModel.
 * The subclass that implements setViewModel decides how the model reaches the views.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.exportaspdf.ExportWithPassViewModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Abstract, so instances only come from the concrete binding the data binding library creates for
 * this layout.
 */
public abstract class ExportPdfWithPasswordOptionDialogBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView cancelBtn;

  @NonNull
  public final TextInputLayout confirmLayoutTextInput;

  @NonNull
  public final TextInputEditText confirmPasswordEditTextValue;

  @NonNull
  public final CustomTextView exportBtn;

  @NonNull
  public final View extraSpace;

  @NonNull
  public final CustomTextView languageTitle;

  @NonNull
  public final ConstraintLayout parentConstraintLayout;

  @NonNull
  public final TextInputEditText passwordEditTextValue;

  @NonNull
  public final TextInputLayout passwordTextInput;

  @NonNull
  public final View topDashView;

  @NonNull
  public final View view;

  /**
   * Protected so the implementing subclass can store the model; getViewModel returns null while
   * nothing has been stored.
   */
  @Bindable
  protected ExportWithPassViewModel mViewModel;

  /**
   * View arguments are assigned to the final fields in exactly this parameter order, so the
   * subclass must pass them in that order.
   */
  protected ExportPdfWithPasswordOptionDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView cancelBtn, TextInputLayout confirmLayoutTextInput,
      TextInputEditText confirmPasswordEditTextValue, CustomTextView exportBtn, View extraSpace,
      CustomTextView languageTitle, ConstraintLayout parentConstraintLayout,
      TextInputEditText passwordEditTextValue, TextInputLayout passwordTextInput, View topDashView,
      View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.confirmLayoutTextInput = confirmLayoutTextInput;
    this.confirmPasswordEditTextValue = confirmPasswordEditTextValue;
    this.exportBtn = exportBtn;
    this.extraSpace = extraSpace;
    this.languageTitle = languageTitle;
    this.parentConstraintLayout = parentConstraintLayout;
    this.passwordEditTextValue = passwordEditTextValue;
    this.passwordTextInput = passwordTextInput;
    this.topDashView = topDashView;
    this.view = view;
  }

  /**
   * A null model is permitted by the annotation.
   */
  public abstract void setViewModel(@Nullable ExportWithPassViewModel viewModel);

  @Nullable
  public ExportWithPassViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the caller adds the returned
   * view; the default component is passed.
   */
  @NonNull
  public static ExportPdfWithPasswordOptionDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ExportPdfWithPasswordOptionDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The explicit type argument types the result as this binding, so no cast is needed here.
    return ViewDataBinding.<ExportPdfWithPasswordOptionDialogBinding>inflateInternal(inflater, R.layout.export_pdf_with_password_option_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ExportPdfWithPasswordOptionDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, as dialogs that set their content view later need.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ExportPdfWithPasswordOptionDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and false attach are hard-coded, so the returned root carries no layout
    // parameters from a parent.
    return ViewDataBinding.<ExportPdfWithPasswordOptionDialogBinding>inflateInternal(inflater, R.layout.export_pdf_with_password_option_dialog, null, false, component);
  }

  public static ExportPdfWithPasswordOptionDialogBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExportPdfWithPasswordOptionDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The static bind returns a ViewDataBinding, so the result is cast to this layout's binding
    // type.
    return (ExportPdfWithPasswordOptionDialogBinding)bind(component, view, R.layout.export_pdf_with_password_option_dialog);
  }
}
