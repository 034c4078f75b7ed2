/*
 * Binds the feed_custom_view layout, whose root is a LinearLayout, and exposes five required
 * descendants of it as typed fields. inflate creates the view tree without attaching it, adds it
 * to the parent only when asked, and then hands the root to bind. bind resolves the child ids in
 * order and throws on the first one that is missing, so an instance exists only when all five were
 * found.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

@SuppressWarnings("unchecked")
public final class FeedCustomViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout customButtonConstrain;

  @NonNull
  public final LinearLayout customMessageConstrain;

  @NonNull
  public final LinearLayout customMessageLay;

  /**
   * This field is typed as a plain View because the code only needs it as a generic view, not as a
   * more specific widget class.
   */
  @NonNull
  public final View leftBorderView;

  @NonNull
  public final CustomTextView moreTextCustomMsg;

  private FeedCustomViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout customButtonConstrain,
      @NonNull LinearLayout customMessageConstrain, @NonNull LinearLayout customMessageLay,
      @NonNull View leftBorderView, @NonNull CustomTextView moreTextCustomMsg) {
    this.rootView = rootView;
    this.customButtonConstrain = customButtonConstrain;
    this.customMessageConstrain = customMessageConstrain;
    this.customMessageLay = customMessageLay;
    this.leftBorderView = leftBorderView;
    this.moreTextCustomMsg = moreTextCustomMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedCustomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that the call returns the inflated root itself;
    // attaching, if requested, is done by hand on the next lines, and that path needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.feed_custom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedCustomViewBinding bind(@NonNull View rootView) {
    // The first missing child leaves the block with its id for the error message.
    int id;
    missingId: {
      // Ids are checked in this order, so if several are missing, the error names the first of
      // them, custom_button_constrain before the others.
      id = R.id.custom_button_constrain;
      LinearLayout customButtonConstrain = ViewBindings.findChildViewById(rootView, id);
      if (customButtonConstrain == null) {
        break missingId;
      }

      id = R.id.custom_message_constrain;
      LinearLayout customMessageConstrain = ViewBindings.findChildViewById(rootView, id);
      if (customMessageConstrain == null) {
        break missingId;
      }

      id = R.id.custom_message_lay;
      LinearLayout customMessageLay = ViewBindings.findChildViewById(rootView, id);
      if (customMessageLay == null) {
        break missingId;
      }

      id = R.id.left_border_view;
      View leftBorderView = ViewBindings.findChildViewById(rootView, id);
      if (leftBorderView == null) {
        break missingId;
      }

      id = R.id.more_text_custom_msg;
      CustomTextView moreTextCustomMsg = ViewBindings.findChildViewById(rootView, id);
      if (moreTextCustomMsg == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here; a root of any other type fails with
      // ClassCastException, and not with the missing-view message.
      return new FeedCustomViewBinding((LinearLayout) rootView, customButtonConstrain,
          customMessageConstrain, customMessageLay, leftBorderView, moreTextCustomMsg);
    }
    // id still holds the lookup that broke out of the block, and its resource name becomes the
    // message of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
