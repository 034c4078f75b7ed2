package com.zoho.zohopulse.sdk.compose

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import com.zoho.zohopulse.main.FeedMainActivity
import com.zoho.zohopulse.sdk.FeedComposableManager

/**
 * Comprehensive Feed composable - single function that handles all cases
 * 
 * @param modifier Modifier for the composable
 * @param itemID Optional item ID to filter feed by specific item
 * @param partitionID Optional partition ID to filter feed by specific partition
 * @param activityType Optional activity type filter (RECENT_STREAM when null)
 * @param selectedTagName Optional selected tag name for filtering
 * @param canCreateStatus Whether status creation is allowed (default: true)
 * @param canShowFilter Whether to show the filter option in the status view (default: true)
 */
@Composable
fun FeedComposable(
    modifier: Modifier = Modifier,
    itemID: String? = null,
    partitionID: String? = null,
    activityType: String? = null,
    selectedTagName: String? = null,
    canCreateStatus: Boolean = true,
    canShowFilter: Boolean = true
) {
    // Track theme changes to recreate fragment when theme changes
    val configuration = LocalConfiguration.current
    // Only the night bit of uiMode is compared, so other uiMode changes keep the same isDark value
    // and do not rebuild the fragment.
    val isDark = (configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
    
    // Create fragment instance - recreate when parameters or theme change
    val fragment = remember(
        isDark,
        itemID,
        partitionID,
        activityType,
        selectedTagName,
        canCreateStatus,
        canShowFilter
    ) {
        // A null activityType becomes "RECENT_STREAM" here, so a null value and an explicit
        // "RECENT_STREAM" produce the same fragment arguments but count as different remember
        // keys.
        FeedComposableManager.createFeedFragment(
            itemID,
            partitionID,
            activityType ?: "RECENT_STREAM",
            selectedTagName,
            canCreateStatus,
            canShowFilter
        )
    }
    
    // Container Composable to host the Fragment
    FeedFragmentContainer(
        fragment = fragment,
        modifier = modifier
    )
}

/**
 * Feed composable filtered by item ID
 * 
 * @param modifier Modifier for the composable
 * @param itemID Item ID to filter feed by specific item
 * @param canCreateStatus Whether status creation is allowed (default: true)
 * @param activityType Optional activity type (default: RECENT_STREAM)
 * @param canShowFilter Whether to show the filter option in the status view
 */
@Composable
fun FeedComposableWithItemID(
    modifier: Modifier = Modifier,
    itemID: String,
    canCreateStatus: Boolean = true,
    activityType: String? = "RECENT_STREAM",
    canShowFilter: Boolean
) {
    // FeedComposable applies its "RECENT_STREAM" fallback to activityType, so an explicit null
    // here behaves like the default.
    FeedComposable(
        modifier = modifier,
        itemID = itemID,
        activityType = activityType,
        canCreateStatus = canCreateStatus,
        canShowFilter = canShowFilter
    )
}

/**
 * Feed composable filtered by partition ID
 * 
 * @param modifier Modifier for the composable
 * @param partitionID Partition ID to filter feed by specific partition
 * @param canCreateStatus Whether status creation is allowed (default: true)
 * @param canShowFilter Whether to show the filter option in the status view
 */
@Composable
fun FeedComposableWithPartitionID(
    modifier: Modifier = Modifier,
    partitionID: String,
    canCreateStatus: Boolean = true,
    canShowFilter: Boolean = true
) {
    // activityType and selectedTagName are left null, so the feed uses the "RECENT_STREAM"
    // fallback with no tag filter.
    FeedComposable(
        modifier = modifier,
        partitionID = partitionID,
        canCreateStatus = canCreateStatus,
        canShowFilter = canShowFilter
    )
}

/**
 * Feed composable filtered by both item ID and partition ID
 * 
 * @param modifier Modifier for the composable
 * @param itemID Item ID to filter feed by specific item
 * @param partitionID Partition ID to filter feed by specific partition
 * @param canCreateStatus Whether status creation is allowed (default: true)
 * @param canShowFilter Whether to show the filter option in the status view
 */
@Composable
fun FeedComposableWithBoth(
    modifier: Modifier = Modifier,
    itemID: String,
    partitionID: String,
    canCreateStatus: Boolean = true,
    canShowFilter: Boolean = true
) {
    // Both identifiers are non-null here; all other filters take FeedComposable's defaults.
    FeedComposable(
        modifier = modifier,
        itemID = itemID,
        partitionID = partitionID,
        canCreateStatus = canCreateStatus,
        canShowFilter = canShowFilter
    )
}

/**
 * Generic Feed composable with partition name support
 * 
 * @param modifier Modifier for the composable
 * @param itemID Optional item ID to filter feed by specific item
 * @param partitionID Optional partition ID to filter feed by specific partition
 * @param partitionName Optional partition name for display
 * @param activityType Optional activity type
 * @param selectedTagName Optional selected tag name for filtering
 * @param canCreateStatus Whether status creation is allowed (default: true)
 * @param canShowFilter Whether to show the filter option in the status view
 */
@Composable
fun FeedComposableWithCustomParams(
    modifier: Modifier = Modifier,
    itemID: String? = null,
    partitionID: String? = null,
    partitionName: String? = null,
    activityType: String? = null,
    selectedTagName: String? = null,
    canCreateStatus: Boolean = true,
    canShowFilter: Boolean = true
) {
    // Track theme changes to recreate fragment when theme changes
    val configuration = LocalConfiguration.current
    // The theme is read the same way as in FeedComposable, so switching between light and dark
    // also rebuilds this fragment.
    val isDark = (configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
    
    // Create fragment instance - recreate when parameters or theme change
    val fragment = remember(
        isDark,
        itemID,
        partitionID,
        partitionName,
        activityType,
        selectedTagName,
        canCreateStatus,
        canShowFilter
    ) {
        // Unlike FeedComposable, a null activityType is passed on unchanged; any default for it is
        // left to createFeedFragmentWithCustomParams.
        FeedComposableManager.createFeedFragmentWithCustomParams(
            itemID,
            partitionID,
            partitionName,
            activityType,
            selectedTagName,
            canCreateStatus,
            canShowFilter
        )
    }
    
    // Container Composable to host the Fragment
    FeedFragmentContainer(
        fragment = fragment,
        modifier = modifier
    )
}


/**
 * Private composable to host the fragment in a container view
 * Just update the fragment instance if it changes
 */
@Composable
private fun FeedFragmentContainer(
    fragment: FeedMainActivity,
    modifier: Modifier = Modifier
) {
    // AndroidView will create the container view, then attach fragment in update
    AndroidView(
        factory = { context ->
            // Create a container view that hosts the fragment
            NoHierarchySaveFragmentHostView(context).apply {
                // A generated id lets findFragmentById locate the fragment hosted in this view;
                // each new container gets a fresh id, so a fragment never lands in another
                // container's slot.
                id = View.generateViewId()
                // Explicitly disable view hierarchy saving
                isSaveEnabled = false
                // Both flags are off so neither this view nor its parent writes or restores the
                // hierarchy state; the fragment is rebuilt from the remembered instance, not from
                // saved view state.
                isSaveFromParentEnabled = false
            }
        },
        modifier = modifier,
        onRelease = { view ->
            // Remove the fragment hosted in this container when the view leaves composition
            val releaseManager = view.context.findFragmentActivity()?.supportFragmentManager
            releaseManager?.findFragmentById(view.id)?.let {
                releaseManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        },
        update = { view ->
            try {
                // Get fragment manager from the hosting activity
                val activity = view.context.findFragmentActivity()
                // When no FragmentActivity is found behind the context the manager is null and
                // nothing is attached, so the container stays empty without an error.
                val fragmentManager = activity?.supportFragmentManager
                
                // Simple logic: replace fragment only if changed, otherwise do nothing
                if (fragmentManager != null) {
                    // Only the fragment inside this container is looked up, so other fragments in
                    // the same manager are left alone.
                    val existingFragment = fragmentManager.findFragmentById(view.id)
                    
                    // If fragment changed or doesn't exist, replace it
                    if (existingFragment == null || existingFragment != fragment) {
                        // commitNowAllowingStateLoss runs the replace synchronously, so the
                        // fragment's views exist before the RecyclerView pass below, and it does
                        // not throw if the activity has already saved its state.
                        fragmentManager.beginTransaction()
                            .replace(view.id, fragment)
                            .commitNowAllowingStateLoss()
                    }
                    // If same fragment still attached, do nothing
                    
                    // Disable RecyclerView state saving for all RecyclerViews in this view hierarchy
                    view.disableRecyclerViewSaveStateRecursive()
                }
            } catch (e: Exception) {
                // If fragment attachment fails, log the error but don't crash
                e.printStackTrace()
            }
        }
    )
}

private tailrec fun Context.findFragmentActivity(): FragmentActivity? = when (this) {
    is FragmentActivity -> this
    is ContextWrapper -> baseContext.findFragmentActivity()
    else -> null
}
