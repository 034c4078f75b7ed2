/*
 * Wraps the channel-info layout: it inflates or accepts an already inflated view tree and resolves
 * every needed child into a final field. Callers use inflate (which calls bind) or call bind
 * directly on a view they inflated themselves. bind looks up fifteen child ids in a fixed order
 * and stops at the first one that is absent, raising an exception that names it. On success the
 * private constructor stores all sixteen views, and the object is then immutable. Callers read the
 * public fields instead of calling findViewById themselves.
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ChannelInfoLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as channelParentLayout, since bind casts the root
   * rather than looking it up.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adminImages;

  @NonNull
  public final ImageView channelBg;

  @NonNull
  public final CustomTextView channelDesc;

  @NonNull
  public final LinearLayout channelDescLayout;

  @NonNull
  public final CollapsingToolbarLayout channelDetailCollapsingToolbar;

  @NonNull
  public final AppBarLayout channelInfoAppbarLayout;

  @NonNull
  public final CoordinatorLayout channelInfoCoordinatorLayout;

  @NonNull
  public final Toolbar channelInfoToolbar;

  @NonNull
  public final CustomTextView channelName;

  /**
   * Not found by id. bind casts the root view into this field, so it always aliases rootView.
   */
  @NonNull
  public final RelativeLayout channelParentLayout;

  @NonNull
  public final NestedScrollView channelScrollView;

  @NonNull
  public final CustomTextView channelToolbarTitle;

  @NonNull
  public final CustomTextView memberCount;

  @NonNull
  public final LinearLayout memberImages;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final LinearLayout startChatLayout;

  private ChannelInfoLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout adminImages, @NonNull ImageView channelBg,
      @NonNull CustomTextView channelDesc, @NonNull LinearLayout channelDescLayout,
      @NonNull CollapsingToolbarLayout channelDetailCollapsingToolbar,
      @NonNull AppBarLayout channelInfoAppbarLayout,
      @NonNull CoordinatorLayout channelInfoCoordinatorLayout, @NonNull Toolbar channelInfoToolbar,
      @NonNull CustomTextView channelName, @NonNull RelativeLayout channelParentLayout,
      @NonNull NestedScrollView channelScrollView, @NonNull CustomTextView channelToolbarTitle,
      @NonNull CustomTextView memberCount, @NonNull LinearLayout memberImages,
      @NonNull LinearLayout progressLayout, @NonNull LinearLayout startChatLayout) {
    this.rootView = rootView;
    this.adminImages = adminImages;
    this.channelBg = channelBg;
    this.channelDesc = channelDesc;
    this.channelDescLayout = channelDescLayout;
    this.channelDetailCollapsingToolbar = channelDetailCollapsingToolbar;
    this.channelInfoAppbarLayout = channelInfoAppbarLayout;
    this.channelInfoCoordinatorLayout = channelInfoCoordinatorLayout;
    this.channelInfoToolbar = channelInfoToolbar;
    this.channelName = channelName;
    this.channelParentLayout = channelParentLayout;
    this.channelScrollView = channelScrollView;
    this.channelToolbarTitle = channelToolbarTitle;
    this.memberCount = memberCount;
    this.memberImages = memberImages;
    this.progressLayout = progressLayout;
    this.startChatLayout = startChatLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the layout_* attributes on the XML root are not resolved against any
   * container. Use the three-argument form when the view's size depends on its parent.
   */
  @NonNull
  public static ChannelInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to LayoutInflater with attachToRoot false so that it can build matching
   * LayoutParams without adding the view. Attaching is then done by addView, which requires a
   * non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static ChannelInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.channel_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of channel_info_layout, because that root is cast to RelativeLayout. Any
   * other view type makes the cast throw ClassCastException.
   */
  @NonNull
  public static ChannelInfoLayoutBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up. After a break it therefore identifies the
    // view that was missing.
    int id;
    // Every failed lookup breaks out of this labelled block and falls through to the throw below.
    // A successful pass returns from inside the block.
    missingId: {
      id = R.id.admin_images;
      // ViewBindings.findChildViewById searches the children of rootView and returns null when
      // nothing matches. Each null result triggers the break.
      LinearLayout adminImages = ViewBindings.findChildViewById(rootView, id);
      if (adminImages == null) {
        break missingId;
      }

      id = R.id.channel_bg;
      ImageView channelBg = ViewBindings.findChildViewById(rootView, id);
      if (channelBg == null) {
        break missingId;
      }

      id = R.id.channel_desc;
      CustomTextView channelDesc = ViewBindings.findChildViewById(rootView, id);
      if (channelDesc == null) {
        break missingId;
      }

      id = R.id.channel_desc_layout;
      LinearLayout channelDescLayout = ViewBindings.findChildViewById(rootView, id);
      if (channelDescLayout == null) {
        break missingId;
      }

      id = R.id.channel_detail_collapsing_toolbar;
      CollapsingToolbarLayout channelDetailCollapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (channelDetailCollapsingToolbar == null) {
        break missingId;
      }

      id = R.id.channel_info_appbar_layout;
      AppBarLayout channelInfoAppbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoAppbarLayout == null) {
        break missingId;
      }

      id = R.id.channel_info_coordinator_layout;
      CoordinatorLayout channelInfoCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.channel_info_toolbar;
      Toolbar channelInfoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoToolbar == null) {
        break missingId;
      }

      id = R.id.channel_name;
      CustomTextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      // Needs no null check because rootView is the argument itself. This line is why the root
      // must be a RelativeLayout.
      RelativeLayout channelParentLayout = (RelativeLayout) rootView;

      id = R.id.channel_scroll_view;
      NestedScrollView channelScrollView = ViewBindings.findChildViewById(rootView, id);
      if (channelScrollView == null) {
        break missingId;
      }

      id = R.id.channel_toolbar_title;
      CustomTextView channelToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (channelToolbarTitle == null) {
        break missingId;
      }

      id = R.id.member_count;
      CustomTextView memberCount = ViewBindings.findChildViewById(rootView, id);
      if (memberCount == null) {
        break missingId;
      }

      id = R.id.member_images;
      LinearLayout memberImages = ViewBindings.findChildViewById(rootView, id);
      if (memberImages == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.start_chat_layout;
      LinearLayout startChatLayout = ViewBindings.findChildViewById(rootView, id);
      if (startChatLayout == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The root is passed twice: once as
      // rootView and once as channelParentLayout.
      return new ChannelInfoLayoutBinding((RelativeLayout) rootView, adminImages, channelBg,
          channelDesc, channelDescLayout, channelDetailCollapsingToolbar, channelInfoAppbarLayout,
          channelInfoCoordinatorLayout, channelInfoToolbar, channelName, channelParentLayout,
          channelScrollView, channelToolbarTitle, memberCount, memberImages, progressLayout,
          startChatLayout);
    }
    // getResourceName turns the numeric id into its package-qualified name, in the form
    // package:id/member_count. This makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never holds a partly bound object. Only
    // the first missing id is reported, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
