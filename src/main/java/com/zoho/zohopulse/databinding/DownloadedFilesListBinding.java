/*
 * Declares the views of R.layout.downloaded_files_list and a bindable DownloadedFilesViewModel,
 * for use with data binding instead of plain view lookups. The class is abstract: inflate and bind
 * delegate to ViewDataBinding, which returns the concrete binding for the layout, and that binding
 * fills the view fields through the protected constructor. Callers supply a view model through
 * setViewModel, which the concrete subclass implements, and getViewModel returns whatever
 * mViewModel holds. The overloads without a component use DataBindingUtil's default component; the
 * deprecated ones take a component explicitly.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.downloadedFile.DownloadedFilesViewModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class DownloadedFilesListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final Group errorMsgLayout;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final ConstraintLayout parentConstraintLayout;

  @NonNull
  public final RecyclerView pointRecyclerView;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final RelativeLayout toolbarL;

  @NonNull
  public final CustomTextView toolbarSubtitle;

  @NonNull
  public final CustomTextView toolbarTitle;

  @NonNull
  public final CustomTextView warningMsgTxt;

  @Bindable
  protected DownloadedFilesViewModel mViewModel;

  /**
   * _bindingComponent, _root and _localFieldCount are passed to ViewDataBinding, and each view
   * argument is stored unchanged in its public field.
   */
  protected DownloadedFilesListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView blankStateImage, Group errorMsgLayout, ProgressBar loadingSpinner,
      ConstraintLayout parentConstraintLayout, RecyclerView pointRecyclerView, Toolbar toolBar,
      RelativeLayout toolbarL, CustomTextView toolbarSubtitle, CustomTextView toolbarTitle,
      CustomTextView warningMsgTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blankStateImage = blankStateImage;
    this.errorMsgLayout = errorMsgLayout;
    this.loadingSpinner = loadingSpinner;
    this.parentConstraintLayout = parentConstraintLayout;
    this.pointRecyclerView = pointRecyclerView;
    this.toolBar = toolBar;
    this.toolbarL = toolbarL;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarTitle = toolbarTitle;
    this.warningMsgTxt = warningMsgTxt;
  }

  /**
   * Abstract here; the concrete binding for the layout provides the body that accepts the view
   * model.
   */
  public abstract void setViewModel(@Nullable DownloadedFilesViewModel viewModel);

  @Nullable
  public DownloadedFilesViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static DownloadedFilesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, using DataBindingUtil's default component. Unlike the
    // plain view bindings, attachToRoot is handed straight to the library.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DownloadedFilesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates downloaded_files_list and returns its binding; the type argument
    // fixes the result as this class.
    return ViewDataBinding.<DownloadedFilesListBinding>inflateInternal(inflater, R.layout.downloaded_files_list, root, attachToRoot, component);
  }

  @NonNull
  public static DownloadedFilesListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DownloadedFilesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the inflated view stays detached from any parent.
    return ViewDataBinding.<DownloadedFilesListBinding>inflateInternal(inflater, R.layout.downloaded_files_list, null, false, component);
  }

  public static DownloadedFilesListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DownloadedFilesListBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding to build for view, and the result is cast
    // to this type.
    return (DownloadedFilesListBinding)bind(component, view, R.layout.downloaded_files_list);
  }
}
