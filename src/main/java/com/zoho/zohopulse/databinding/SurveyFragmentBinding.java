/*
 * Caches the child views of R.layout.survey_fragment in final fields so callers skip repeated
 * findViewById calls; the FrameLayout root is also exposed as parentLayout. Both inflate overloads
 * end in bind, and bind is the only caller of the private constructor. It calls that constructor
 * only after every lookup returned a view, so an instance never holds a null view field. Any
 * absent ID makes bind throw instead. Unlike a data binding it has no variables and does no
 * updates.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class SurveyFragmentBinding implements ViewBinding {
    /**
     * The same object as parentLayout, because bind passes the cast root view for both arguments.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView filterFile;

    @NonNull
    public final View groupsEndLine;

    @NonNull
    public final CustomTextView listType;

    @NonNull
    public final RelativeLayout menuBar;

    @NonNull
    public final RelativeLayout parentLay;

    /**
     * The layout's root itself, not a child found by ID.
     */
    @NonNull
    public final FrameLayout parentLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final SwipeRefreshLayout pullRefresh;

    @NonNull
    public final CustomTextView retryBtn;

    @NonNull
    public final RelativeLayout retryLay;

    @NonNull
    public final RecyclerView surveyRecyclerView;

    /**
     * Private, so bind is the only path that creates instances, and it checks every view first.
     */
    private SurveyFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageView filterFile,
            @NonNull View groupsEndLine, @NonNull CustomTextView listType, @NonNull RelativeLayout menuBar,
            @NonNull RelativeLayout parentLay, @NonNull FrameLayout parentLayout,
            @NonNull ProgressBar progressBar, @NonNull SwipeRefreshLayout pullRefresh,
            @NonNull CustomTextView retryBtn, @NonNull RelativeLayout retryLay,
            @NonNull RecyclerView surveyRecyclerView) {
        this.rootView = rootView;
        this.filterFile = filterFile;
        this.groupsEndLine = groupsEndLine;
        this.listType = listType;
        this.menuBar = menuBar;
        this.parentLay = parentLay;
        this.parentLayout = parentLayout;
        this.progressBar = progressBar;
        this.pullRefresh = pullRefresh;
        this.retryBtn = retryBtn;
        this.retryLay = retryLay;
        this.surveyRecyclerView = surveyRecyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SurveyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and not attached, so the root's layout_* attributes are dropped and the caller
        // must give it layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurveyFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false on purpose. LayoutInflater returns the parent when
        // attaching, and passing false keeps root as the layout's own root view for bind.
        View root = inflater.inflate(R.layout.survey_fragment, parent, false);
        // A true attachToParent with a null parent makes parent.addView throw
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurveyFragmentBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it still holds the ID of the view that
        // was missing.
        int id;
        // Labeled block: the first null lookup breaks out to the throw below, so later views are
        // never searched.
        missingId: {
            id = R.id.filter_file;
            ImageView filterFile = ViewBindings.findChildViewById(rootView, id);
            if (filterFile == null) {
                break missingId;
            }

            id = R.id.groups_end_line;
            View groupsEndLine = ViewBindings.findChildViewById(rootView, id);
            if (groupsEndLine == null) {
                break missingId;
            }

            id = R.id.list_type;
            CustomTextView listType = ViewBindings.findChildViewById(rootView, id);
            if (listType == null) {
                break missingId;
            }

            id = R.id.menu_bar;
            RelativeLayout menuBar = ViewBindings.findChildViewById(rootView, id);
            if (menuBar == null) {
                break missingId;
            }

            id = R.id.parent_lay;
            RelativeLayout parentLay = ViewBindings.findChildViewById(rootView, id);
            if (parentLay == null) {
                break missingId;
            }

            // Casts the root rather than looking it up; a root that is not a FrameLayout throws
            // ClassCastException here, after the first five lookups have passed.
            FrameLayout parentLayout = (FrameLayout) rootView;

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.pullRefresh;
            SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
            if (pullRefresh == null) {
                break missingId;
            }

            id = R.id.retry_btn;
            CustomTextView retryBtn = ViewBindings.findChildViewById(rootView, id);
            if (retryBtn == null) {
                break missingId;
            }

            id = R.id.retry_lay;
            RelativeLayout retryLay = ViewBindings.findChildViewById(rootView, id);
            if (retryLay == null) {
                break missingId;
            }

            id = R.id.survey_recycler_view;
            RecyclerView surveyRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (surveyRecyclerView == null) {
                break missingId;
            }

            // Reached only when every lookup above returned a view.
            return new SurveyFragmentBinding((FrameLayout) rootView, filterFile, groupsEndLine, listType, menuBar,
                    parentLay, parentLayout, progressBar, pullRefresh, retryBtn, retryLay, surveyRecyclerView);
        }
        // getResourceName yields the "package:type/entry" form; for a missing retry_lay the
        // message ends in "id/retry_lay".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
