/*
 * Binds the export_pdf_option_dialog layout: a ConstraintLayout root with the two text views
 * exportWithPassword and exportWithoutPassword. Inflate inflates the layout without attaching it,
 * attaches it when asked, then calls bind. Bind looks up both children and fails with a
 * NullPointerException naming the first absent id.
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
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ExportPdfOptionDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView exportWithPassword;

  @NonNull
  public final CustomTextView exportWithoutPassword;

  private ExportPdfOptionDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView exportWithPassword,
      @NonNull CustomTextView exportWithoutPassword) {
    this.rootView = rootView;
    this.exportWithPassword = exportWithPassword;
    this.exportWithoutPassword = exportWithoutPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExportPdfOptionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExportPdfOptionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the dialog root rather than the parent; a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.export_pdf_option_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExportPdfOptionDialogBinding bind(@NonNull View rootView) {
    int id;
    // The label lets either failed lookup jump straight to the error path with id still set to the
    // view that was missing.
    missingId: {
      id = R.id.export_with_password;
      CustomTextView exportWithPassword = ViewBindings.findChildViewById(rootView, id);
      if (exportWithPassword == null) {
        break missingId;
      }

      id = R.id.export_without_password;
      CustomTextView exportWithoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (exportWithoutPassword == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout rather than looked up, and is only reachable through
      // getRoot.
      return new ExportPdfOptionDialogBinding((ConstraintLayout) rootView, exportWithPassword,
          exportWithoutPassword);
    }
    // Turns the failing id into its package:id/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
