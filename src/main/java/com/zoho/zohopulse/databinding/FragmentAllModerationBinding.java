/*
 * Holds typed references to the moderation fragment layout's views: the root ConstraintLayout and
 * the section label text view. inflate builds the view tree and hands it to bind. bind looks up
 * the label by id and fails at once when it is absent, instead of returning a binding with a
 * missing view.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class FragmentAllModerationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView sectionLabel;

  private FragmentAllModerationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView sectionLabel) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.sectionLabel = sectionLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllModerationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllModerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout keeps its own root, which bind then casts. When
    // attachment is requested, it is done by hand afterwards.
    View root = inflater.inflate(R.layout.fragment_all_moderation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllModerationBinding bind(@NonNull View rootView) {
    // The root view itself is the constraintLayout field, so rootView and constraintLayout refer
    // to the same view.
    ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

    int id = R.id.section_label;

    TextView sectionLabel = ViewBindings.findChildViewById(rootView, id);
    // A missing label throws NullPointerException with the missing id's resource name in the
    // message.
    if (sectionLabel == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FragmentAllModerationBinding((ConstraintLayout) rootView, constraintLayout,
        sectionLabel);
  }
}
