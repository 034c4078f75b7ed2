/*
 * Declares the data-bound view holder for an attachment's details row: file type image, name,
 * size, and download and delete buttons, plus a bindable attachment model. Concrete subclasses
 * implement setAttachment and write the model into these views. Every inflate and bind overload
 * funnels into ViewDataBinding.inflateInternal or ViewDataBinding.bind with the
 * attached_file_view_details layout, using the default binding component unless one is passed.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.AttachmentsModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class AttachedFileViewDetailsBinding extends ViewDataBinding {

  @NonNull
  public final ImageView deleteFile;

  @NonNull
  public final ImageView downloadFile;

  @NonNull
  public final RelativeLayout fileDetailsLayout;

  @NonNull
  public final RelativeLayout fileDetailsNameSizeLayout;

  @NonNull
  public final CustomTextView fileName;

  @NonNull
  public final LinearLayout fileOptionLayout;

  @NonNull
  public final CustomTextView fileSize;

  @NonNull
  public final ImageView fileTypeImg;

  /**
   * Last model given to setAttachment; it stays null until one is set.
   */
  @Bindable
  protected AttachmentsModel mAttachment;

  /**
   * _localFieldCount tells the base class how many observable fields this binding tracks; the view
   * arguments are stored as given.
   */
  protected AttachedFileViewDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      @NonNull ImageView deleteFile, @NonNull ImageView downloadFile,
      @NonNull RelativeLayout fileDetailsLayout, @NonNull RelativeLayout fileDetailsNameSizeLayout,
      @NonNull CustomTextView fileName, @NonNull LinearLayout fileOptionLayout,
      @NonNull CustomTextView fileSize, @NonNull ImageView fileTypeImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteFile = deleteFile;
    this.downloadFile = downloadFile;
    this.fileDetailsLayout = fileDetailsLayout;
    this.fileDetailsNameSizeLayout = fileDetailsNameSizeLayout;
    this.fileName = fileName;
    this.fileOptionLayout = fileOptionLayout;
    this.fileSize = fileSize;
    this.fileTypeImg = fileTypeImg;
  }

  /**
   * Implemented by the concrete subclass, which stores the model and schedules the views to be
   * updated.
   */
  public abstract void setAttachment(@Nullable AttachmentsModel attachment);

  @Nullable
  public AttachmentsModel getAttachment() {
    return mAttachment;
  }

  @NonNull
  public static AttachedFileViewDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, so calls without one match calls that pass
    // it explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AttachedFileViewDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; the cast assumes that layout
    // maps to this class.
    return (AttachedFileViewDetailsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.attached_file_view_details, root, attachToRoot, component);
  }

  @NonNull
  public static AttachedFileViewDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, through the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AttachedFileViewDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (AttachedFileViewDetailsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.attached_file_view_details, null, false, component);
  }

  public static AttachedFileViewDetailsBinding bind(@NonNull View view) {
    // Binds an already inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttachedFileViewDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind builds the binding for a view inflated from this layout; the cast to
    // this type assumes the layout ID matches.
    return (AttachedFileViewDetailsBinding)ViewDataBinding.bind(component, view, R.layout.attached_file_view_details);
  }
}
