/*
 * Declares the data-bound view of the attachment option list: a ConstraintLayout root holding a
 * gallery RecyclerView, plus one bindable TaskSingleStreamModel variable. The inflate and bind
 * overloads that take no component fill in DataBindingUtil's default component and delegate to the
 * overloads that take one. Those call inflateInternal or bind for this layout and cast the result
 * to this type. Setting the model is left abstract so the concrete binding can mark itself dirty
 * and schedule a rebind.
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
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.tasks.TaskSingleStreamModel;

public abstract class AttachmentOptionListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView galleryRecView;

  @NonNull
  public final ConstraintLayout outerLayout;

  /**
   * Backs getTaskSingleStreamModel. The setter in the subclass writes it, and it may be null.
   */
  @Bindable
  protected TaskSingleStreamModel mTaskSingleStreamModel;

  protected AttachmentOptionListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      @NonNull RecyclerView galleryRecView, @NonNull ConstraintLayout outerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.galleryRecView = galleryRecView;
    this.outerLayout = outerLayout;
  }

  public abstract void setTaskSingleStreamModel(@Nullable TaskSingleStreamModel taskSingleStreamModel);

  @Nullable
  public TaskSingleStreamModel getTaskSingleStreamModel() {
    return mTaskSingleStreamModel;
  }

  @NonNull
  public static AttachmentOptionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentOptionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the attachment option list layout and returns its binding. root and
    // attachToRoot behave as they do for LayoutInflater.inflate.
    return ViewDataBinding.<AttachmentOptionListBinding>inflateInternal(inflater, R.layout.attachment_option_list, root, attachToRoot, component);
  }

  @NonNull
  public static AttachmentOptionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentOptionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AttachmentOptionListBinding>inflateInternal(inflater, R.layout.attachment_option_list, null, false, component);
  }

  @NonNull
  public static AttachmentOptionListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentOptionListBinding bind(@NonNull View view, @Nullable Object component) {
    // bind builds the binding for an already inflated view from this layout's id. The cast assumes
    // the view came from this layout.
    return (AttachmentOptionListBinding)bind(component, view, R.layout.attachment_option_list);
  }
}
