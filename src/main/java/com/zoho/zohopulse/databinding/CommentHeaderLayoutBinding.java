/*
 * Serves as the abstract data-binding base for the comment header layout. It exposes eight views
 * as final fields and seven nullable bound values: a list size, a header color, a private comment
 * count, and four flags. Every setter is abstract, while each getter just returns the matching
 * protected field. Creation goes through inflate overloads that hand the layout id to
 * ViewDataBinding.inflateInternal, or through bind, which casts what ViewDataBinding.bind returns.
 * Overloads without a component argument use DataBindingUtil's default component.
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
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class CommentHeaderLayoutBinding extends ViewDataBinding {
  /**
   * These are boxed types, so null is a valid value. Each getter returns null until a subclass
   * setter writes the field.
   */
  @Bindable
  protected Integer mListSize;

  @Bindable
  protected Integer mCommentHeaderColor;

  @Bindable
  protected Integer mPrivateCommentCount;

  @Bindable
  protected Boolean mShowHeader;

  @Bindable
  protected Boolean mShowPrivateCommentCount;

  @Bindable
  protected Boolean mShowSortingOptions;

  @Bindable
  protected Boolean mIsSdkMode;

  @NonNull
  public final View commentHeaderBottomLine;

  @NonNull
  public final LinearLayout commentHeaderLayout;

  @NonNull
  public final RelativeLayout commentHeadingLayout;

  @NonNull
  public final CustomTextView commentTitle;

  @NonNull
  public final ImageView oldFirstIcon;

  @NonNull
  public final CustomTextView privateCommentView;

  @NonNull
  public final ImageView recentFirstIcon;

  @NonNull
  public final ImageView threadViewIcon;

  /**
   * _localFieldCount goes to ViewDataBinding, which uses it to size its table of observed local
   * fields. The view arguments are stored as-is and never checked for null here.
   */
  protected CommentHeaderLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View commentHeaderBottomLine, LinearLayout commentHeaderLayout,
      RelativeLayout commentHeadingLayout, CustomTextView commentTitle, ImageView oldFirstIcon,
      CustomTextView privateCommentView, ImageView recentFirstIcon, ImageView threadViewIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentHeaderBottomLine = commentHeaderBottomLine;
    this.commentHeaderLayout = commentHeaderLayout;
    this.commentHeadingLayout = commentHeadingLayout;
    this.commentTitle = commentTitle;
    this.oldFirstIcon = oldFirstIcon;
    this.privateCommentView = privateCommentView;
    this.recentFirstIcon = recentFirstIcon;
    this.threadViewIcon = threadViewIcon;
  }

  /**
   * The subclass decides how the value is stored and applied to views. getListSize reflects a new
   * value only if that setter wrote it into mListSize.
   */
  public abstract void setListSize(@Nullable Integer listSize);

  @Nullable
  public Integer getListSize() {
    return mListSize;
  }

  public abstract void setCommentHeaderColor(@Nullable Integer commentHeaderColor);

  @Nullable
  public Integer getCommentHeaderColor() {
    return mCommentHeaderColor;
  }

  public abstract void setPrivateCommentCount(@Nullable Integer privateCommentCount);

  @Nullable
  public Integer getPrivateCommentCount() {
    return mPrivateCommentCount;
  }

  public abstract void setShowHeader(@Nullable Boolean showHeader);

  @Nullable
  public Boolean getShowHeader() {
    return mShowHeader;
  }

  public abstract void setShowPrivateCommentCount(@Nullable Boolean showPrivateCommentCount);

  @Nullable
  public Boolean getShowPrivateCommentCount() {
    return mShowPrivateCommentCount;
  }

  public abstract void setShowSortingOptions(@Nullable Boolean showSortingOptions);

  @Nullable
  public Boolean getShowSortingOptions() {
    return mShowSortingOptions;
  }

  public abstract void setIsSdkMode(@Nullable Boolean isSdkMode);

  @Nullable
  public Boolean getIsSdkMode() {
    return mIsSdkMode;
  }

  @NonNull
  public static CommentHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil.getDefaultComponent returns whatever component was set app-wide, or null if
    // none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CommentHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates comment_header_layout, attaches it to root only when attachToRoot
    // is true, and returns the binding for the inflated view.
    return ViewDataBinding.<CommentHeaderLayoutBinding>inflateInternal(inflater, R.layout.comment_header_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CommentHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CommentHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the inflated header detached, with no parent
    // layout params.
    return ViewDataBinding.<CommentHeaderLayoutBinding>inflateInternal(inflater, R.layout.comment_header_layout, null, false, component);
  }

  /**
   * Unlike the inflate overloads, this result is not marked NonNull.
   */
  public static CommentHeaderLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommentHeaderLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding for this view and layout id, and the result is
    // cast to this abstract type, so the view must come from comment_header_layout.
    return (CommentHeaderLayoutBinding)bind(component, view, R.layout.comment_header_layout);
  }
}
