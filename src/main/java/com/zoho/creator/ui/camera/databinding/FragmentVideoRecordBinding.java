/*
 * Holds typed references to the views of the fragment_video_record layout so callers can reach
 * them without repeated lookups. The inflate overloads build the view tree from that layout and
 * pass its root to bind. bind looks up each required child by id in a fixed order and stops at the
 * first one it cannot find. When every lookup succeeds, bind hands the root and all children to
 * the private constructor, which stores them in final fields. getRoot then returns the same
 * ConstraintLayout that was bound.
 */
package com.zoho.creator.ui.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

/**
 * Instances come only from bind, so every public field is set once and stays non-null for the
 * object's lifetime. The views belong to the layout tree; this object only keeps references to
 * them.
 */
public final class FragmentVideoRecordBinding implements ViewBinding {
    /**
     * Resolved from R.id.cameraSwitchButton. The field's class must match the element declared in
     * the layout, because findChildViewById returns the type inferred from the assignment in bind,
     * and a mismatch fails there with ClassCastException.
     */
    @NonNull
    public final RelativeLayout cameraSwitchButton;

    /**
     * Backed by the id capture_button, so the field name and the id spelling differ; renaming
     * either side means updating the lookup in bind.
     */
    @NonNull
    public final LinearLayout captureButton;

    @NonNull
    public final ZCCustomTextView captureIcon;

    @NonNull
    public final RelativeLayout flashButton;

    @NonNull
    public final ZCCustomTextView flashIconImageView;

    /**
     * Looked up by the id footer_layout rather than a camel-case id.
     */
    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final CircularAutoFocusView mAutoFocusView;

    @NonNull
    public final PreviewView previewView;

    @NonNull
    public final ZCCustomTextView recordDurationTimer;

    @NonNull
    public final LinearLayout recordIndicatorContainer;

    /**
     * Found by the id stop_button; like captureButton it is a LinearLayout.
     */
    @NonNull
    public final LinearLayout stopButton;

    @NonNull
    public final ZCCustomTextView stopIcon;

    private FragmentVideoRecordBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull RelativeLayout cameraSwitchButton,
            @NonNull LinearLayout captureButton,
            @NonNull ZCCustomTextView captureIcon,
            @NonNull RelativeLayout flashButton,
            @NonNull ZCCustomTextView flashIconImageView,
            @NonNull ConstraintLayout footerLayout,
            @NonNull CircularAutoFocusView mAutoFocusView,
            @NonNull PreviewView previewView,
            @NonNull ZCCustomTextView recordDurationTimer,
            @NonNull LinearLayout recordIndicatorContainer,
            @NonNull LinearLayout stopButton,
            @NonNull ZCCustomTextView stopIcon) {
        this.rootView = rootView;
        this.cameraSwitchButton = cameraSwitchButton;
        this.captureButton = captureButton;
        this.captureIcon = captureIcon;
        this.flashButton = flashButton;
        this.flashIconImageView = flashIconImageView;
        this.footerLayout = footerLayout;
        this.mAutoFocusView = mAutoFocusView;
        this.previewView = previewView;
        this.recordDurationTimer = recordDurationTimer;
        this.recordIndicatorContainer = recordIndicatorContainer;
        this.stopButton = stopButton;
        this.stopIcon = stopIcon;
    }

    /**
     * Returns the root view handed to bind, which bind has already cast to ConstraintLayout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Set in the constructor like the other fields and kept private, so the root is read through
     * getRoot.
     */
    private final ConstraintLayout rootView;

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is left
     * unattached.
     */
    @NonNull
    public static FragmentVideoRecordBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVideoRecordBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so LayoutInflater can build layout parameters for the root.
        // attachToRoot is false here, and attaching is done below instead.
        View root = inflater.inflate(R.layout.fragment_video_record, parent, false);

        // Attaching after inflation keeps root pointing at the layout's own top view rather than
        // at the parent. When attachToParent is true, the parent must be non-null, since addView
        // is called on it.
        if (attachToParent) {
            parent.addView(root);
        }

        // bind runs on the root whether or not it was attached, so a missing child still throws
        // here.
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout whose descendants carry all twelve ids below.
     * ViewBindings.findChildViewById searches the children of rootView, not rootView itself.
     */
    @NonNull
    public static FragmentVideoRecordBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: if both flashButton and stopIcon are absent, the block breaks at flashButton,
        // and the message names only that id.
        missingId: {
            id = R.id.cameraSwitchButton;
            RelativeLayout cameraSwitchButton = ViewBindings.findChildViewById(rootView, id);
            if (cameraSwitchButton == null) {
                break missingId;
            }

            id = R.id.capture_button;
            LinearLayout captureButton = ViewBindings.findChildViewById(rootView, id);
            if (captureButton == null) {
                break missingId;
            }

            id = R.id.captureIcon;
            ZCCustomTextView captureIcon = ViewBindings.findChildViewById(rootView, id);
            if (captureIcon == null) {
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
            ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.mAutoFocusView;
            CircularAutoFocusView mAutoFocusView = ViewBindings.findChildViewById(rootView, id);
            if (mAutoFocusView == null) {
                break missingId;
            }

            id = R.id.previewView;
            PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
            if (previewView == null) {
                break missingId;
            }

            id = R.id.recordDurationTimer;
            ZCCustomTextView recordDurationTimer = ViewBindings.findChildViewById(rootView, id);
            if (recordDurationTimer == null) {
                break missingId;
            }

            id = R.id.recordIndicatorContainer;
            LinearLayout recordIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
            if (recordIndicatorContainer == null) {
                break missingId;
            }

            id = R.id.stop_button;
            LinearLayout stopButton = ViewBindings.findChildViewById(rootView, id);
            if (stopButton == null) {
                break missingId;
            }

            id = R.id.stopIcon;
            ZCCustomTextView stopIcon = ViewBindings.findChildViewById(rootView, id);
            if (stopIcon == null) {
                break missingId;
            }

            // Reached only when all twelve lookups returned non-null. The cast requires the
            // layout's top element to be a ConstraintLayout and throws ClassCastException
            // otherwise.
            return new FragmentVideoRecordBinding((ConstraintLayout) rootView, cameraSwitchButton,
                    captureButton, captureIcon, flashButton, flashIconImageView, footerLayout,
                    mAutoFocusView, previewView, recordDurationTimer, recordIndicatorContainer,
                    stopButton, stopIcon);
        }
        // Turns the numeric id into its full resource name so the error text is readable; this
        // runs only after a break out of the block above.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException reports a layout that lacks a required view, with the resource
        // name appended to the fixed prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
