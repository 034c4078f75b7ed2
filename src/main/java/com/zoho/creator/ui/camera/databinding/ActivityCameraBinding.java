/*
 * Binds the camera activity layout to typed fields so the activity can use every view without null
 * checks. Both inflate overloads inflate the layout and pass the root to bind, and the constructor
 * is private, so bind is the only way an instance is made. bind finds each required child by id
 * and throws as soon as one is absent. The root must be a FrameLayout, and it also fills
 * mainLayout.
 */
package com.zoho.creator.ui.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.camera.R;
import com.zoho.creator.ui.camera.views.CameraAutoFocusView;

public final class ActivityCameraBinding implements ViewBinding {
  /**
   * This is the root returned by getRoot, and it is the same object as mainLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout albumIconLayout;

  @NonNull
  public final View borderView;

  @NonNull
  public final Button buttonCapture;

  @NonNull
  public final Button buttonChangeCamera;

  @NonNull
  public final Button buttonGallery;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final RelativeLayout cameraCaptureSwitchContainer;

  @NonNull
  public final LinearLayout cameraPreview;

  @NonNull
  public final View cameraShutter;

  @NonNull
  public final RelativeLayout cameraSwitchIconLayout;

  @NonNull
  public final CameraAutoFocusView drawingView;

  @NonNull
  public final ZCCustomTextView flashIconImageView;

  @NonNull
  public final RelativeLayout flashIconLayout;

  @NonNull
  public final RelativeLayout footerLayout;

  /**
   * Not found by id: bind stores the root view itself here.
   */
  @NonNull
  public final FrameLayout mainLayout;

  @NonNull
  public final View selfTimerView;

  @NonNull
  public final ImageView timerImageView;

  @NonNull
  public final ZCCustomTextView timerTextView;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final ZCCustomTextView titleTextView;

  /**
   * Private, so instances come only from bind, which has already found every argument. The
   * constructor just stores references.
   */
  private ActivityCameraBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout albumIconLayout, @NonNull View borderView,
      @NonNull Button buttonCapture, @NonNull Button buttonChangeCamera,
      @NonNull Button buttonGallery, @NonNull LinearLayout buttonsLayout,
      @NonNull RelativeLayout cameraCaptureSwitchContainer, @NonNull LinearLayout cameraPreview,
      @NonNull View cameraShutter, @NonNull RelativeLayout cameraSwitchIconLayout,
      @NonNull CameraAutoFocusView drawingView, @NonNull ZCCustomTextView flashIconImageView,
      @NonNull RelativeLayout flashIconLayout, @NonNull RelativeLayout footerLayout,
      @NonNull FrameLayout mainLayout, @NonNull View selfTimerView, @NonNull ImageView timerImageView,
      @NonNull ZCCustomTextView timerTextView, @NonNull RelativeLayout titleLayout,
      @NonNull ZCCustomTextView titleTextView) {
    this.rootView = rootView;
    this.albumIconLayout = albumIconLayout;
    this.borderView = borderView;
    this.buttonCapture = buttonCapture;
    this.buttonChangeCamera = buttonChangeCamera;
    this.buttonGallery = buttonGallery;
    this.buttonsLayout = buttonsLayout;
    this.cameraCaptureSwitchContainer = cameraCaptureSwitchContainer;
    this.cameraPreview = cameraPreview;
    this.cameraShutter = cameraShutter;
    this.cameraSwitchIconLayout = cameraSwitchIconLayout;
    this.drawingView = drawingView;
    this.flashIconImageView = flashIconImageView;
    this.flashIconLayout = flashIconLayout;
    this.footerLayout = footerLayout;
    this.mainLayout = mainLayout;
    this.selfTimerView = selfTimerView;
    this.timerImageView = timerImageView;
    this.timerTextView = timerTextView;
    this.titleLayout = titleLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into layout parameters until a
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false makes inflate return the layout root itself rather than the
    // parent. A non-null parent still supplies the layout parameters.
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    // Attaching is done by hand. parent must be non-null whenever attachToParent is true, or
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child still throws even though the root may already
    // sit inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // The labelled block lets any failed lookup jump straight to the error code below. id is
    // reassigned before each lookup, so after a break it holds the id that failed. Lookups follow
    // field order. For example, with borderView absent, albumIconLayout has been found, id is left
    // at R.id.borderView, and titleTextView is never searched.
    missingId: {
      id = R.id.albumIconLayout;
      // ViewBindings.findChildViewById searches the root's children and their descendants, not the
      // root itself, and returns null if the root is not a ViewGroup. The declared local type
      // fixes the cast, so a view with this id but another class throws ClassCastException.
      RelativeLayout albumIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (albumIconLayout == null) {
        break missingId;
      }

      id = R.id.borderView;
      View borderView = ViewBindings.findChildViewById(rootView, id);
      if (borderView == null) {
        break missingId;
      }

      id = R.id.button_capture;
      Button buttonCapture = ViewBindings.findChildViewById(rootView, id);
      if (buttonCapture == null) {
        break missingId;
      }

      id = R.id.button_ChangeCamera;
      Button buttonChangeCamera = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeCamera == null) {
        break missingId;
      }

      id = R.id.button_gallery;
      Button buttonGallery = ViewBindings.findChildViewById(rootView, id);
      if (buttonGallery == null) {
        break missingId;
      }

      id = R.id.buttonsLayout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.cameraCaptureSwitchContainer;
      RelativeLayout cameraCaptureSwitchContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraCaptureSwitchContainer == null) {
        break missingId;
      }

      id = R.id.camera_preview;
      LinearLayout cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.cameraShutter;
      View cameraShutter = ViewBindings.findChildViewById(rootView, id);
      if (cameraShutter == null) {
        break missingId;
      }

      id = R.id.cameraSwitchIconLayout;
      RelativeLayout cameraSwitchIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraSwitchIconLayout == null) {
        break missingId;
      }

      id = R.id.drawingView;
      CameraAutoFocusView drawingView = ViewBindings.findChildViewById(rootView, id);
      if (drawingView == null) {
        break missingId;
      }

      id = R.id.flashIconImageView;
      ZCCustomTextView flashIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (flashIconImageView == null) {
        break missingId;
      }

      id = R.id.flashIconLayout;
      RelativeLayout flashIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (flashIconLayout == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // Because it is the root itself, it needs no lookup and can never be reported missing. The
      // cast throws ClassCastException if the layout root is not a FrameLayout.
      FrameLayout mainLayout = (FrameLayout) rootView;

      id = R.id.selfTimerView;
      View selfTimerView = ViewBindings.findChildViewById(rootView, id);
      if (selfTimerView == null) {
        break missingId;
      }

      id = R.id.timerImageView;
      ImageView timerImageView = ViewBindings.findChildViewById(rootView, id);
      if (timerImageView == null) {
        break missingId;
      }

      id = R.id.timerTextView;
      ZCCustomTextView timerTextView = ViewBindings.findChildViewById(rootView, id);
      if (timerTextView == null) {
        break missingId;
      }

      id = R.id.title_layout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      ZCCustomTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded. The root is cast again for the rootView
      // field, so rootView and mainLayout end up as the same object.
      return new ActivityCameraBinding((FrameLayout) rootView, albumIconLayout, borderView,
          buttonCapture, buttonChangeCamera, buttonGallery, buttonsLayout,
          cameraCaptureSwitchContainer, cameraPreview, cameraShutter, cameraSwitchIconLayout,
          drawingView, flashIconImageView, flashIconLayout, footerLayout, mainLayout,
          selfTimerView, timerImageView, timerTextView, titleLayout, titleTextView);
    }
    // getResourceName gives the package:type/entry form of the failed id. For example, a missing
    // timer text view yields "Missing required view with ID: " followed by that full name for
    // R.id.timerTextView.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so a caller that wants to handle it
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
