/*
 * Wraps the upload-file row layout so that callers get typed references to its eleven child views
 * instead of looking each one up themselves. The inflate methods build the view tree from the
 * layout resource and pass its root to bind. bind finds every required child under that root,
 * stops at the first one that is absent, and only then calls the private constructor. After that
 * the fields never change, and getRoot returns the ConstraintLayout that the whole tree hangs
 * from.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class UploadFileLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, the single method the ViewBinding interface
   * asks for.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final Barrier endBarrier;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final View mandatorySign;

  @NonNull
  public final CustomTextView nameTxt;

  @NonNull
  public final RecyclerView photoViewRecyclerView;

  @NonNull
  public final Barrier topBarrier;

  @NonNull
  public final ImageView uploadIcon;

  @NonNull
  public final CustomTextView valueTxt;

  @NonNull
  public final View valueView;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of the final fields
   * can hold null.
   */
  private UploadFileLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrowIcon,
      @NonNull Barrier bottomBarrier, @NonNull Barrier endBarrier, @NonNull ImageView infoIcon,
      @NonNull View mandatorySign, @NonNull CustomTextView nameTxt,
      @NonNull RecyclerView photoViewRecyclerView, @NonNull Barrier topBarrier,
      @NonNull ImageView uploadIcon, @NonNull CustomTextView valueTxt, @NonNull View valueView) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.bottomBarrier = bottomBarrier;
    this.endBarrier = endBarrier;
    this.infoIcon = infoIcon;
    this.mandatorySign = mandatorySign;
    this.nameTxt = nameTxt;
    this.photoViewRecyclerView = photoViewRecyclerView;
    this.topBarrier = topBarrier;
    this.uploadIcon = uploadIcon;
    this.valueTxt = valueTxt;
    this.valueView = valueView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadFileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // container until the caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadFileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params that suit it, while false keeps
    // inflate returning the new root instead of the parent; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.upload_file_layout, parent, false);
    // When attachToParent is true the parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadFileLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any lookup that comes back null breaks out of this block with id still holding the view it
    // was seeking. The block ends in a return, so control only reaches the throw below by a break.
    missingId: {
      id = R.id.arrow_icon;
      // The lookup searches below rootView for the id; assigning the generic result to ImageView
      // means a view of another class under this id fails with a ClassCastException.
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.bottom_barrier;
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.end_barrier;
      Barrier endBarrier = ViewBindings.findChildViewById(rootView, id);
      if (endBarrier == null) {
        break missingId;
      }

      id = R.id.info_icon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.mandatory_sign;
      View mandatorySign = ViewBindings.findChildViewById(rootView, id);
      if (mandatorySign == null) {
        break missingId;
      }

      id = R.id.name_txt;
      CustomTextView nameTxt = ViewBindings.findChildViewById(rootView, id);
      if (nameTxt == null) {
        break missingId;
      }

      id = R.id.photo_view_recycler_view;
      RecyclerView photoViewRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (photoViewRecyclerView == null) {
        break missingId;
      }

      id = R.id.top_barrier;
      Barrier topBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      id = R.id.upload_icon;
      ImageView uploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (uploadIcon == null) {
        break missingId;
      }

      id = R.id.value_txt;
      CustomTextView valueTxt = ViewBindings.findChildViewById(rootView, id);
      if (valueTxt == null) {
        break missingId;
      }

      id = R.id.value_view;
      View valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type fails here
      // rather than with the missing-view message.
      return new UploadFileLayoutBinding((ConstraintLayout) rootView, arrowIcon, bottomBarrier,
          endBarrier, infoIcon, mandatorySign, nameTxt, photoViewRecyclerView, topBarrier,
          uploadIcon, valueTxt, valueView);
    }
    // Example: if arrow_icon and bottom_barrier are found but end_barrier is not, id still equals
    // R.id.end_barrier here, and the message ends with the full resource name, in the form
    // package:id/end_barrier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
