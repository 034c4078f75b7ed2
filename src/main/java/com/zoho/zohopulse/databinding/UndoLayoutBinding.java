/*
 * Binds undo_layout, a LinearLayout root holding two CustomTextViews, to typed fields. inflate
 * creates the tree and optionally adds it to a parent, then defers to bind. bind finds both text
 * views, reuses the root as undoLay, and throws with the resource name of the first text view it
 * cannot find.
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

public final class UndoLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView hidePostTxt;

  @NonNull
  public final CustomTextView hidePostUndoTxt;

  /**
   * Filled with the root LinearLayout itself, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout undoLay;

  private UndoLayoutBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView hidePostTxt,
      @NonNull CustomTextView hidePostUndoTxt, @NonNull LinearLayout undoLay) {
    this.rootView = rootView;
    this.hidePostTxt = hidePostTxt;
    this.hidePostUndoTxt = hidePostUndoTxt;
    this.undoLay = undoLay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UndoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UndoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached by hand below rather than by the inflater, so the value returned here
    // is always the layout's own root.
    View root = inflater.inflate(R.layout.undo_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UndoLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hide_post_txt;
      CustomTextView hidePostTxt = ViewBindings.findChildViewById(rootView, id);
      if (hidePostTxt == null) {
        break missingId;
      }

      id = R.id.hide_post_undo_txt;
      CustomTextView hidePostUndoTxt = ViewBindings.findChildViewById(rootView, id);
      if (hidePostUndoTxt == null) {
        break missingId;
      }

      // No lookup is needed here: the root is cast to LinearLayout, and any other root type throws
      // ClassCastException.
      LinearLayout undoLay = (LinearLayout) rootView;

      return new UndoLayoutBinding((LinearLayout) rootView, hidePostTxt, hidePostUndoTxt, undoLay);
    }
    // Reached only through a break, so id is the text view ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
