/*
 * Typed view holder for the users_badge_list layout: one final field per exposed view, a bindable
 * UsersBadgesListViewModel slot, and static inflate and bind factories. The factories inflate or
 * attach that layout through ViewDataBinding and return an instance of a concrete subclass,
 * because this class is abstract. That subclass fills the fields through the protected constructor
 * and supplies setViewModel.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.gamification.UsersBadgesListViewModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Abstract because setViewModel has no body here, so every instance the factories return belongs
 * to a subclass that implements it.
 */
public abstract class UsersBadgeListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final CircularImageView badgeImg;

    @NonNull
    public final CustomTextView badgeNameTxt;

    @NonNull
    public final Barrier badgePointBottomBarrier;

    @NonNull
    public final CustomTextView badgePointTxt;

    @NonNull
    public final ConstraintLayout levelBadge;

    @NonNull
    public final CustomTextView levelNameTxt;

    @NonNull
    public final ConstraintLayout listConstrainLay;

    @NonNull
    public final ProgressBar loadingSpinner;

    @NonNull
    public final CustomTextView noBadgeText;

    @NonNull
    public final CustomTextView pointNameTxt;

    @NonNull
    public final RecyclerView pointRecyclerView;

    @NonNull
    public final ScrollView scrollViewLayout;

    @NonNull
    public final AppBarLayout toolBar;

    @NonNull
    public final RelativeLayout toolbarL;

    @NonNull
    public final CustomTextView toolbarSubtitle;

    @NonNull
    public final CustomTextView toolbarTitle;

    @NonNull
    public final View topLine;

    @NonNull
    public final CustomTextView warningMsgTxt;

    @Bindable
    protected UsersBadgesListViewModel mViewModel;

    /**
     * _localFieldCount tells the base class how many observable values the subclass tracks; each
     * view argument is stored in the field of the same name, unchanged.
     */
    protected UsersBadgeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView backBtn, CircularImageView badgeImg, CustomTextView badgeNameTxt, Barrier badgePointBottomBarrier,
        CustomTextView badgePointTxt, ConstraintLayout levelBadge, CustomTextView levelNameTxt,
        ConstraintLayout listConstrainLay, ProgressBar loadingSpinner, CustomTextView noBadgeText,
        CustomTextView pointNameTxt, RecyclerView pointRecyclerView, ScrollView scrollViewLayout,
        AppBarLayout toolBar, RelativeLayout toolbarL, CustomTextView toolbarSubtitle,
        CustomTextView toolbarTitle, View topLine, CustomTextView warningMsgTxt) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backBtn = backBtn;
        this.badgeImg = badgeImg;
        this.badgeNameTxt = badgeNameTxt;
        this.badgePointBottomBarrier = badgePointBottomBarrier;
        this.badgePointTxt = badgePointTxt;
        this.levelBadge = levelBadge;
        this.levelNameTxt = levelNameTxt;
        this.listConstrainLay = listConstrainLay;
        this.loadingSpinner = loadingSpinner;
        this.noBadgeText = noBadgeText;
        this.pointNameTxt = pointNameTxt;
        this.pointRecyclerView = pointRecyclerView;
        this.scrollViewLayout = scrollViewLayout;
        this.toolBar = toolBar;
        this.toolbarL = toolbarL;
        this.toolbarSubtitle = toolbarSubtitle;
        this.toolbarTitle = toolbarTitle;
        this.topLine = topLine;
        this.warningMsgTxt = warningMsgTxt;
    }

    public abstract void setViewModel(@Nullable UsersBadgesListViewModel viewModel);

    @Nullable
    public UsersBadgesListViewModel getViewModel() {
        // Returns the last stored model, or null if none has been set yet.
        return mViewModel;
    }

    @NonNull
    public static UsersBadgeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static UsersBadgeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // If root is non-null and attachToRoot is false, root only supplies layout params, and the
        // returned binding's root view is not yet added to it.
        return ViewDataBinding.<UsersBadgeListBinding>inflateInternal(inflater, R.layout.users_badge_list, root, attachToRoot, component);
    }
    @NonNull
    public static UsersBadgeListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated root gets no parent layout params and stays detached
        // until the caller adds it somewhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static UsersBadgeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null root and false, which is what leaves the inflated view detached.
        return ViewDataBinding.<UsersBadgeListBinding>inflateInternal(inflater, R.layout.users_badge_list, null, false, component);
    }
    @NonNull
    public static UsersBadgeListBinding bind(@NonNull View view) {
        // For a view that already exists, such as content inflated elsewhere; uses the default
        // component like the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static UsersBadgeListBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast depends on the view having been inflated from R.layout.users_badge_list, since
        // the base bind chooses the binding class by that layout id.
        return (UsersBadgeListBinding) bind(component, view, R.layout.users_badge_list);
    }
}
