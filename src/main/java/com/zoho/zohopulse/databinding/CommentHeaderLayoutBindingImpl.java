/*
 * Keeps the comment-list header views in step with seven nullable inputs: the sort-option and
 * private-count switches, list size, private comment count, header color, header switch and SDK
 * mode. Each setter stores its value, ORs one bit into mDirtyFlags and asks for a rebind.
 * executeBindings later takes and clears those bits under the object lock, then recomputes only
 * the view properties whose inputs are dirty; bit 0x80 forces every block to run. Null inputs are
 * read as false or 0 through safeUnbox, except where a raw value is concatenated or handed to
 * CommentVM.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.comment.CommentVM;
import com.zoho.zohopulse.viewutils.CustomTextView;

public class CommentHeaderLayoutBindingImpl extends CommentHeaderLayoutBinding {

    /**
     * No included layouts are mapped for this layout, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have an id but no binding expression, with the slot each one fills in the
     * bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // comment_title fills slot 8, which the private constructor casts to CustomTextView.
        sViewsWithIds.put(R.id.comment_title, 8);
    }
    /**
     * This RelativeLayout has no public field in the base class; it is held here so its visibility
     * can follow SDK mode.
     */
    @NonNull
    private final RelativeLayout mboundView2;

    public CommentHeaderLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root hierarchy and fills an array of 9 slots, whose order the
        // private constructor relies on when it casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CommentHeaderLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (View) bindings[6]
            , (LinearLayout) bindings[0]
            , (RelativeLayout) bindings[1]
            , (CustomTextView) bindings[8]
            , (ImageView) bindings[4]
            , (CustomTextView) bindings[7]
            , (ImageView) bindings[5]
            , (ImageView) bindings[3]
            );
        // Clearing these tags drops the layout markers used to find the views once they are
        // mapped.
        this.commentHeaderBottomLine.setTag(null);
        this.commentHeaderLayout.setTag(null);
        this.commentHeadingLayout.setTag(null);
        this.mboundView2 = (RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        // Unlike the other views, the two sort icons get the string tags "false" and "true"
        // instead of null, so getTag() on them still returns a value after binding.
        this.oldFirstIcon.setTag("false");
        this.privateCommentView.setTag(null);
        this.recentFirstIcon.setTag("true");
        this.threadViewIcon.setTag(null);
        // Links the root view to this binding so the binding can be looked up from the view later.
        setRootTag(root);
        // Schedules a first full pass so every view gets its initial state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than ORing replaces any pending bits; 0x80 is part of every
                // mask tested in executeBindings, so the next pass refreshes all views.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.showSortingOptions == variableId) {
            setShowSortingOptions((Boolean) variable);
        }
        else if (BR.showPrivateCommentCount == variableId) {
            setShowPrivateCommentCount((Boolean) variable);
        }
        else if (BR.listSize == variableId) {
            setListSize((Integer) variable);
        }
        else if (BR.privateCommentCount == variableId) {
            setPrivateCommentCount((Integer) variable);
        }
        else if (BR.commentHeaderColor == variableId) {
            setCommentHeaderColor((Integer) variable);
        }
        else if (BR.showHeader == variableId) {
            setShowHeader((Boolean) variable);
        }
        else if (BR.isSdkMode == variableId) {
            setIsSdkMode((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same steps, each with its own bit: 0x1 sorting options, 0x2
     * showPrivateCommentCount, 0x4 listSize, 0x8 privateCommentCount, 0x10 commentHeaderColor,
     * 0x20 showHeader, 0x40 isSdkMode. requestRebind schedules a later pass, so several setters in
     * a row lead to one executeBindings.
     */
    @Override
    public void setShowSortingOptions(@Nullable Boolean ShowSortingOptions) {
        this.mShowSortingOptions = ShowSortingOptions;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.showSortingOptions);
        super.requestRebind();
    }
    @Override
    public void setShowPrivateCommentCount(@Nullable Boolean ShowPrivateCommentCount) {
        this.mShowPrivateCommentCount = ShowPrivateCommentCount;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.showPrivateCommentCount);
        super.requestRebind();
    }
    @Override
    public void setListSize(@Nullable Integer ListSize) {
        this.mListSize = ListSize;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listSize);
        super.requestRebind();
    }
    @Override
    public void setPrivateCommentCount(@Nullable Integer PrivateCommentCount) {
        this.mPrivateCommentCount = PrivateCommentCount;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.privateCommentCount);
        super.requestRebind();
    }
    @Override
    public void setCommentHeaderColor(@Nullable Integer CommentHeaderColor) {
        this.mCommentHeaderColor = CommentHeaderColor;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.commentHeaderColor);
        super.requestRebind();
    }
    @Override
    public void setShowHeader(@Nullable Boolean ShowHeader) {
        this.mShowHeader = ShowHeader;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.showHeader);
        super.requestRebind();
    }
    @Override
    public void setIsSdkMode(@Nullable Boolean IsSdkMode) {
        this.mIsSdkMode = IsSdkMode;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.isSdkMode);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter called during this pass
            // marks its bit for the next pass and the change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean showSortingOptions = mShowSortingOptions;
        Boolean showPrivateCommentCount = mShowPrivateCommentCount;
        Integer listSize = mListSize;
        Integer privateCommentCount = mPrivateCommentCount;
        Integer commentHeaderColor = mCommentHeaderColor;
        Boolean showHeader = mShowHeader;
        Boolean isSdkMode = mIsSdkMode;

        // The locals keep these defaults when their block is skipped; the views that use them are
        // then skipped as well.
        boolean sortingShown = false;
        boolean headerShown = false;
        boolean hasPrivateComments = false;
        String privateCommentText = null;
        boolean hasHeaderColor = false;
        boolean notSdkMode = false;
        int sdkVisibility = 0;
        Integer headingBackground = null;
        boolean privateCountShown = false;
        int firstIconVisibility = 0;
        int headerVisibility = 0;
        int privateCommentVisibility = 0;

        // 0xc1 is sorting, SDK mode or a full refresh. Bits from 0x100 upward are set only inside
        // this method and record which branch a condition took, so later blocks can test the bit
        // instead of reading the input again.
        if ((dirtyFlags & 0xc1L) != 0) {
                // read showSortingOptions
                sortingShown = ViewDataBinding.safeUnbox(showSortingOptions);
            if(sortingShown) {
                    dirtyFlags |= 0x2000L;
            }
            else {
                    dirtyFlags |= 0x1000L;
            }
        }
        // Reads showHeader when list size, showHeader or a full refresh is pending, and records
        // the result as 0x8000000 when shown or 0x4000000 when not.
        if ((dirtyFlags & 0xaeL) != 0 && (dirtyFlags & 0xa4L) != 0) {
                // read showHeader
                headerShown = ViewDataBinding.safeUnbox(showHeader);
            if(headerShown) {
                    dirtyFlags |= 0x8000000L;
            }
            else {
                    dirtyFlags |= 0x4000000L;
            }
        }
        if ((dirtyFlags & 0xeeL) != 0) {
                // read privateCommentCount + " "
                String countPrefix = (dirtyFlags & 0x88L) != 0 ? privateCommentCount + " " : null;
            if((dirtyFlags & 0xcaL) != 0) {
                    // A null count unboxes to 0, so hasPrivateComments is false and the private
                    // view ends up GONE.
                    int count = ViewDataBinding.safeUnbox(privateCommentCount);
                    // read privateCommentCount > 0
                    hasPrivateComments = count > 0;
                if(hasPrivateComments) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
                if((dirtyFlags & 0x88L) != 0) {
                        // singular or plural label depending on privateCommentCount > 1
                        boolean plural = count > 1;
                        // Example: count 1 gives "1 " plus the private_comment string; count 3
                        // gives "3 " plus private_comments. A count of 0 also takes the singular
                        // string, but the view is hidden.
                        dirtyFlags |= plural ? 0x20000L : 0x10000L;
                        privateCommentText = countPrefix + privateCommentView.getResources().getString(
                                plural ? R.string.private_comments : R.string.private_comment);
                }
            }
        }
        if ((dirtyFlags & 0x90L) != 0) {
                // read commentHeaderColor != null
                hasHeaderColor = commentHeaderColor != null;
                dirtyFlags |= hasHeaderColor ? 0x800L : 0x400L;
        }
        // A null isSdkMode counts as not SDK mode, so mboundView2 ends up VISIBLE.
        if ((dirtyFlags & 0xc0L) != 0) {
                // read !isSdkMode
                notSdkMode = !ViewDataBinding.safeUnbox(isSdkMode);
            if(notSdkMode) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
                sdkVisibility = notSdkMode ? View.VISIBLE : View.GONE;
        }
        // header counts as filled only when it is shown and the list has items
        boolean headerWithItems = (dirtyFlags & 0x8000000L) != 0 && ViewDataBinding.safeUnbox(listSize) > 0;
        if ((dirtyFlags & 0x90L) != 0) {
                // read (commentHeaderColor != null) ? commentHeaderColor : comment_background
                headingBackground = hasHeaderColor ? commentHeaderColor
                        : getColorFromResource(commentHeadingLayout, R.color.comment_background);
        }
        if ((dirtyFlags & 0x200000L) != 0) {
                privateCountShown = ViewDataBinding.safeUnbox(showPrivateCommentCount);
        }
        // Reads isSdkMode again when sorting is on, because the block above runs only when SDK
        // mode or a full refresh is dirty. Without this, a change to showSortingOptions alone
        // would leave notSdkMode false and the icons INVISIBLE.
        if ((dirtyFlags & 0x2000L) != 0) {
                notSdkMode = !ViewDataBinding.safeUnbox(isSdkMode);
            if((dirtyFlags & 0xc0L) != 0) {
                if(notSdkMode) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        if ((dirtyFlags & 0xc1L) != 0) {
                // read showSortingOptions ? !isSdkMode : false
                boolean iconsShown = sortingShown && notSdkMode;
                dirtyFlags |= iconsShown ? 0x8000L : 0x4000L;
                // INVISIBLE keeps the icons' space in the layout, unlike the GONE used elsewhere.
                // Example: sorting true and SDK false give VISIBLE; sorting true and SDK true give
                // INVISIBLE.
                firstIconVisibility = iconsShown ? View.VISIBLE : View.INVISIBLE;
        }
        if ((dirtyFlags & 0xcaL) != 0) {
                // read (privateCommentCount > 0) ? showPrivateCommentCount : false
                if (!hasPrivateComments) {
                    privateCountShown = false;
                }
            if(privateCountShown) {
                    dirtyFlags |= 0x80000L;
            }
            else {
                    dirtyFlags |= 0x40000L;
            }
        }
        else {
                privateCountShown = false;
        }
        // headerWithItems is forced to false when showHeader is off, whatever the list size.
        if ((dirtyFlags & 0xa4L) != 0) {
                if (!headerShown) {
                    headerWithItems = false;
                }
                dirtyFlags |= headerWithItems ? 0x800000L : 0x400000L;
                headerVisibility = headerWithItems ? View.VISIBLE : View.GONE;
        }
        // Reads isSdkMode again for the same reason as the sorting case: a change to the count or
        // the show flag alone would otherwise see a stale false.
        if ((dirtyFlags & 0x80000L) != 0) {
                notSdkMode = !ViewDataBinding.safeUnbox(isSdkMode);
            if((dirtyFlags & 0xc0L) != 0) {
                if(notSdkMode) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        if ((dirtyFlags & 0xcaL) != 0) {
                // read privateCountShown ? !isSdkMode : false
                boolean privateViewShown = privateCountShown && notSdkMode;
                dirtyFlags |= privateViewShown ? 0x2000000L : 0x1000000L;
                // Example: count 2, showPrivateCommentCount true and SDK false give VISIBLE; the
                // same with SDK true gives GONE.
                privateCommentVisibility = privateViewShown ? View.VISIBLE : View.GONE;
        }
        // The bottom line and the heading share one visibility, so they always appear and hide
        // together.
        if ((dirtyFlags & 0xa4L) != 0) {
            this.commentHeaderBottomLine.setVisibility(headerVisibility);
            this.commentHeadingLayout.setVisibility(headerVisibility);
        }
        if ((dirtyFlags & 0xaeL) != 0) {
            // Receives the raw boxed inputs, nulls included, rather than the unboxed values
            // computed above.
            CommentVM.setHeaderVisibility(this.commentHeaderLayout, listSize, privateCommentCount, showHeader, showPrivateCommentCount);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            CommentVM.setCommentBg(this.commentHeadingLayout, headingBackground);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            this.mboundView2.setVisibility(sdkVisibility);
        }
        // The two sort icons and the thread icon always share one visibility.
        if ((dirtyFlags & 0xc1L) != 0) {
            this.oldFirstIcon.setVisibility(firstIconVisibility);
            this.recentFirstIcon.setVisibility(firstIconVisibility);
            this.threadViewIcon.setVisibility(firstIconVisibility);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            TextViewBindingAdapter.setText(this.privateCommentView, privateCommentText);
        }
        if ((dirtyFlags & 0xcaL) != 0) {
            this.privateCommentView.setVisibility(privateCommentVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
