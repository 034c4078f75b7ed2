/*
 * Declares the data-binding contract for the file_attachment_template layout: an attachment list
 * and an untyped view model as bindable variables, with abstract setters left to a concrete
 * subclass. The static inflate and bind overloads pass the default binding component to
 * ViewDataBinding.inflateInternal or bind. The data-binding runtime then returns the subclass
 * registered for this layout id. The getters only return whatever the last setter call stored, so
 * both are null on a fresh binding until set.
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

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.AttachmentsModel;

import java.util.ArrayList;

public abstract class FileAttachmentTemplateBinding extends ViewDataBinding {
  /**
   * Filled only through setFileAttachments or setVariable with the fileAttachments id; stays null
   * until then.
   */
  @Bindable
  protected ArrayList<AttachmentsModel> mFileAttachments;

  @Bindable
  protected Object mViewmodel;

  /**
   * _localFieldCount is the number of observable fields the base class tracks for change
   * listeners.
   */
  protected FileAttachmentTemplateBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setFileAttachments(@Nullable ArrayList<AttachmentsModel> fileAttachments);

  @Nullable
  public ArrayList<AttachmentsModel> getFileAttachments() {
    return mFileAttachments;
  }

  public abstract void setViewmodel(@Nullable Object viewmodel);

  @Nullable
  public Object getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FileAttachmentTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overload fixes the component to DataBindingUtil's default, so most
    // callers never pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FileAttachmentTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FileAttachmentTemplateBinding>inflateInternal(inflater, R.layout.file_attachment_template, root, attachToRoot, component);
  }

  @NonNull
  public static FileAttachmentTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflation uses a null root and no attach, so the root's layout params are
    // unresolved until it is added to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FileAttachmentTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FileAttachmentTemplateBinding>inflateInternal(inflater, R.layout.file_attachment_template, null, false, component);
  }

  @NonNull
  public static FileAttachmentTemplateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FileAttachmentTemplateBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the runtime maps this layout id to a subclass of this type; a view
    // from another layout does not yield this binding.
    return (FileAttachmentTemplateBinding)bind(component, view, R.layout.file_attachment_template);
  }
}
