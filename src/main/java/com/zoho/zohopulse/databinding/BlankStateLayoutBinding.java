/*
 * Binds the blank_state_layout views (a ConstraintLayout Group, an image, a text and a background
 * view) against a parent the caller already owns. Inflate attaches the layout to that parent and
 * then binds against the parent itself. getRoot therefore returns the caller's ViewGroup, not a
 * view created from this layout.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class BlankStateLayoutBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view was passed to bind, rather than a view
   * inflated from blank_state_layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Group blankStateGroup;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final View blankStateViewBg;

  private BlankStateLayoutBinding(@NonNull View rootView, @NonNull Group blankStateGroup,
      @NonNull ImageView blankStateImage, @NonNull CustomTextView blankStateText,
      @NonNull View blankStateViewBg) {
    this.rootView = rootView;
    this.blankStateGroup = blankStateGroup;
    this.blankStateImage = blankStateImage;
    this.blankStateText = blankStateText;
    this.blankStateViewBg = blankStateViewBg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no detached form: the layout is always attached to parent, so parent must be
   * non-null, and the explicit check throws NullPointerException with the message parent.
   */
  @NonNull
  public static BlankStateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent because parent is non-null. Its return value is
    // not used; bind searches parent for the ids instead.
    inflater.inflate(R.layout.blank_state_layout, parent);
    return bind(parent);
  }

  /**
   * The root is not cast here, so any View is accepted, and the only failure is a missing id.
   */
  @NonNull
  public static BlankStateLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run group, image, text, background; the first absent one in that order is the one
      // named in the exception.
      id = R.id.blank_state_group;
      Group blankStateGroup = ViewBindings.findChildViewById(rootView, id);
      if (blankStateGroup == null) {
        break missingId;
      }

      id = R.id.blank_state_image;
      ImageView blankStateImage = ViewBindings.findChildViewById(rootView, id);
      if (blankStateImage == null) {
        break missingId;
      }

      id = R.id.blank_state_text;
      CustomTextView blankStateText = ViewBindings.findChildViewById(rootView, id);
      if (blankStateText == null) {
        break missingId;
      }

      id = R.id.blank_state_view_bg;
      View blankStateViewBg = ViewBindings.findChildViewById(rootView, id);
      if (blankStateViewBg == null) {
        break missingId;
      }

      return new BlankStateLayoutBinding(rootView, blankStateGroup, blankStateImage,
          blankStateText, blankStateViewBg);
    }
    // Reached only by a break, with id holding the view that was not found; the full resource name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
