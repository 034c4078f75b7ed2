/*
 * Declares the data-binding base for a layout with one revoke text view and two bindable
 * variables, a badge model and a badge history list view model. Subclasses supply the setters, and
 * the getters here return the protected fields those setters are meant to fill. Every factory
 * method goes through ViewDataBinding. The inflate and bind overloads without a component use
 * DataBindingUtil's default component, and the overloads that take one are deprecated.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.gamification.badgeHistory.BadgesModel;
import com.zoho.zohopulse.gamification.badgeHistory.UsersBadgesHistoryListViewModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class SlideMenuDeleteOptionLayBinding extends ViewDataBinding {

    @NonNull
    public final CustomTextView revoke;
    @Bindable
    protected BadgesModel mBadgesModel;
    @Bindable
    protected UsersBadgesHistoryListViewModel mViewModel;

    protected SlideMenuDeleteOptionLayBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CustomTextView revoke) {
        super(_bindingComponent, _root, _localFieldCount);
        this.revoke = revoke;
    }
    public abstract void setBadgesModel(@Nullable BadgesModel BadgesModel);
    @Nullable
    public BadgesModel getBadgesModel() {
        return mBadgesModel;
    }
    public abstract void setViewModel(@Nullable UsersBadgesHistoryListViewModel ViewModel);
    @Nullable
    public UsersBadgesHistoryListViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static SlideMenuDeleteOptionLayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SlideMenuDeleteOptionLayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates this layout with the given parent and attach flag, and returns
        // its binding typed as this class.
        return ViewDataBinding.<SlideMenuDeleteOptionLayBinding>inflateInternal(inflater, com.zoho.zohopulse.R.layout.slide_menu_delete_option_lay
                , root, attachToRoot, component);
    }
    @NonNull
    public static SlideMenuDeleteOptionLayBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SlideMenuDeleteOptionLayBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<SlideMenuDeleteOptionLayBinding>inflateInternal(inflater, com.zoho.zohopulse.R.layout.slide_menu_delete_option_lay
                , null, false, component);
    }
    /**
     * Uses the default component, like the inflate overloads without one.
     */
    public static SlideMenuDeleteOptionLayBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static SlideMenuDeleteOptionLayBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks the binding up through this layout's id and casts the result to this type.
        return (SlideMenuDeleteOptionLayBinding)bind(component, view, com.zoho.zohopulse.R.layout.slide_menu_delete_option_lay);
    }
}
