/*
 * Exposes a grid cell layout as typed fields: a RelativeLayout root holding a gallery image, a
 * selection overlay image, and a camera block made of an icon, a text and their container. inflate
 * builds the tree and hands its root to bind. bind finds five children by id in a fixed order and
 * reuses the root itself as galleryClickLayout. A missing child stops binding with a
 * NullPointerException naming its resource, so no partly bound instance is ever returned.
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

public final class GridviewItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView camera;

  @NonNull
  public final LinearLayout cameraLayout;

  @NonNull
  public final CustomTextView cameraText;

  /**
   * Same object as getRoot(), not a separate child.
   */
  @NonNull
  public final RelativeLayout galleryClickLayout;

  @NonNull
  public final ImageView imageviewGallery;

  @NonNull
  public final ImageView selectLayer;

  private GridviewItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView camera,
      @NonNull LinearLayout cameraLayout, @NonNull CustomTextView cameraText,
      @NonNull RelativeLayout galleryClickLayout, @NonNull ImageView imageviewGallery,
      @NonNull ImageView selectLayer) {
    this.rootView = rootView;
    this.camera = camera;
    this.cameraLayout = cameraLayout;
    this.cameraText = cameraText;
    this.galleryClickLayout = galleryClickLayout;
    this.imageviewGallery = imageviewGallery;
    this.selectLayer = selectLayer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced off so the inflater only derives layout params from parent; the addView
    // below needs parent non-null.
    View root = inflater.inflate(R.layout.gridview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridviewItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing: camera is checked
      // first, select_layer last.
      id = R.id.camera;
      ImageView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.camera_layout;
      LinearLayout cameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraLayout == null) {
        break missingId;
      }

      id = R.id.camera_text;
      CustomTextView cameraText = ViewBindings.findChildViewById(rootView, id);
      if (cameraText == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById only searches below the
      // root.
      RelativeLayout galleryClickLayout = (RelativeLayout) rootView;

      id = R.id.imageview_gallery;
      ImageView imageviewGallery = ViewBindings.findChildViewById(rootView, id);
      if (imageviewGallery == null) {
        break missingId;
      }

      id = R.id.select_layer;
      ImageView selectLayer = ViewBindings.findChildViewById(rootView, id);
      if (selectLayer == null) {
        break missingId;
      }

      return new GridviewItemBinding((RelativeLayout) rootView, camera, cameraLayout, cameraText,
          galleryClickLayout, imageviewGallery, selectLayer);
    }
    // getResourceName gives the package:type/entry form, so a missing overlay is reported with a
    // name ending in id/select_layer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
