/*
 * Binds a list row made of a title view, a divider line and a nested RecyclerView to eight
 * bindable variables. Each setter stores its value, sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears those bits under the object lock, works out the
 * visibility, drawable, enabled state and text, and writes only to the views whose inputs changed.
 * Bit 0x100 is set by invalidateAll from the constructor and is included in every view-update
 * mask, so the first pass writes all views. The flag mapping at the end names each bit.
 */
package com.zoho.zohopulse.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel;

/**
 * The variable fields such as mBoardModel and mAdapter are not declared here, so they come from
 * CategoryItemLayoutBinding. This subclass only decides when and how their values reach the views.
 */
public class CategoryItemLayoutBindingImpl extends CategoryItemLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no included layouts and no id-only views, mapBindings collects just the views
        // tagged by the layout.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CategoryItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a four-slot array from the layout tags, and the private constructor
        // reads slots 0 to 3 from it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CategoryItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields watched, which fits onFieldChange never
        // reacting. Slots 2, 3 and 1 supply the list, the divider line and the title view in the
        // order the base constructor takes them.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.view.View) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            );
        // The tags written by the layout for mapBindings are cleared once the views are captured.
        this.categoriesListView.setTag(null);
        this.categoryDecoratorLine.setTag(null);
        this.expandableView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the root view back to this binding object.
        setRootTag(root);
        // This must run after every view reference is assigned, because the pass it schedules
        // writes to those views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the field instead of OR-ing into it. Because every mask in
                // executeBindings includes 0x100, the next pass refreshes every view whatever
                // variables are set.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit, whether from a setter or from invalidateAll, means the views have
            // not caught up with the variables.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for the eight known ids. An unknown id changes nothing and returns false. A
        // value of the wrong type fails its cast with ClassCastException.
        boolean variableSet = true;
        if (BR.boardModel == variableId) {
            setBoardModel((com.zoho.zohopulse.main.model.BoardModel) variable);
        }
        else if (BR.outerListType == variableId) {
            setOuterListType((com.zoho.zohopulse.commonUtils.constants.StringConstants.GroupListType) variable);
        }
        else if (BR.itemDecorator == variableId) {
            setItemDecorator((androidx.recyclerview.widget.RecyclerView.ItemDecoration) variable);
        }
        else if (BR.hasSubList == variableId) {
            setHasSubList((java.lang.Boolean) variable);
        }
        else if (BR.isCollapsed == variableId) {
            setIsCollapsed((java.lang.Boolean) variable);
        }
        else if (BR.partitionMainModel == variableId) {
            setPartitionMainModel((com.zoho.zohopulse.main.model.tasks.PartitionMainModel) variable);
        }
        else if (BR.canExpand == variableId) {
            setCanExpand((java.lang.Boolean) variable);
        }
        else if (BR.adapter == variableId) {
            setAdapter((androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 feeds only the title mask 0x121, and the board's name is shown only while
     * partitionMainModel is null.
     */
    public void setBoardModel(@Nullable com.zoho.zohopulse.main.model.BoardModel BoardModel) {
        this.mBoardModel = BoardModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.boardModel);
        super.requestRebind();
    }
    /**
     * Bit 0x2 feeds only the divider line mask 0x102.
     */
    public void setOuterListType(@Nullable com.zoho.zohopulse.commonUtils.constants.StringConstants.GroupListType OuterListType) {
        this.mOuterListType = OuterListType;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.outerListType);
        super.requestRebind();
    }
    /**
     * Bit 0x4 is part of mask 0x184, so a new decorator re-runs setListAdapter together with the
     * current adapter.
     */
    public void setItemDecorator(@Nullable androidx.recyclerview.widget.RecyclerView.ItemDecoration ItemDecorator) {
        this.mItemDecorator = ItemDecorator;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.itemDecorator);
        super.requestRebind();
    }
    /**
     * Only stores the value. It sets no dirty bit, sends no notification and requests no rebind,
     * and executeBindings never reads it, so no view changes.
     */
    public void setHasSubList(@Nullable java.lang.Boolean HasSubList) {
        this.mHasSubList = HasSubList;
    }
    /**
     * Bit 0x10 is in mask 0x150 (list visibility) and mask 0x110 (the title's end drawable).
     */
    public void setIsCollapsed(@Nullable java.lang.Boolean IsCollapsed) {
        this.mIsCollapsed = IsCollapsed;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isCollapsed);
        super.requestRebind();
    }
    /**
     * Bit 0x20 feeds the title mask 0x121, where a non-null partition model takes priority over
     * the board model.
     */
    public void setPartitionMainModel(@Nullable com.zoho.zohopulse.main.model.tasks.PartitionMainModel PartitionMainModel) {
        this.mPartitionMainModel = PartitionMainModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.partitionMainModel);
        super.requestRebind();
    }
    /**
     * Bit 0x40 is in mask 0x140 (enabled state) and mask 0x150 (list visibility).
     */
    public void setCanExpand(@Nullable java.lang.Boolean CanExpand) {
        this.mCanExpand = CanExpand;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.canExpand);
        super.requestRebind();
    }
    /**
     * Bit 0x80 is part of mask 0x184 and re-runs setListAdapter with the current decorator.
     */
    public void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a setter called while this pass runs sets fresh
        // bits that cause another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once into locals so the whole pass works from one snapshot.
        com.zoho.zohopulse.main.model.BoardModel boardModel = mBoardModel;
        com.zoho.zohopulse.commonUtils.constants.StringConstants.GroupListType outerListType = mOuterListType;
        androidx.recyclerview.widget.RecyclerView.ItemDecoration itemDecorator = mItemDecorator;
        java.lang.Boolean isCollapsed = mIsCollapsed;
        com.zoho.zohopulse.main.model.tasks.PartitionMainModel partitionMainModel = mPartitionMainModel;
        java.lang.Boolean canExpand = mCanExpand;
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> adapter = mAdapter;

        int categoryDecoratorLineVisibility = 0;
        boolean isCollapsedBoolean = false;
        Drawable expandableViewDrawableEnd = null;
        boolean partitionMainModelNotNull = false;
        boolean canExpandBoolean = false;
        java.lang.String boardModelName = null;
        boolean canExpandNegated = false;
        java.lang.String partitionMainModelName = null;
        boolean hideCategoriesList = true;
        int categoriesListViewVisibility = 8;
        java.lang.String categoryName = null;

        // Mask 0x102 matches when outerListType changed or on a full rebind.
        if ((dirtyFlags & 0x102L) != 0) {
            // read outerListType == GROUP_SIDE_MENU_WITH_CATEGORY
            boolean isSideMenuWithCategory = outerListType == StringConstants.GroupListType.GROUP_SIDE_MENU_WITH_CATEGORY;
            if((dirtyFlags & 0x102L) != 0) {
                if(isSideMenuWithCategory) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            // For example, GROUP_SIDE_MENU_WITH_CATEGORY gives 0 (View.VISIBLE). Any other value,
            // including null, gives 8 (View.GONE).
            categoryDecoratorLineVisibility = isSideMenuWithCategory ? 0 : 8;
        }
        // Mask 0x150 matches when isCollapsed or canExpand changed, or on a full rebind.
        if ((dirtyFlags & 0x150L) != 0) {
            // read ViewDataBinding.safeUnbox(isCollapsed)
            isCollapsedBoolean = ViewDataBinding.safeUnbox(isCollapsed);
            if((dirtyFlags & 0x150L) != 0) {
                // Bit 0x200 (not collapsed) is what later makes the pass read canExpand. When
                // collapsed, the list is hidden whatever canExpand holds.
                if(isCollapsedBoolean) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // The drawable depends only on isCollapsed, so a change to canExpand alone skips this
            // step.
            if((dirtyFlags & 0x110L) != 0) {
                if(isCollapsedBoolean) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 0x110L) != 0) {
                // safeUnbox turns a null isCollapsed into false, so null shows the down-arrow
                // drawable.
                expandableViewDrawableEnd = AppCompatResources.getDrawable(expandableView.getContext(),
                        isCollapsedBoolean ? R.drawable.ic_feed_options_small : R.drawable.ic_feed_options_smalldownarrow);
            }
        }
        // Mask 0x121 matches when boardModel or partitionMainModel changed, or on a full rebind.
        if ((dirtyFlags & 0x121L) != 0) {
            // read partitionMainModel != null
            partitionMainModelNotNull = partitionMainModel != null;
            if((dirtyFlags & 0x121L) != 0) {
                if(partitionMainModelNotNull) {
                        // Bit 0x1000 selects the partition name and bit 0x800 selects the board
                        // name, so only the name that will be shown gets read.
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
        }
        // A null canExpand unboxes to false, which disables the title view below.
        if ((dirtyFlags & 0x140L) != 0) {
            // read ViewDataBinding.safeUnbox(canExpand)
            canExpandBoolean = ViewDataBinding.safeUnbox(canExpand);
        }
        if ((dirtyFlags & 0x800L) != 0) {
            // If both models are null, boardModelName stays null and the title text is set to
            // null.
            if (boardModel != null) {
                // read boardModel.name
                boardModelName = boardModel.getName();
            }
        }
        // This runs only when not collapsed, which is the one case where canExpand decides the
        // list visibility.
        if ((dirtyFlags & 0x200L) != 0) {
            // read !ViewDataBinding.safeUnbox(canExpand)
            canExpandBoolean = ViewDataBinding.safeUnbox(canExpand);
            canExpandNegated = !canExpandBoolean;
        }
        if ((dirtyFlags & 0x1000L) != 0) {
            if (partitionMainModel != null) {
                // read partitionMainModel.name
                partitionMainModelName = partitionMainModel.getName();
            }
        }
        if ((dirtyFlags & 0x150L) != 0) {
            // the list is hidden while collapsed or when it cannot be expanded
            hideCategoriesList = isCollapsedBoolean ? true : canExpandNegated;
            if((dirtyFlags & 0x150L) != 0) {
                if(hideCategoriesList) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            categoriesListViewVisibility = hideCategoriesList ? 8 : 0;
        }
        else {
            categoriesListViewVisibility = 0;
        }
        if ((dirtyFlags & 0x121L) != 0) {
            // read partitionMainModel != null ? partitionMainModel.name : boardModel.name
            categoryName = partitionMainModelNotNull ? partitionMainModelName : boardModelName;
        }

        // From here each view is written only when its mask matched, so an unchanged input leaves
        // that view untouched.
        if ((dirtyFlags & 0x150L) != 0) {
            this.categoriesListView.setVisibility(categoriesListViewVisibility);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            // The adapter and the decorator are always passed together, whichever of the two
            // changed, with null as the last argument.
            ConnectBaseViewModel.setListAdapter(this.categoriesListView, adapter, itemDecorator, null);
        }
        if ((dirtyFlags & 0x102L) != 0) {
            this.categoryDecoratorLine.setVisibility(categoryDecoratorLineVisibility);
        }
        if ((dirtyFlags & 0x110L) != 0) {
            // The drawable computed under mask 0x110 is placed at the end of the title text.
            TextViewBindingAdapter.setDrawableEnd(this.expandableView, expandableViewDrawableEnd);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            // Applies canExpandBoolean from mask 0x140, so a false or null canExpand disables the
            // title view.
            this.expandableView.setEnabled(canExpandBoolean);
        }
        if ((dirtyFlags & 0x121L) != 0) {
            // Writes the name chosen between the partition model and the board model, which may be
            // null.
            TextViewBindingAdapter.setText(this.expandableView, categoryName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): boardModel
        flag 1 (0x2L): outerListType
        flag 2 (0x4L): itemDecorator
        flag 3 (0x8L): hasSubList
        flag 4 (0x10L): isCollapsed
        flag 5 (0x20L): partitionMainModel
        flag 6 (0x40L): canExpand
        flag 7 (0x80L): adapter
        flag 8 (0x100L): null
        flag 9 (0x200L): isCollapsed ? true : !canExpand
        flag 10 (0x400L): isCollapsed ? true : !canExpand
        flag 11 (0x800L): partitionMainModel != null ? partitionMainModel.name : boardModel.name
        flag 12 (0x1000L): partitionMainModel != null ? partitionMainModel.name : boardModel.name
        flag 13 (0x2000L): (isCollapsed ? true : !canExpand) ? View.GONE : View.VISIBLE
        flag 14 (0x4000L): (isCollapsed ? true : !canExpand) ? View.GONE : View.VISIBLE
        flag 15 (0x8000L): isCollapsed ? @drawable/ic_feed_options_small : @drawable/ic_feed_options_smalldownarrow
        flag 16 (0x10000L): isCollapsed ? @drawable/ic_feed_options_small : @drawable/ic_feed_options_smalldownarrow
        flag 17 (0x20000L): outerListType == GROUP_SIDE_MENU_WITH_CATEGORY ? View.VISIBLE : View.GONE
        flag 18 (0x40000L): outerListType == GROUP_SIDE_MENU_WITH_CATEGORY ? View.VISIBLE : View.GONE
    flag mapping end*/
}
