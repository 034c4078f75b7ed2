/*
 * Declares the row binding for the downloaded_files_list_recycler layout. It exposes five views, a
 * file model and a view model as bindable variables. The static inflate and bind methods resolve
 * the concrete binding through the data-binding library using that layout id. The setters are
 * abstract, and the subclass that implements them triggers the rebinds.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.downloadedFile.DownloadedFilesModel;
import com.zoho.zohopulse.downloadedFile.DownloadedFilesViewModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class DownloadedFilesListRecyclerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView badgeGivenUsersTxt;

  @NonNull
  public final ImageView badgeImg;

  @NonNull
  public final CustomTextView badgeNameTxt;

  @NonNull
  public final CustomTextView badgeSizeTxt;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Set through setDownloadedFilesListModel and read by the subclass when binding the texts and
   * the image.
   */
  @Bindable
  protected DownloadedFilesModel mDownloadedFilesListModel;

  /**
   * Set through setDownloadedFilesViewModel. The subclass reads it when a click happens, not while
   * binding.
   */
  @Bindable
  protected DownloadedFilesViewModel mDownloadedFilesViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The view references
   * are stored as final fields so callers can reach them directly.
   */
  protected DownloadedFilesListRecyclerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView badgeGivenUsersTxt, ImageView badgeImg,
      CustomTextView badgeNameTxt, CustomTextView badgeSizeTxt, ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeGivenUsersTxt = badgeGivenUsersTxt;
    this.badgeImg = badgeImg;
    this.badgeNameTxt = badgeNameTxt;
    this.badgeSizeTxt = badgeSizeTxt;
    this.rootLayout = rootLayout;
  }

  public abstract void setDownloadedFilesListModel(
      @Nullable DownloadedFilesModel downloadedFilesListModel);

  @Nullable
  public DownloadedFilesModel getDownloadedFilesListModel() {
    return mDownloadedFilesListModel;
  }

  public abstract void setDownloadedFilesViewModel(
      @Nullable DownloadedFilesViewModel downloadedFilesViewModel);

  @Nullable
  public DownloadedFilesViewModel getDownloadedFilesViewModel() {
    return mDownloadedFilesViewModel;
  }

  @NonNull
  public static DownloadedFilesListRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the application-wide default binding component, which is null unless one was installed
    // through DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DownloadedFilesListRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same inflation with the default component. attachToRoot decides whether the inflated row is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DownloadedFilesListRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id lets the library pick the concrete class for this layout. The result is cast
    // to this abstract type.
    return ViewDataBinding.<DownloadedFilesListRecyclerBinding>inflateInternal(inflater, R.layout.downloaded_files_list_recycler, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DownloadedFilesListRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the layout's root becomes the binding's
    // root.
    return ViewDataBinding.<DownloadedFilesListRecyclerBinding>inflateInternal(inflater, R.layout.downloaded_files_list_recycler, null, false, component);
  }

  @NonNull
  public static DownloadedFilesListRecyclerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DownloadedFilesListRecyclerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already-inflated view. The layout id is passed so the library can check and map
    // that view tree to this binding.
    return (DownloadedFilesListRecyclerBinding)bind(component, view, R.layout.downloaded_files_list_recycler);
  }
}
