/*
 * Binds the CameraX capture fragment layout to typed fields: a FrameLayout root holding a preview
 * view, capture, flash, camera-switch and gallery controls, a focus indicator, shutter and timer
 * views, and a title bar. Both inflate overloads delegate to bind, which finds each of the
 * fourteen child fields by id and throws on the first one absent, so fragment code can use every
 * field without null checks. Unlike the activity binding, no field other than rootView is the root
 * itself.
 */
package com.zoho.creator.ui.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.camera.R;
import com.zoho.creator.ui.camera.views.CircularAutoFocusView;

public final class FragmentCameraxBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout, which is the type bind casts the root to.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Field names follow the layout ids in camel case. For example, camera_container becomes
   * cameraContainer and footer_layout becomes footerLayout.
   */
  @NonNull
  public final ConstraintLayout cameraContainer;

  @NonNull
  public final View cameraShutter;

  @NonNull
  public final RelativeLayout cameraSwitchButton;

  @NonNull
  public final RelativeLayout captureButton;

  @NonNull
  public final RelativeLayout flashButton;

  @NonNull
  public final ZCCustomTextView flashIconImageView;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final RelativeLayout galleryButton;

  @NonNull
  public final CircularAutoFocusView mAutoFocusView;

  @NonNull
  public final View selfTimerView;

  @NonNull
  public final ZCCustomTextView timerTextView;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final ZCCustomTextView titleTextView;

  /**
   * This is the last lookup, so it is searched only after the other thirteen children have been
   * found.
   */
  @NonNull
  public final PreviewView viewFinder;

  /**
   * Private, so only bind builds instances, and only after every lookup has succeeded.
   */
  private FragmentCameraxBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout cameraContainer, @NonNull View cameraShutter,
      @NonNull RelativeLayout cameraSwitchButton, @NonNull RelativeLayout captureButton,
      @NonNull RelativeLayout flashButton, @NonNull ZCCustomTextView flashIconImageView,
      @NonNull RelativeLayout footerLayout, @NonNull RelativeLayout galleryButton,
      @NonNull CircularAutoFocusView mAutoFocusView, @NonNull View selfTimerView,
      @NonNull ZCCustomTextView timerTextView, @NonNull RelativeLayout titleLayout,
      @NonNull ZCCustomTextView titleTextView, @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.cameraContainer = cameraContainer;
    this.cameraShutter = cameraShutter;
    this.cameraSwitchButton = cameraSwitchButton;
    this.captureButton = captureButton;
    this.flashButton = flashButton;
    this.flashIconImageView = flashIconImageView;
    this.footerLayout = footerLayout;
    this.galleryButton = galleryButton;
    this.mAutoFocusView = mAutoFocusView;
    this.selfTimerView = selfTimerView;
    this.timerTextView = timerTextView;
    this.titleLayout = titleLayout;
    this.titleTextView = titleTextView;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root itself is returned. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_camerax, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child throws even when the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCameraxBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // The labelled block's break skips the return and lands on the error code, with id left at the
    // failed lookup. For example, if flashButton is absent, the first four lookups succeed, id
    // stays R.id.flashButton, and the remaining nine lookups are skipped.
    missingId: {
      id = R.id.camera_container;
      ConstraintLayout cameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraContainer == null) {
        break missingId;
      }

      id = R.id.cameraShutter;
      View cameraShutter = ViewBindings.findChildViewById(rootView, id);
      if (cameraShutter == null) {
        break missingId;
      }

      id = R.id.cameraSwitchButton;
      RelativeLayout cameraSwitchButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraSwitchButton == null) {
        break missingId;
      }

      id = R.id.captureButton;
      RelativeLayout captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.flashButton;
      RelativeLayout flashButton = ViewBindings.findChildViewById(rootView, id);
      if (flashButton == null) {
        break missingId;
      }

      id = R.id.flashIconImageView;
      // The declared type fixes the cast on the lookup result, so the view with this id must be a
      // ZCCustomTextView or bind throws ClassCastException.
      ZCCustomTextView flashIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (flashIconImageView == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.galleryButton;
      RelativeLayout galleryButton = ViewBindings.findChildViewById(rootView, id);
      if (galleryButton == null) {
        break missingId;
      }

      id = R.id.mAutoFocusView;
      CircularAutoFocusView mAutoFocusView = ViewBindings.findChildViewById(rootView, id);
      if (mAutoFocusView == null) {
        break missingId;
      }

      id = R.id.selfTimerView;
      View selfTimerView = ViewBindings.findChildViewById(rootView, id);
      if (selfTimerView == null) {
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

      id = R.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after every lookup. A root of another class
      // therefore fails with ClassCastException rather than the missing-view error.
      return new FragmentCameraxBinding((FrameLayout) rootView, cameraContainer, cameraShutter,
          cameraSwitchButton, captureButton, flashButton, flashIconImageView, footerLayout,
          galleryButton, mAutoFocusView, selfTimerView, timerTextView, titleLayout, titleTextView,
          viewFinder);
    }
    // The message carries the resource name of the id still held in id, which is the first view
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
