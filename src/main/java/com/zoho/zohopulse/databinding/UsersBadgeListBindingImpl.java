/*
 * Binds a user's badge and points screen to a view model. It watches two LiveData sources, one for
 * the loading state and one for the member badge data, and it also watches the view model itself.
 * Observers and setters only set bits in a dirty mask and request a rebind. executeBindings then
 * takes and clears that mask under the lock, rereads the values behind the set bits, and writes
 * visibility, text, the level image and the list adapter into the views. Each group of views is
 * refreshed only when one of its source bits is set, and the back button click goes to whichever
 * view model is current when it is clicked.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.gamification.BadgesModel;
import com.zoho.zohopulse.gamification.BindingUtilsKt;
import com.zoho.zohopulse.gamification.LevelModel;
import com.zoho.zohopulse.gamification.MemberBadgeAdapter;
import com.zoho.zohopulse.gamification.MemberBadges;
import com.zoho.zohopulse.gamification.MemberBadgesModel;
import com.zoho.zohopulse.gamification.PointsModel;
import com.zoho.zohopulse.gamification.UsersBadgesListViewModel;
import com.zoho.zohopulse.generated.callback.OnClickListener;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.List;

/**
 * Implements the click callback interface so the back button routes through
 * _internalCallbackOnClick with a source id.
 */
public class UsersBadgeListBindingImpl extends UsersBadgeListBinding implements OnClickListener.Listener {

    /**
     * Null because mapBindings has no included sub-layouts to resolve for this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that carry no binding expressions to their slots in the bindings
     * array, 9 through 19; slots 0 through 8 are filled from the bound views' tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tool_bar, 9);
        sViewsWithIds.put(R.id.toolbar_l, 10);
        sViewsWithIds.put(R.id.toolbar_title, 11);
        sViewsWithIds.put(R.id.toolbar_subtitle, 12);
        sViewsWithIds.put(R.id.top_line, 13);
        sViewsWithIds.put(R.id.warning_msg_txt, 14);
        sViewsWithIds.put(R.id.scroll_view_layout, 15);
        sViewsWithIds.put(R.id.level_name_txt, 16);
        sViewsWithIds.put(R.id.level_badge, 17);
        sViewsWithIds.put(R.id.badge_point_bottom_barrier, 18);
        sViewsWithIds.put(R.id.point_name_txt, 19);
    }
    /**
     * Kept here because the root ConstraintLayout is not among the views passed to the parent
     * constructor, yet its tag still has to be cleared.
     */
    private final ConstraintLayout rootLayout;
    /**
     * Created once in the constructor, so every full rebind attaches the same listener instance to
     * the back button.
     */
    private final View.OnClickListener mCallback32;

    // Bits: 0x1 progress LiveData, 0x2 badge LiveData, 0x4 view model, 0x8 full rebind.
    private long mDirtyFlags = -1L;

    public UsersBadgeListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Twenty is the total slot count: nine bound views plus the eleven ids listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private UsersBadgeListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields, matching ids 0 and 1 used by
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (ImageView) bindings[1]
            , (CircularImageView) bindings[4]
            , (CustomTextView) bindings[5]
            , (Barrier) bindings[18]
            , (CustomTextView) bindings[6]
            , (ConstraintLayout) bindings[17]
            , (CustomTextView) bindings[16]
            , (ConstraintLayout) bindings[3]
            , (ProgressBar) bindings[2]
            , (CustomTextView) bindings[7]
            , (CustomTextView) bindings[19]
            , (RecyclerView) bindings[8]
            , (ScrollView) bindings[15]
            , (AppBarLayout) bindings[9]
            , (RelativeLayout) bindings[10]
            , (CustomTextView) bindings[12]
            , (CustomTextView) bindings[11]
            , (View) bindings[13]
            , (CustomTextView) bindings[14]
            );
        // Clears the tags that mapBindings used to locate these bound views, now that they are
        // held in fields.
        this.backBtn.setTag(null);
        this.badgeImg.setTag(null);
        this.badgeNameTxt.setTag(null);
        this.badgePointTxt.setTag(null);
        this.listConstrainLay.setTag(null);
        this.loadingSpinner.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noBadgeText.setTag(null);
        this.pointRecyclerView.setTag(null);
        setRootTag(root);
        // Source id 1 comes back as sourceId in _internalCallbackOnClick; it is the only callback,
        // so that method never checks it.
        mCallback32 = new OnClickListener(this, 1);
        // Starting with a full rebind makes the first executeBindings attach the back listener and
        // compute every view state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replacing the mask instead of OR-ing into it is enough, because the 0xd, 0xe and
                // 0xc masks in executeBindings all include 0x8, so every group is recomputed.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value before
            // invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false to signal that the variable
        // does not belong to this layout.
        if (BR.viewModel == variableId) {
            setViewModel((UsersBadgesListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(UsersBadgesListViewModel ViewModel) {
        // A null view model is allowed; executeBindings then treats progress as false and all
        // badge data as absent.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 falls inside all three group masks, so a new view model refreshes the
            // spinner, the badge views and the adapter.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the index given to updateLiveDataRegistration: 0 is the progress
        // LiveData and 1 is the member badge LiveData; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsProgressShowing((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelMembersBadgeModel((MutableLiveData<MemberBadgesModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsProgressShowing(MutableLiveData<Boolean> ViewModelIsProgressShowing, int fieldId) {
        // LiveData changes arrive with BR._all; returning true marks the binding dirty so a rebind
        // is scheduled, and only the progress group (mask 0xd) reacts to bit 0x1.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMembersBadgeModel(MutableLiveData<MemberBadgesModel> ViewModelMembersBadgeModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x2 falls only in the 0xe mask, so a badge data change recomputes the
                    // badge views but leaves the spinner and adapter alone.
                    mDirtyFlags |= 0x2L;
                }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and zeroing the mask inside the lock means any change that arrives during
            // this pass sets fresh bits and triggers another pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UsersBadgesListViewModel viewModel = mViewModel;
        // GONE stays unless the badge list turns out to be non-null and empty.
        int noBadgeTextVisibility = View.GONE;
        // Starts true and is turned off by each failing check below; it stays true only for a
        // non-null, non-empty badge list.
        boolean showPointList = true;
        int loadingSpinnerVisibility;
        int listVisibility;
        List<BadgesModel> badges;
        boolean badgesNotNull;
        String point;
        String levelId;
        boolean pointNotNull;
        boolean levelNameNotNull;
        boolean levelIdNotNull;
        MemberBadgeAdapter viewModelAdapter;
        int badgeImgVisibility;
        String levelName;
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd covers the progress LiveData, the view model and a full rebind; a change to the
            // badge LiveData alone does not touch the spinner.
            long progressDirtyFlags = dirtyFlags & 0xdL;
            if (progressDirtyFlags != 0) {
                MutableLiveData<Boolean> viewModelIsProgressShowing;
                if (viewModel != null) {
                    viewModelIsProgressShowing = viewModel.isProgressShowing();
                } else {
                    viewModelIsProgressShowing = null;
                }
                // Registering again on each pass keeps observer index 0 attached to the current
                // view model's LiveData; a null view model passes null.
                updateLiveDataRegistration(0, viewModelIsProgressShowing);
                // safeUnbox turns a missing LiveData or a null value into false, so with no data
                // the spinner is GONE and the list container is VISIBLE.
                boolean isProgressShowing = ViewDataBinding.safeUnbox(viewModelIsProgressShowing != null
                        ? viewModelIsProgressShowing.getValue() : null);
                if (progressDirtyFlags != 0) {
                    dirtyFlags |= isProgressShowing ? 0xa00000L : 0x500000L;
                }
                // The spinner and the list container always take opposite states: true gives a
                // VISIBLE spinner and a GONE container.
                loadingSpinnerVisibility = isProgressShowing ? View.VISIBLE : View.GONE;
                listVisibility = isProgressShowing ? View.GONE : View.VISIBLE;
            } else {
                loadingSpinnerVisibility = 0;
                listVisibility = 0;
            }
            // 0xe covers the badge LiveData, the view model and a full rebind.
            long badgeDirtyFlags = dirtyFlags & 0xeL;
            if (badgeDirtyFlags != 0) {
                MutableLiveData<MemberBadgesModel> viewModelMembersBadgeModel;
                if (viewModel != null) {
                    viewModelMembersBadgeModel = viewModel.getMembersBadgeModel();
                } else {
                    viewModelMembersBadgeModel = null;
                }
                // Index 1 matches the badge case in onFieldChange.
                updateLiveDataRegistration(1, viewModelMembersBadgeModel);
                MemberBadgesModel viewModelMembersBadgeModelGetValue;
                if (viewModelMembersBadgeModel != null) {
                    viewModelMembersBadgeModelGetValue = viewModelMembersBadgeModel.getValue();
                } else {
                    viewModelMembersBadgeModelGetValue = null;
                }
                MemberBadges membersBadgeModelMemberBadges;
                // Each link in the chain from the LiveData value to badges and points falls back
                // to null, so any missing link leaves badges, point, level name and level id null.
                if (viewModelMembersBadgeModelGetValue != null) {
                    membersBadgeModelMemberBadges = viewModelMembersBadgeModelGetValue.getMemberBadges();
                } else {
                    membersBadgeModelMemberBadges = null;
                }
                PointsModel pointsModel;
                if (membersBadgeModelMemberBadges != null) {
                    badges = membersBadgeModelMemberBadges.getBadges();
                    pointsModel = membersBadgeModelMemberBadges.getPoints();
                } else {
                    pointsModel = null;
                    badges = null;
                }
                badgesNotNull = badges != null;
                if (badgeDirtyFlags != 0) {
                    if (badgesNotNull) {
                        // Bits 0x8000 and 0x800 are read further down to decide the no-badge text
                        // and list visibility; they are set only when the badge list is non-null.
                        dirtyFlags |= 0x8800L;
                    } else {
                        dirtyFlags |= 0x4400L;
                    }
                }
                LevelModel level;
                if (pointsModel != null) {
                    level = pointsModel.getLevel();
                    point = pointsModel.getPoint();
                } else {
                    point = null;
                    level = null;
                }
                if (level != null) {
                    levelName = level.getName();
                    levelId = level.getId();
                } else {
                    levelId = null;
                    levelName = null;
                }
                pointNotNull = point != null;
                if ((dirtyFlags & 0xeL) != 0) {
                    dirtyFlags |= pointNotNull ? 0x80000L : 0x40000L;
                }
                levelNameNotNull = levelName != null;
                levelIdNotNull = levelId != null;
                if ((dirtyFlags & 0xeL) != 0) {
                    dirtyFlags |= levelNameNotNull ? 0x80L : 0x40L;
                }
                if ((dirtyFlags & 0xeL) != 0) {
                    dirtyFlags |= levelIdNotNull ? 0x2020L : 0x1010L;
                }
                // The level badge image is shown only when the level has an id.
                if (!levelIdNotNull) {
                    badgeImgVisibility = View.GONE;
                } else {
                    badgeImgVisibility = View.VISIBLE;
                }
            } else {
                point = null;
                levelId = null;
                badges = null;
                levelName = null;
                badgesNotNull = false;
                pointNotNull = false;
                levelNameNotNull = false;
                levelIdNotNull = false;
                badgeImgVisibility = 0;
            }
            // 0xc covers the view model and a full rebind; the adapter comes straight from the
            // view model, so LiveData changes never rebind it.
            if ((dirtyFlags & 0xcL) != 0 && viewModel != null) {
                viewModelAdapter = viewModel.getAdapter();
            } else {
                viewModelAdapter = null;
            }
        } else {
            viewModelAdapter = null;
            point = null;
            levelId = null;
            badges = null;
            levelName = null;
            loadingSpinnerVisibility = 0;
            listVisibility = 0;
            badgeImgVisibility = 0;
            badgesNotNull = false;
            pointNotNull = false;
            levelNameNotNull = false;
            levelIdNotNull = false;
        }
        long bindingDirtyFlags = dirtyFlags & 0xeL;
        String levelBadgeId;
        if (bindingDirtyFlags != 0) {
            // With no level id, the R.string.empty resource is passed to the image loader instead
            // of null, while badgeImg itself is hidden through badgeImgVisibility.
            levelBadgeId = levelIdNotNull ? levelId : badgeImg.getResources().getString(R.string.empty);
            // A missing level name shows the R.string.points text, and a missing point value shows
            // the R.string.empty text.
            if (!levelNameNotNull) {
                levelName = badgeNameTxt.getResources().getString(R.string.points);
            }
            if (!pointNotNull) {
                point = badgePointTxt.getResources().getString(R.string.empty);
            }
        } else {
            point = null;
            levelBadgeId = null;
            levelName = null;
        }
        boolean badgesEmpty;
        // Entered only when the badge list was non-null in this pass.
        if ((dirtyFlags & 0x8800L) != 0) {
            int badgeCount;
            if (badges != null) {
                badgeCount = badges.size();
            } else {
                badgeCount = 0;
            }
            // Example: an empty badge list gives badgeCount 0, so badgesEmpty is true and
            // showPointList false; a list of three badges gives badgesEmpty false and
            // showPointList true.
            badgesEmpty = (dirtyFlags & 0x8000L) != 0 && badgeCount == 0;
            if ((dirtyFlags & 0x800L) == 0 || badgeCount <= 0) {
                showPointList = false;
            }
        } else {
            showPointList = false;
            badgesEmpty = false;
        }
        int pointListVisibility;
        if (bindingDirtyFlags != 0) {
            // A null badge list hides both the point list and the no-badge text, whereas an empty
            // list shows the text.
            if (!badgesNotNull) {
                showPointList = false;
            }
            if (!badgesNotNull) {
                badgesEmpty = false;
            }
            if (bindingDirtyFlags != 0) {
                dirtyFlags |= showPointList ? 0x20000L : 0x10000L;
            }
            if ((dirtyFlags & 0xeL) != 0) {
                dirtyFlags |= badgesEmpty ? 0x200L : 0x100L;
            }
            pointListVisibility = showPointList ? View.VISIBLE : View.GONE;
            if (badgesEmpty) {
                noBadgeTextVisibility = View.VISIBLE;
            }
        } else {
            pointListVisibility = 0;
            noBadgeTextVisibility = 0;
        }
        // The back listener is attached only on a full rebind, since it never depends on the view
        // model's values.
        if ((dirtyFlags & 0x8L) != 0) {
            this.backBtn.setOnClickListener(mCallback32);
        }
        // The level image, badge name, point text, no-badge text and point list visibility are all
        // written together whenever the badge group was recomputed.
        if ((dirtyFlags & 0xeL) != 0) {
            BindingUtilsKt.levelBadgeImageLoading(this.badgeImg, levelBadgeId);
            this.badgeImg.setVisibility(badgeImgVisibility);
            TextViewBindingAdapter.setText(this.badgeNameTxt, levelName);
            TextViewBindingAdapter.setText(this.badgePointTxt, point);
            this.noBadgeText.setVisibility(noBadgeTextVisibility);
            this.pointRecyclerView.setVisibility(pointListVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.listConstrainLay.setVisibility(listVisibility);
            this.loadingSpinner.setVisibility(loadingSpinnerVisibility);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // Receives null when the view model is null.
            BindingUtilsKt.bindRecyclerViewAdapter(this.pointRecyclerView, viewModelAdapter);
        }
    }

    // Callback for onClick
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Reads the view model at click time, so a replaced view model gets the click and a null
        // one makes the click do nothing.
        UsersBadgesListViewModel viewModel = mViewModel;
        if (viewModel != null) {
            viewModel.onBackButtonClicked();
        }
    }
}
