/*
 * Declares the typed view holder for the link_feed_small_img layout. It gives final fields for the
 * small link preview: the image and its RelativeLayout frame, a play button, title, short
 * description and address texts, and two LinearLayouts. No bindable variables are declared, so the
 * binding holds only view references that callers fill directly. Every inflate and bind overload
 * ends in ViewDataBinding with this layout's resource id, leaving the view lookups to a concrete
 * subclass.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class LinkFeedSmallImgBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView linkAddress;

  @NonNull
  public final ImageView linkImg;

  @NonNull
  public final RelativeLayout linkImgRl;

  @NonNull
  public final LinearLayout linkLl;

  @NonNull
  public final CustomTextView linkShortDescText;

  @NonNull
  public final LinearLayout linkSmallRl;

  @NonNull
  public final CustomTextView linkTitleText;

  @NonNull
  public final ImageButton videoPlayBtn;

  /**
   * Subclasses pass the eight views already found in the inflated layout; each is kept final, so
   * it points at the same view for the life of the binding.
   */
  protected LinkFeedSmallImgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView linkAddress, ImageView linkImg, RelativeLayout linkImgRl, LinearLayout linkLl,
      CustomTextView linkShortDescText, LinearLayout linkSmallRl, CustomTextView linkTitleText,
      ImageButton videoPlayBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linkAddress = linkAddress;
    this.linkImg = linkImg;
    this.linkImgRl = linkImgRl;
    this.linkLl = linkLl;
    this.linkShortDescText = linkShortDescText;
    this.linkSmallRl = linkSmallRl;
    this.linkTitleText = linkTitleText;
    this.videoPlayBtn = videoPlayBtn;
  }

  /**
   * Delegates with the default DataBindingComponent; with attachToRoot true the preview is added
   * to root, otherwise root only supplies layout parameters.
   */
  @NonNull
  public static LinkFeedSmallImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} for LayoutInflater or {@link #bind(View)} for View
   */
  @Deprecated
  @NonNull
  public static LinkFeedSmallImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.link_feed_small_img, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, using the default component.
   */
  @NonNull
  public static LinkFeedSmallImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} for LayoutInflater or {@link #bind(View)} for View
   */
  @Deprecated
  @NonNull
  public static LinkFeedSmallImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.link_feed_small_img, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from link_feed_small_img, using the default component.
   */
  @NonNull
  public static LinkFeedSmallImgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} for LayoutInflater or {@link #bind(View)} for View
   */
  @Deprecated
  @NonNull
  public static LinkFeedSmallImgBinding bind(@NonNull View view, @Nullable Object component) {
    return (LinkFeedSmallImgBinding)bind(component, view, R.layout.link_feed_small_img);
  }
}
