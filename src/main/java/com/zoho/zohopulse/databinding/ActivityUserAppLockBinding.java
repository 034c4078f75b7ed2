/*
 * Data-binding class for the activity_user_app_lock layout. Unlike the view bindings beside it, it
 * is abstract and keeps three nullable Boolean variables whose setters are abstract and must be
 * supplied by a subclass. Every inflate and bind overload ends in ViewDataBinding with this layout
 * ID, and the overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class ActivityUserAppLockBinding extends ViewDataBinding {
    @NonNull
    public final CustomTextView applockTitle;

    @NonNull
    public final CustomTextView errorText;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ConstraintLayout innerLayout;

    @NonNull
    public final CustomEditText passcodeText;

    /**
     * These variables are null until a setter runs, so the getters can return null rather than
     * false, and unboxing such a result into a boolean throws NullPointerException.
     */
    @Bindable
    protected Boolean mIsChangePin;

    @Bindable
    protected Boolean mIsError;

    @Bindable
    protected Boolean mIsPin;

    /**
     * The view references arrive already resolved; this constructor stores them without checking
     * and passes the first three arguments to ViewDataBinding unchanged.
     */
    protected ActivityUserAppLockBinding(Object _bindingComponent, View _root, int _localFieldCount, CustomTextView applockTitle, CustomTextView errorText, ImageView imageView, ConstraintLayout innerLayout, CustomEditText passcodeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.applockTitle = applockTitle;
        this.errorText = errorText;
        this.imageView = imageView;
        this.innerLayout = innerLayout;
        this.passcodeText = passcodeText;
    }

    /**
     * getIsChangePin only reads mIsChangePin, so it reflects whatever the subclass's setter last
     * wrote there; the same holds for IsError and IsPin.
     */
    public abstract void setIsChangePin(@Nullable
    Boolean IsChangePin);

    @Nullable
    public Boolean getIsChangePin() {
        return mIsChangePin;
    }

    public abstract void setIsError(@Nullable
    Boolean IsError);

    @Nullable
    public Boolean getIsError() {
        return mIsError;
    }

    public abstract void setIsPin(@Nullable
    Boolean IsPin);

    @Nullable
    public Boolean getIsPin() {
        return mIsPin;
    }

    @NonNull
    public static ActivityUserAppLockBinding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityUserAppLockBinding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    ViewGroup root, boolean attachToRoot, @Nullable
    Object component) {
        // inflateInternal inflates R.layout.activity_user_app_lock into root as attachToRoot says,
        // and the explicit type argument gives the result its return type.
        return ViewDataBinding.<ActivityUserAppLockBinding>inflateInternal(inflater, R.layout.activity_user_app_lock, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityUserAppLockBinding inflate(@NonNull
    LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityUserAppLockBinding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    Object component) {
        return ViewDataBinding.<ActivityUserAppLockBinding>inflateInternal(inflater, R.layout.activity_user_app_lock, null, false, component);
    }

    /**
     * Binds an already-inflated tree; view should come from activity_user_app_lock, the layout ID
     * passed along below.
     */
    public static ActivityUserAppLockBinding bind(@NonNull
    View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityUserAppLockBinding bind(@NonNull
    View view, @Nullable
    Object component) {
        // The cast is needed because ViewDataBinding's bind returns the base binding type.
        return (ActivityUserAppLockBinding)bind(component, view, R.layout.activity_user_app_lock);
    }
}
