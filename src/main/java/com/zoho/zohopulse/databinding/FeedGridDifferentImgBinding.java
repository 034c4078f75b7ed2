/*
 * Declares the data-binding contract for the feed_grid_different_img layout: one LinearLayout view
 * and two bindable variables, a comment-image flag and a list of attachments. The setters are
 * abstract; the generated subclass implements them to store the value and schedule a rebind, while
 * the getters here return whatever was last stored. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding's bind, either with the default binding
 * component or with one the caller supplies.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.AttachmentsModel;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public abstract class FeedGridDifferentImgBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout feedGridImgLayout;

  /**
   * This stays null until setIsCommentImage is called, and null is passed on to the binding
   * adapter as it is.
   */
  @Bindable
  protected Boolean mIsCommentImage;

  /**
   * This holds the caller's list reference exactly as it was passed to the setter.
   */
  @Bindable
  protected ArrayList<AttachmentsModel> mImageAttachments;

  protected FeedGridDifferentImgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout feedGridImgLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feedGridImgLayout = feedGridImgLayout;
  }

  public abstract void setIsCommentImage(@Nullable Boolean isCommentImage);

  @Nullable
  public Boolean getIsCommentImage() {
    return mIsCommentImage;
  }

  public abstract void setImageAttachments(@Nullable ArrayList<AttachmentsModel> imageAttachments);

  @Nullable
  public ArrayList<AttachmentsModel> getImageAttachments() {
    return mImageAttachments;
  }

  @NonNull
  public static FeedGridDifferentImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parameterless overloads take the component from DataBindingUtil.getDefaultComponent and
    // delegate to the deprecated overloads that accept an explicit component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedGridDifferentImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FeedGridDifferentImgBinding>inflateInternal(inflater, R.layout.feed_grid_different_img, root, attachToRoot, component);
  }

  @NonNull
  public static FeedGridDifferentImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedGridDifferentImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the new root is returned detached.
    return ViewDataBinding.<FeedGridDifferentImgBinding>inflateInternal(inflater, R.layout.feed_grid_different_img, null, false, component);
  }

  @NonNull
  public static FeedGridDifferentImgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedGridDifferentImgBinding bind(@NonNull View view, @Nullable Object component) {
    // Maps the already inflated view to its binding for this layout id and casts the result to
    // this type.
    return (FeedGridDifferentImgBinding)bind(component, view, R.layout.feed_grid_different_img);
  }
}
