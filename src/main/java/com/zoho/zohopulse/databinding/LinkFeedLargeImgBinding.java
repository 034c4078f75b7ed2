/*
 * Declares the typed view holder for the link_feed_large_img layout. It gives final fields for the
 * large link preview's image, play button, title, short description and address texts, and the
 * outer LinearLayout. It declares no bindable variables and carries no data of its own, so callers
 * fill the views through these fields. The static inflate and bind overloads all end in
 * ViewDataBinding with this layout's resource id, and a concrete subclass supplies the view
 * lookups.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class LinkFeedLargeImgBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView linkAddressLargeTxt;

  @NonNull
  public final ImageView linkLargeImg;

  @NonNull
  public final CustomTextView linkShortDescLargeText;

  @NonNull
  public final CustomTextView linkTitleLargeText;

  @NonNull
  public final LinearLayout linkViewLargeLl;

  @NonNull
  public final ImageButton videoPlayLargeBtn;

  /**
   * Subclasses pass views already found in the inflated layout; they are kept as final fields,
   * fixed for the life of the binding.
   */
  protected LinkFeedLargeImgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView linkAddressLargeTxt, ImageView linkLargeImg,
      CustomTextView linkShortDescLargeText, CustomTextView linkTitleLargeText,
      LinearLayout linkViewLargeLl, ImageButton videoPlayLargeBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linkAddressLargeTxt = linkAddressLargeTxt;
    this.linkLargeImg = linkLargeImg;
    this.linkShortDescLargeText = linkShortDescLargeText;
    this.linkTitleLargeText = linkTitleLargeText;
    this.linkViewLargeLl = linkViewLargeLl;
    this.videoPlayLargeBtn = videoPlayLargeBtn;
  }

  /**
   * Delegates with the default DataBindingComponent; attachToRoot decides whether the new view is
   * added to root or root only shapes its layout parameters.
   */
  @NonNull
  public static LinkFeedLargeImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} for LayoutInflater or {@link #bind(View)} for View
   */
  @Deprecated
  @NonNull
  public static LinkFeedLargeImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.link_feed_large_img, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with no parent and the default component, so the preview has no container
   * layout parameters until it is added somewhere.
   */
  @NonNull
  public static LinkFeedLargeImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} for LayoutInflater or {@link #bind(View)} for View
   */
  @Deprecated
  @NonNull
  public static LinkFeedLargeImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.link_feed_large_img, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from link_feed_large_img, using the default component.
   */
  @NonNull
  public static LinkFeedLargeImgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} for LayoutInflater or {@link #bind(View)} for View
   */
  @Deprecated
  @NonNull
  public static LinkFeedLargeImgBinding bind(@NonNull View view, @Nullable Object component) {
    return (LinkFeedLargeImgBinding)bind(component, view, R.layout.link_feed_large_img);
  }
}
