/*
 * Holds direct references to the views of the level badge snippet layout: a circular badge image,
 * badge name and point text views, and the root ConstraintLayout. inflate creates the layout and
 * hands it to bind. bind looks each child up by id and throws, naming the resource of the first
 * child that is absent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class LevelBadgeSnippetLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularImageView badgeImg;

  @NonNull
  public final CustomTextView badgeNameTxt;

  @NonNull
  public final CustomTextView badgePointTxt;

  /**
   * Same object as rootView, because bind assigns the root view to both fields.
   */
  @NonNull
  public final ConstraintLayout levelBadgeLayout;

  private LevelBadgeSnippetLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularImageView badgeImg, @NonNull CustomTextView badgeNameTxt,
      @NonNull CustomTextView badgePointTxt, @NonNull ConstraintLayout levelBadgeLayout) {
    this.rootView = rootView;
    this.badgeImg = badgeImg;
    this.badgeNameTxt = badgeNameTxt;
    this.badgePointTxt = badgePointTxt;
    this.levelBadgeLayout = levelBadgeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LevelBadgeSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LevelBadgeSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the inflater returns the layout's own root rather than the
    // parent, and attaching is done by hand; a true attachToParent with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.level_badge_snippet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LevelBadgeSnippetLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of the block leaves id naming
    // the first missing child, which the exception message reports by resource name.
    missingId: {
      id = R.id.badge_img;
      CircularImageView badgeImg = ViewBindings.findChildViewById(rootView, id);
      if (badgeImg == null) {
        break missingId;
      }

      id = R.id.badge_name_txt;
      CustomTextView badgeNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (badgeNameTxt == null) {
        break missingId;
      }

      id = R.id.badge_point_txt;
      CustomTextView badgePointTxt = ViewBindings.findChildViewById(rootView, id);
      if (badgePointTxt == null) {
        break missingId;
      }

      // The root is cast without a check; a root that is not a ConstraintLayout throws
      // ClassCastException.
      ConstraintLayout levelBadgeLayout = (ConstraintLayout) rootView;

      return new LevelBadgeSnippetLayoutBinding((ConstraintLayout) rootView, badgeImg, badgeNameTxt,
          badgePointTxt, levelBadgeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
