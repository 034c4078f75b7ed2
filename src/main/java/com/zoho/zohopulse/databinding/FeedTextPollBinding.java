/*
 * Binds the feed_text_poll layout. It is a RelativeLayout root, also exposed as
 * pollItemMainLayout, that holds text views, an ImageView, a ProgressBar, and both a check box and
 * a radio button. inflate builds the tree and passes the root to bind. bind first takes the root
 * itself, then resolves eight child ids in order and throws with the name of the first one it
 * cannot find. Because a returned binding has every view, callers can use the check box, the radio
 * button and the progress bar without null checks.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomRadioButton;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Instances come only from bind, through the private constructor, so every final field points into
 * the one tree that was bound.
 */
public final class FeedTextPollBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView: bind assigns the root here instead of searching for a child.
   */
  @NonNull
  public final RelativeLayout pollItemMainLayout;

  /**
   * The check box and the radio button are both required ids, so bind fails if the layout omits
   * either one.
   */
  @NonNull
  public final CustomCheckBox pollOptionCheckIcon;

  @NonNull
  public final CustomTextView pollOptionCount;

  @NonNull
  public final RelativeLayout pollOptionIconLayout;

  @NonNull
  public final ImageView pollOptionImage;

  @NonNull
  public final RelativeLayout pollOptionLayout;

  /**
   * Held as a FrameLayout, which places its children in layers over the same area.
   */
  @NonNull
  public final FrameLayout pollOptionOuterLayout;

  @NonNull
  public final CustomRadioButton pollOptionRadioIcon;

  @NonNull
  public final CustomTextView pollOptionText;

  @NonNull
  public final ProgressBar pollProgressbar;

  private FeedTextPollBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout pollItemMainLayout, @NonNull CustomCheckBox pollOptionCheckIcon,
      @NonNull CustomTextView pollOptionCount, @NonNull RelativeLayout pollOptionIconLayout,
      @NonNull ImageView pollOptionImage, @NonNull RelativeLayout pollOptionLayout,
      @NonNull FrameLayout pollOptionOuterLayout, @NonNull CustomRadioButton pollOptionRadioIcon,
      @NonNull CustomTextView pollOptionText, @NonNull ProgressBar pollProgressbar) {
    this.rootView = rootView;
    this.pollItemMainLayout = pollItemMainLayout;
    this.pollOptionCheckIcon = pollOptionCheckIcon;
    this.pollOptionCount = pollOptionCount;
    this.pollOptionIconLayout = pollOptionIconLayout;
    this.pollOptionImage = pollOptionImage;
    this.pollOptionLayout = pollOptionLayout;
    this.pollOptionOuterLayout = pollOptionOuterLayout;
    this.pollOptionRadioIcon = pollOptionRadioIcon;
    this.pollOptionText = pollOptionText;
    this.pollProgressbar = pollProgressbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedTextPollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedTextPollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false. The parent, if given, supplies layout params, and attachment happens
    // only through addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.feed_text_poll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedTextPollBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching, so a break carries the failing id out of the block.
    // The checks run from poll_option_check_icon to poll_progressbar, and only the first missing
    // id is reported.
    missingId: {
      // The root cast runs before any lookup or assignment to id. A root that is not a
      // RelativeLayout therefore throws ClassCastException rather than the missing-id exception.
      RelativeLayout pollItemMainLayout = (RelativeLayout) rootView;

      id = R.id.poll_option_check_icon;
      // findChildViewById searches beneath rootView. Assigning the result to CustomCheckBox throws
      // ClassCastException if another view class carries this id.
      CustomCheckBox pollOptionCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (pollOptionCheckIcon == null) {
        break missingId;
      }

      id = R.id.poll_option_count;
      CustomTextView pollOptionCount = ViewBindings.findChildViewById(rootView, id);
      if (pollOptionCount == null) {
        break missingId;
      }

      id = R.id.poll_option_icon_layout;
      RelativeLayout pollOptionIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (pollOptionIconLayout == null) {
        break missingId;
      }

      id = R.id.poll_option_image;
      ImageView pollOptionImage = ViewBindings.findChildViewById(rootView, id);
      if (pollOptionImage == null) {
        break missingId;
      }

      id = R.id.poll_option_layout;
      RelativeLayout pollOptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (pollOptionLayout == null) {
        break missingId;
      }

      id = R.id.poll_option_outer_layout;
      FrameLayout pollOptionOuterLayout = ViewBindings.findChildViewById(rootView, id);
      if (pollOptionOuterLayout == null) {
        break missingId;
      }

      id = R.id.poll_option_radio_icon;
      CustomRadioButton pollOptionRadioIcon = ViewBindings.findChildViewById(rootView, id);
      if (pollOptionRadioIcon == null) {
        break missingId;
      }

      id = R.id.poll_option_text;
      CustomTextView pollOptionText = ViewBindings.findChildViewById(rootView, id);
      if (pollOptionText == null) {
        break missingId;
      }

      id = R.id.poll_progressbar;
      ProgressBar pollProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (pollProgressbar == null) {
        break missingId;
      }

      // This is reached only when all eight lookups succeeded. The root is passed twice, as
      // rootView and as pollItemMainLayout.
      return new FeedTextPollBinding((RelativeLayout) rootView, pollItemMainLayout,
          pollOptionCheckIcon, pollOptionCount, pollOptionIconLayout, pollOptionImage,
          pollOptionLayout, pollOptionOuterLayout, pollOptionRadioIcon, pollOptionText,
          pollProgressbar);
    }
    // Turns the failing numeric id into its resource name, in package:type/entry form, so the
    // exception message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
