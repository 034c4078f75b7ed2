/*
 * Binds the activity_support_integration layout, whose ConstraintLayout root must contain one
 * ProgressBar with ID progress_bar. inflate creates the tree and passes it to bind, which throws a
 * NullPointerException naming that ID if the bar is absent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class ActivitySupportIntegrationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    private ActivitySupportIntegrationBinding(@NonNull
    ConstraintLayout rootView, @NonNull
    ProgressBar progressBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySupportIntegrationBinding inflate(@NonNull
    LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySupportIntegrationBinding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root that bind casts to
        // ConstraintLayout; addView then attaches it when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_support_integration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySupportIntegrationBinding bind(@NonNull
    View rootView) {
        int id;
        // With a single lookup, this block only chooses between returning the binding and
        // reporting progress_bar as missing.
        missingId: {
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            return new ActivitySupportIntegrationBinding((ConstraintLayout) rootView, progressBar);
        }
        // Runs only after the break, so id here is always R.id.progress_bar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
