/*
 * Binds prof_text_area_layout, a LinearLayout root holding an editable title field and its label.
 * Callers inflate through either inflate method or pass an inflated root to bind. bind finds
 * title_edit_text and then title_label and throws on the first missing id, so a returned binding
 * has both fields set.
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
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ProfTextAreaLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomEditText titleEditText;

  @NonNull
  public final CustomTextView titleLabel;

  private ProfTextAreaLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomEditText titleEditText, @NonNull CustomTextView titleLabel) {
    this.rootView = rootView;
    this.titleEditText = titleEditText;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfTextAreaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfTextAreaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout root rather than the parent, yet a given parent still
    // decides the root's layout params.
    View root = inflater.inflate(R.layout.prof_text_area_layout, parent, false);
    if (attachToParent) {
      // Attaching needs a non-null parent; a true attachToParent with a null parent cannot reach
      // addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfTextAreaLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.title_edit_text;
      // The search covers the views below rootView, so an id set only on the root would count as
      // missing.
      CustomEditText titleEditText = ViewBindings.findChildViewById(rootView, id);
      if (titleEditText == null) {
        break missingId;
      }

      id = R.id.title_label;
      CustomTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; otherwise a ClassCastException is thrown here.
      return new ProfTextAreaLayoutBinding((LinearLayout) rootView, titleEditText, titleLabel);
    }
    // For example, if title_label is absent, id holds R.id.title_label and the exception names it,
    // e.g. ending in ":id/title_label".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
