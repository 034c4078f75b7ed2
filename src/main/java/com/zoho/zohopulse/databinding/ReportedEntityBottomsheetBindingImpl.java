/*
 * Drives the reported-entity bottom sheet: it maps the inflated views, records which inputs
 * changed in a bit mask, and rewrites only the affected views when the framework calls
 * executeBindings. Setting the view model or the profile flag, or a change in either of the view
 * model's two LiveData values, sets a dirty bit and leads to a rebind. executeBindings snapshots
 * and clears the mask under the lock, derives texts, visibilities and the image id, then applies
 * them; profile reports swap button labels and skip reading the post detail. Five click listeners,
 * created once, route taps through _internalCallbackOnClick to view model methods.
 */
package com.zoho.zohopulse.databinding;

import android.text.Html;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.gamification.BindingUtilsKt;
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel;
import com.zoho.zohopulse.main.reportAction.ui.ReportedEntityViewModel;
import com.zoho.zohopulse.main.reportAction.ui.ReportedUserRecyclerViewAdapter;
import com.zoho.zohopulse.main.reportmoderation.model.ReportEntityModel;

public class ReportedEntityBottomsheetBindingImpl extends ReportedEntityBottomsheetBinding implements com.zoho.zohopulse.generated.callback.OnClickListener.Listener {

    /**
     * sIncludes is null because the layout has no included sub-bindings; sViewsWithIds places the
     * views found by id in slots 9 to 20 of the bindings array, while slots 0 to 8 are filled from
     * tagged views, slot 0 being the root.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.top_dash_view, 9);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.view, 10);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.user_name_txt, 11);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.top_prof_barrier, 12);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.viewBottom, 13);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.reported_by_title, 14);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.extraSpace, 15);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.blank_slate_lay, 16);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.blank_state_image, 17);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.blank_state_text, 18);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.progress_lay, 19);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.progress_bar, 20);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    /**
     * Looks up 21 views in root, the 9 tagged ones plus the 12 listed by id, and hands the filled
     * array to the private constructor.
     */
    public ReportedEntityBottomsheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    /**
     * The local field count of 2 reserves slot 0 for reportedPostDetailModel and slot 1 for
     * reportedPostUserDetailModel, the same numbers onFieldChange switches on; the array indices
     * below must follow the parent constructor's parameter order.
     */
    private ReportedEntityBottomsheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[18]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (android.view.View) bindings[15]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.zoho.zohopulse.viewutils.CircularImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.view.View) bindings[9]
            , (androidx.constraintlayout.widget.Barrier) bindings[12]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[11]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[13]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            );
        // The layout marks bound views with tags so mapBindings can find them; once mapped those
        // tags are cleared, and setRootTag records this binding on the root so bind can find it
        // again.
        this.allowPostBtn.setTag(null);
        this.cancelBtn.setTag(null);
        this.contentTxt.setTag(null);
        this.deletePostBtn.setTag(null);
        this.formattedDate.setTag(null);
        this.parentConstraintLayout.setTag(null);
        this.profImg.setTag(null);
        this.reportedByUserRecycler.setTag(null);
        this.viewFullPost.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 2);
        // Each listener carries the source id that _internalCallbackOnClick switches on: 1 cancel,
        // 2 delete, 3 allow, 4 profile image, 5 full post; the numbers in the field names differ
        // from these ids.
        mCallback16 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 3);
        mCallback17 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 4);
        mCallback14 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 1);
        mCallback18 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 5);
        // Replaces the all-ones start value of mDirtyFlags with 0x40 and schedules the first full
        // bind, the only pass that attaches the click listeners.
        invalidateAll();
    }

    /**
     * Bit 0x40 is part of every mask tested in executeBindings (0x44, 0x60, 0x62, 0x65), so
     * assigning it alone, rather than OR-ing, loses nothing and forces every view to be rebound.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * True while any input bit set since the last executeBindings is still waiting to be applied.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by BR id and returns false for ids this layout does not declare, so a caller can
     * tell whether the variable applies here; a value of the wrong type fails at the cast with
     * ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isProfile == variableId) {
            setIsProfile((Boolean) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((Boolean) variable);
        }
        else if (BR.isComment == variableId) {
            setIsComment((Boolean) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.zoho.zohopulse.main.reportAction.ui.ReportedEntityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x4 lies in masks 0x44 and 0x65, so labels, visibilities, content and date are all
     * recomputed on the next pass; notifyPropertyChanged also informs callbacks registered on this
     * binding.
     */
    public void setIsProfile(@Nullable Boolean IsProfile) {
        this.mIsProfile = IsProfile;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isProfile);
        super.requestRebind();
    }
    public void setIsLoading(@Nullable Boolean IsLoading) {
        this.mIsLoading = IsLoading;
    }
    public void setIsComment(@Nullable Boolean IsComment) {
        this.mIsComment = IsComment;
    }
    /**
     * Bit 0x20 lies in 0x60, 0x62 and 0x65, so a new model reloads the adapter, the profile image,
     * the content and the date, but not the button labels, which depend only on the profile flag.
     */
    public void setViewModel(@Nullable com.zoho.zohopulse.main.reportAction.ui.ReportedEntityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot passed to updateLiveDataRegistration in executeBindings; returning
     * true makes the base class request a rebind, while false ignores the event.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelReportedPostDetailModel((androidx.lifecycle.MutableLiveData<com.zoho.zohopulse.main.reportmoderation.model.ReportEntityModel>) object, fieldId);
            case 1 :
                return onChangeViewModelReportedPostUserDetailModel((androidx.lifecycle.MutableLiveData<com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData change arrives as BR._all and sets 0x1, which appears only in mask 0x65, so
     * content and date are refreshed while the adapter and image are left alone.
     */
    private boolean onChangeViewModelReportedPostDetailModel(androidx.lifecycle.MutableLiveData<com.zoho.zohopulse.main.reportmoderation.model.ReportEntityModel> ViewModelReportedPostDetailModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 appears only in mask 0x62, so a new user detail value reloads just the profile
     * image.
     */
    private boolean onChangeViewModelReportedPostUserDetailModel(androidx.lifecycle.MutableLiveData<com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel> ViewModelReportedPostUserDetailModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the mask under the lock means a setter that runs during this pass
        // leaves its bit for the next pass instead of having it wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isProfile = mIsProfile;
        ReportedEntityViewModel viewModel = mViewModel;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsProfile = false;
        java.lang.String allowPostBtnAndroidStringPostAction = null;
        java.lang.String deletePostBtnAndroidStringDeletePost = null;
        java.lang.String viewFullPostAndroidStringViewProfileAdminView = null;
        int deletePostBtnAndroidxDatabindingViewDataBindingSafeUnboxIsProfileAndroidViewVisibleAndroidViewGone = 0;
        ReportedUserRecyclerViewAdapter viewModelAdapter = null;
        MutableLiveData<UserDetailsMainModel> viewModelReportedPostUserDetailModel = null;
        UserDetailsMainModel viewModelReportedPostUserDetailModelValue = null;
        java.lang.String viewModelReportedPostUserDetailModelValueId = null;
        boolean viewModelReportedPostUserDetailModelValueIdIsNotNull = false;
        MutableLiveData<ReportEntityModel> viewModelReportedPostDetailModel = null;
        ReportEntityModel viewModelReportedPostDetailModelValue = null;
        java.lang.String contentTxtZohoplpal = null;
        boolean contentTxtZohoplpalIsEmpty = false;
        boolean viewModelReportedPostDetailModelValueIsNotNull = false;
        java.lang.CharSequence contentTxtText = null;
        java.lang.String formattedDateZohoplpalGetFormattedTime = null;
        java.lang.String formattedDateText = null;

        // The bits OR-ed into the local copy here only steer later steps; safeUnbox turns a null
        // isProfile into false.
        if ((dirtyFlags & 0x65L) != 0) {
            androidxDatabindingViewDataBindingSafeUnboxIsProfile = ViewDataBinding.safeUnbox(isProfile);
            if((dirtyFlags & 0x44L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsProfile) {
                        dirtyFlags |= 0x45400L;
                }
                else {
                        dirtyFlags |= 0x22a00L;
                }
            }
            // Example: with isProfile false and only 0x1 dirty, 0x280000 is added, enabling the
            // content step (0x80000) and the post-null check (0x200000); with isProfile true
            // 0x500000 is added instead, so the post detail is never read.
            if((dirtyFlags & 0x65L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsProfile) {
                        dirtyFlags |= 0x500000L;
                }
                else {
                        dirtyFlags |= 0x280000L;
                }
            }
            if ((dirtyFlags & 0x44L) != 0) {
                // A profile report shows ignore_report, disable_prof and view_profile on the three
                // buttons and hides post-only views; a post report shows allow_prof, delete_post
                // and view_post_conv.
                allowPostBtnAndroidStringPostAction = ((androidxDatabindingViewDataBindingSafeUnboxIsProfile) ? (allowPostBtn.getResources().getString(R.string.ignore_report)) : (allowPostBtn.getResources().getString(R.string.allow_prof)));
                deletePostBtnAndroidStringDeletePost = deletePostBtn.getResources().getString((androidxDatabindingViewDataBindingSafeUnboxIsProfile) ? (R.string.disable_prof) : (R.string.delete_post));
                // profile reports hide the post content, date and full-post link
                deletePostBtnAndroidxDatabindingViewDataBindingSafeUnboxIsProfileAndroidViewVisibleAndroidViewGone = ((androidxDatabindingViewDataBindingSafeUnboxIsProfile) ? (View.GONE) : (View.VISIBLE));
                viewFullPostAndroidStringViewProfileAdminView = viewFullPost.getResources().getString((androidxDatabindingViewDataBindingSafeUnboxIsProfile) ? (R.string.view_profile) : (R.string.view_post_conv));
            }
        }
        // Runs when the user LiveData, the model or everything changed; the adapter is fetched
        // only on model or full changes (0x60), otherwise it stays null and is not applied.
        if ((dirtyFlags & 0x62L) != 0) {
            if ((dirtyFlags & 0x60L) != 0 && viewModel != null) {
                viewModelAdapter = viewModel.getAdapter();
            }
            if (viewModel != null) {
                viewModelReportedPostUserDetailModel = viewModel.getReportedPostUserDetailModel();
            }
            // Registering slot 1, even with null, moves observation to the current LiveData and
            // drops the previous one, so later value changes reach onFieldChange as slot 1.
            updateLiveDataRegistration(1, viewModelReportedPostUserDetailModel);
            if (viewModelReportedPostUserDetailModel != null) {
                viewModelReportedPostUserDetailModelValue = viewModelReportedPostUserDetailModel.getValue();
            }
            if (viewModelReportedPostUserDetailModelValue != null) {
                viewModelReportedPostUserDetailModelValueId = viewModelReportedPostUserDetailModelValue.getId();
            }
            viewModelReportedPostUserDetailModelValueIdIsNotNull = (viewModelReportedPostUserDetailModelValueId) != (null);
            if(viewModelReportedPostUserDetailModelValueIdIsNotNull) {
                    dirtyFlags |= 0x1000000L;
            }
            else {
                    dirtyFlags |= 0x800000L;
            }
            // A missing LiveData, value or id falls back to the empty string resource, so
            // profileImageLoading always receives a non-null string.
            if (!viewModelReportedPostUserDetailModelValueIdIsNotNull) {
                viewModelReportedPostUserDetailModelValueId = profImg.getResources().getString(R.string.empty);
            }
        }
        // Entered only for non-profile reports, because 0x280000 is added only in that branch; in
        // a profile pass slot 0 keeps whatever registration it already had.
        if ((dirtyFlags & 0x280000L) != 0) {
            if (viewModel != null) {
                viewModelReportedPostDetailModel = viewModel.getReportedPostDetailModel();
            }
            updateLiveDataRegistration(0, viewModelReportedPostDetailModel);
            if (viewModelReportedPostDetailModel != null) {
                viewModelReportedPostDetailModelValue = viewModelReportedPostDetailModel.getValue();
            }
            if ((dirtyFlags & 0x80000L) != 0) {
                if (viewModelReportedPostDetailModelValue != null) {
                    contentTxtZohoplpal = viewModelReportedPostDetailModelValue.getContent();
                }
                // Despite the name, only null is tested here; an empty string is kept and still
                // goes through Html.fromHtml.
                contentTxtZohoplpalIsEmpty = (contentTxtZohoplpal) == (null);
                if(contentTxtZohoplpalIsEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x200000L) != 0) {
                viewModelReportedPostDetailModelValueIsNotNull = (viewModelReportedPostDetailModelValue) != (null);
                if(viewModelReportedPostDetailModelValueIsNotNull) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }
        // Html.fromHtml turns the post's markup into a styled CharSequence for the text view.
        if ((dirtyFlags & 0x80000L) != 0) {
            contentTxtText = Html.fromHtml((contentTxtZohoplpalIsEmpty) ? (contentTxt.getResources().getString(R.string.empty)) : (contentTxtZohoplpal));
        }
        // Date source: the post's formatted time when the post exists, the empty string resource
        // when it is null, and null in a profile pass, which the step below replaces.
        if ((dirtyFlags & 0x10000L) != 0 && viewModelReportedPostDetailModelValue != null) {
            formattedDateZohoplpalGetFormattedTime = viewModelReportedPostDetailModelValue.getFormattedTime();
        }
        if ((dirtyFlags & 0x200000L) != 0) {
            if (!viewModelReportedPostDetailModelValueIsNotNull) {
                formattedDateZohoplpalGetFormattedTime = formattedDate.getResources().getString(R.string.empty);
            }
        }
        else {
            formattedDateZohoplpalGetFormattedTime = null;
        }
        // For a profile both content and date become the empty string resource, overriding
        // anything computed above; the visibility step hides both views when the profile flag
        // changes.
        if ((dirtyFlags & 0x65L) != 0) {
            if (androidxDatabindingViewDataBindingSafeUnboxIsProfile) {
                contentTxtText = contentTxt.getResources().getString(R.string.empty);
            }
            formattedDateText = ((androidxDatabindingViewDataBindingSafeUnboxIsProfile) ? (formattedDate.getResources().getString(R.string.empty)) : (formattedDateZohoplpalGetFormattedTime));
        }
        else {
            contentTxtText = null;
        }
        // Listeners are attached only on a full invalidation, which the constructor triggers once.
        if ((dirtyFlags & 0x40L) != 0) {
            this.allowPostBtn.setOnClickListener(mCallback16);
            this.cancelBtn.setOnClickListener(mCallback14);
            this.deletePostBtn.setOnClickListener(mCallback15);
            this.profImg.setOnClickListener(mCallback17);
            this.viewFullPost.setOnClickListener(mCallback18);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            TextViewBindingAdapter.setText(this.allowPostBtn, allowPostBtnAndroidStringPostAction);
            this.contentTxt.setVisibility(deletePostBtnAndroidxDatabindingViewDataBindingSafeUnboxIsProfileAndroidViewVisibleAndroidViewGone);
            TextViewBindingAdapter.setText(this.deletePostBtn, deletePostBtnAndroidStringDeletePost);
            this.formattedDate.setVisibility(deletePostBtnAndroidxDatabindingViewDataBindingSafeUnboxIsProfileAndroidViewVisibleAndroidViewGone);
            TextViewBindingAdapter.setText(this.viewFullPost, viewFullPostAndroidStringViewProfileAdminView);
            this.viewFullPost.setVisibility(deletePostBtnAndroidxDatabindingViewDataBindingSafeUnboxIsProfileAndroidViewVisibleAndroidViewGone);
        }
        // Both text views are written together under one mask, so a change to any of its inputs
        // rewrites both.
        if ((dirtyFlags & 0x65L) != 0) {
            TextViewBindingAdapter.setText(this.contentTxt, contentTxtText);
            TextViewBindingAdapter.setText(this.formattedDate, formattedDateText);
        }
        // The user id, or its empty fallback, goes to BindingUtilsKt.profileImageLoading whenever
        // the user LiveData, the model or everything changed.
        if ((dirtyFlags & 0x62L) != 0) {
            BindingUtilsKt.profileImageLoading(this.profImg, viewModelReportedPostUserDetailModelValueId);
        }
        // Hands the model's adapter, or null when no model is set, to
        // BindingUtilsKt.bindRecyclerViewAdapter.
        if ((dirtyFlags & 0x60L) != 0) {
            BindingUtilsKt.bindRecyclerViewAdapter(this.reportedByUserRecycler, viewModelAdapter);
        }
    }

    /**
     * sourceId is the id given to each listener in the constructor; each case reads mViewModel
     * into a local once, so the null check and the call see the same model, and does nothing when
     * no model is set.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                ReportedEntityViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onCancelled();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                ReportedEntityViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onDeleteClicked(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                ReportedEntityViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onApproveClicked(callbackArg_0);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                ReportedEntityViewModel viewModel = mViewModel;
                // Mirrors the image binding: passes the user id, or the empty string resource when
                // the id is null; if the LiveData or its value is null, no call is made.
                if (viewModel != null) {
                    MutableLiveData<UserDetailsMainModel> ViewModelReportedPostUserDetailModel = viewModel.getReportedPostUserDetailModel();
                    if (ViewModelReportedPostUserDetailModel != null) {
                        UserDetailsMainModel ViewModelReportedPostUserDetailModelValue = ViewModelReportedPostUserDetailModel.getValue();
                        if (ViewModelReportedPostUserDetailModelValue != null) {
                            java.lang.String ViewModelReportedPostUserDetailModelValueId = ViewModelReportedPostUserDetailModelValue.getId();
                            if (ViewModelReportedPostUserDetailModelValueId != null) {
                                viewModel.onProfileViewClicked(callbackArg_0, ViewModelReportedPostUserDetailModelValueId);
                                break;
                            }
                            viewModel.onProfileViewClicked(callbackArg_0, profImg.getResources().getString(R.string.empty));
                        }
                    }
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                ReportedEntityViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onViewPostClicked(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
