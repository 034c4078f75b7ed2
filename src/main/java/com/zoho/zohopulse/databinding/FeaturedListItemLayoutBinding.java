/*
 * Holds typed references to a list row: an icon area, a details column with feed text, like,
 * comment and view counters, and an end line. inflate creates the tree and passes its root to
 * bind. bind resolves nine required children by ID and returns a holder only when all are present.
 * Otherwise it throws NullPointerException naming the first ID it could not find. The root must be
 * a LinearLayout, because bind casts it before calling the private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class FeaturedListItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView commentCount;

  @NonNull
  public final CustomTextView feedText;

  @NonNull
  public final CustomTextView likeCount;

  @NonNull
  public final View manualEndLine;

  @NonNull
  public final RelativeLayout manualIconLayout;

  @NonNull
  public final LinearLayout manualListDetails;

  @NonNull
  public final RelativeLayout manualParentLayout;

  @NonNull
  public final ImageView notftnTypImg;

  @NonNull
  public final CustomTextView viewCount;

  private FeaturedListItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView commentCount, @NonNull CustomTextView feedText,
      @NonNull CustomTextView likeCount, @NonNull View manualEndLine,
      @NonNull RelativeLayout manualIconLayout, @NonNull LinearLayout manualListDetails,
      @NonNull RelativeLayout manualParentLayout, @NonNull ImageView notftnTypImg,
      @NonNull CustomTextView viewCount) {
    this.rootView = rootView;
    this.commentCount = commentCount;
    this.feedText = feedText;
    this.likeCount = likeCount;
    this.manualEndLine = manualEndLine;
    this.manualIconLayout = manualIconLayout;
    this.manualListDetails = manualListDetails;
    this.manualParentLayout = manualParentLayout;
    this.notftnTypImg = notftnTypImg;
    this.viewCount = viewCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeaturedListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row's root layout params are not resolved against a container; adapters
    // that pass their parent use the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeaturedListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so the inflater returns the row's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.featured_list_item_layout, parent, false);
    if (attachToParent) {
      // This branch dereferences parent, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeaturedListItemLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is updated before each lookup, so leaving this block by break carries the first absent ID
    // to the error below. Reaching the return inside means all nine were found.
    missingId: {
      id = R.id.comment_count;
      CustomTextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.feed_text;
      CustomTextView feedText = ViewBindings.findChildViewById(rootView, id);
      if (feedText == null) {
        break missingId;
      }

      id = R.id.like_count;
      CustomTextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.manual_end_line;
      // Declared as plain View, so any view type with this ID passes the check; the typed lookups
      // elsewhere throw ClassCastException on a type mismatch.
      View manualEndLine = ViewBindings.findChildViewById(rootView, id);
      if (manualEndLine == null) {
        break missingId;
      }

      id = R.id.manual_icon_layout;
      RelativeLayout manualIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualIconLayout == null) {
        break missingId;
      }

      id = R.id.manual_list_details;
      LinearLayout manualListDetails = ViewBindings.findChildViewById(rootView, id);
      if (manualListDetails == null) {
        break missingId;
      }

      id = R.id.manual_parent_layout;
      RelativeLayout manualParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualParentLayout == null) {
        break missingId;
      }

      id = R.id.notftn_typ_img;
      ImageView notftnTypImg = ViewBindings.findChildViewById(rootView, id);
      if (notftnTypImg == null) {
        break missingId;
      }

      id = R.id.view_count;
      CustomTextView viewCount = ViewBindings.findChildViewById(rootView, id);
      if (viewCount == null) {
        break missingId;
      }

      // Argument order must match the private constructor's parameters, which are listed
      // alphabetically by field, not in layout order.
      return new FeaturedListItemLayoutBinding((LinearLayout) rootView, commentCount, feedText,
          likeCount, manualEndLine, manualIconLayout, manualListDetails, manualParentLayout,
          notftnTypImg, viewCount);
    }
    // The message uses the full resource name; for example, a missing notftn_typ_img ends in
    // "id/notftn_typ_img".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
