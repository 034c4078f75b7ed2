/*
 * Collects typed references to the parts of an attachment picker dialog: layouts for camera,
 * files, image gallery, video gallery and video URL, plus five CustomTextView items. Inflating
 * routes into bind, which resolves all ten children under a LinearLayout root in a fixed order.
 * The object is constructed only when every one of them is present. Callers then reach the widgets
 * through the public fields and the root through getRoot. A layout that lacks any of the ids makes
 * bind throw instead of returning a partly filled binding.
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

public final class OpenImageGalleryDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind looks up each field independently across the whole tree, so the layouts and text views
   * may be nested in whatever way the layout file arranges them.
   */
  @NonNull
  public final LinearLayout embedCameraLayout;

  @NonNull
  public final LinearLayout embedFilesLayout;

  @NonNull
  public final LinearLayout embedImageGalleryLayout;

  @NonNull
  public final LinearLayout embedVideoGalleryLayout;

  @NonNull
  public final LinearLayout embedVideoUrlLayout;

  @NonNull
  public final CustomTextView openCamera;

  @NonNull
  public final CustomTextView openFolder;

  @NonNull
  public final CustomTextView openGallery;

  @NonNull
  public final CustomTextView openLinkVideo;

  @NonNull
  public final CustomTextView openVideoEmbed;

  private OpenImageGalleryDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout embedCameraLayout, @NonNull LinearLayout embedFilesLayout,
      @NonNull LinearLayout embedImageGalleryLayout, @NonNull LinearLayout embedVideoGalleryLayout,
      @NonNull LinearLayout embedVideoUrlLayout, @NonNull CustomTextView openCamera,
      @NonNull CustomTextView openFolder, @NonNull CustomTextView openGallery,
      @NonNull CustomTextView openLinkVideo, @NonNull CustomTextView openVideoEmbed) {
    this.rootView = rootView;
    this.embedCameraLayout = embedCameraLayout;
    this.embedFilesLayout = embedFilesLayout;
    this.embedImageGalleryLayout = embedImageGalleryLayout;
    this.embedVideoGalleryLayout = embedVideoGalleryLayout;
    this.embedVideoUrlLayout = embedVideoUrlLayout;
    this.openCamera = openCamera;
    this.openFolder = openFolder;
    this.openGallery = openGallery;
    this.openLinkVideo = openLinkVideo;
    this.openVideoEmbed = openVideoEmbed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenImageGalleryDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpenImageGalleryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then adding the view by hand keeps the return value the dialog root
    // and still lets parent contribute layout params; a true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.open_image_gallery_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenImageGalleryDialogBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so that a break after any of the ten searches reports exactly
    // that view. For example, if embed_files_layout is absent, the camera layout is found first,
    // and the break leaves id at R.id.embed_files_layout.
    missingId: {
      id = R.id.embed_camera_layout;
      LinearLayout embedCameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (embedCameraLayout == null) {
        break missingId;
      }

      id = R.id.embed_files_layout;
      LinearLayout embedFilesLayout = ViewBindings.findChildViewById(rootView, id);
      if (embedFilesLayout == null) {
        break missingId;
      }

      id = R.id.embed_image_gallery_layout;
      LinearLayout embedImageGalleryLayout = ViewBindings.findChildViewById(rootView, id);
      if (embedImageGalleryLayout == null) {
        break missingId;
      }

      id = R.id.embed_video_gallery_layout;
      LinearLayout embedVideoGalleryLayout = ViewBindings.findChildViewById(rootView, id);
      if (embedVideoGalleryLayout == null) {
        break missingId;
      }

      id = R.id.embed_video_url_layout;
      LinearLayout embedVideoUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (embedVideoUrlLayout == null) {
        break missingId;
      }

      id = R.id.open_camera;
      CustomTextView openCamera = ViewBindings.findChildViewById(rootView, id);
      if (openCamera == null) {
        break missingId;
      }

      id = R.id.open_folder;
      CustomTextView openFolder = ViewBindings.findChildViewById(rootView, id);
      if (openFolder == null) {
        break missingId;
      }

      id = R.id.open_gallery;
      CustomTextView openGallery = ViewBindings.findChildViewById(rootView, id);
      if (openGallery == null) {
        break missingId;
      }

      id = R.id.open_link_video;
      CustomTextView openLinkVideo = ViewBindings.findChildViewById(rootView, id);
      if (openLinkVideo == null) {
        break missingId;
      }

      id = R.id.open_video_embed;
      CustomTextView openVideoEmbed = ViewBindings.findChildViewById(rootView, id);
      if (openVideoEmbed == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast assumes the dialog layout's root is a
      // LinearLayout.
      return new OpenImageGalleryDialogBinding((LinearLayout) rootView, embedCameraLayout,
          embedFilesLayout, embedImageGalleryLayout, embedVideoGalleryLayout, embedVideoUrlLayout,
          openCamera, openFolder, openGallery, openLinkVideo, openVideoEmbed);
    }
    // The error names the resource of the first missing id and is raised as a
    // NullPointerException, so a layout file out of step with these ids fails at bind time rather
    // than later on a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
