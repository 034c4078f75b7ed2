/*
 * Declares the data-binding shape of the conversation_comment_layout resource: five views fixed at
 * construction and two bindable variables, a click listener and an attachment-icon flag. The
 * setters for both variables are abstract and left to a subclass. Every static inflate and bind
 * method funnels into ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's
 * id, using DataBindingUtil's default component when none is given, and returns the result typed
 * as this class.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class ConversationCommentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView commentEditTxt;

  @NonNull
  public final RelativeLayout commentLayout;

  @NonNull
  public final LinearLayout commentRl;

  @NonNull
  public final ImageButton commentSendBtn;

  @NonNull
  public final ImageButton galleryOpenImgBtn;

  /**
   * getClickListener returns whatever this field holds, which is null until something assigns it.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * A boxed Boolean, so it has three states: true, false, or null before any assignment.
   */
  @Bindable
  protected Boolean mShowAttachmentIcon;

  /**
   * _localFieldCount is passed to ViewDataBinding, which sizes its tracking of observed variables
   * from it; the view arguments are stored as given.
   */
  protected ConversationCommentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView commentEditTxt, RelativeLayout commentLayout, LinearLayout commentRl,
      ImageButton commentSendBtn, ImageButton galleryOpenImgBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentEditTxt = commentEditTxt;
    this.commentLayout = commentLayout;
    this.commentRl = commentRl;
    this.commentSendBtn = commentSendBtn;
    this.galleryOpenImgBtn = galleryOpenImgBtn;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  public abstract void setShowAttachmentIcon(@Nullable Boolean showAttachmentIcon);

  @Nullable
  public Boolean getShowAttachmentIcon() {
    return mShowAttachmentIcon;
  }

  @NonNull
  public static ConversationCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, which is null unless the app has set one
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ConversationCommentLayoutBinding>inflateInternal(inflater, R.layout.conversation_comment_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ConversationCommentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConversationCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No root and no attaching, as in the one-argument overload that delegates here.
    return ViewDataBinding.<ConversationCommentLayoutBinding>inflateInternal(inflater, R.layout.conversation_comment_layout, null, false, component);
  }

  @NonNull
  public static ConversationCommentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConversationCommentLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the ViewDataBinding returned for this layout id to this class.
    return (ConversationCommentLayoutBinding)bind(component, view, R.layout.conversation_comment_layout);
  }
}
