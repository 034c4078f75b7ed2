/*
 * Binds a comments screen to 19 variables: a main comment list, a pinned comment list, a loading
 * spinner, separator views, an included header binding and an included blankStateLayout binding.
 * Each setter stores its value, sets one bit in mDirtyFlags under the object's lock and asks for a
 * rebind. executeBindings later takes and clears those bits, then recomputes and pushes only the
 * values whose bits are set. Header values go to commentHeaderLayout, list data goes through
 * CommentVM.setCommentAdapter to both recycler views, and visibilities come from the list
 * contents, the pinned-empty flag and partitionType. Invalidation, lifecycle owner and execution
 * are also forwarded to both included bindings.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class CommentRecyclerviewWithHeaderBindingImpl extends CommentRecyclerviewWithHeaderBinding {

    /**
     * Describes 8 binding slots: slot 0 is the root, and its two included layouts are placed in
     * slots 6 and 7, which the private constructor casts to the no-items and header bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
            new String[] {"comment_header_layout", "no_items_layout"},
            new int[] {6, 7},
            new int[] {R.layout.comment_header_layout, R.layout.no_items_layout});
        // No views are mapped by id, so every view reaches the constructor only through its
        // binding slot.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // dirty flags
    private long mDirtyFlags = -1L;

    public CommentRecyclerviewWithHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root and fills an 8-element array indexed by the slots
        // described in sIncludes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CommentRecyclerviewWithHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 matches the two local field ids, 0 and 1, that onFieldChange handles for the
        // included bindings.
        super(bindingComponent, root, 2
            , (com.zoho.zohopulse.databinding.NoItemsLayoutBinding) bindings[7]
            , (com.zoho.zohopulse.databinding.CommentHeaderLayoutBinding) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            );
        // Registers the included bindings as children of this one, so their changes can reach
        // onFieldChange.
        setContainedBinding(this.blankStateLayout);
        setContainedBinding(this.commentHeaderLayout);
        // Clears the view tags that were only needed to locate these views while the slots were
        // being mapped.
        this.commentsRecyclerview.setTag(null);
        this.loadingSpinner.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pinCommentsRecyclerview.setTag(null);
        this.pinCommentsSeparator.setTag(null);
        this.townhallPinCommentsSeperatorView.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to push every variable, including the null or default
        // ones, to all views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: 0x200000 is in every mask checked in executeBindings, so any
        // bit pending before this call is covered anyway.
        synchronized(this) {
                mDirtyFlags = 0x200000L;
        }
        // The included bindings keep their own dirty state, so they are invalidated separately
        // before the rebind is requested.
        commentHeaderLayout.invalidateAll();
        blankStateLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any bit counts, including 0x1 and 0x2 set by changes in the included bindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The included bindings are checked only after this binding's own flags, because any set
        // flag already answers true.
        if (commentHeaderLayout.hasPendingBindings()) {
            return true;
        }
        if (blankStateLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this binding does not declare, so the caller can tell the
        // variable was not accepted here. A value of the wrong type fails at the cast.
        boolean variableSet = true;
        if (BR.isThread == variableId) {
            setIsThread((java.lang.Boolean) variable);
        }
        else if (BR.commentsList == variableId) {
            setCommentsList((java.util.ArrayList<com.zoho.zohopulse.main.model.CommentsModel>) variable);
        }
        else if (BR.showSortingOptions == variableId) {
            setShowSortingOptions((java.lang.Boolean) variable);
        }
        else if (BR.onLayoutCompleted == variableId) {
            setOnLayoutCompleted((kotlin.jvm.functions.Function0<kotlin.Unit>) variable);
        }
        else if (BR.isRecent == variableId) {
            setIsRecent((java.lang.Boolean) variable);
        }
        else if (BR.canShowProgress == variableId) {
            setCanShowProgress((java.lang.Boolean) variable);
        }
        else if (BR.bgColor == variableId) {
            setBgColor((java.lang.Integer) variable);
        }
        else if (BR.isPinnedListEmpty == variableId) {
            setIsPinnedListEmpty((java.lang.Boolean) variable);
        }
        else if (BR.isPrivateList == variableId) {
            setIsPrivateList((java.lang.Boolean) variable);
        }
        else if (BR.pinnedCommentsList == variableId) {
            setPinnedCommentsList((java.util.ArrayList<com.zoho.zohopulse.main.model.CommentsModel>) variable);
        }
        else if (BR.commentViewModel == variableId) {
            setCommentViewModel((com.zoho.zohopulse.main.comment.CommentVM) variable);
        }
        else if (BR.showPrivateCommentCount == variableId) {
            setShowPrivateCommentCount((java.lang.Boolean) variable);
        }
        else if (BR.partitionType == variableId) {
            setPartitionType((java.lang.String) variable);
        }
        else if (BR.listSize == variableId) {
            setListSize((java.lang.Integer) variable);
        }
        else if (BR.privateCommentCount == variableId) {
            setPrivateCommentCount((java.lang.Integer) variable);
        }
        else if (BR.commentHeaderColor == variableId) {
            setCommentHeaderColor((java.lang.Integer) variable);
        }
        else if (BR.showHeader == variableId) {
            setShowHeader((java.lang.Boolean) variable);
        }
        else if (BR.isSdkMode == variableId) {
            setIsSdkMode((java.lang.Boolean) variable);
        }
        else if (BR.itemClickListener == variableId) {
            setItemClickListener((com.zoho.zohopulse.main.comment.OnCommentItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order: store the field, OR in its bit under the lock, notify
     * observers of that property, then request a rebind. executeBindings reads the field only
     * later, so only the last value set before it runs is bound.
     */
    @Override
    public void setIsThread(@Nullable Boolean IsThread) {
        this.mIsThread = IsThread;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isThread);
        super.requestRebind();
    }
    @Override
    public void setCommentsList(@Nullable java.util.ArrayList<com.zoho.zohopulse.main.model.CommentsModel> CommentsList) {
        // Bit 0x8 drives both the visibility of the main list and that list's adapter, but never
        // the pinned list.
        this.mCommentsList = CommentsList;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.commentsList);
        super.requestRebind();
    }
    @Override
    public void setShowSortingOptions(@Nullable Boolean ShowSortingOptions) {
        this.mShowSortingOptions = ShowSortingOptions;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.showSortingOptions);
        super.requestRebind();
    }
    @Override
    public void setOnLayoutCompleted(@Nullable kotlin.jvm.functions.Function0<kotlin.Unit> OnLayoutCompleted) {
        this.mOnLayoutCompleted = OnLayoutCompleted;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.onLayoutCompleted);
        super.requestRebind();
    }
    @Override
    public void setIsRecent(@Nullable Boolean IsRecent) {
        this.mIsRecent = IsRecent;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.isRecent);
        super.requestRebind();
    }
    @Override
    public void setCanShowProgress(@Nullable Boolean CanShowProgress) {
        // Bit 0x80 only feeds the loading spinner's visibility.
        this.mCanShowProgress = CanShowProgress;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.canShowProgress);
        super.requestRebind();
    }
    @Override
    public void setBgColor(@Nullable Integer BgColor) {
        this.mBgColor = BgColor;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.bgColor);
        super.requestRebind();
    }
    @Override
    public void setIsPinnedListEmpty(@Nullable Boolean IsPinnedListEmpty) {
        // Bit 0x200 drives the visibility of the pinned list and pinned separator, and also the
        // townhall separator through mask 0x204200.
        this.mIsPinnedListEmpty = IsPinnedListEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.isPinnedListEmpty);
        super.requestRebind();
    }
    @Override
    public void setIsPrivateList(@Nullable Boolean IsPrivateList) {
        this.mIsPrivateList = IsPrivateList;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.isPrivateList);
        super.requestRebind();
    }
    @Override
    public void setPinnedCommentsList(@Nullable java.util.ArrayList<com.zoho.zohopulse.main.model.CommentsModel> PinnedCommentsList) {
        // Bit 0x800 only reaches the pinned list's adapter; the main list's mask 0x30146c leaves
        // it out.
        this.mPinnedCommentsList = PinnedCommentsList;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.pinnedCommentsList);
        super.requestRebind();
    }
    @Override
    public void setCommentViewModel(@Nullable com.zoho.zohopulse.main.comment.CommentVM CommentViewModel) {
        // Bit 0x1000 is in both adapter masks, so a new view model rebinds both recycler views.
        this.mCommentViewModel = CommentViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.commentViewModel);
        super.requestRebind();
    }
    @Override
    public void setShowPrivateCommentCount(@Nullable Boolean ShowPrivateCommentCount) {
        this.mShowPrivateCommentCount = ShowPrivateCommentCount;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(BR.showPrivateCommentCount);
        super.requestRebind();
    }
    @Override
    public void setPartitionType(@Nullable java.lang.String PartitionType) {
        // Bit 0x4000 only affects the townhall separator, and only when the pinned list is not
        // empty.
        this.mPartitionType = PartitionType;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(BR.partitionType);
        super.requestRebind();
    }
    @Override
    public void setListSize(@Nullable Integer ListSize) {
        this.mListSize = ListSize;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(BR.listSize);
        super.requestRebind();
    }
    @Override
    public void setPrivateCommentCount(@Nullable Integer PrivateCommentCount) {
        this.mPrivateCommentCount = PrivateCommentCount;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(BR.privateCommentCount);
        super.requestRebind();
    }
    @Override
    public void setCommentHeaderColor(@Nullable Integer CommentHeaderColor) {
        this.mCommentHeaderColor = CommentHeaderColor;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(BR.commentHeaderColor);
        super.requestRebind();
    }
    @Override
    public void setShowHeader(@Nullable Boolean ShowHeader) {
        this.mShowHeader = ShowHeader;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(BR.showHeader);
        super.requestRebind();
    }
    @Override
    public void setIsSdkMode(@Nullable Boolean IsSdkMode) {
        this.mIsSdkMode = IsSdkMode;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(BR.isSdkMode);
        super.requestRebind();
    }
    @Override
    public void setItemClickListener(@Nullable com.zoho.zohopulse.main.comment.OnCommentItemClickListener ItemClickListener) {
        // Bit 0x100000 is in both adapter masks, so a new listener reaches both lists.
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The lifecycle owner is passed on to both included bindings, so they follow the same
        // owner as this one.
        super.setLifecycleOwner(lifecycleOwner);
        commentHeaderLayout.setLifecycleOwner(lifecycleOwner);
        blankStateLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Id 0 is the header binding and id 1 is the blankStateLayout binding. Any other id
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeCommentHeaderLayout((com.zoho.zohopulse.databinding.CommentHeaderLayoutBinding) object, fieldId);
            case 1 :
                return onChangeBlankStateLayout((com.zoho.zohopulse.databinding.NoItemsLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommentHeaderLayout(com.zoho.zohopulse.databinding.CommentHeaderLayoutBinding CommentHeaderLayout, int fieldId) {
        // Only a whole-binding change (BR._all) marks this binding dirty; a change to a single
        // field of the included binding returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBlankStateLayout(com.zoho.zohopulse.databinding.NoItemsLayoutBinding BlankStateLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Recomputes the values whose inputs are dirty and pushes them to views. Bits above 0x200000
     * are used only inside this call, to record which branch each derived value took.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and clears them under the lock, so a setter called during this pass sets
        // a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies the fields into locals once, so every use in this pass sees the same values even
        // if a setter runs meanwhile.
        java.lang.Boolean isThread = mIsThread;
        java.util.ArrayList<com.zoho.zohopulse.main.model.CommentsModel> commentsList = mCommentsList;
        java.lang.Boolean showSortingOptions = mShowSortingOptions;
        kotlin.jvm.functions.Function0<kotlin.Unit> onLayoutCompleted = mOnLayoutCompleted;
        java.lang.Boolean isRecent = mIsRecent;
        java.lang.Boolean canShowProgress = mCanShowProgress;
        java.lang.Integer bgColor = mBgColor;
        java.lang.Boolean isPinnedListEmpty = mIsPinnedListEmpty;
        java.lang.Boolean isPrivateList = mIsPrivateList;
        java.util.ArrayList<com.zoho.zohopulse.main.model.CommentsModel> pinnedCommentsList = mPinnedCommentsList;
        com.zoho.zohopulse.main.comment.CommentVM commentViewModel = mCommentViewModel;
        java.lang.Boolean showPrivateCommentCount = mShowPrivateCommentCount;
        java.lang.String partitionType = mPartitionType;
        java.lang.Integer listSize = mListSize;
        java.lang.Integer privateCommentCount = mPrivateCommentCount;
        java.lang.Integer commentHeaderColor = mCommentHeaderColor;
        java.lang.Boolean showHeader = mShowHeader;
        java.lang.Boolean isSdkMode = mIsSdkMode;
        com.zoho.zohopulse.main.comment.OnCommentItemClickListener itemClickListener = mItemClickListener;
        boolean isThreadBoolValue = false;
        boolean isRecentBoolValue = false;
        boolean isPrivateListBoolValue = false;
        boolean commentsListNotNull = false;
        boolean canShowProgressBoolValue = false;
        boolean isPinnedListEmptyBoolValue = false;
        boolean pinnedListNotEmpty = false;
        int pinnedCommentsVisibility = 0;
        boolean commentsListHasItems = false;
        boolean isTownhall = false;
        int townhallSeparatorVisibility = 0;
        int commentsListVisibility = 0;
        // safeUnbox turns a null Boolean into false, so a missing isThread, isRecent or
        // isPrivateList is passed to both adapters as false.
        if ((dirtyFlags & 0x301c6cL) != 0) {
                isThreadBoolValue = androidx.databinding.ViewDataBinding.safeUnbox(isThread);
                isRecentBoolValue = androidx.databinding.ViewDataBinding.safeUnbox(isRecent);
                isPrivateListBoolValue = androidx.databinding.ViewDataBinding.safeUnbox(isPrivateList);
        }
        if ((dirtyFlags & 0x30146cL) != 0) {
            // Records whether the main list is null as bit 0x20000000 (non-null) or 0x10000000
            // (null). The size check further down runs only when the non-null bit is set.
            if ((dirtyFlags & 0x200008L) != 0) {
                    commentsListNotNull = commentsList != null;
                if (commentsListNotNull) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
        }
        if ((dirtyFlags & 0x200080L) != 0) {
                // A null canShowProgress unboxes to false.
                canShowProgressBoolValue = androidx.databinding.ViewDataBinding.safeUnbox(canShowProgress);
        }
        if ((dirtyFlags & 0x204200L) != 0) {
                // A null isPinnedListEmpty unboxes to false, so the pinned views are shown.
                isPinnedListEmptyBoolValue = androidx.databinding.ViewDataBinding.safeUnbox(isPinnedListEmpty);
            if ((dirtyFlags & 0x200200L) != 0) {
                if(isPinnedListEmptyBoolValue) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
                    // The value 8 is View.GONE and 0 is View.VISIBLE. For example,
                    // isPinnedListEmpty true gives 8 and hides both the pinned list and its
                    // separator; false or null gives 0.
                    pinnedCommentsVisibility = isPinnedListEmptyBoolValue ? 8 : 0;
            }
                // The non-empty bit 0x2000000 gates the partition check, so isTownhall stays false
                // whenever the pinned list is empty.
                pinnedListNotEmpty = !isPinnedListEmptyBoolValue;
            if(pinnedListNotEmpty) {
                    dirtyFlags |= 0x2000000L;
            }
            else {
                    dirtyFlags |= 0x1000000L;
            }
        }
        if ((dirtyFlags & 0x20000000L) != 0) {
                // Only reached for a non-null list. A list of 3 comments gives true, and an empty
                // list gives false.
                commentsListHasItems = (commentsList != null ? commentsList.size() : 0) > 0;
        }
        if ((dirtyFlags & 0x2000000L) != 0) {
                // The comparison is exact and case-sensitive, and a null partitionType gives
                // false.
                isTownhall = "TOWNHALL".equals(partitionType);
        }
        if ((dirtyFlags & 0x204200L) != 0) {
                // For example, isPinnedListEmpty false with partitionType "TOWNHALL" gives true
                // and visibility 0. An empty pinned list or any other partition gives 8.
                boolean showTownhallSeparator = pinnedListNotEmpty && isTownhall;
            if(showTownhallSeparator) {
                    dirtyFlags |= 0x80000000L;
            }
            else {
                    dirtyFlags |= 0x40000000L;
            }
                townhallSeparatorVisibility = showTownhallSeparator ? 0 : 8;
        }
        if ((dirtyFlags & 0x200008L) != 0) {
                // For example, a null list gives false because commentsListHasItems keeps its
                // default, and an empty list gives false by size. Both hide the main list with 8,
                // while 3 items show it with 0.
                boolean showCommentsList = commentsListNotNull && commentsListHasItems;
            if(showCommentsList) {
                    dirtyFlags |= 0x8000000L;
            }
            else {
                    dirtyFlags |= 0x4000000L;
            }
                commentsListVisibility = showCommentsList ? 0 : 8;
        }
        // batch finished
        if ((dirtyFlags & 0x220000L) != 0) {
            // Each header value is forwarded only when its own bit or 0x200000 is set, so an
            // unchanged value is not pushed to the header again.
            this.commentHeaderLayout.setCommentHeaderColor(commentHeaderColor);
        }
        if ((dirtyFlags & 0x280000L) != 0) {
            this.commentHeaderLayout.setIsSdkMode(isSdkMode);
        }
        if ((dirtyFlags & 0x208000L) != 0) {
            this.commentHeaderLayout.setListSize(listSize);
        }
        if ((dirtyFlags & 0x210000L) != 0) {
            this.commentHeaderLayout.setPrivateCommentCount(privateCommentCount);
        }
        if ((dirtyFlags & 0x240000L) != 0) {
            this.commentHeaderLayout.setShowHeader(showHeader);
        }
        if ((dirtyFlags & 0x202000L) != 0) {
            this.commentHeaderLayout.setShowPrivateCommentCount(showPrivateCommentCount);
        }
        if ((dirtyFlags & 0x200010L) != 0) {
            this.commentHeaderLayout.setShowSortingOptions(showSortingOptions);
        }
        if ((dirtyFlags & 0x200008L) != 0) {
            // Hides or shows the main list from the null and size checks above.
            this.commentsRecyclerview.setVisibility(commentsListVisibility);
        }
        if ((dirtyFlags & 0x30146cL) != 0) {
            // The main list gets the commentsList data and a false flag, while the pinned list
            // below gets true. Both receive the same view model, listener, callback and unboxed
            // flags.
            com.zoho.zohopulse.main.comment.CommentVM.setCommentAdapter(this.commentsRecyclerview, commentViewModel,
                    androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.FALSE), commentsList, itemClickListener, onLayoutCompleted,
                    isThreadBoolValue, isRecentBoolValue, isPrivateListBoolValue);
        }
        if ((dirtyFlags & 0x200080L) != 0) {
            // The spinner's visibility is left to CommentVM.setLoadingVisibility, which receives
            // the unboxed flag.
            com.zoho.zohopulse.main.comment.CommentVM.setLoadingVisibility(this.loadingSpinner, canShowProgressBoolValue);
        }
        if ((dirtyFlags & 0x200100L) != 0) {
            // bgColor is passed still boxed, so a null value reaches CommentVM.setCommentBg
            // unchanged.
            com.zoho.zohopulse.main.comment.CommentVM.setCommentBg(this.rootLayout, bgColor);
        }
        if ((dirtyFlags & 0x200200L) != 0) {
            // The pinned list and its separator always share one visibility value.
            this.pinCommentsRecyclerview.setVisibility(pinnedCommentsVisibility);
            this.pinCommentsSeparator.setVisibility(pinnedCommentsVisibility);
        }
        if ((dirtyFlags & 0x301c64L) != 0) {
            // Mask 0x301c64 covers pinnedCommentsList and the shared inputs but not commentsList,
            // so changing the main list does not rebind the pinned adapter.
            com.zoho.zohopulse.main.comment.CommentVM.setCommentAdapter(this.pinCommentsRecyclerview, commentViewModel,
                    androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.TRUE), pinnedCommentsList, itemClickListener,
                    onLayoutCompleted, isThreadBoolValue, isRecentBoolValue, isPrivateListBoolValue);
        }
        if ((dirtyFlags & 0x204200L) != 0) {
            // This view's visibility is recomputed whenever the pinned-empty flag or the partition
            // changes.
            this.townhallPinCommentsSeperatorView.setVisibility(townhallSeparatorVisibility);
        }
        // The included bindings run after this binding has pushed its header values, so they bind
        // with the values just set on them.
        executeBindingsOn(commentHeaderLayout);
        executeBindingsOn(blankStateLayout);
    }
}
