/*
 * Binds the image viewer layout, whose root is a FrameLayout, to typed fields for nine child
 * views: two ImageView, two CustomTextView, two RelativeLayout, two LinearLayout and one
 * ViewPagerFixed. Either inflate overload only produces the root and hands it to bind. bind
 * resolves every child by id in a fixed order and returns an instance whose fields never change,
 * or throws on the first id it cannot find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ViewPagerFixed;

public final class ImageviewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backPress;

  @NonNull
  public final CustomTextView fileName;

  @NonNull
  public final CustomTextView imageHeader;

  @NonNull
  public final RelativeLayout imageViewerMain;

  /**
   * Held with its own type, so callers reach ViewPagerFixed members without casting.
   */
  @NonNull
  public final ViewPagerFixed imageviewer;

  @NonNull
  public final ImageView moreOption;

  @NonNull
  public final LinearLayout optionLayout;

  @NonNull
  public final RelativeLayout toolBarRl;

  @NonNull
  public final LinearLayout viewPagerRl;

  private ImageviewerBinding(@NonNull FrameLayout rootView, @NonNull ImageView backPress,
      @NonNull CustomTextView fileName, @NonNull CustomTextView imageHeader,
      @NonNull RelativeLayout imageViewerMain, @NonNull ViewPagerFixed imageviewer,
      @NonNull ImageView moreOption, @NonNull LinearLayout optionLayout,
      @NonNull RelativeLayout toolBarRl, @NonNull LinearLayout viewPagerRl) {
    this.rootView = rootView;
    this.backPress = backPress;
    this.fileName = fileName;
    this.imageHeader = imageHeader;
    this.imageViewerMain = imageViewerMain;
    this.imageviewer = imageviewer;
    this.moreOption = moreOption;
    this.optionLayout = optionLayout;
    this.toolBarRl = toolBarRl;
    this.viewPagerRl = viewPagerRl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageviewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageviewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build LayoutParams suited to that container even though
    // attaching is deferred to addView.
    View root = inflater.inflate(R.layout.imageviewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageviewerBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // The block is left at the first null. For example, if both file_name and more_option were
    // absent, only file_name would be reported.
    missingId: {
      id = R.id.back_press;
      ImageView backPress = ViewBindings.findChildViewById(rootView, id);
      if (backPress == null) {
        break missingId;
      }

      id = R.id.file_name;
      CustomTextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.imageHeader;
      CustomTextView imageHeader = ViewBindings.findChildViewById(rootView, id);
      if (imageHeader == null) {
        break missingId;
      }

      id = R.id.image_viewer_main;
      RelativeLayout imageViewerMain = ViewBindings.findChildViewById(rootView, id);
      if (imageViewerMain == null) {
        break missingId;
      }

      // This id shares the name imageviewer with the layout resource, but it comes from R.id, not
      // R.layout.
      id = R.id.imageviewer;
      ViewPagerFixed imageviewer = ViewBindings.findChildViewById(rootView, id);
      if (imageviewer == null) {
        break missingId;
      }

      id = R.id.more_option;
      ImageView moreOption = ViewBindings.findChildViewById(rootView, id);
      if (moreOption == null) {
        break missingId;
      }

      id = R.id.option_layout;
      LinearLayout optionLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionLayout == null) {
        break missingId;
      }

      id = R.id.tool_bar_rl;
      RelativeLayout toolBarRl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarRl == null) {
        break missingId;
      }

      id = R.id.view_pager_rl;
      LinearLayout viewPagerRl = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerRl == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The FrameLayout cast then throws
      // ClassCastException if the layout's root is another type.
      return new ImageviewerBinding((FrameLayout) rootView, backPress, fileName, imageHeader,
          imageViewerMain, imageviewer, moreOption, optionLayout, toolBarRl, viewPagerRl);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    // It throws Resources.NotFoundException itself if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
