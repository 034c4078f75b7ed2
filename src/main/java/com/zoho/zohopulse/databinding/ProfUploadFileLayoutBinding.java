/*
 * Binds prof_upload_file_layout: a LinearLayout root, also stored as uploadFileLayout, holding an
 * icon, two text views and a RecyclerView. The inflate methods build the tree and pass it to bind.
 * bind checks the four children in a fixed order and throws on the first one that is absent,
 * naming its resource id. A returned binding has every field non-null.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ProfUploadFileLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final CustomTextView nameTxt;

  @NonNull
  public final RecyclerView photoViewRecyclerView;

  @NonNull
  public final LinearLayout uploadFileLayout;

  @NonNull
  public final CustomTextView uploadFileTxt;

  private ProfUploadFileLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView infoIcon, @NonNull CustomTextView nameTxt,
      @NonNull RecyclerView photoViewRecyclerView, @NonNull LinearLayout uploadFileLayout,
      @NonNull CustomTextView uploadFileTxt) {
    this.rootView = rootView;
    this.infoIcon = infoIcon;
    this.nameTxt = nameTxt;
    this.photoViewRecyclerView = photoViewRecyclerView;
    this.uploadFileLayout = uploadFileLayout;
    this.uploadFileTxt = uploadFileTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfUploadFileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfUploadFileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root instead of the parent, while a given parent still
    // shapes its layout params; a true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.prof_upload_file_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfUploadFileLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.info_icon;
      // Lookups search below rootView and stop at the first null, so later ids are never checked
      // once one is missing.
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.name_txt;
      CustomTextView nameTxt = ViewBindings.findChildViewById(rootView, id);
      if (nameTxt == null) {
        break missingId;
      }

      id = R.id.photo_view_recycler_view;
      // The binding only locates the RecyclerView; nothing here sets an adapter or layout manager
      // on it.
      RecyclerView photoViewRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (photoViewRecyclerView == null) {
        break missingId;
      }

      // uploadFileLayout is the root itself and needs no check. id keeps the previous lookup's
      // value, but this line can never trigger the break that would report it.
      LinearLayout uploadFileLayout = (LinearLayout) rootView;

      id = R.id.upload_file_txt;
      CustomTextView uploadFileTxt = ViewBindings.findChildViewById(rootView, id);
      if (uploadFileTxt == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException here.
      return new ProfUploadFileLayoutBinding((LinearLayout) rootView, infoIcon, nameTxt,
          photoViewRecyclerView, uploadFileLayout, uploadFileTxt);
    }
    // For example, if info_icon is missing, id still holds R.id.info_icon and the message ends
    // with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
