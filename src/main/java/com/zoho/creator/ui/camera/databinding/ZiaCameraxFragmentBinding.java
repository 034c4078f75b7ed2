/*
 * Gives typed access to the sixteen views of the zia_camerax_fragment layout under a FrameLayout
 * root. The inflate overloads create the tree and pass its root to bind. bind finds each child by
 * id in declaration order and quits at the first missing one with a NullPointerException naming
 * that id. Only a full set of non-null views reaches the private constructor, which fixes them in
 * final fields that callers read directly, while getRoot gives back the root.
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

/** Inflater for zia_camerax_fragment.xml */
public final class ZiaCameraxFragmentBinding implements ViewBinding {
    /**
     * Private root, typed FrameLayout because bind casts the bound view to that class; it is read
     * through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * A RelativeLayout bound from backButton. backIcon below comes from its own lookup and is not
     * taken from this view.
     */
    @NonNull
    public final RelativeLayout backButton;

    @NonNull
    public final ZCCustomTextView backIcon;

    /**
     * Bound from camera_container, whose spelling differs from the field name.
     */
    @NonNull
    public final ConstraintLayout cameraContainer;

    /**
     * A plain View, like selfTimerView, so only View methods are reachable without a cast.
     */
    @NonNull
    public final View cameraShutter;

    @NonNull
    public final RelativeLayout cameraSwitchButton;

    /**
     * A ConstraintLayout in this layout, unlike the RelativeLayout with the same id in the
     * multi-image binding. The declared class must match the layout element, or bind throws
     * ClassCastException.
     */
    @NonNull
    public final ConstraintLayout captureButton;

    @NonNull
    public final RelativeLayout flashButton;

    @NonNull
    public final ZCCustomTextView flashIconImageView;

    /**
     * Bound from footer_layout.
     */
    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final RelativeLayout galleryButton;

    @NonNull
    public final CircularAutoFocusView mAutoFocusView;

    @NonNull
    public final View selfTimerView;

    @NonNull
    public final ZCCustomTextView timerTextView;

    /**
     * Bound from title_layout and, like captureButton, a ConstraintLayout here.
     */
    @NonNull
    public final ConstraintLayout titleLayout;

    @NonNull
    public final ZCCustomTextView titleTextView;

    /**
     * Bound from view_finder, not viewFinder as in the multi-image binding, so the id used in bind
     * must stay in step with this layout file.
     */
    @NonNull
    public final PreviewView viewFinder;

    private ZiaCameraxFragmentBinding(@NonNull FrameLayout rootView,
            @NonNull RelativeLayout backButton, @NonNull ZCCustomTextView backIcon,
            @NonNull ConstraintLayout cameraContainer, @NonNull View cameraShutter,
            @NonNull RelativeLayout cameraSwitchButton, @NonNull ConstraintLayout captureButton,
            @NonNull RelativeLayout flashButton, @NonNull ZCCustomTextView flashIconImageView,
            @NonNull ConstraintLayout footerLayout, @NonNull RelativeLayout galleryButton,
            @NonNull CircularAutoFocusView mAutoFocusView, @NonNull View selfTimerView,
            @NonNull ZCCustomTextView timerTextView, @NonNull ConstraintLayout titleLayout,
            @NonNull ZCCustomTextView titleTextView, @NonNull PreviewView viewFinder) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.backIcon = backIcon;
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

    /**
     * Returns the FrameLayout passed to bind.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * No parent and no attaching, so the root gets no layout parameters from a container.
     */
    @NonNull
    public static ZiaCameraxFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ZiaCameraxFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout's own root rather than the
        // parent, which bind requires. The parent only shapes the root's layout parameters.
        View root = inflater.inflate(R.layout.zia_camerax_fragment, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so a missing view throws with the root already in the
        // parent.
        return bind(root);
    }

    /**
     * rootView must be a FrameLayout holding all sixteen ids among its descendants.
     * findChildViewById looks through the children of rootView, never rootView itself.
     */
    @NonNull
    public static ZiaCameraxFragmentBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: if titleTextView and view_finder are both absent, the fourteen lookups before
        // titleTextView succeed and the block breaks there. view_finder is never searched, so the
        // message names only titleTextView.
        missingId: {
            id = R.id.backButton;
            RelativeLayout backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.backIcon;
            ZCCustomTextView backIcon = ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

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
            ConstraintLayout captureButton = ViewBindings.findChildViewById(rootView, id);
            if (captureButton == null) {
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
            ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            ZCCustomTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            id = R.id.view_finder;
            PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
            if (viewFinder == null) {
                break missingId;
            }

            // Reached only when all sixteen lookups found a view. The cast requires a FrameLayout
            // root and throws ClassCastException otherwise.
            return new ZiaCameraxFragmentBinding((FrameLayout) rootView, backButton, backIcon,
                    cameraContainer, cameraShutter, cameraSwitchButton, captureButton, flashButton,
                    flashIconImageView, footerLayout, galleryButton, mAutoFocusView, selfTimerView,
                    timerTextView, titleLayout, titleTextView, viewFinder);
        }
        // Converts the failing id into its full resource name for the message; this runs only
        // after a break out of the block above.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws NullPointerException with the fixed prefix followed by that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
