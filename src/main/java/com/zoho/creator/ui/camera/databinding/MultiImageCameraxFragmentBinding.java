/*
 * Binds the multi_image_camerax_fragment layout to twenty typed, final view references under a
 * FrameLayout root. Control runs from either inflate overload into bind, or straight into bind
 * when a view tree already exists. bind looks up each child by id in a fixed order and leaves at
 * the first one that is absent. Only when all twenty are found does it call the private
 * constructor, so a built instance never holds a null view. A missing view ends in a
 * NullPointerException naming that id's resource, and getRoot returns the FrameLayout that bind
 * received.
 */
package com.zoho.creator.ui.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.camera.R;
import com.zoho.creator.ui.camera.views.CircularAutoFocusView;

/**
 * Holds only references into the tree it was bound to, so dropping this object removes no view
 * from the screen.
 */
public final class MultiImageCameraxFragmentBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot. It is typed as FrameLayout because bind casts the
     * root to that class.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Looked up by camera_container; the field name and the id spelling differ.
     */
    @NonNull
    public final ConstraintLayout cameraContainer;

    /**
     * Typed as plain View, so only View methods are available without a cast; the same holds for
     * selfTimerView.
     */
    @NonNull
    public final View cameraShutter;

    @NonNull
    public final RelativeLayout cameraSwitchButton;

    /**
     * Uses the id captureButton and is a RelativeLayout here, unlike the LinearLayout bound to
     * capture_button in the video recording binding.
     */
    @NonNull
    public final RelativeLayout captureButton;

    /**
     * A ProgressBar found by the id captureLoader. As with every field, its declared class must
     * match the layout element, or bind fails with ClassCastException at the lookup.
     */
    @NonNull
    public final ProgressBar captureLoader;

    @NonNull
    public final RelativeLayout doneButton;

    @NonNull
    public final ZCCustomTextView doneButtonTextView;

    @NonNull
    public final RelativeLayout flashButton;

    @NonNull
    public final ZCCustomTextView flashIconImageView;

    /**
     * Bound from footer_layout; it is a RelativeLayout in this layout.
     */
    @NonNull
    public final RelativeLayout footerLayout;

    @NonNull
    public final RelativeLayout galleryButton;

    /**
     * A plain android TextView, unlike the other text fields here, which are ZCCustomTextView.
     */
    @NonNull
    public final TextView imageCount;

    @NonNull
    public final RelativeLayout imagePreviewContainer;

    @NonNull
    public final CircularAutoFocusView mAutoFocusView;

    @NonNull
    public final ImageView previewImageView;

    @NonNull
    public final View selfTimerView;

    @NonNull
    public final ZCCustomTextView timerTextView;

    /**
     * Bound from title_layout.
     */
    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final ZCCustomTextView titleTextView;

    /**
     * The CameraX PreviewView, found by the id viewFinder.
     */
    @NonNull
    public final PreviewView viewFinder;

    /**
     * Private so instances come only from bind. The argument order follows the order of the
     * lookups in bind, and each value is stored unchanged.
     */
    private MultiImageCameraxFragmentBinding(@NonNull FrameLayout rootView,
            @NonNull ConstraintLayout cameraContainer, @NonNull View cameraShutter,
            @NonNull RelativeLayout cameraSwitchButton, @NonNull RelativeLayout captureButton,
            @NonNull ProgressBar captureLoader, @NonNull RelativeLayout doneButton,
            @NonNull ZCCustomTextView doneButtonTextView, @NonNull RelativeLayout flashButton,
            @NonNull ZCCustomTextView flashIconImageView, @NonNull RelativeLayout footerLayout,
            @NonNull RelativeLayout galleryButton, @NonNull TextView imageCount,
            @NonNull RelativeLayout imagePreviewContainer,
            @NonNull CircularAutoFocusView mAutoFocusView, @NonNull ImageView previewImageView,
            @NonNull View selfTimerView, @NonNull ZCCustomTextView timerTextView,
            @NonNull RelativeLayout titleLayout, @NonNull ZCCustomTextView titleTextView,
            @NonNull PreviewView viewFinder) {
        this.rootView = rootView;
        this.cameraContainer = cameraContainer;
        this.cameraShutter = cameraShutter;
        this.cameraSwitchButton = cameraSwitchButton;
        this.captureButton = captureButton;
        this.captureLoader = captureLoader;
        this.doneButton = doneButton;
        this.doneButtonTextView = doneButtonTextView;
        this.flashButton = flashButton;
        this.flashIconImageView = flashIconImageView;
        this.footerLayout = footerLayout;
        this.galleryButton = galleryButton;
        this.imageCount = imageCount;
        this.imagePreviewContainer = imagePreviewContainer;
        this.mAutoFocusView = mAutoFocusView;
        this.previewImageView = previewImageView;
        this.selfTimerView = selfTimerView;
        this.timerTextView = timerTextView;
        this.titleLayout = titleLayout;
        this.titleTextView = titleTextView;
        this.viewFinder = viewFinder;
    }

    /**
     * Returns the same FrameLayout that was passed to bind.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach, leaving the caller to place the root.
     */
    @NonNull
    public static MultiImageCameraxFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MultiImageCameraxFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when a parent is given, so the returned view is the layout's
        // own root, which bind needs. The parent only supplies layout parameters.
        View root = inflater.inflate(R.layout.multi_image_camerax_fragment, parent, false);
        // Attaching is done by hand after inflation. A true attachToParent requires a non-null
        // parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // The root is bound whether or not it was attached, so a missing child throws even after
        // the root has joined the parent.
        return bind(root);
    }

    /**
     * rootView must be a FrameLayout whose descendants carry all twenty ids. findChildViewById
     * searches the children of rootView and never matches rootView itself.
     */
    @NonNull
    public static MultiImageCameraxFragmentBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: with imageCount missing, the lookups from camera_container through
        // galleryButton succeed, and the block breaks at imageCount. The message names imageCount,
        // and the later views are never searched.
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

            id = R.id.captureLoader;
            ProgressBar captureLoader = ViewBindings.findChildViewById(rootView, id);
            if (captureLoader == null) {
                break missingId;
            }

            id = R.id.doneButton;
            RelativeLayout doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }

            id = R.id.doneButtonTextView;
            ZCCustomTextView doneButtonTextView = ViewBindings.findChildViewById(rootView, id);
            if (doneButtonTextView == null) {
                break missingId;
            }

            id = R.id.flashButton;
            RelativeLayout flashButton = ViewBindings.findChildViewById(rootView, id);
            if (flashButton == null) {
                break missingId;
            }

            id = R.id.flashIconImageView;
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

            id = R.id.imageCount;
            TextView imageCount = ViewBindings.findChildViewById(rootView, id);
            if (imageCount == null) {
                break missingId;
            }

            id = R.id.imagePreviewContainer;
            RelativeLayout imagePreviewContainer = ViewBindings.findChildViewById(rootView, id);
            if (imagePreviewContainer == null) {
                break missingId;
            }

            id = R.id.mAutoFocusView;
            CircularAutoFocusView mAutoFocusView = ViewBindings.findChildViewById(rootView, id);
            if (mAutoFocusView == null) {
                break missingId;
            }

            id = R.id.previewImageView;
            ImageView previewImageView = ViewBindings.findChildViewById(rootView, id);
            if (previewImageView == null) {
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

            // Reached only after all twenty lookups returned non-null. The root is cast to
            // FrameLayout, so a different root class would throw ClassCastException here.
            return new MultiImageCameraxFragmentBinding((FrameLayout) rootView, cameraContainer,
                    cameraShutter, cameraSwitchButton, captureButton, captureLoader, doneButton,
                    doneButtonTextView, flashButton, flashIconImageView, footerLayout, galleryButton,
                    imageCount, imagePreviewContainer, mAutoFocusView, previewImageView,
                    selfTimerView, timerTextView, titleLayout, titleTextView, viewFinder);
        }
        // getResourceName maps the numeric id to its full package, type and entry name for the
        // message; this runs only after a break.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException reports the missing view, with the resource name joined to the
        // fixed prefix by concat.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
